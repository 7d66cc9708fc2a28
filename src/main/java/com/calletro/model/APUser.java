/*
 * Profile fields set through setters; the snake_case field names are the keys the profile JSON is
 * written and read with.
 */
package com.calletro.model;

/**
 * A social network user's profile, stored as JSON in the preferences.
 */
public class APUser extends APModel {

	private String profile_picture_url;
	private String first_name;
	private String last_name;
	private String email;

	public void setProfile_picture_url(String profile_picture_url) {
		this.profile_picture_url = profile_picture_url;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
