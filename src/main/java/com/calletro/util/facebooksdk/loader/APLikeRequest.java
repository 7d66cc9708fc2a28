/*
 * Toggles the current user's like on an object with one request on objectId/likes: DELETE when
 * isLiked is true, POST otherwise. The listener gets onTaskStart first, then either the Graph
 * error's exception or a boolean.
 */
package com.calletro.util.facebooksdk.loader;

import android.os.Bundle;

import com.calletro.app.CustomApplication;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.asynctask.AsyncTaskListener;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

/**
 * Likes an object, or removes the user's like when it is already liked; reports whether the request succeeded.
 */
public class APLikeRequest {
	AnalyticsStorage analyticsStorage;
	private final String objectId;
	private final AsyncTaskListener<Boolean> listener;
	/**
	 * Picks the HTTP method; doQuery does not check the like's current state itself.
	 */
	private final boolean isLiked;

	public APLikeRequest(String objectId, AsyncTaskListener<Boolean> listener, boolean isLiked) {
		this.objectId = objectId;
		this.listener = listener;
		this.isLiked = isLiked;
		((CustomApplication) CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
	}

	public void doQuery() {
		listener.onTaskStart();
		new GraphRequest(AccessToken.getCurrentAccessToken(), objectId + "/likes", new Bundle(), isLiked ? HttpMethod.DELETE : HttpMethod.POST,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						if (response.getError() != null) {
							listener.handleException(response.getError().getException());
						} else {
							// True when the body is absent or has no success key. False only when
							// the body carries success set to false, e.g. {"success":false}.
							listener.onTaskComplete(response.getJSONObject() == null || response.getJSONObject().optBoolean("success", true));
						}
					}
				}).executeAsync();
	}
}
