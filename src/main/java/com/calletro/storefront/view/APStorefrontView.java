package com.calletro.storefront.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.calletro.authprovider.AuthenticationProviderBaseHandler;
import com.calletro.authprovider.AuthenticationProviderUtil;
import com.calletro.billing.APRedeem;
import com.calletro.billing.utils.PurchaseHandler;
import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APVoucherTemplate;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.storefront.StoreFrontUtil;
import com.calletro.storefront.model.PurchasableI;
import com.calletro.storefront.view.adapter.APStoreFrontAdapter;
import com.calletro.util.OSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List view of vouchers, authentication providers and redeem entries; it owns the purchase and
 * auth handlers, so activity results are routed through it.
 */
public class APStorefrontView extends RelativeLayout implements PurchaseHandler.PurchaseHandlerI, StoreFrontViewPurchaseI
{
    public static final String TAG = APStorefrontView.class.getSimpleName();

    APStoreFrontAdapter adapter = new APStoreFrontAdapter(this);

    PurchaseHandler purchaseHandler;

    PurchasableI purchasableItem;

    private List<APVoucherTemplate> vouchers;

    private ArrayList<String> voucherIds = new ArrayList<String>();

    private AuthenticationProviderBaseHandler authHandler;

    public APStorefrontView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        RecyclerView recycler = (RecyclerView) findViewById(OSUtil.getResourceId("storefront_recycler_view"));

        setupRecyclerView(recycler);
    }

    /**
     * Init the recycler
     * @param recyclerView
     */
    private void setupRecyclerView(RecyclerView recyclerView)
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Set the data on the vouchers and create the purchase handler
     * @param vouchers
     */
    public void setVouchersData(List<APVoucherTemplate> vouchers)
    {
        if (vouchers != null)
        {
            // Ids are appended and never cleared, so a second call with vouchers keeps the ids
            // from earlier calls as well.
            collectVoucherIds(vouchers);
            this.vouchers = vouchers;
        }

        // A new handler is created and billing started even when vouchers is null, in which case
        // the collected id list may be empty.
        purchaseHandler = new PurchaseHandler(getContext(), false, voucherIds, purchasableItem,  this);

        //Initialize IAP and request inventory
        purchaseHandler.initBilling();
    }

    /**
     * Iterate over the Vouchers and create a list of voucher ids
     * @param vouchers
     */
    private void collectVoucherIds(List<APVoucherTemplate> vouchers)
    {
        for (APVoucherTemplate voucher: vouchers)
        {
            voucherIds.add(voucher.getId());
        }
    }

    /**
     * Adapter loads authentication providers
     * @param providers
     */
    public void setAuthProvidersAdapter(List<APAuthenticationProvider> providers)
    {
        if (providers != null)
        {
            adapter.setAuthProvidersData(providers);
        }
    }

    public void setPurchasableItem(PurchasableI item)
    {
        this.purchasableItem = item;
    }

    /**
     * Set the redeem purchases in the list
     * @param redeemVouchers
     */
    public void setRedeemVouchers(Map<String, String> redeemVouchers)
    {
        if (redeemVouchers != null)
        {
            adapter.setRedeemVoucherData(redeemVouchers);
        }
    }

    @Override
    public void onRedeemItemClicked(String productId)
    {
        APRedeem.launchRedeemAuthActivity(getContext(), productId, purchasableItem);

        //Analytics
        StoreFrontUtil.onclickedAnalytics(StoreFrontUtil.StoreFrontAnalyticsAction.RedeemVoucher, productId);
    }

    /**
     * Authentication Provider Item has been clicked
     * @param authProvider
     */
    @Override
    public void onAuthenticationItemClicked(APAuthenticationProvider authProvider)
    {
        // Throws if the purchasable item was never set; the handler is kept in a field so later
        // activity results and new intents can reach it.
        authHandler = AuthenticationProviderUtil.getAuthHandlerInstance(authProvider, getContext(), purchasableItem.getPurchasableItem());
        if (authHandler != null) {
            authHandler.startAuthorization(null);
        }

        //Analytics
        StoreFrontUtil.onclickedAnalytics(StoreFrontUtil.StoreFrontAnalyticsAction.Authorization, authProvider.getStorefrontTitle());
    }

    /**
     * A VoucherTemplate has been clicked, and user opted to purchase it
     * @param voucherObj
     */
    @Override
    public void onPurchaseItemClicked(APVoucherTemplate voucherObj)
    {
        // Throws if vouchers were never set, because the purchase handler is only created in
        // setVouchersData.
        purchaseHandler.startPurchase(voucherObj, purchasableItem);

        //Analytics
        StoreFrontUtil.onclickedAnalytics(StoreFrontUtil.StoreFrontAnalyticsAction.Purchase, voucherObj.getName());
    }

    /**
     * Parse the activity result on this view, as it has the relevant <b>purchaseHandler</b> objects
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        //Let the purchase handler parse it first
        //If the purchase handler couldn't parse it, send it to the next step

        //Purchase Check First, if false, auth check, if false, redeem check
        return (purchaseHandler != null && data != null && purchaseHandler.onActivityResult(requestCode, resultCode, data)) ||
                (authHandler != null && authHandler.handleActivityResult(resultCode, data)) ||
                (handleRedeemResult(requestCode, resultCode, data));
    }

    /**
     * Handles the result of a purchase done in the redeem activity
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    private boolean handleRedeemResult(int requestCode, int resultCode, Intent data)
    {
        boolean result = false;

        // The redeem activity's request code; its result is forwarded as a broker event with the
        // result code as the event type. A missing intent or extras is forwarded without params.
        if (APRedeem.REDDEM_REQUEST_CODE == requestCode)
        {
            //Broadcast the result just like an IAP interaction
            APMessageBroker.getInstance().fireNotificationsByType(resultCode, data != null && data.getExtras() != null ? data.getExtras().getSerializable(StoreFrontUtil.RESULT_PARAMS) : null);

            result = true;
        }

        return result;
    }

    @Override
    public void onInventoryEmpty()
    {
        // Vouchers are shown only after billing reports an empty inventory.
        adapter.setVouchersData(vouchers);
    }

    @Override
    public void onError()
    {
    }

    public boolean handleNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent( intent=" + intent.getDataString());

        // Returns true only when an auth handler exists and did not handle the intent as a result
        // code of -1; a missing handler returns false.
        return authHandler != null && !authHandler.handleActivityResult(-1, intent);

    }
}
