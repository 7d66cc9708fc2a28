/*
 * Opens Facebook's ShareDialog for the link and quote of an FBShare and turns its callback into
 * FBActionListener calls. On success the listener gets an FBModel whose id is the post id. Results
 * come back through the activity's CallbackManager when the activity implements
 * APBaseActivityFacebookI; otherwise a new manager is made here for the call.
 */
package com.calletro.util.facebook.dialog;

import android.app.Activity;
import android.net.Uri;

import com.calletro.activities.base.interfaces.APBaseActivityFacebookI;
import com.calletro.util.facebook.listeners.FBActionListener;
import com.calletro.util.facebook.model.FBModel;
import com.calletro.util.facebook.share.model.FBShare;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a link through Facebook's share dialog and reports the posted id, an error or the cancel. The result
 * arrives through the activity's callback manager, so the activity must forward onActivityResult to it.
 */
public class APFBShareDialog {
	private final Activity activity;
	private final FBActionListener listener;

	public APFBShareDialog(Activity activity, FBActionListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	public void displayDialog(FBShare post) {
		ShareLinkContent.Builder content = new ShareLinkContent.Builder();
		// Each field is set only when the share has it, so a share with no link makes content with
		// no URL.
		if (post.getContentLink() != null) content.setContentUrl(Uri.parse(post.getContentLink()));
		if (post.getDescription() != null) content.setQuote(post.getDescription());
		ShareDialog dialog = new ShareDialog(activity);
		// The activity's shared manager is the one it forwards onActivityResult to; the new
		// manager in the other branch is held only by this dialog.
		CallbackManager callbackManager = activity instanceof APBaseActivityFacebookI
				? ((APBaseActivityFacebookI) activity).getFBCallBackManager() : CallbackManager.Factory.create();
		dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				JSONObject json = new JSONObject();
				try {
					// The post id can be null, for example when the user shares without granting
					// publish rights.
					json.put("id", result.getPostId());
				} catch (JSONException e) {
					// a null id leaves the object empty
				}
				// Built from JSON so it reads the same way as Graph results; getId() returns null
				// when no post id came back.
				listener.onSuccess(new FBModel(json));
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}

			@Override
			public void onError(FacebookException error) {
				listener.onError(error);
			}
		});
		dialog.show(content.build());
	}
}
