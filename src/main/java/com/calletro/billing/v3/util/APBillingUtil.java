/*
 * Gathers static helpers around the in-app billing helper and the user's vouchers. A caller
 * creates the helper with initBillingHelper and waits for the setup callback. It then queries
 * owned purchases, or it attaches the purchase and consume listeners, and each of these turns an
 * IabResult into a success or failure call on one of the AP handler interfaces. Purchases are
 * handed to APBillingLoader for verification. The subscription helpers read the profile and
 * account held in AppData, so that data must be loaded first, and updateUserProperties turns the
 * result into an analytics property.
 */
package com.calletro.billing.v3.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.billing.v3.handlers.APConsumeFinishedHandler;
import com.calletro.billing.v3.handlers.APIabSetupFinishedHandler;
import com.calletro.billing.v3.handlers.APPurchaseFinishedHandler;
import com.calletro.billing.v3.handlers.APQueryInventoryFinishedHandler;
import com.calletro.billing.v3.model.IabVoucherParams;
import com.calletro.loader.json.APBillingLoader;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APVoucher;
import com.calletro.model.APVoucherTemplate;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.JsonSyntaxException;

import java.sql.Date;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class APBillingUtil {
	
	/**
	 * This is the id we expect to receive for the application voucher domain type.
	 * @see APVoucher#getVoucher_domain_type()
	 * @see #getVoucherDomainTypeFromParams(String)
	 */
	private static final String APPLICATION_SUBSCRIPTION_DOMIAN_TYPE = "App";
	public final static int PURCHASE_REQUEST_CODE = 10;
	private static String TAG = "APBillingUtil";
	
	/**
	 * Setup runs asynchronously: the helper is returned at once, before its outcome is known, and
	 * success or failure arrives later through listener.
	 */
	public static IabHelper initBillingHelper(Context context,
	        final APIabSetupFinishedHandler listener) {
	    
	    IabHelper mHelper = new IabHelper(context, "");
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	          @Override
	          public void onIabSetupFinished(IabResult result) {
	              if (!result.isSuccess()) {
	                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
	                    listener.onIabSetupFailed();
	              } else {
	            	  listener.onIabSetupSucceeded();
	              }
	          }
	      });
	    
	    return mHelper;
	}
	
	/**
	 * Makes sure the handler hears exactly one outcome for a normal result: failure, empty, or one
	 * accepted purchase.
	 */
	public static void queryInventoryAsync(
	        IabHelper mHelper,
	        final APQueryInventoryFinishedHandler handler) {
		mHelper.queryInventoryAsync(true,  null, new IabHelper.QueryInventoryFinishedListener(){

			@Override
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
		          if (result.isFailure()) {
		        	handler.onInventoryQueryFailed();
		            Log.d(TAG, "Query Inventory Failed");
		            return;
		          }
		          
		          if (inventory == null) {
		        	  return;
		          }

		          List<String> purchasedSkus = inventory.getAllOwnedSkus();
		          // When no SKUs are owned, the handler is told the inventory is empty straight
		          // away, and nothing is offered to it.
		          if (purchasedSkus.size() <= 0) {
		        	  handler.onInventoryEmpty();
		        	  return;
		          }
		          
		          boolean unconsumedPurchaseFound = false;		          
		          
		          // Offer purchases to the handler until it accepts one
		          for (String sku : purchasedSkus) {
		        	  Purchase tempPurchase = inventory.getPurchase(sku);
		        	  if (tempPurchase != null) {		        	  
			        	  // With owned SKUs [a, b, c], if the handler returns false for a and true
			        	  // for b, then c is never offered and onInventoryEmpty is not called. If
			        	  // it returns false for all three, onInventoryEmpty fires once after the
			        	  // loop. SKUs that have no Purchase object are skipped.
			        	  if (!unconsumedPurchaseFound) {	 	
			        		  if (handler.onUnconsumedPurchaseFound(tempPurchase)) {
			        			  unconsumedPurchaseFound = true;
			        		  }
			        	  }		   
		        	  }
		          }
		          
		          if (!unconsumedPurchaseFound) {
		        	  handler.onInventoryEmpty();
		          }	
			}		
		});
	}

	public static IabHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener(final APPurchaseFinishedHandler handler) {
		
		// With null analytics data, failures go unlogged because of the analyticsData guard, while
		// success still logs with null data.
		return APBillingUtil.getPurchaseFinishedListener(handler, null);
	}
	
	public static IabHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener(final APPurchaseFinishedHandler handler, final Map<String, String> analyticsData){
		return new IabHelper.OnIabPurchaseFinishedListener(){

			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				if (result.isFailure()) {
					
					if(analyticsData != null){
						// A failure message containing -1005 is logged as a cancel. Every other
						// failure copies the response code and message into analyticsData, so the
						// caller's map keeps those two entries afterwards.
						if(result.getMessage().contains("-1005")){ 
							AnalyticsAgentUtil.logEvent("Cancel Purchase", analyticsData);
						} else {
							Map<String, String> errorData = new HashMap<String, String>();
							errorData.put("Error Code ID", "" + result.getResponse());
							errorData.put("Error Message", result.getMessage());
							analyticsData.putAll(errorData);
							AnalyticsAgentUtil.logEvent("Receive Error in Purchase Process", analyticsData);
						}

					}
							
					// The handler learns of the failure whether or not analytics were logged.
					handler.onIabPurchaseFailed();
				} else {
					// Success logs without a null check, passing analyticsData exactly as given.
					AnalyticsAgentUtil.logEvent("Complete Purchase", analyticsData);
					  
					handler.onIabPurchaseSucceeded(purchase);
				}
			}						
		};
	}
	
	public static IabHelper.OnConsumeFinishedListener getConsumeFinishedListener(final APConsumeFinishedHandler handler) {
		return new IabHelper.OnConsumeFinishedListener() {
			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				if (result.isFailure()) {
					// On failure the SKU is read from the purchase that was passed in, for
					// logging.
					Log.d(TAG, "Consume Failed for purchase SKU: " + purchase.getSku());
					handler.onIabConsumeFailed();
				} else {
					Log.d(TAG, "Item Consumed");
					handler.onIabConsumeSucceeded();
				}
			}			
		};
	}

	public static void verifyPurchase(AsyncTaskListener<APEndUserProfile> asyncTaskListener, Purchase purchase, String domainid) {
		// The purchase's developer payload goes to APBillingLoader as its voucher-params argument,
		// and the outcome comes back through asyncTaskListener.
		String vp = purchase.getDeveloperPayload();
      	new APBillingLoader(asyncTaskListener, domainid, purchase, vp).loadBean();		
	}


	public static String getVoucherDomainIdFromParams(String voucherParams) {
		// Returns null when parsing produces no object, when the JSON is malformed, or when
		// anything else throws; these failures are only logged.
		try {
			IabVoucherParams voucherParamsObj = SerializationUtils.fromJson(voucherParams, IabVoucherParams.class);
			return voucherParamsObj != null ? voucherParamsObj.getVoucherDomainId() : null;
		} catch (JsonSyntaxException e) {
			Log.e(TAG, "voucherParams has not a valid JSON format.");
		} catch (Exception e) {
			Log.e(TAG, "There was an error getting voucher parameters.");
		}
		return null;
	}


	public static String getTimeStampFromParams(String voucherParams) {
		// Nothing is caught here, so a malformed string throws straight to the caller, unlike
		// getVoucherDomainIdFromParams.
		return SerializationUtils.fromJson(voucherParams, IabVoucherParams.class).getTimestamp();
	}


	public static String getVoucherDomainTypeFromParams(String voucherParams) {
		return SerializationUtils.fromJson(voucherParams, IabVoucherParams.class).getVoucherDomainType();
	}
	
	public static void showInappBillingNotSupportedDialog(final Context context){
		// Pressing OK dismisses the dialog and also finishes the screen when the context is an
		// Activity. Any Throwable while building or showing the dialog is swallowed, so the caller
		// carries on and no dialog appears.
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(StringUtil.getTextFromKey("storefront_cannot_connect_title"))
			.setMessage(StringUtil.getTextFromKey("storefront_cannot_connect_message"))
			.setPositiveButton(StringUtil.getTextFromKey("ok_btn"), new DialogInterface.OnClickListener() {						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(context instanceof Activity){
						((Activity)context).finish();
					}
				}
			});		
			builder.show();
		}catch (Throwable e) {
			
		}
	}

	
	/**
	 * PLEASE AVOID USING THIS METHOD<br/>
	 * This method is deprecated, instead of using it you should check {@link APAccount#getEnabledSubscriptionVoucherTemplates()}
	 * to see what vouchers you may have for the selected app.
	 * @param userProfile
	 * @return One of the user vouchers, it is not guaranteed that it is the same voucher, or the only voucher available for user
	 * in selected platform app. 
	 */
	@Deprecated
	public static APVoucher getUserVoucher(APEndUserProfile userProfile){
		// Each valid voucher overwrites the last one, so the last valid voucher in list order
		// wins. For example, [valid A, expired B, valid C] yields C, and the result is null when
		// none is valid.
		APVoucher voucher = null;
		for (APVoucher tempVoucher : userProfile.getVouchers()) {
			if(DateUtil.isVoucherValid(tempVoucher)){
				voucher = tempVoucher;
			}
		}
		return voucher;
	}
	
	/**
	 * PLEASE AVOID USING THIS METHOD<br/>
	 * This method is deprecated, instead of using it you should check {@link APAccount#getEnabledSubscriptionVoucherTemplates()}
	 * to see what expiration date you may have for the selected app.
	 */
	@Deprecated
	public static String getSubscriptionExpirationDate(APEndUserProfile userProfile) {
		APVoucher voucher = getUserVoucher(userProfile);
		// The expiry string is turned into milliseconds by the legacy Date.parse, then formatted
		// in LONG style for the application locale.
		return voucher != null ? DateFormat.getDateInstance(DateFormat.LONG, CustomApplication.getApplicationLocale()).format(new Date(Date.parse(voucher.getExpires_at()))) : null;
	}
	
	/**
	 * PLEASE AVOID USING THIS METHOD<br/>
	 * This method is deprecated, instead of using it you should check {@link APAccount#getEnabledSubscriptionVoucherTemplates()}
	 * to see what subscription you may have for the selected app.
	 */
	@Deprecated
	public static boolean hasValidSubscription(APEndUserProfile result) {
		// True for any valid voucher, whatever its domain type, because it only checks that an
		// expiration date could be produced.
		return getSubscriptionExpirationDate(result) != null;
	}

	public static boolean isValidSubscription(String productId) {
		for (APVoucherTemplate template : AppData.getAPAccount().getEnabledSubscriptionVoucherTemplates()) {
			// Matching is exact and case-sensitive against the current account's enabled
			// templates, and an empty template list gives false.
			if (template.getProduct_identifier().equals(productId)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Gets the expiration date of the subscription identified by {@link #APPLICATION_SUBSCRIPTION_DOMIAN_TYPE}.
	 * Expiration date will be shown only if present and if the expiration date is valid
	 * (subscription is not expired).
	 *
	 * @return String representation of the expiration date using simpleDateFormat or null if no valid date is available.
	 * @see {@link #getApplicationSubscriptionVoucher()}, {@link APVoucher}
	 */
	public static String getAppSubscriptionExpirationDate() {
		// Three gates must all pass: an App voucher exists, the first one found is valid, and its
		// expiry parses. Only that first App voucher is checked, so an expired first one with a
		// valid later one still gives null.
		if (isValidAppSubscription()) {
			APVoucher appSubscriptionVoucher = getApplicationSubscriptionVoucher();
			if (DateUtil.isVoucherValid(appSubscriptionVoucher)) {
				try {
					//We will not want to show invalid dates.
					return DateUtil.getSimpaleDateAsString(DateUtil.parseServerDate(appSubscriptionVoucher.getExpires_at()));
				} catch (Exception e) {

				}
			}
		}

		return null;
	}

	/**
	 * Get the voucher that is used as subscription for the application.<br/>
	 * @return First voucher found with type equal to value of {@link #APPLICATION_SUBSCRIPTION_DOMIAN_TYPE} or null
	 * if not found.
	 * @see #getAppSubscriptionExpirationDate()
	 */
	public static APVoucher getApplicationSubscriptionVoucher() {
		APVoucher appSubscriptionVoucher = null;

		// The break keeps the first matching voucher. AppData.getUserProfile must already be set,
		// as SubscriptionChecker.handleProfile does.
		for (APVoucher voucher : AppData.getUserProfile().getVouchers()) {
			if (APPLICATION_SUBSCRIPTION_DOMIAN_TYPE.equals(voucher.getVoucher_domain_type())) {
				appSubscriptionVoucher = voucher;
				break;
			}
		}

		return appSubscriptionVoucher;
	}

	/**
	 * We expect vouchers with specific domain type. (#APPLICATION_SUBSCRIPTION_DOMIAN_TYPE)
	 * @return True if there is a voucher with that domain type, else false.
	 * @see {@link APVoucher#getVoucher_domain_type()}
	 */
	private static boolean isValidAppSubscription() {
		for (APVoucher voucher : AppData.getUserProfile().getVouchers()) {
			if (APPLICATION_SUBSCRIPTION_DOMIAN_TYPE.equals(voucher.getVoucher_domain_type())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the "Subscriber" analytics user property from the app subscription state.
	 */
	public static void updateUserProperties(AnalyticsStorage storage) {
		try{
			JSONObject userProperties = storage.getUserProperties();
			// "Yes" needs a valid App voucher whose expiry date parses; a valid voucher with an
			// unparseable date still gives "No".
			if (getAppSubscriptionExpirationDate() == null) {
				userProperties.put("Subscriber", "No");
			}
			else {
				userProperties.put("Subscriber", "Yes");
			}
			storage.setUserProperties(userProperties);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


}
