/*
 * Sends one GET to me/friends with the current access token and hands the listener either the list
 * model from FBModel.fromList or the Graph error's exception.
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
 * Loads the user's friends who use the app; the result's items are the friends (id and name).
 */
public class APFriendsLoader {
	AnalyticsStorage analyticsStorage;
	private final AsyncTaskListener<FBModel> listener;

	public APFriendsLoader(AsyncTaskListener<FBModel> listener) {
		this.listener = listener;
		((CustomApplication) CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
	}

	/**
	 * onTaskStart runs synchronously before the request is queued. The result arrives later in the
	 * callback, so the return of doQuery does not mean the load has finished.
	 */
	public void doQuery() {
		listener.onTaskStart();
		Bundle params = new Bundle();
		// Each friend entry is narrowed to these two fields.
		params.putString(GraphRequest.FIELDS_PARAM, "id,name");
		new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getError() != null) {
					listener.handleException(response.getError().getException());
				} else {
					listener.onTaskComplete(FBModel.fromList(response.getJSONObject()));
				}
			}
		}).executeAsync();
	}
}
