/*
 * Publishes to an identifier's feed under the current access token. It picks a photo upload or a
 * plain feed post depending on whether a Bitmap was given. Both paths share one callback, so
 * whichever path ran, the listener sees onTaskStart and then either an FBModel of the response
 * body or the Graph error's exception.
 */
package com.calletro.util.facebooksdk.loader;

import android.os.Bundle;

import com.calletro.app.CustomApplication;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.asynctask.AsyncTaskListener;
import android.graphics.Bitmap;

import com.calletro.util.facebook.model.FBModel;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

/**
 * Posts to a feed: a photo with the text as caption when an image is given, else a message with an optional
 * link, description and picture. The result holds the new post's id.
 */
public class APPostToFeedRequest {
	AnalyticsStorage analyticsStorage;
	private final String identifier;
	private final String message;
	private final Bitmap image;
	private final String description;
	private final String link;
	private final String picture;
	private final AsyncTaskListener<FBModel> listener;

	public APPostToFeedRequest(String identifier, String message, Bitmap image, AsyncTaskListener<FBModel> listener) {
		// The short form leaves description, link and picture null, so without an image only the
		// message is posted.
		this(identifier, message, image, null, null, null, listener);
	}

	public APPostToFeedRequest(String identifier, String message, Bitmap image, String description, String link, String picture,
			AsyncTaskListener<FBModel> listener) {
		this.identifier = identifier;
		this.message = message;
		this.image = image;
		this.description = description;
		this.link = link;
		this.picture = picture;
		this.listener = listener;
		((CustomApplication) CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
	}

	public void doQuery() {
		listener.onTaskStart();
		GraphRequest.Callback callback = new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getError() != null) {
					listener.handleException(response.getError().getException());
				} else {
					listener.onTaskComplete(new FBModel(response.getJSONObject()));
				}
			}
		};
		Bundle params = new Bundle();
		// With an image, only identifier/photos is called, with message as the caption and an
		// empty params bundle. link, description and picture are ignored on this path.
		if (image != null) {
			GraphRequest.newUploadPhotoRequest(AccessToken.getCurrentAccessToken(), identifier + "/photos", image, message, params, callback).executeAsync();
			return;
		}
		// Text fields are added only when non-null and non-empty, so a message of "" with a link
		// posts just the link.
		putIfSet(params, "message", message);
		putIfSet(params, "link", link);
		putIfSet(params, "description", description);
		putIfSet(params, "picture", picture);
		new GraphRequest(AccessToken.getCurrentAccessToken(), identifier + "/feed", params, HttpMethod.POST, callback).executeAsync();
	}

	private static void putIfSet(Bundle params, String key, String value) {
		if (value != null && value.length() > 0) params.putString(key, value);
	}
}
