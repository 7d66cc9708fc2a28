/*
 * Loads one post with FBPost.FIELDS and hands it to the listener. With friendsOnly set, it first
 * pages through me/friends to collect allowed author ids, adds the user's own id, and then drops
 * every comment by any other author. onTaskStart runs once before any request, and each path ends
 * in exactly one onTaskComplete or handleException. Likes and the post itself are never filtered.
 */
package com.calletro.util.facebooksdk.loader;

import android.os.Bundle;

import com.calletro.app.CustomApplication;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBModel;
import com.calletro.util.facebook.model.FBPost;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

/**
 * Loads one post with its likes and comments (an FBPost); with the friends filter only the comments of the
 * user's friends and the user's own are kept.
 */
public class APCommentsRequest {
	/**
	 * Filled in by the dependency-injection component in the constructor; package-private so the
	 * injector can set it.
	 */
	AnalyticsStorage analyticsStorage;
	private final String postId;
	private final boolean friendsOnly;
	private final AsyncTaskListener<FBModel> listener;

	public APCommentsRequest(String postId, AsyncTaskListener<FBModel> listener) {
		this(postId, false, listener);
	}

	public APCommentsRequest(String postId, boolean friendsOnly, AsyncTaskListener<FBModel> listener) {
		this.postId = postId;
		this.friendsOnly = friendsOnly;
		this.listener = listener;
		((CustomApplication) CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
	}

	public void doQuery() {
		listener.onTaskStart();
		if (!friendsOnly) {
			// null means no filter, so loadPost keeps every comment.
			loadPost(null);
			return;
		}
		Bundle params = new Bundle();
		// Only ids are needed to build the filter.
		params.putString(GraphRequest.FIELDS_PARAM, "id");
		// Shared by every page's callback, so ids build up across pages.
		final Set<String> allowed = new HashSet<String>();
		new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getError() != null) {
					// A failure on any page stops the load; the post is never requested.
					listener.handleException(response.getError().getException());
					return;
				}
				for (FBModel friend : FBModel.fromList(response.getJSONObject()).getItems()) allowed.add(friend.getId());
				GraphRequest next = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
				if (next != null) {
					// The next page reuses this same callback, so the loop goes on until a page
					// has no next link.
					next.setCallback(this);
					next.executeAsync();
					return;
				}
				// Added after the last page so the user's own comments pass the filter; without a
				// token, only friends' comments are kept.
				if (AccessToken.getCurrentAccessToken() != null) allowed.add(AccessToken.getCurrentAccessToken().getUserId());
				loadPost(allowed);
			}
		}).executeAsync();
	}

	private void loadPost(final Set<String> allowedAuthors) {
		Bundle params = new Bundle();
		params.putString(GraphRequest.FIELDS_PARAM, FBPost.FIELDS);
		new GraphRequest(AccessToken.getCurrentAccessToken(), postId, params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getError() != null || response.getJSONObject() == null) {
					// An empty body counts as a failure too, because FBPost cannot be built from
					// null.
					listener.handleException(response.getError() != null ? response.getError().getException() : new IllegalStateException("Empty response"));
					return;
				}
				FBPost post = new FBPost(response.getJSONObject());
				if (allowedAuthors != null) {
					// The iterator's remove drops entries while looping without a
					// ConcurrentModificationException; a comment whose author id is not in the set
					// is removed.
					for (Iterator<FBPost> it = post.getComments().iterator(); it.hasNext(); ) {
						if (!allowedAuthors.contains(it.next().getUserId())) it.remove();
					}
				}
				listener.onTaskComplete(post);
			}
		}).executeAsync();
	}
}
