/*
 * Base model for Graph JSON objects: reads id and name, and fromList turns a Graph list
 * ({"data":[...]}) into a holder object whose items are one FBModel per entry. Subclasses call the
 * constructor first and then read their own fields.
 */
package com.calletro.util.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A Graph API object with its id and name; list results (friends, likers) carry their entries as items.
 */
public class FBModel {
	protected String id;
	protected String name;
	protected List<FBModel> items = new ArrayList<FBModel>();

	public FBModel(JSONObject json) {
		if (json != null) {
			// With a null fallback, a missing key gives null rather than an empty string.
			id = json.optString("id", null);
			name = json.optString("name", null);
		}
	}

	/** An object of the entries of a Graph list ({"data":[...]}). */
	public static FBModel fromList(JSONObject list) {
		// The holder itself has no id or name.
		FBModel model = new FBModel(null);
		// A null list or one without data gives an empty items list, never null.
		JSONArray data = list != null ? list.optJSONArray("data") : null;
		for (int i = 0; data != null && i < data.length(); i++) {
			model.items.add(new FBModel(data.optJSONObject(i)));
		}
		return model;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<FBModel> getItems() {
		return items;
	}
}
