/*
 * Callback pair reporting a failed purchase, or success with its Purchase.
 */
package com.calletro.billing.v3.handlers;

import com.calletro.billing.v3.util.Purchase;

public interface APPurchaseFinishedHandler {

	void onIabPurchaseFailed();

	void onIabPurchaseSucceeded(Purchase purchase);

}
