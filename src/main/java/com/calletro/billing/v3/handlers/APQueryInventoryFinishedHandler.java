/*
 * Inventory query callbacks; returning true from onUnconsumedPurchaseFound accepts that purchase
 * and stops further offers.
 */
package com.calletro.billing.v3.handlers;

import com.calletro.billing.v3.util.Purchase;

public interface APQueryInventoryFinishedHandler {

	boolean onUnconsumedPurchaseFound(Purchase purchase);
	void onInventoryEmpty();
	void onInventoryQueryFailed();

}
