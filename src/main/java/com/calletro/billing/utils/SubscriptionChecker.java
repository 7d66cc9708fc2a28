/*
 * Decides at start-up whether the user must be shown the purchase flow. start() loads the profile
 * for the current account through APEndUserProfileLoader, and the profile then reaches AppData. A
 * failed load, or a profile without a valid subscription, creates a PurchaseHandler and starts
 * billing setup. A valid subscription is instead reported to the listener through
 * onInventoryEmpty.
 */
package com.calletro.billing.utils;

import android.content.Context;

import com.calletro.billing.v3.util.APBillingUtil;
import com.calletro.loader.json.APEndUserProfileLoader;
import com.calletro.model.APEndUserProfile;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

public class SubscriptionChecker {
    private static final String TAG = "b";

    PurchaseHandler purchaseHandler;

    Context context;

    PurchaseHandler.PurchaseHandlerI listener;

    public SubscriptionChecker(Context context, final PurchaseHandler.PurchaseHandlerI listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        loadUserProfile();
    }

    
    private void loadUserProfile() {
    	new APEndUserProfileLoader(new AsyncTaskListener<APEndUserProfile>() {           	
			@Override
			public void onTaskStart() {				
			}
			
			@Override
			public void onTaskComplete(APEndUserProfile result) {
				handleProfile(result);				
			}
			
			@Override
			public void handleException(Exception e) {
				// A failed profile load is treated the same as having no subscription, so the user
				// still gets the purchase window.
				startPurchaseFlow();
			}
		}, AppData.getAPAccount().getId()).loadBean();
	}

	protected void handleProfile(APEndUserProfile result) {
		// The profile is stored before the check, so AppData-based helpers such as
		// APBillingUtil.getApplicationSubscriptionVoucher can read it afterwards.
		AppData.setUserProfile(result);

		if (!APBillingUtil.hasValidSubscription(result)) {
			startPurchaseFlow(); //for existing users we show the purchase window
		} else {
			listener.onInventoryEmpty();
		}
	}

    private void startPurchaseFlow() {
        purchaseHandler = new PurchaseHandler(context, true, null, null, listener);
        purchaseHandler.initBilling();
    }
}
