package com.calletro.storefront.calledviewhandlers;

import android.content.Intent;

import com.calletro.storefront.model.PurchasableI;

/**
 * Interface which handle the opening of the Storefront and the handling its result.
 */
public interface StoreFrontViewHandlerI {
	
	/**
	 * Try open StoreFront for given storeFrontItem if possible.
	 *
	 * @param storeFrontItem the StoreFrontItem to try open.
	 */
	public void openStoreFront(PurchasableI storeFrontItem);
	
	/**
	 * Implent this method only in case when StoreFront opened using for result
	 * to handle receiving of the result data.
	 *
	 * @param requestCode     The integer request code originally supplied to
	 *                        startActivityForResult(), allowing you to identify who this
	 *                        result came from.
	 * @param resultCode      The integer result code returned by the child activity
	 *                        through its setResult().
	 * @return returns true if code was handled
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
