/*
 * Callback pair reporting whether in-app billing setup succeeded or failed.
 */
package com.calletro.billing.v3.handlers;

public interface APIabSetupFinishedHandler {

	void onIabSetupSucceeded();

	void onIabSetupFailed();

}
