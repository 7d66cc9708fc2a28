/*
 * Posts the message as a new comment with one POST to objectId/comments under the current access
 * token. onTaskStart runs before the request is queued. The callback later passes the listener
 * either the Graph error's exception or an FBModel wrapping the response body.
 */
package com.calletro.util.facebooksdk.loader;

import android.os.Bundle;

import com.calletro.app.CustomApplication;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBModel;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

/**
 * Comments on a post or action; the result holds the new comment's id.
 */
public class APPostCommentRequest {
	AnalyticsStorage analyticsStorage;
	private final String objectId;
	private final String message;
	private final AsyncTaskListener<FBModel> listener;

	public APPostCommentRequest(String objectId, String message, AsyncTaskListener<FBModel> listener) {
		this.objectId = objectId;
		this.message = message;
		this.listener = listener;
		((CustomApplication) CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
	}

	public void doQuery() {
		listener.onTaskStart();
		Bundle params = new Bundle();
		// Put as given, even when null or empty; there is no putIfSet-style filter here.
		params.putString("message", message);
		new GraphRequest(AccessToken.getCurrentAccessToken(), objectId + "/comments", params, HttpMethod.POST, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getError() != null) {
					listener.handleException(response.getError().getException());
				} else {
					listener.onTaskComplete(new FBModel(response.getJSONObject()));
				}
			}
		}).executeAsync();
	}
}
