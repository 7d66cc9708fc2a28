package com.calletro.util.facebook.listeners;

/**
 * Result of a Facebook action (share, post): the created object, an error, or the user's cancel.
 */
public interface FBActionListener<T> {
	void onSuccess(T result);

	void onError(Exception exception);

	void onCancel();
}
