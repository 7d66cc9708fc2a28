/*
 * Collects owned purchases keyed by SKU. Code in this package fills it through addPurchase, and
 * callers then read it by SKU or list every owned SKU.
 */
package com.calletro.billing.v3.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the billing service reports as owned, by SKU.
 */
public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() { }

	/** Returns the purchase of the given SKU, or null when it is not owned. */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	/** Returns the SKUs of all owned items, of every item type. */
	public List<String> getAllOwnedSkus() {
		// The result is a copy of the keys, so changing the list leaves the map untouched. Its
		// order follows the HashMap, not purchase order.
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	/**
	 * A second purchase with the same SKU replaces the first, because the map keeps one entry per
	 * key.
	 */
	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
