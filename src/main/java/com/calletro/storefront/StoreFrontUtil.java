package com.calletro.storefront;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.activities.base.interfaces.APBaseActivityStoreFrontI;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.billing.v3.util.Purchase;
import com.calletro.model.APModel;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.storefront.calledviewhandlers.StoreFrontNoResultHandler;
import com.calletro.storefront.calledviewhandlers.StoreFrontViewHandlerI;
import com.calletro.storefront.model.PurchasableFactory;
import com.calletro.storefront.model.PurchasableI;
import com.calletro.storefront.view.APStoreFrontActivity;
import com.calletro.util.APLogger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A Class which handles all the functionality associated with Storefront functionality.
 * For example, open Storefront screen and creating intent to handle StoreFront activity response
 */
public class StoreFrontUtil {

    public static final String PURCHESE_ARS_TYPE = "subs";

    private static String logTag = "StoreFrontUtil";

    public static String RESULT_PARAMS = "result_params_key";
    
    private static IAPBrokerListener brokerListener;


    /**
     * Open the storefront screen with APModel will fill the fields in it with model data.
     * @param viewHandler Handles the calling context response and cover the current context specific logic.
     * @param model the APModel to set the StoreFront Item
     * @see PurchasableI
     * @see StoreFrontViewHandlerI
     * @see StoreFrontNoResultHandler
     * @see APStoreFrontActivity
     */
    public static void openStoreFrontWithModel(StoreFrontViewHandlerI viewHandler, APModel model) {
        // Builds the purchasable from the model and leaves it to the handler whether a storefront
        // opens; a handler may decline a null item or one that should not open.
        viewHandler.openStoreFront(PurchasableFactory.getPurchaseableItem(model));
    }

    /**
     * Open the storefront screen with Playable will fill the fields in it with model data.
     *
     * @param viewHandler Handles the calling context response and cover the current context specific logic.
     * @param playable    the Playable to set the StoreFront Item
     * @see StoreFrontViewHandlerI
     * @see StoreFrontNoResultHandler
     * @see APStoreFrontActivity
     */
    public static void openStoreFrontWithPlayable(StoreFrontViewHandlerI viewHandler, Playable playable) {
        // Same as the model variant, but the purchasable is built from a Playable.
        viewHandler.openStoreFront(PurchasableFactory.getPurchaseableItem(playable));
    }

    /**
     * Open storefront screen for subscription.
     *
     * @param context the current context to set the StoreFront Item
     * @see StoreFrontNoResultHandler
     * @see APStoreFrontActivity
     */

    public static void openStoreFrontForSubscription(Context context) {
        // A no-result handler is used, so this flow never consumes the storefront's activity
        // result.
        StoreFrontViewHandlerI storeFrontViewHandler = new StoreFrontNoResultHandler(context);
        // Activities that host a storefront get the handler first, so they can route later
        // storefront calls through it; any other context just opens without that step.
        if (context instanceof APBaseActivityStoreFrontI) {
            APBaseActivityStoreFrontI baseActivityStoreFrontI = (APBaseActivityStoreFrontI) context;
            baseActivityStoreFrontI.onUpdateStoreFrontViewHandler(storeFrontViewHandler);
        }
        // A null source item produces the subscription purchasable rather than one tied to
        // specific content.
        storeFrontViewHandler.openStoreFront(PurchasableFactory.getPurchaseableItem(null));
    }

    /**
     * Wraps passed Serializable as intent extra data.
     *
     * @param extra the value stored under RESULT_PARAMS
     * @return an Intent carrying the value as extra
     */
    public static Intent resultDataIntent(Serializable extra) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Readers must look up the value under RESULT_PARAMS, the same key used here.
        bundle.putSerializable(RESULT_PARAMS, extra);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Register purchase messages
     */
    public static void registerPurchaseListeners(IAPBrokerListener listener) {
        // The same six event codes must be removed in removePurchaseListeners; a code added here
        // and not there leaves the listener registered.
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_REDEEM_WINDOW_CLOSED, listener);
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS, listener);

        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_FAILD, listener);
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED, listener);
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR, listener);
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_AUTHORIZATION_SUCCESS, listener);
    }

    /**
     * Remove purchase listeners.
     */
    public static void removePurchaseListeners(IAPBrokerListener listener) {
        // Must mirror the codes registered in registerPurchaseListeners.
        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_REDEEM_WINDOW_CLOSED, listener);
        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS, listener);

        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_FAILD, listener);
        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED, listener);
        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR, listener);
        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_AUTHORIZATION_SUCCESS, listener);
    }

    /**
     * Replace language and region in the given string.
     *
     * @param inputString The string to insert the lng/reg
     * @return String The given string with values inserted in place.
     */

    public static String replaceLanguageAndRegion(String inputString) {

        // Strings without either placeholder are returned unchanged without reading the locale; a
        // null input throws here.
        if (inputString.contains("%lang%") || inputString.contains("%region%")) {
            Locale currentLocale = Locale.getDefault();
            String currentLanguage = currentLocale.getLanguage().toLowerCase();
            String currentCountry = currentLocale.getCountry().toLowerCase();
            // Both values are lowercased, so a default locale of en_US turns "%lang%-%region%"
            // into "en-us". An empty country gives an empty region.
            return inputString.replace("%lang%", currentLanguage).replace("%region%", currentCountry);
        } else {
            return inputString;
        }
    }

    /**
     * Boolean value if Purchase is ARS.
     *
     * @param purchase The purchase zapp Item
     * @return boolean weather zapp Purchase is ARS
     */
    public static boolean isARS(Purchase purchase) {

        // Only the item type equal to PURCHESE_ARS_TYPE counts; a null type gives false, a null
        // purchase throws.
        if (PURCHESE_ARS_TYPE.equals(purchase.getItemType())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Items types for analytics of what item of type the user did.
     */
    public enum StoreFrontAnalyticsAction {
        RedeemVoucher,
        Purchase,
        Authorization,
        RestorePurchase,
        Cancel,
        //for initial call do not trace
        None
    }


    /**
     * Log to Analytics Button clicked.
     *
     * @param action     The item the user clicked.
     * @param buttonName The name of the button, the user clicked.
     */
    public static void onclickedAnalytics(StoreFrontAnalyticsAction action, String buttonName) {

        // One map is reused for both events, so it is cleared between them to keep "Button Name"
        // out of the second event.
        Map<String, String> lpParams = new HashMap<String, String>();

        lpParams.put("Button Name", buttonName);
        AnalyticsAgentUtil.logEvent("Tap Storefront Button", lpParams);


        lpParams.clear();
        lpParams.put("Action", action.name());
        lpParams.put("Trigger", buttonName);
        AnalyticsAgentUtil.logEvent("View Storefront", lpParams);

        APLogger.info(logTag, "onclickedAnalytics: clickedItemType= " + action + ", itemName= " + buttonName);
    }

    public static void onStoreFrontCreatedAnalytics(PurchasableI purchasableI) {

        Map<String, String> lpParams = new HashMap<String, String>();
        lpParams.put("Trigger", purchasableI.getItemContentAnalytics());
        AnalyticsAgentUtil.logEvent("View Storefront", lpParams);
    }

    /**
     * Callbacks for openStoreFront; at most one fires per storefront session, and none for the
     * redeem-closed event.
     */
    public interface APStorefrontListener {
        void onSuccess();

        void onCanceled();

        void onError();
    }

    /**
     * Opens the storefront without a source item.
     */
    public static void openStoreFront(Activity activity , APStorefrontListener listener) {
        openStoreFront(activity,null,listener);
    }

    public static void openStoreFront(Activity activity, Object playable, APStorefrontListener listener) {
        // Held weakly so the pending listener does not keep the calling activity alive; if it has
        // been collected, success is neither refreshed nor reported.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        // Only one pending listener is kept in the static field; calling again before an event
        // replaces it and the earlier one stays registered under the broker.
        brokerListener = new IAPBrokerListener() {
            @Override
            public void onBrokerEventOccurred(Integer brokerEventType, Object eventObjectParam) {
                String tag = getClass().getSimpleName();
                if (brokerEventType == APBrokerNotificationTypes.AP_BROKER_REDEEM_WINDOW_CLOSED) {

                    //Redeem closed
                    APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_REDEEM_WINDOW_CLOSED");


                } else if (brokerEventType == APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS ||
                        brokerEventType == APBrokerNotificationTypes.AP_BROKER_AUTHORIZATION_SUCCESS) {


                    APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS");
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        //refresh activity
                        Intent intent = activity.getIntent();
                        // Restarting the activity's own intent with CLEAR_TOP refreshes it after a
                        // purchase, before onSuccess runs.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);

                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }



                } else if (brokerEventType == APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED) {
                    APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED");
                    if(listener != null){
                        listener.onCanceled();
                    }


                } else if (brokerEventType == APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR) {
                    APLogger.debug(tag, "APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR");
                    if (listener != null) {
                        listener.onError();
                    }
                }

                // Unregisters after the first event of any registered code, so the listener fires
                // once per open.
                removePurchaseListeners(brokerListener);
                brokerListener=null;
            }
        };
        registerPurchaseListeners(brokerListener);

        // The storefront is launched only after the listener is registered, so no event can arrive
        // unheard.
        APStoreFrontActivity.launchStoreFrontActivity(activity,PurchasableFactory.getPurchaseableItem(playable), true, false);
    }

}
