/*
 * Registers one listener with the message broker for five notifications: the redeem window closing
 * and the storefront's purchase success, failure, close and error. It removes the listener from
 * the same five, and recognises subscription purchases by their item type.
 */
package com.calletro.util;

import com.calletro.billing.v3.util.Purchase;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;

/**
 * Utility class for in-app billing purchases (v3 billing).
 */
@Deprecated
public class BillingUtil {

    /**
     * Item type marking a subscription purchase in in-app billing v3; isARS compares against it
     * exactly and case-sensitively.
     */
    public static final String PURCHESE_ARS_TYPE = "subs";

    public static void registerPurchaseListeners(IAPBrokerListener iapBrokerListener) {
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_REDEEM_WINDOW_CLOSED, iapBrokerListener);
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS, iapBrokerListener);
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_FAILD, iapBrokerListener);
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED, iapBrokerListener);
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR, iapBrokerListener);
    }

    /**
     * Must receive the same listener instance that was registered, and undoes the same five
     * subscriptions.
     */
    public static void removePurchaseListeners(IAPBrokerListener iapBrokerListener) {
        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_REDEEM_WINDOW_CLOSED, iapBrokerListener);
        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS, iapBrokerListener);
        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_FAILD, iapBrokerListener);
        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED, iapBrokerListener);
        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR, iapBrokerListener);
    }

    /**
     * Requires a non-null purchase; any item type other than this exact string, including null,
     * gives false.
     */
    public static boolean isARS(Purchase purchese) {
        return PURCHESE_ARS_TYPE.equals(purchese.getItemType());
    }
}
