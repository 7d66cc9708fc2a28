/*
 * Sends a me request limited to FBProfilePic.FIELDS and builds an FBProfilePic from the reply. It
 * then copies the name, first name, last name and e-mail into analyticsStorage as one JSON object
 * and passes the profile to the listener. analyticsStorage is read only inside the callback, after
 * the constructor's inject call.
 */
package com.calletro.util.facebooksdk.loader;

import android.os.Bundle;

import com.calletro.app.CustomApplication;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBProfilePic;

import org.json.JSONObject;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

/**
 * Loads the logged-in user's profile (an FBProfilePic) and puts the user's names and e-mail into the
 * analytics user properties.
 */
public class APUserProfileRequest {
	AnalyticsStorage analyticsStorage;
	private final AsyncTaskListener listener;

	public APUserProfileRequest(AsyncTaskListener listener) {
		this.listener = listener;
		((CustomApplication) CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
	}

	public void doQuery() {
		listener.onTaskStart();
		GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				// A null object without an error is reported as IllegalStateException, and the
				// return keeps the profile code from running.
				if (response.getError() != null || object == null) {
					listener.handleException(response.getError() != null ? response.getError().getException() : new IllegalStateException("Empty response"));
					return;
				}
				FBProfilePic profile = new FBProfilePic(object);
				// A failure while building or storing the properties is only printed, so the
				// listener still receives the profile.
				try {
					JSONObject properties = new JSONObject();
					properties.put(AnalyticsStorage.NAME_KEY, profile.getName());
					properties.put(AnalyticsStorage.FIRST_NAME_KEY, profile.getFirstName());
					properties.put(AnalyticsStorage.LAST_NAME_KEY, profile.getLastName());
					properties.put(AnalyticsStorage.EMAIL_KEY, profile.getEmail());
					analyticsStorage.setUserProperties(properties);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.onTaskComplete(profile);
			}
		});
		Bundle params = new Bundle();
		// The request is built first and its parameters replaced here; this has to happen before
		// executeAsync to take effect.
		params.putString(GraphRequest.FIELDS_PARAM, FBProfilePic.FIELDS);
		request.setParameters(params);
		request.executeAsync();
	}
}
