package com.calletro.util;

import com.calletro.billing.v3.util.Purchase;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;

/**
 * Utility class for in-app billing purchases (v3 billing).
 */
@Deprecated
public class BillingUtil {

    /**
     * Item type that marks a purchase as a subscription.
     */
    public static final String PURCHESE_ARS_TYPE = "subs";

    public static void registerPurchaseListeners(IAPBrokerListener iapBrokerListener) {
        // Registers the listener for five consecutive message ids. removePurchaseListeners must
        // use the same set.
        APMessageBroker.getInstance().addListener(268435460, iapBrokerListener);
        APMessageBroker.getInstance().addListener(268435461, iapBrokerListener);
        APMessageBroker.getInstance().addListener(268435462, iapBrokerListener);
        APMessageBroker.getInstance().addListener(268435463, iapBrokerListener);
        APMessageBroker.getInstance().addListener(268435464, iapBrokerListener);
    }

    public static void removePurchaseListeners(IAPBrokerListener iapBrokerListener) {
        APMessageBroker.getInstance().removeListener(268435460, iapBrokerListener);
        APMessageBroker.getInstance().removeListener(268435461, iapBrokerListener);
        APMessageBroker.getInstance().removeListener(268435462, iapBrokerListener);
        APMessageBroker.getInstance().removeListener(268435463, iapBrokerListener);
        APMessageBroker.getInstance().removeListener(268435464, iapBrokerListener);
    }

    public static boolean isARS(Purchase purchese) {
        return PURCHESE_ARS_TYPE.equals(purchese.getItemType());
    }
}
