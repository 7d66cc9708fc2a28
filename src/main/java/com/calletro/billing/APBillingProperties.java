/*
 * Holds the shared constants for in-app billing: numeric purchase response codes, intent action
 * names, keys for billing request and response bundles, keys for intent extras and preferences,
 * and keys for voucher and storefront payloads. Two enums turn raw integer codes from the billing
 * service into named values by their position. Any index outside the range falls back to an error
 * or canceled value, so callers never get null. A third enum classifies a model object, or a type
 * name, as the kind of item being bought. Two static helpers build per-order preference keys and
 * append order IDs to a comma-joined preference string.
 */
package com.calletro.billing;

import android.util.Log;

import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.util.PreferenceUtil;

import java.util.Arrays;

/**
 * APBillingProperties class contains all the properties needed for the billing usage.
 */

public class APBillingProperties {

    /**
     * The codes 0–6 match the ordinal positions of ResponseCode, so
     * ResponseCode.valueOf(PURCHASE_ITEM_UNAVAILABLE_RESPONSE), which is valueOf(4), gives
     * RESULT_ITEM_UNAVAILABLE.
     */
    public static final int PURCHASE_OK_RESPONSE = 0;
    public static final int PURCHASE_USER_CANCEL_RESPONSE = 1;
    public static final int PURCHASE_SERVICE_UNAVAILABLE_RESPONSE = 2;
    public static final int PURCHASE_BILLING_UNAVAILABLE_RESPONSE = 3;
    public static final int PURCHASE_ITEM_UNAVAILABLE_RESPONSE = 4;
    public static final int PURCHASE_DEVELOPER_ERROR_RESPONSE = 5;
    public static final int PURCHASE_ERROR_RESPONSE = 6;


    // Response codes enum
    public enum ResponseCode {
        RESULT_OK,              // success
        RESULT_USER_CANCELED,   // transaction was canceled by the user
        RESULT_SERVICE_UNAVAILABLE, // the network connection is down
        RESULT_BILLING_UNAVAILABLE, // this billing API version is not supported for the type requested
        RESULT_ITEM_UNAVAILABLE, // the requested item is not available for purchase
        RESULT_DEVELOPER_ERROR, // invalid arguments provided to the API
        RESULT_ERROR;           // Fatal error during the API action

        /**
         * Looks up a constant by its ordinal, overloading the built-in valueOf(String). Any index
         * below 0 or above 6, such as -1 or 7, returns RESULT_ERROR instead of throwing. The order
         * of the constants is therefore part of the mapping, and reordering them changes what each
         * code means.
         */
        public static ResponseCode valueOf(int index) {
            ResponseCode result = RESULT_ERROR;
            ResponseCode[] actionTypes = ResponseCode.values();

            if(index >= 0 && index < actionTypes.length) {
                result = actionTypes[index];
            }

            return result;
        }
    }

    // Purchase State enum (returned with Purchase Notification)
    public enum PurchaseState {
        PURCHASED,      // the item was successfully purchased
        CANCELED,       // the transaction was canceled or failed
        REFUNDED;
        /**
         * Uses the same ordinal lookup: 0 gives PURCHASED, 1 gives CANCELED and 2 gives REFUNDED.
         * Any other value, such as 3 or -1, falls back to CANCELED, so an unknown state is never
         * read as a purchase.
         */
        public static PurchaseState valueOf(int index) {
            PurchaseState result = CANCELED;
            PurchaseState[] actionTypes = PurchaseState.values();

            if(index >= 0 && index < actionTypes.length) {
                result = actionTypes[index];
            }

            return result;
        }
    }

    // Managed Per App Item Type enum
    public enum PurchaseItemType {
        VOD, CHANNEL, CATEGORY;
        /**
         * CHANNEL is the default result. Any model that is neither an APVodItem nor an APCategory
         * gets CHANNEL, and so does null, because instanceof is false for null.
         */
        public static PurchaseItemType getItemType(APModel model) {
            PurchaseItemType result = CHANNEL;

            if(model instanceof APVodItem) {
                result = VOD;

            } else if(model instanceof APCategory) {
                result = CATEGORY;

            }

            return result;
        }
        /**
         * Matches the constant names exactly and is case-sensitive. "VOD" gives VOD and "CATEGORY"
         * gives CATEGORY, while "vod", null or any other string gives CHANNEL.
         */
        public static PurchaseItemType getItemType(String itemType) {
            PurchaseItemType result = CHANNEL;

            if(PurchaseItemType.VOD.name().equals(itemType)){
                result = VOD;

            }else if(PurchaseItemType.CATEGORY.name().equals(itemType)){
                result = CATEGORY;

            }

            return result;
        }
    }

    //Google checkout Activity Action   
    public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
    /**
     * The first three actions use the billing service's own namespace and must match its strings
     * exactly. The last three sit in this package's namespace and are used only inside the app.
     */
    public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
    public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
    public static final String ACTION_GET_PURCHASE_INFORMATION = "com.calletro.billing.GET_PURCHASE_INFORMATION";
    public static final String ACTION_CONFIRM_NOTIFICATION = "com.calletro.billing.CONFIRM_NOTIFICATION";
    public static final String ACTION_RESTORE_TRANSACTIONS = "com.calletro.billing.RESTORE_TRANSACTIONS";

    //Billing requests keys
    public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
    /**
     * These are keys of the request bundle sent to the billing service, so their text must stay
     * exactly as the service expects.
     */
    public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
    public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
    public static final String BILLING_REQUEST_NONCE = "NONCE"; // random number (long)
    public static final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS"; // String array
    public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";

    /**
     * The value -1 marks a response that carries no usable request ID.
     */
    public static long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;

    //Billing responses keys
    public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * These keys are read from the bundle that the billing service returns for a request.
     */
    public static final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";
    public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";

    /**
     * These lower-case keys name intent extras that carry a request ID, a response code, the
     * signed purchase data with its signature, and a notification ID.
     */
    public static final String INAPP_REQUEST_ID = "request_id";
    public static final String INAPP_RESPONSE_CODE = "response_code";
    public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
    public static final String INAPP_SIGNATURE = "inapp_signature";
    public static final String NOTIFICATION_ID = "notification_id";

    //Dedicated Activity Data Object Keys
    public static final String ACCOUNT_ID = "accountId";
    /**
     * These keys carry purchase details between activities in intent extras.
     */
    public static final String ITEM_ID = "itemId";
    public static final String ITEM_TYPE = "itemType";
    public static final String ITEM_MODEL = "itemModel";
    public static final String GOOGLE_CHECKOUT_PURCHASE = "google_checkout_purchase";

    public static final String ITEM_VOUCHER_TEMPLATE_ID = "itemVoucherId";
    public static final String ITEM_VOUCHER_TEMPLATE_TITLE = "itemVoucherTitle";


    /**
     * Each dialog shown by an activity needs a distinct ID, so these two values must differ.
     */
    public static final int DIALOG_CANNOT_CONNECT_ID = 1;
    public static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    // Intent extra and preference keys
    public static final String PURCHASABLE_ITEM = "purchasable_item";

    /**
     * This key stores the comma-joined list of order IDs that updateOrdersListLogs writes; the
     * prefix below starts the per-order keys built by getPurchaseOrderIdKey.
     */
    public static final String PURCHASE_ORDERS_LIST_KEY = "putchaseOrdersList";
    public static final String PURCHASE_ORDER_IDPREFIX = "putchaseOrderId_";

    /**
     * Concatenates the prefix and the order ID. For "12345" the key is the prefix followed by
     * "12345". A null orderId appends the text "null", because StringBuilder.append does that for
     * a null String.
     */
    public static String getPurchaseOrderIdKey(String orderId){
        StringBuilder key = new StringBuilder();
        key.append(PURCHASE_ORDER_IDPREFIX);
        key.append(orderId);

        return key.toString();
    }

    /**
     * The membership check reads the key as a string array, but the write appends to the key's raw
     * string. If nothing is stored yet, the ID alone becomes the value; otherwise ",ID" is
     * appended. For example, a stored "A,B" with orderId "C" becomes "A,B,C", and orderId "B"
     * leaves it unchanged when the array view already holds "B".
     */
    public static void updateOrdersListLogs(String orderId) {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        String orders[] = prefs.getStringArrayPref(PURCHASE_ORDERS_LIST_KEY, new String[0]);

        if(!Arrays.asList(orders).contains(orderId)){ //add orderId to list if it does not exist
            String encodedList = prefs.getStringPref(PURCHASE_ORDERS_LIST_KEY, null);
            if(encodedList == null){
                prefs.setStringPref(PURCHASE_ORDERS_LIST_KEY, orderId);
            } else {
                encodedList = encodedList + "," + orderId;
                prefs.setStringPref(PURCHASE_ORDERS_LIST_KEY, encodedList);
            }
        }
        // Logs the list after the update, or the word "empty" when the key has no value.
        Log.d("Purchase Lifecycle", "updateOrdersListLogs::Order List " + prefs.getStringPref(PURCHASE_ORDERS_LIST_KEY, "empty"));
    }

    /**
     * Intent action used to bind to the billing service.
     */
    public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

    //Voucher Params Keys
    public static final String SEASON_VOUCHER_TEMPLATE_ID = "seasonVoucherId";
    public static final String SEASON_VOUCHER_TEMPLATE_TITLE = "seasonVoucherTitle";
    public static final String SHOW_VOUCHER_TEMPLATE_ID = "showVoucherId";
    public static final String SHOW_VOUCHER_TEMPLATE_TITLE = "showVoucherTitle";
    public static final String APP_SUBSCRIPTION_VOUCHER_PARAMS = "appSubV/oucherParams";
    public static final String APP_VOUCHER_TEMPLATE_IDS = "appVoucherIds";
    public static final String APP_ARS_TEMPLATE_IDS = "appArsTemplateIds";
    public static final String APP_VOUCHER_TEMPLATE_TITLES = "appVoucherTitle";
    public static final String VOUCHER_DOMAIN_ID = "voucher_domain_id";
    public static final String VOUCHER_TEMPLATE_PAYLOAD_PREFIX = "voucherTemplate_";

    //URI Params
    public static final String URL_PARAM_INAPP_DATA = "inapp_data";
    /**
     * These are names of URL query parameters that carry the signed purchase data, its signature
     * and the voucher parameters.
     */
    public static final String URL_PARAM_INAPP_SIGNATURE = "inapp_signature";
    public static final String URL_PARAM_VOUCHER_PARAMS = "voucher_params";

    //storefront pages payload keys
    public static final String STOREFRONT_TITLE = "srotefrontTitle";
    public static final String STOREFRONT_SUB_TITLE = "storefrontSubTitle";
    public static final String STOREFRONT_DESCRIPTION = "storefrontDescription";

    //redeeem layout params
    public static final String REDEEM_CODE_URL = "redeemCodeUrl";
    /**
     * APRedeem reads REDEEM_CODE_URL from its launch intent as the address of the page it loads.
     */
    public static final String REDEEM_CODE_INDICATOR = "redeemCodeIndicator";

}
