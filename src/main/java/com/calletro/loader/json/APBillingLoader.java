/*
 * Sends an in-app purchase (original JSON, signature and voucher parameters) to the account's
 * google_checkout_purchases.json endpoint and receives the updated end-user profile. The URL is
 * fixed in the constructor. The caller's listener is wrapped by ListenerForwarder, which logs
 * failures to analytics and passes every callback on. On success, handleLoadResult stores the
 * profile app-wide, refreshes user properties from the injected analytics storage and announces
 * the purchase through an analytics event and the message broker.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.billing.v3.util.APBillingUtil;
import com.calletro.billing.v3.util.Purchase;
import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.APLogger;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.HashMap;

public class APBillingLoader extends APLoader {


    private final static String CHECKOUT_PURCHESES_JSON = "google_checkout_purchases.json";

    public APEndUserProfile end_user_profile;
    public String accountId;
    protected Purchase purchase;
    AsyncTaskListener originalAsyncTaskListener;

    AnalyticsStorage analyticsStorage;

    /**
     * Constructor
     *
     * @param l         {@link AsyncTaskListener}
     * @param accountId the account
     */
    public APBillingLoader(final AsyncTaskListener l, final String accountId, Purchase purchase, final String vouchrParams) {
        // The purchase is read before the delegated constructor runs, so it must not be null; the
        // field is set afterwards, and that lets handleLoadResult add order and product details.
        this(l, accountId, purchase.getOriginalJson(), purchase.getSignature(), vouchrParams);
        this.purchase = purchase;
    }

    public APBillingLoader(
            final AsyncTaskListener l,
            final String accountId,
            final String inappData,
            final String inappSignature,
            final String vouchrParams
    ) {
        super(l, true);
        // Replaces the listener set by super so callbacks pass through ListenerForwarder;
        // originalAsyncTaskListener keeps the caller's listener.
        asyncTaskListener = new ListenerForwarder();
        originalAsyncTaskListener = l;
        this.accountId = accountId;
        Uri.Builder b = new Uri.Builder();
        b.scheme(APLoaderRequestsHelper.getUriScheme())
                .authority(APLoaderRequestsHelper.getUriAuthority())
                .appendPath("v12")
                .appendPath("accounts").appendPath(accountId).appendPath(CHECKOUT_PURCHESES_JSON);
        queryUrl = b.build().toString();

        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("google_checkout_purchase[inapp_data]", inappData);
        parameters.put("google_checkout_purchase[inapp_signature]", inappSignature);
        parameters.put("google_checkout_purchase[voucher_params]", vouchrParams);

        queryUrl = APLoader.prepareQueryURL("", queryUrl, parameters, true, this);
        APLogger.debug(TAG, "Url " + queryUrl);

        ((CustomApplication) CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
    }


    @Override
    protected void handleLoadResult(APLoader loader) {
        end_user_profile = (APEndUserProfile) loader.getBean();
        end_user_profile.setAccountId(this.accountId);
        AppData.setUserProfile(end_user_profile);

        APBillingUtil.updateUserProperties(analyticsStorage);


        HashMap<String, String> params = new HashMap<>();
        // Only the Purchase constructor sets purchase; with the raw-string constructor, the event
        // and the notification carry an empty map.
        if (purchase != null) {
            params.put("Order ID", purchase.getOrderId());
            params.put("Product ID", purchase.getSku());
            params.put("Voucher Template ID", purchase.getDeveloperPayload());
        }

        AnalyticsAgentUtil.logEvent("Purchase Process Voucher Created", params);
        APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.SUBSCRIPTION_PURCHASE_SUCCEEDED, params);

    }

    @Override
    public APModel getBean() {
        return end_user_profile;
    }

    private class ListenerForwarder implements AsyncTaskListener {
        @Override
        public void onTaskStart() {
            originalAsyncTaskListener.onTaskStart();
        }

        @Override
        public void handleException(Exception e) {
            // The caller hears of the failure first; then the exception's simple class name and
            // message are logged as a failure event.
            originalAsyncTaskListener.handleException(e);
            HashMap<String, String> eventProperties = new HashMap<>(2);
            eventProperties.put("Type", e.getClass().getSimpleName());
            eventProperties.put("Message", e.getMessage());
            AnalyticsAgentUtil.logEvent("Purchase Process Voucher Creation Failed", eventProperties);
        }

        @Override
        public void onTaskComplete(Object result) {
            originalAsyncTaskListener.onTaskComplete(result);
        }

    }
}
