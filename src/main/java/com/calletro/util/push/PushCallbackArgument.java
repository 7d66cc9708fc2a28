/*
 * Collects a success flag, an optional error text and named tags with data maps, and serializes
 * them into one JSON string with toJson.
 */
package com.calletro.util.push;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Builds a JSON result with success state, error message and tags.
 */
public class PushCallbackArgument {

	private static String TAG = PushCallbackArgument.class.getSimpleName();
	/**
	 * Kept as a string, so the JSON holds "true" or "false" rather than a boolean. Only
	 * setErrorMessage switches it.
	 */
	private String isSuccess = "true";
	private String error;
	private HashMap<String, HashMap<String, Object>> tags = new HashMap<String, HashMap<String, Object>>();

	public PushCallbackArgument(){}

	public void setErrorMessage(String error){
		this.error = error;
		this.isSuccess = "false";
	}

	/**
	 * Reusing a tag name replaces that tag's earlier data.
	 */
	public void addTag(String tag, HashMap<String,Object> tagData) {
		this.tags.put(tag, tagData);
	}

	public void addTag(String tag) {
		this.addTag(tag, new HashMap<String, Object>());
	}

	public void addTags(ArrayList<String> tags){
		if(tags != null){
			for(String tag : tags){
				addTag(tag);
			}
		}
	}

	/**
	 * Leaves out "error" and "tags" when they are unset or empty. For example, after
	 * setErrorMessage("x") and addTag("a") the output has isSuccess "false", error "x" and tags
	 * {"a":{}}. Returns null if building the JSON fails.
	 */
	public String toJson() {
		JSONObject newPushArgument = new JSONObject();
		try {
			newPushArgument.put("isSuccess", this.isSuccess);

			if (this.error!=null) {
				newPushArgument.put("error",this.error);
			}

			if(tags.size() > 0){
				newPushArgument.put("tags", new JSONObject(this.tags));
			}

			return newPushArgument.toString();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}

}
