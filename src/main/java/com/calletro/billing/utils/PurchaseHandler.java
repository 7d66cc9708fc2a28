/*
 * Runs in-app purchases and resumes unfinished ones, keeping a local purchase-history table in
 * step with each stage. initBilling sets up the billing helper and, on success, queries the
 * inventory. Each unconsumed managed purchase is then verified, consumed or left alone according
 * to its recorded status; subscription purchases are checked with the server and the outcome goes
 * to the caller's callback. startPurchase records a PURCHASE_STARTED row before launching the
 * store flow. The nested handlers then carry that row ID through purchase success, server
 * verification and consumption, moving the row to VERIFICATION_STARTED, VERIFIED and CONSUMED, or
 * deleting it if the purchase fails.
 */
package com.calletro.billing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.billing.v3.handlers.APConsumeFinishedHandler;
import com.calletro.billing.v3.handlers.APIabSetupFinishedHandler;
import com.calletro.billing.v3.handlers.APPurchaseFinishedHandler;
import com.calletro.billing.v3.handlers.APQueryInventoryFinishedHandler;
import com.calletro.billing.v3.model.APPurchaseHistoryEntry;
import com.calletro.billing.v3.util.APBillingUtil;
import com.calletro.billing.v3.util.IabHelper;
import com.calletro.billing.v3.util.Purchase;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APVoucherTemplate;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.storefront.model.PurchasableI;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.BillingUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.database.APPurchaseHistoryDBHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PurchaseHandler {
    private String accountId;
    /**
     * This flag chooses which branch of queryInventory handles each purchase found: managed
     * purchases tracked by history rows, or server checks of subscriptions.
     */
    private boolean isSubscription;
    private Context context;
    private PurchaseHandlerI callback;
    private IabHelper billingHelper;
    /**
     * These are the voucher domains the caller resumes. An unfinished row whose domain is not in
     * this list is consumed directly, without verification.
     */
    private ArrayList<String> voucherDomainIds;
    private APPurchaseHistoryDBHandler historyDbHandler;
    /**
     * The item is sent with the success notification after verification and supplies the base map
     * for analytics.
     */
    PurchasableI purchasable;

    /**
     * onInventoryEmpty fires when the inventory query finds nothing and also after a subscription
     * is verified. onError fires when the query fails or a subscription cannot be verified.
     */
    public interface PurchaseHandlerI {
        public void onInventoryEmpty();

        public void onError();
    }

    public PurchaseHandler(Context context, boolean isSubscription, ArrayList<String> voucherDomainIds,
                           PurchasableI purchasable, PurchaseHandlerI callback) {
        this.isSubscription = isSubscription;
        this.callback = callback;
        this.context = context;
        this.voucherDomainIds = voucherDomainIds;
        // The account ID is read once here and used for every later verification call made by this
        // handler.
        this.accountId = AppData.getAPAccount().getId();
        this.historyDbHandler =  APPurchaseHistoryDBHandler.init(context);
        this.purchasable = purchasable;
    }

    /**
     * Must run before startPurchase or onActivityResult, because billingHelper is only assigned
     * here. A setup failure shows the not-supported dialog and does not call the callback.
     */
    public void initBilling() {
        billingHelper = APBillingUtil.initBillingHelper(context, new APIabSetupFinishedHandler() {

            @Override
            public void onIabSetupSucceeded() {
                queryInventory();
            }

            @Override
            public void onIabSetupFailed() {
                APBillingUtil.showInappBillingNotSupportedDialog(context);
            }
        });
    }

    private void queryInventory() {
        APBillingUtil.queryInventoryAsync(billingHelper, new APQueryInventoryFinishedHandler() {

            @Override
            public boolean onUnconsumedPurchaseFound(final Purchase purchase) {
                String developerPayload = purchase.getDeveloperPayload();
                // The auto-renewing flag decides below whether a VERIFIED purchase is consumed;
                // auto-renewing purchases are never consumed here.
                boolean isARS = BillingUtil.isARS(purchase);

                if (!isSubscription) {
                    String voucherDomainId = APBillingUtil
                            .getVoucherDomainIdFromParams(developerPayload);

                    // A payload with no voucher domain ID is skipped, and nothing is written to
                    // the history table.
                    if (voucherDomainId != null) {
                        APPurchaseHistoryEntry entry =
                                historyDbHandler.getUnfinishedPurchaseHistoryEntryByVoucherDomainId(voucherDomainId);

                        // An unfinished row already exists for this domain. If the caller listed
                        // the domain, the row resumes from its status; otherwise it is consumed at
                        // once.
                        if (entry != null) {
                            if (voucherDomainIds.contains(voucherDomainId)) {
                                APPurchaseHistoryEntry.PurchaseStatus status = entry.getPurchaseStatus();

                                Log.e("PurchaseHandler", "Status - " + status);

                                // A row at PURCHASE_STARTED or VERIFICATION_STARTED was never
                                // confirmed by the server, so it is verified again under the same
                                // row ID. A VERIFIED managed purchase still needs consuming. Any
                                // other status gets no action.
                                switch (status) {
                                    case PURCHASE_STARTED:
                                    case VERIFICATION_STARTED:
                                        APBillingUtil.verifyPurchase(
                                                new VerificationListener(purchase,
                                                        entry.getRowId()), purchase, accountId);
                                        return true;

                                    case VERIFIED:
                                        if (!isARS) {
                                            IabHelper.OnConsumeFinishedListener finishedListener =
                                                    APBillingUtil.getConsumeFinishedListener(
                                                            new ConsumeHandler(entry.getRowId()));
                                            billingHelper.consumeAsync(purchase, finishedListener);
                                            return true;
                                        }
                                        break;

                                    default:
                                        return true;
                                }

                            } else {
                                // The purchase is consumed under the existing row, and
                                // ConsumeHandler marks that row CONSUMED on success.
                                IabHelper.OnConsumeFinishedListener finishedListener =
                                        APBillingUtil.getConsumeFinishedListener(
                                                new ConsumeHandler(entry.getRowId()));
                                billingHelper.consumeAsync(purchase, finishedListener);
                            }

                        } else {
                            // no unfinished entry for this voucher domain - record the purchase and verify it
                            String timestamp = APBillingUtil
                                    .getTimeStampFromParams(developerPayload);
                            // The new row is recorded with the store's order ID, SKU and
                            // signature, and with the timestamp and domain ID parsed from the
                            // payload, so that VerificationListener can advance it by row ID.
                            APPurchaseHistoryEntry newEntry
                                    = APPurchaseHistoryEntry.createPurchaseHistoryEntry(
                                    purchase.getOrderId(), purchase.getSku(),
                                    APPurchaseHistoryEntry.PurchaseStatus.PURCHASE_STARTED
                                            .toString(),
                                    purchase.getSignature(), timestamp,
                                    voucherDomainId, developerPayload);
                            // The row ID returned by insert, turned into a String, is the key for
                            // every later status update of this purchase.
                            long newRowId = historyDbHandler.insert(newEntry);

                            APBillingUtil.verifyPurchase(new VerificationListener(purchase,
                                    String.valueOf(newRowId)), purchase, accountId);
                        }

                    }
                    return false;
                } else {

                    // In this branch every purchase found is sent to the server, and no history
                    // row is created or changed.
                    APLogger.error("PurchaseHandler", "SUBSCRIPTION IS VALID, CMS DIDN'T RECOGNIZE ANY SUBSCRIPTION");
                    // get subscription state from server
                    APBillingUtil.verifyPurchase(new AsyncTaskListener() {
                        @Override
                        public void onTaskStart() {
                        }

                        @Override
                        public void onTaskComplete(Object result) {
                            onVerified((APEndUserProfile) result);
                        }

                        @Override
                        public void handleException(Exception e) {
                            APLogger.error("PurchaseHandler", "Can't verify Subscription on " +
                                    "server, purchase id - "
                                    + purchase.getOrderId() + ", purchase payload - " +
                                    purchase.getDeveloperPayload());

                            // track the failed restore
                            AnalyticsAgentUtil.logEvent("Restore Purchase: Did Not Succeed",
                                    buildPurchaseAnalytics(purchase));

                            callback.onError();
                        }

                        // Fires the success notification with a null payload, while managed
                        // purchases pass the purchasable. It then logs analytics and calls
                        // onInventoryEmpty, the same callback used for an empty inventory.
                        public void onVerified(APEndUserProfile userProfile) {
                            // trigger all relevant messages
                            APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS, null);

                            // send analytics
                            AnalyticsAgentUtil.logEvent("Restore Purchase: Succeeded",
                                    buildPurchaseAnalytics(purchase));

                            // call callback
                            callback.onInventoryEmpty();
                        }
                    }, purchase, accountId);
                    return true;
                }
            }

            @Override
            public void onInventoryEmpty() {
                APLogger.error("PurchaseHandler", "onInventoryEmpty");
                // Apart from subscription verification, this is the only path that reaches the
                // caller's onInventoryEmpty.
                callback.onInventoryEmpty();
            }

            @Override
            public void onInventoryQueryFailed() {
                callback.onError();
            }
        });
    }

    /**
     * Uses the purchasable's analytics map when there is both an item and a non-null map;
     * otherwise it uses a new HashMap. It then sets four keys. "Subscription" and "Renewable" are
     * fixed because only the subscription branch calls this method.
     */
    private Map<String, String> buildPurchaseAnalytics(Purchase purchase) {
        Map<String, String> analytics;

        if (purchasable != null) {
            analytics = purchasable.getItemDictionaryAnalytics();
        } else {
            analytics = null;
        }

        if (analytics == null)
            analytics = new HashMap<>();

        analytics.put("Product ID", purchase.getSku());
        // Concatenating with "" stores the boolean as the text "true" or "false".
        analytics.put("Subscriber", APBillingUtil.hasValidSubscription(AppData.getUserProfile()) + "");
        analytics.put("Voucher Template Type", "Subscription");
        analytics.put("Subscription Type", "Renewable");
        return analytics;
    }

    /**
     * Passes the helper's boolean back unchanged, so the caller can decide whether it still needs
     * to process the result itself.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void startPurchase(APVoucherTemplate voucherTemplate, PurchasableI purchasableI) {
        // Only the exact string "true" selects the subscription flow. Null, "TRUE" or any other
        // value launches a managed-product purchase.
        boolean isARS = "true".equals(voucherTemplate.getIs_ars());
        String voucherDomainId = APBillingUtil
                .getVoucherDomainIdFromParams(voucherTemplate.getVoucherParams());
        String timestamp = APBillingUtil.getTimeStampFromParams(voucherTemplate.getVoucherParams());
        String sku = voucherTemplate.getMarket_product_identifier();

        // The row is written before the store flow starts, with a null order ID and signature.
        // PurchaseFinishedHandler fills in the order ID on success and deletes the row on failure.
        APPurchaseHistoryEntry newEntry = APPurchaseHistoryEntry.createPurchaseHistoryEntry(null, sku,
                APPurchaseHistoryEntry.PurchaseStatus.PURCHASE_STARTED.toString(), null, timestamp, voucherDomainId,
                voucherTemplate.getVoucherParams());

        long newRowID = historyDbHandler.insert(newEntry);

        // The keys added here go with the purchase-finished listener and with the "purchase
        // started" event below.
        Map<String, String> analyticsMap = purchasableI.getItemDictionaryAnalytics();

        analyticsMap.put("Product ID", sku);
        analyticsMap.put("Trigger", purchasableI.getItemContentAnalytics());
        analyticsMap.put("Voucher Name", voucherTemplate.getName());


        if (voucherTemplate.isSubscriptionVoucher()) {
            analyticsMap.put("Purchase Type", "Android Subscription");
        } else {
            analyticsMap.put("Purchase Type", "Android Managed Product");
        }

        analyticsMap.put("Trial Period", voucherTemplate.getTrial());

        // The row ID is turned into a String, the form that the history handler's update and
        // delete calls take.
        IabHelper.OnIabPurchaseFinishedListener onFinishedListener =
                APBillingUtil.getPurchaseFinishedListener(new PurchaseFinishedHandler(String.valueOf(newRowID)), analyticsMap);

        // Both flows use request code 10, so onActivityResult must be forwarded for the helper to
        // match it. The voucher params go in as the developer payload, which queryInventory later
        // parses for the domain ID and the timestamp.
        if (!isARS) {
            billingHelper.launchPurchaseFlow((Activity) context, sku,
                    10, onFinishedListener,
                    voucherTemplate.getVoucherParams());

        } else {
            billingHelper.launchSubscriptionPurchaseFlow((Activity) context, sku,
                    10, onFinishedListener,
                    voucherTemplate.getVoucherParams());
        }

        // This is logged once the launch call returns, before the user finishes or cancels the
        // purchase.
        AnalyticsAgentUtil.logEvent("purchase started", analyticsMap);
    }

    /**
     * The row moves to CONSUMED only on success. A failure only logs, so the row keeps its earlier
     * status and the next inventory query handles it by that status.
     */
    private class ConsumeHandler implements APConsumeFinishedHandler {
        private String rowId;

        public ConsumeHandler(String rowId) {
            this.rowId = rowId;
        }

        @Override
        public void onIabConsumeSucceeded() {
            Log.d("PurchaseHandler", "Consume Succeeded");
            setPurchaseStatus(rowId, APPurchaseHistoryEntry.PurchaseStatus.CONSUMED);
        }

        @Override
        public void onIabConsumeFailed() {
            Log.d("PurchaseHandler", "Consume Failed");
        }
    }

    private class PurchaseFinishedHandler implements APPurchaseFinishedHandler {
        private String rowId;

        public PurchaseFinishedHandler(String rowId) {
            this.rowId = rowId;
        }

        @Override
        public void onIabPurchaseFailed() {
            // Deleting the row stops the recovery path from resuming it later. flagEndAsync clears
            // the helper's in-progress flag so that a new async operation can start.
            historyDbHandler.deletePurchaseEntry(rowId);
            billingHelper.flagEndAsync();
        }

        @Override
        public void onIabPurchaseSucceeded(Purchase purchase) {
            // The order ID replaces the null written by startPurchase before verification begins.
            historyDbHandler.updatePurchaseOrderId(rowId, purchase.getOrderId());
            APBillingUtil.verifyPurchase(new VerificationListener(purchase,
                    rowId), purchase, accountId);
        }
    }

    /**
     * Both the purchase flow and inventory recovery use this listener. A failure fires the
     * storefront error and leaves the row at VERIFICATION_STARTED, which the next inventory query
     * verifies again.
     */
    public class VerificationListener implements AsyncTaskListener {

        private Purchase purchase;
        private String purchaseRowId;

        /**
         * The second argument is the history row ID of the purchase, which every status update
         * uses.
         */
        public VerificationListener(Purchase purchase, String print) {
            this.purchase = purchase;
            this.purchaseRowId = print;
        }

        @Override
        public void onTaskStart() {
            Log.d("PurchaseHandler", "APStorefront::BillingListener Start");
            setPurchaseStatus(purchaseRowId, APPurchaseHistoryEntry.PurchaseStatus.VERIFICATION_STARTED);
        }

        @Override
        public void onTaskComplete(Object result) {
            onVerified((APEndUserProfile) result);
        }

        public void onVerified(APEndUserProfile userProfile) {
            Log.d("PurchaseHandler", "APStorefront::BillingListener Success " + purchase);
            // VERIFIED is written before consuming. If consumption then fails, the next inventory
            // query takes the VERIFIED branch and consumes the purchase again without verifying it
            // again.
            setPurchaseStatus(purchaseRowId, APPurchaseHistoryEntry.PurchaseStatus.VERIFIED);
            APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS, purchasable);

            // Auto-renewing purchases are not consumed, so their row stays at VERIFIED.
            if (!BillingUtil.isARS(purchase)) {
                IabHelper.OnConsumeFinishedListener consumeFinishedListener =
                        APBillingUtil.getConsumeFinishedListener(
                                new ConsumeHandler(purchaseRowId));
                billingHelper.consumeAsync(purchase,
                        consumeFinishedListener);
            }
        }

        @Override
        public void handleException(Exception e) {
            APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR, null);
        }
    }

    private void setPurchaseStatus(String id, APPurchaseHistoryEntry.PurchaseStatus status) {
        // The row is read before its status is updated, and that earlier read is what gets passed
        // to printCurrentStatus.
        APPurchaseHistoryEntry entry = historyDbHandler.getPurchaseHistoryEntryById(id);
        historyDbHandler.updatePurchaseStatus(id, status);
        historyDbHandler.printCurrentStatus(entry);
    }
}
