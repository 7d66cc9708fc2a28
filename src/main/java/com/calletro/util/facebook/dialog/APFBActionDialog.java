/*
 * Shows a confirm dialog for an FBShare and, when the user accepts, POSTs the content link to the
 * me/video.watches edge with the current access token. The outcome goes to the FBActionListener:
 * the created object on success, the Graph error's exception on failure, and onCancel for both the
 * Cancel button and a back press. When the share is an FBAction, its feedback message replaces the
 * description in the dialog, and it receives the new action's id.
 */
package com.calletro.util.facebook.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calletro.util.facebook.listeners.FBActionListener;
import com.calletro.util.facebook.model.FBModel;
import com.calletro.util.facebook.share.model.FBAction;
import com.calletro.util.facebook.share.model.FBShare;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

/**
 * Asks the user to confirm an Open Graph watch action on the shared video, then publishes it
 * (me/video.watches). The new action's id is kept on the FBAction and handed to the listener.
 */
public class APFBActionDialog {
	private final Activity activity;
	/**
	 * Raw type, so onSuccess takes an FBModel without a cast; this is where the unchecked warnings
	 * come from.
	 */
	private final FBActionListener listener;

	public APFBActionDialog(Activity activity, FBActionListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void displayDialog(final FBShare action) {
		// An FBAction shows its feedback message; any other share shows its description.
		String message = action instanceof FBAction ? ((FBAction) action).getFeedbackMessage() : action.getDescription();
		new AlertDialog.Builder(activity).setTitle(action.getTitle()).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request starts only after confirmation; nothing is sent if the
						// dialog is dismissed.
						publish(action);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel triggers the OnCancelListener below, so both the button and the
						// back key end in listener.onCancel.
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onCancel();
					}
				}).show();
	}

	@SuppressWarnings("unchecked")
	private void publish(final FBShare action) {
		Bundle params = new Bundle();
		// The Open Graph video object is the share's content link.
		params.putString("video", action.getContentLink());
		// Uses whatever token is current; the token must already hold a publish permission for the
		// POST to succeed.
		new GraphRequest(AccessToken.getCurrentAccessToken(), "me/video.watches", params, HttpMethod.POST, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getError() != null) {
					// Graph errors end here; onSuccess is not called.
					listener.onError(response.getError().getException());
					return;
				}
				FBModel model = new FBModel(response.getJSONObject());
				// The id is set before onSuccess, so the listener can already read it from the
				// action.
				if (action instanceof FBAction) ((FBAction) action).setActionID(model.getId());
				listener.onSuccess(model);
			}
		}).executeAsync();
	}
}
