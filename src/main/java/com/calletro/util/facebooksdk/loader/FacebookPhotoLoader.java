/*
 * Loads one photo with a GET on photoId, asking only for FBPhoto.FIELDS, and hands an FBPhoto or
 * an error to the listener. Unlike the other loaders, its entry point is load rather than doQuery.
 * onTaskStart runs before the request is queued.
 */
package com.calletro.util.facebooksdk.loader;

import android.os.Bundle;

import com.calletro.app.CustomApplication;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBPhoto;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

/**
 * Loads one photo (an FBPhoto) by id.
 */
public class FacebookPhotoLoader {
	AnalyticsStorage analyticsStorage;
	private final String photoId;
	private final AsyncTaskListener<FBPhoto> listener;

	public FacebookPhotoLoader(String photoId, AsyncTaskListener<FBPhoto> listener) {
		this.photoId = photoId;
		this.listener = listener;
		((CustomApplication) CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
	}

	public void load() {
		listener.onTaskStart();
		Bundle params = new Bundle();
		params.putString(GraphRequest.FIELDS_PARAM, FBPhoto.FIELDS);
		new GraphRequest(AccessToken.getCurrentAccessToken(), photoId, params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				// A reply with neither an error nor a JSON body is reported as
				// IllegalStateException("Empty response"), so FBPhoto is only built from a present
				// body.
				if (response.getError() != null || response.getJSONObject() == null) {
					listener.handleException(response.getError() != null ? response.getError().getException() : new IllegalStateException("Empty response"));
				} else {
					listener.onTaskComplete(new FBPhoto(response.getJSONObject()));
				}
			}
		}).executeAsync();
	}
}
