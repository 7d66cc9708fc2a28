/*
 * Listener for the outcome of a Facebook share or action; exactly one of the three methods is
 * called.
 */
package com.calletro.util.facebook.listeners;

import com.calletro.util.facebook.model.FBModel;

/**
 * Result of a Facebook action (share, post): the created object, an error, or the user's cancel.
 */
public interface FBActionListener<T extends FBModel> {
	void onSuccess(T result);

	void onError(Exception exception);

	void onCancel();
}
