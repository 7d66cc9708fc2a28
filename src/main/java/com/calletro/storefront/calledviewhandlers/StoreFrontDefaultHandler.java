/*
 * Opens the storefront for an item and reacts to the storefront's activity result by closing or
 * reloading the calling activity. openStoreFront launches only when the item asks to open and the
 * context implements APBaseActivityStoreFrontI. handleActivityResult then maps the returned code:
 * redeem-window closed finishes the screen and restarts it with its own intent, closed or error
 * finish it, and purchase success only logs.
 */
package com.calletro.storefront.calledviewhandlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calletro.AppResourceIds;
import com.calletro.activities.base.interfaces.APBaseActivityStoreFrontI;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.storefront.model.PurchasableI;
import com.calletro.storefront.view.APStoreFrontActivity;
import com.calletro.util.APLogger;

/**
 * Default handler which finishes the calling context after handling the storefront response.
 */
public class StoreFrontDefaultHandler implements StoreFrontViewHandlerI {

    Context context;

    /**
     * C'tor for the handler.
     * @param context the current context to handle the Handler Scope
     */
    public StoreFrontDefaultHandler(Context context){
        this.context = context;
    }

    @Override
    public void openStoreFront(PurchasableI storeFrontItem) {

        if (storeFrontItem != null) {
            // Both checks must hold; a context without the storefront interface gets no launch and
            // no error.
            if (storeFrontItem.shouldOpenStoreFront() && context instanceof APBaseActivityStoreFrontI) {
                boolean isParentalControlPassed = ((APBaseActivityStoreFrontI) context).getParentLockPassed();
                // The third argument is the negated lock flag, so an activity whose parent lock
                // has been passed launches with false and one that has not launches with true.
                APStoreFrontActivity.launchStoreFrontActivity(context, storeFrontItem, !isParentalControlPassed);
            }
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent resultData) {
        boolean isRequsetCodeHandled = false;
        // Only request code APStoreFrontActivity.STORE_FRONT_REQUEST_CODE is claimed; any other code returns false so the caller can handle
        // it elsewhere.
        if (requestCode == APStoreFrontActivity.STORE_FRONT_REQUEST_CODE) {
            isRequsetCodeHandled = true;
            // From here on the context is cast to Activity, so a handler built with a non-Activity
            // context must not receive this request code.
            String tag = context.getClass().getSimpleName();
            if (resultCode == APBrokerNotificationTypes.AP_BROKER_REDEEM_WINDOW_CLOSED) {

                //Redeem closed
                finishActivity((Activity) context);
                // The activity's own intent is started after finish, so the screen comes back as a
                // fresh copy; for the class excluded in finishActivity the finish is skipped but
                // this start still runs.
                context.startActivity(((Activity) context).getIntent());
                APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_REDEEM_WINDOW_CLOSED");

            } else if (resultCode == APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS) {

                //StoreFront purchased
                APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS");

            } else if (resultCode == APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED) {

                //StoreFront canceled
                finishActivity((Activity) context);
                APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED");

            } else if (resultCode == APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR) {

                //StoreFront had an error
                finishActivity((Activity) context);
                APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR");
            }
        }

        return isRequsetCodeHandled;
    }

    private void finishActivity(Activity activity) {

        if (!activity.isFinishing()) {

            // Matched by simple class name, so only a class named exactly
            // GenericMainFragmentActivity stays open; subclasses with other names are finished.
            if(!("GenericMainFragmentActivity").equals(activity.getClass().getSimpleName())) {

                activity.finish();
                activity.overridePendingTransition(AppResourceIds.Anim.nothing, AppResourceIds.Anim.dock_right_exit);
            }
        }
    }
}
