/*
 * Reads the logged-in user's profile: id and name via FBModel, plus first and last name, e-mail
 * and the URL of the large profile picture that FIELDS requests.
 */
package com.calletro.util.facebook.model;

import org.json.JSONObject;

/**
 * The logged-in user's profile: names, e-mail and the URL of the profile picture.
 */
public class FBProfilePic extends FBModel {
	/**
	 * picture.type(large) asks for the large size, which then comes back under picture.data.url.
	 */
	public static final String FIELDS = "id,name,first_name,last_name,email,picture.type(large)";
	private String firstName;
	private String lastName;
	private String email;
	private String url;

	public FBProfilePic(JSONObject json) {
		super(json);
		firstName = json.optString("first_name", null);
		lastName = json.optString("last_name", null);
		// Null when missing, which also covers a login that did not grant the email permission.
		email = json.optString("email", null);
		JSONObject picture = json.optJSONObject("picture");
		JSONObject data = picture != null ? picture.optJSONObject("data") : null;
		// Null when the picture or its data object is missing.
		url = data != null ? data.optString("url", null) : null;
	}

	public String getFirstName() { return firstName; }
	public String getLastName() { return lastName; }
	public String getEmail() { return email; }
	public String getUrl() { return url; }
}
