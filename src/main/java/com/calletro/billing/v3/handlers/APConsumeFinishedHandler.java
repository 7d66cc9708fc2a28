/*
 * Callback pair reporting whether consuming a purchase succeeded or failed.
 */
package com.calletro.billing.v3.handlers;

public interface APConsumeFinishedHandler {

	void onIabConsumeSucceeded();

	void onIabConsumeFailed();

}
