/*
 * Drives in-app billing against the store's service: startSetup binds it and, once connected,
 * probes in-app and subscription support and sets mSetupDone, which every other flow checks first.
 * Only one flow runs at a time, claimed through flagStartAsync and released through flagEndAsync.
 * A purchase saves its request code, listener and item type, starts the buy intent from the
 * caller's activity, and finishes only when that activity passes its result to
 * handleActivityResult. Inventory queries and consumption make blocking service calls on a new
 * thread and post their results to the main looper.
 */
package com.calletro.billing.v3.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing v3 helper. It binds the store's billing service and talks to it through {@link BillingService};
 * when no billing service can be bound, setup fails and every flow reports failure. Purchases come only from
 * the service's buy intent result; when a public key is given their signature is checked here, and the app
 * sends each purchase's JSON and signature to its backend (APBillingLoader) to be verified there.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";
	/**
	 * Codes 0 to 8 are passed through from the billing service; the IABHELPER_ codes from -1001
	 * down are produced by this helper for its own failures, and getResponseDesc names both
	 * ranges.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;
	public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
	public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

	/**
	 * Item types are sent to the service and kept on each Purchase; only inapp purchases can be
	 * consumed, and subs is used only when the setup probe found it supported.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String BILLING_PACKAGE = "com.android.vending";
	/**
	 * Keys read from the service's reply bundles and from the extras of the purchase result
	 * intent.
	 */
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	/** The billing service's calls (API version 3), as the bound service's binder offers them. */
	public interface BillingService extends IInterface {
		String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;
		Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
		Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
		int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
	}

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	/**
	 * Holds the application context taken in the constructor, so binding and package calls do not
	 * keep the caller's activity.
	 */
	Context mContext;
	String mSignatureBase64;
	/**
	 * Set only when the connected binder exposes a BillingService and cleared on disconnect; flows
	 * check it together with mSetupDone.
	 */
	BillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * True only after in-app billing version 3 is confirmed supported; cleared again when the
	 * service disconnects.
	 */
	boolean mSetupDone;
	boolean mSubscriptionsSupported;
	/**
	 * Busy flag and the name of the running flow, both written only inside the synchronized flag
	 * methods; the name appears in the busy error messages.
	 */
	boolean mAsyncInProgress;
	String mAsyncOperation = "";
	/**
	 * The pending purchase's request code, listener and item type; a non-null mPurchaseListener
	 * means a purchase result is still awaited.
	 */
	int mRequestCode;
	String mPurchasingItemType;
	OnIabPurchaseFinishedListener mPurchaseListener;
	/**
	 * Bound to the main looper so results computed on worker threads reach their listeners on the
	 * main thread.
	 */
	final Handler mHandler = new Handler(Looper.getMainLooper());

	/** @param base64PublicKey the app's licence key; empty leaves signature checks to the backend. */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent serviceIntent = new Intent(BIND_ACTION);
		serviceIntent.setPackage(BILLING_PACKAGE);
		// When no service answers the bind action inside the billing package, setup fails at once
		// and the listener is called before startSetup returns.
		List<?> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
		if (services == null || services.isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
			return;
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Setup goes on only when the binder's local interface for the descriptor is a
				// BillingService; a null binder or any other object reports BILLING_UNAVAILABLE.
				IInterface local = service == null ? null : service.queryLocalInterface(BillingService.DESCRIPTOR);
				if (!(local instanceof BillingService)) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service interface not available."));
					return;
				}
				mService = (BillingService) local;
				String packageName = mContext.getPackageName();
				try {
					// Any non-OK answer to the in-app probe reaches the listener as its own code,
					// and mSetupDone stays false.
					int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
						return;
					}
					// A failed subscription probe does not fail setup; it only blocks subscription
					// purchases and leaves subs out of inventory queries.
					mSubscriptionsSupported = mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
					// Set before the listener runs, so the listener can start a flow at once.
					mSetupDone = true;
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
					return;
				}
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Flows report not set up after a disconnect; because the connection stays
				// registered, a later reconnect runs onServiceConnected again and calls the same
				// setup listener a second time.
				mService = null;
				mSetupDone = false;
			}
		};
		// A false return means no binding was made; on true, the result arrives later through
		// onServiceConnected.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		// These rejections come before flagStartAsync, so they leave the busy flag untouched and
		// cannot block other flows.
		if (!mSetupDone || mService == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "In-app billing is not set up."), null);
			return;
		}
		if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
			return;
		}
		if (!flagStartAsync("launchPurchaseFlow")) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "Another operation (" + mAsyncOperation + ") is in progress."), null);
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
			// A reply with no RESPONSE_CODE counts as OK; any other code ends the flow and frees
			// the busy flag before the listener hears of it.
			int response = getResponseCodeFromBundle(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Saved before the buy intent starts so handleActivityResult can match its result; the
			// busy flag stays set until that result is handled, so if the activity never passes it
			// on, every later flow reports busy until flagEndAsync is called.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mPurchasingItemType = itemType;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			failPurchase(listener, IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			failPurchase(listener, IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
	}

	/**
	 * Clearing the listener makes handleActivityResult ignore any late result for this attempt.
	 */
	private void failPurchase(OnIabPurchaseFinishedListener listener, int response, String message) {
		flagEndAsync();
		mPurchaseListener = null;
		listener.onIabPurchaseFinished(new IabResult(response, message), null);
	}

	/**
	 * Handles the result of the purchase flow this helper launched. Returns false when the result is not one
	 * (other request code, or no purchase flow in progress).
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// After one result is handled the listener is null, so a second delivery with the same
		// request code returns false.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// The listener is taken and the busy flag freed before any branch, so every outcome below
		// leaves the helper idle.
		flagEndAsync();
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		int responseCode = getResponseCodeFromIntent(data);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		// RESULT_OK with code OK parses and verifies the purchase; RESULT_OK with another code
		// passes that code on, e.g. 7 for an item already owned; RESULT_CANCELED gives -1005; any
		// other result code gives -1006.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			Purchase purchase;
			try {
				// The item type is the one saved at launch, as it is not read from the result
				// intent.
				purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			if (!verifySignature(purchaseData, dataSignature)) {
				// A failed check still hands over the parsed purchase, together with the
				// verification failure code.
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	/** Checks the purchase data's SHA1withRSA signature against the public key, when one was given. */
	boolean verifySignature(String signedData, String signature) {
		if (mSignatureBase64 == null || mSignatureBase64.length() == 0) return true;
		try {
			// The key is decoded and rebuilt from its X.509 encoding on every call; any failure,
			// such as bad Base64 in the key or the signature, returns false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the exact JSON text, so purchase data must be passed on
			// unchanged from the reply.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	/** Queries the owned purchases off the main thread and reports them on it. Sku details are not queried. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		if (!mSetupDone || mService == null) {
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "In-app billing is not set up."), null);
			return;
		}
		if (!flagStartAsync("refresh inventory")) {
			listener.onQueryInventoryFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "Another operation (" + mAsyncOperation + ") is in progress."), null);
			return;
		}
		// getPurchases is a blocking binder call, so the query runs on a new thread.
		new Thread(new Runnable() {
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try {
					inv = queryInventory();
				} catch (IabException ex) {
					result = ex.getResult();
				}
				// The busy flag is freed on the worker thread before the post, so another flow can
				// start before this listener runs.
				flagEndAsync();
				final IabResult finalResult = result;
				final Inventory finalInv = inv;
				mHandler.post(new Runnable() {
					public void run() { listener.onQueryInventoryFinished(finalResult, finalInv); }
				});
			}
		}).start();
	}

	/**
	 * In-app purchases are queried first and subscriptions only when supported; any failure
	 * throws, and the partly filled inventory is dropped.
	 */
	Inventory queryInventory() throws IabException {
		Inventory inv = new Inventory();
		try {
			queryPurchases(inv, ITEM_TYPE_INAPP);
			if (mSubscriptionsSupported) queryPurchases(inv, ITEM_TYPE_SUBS);
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
		}
		return inv;
	}

	private void queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException, IabException {
		String continueToken = null;
		// Pages through owned items: each reply's continuation token is sent with the next call,
		// and a null or empty token ends the loop.
		do {
			Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), itemType, continueToken);
			int response = getResponseCodeFromBundle(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error refreshing inventory (querying owned items).");
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// Purchase data and signatures are paired by index, so both lists must be present and
			// equal in length.
			if (purchaseDataList == null || signatureList == null || purchaseDataList.size() != signatureList.size()) {
				throw new IabException(IABHELPER_BAD_RESPONSE, "Bad response: owned items lists missing.");
			}
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				// A purchase that fails verification is logged and left out rather than failing
				// the query; a JSON error in one that passes aborts the whole query as a bad
				// response.
				if (verifySignature(purchaseDataList.get(i), signatureList.get(i))) {
					inv.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i)));
				} else {
					Log.w(TAG, "Purchase signature verification failed, not adding item.");
				}
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (continueToken != null && continueToken.length() > 0);
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		if (!mSetupDone || mService == null) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "In-app billing is not set up."));
			return;
		}
		if (!flagStartAsync("consume")) {
			listener.onConsumeFinished(purchase, new IabResult(IABHELPER_UNKNOWN_ERROR, "Another operation (" + mAsyncOperation + ") is in progress."));
			return;
		}
		// Consumption is a blocking binder call too, so it runs on its own thread with its result
		// posted to the main looper.
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					consume(purchase);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
				} catch (IabException ex) {
					result = ex.getResult();
				}
				flagEndAsync();
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					public void run() { listener.onConsumeFinished(purchase, finalResult); }
				});
			}
		}).start();
	}

	void consume(Purchase itemInfo) throws IabException {
		// Only in-app items can be consumed; a subscription gives -1010 without contacting the
		// service.
		if (!ITEM_TYPE_INAPP.equals(itemInfo.getItemType())) {
			throw new IabException(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + itemInfo.getItemType() + "' can't be consumed.");
		}
		String token = itemInfo.getToken();
		// A missing or empty purchase token gives -1007 before any service call.
		if (token == null || token.length() == 0) {
			throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + itemInfo.getSku());
		}
		try {
			int response = mService.consumePurchase(3, mContext.getPackageName(), token);
			if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error consuming sku " + itemInfo.getSku());
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo, e);
		}
	}

	/**
	 * Synchronized because worker threads free the flag while the main thread claims it; this
	 * makes the check and the set one step.
	 */
	synchronized boolean flagStartAsync(String operation) {
		if (mAsyncInProgress) return false;
		mAsyncOperation = operation;
		mAsyncInProgress = true;
		return true;
	}

	/**
	 * Public so a caller can free the flag when a purchase result will never arrive.
	 */
	public synchronized void flagEndAsync() {
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	static int getResponseCodeFromBundle(Bundle b) {
		// A null bundle or an absent code counts as OK; any Number, Integer or Long alike, is read
		// as an int, and any other type gives -1002.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
	}

	static int getResponseCodeFromIntent(Intent i) {
		// Reads the code from the intent's extras, so an intent with no extras also counts as OK.
		return getResponseCodeFromBundle(i.getExtras());
	}

	/** Text of a response code, as "code:description". */
	public static String getResponseDesc(int code) {
		String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/5:Developer Error/6:Error/"
				+ "7:Item Already Owned/8:Item not owned").split("/");
		String[] helperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
				+ "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
				+ "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/"
				+ "-1010:Invalid consumption attempt").split("/");
		// Helper codes map by their distance below -1000: -1003 gives index 3, "-1003:Purchase
		// signature verification failed", while -1011 falls past the 11 entries and gives
		// "-1011:Unknown IAB Helper Error".
		if (code <= -1000) {
			int index = -1000 - code;
			return index >= 0 && index < helperMsgs.length ? helperMsgs[index] : code + ":Unknown IAB Helper Error";
		}
		// Service codes index the array directly: 3 gives "3:Billing Unavailable", while -5 or 9
		// give "-5:Unknown" or "9:Unknown".
		return code >= 0 && code < iabMsgs.length ? iabMsgs[code] : code + ":Unknown";
	}
}
