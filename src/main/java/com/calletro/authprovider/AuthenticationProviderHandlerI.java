/*
 * Callbacks an authentication handler exposes: start the flow, then report cancel, error or
 * success with a token.
 */
package com.calletro.authprovider;

import java.util.HashMap;

public interface AuthenticationProviderHandlerI {
	void startAuthorization(HashMap<String,String> parameters);

	public void onAuthenticationCancel();

	public void onAuthenticationError(String error);

	public void onAuthenticationSuccess(String token);
}
