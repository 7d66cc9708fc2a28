/*
 * Builds one Graph API GET on the given id that asks for its id, name and a feed edge, then hands
 * the parsed FBFeed or an error to the listener. The constructors only store arguments and inject
 * analyticsStorage. Nothing is sent until doQuery, which calls onTaskStart before the request is
 * queued, so the listener always sees the start before either result.
 */
package com.calletro.util.facebooksdk.loader;

import android.os.Bundle;

import com.calletro.app.CustomApplication;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBFeed;
import com.calletro.util.facebook.model.FBModel;
import com.calletro.util.facebook.model.FBPost;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

/**
 * Loads a page's (or user's) name and feed posts (an FBFeed), optionally within since/until and up to a limit.
 */
public class APFeedRequest {
	AnalyticsStorage analyticsStorage;
	private final String identifier;
	private final String since;
	private final String until;
	private final String limit;
	private final AsyncTaskListener<FBModel> listener;

	public APFeedRequest(String identifier, AsyncTaskListener<FBModel> listener) {
		this(identifier, null, null, null, listener);
	}

	public APFeedRequest(String identifier, String since, String until, String limit, AsyncTaskListener<FBModel> listener) {
		this.identifier = identifier;
		this.since = since;
		this.until = until;
		this.limit = limit;
		this.listener = listener;
		((CustomApplication) CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
	}

	public void doQuery() {
		listener.onTaskStart();
		// Each bound that is set becomes a modifier on feed. With only limit "10" the fields are
		// id,name,feed.limit(10){FBPost.FIELDS}. With all three null it is plain feed.
		StringBuilder feed = new StringBuilder("feed");
		if (since != null) feed.append(".since(").append(since).append(')');
		if (until != null) feed.append(".until(").append(until).append(')');
		if (limit != null) feed.append(".limit(").append(limit).append(')');
		Bundle params = new Bundle();
		params.putString(GraphRequest.FIELDS_PARAM, "id,name," + feed + "{" + FBPost.FIELDS + "}");
		new GraphRequest(AccessToken.getCurrentAccessToken(), identifier, params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				// A missing body without an error still counts as a failure, so FBFeed is only
				// ever built from a present body.
				if (response.getError() != null || response.getJSONObject() == null) {
					listener.handleException(response.getError() != null ? response.getError().getException() : new IllegalStateException("Empty response"));
				} else {
					listener.onTaskComplete(new FBFeed(response.getJSONObject()));
				}
			}
		}).executeAsync();
	}
}
