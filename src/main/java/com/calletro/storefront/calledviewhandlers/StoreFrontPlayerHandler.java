/*
 * Opens the storefront from a player screen and follows it both through the activity result and
 * through message broker events. openStoreFront registers the shared PlayerPurchaseListener before
 * launching; that listener plays the purchased item on purchase success and unregisters itself
 * after the first event it receives. handleActivityResult finishes the player activity when the
 * storefront returns redeem-window closed, closed or error, showing a toast first on error, and
 * leaves it open on purchase success.
 */
package com.calletro.storefront.calledviewhandlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calletro.AppResourceIds;
import com.calletro.activities.base.interfaces.APBaseActivityStoreFrontI;
import com.calletro.app.CustomApplication;
import com.calletro.model.APModel;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.player.VideoAdsUtil;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.storefront.StoreFrontUtil;
import com.calletro.storefront.model.PurchasableI;
import com.calletro.storefront.view.APStoreFrontActivity;
import com.calletro.util.APLogger;

/**
 * Handler associated with opening storefront from the PlayerActivity scope.
 */
public class StoreFrontPlayerHandler implements StoreFrontViewHandlerI {

    /**
     * May be any Context; finishActivity and showToast act only when it is an Activity, but
     * handleActivityResult reads its class, so it must not be null.
     */
    Context context;

    /**
     * C'tor for the handler.
     * @param context the current context to handle the Handler Scope
     */
    public StoreFrontPlayerHandler(Context context){
        this.context = context;
    }

    @Override
    public void openStoreFront(PurchasableI storeFrontItem) {

        if(storeFrontItem != null){
			if(storeFrontItem.shouldOpenStoreFront() && this.context instanceof APBaseActivityStoreFrontI){

				boolean isParentalControlPassed = ((APBaseActivityStoreFrontI) context).getParentLockPassed();
				//In case of player activity we Register to messages of successful purchase and upgrade storefront
				StoreFrontUtil.registerPurchaseListeners(PlayerPurchaseListener.getInstance());
				// Registration comes before the launch so broker events raised by this storefront
				// session reach the listener.
				APStoreFrontActivity.launchStoreFrontActivity(context ,storeFrontItem, !isParentalControlPassed);

			}
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent resultData) {
        boolean isRequsetCodeHandled = false;
        // Only the storefront request code is claimed; other codes return false for the caller to
        // handle.
        if(requestCode == APStoreFrontActivity.STORE_FRONT_REQUEST_CODE){
            isRequsetCodeHandled = true;
            String tag = context.getClass().getSimpleName();
            if (resultCode == APBrokerNotificationTypes.AP_BROKER_REDEEM_WINDOW_CLOSED) {

                //Redeem closed
                APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_REDEEM_WINDOW_CLOSED");
                finishActivity();

            } else if (resultCode == APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS) {

                //StoreFront purchased
                APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS");

            } else if (resultCode == APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED) {

                //StoreFront canceled
                APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED");
                finishActivity();

            } else if (resultCode == APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR) {

                //StoreFront had an error
                APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR");
                // The toast comes before finishActivity because showToast skips an activity that
                // is already finishing.
                showToast("Error in the Storefront");
                finishActivity();

            }
        }

        return isRequsetCodeHandled;
    }

    /**
     * Unlike the default handler, no activity class is kept open; a non-Activity context or one
     * already finishing is left untouched.
     */
    private void finishActivity(){

        if(context instanceof Activity){

            Activity activity = (Activity) context;

            if (!activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(AppResourceIds.Anim.nothing, AppResourceIds.Anim.dock_right_exit);
            }
        }
    }
    private void showToast(String textMessage) {

        if (context instanceof Activity) {

            Activity activity = (Activity) context;

            if (!activity.isFinishing()) {
                Toast.makeText(activity, textMessage, Toast.LENGTH_SHORT).show();
            }
        }

    }

	/*
	 * Internal class to handle Purchase listening from the player.
	 * After a successful purchase it launches the player for the purchased item.
	 */
    public static class PlayerPurchaseListener implements IAPBrokerListener{

        /**
         * One eager instance is shared by every player handler, so the removal in
         * onBrokerEventOccurred undoes the registration made in openStoreFront.
         */
        private static final PlayerPurchaseListener instance = new PlayerPurchaseListener();

        private PlayerPurchaseListener() {
        }

        public static PlayerPurchaseListener getInstance() {
            return instance;
        }

        /**
         * Any registered event ends the subscription, including AUTHORIZATION_SUCCESS, which has
         * no branch of its own and only triggers the removal.
         */
        @Override
        public void onBrokerEventOccurred(Integer brokerEventType, Object eventObjectParam) {
            // The tag is taken from the application context because the listener holds no
            // activity.
            String tag = CustomApplication.getAppContext().getClass().getSimpleName();
            if (brokerEventType == APBrokerNotificationTypes.AP_BROKER_REDEEM_WINDOW_CLOSED) {

                //Redeem closed
                APLogger.debug(tag,"APBrokerNotificationTypes.AP_BROKER_REDEEM_WINDOW_CLOSED");

            } else if (brokerEventType == APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS) {

                //StoreFront purchased
                APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS");

                //If the user has selected an item, then play it
                if(eventObjectParam != null){
                    // A non-null success payload must be a PurchasableI, or the cast throws.
                    PurchasableI purchasable = (PurchasableI) eventObjectParam;
                    // Launched with the application context rather than an activity, as the
                    // listener keeps no activity reference.
                    launchPlayer(CustomApplication.getAppContext() ,purchasable.getPurchasableItem());
                }

            } else if (brokerEventType == APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED) {

                //StoreFront canceled
                APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED");

            } else if (brokerEventType == APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR) {

                //StoreFront had an error
                APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR");

            }

            //we want to remove the listeners from the current activity context.
            StoreFrontUtil.removePurchaseListeners(this);
        }

        private static void launchPlayer(Context context, APModel itemModel){

            // Models that are null or not Playable are dropped without launching anything.
            if(itemModel != null && itemModel instanceof Playable){
                VideoAdsUtil.launchPlayerActivity(context, (Playable) itemModel);
            }
        }
    }

}
