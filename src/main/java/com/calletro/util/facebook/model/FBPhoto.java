/*
 * Reads a Graph photo and keeps the source URL of the widest entry in its images array; FIELDS
 * names the fields that need to be requested.
 */
package com.calletro.util.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Graph photo: its caption and the URL of its largest image.
 */
public class FBPhoto extends FBModel {
	public static final String FIELDS = "id,name,images";
	private String url;

	public FBPhoto(JSONObject json) {
		super(json);
		JSONArray images = json.optJSONArray("images");
		// Starts below zero, so an image with no width (read as 0) is still picked if it is the
		// only one.
		int best = -1;
		for (int i = 0; images != null && i < images.length(); i++) {
			JSONObject image = images.optJSONObject(i);
			// Strictly greater, so the first of two equal widths wins; for widths 720, 1080 and
			// 480 the URL of the 1080 image is kept.
			if (image != null && image.optInt("width") > best) {
				best = image.optInt("width");
				url = image.optString("source", null);
			}
		}
	}

	public String getUrl() { return url; }
}
