/*
 * Opens the storefront from any context without expecting a result back: an item that asks to open
 * is launched even when the context lacks the storefront interface.
 */
package com.calletro.storefront.calledviewhandlers;

import android.content.Context;
import android.content.Intent;

import com.calletro.activities.base.interfaces.APBaseActivityStoreFrontI;
import com.calletro.storefront.model.PurchasableI;
import com.calletro.storefront.view.APStoreFrontActivity;

public class StoreFrontNoResultHandler implements StoreFrontViewHandlerI{

	private Context context;

	public StoreFrontNoResultHandler(Context context) {
		this.context = context;
	}
	
	@Override
	public void openStoreFront(PurchasableI storeFrontItem) {

		if(storeFrontItem != null){
			if (storeFrontItem.shouldOpenStoreFront()) {

				// A context that keeps no parental lock state, as the intro opening a link, gets the lock check.
				boolean isParentalControlPassed = this.context instanceof APBaseActivityStoreFrontI && ((APBaseActivityStoreFrontI)this.context).getParentLockPassed();
				APStoreFrontActivity.launchStoreFrontActivity(this.context,storeFrontItem, !isParentalControlPassed);
			}	
		}	
	}

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Never claims a request code, so a caller routing results through this handler always
        // falls back to its own handling.
        return false;
    }
}
