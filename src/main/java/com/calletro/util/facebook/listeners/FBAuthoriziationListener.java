/*
 * Listener for the outcome of a Facebook login or permission request.
 */
package com.calletro.util.facebook.listeners;

/**
 * Result of a Facebook login or permission request.
 */
public interface FBAuthoriziationListener {
	void onSuccess();

	void onError(Exception exception);

	void onCancel();
}
