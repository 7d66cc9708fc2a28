/*
 * Reads a page or user object together with its feed: id and name via FBModel, then each entry of
 * feed.data as an FBPost, in the order given.
 */
package com.calletro.util.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page or user with the posts of its feed ({"id","name","feed":{"data":[...]}}).
 */
public class FBFeed extends FBModel {
	private List<FBPost> posts = new ArrayList<FBPost>();

	public FBFeed(JSONObject json) {
		super(json);
		// If the feed or its data array is missing, the list is just left empty and no error is
		// raised.
		JSONObject feed = json.optJSONObject("feed");
		JSONArray data = feed != null ? feed.optJSONArray("data") : null;
		for (int i = 0; data != null && i < data.length(); i++) {
			posts.add(new FBPost(data.optJSONObject(i)));
		}
	}

	public List<FBPost> getPosts() {
		return posts;
	}
}
