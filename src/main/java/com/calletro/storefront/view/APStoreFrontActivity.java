package com.calletro.storefront.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calletro.activities.base.APBaseFragmentActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.parentlock.APParentLockControllerI;
import com.calletro.parentlock.APParentLockControllerImp;
import com.calletro.storefront.StoreFrontUtil;
import com.calletro.storefront.model.PurchasableI;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.APUIUtils;

/**
 * Screen that hosts the store front fragment for one purchasable item and reports cancel or bad
 * launch back to the caller both through the message broker and as the activity result code.
 */
public class APStoreFrontActivity extends APBaseFragmentActivity implements IAPBrokerListener
{
    public static final String KEY_VALIDATE_FLOW = "key_validate_flow";
    public static final int STORE_FRONT_REQUEST_CODE = 2021;

    private static final String TAG = APStoreFrontActivity.class.getSimpleName();

    private APStoreFrontFragment storeFrontFragment;

    private APParentLockControllerI parentLockController = new APParentLockControllerImp();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        APUIUtils.setOrientation(this);

        setContentView(OSUtil.getLayoutResourceIdentifier("ap_storefront_layout"));

        //Load Purchasable Item
        PurchasableI purchasableItem = (PurchasableI) getIntent().getSerializableExtra(APStoreFrontFragment.PURCHASABLE_ITEM);

        // Without an item there is nothing to show, so the same code is broadcast and set as the
        // result before finishing; the fragment is never added in this case.
        if (purchasableItem == null)
        {
            //Store Front was launched with incorrect parameters - can't proceed
            APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR, null);
            setResult(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR);
            finish();
        }
        else
        {
            //We have a product to show - continue
            showStoreFrontFragment(purchasableItem);
        }

        // Read even on the failure path, but the parent lock below only opens when an item exists,
        // because it needs the item's content analytics.
        boolean isCheckFlow = getIntent().getBooleanExtra(KEY_VALIDATE_FLOW, false);

        if (isCheckFlow && purchasableItem != null)
        {
            //Check Parent Lock
            parentLockController.openParentLockIfNeeded(this, null, purchasableItem.getItemContentAnalytics());
        }

        AnalyticsAgentUtil.setScreenView(this, "Generic", "Store Front");
    }

    /**
     * Create the Store Front Fragment and communicate the purchasable object
     * @param purchasableItem
     */
    private void showStoreFrontFragment(PurchasableI purchasableItem)
    {
        storeFrontFragment = APStoreFrontFragment.newInstance(purchasableItem);

        // Begin a fragment transaction.
        FragmentTransaction supportFragmentTransaction;

        supportFragmentTransaction = getSupportFragmentManager().beginTransaction();

        //Get the Store Front Fragment Frame in Layout
        int framelayoutResourceId = OSUtil.getResourceId("app_storefront_fragment_frame");

        // Adds the fragment into the frame looked up by resource name; the storeFrontFragment
        // field is only set here, so later callbacks assume this ran.
        supportFragmentTransaction.add(framelayoutResourceId, storeFrontFragment);

        // Commits the transaction built above; the fragment is attached asynchronously after this
        // call.
        supportFragmentTransaction.commit();
    }

    @Override
    public void onBackPressed()
    {
        StoreFrontUtil.onclickedAnalytics(StoreFrontUtil.StoreFrontAnalyticsAction.Cancel,
                StoreFrontUtil.StoreFrontAnalyticsAction.Cancel.toString());

        // Back press counts as a cancel: the broker is notified and the same code is set as the
        // result before the activity closes.
        APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED, null);
        setResult(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED);

        super.onBackPressed();
    }

    /**
     * Order matters: the parent lock gets the result first, then the fragment, then the base
     * class. storeFrontFragment is null if onCreate finished early for a missing item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // first check ParentLock result
        if (parentLockController.handleActivityResult(this, resultCode, data, requestCode))
        {
            return;
        }

        // Continue with fragment
        if (storeFrontFragment.handleActivityResult(requestCode, resultCode, data))
        {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // With SINGLE_TOP the running instance receives the relaunch here instead of being
        // recreated, and the fragment passes it on to its view.
        storeFrontFragment.handleNewIntent(intent);
    }

    /**
     * Launch the Store Front activity
     * @param context - Context used to start the activity
     * @param purchasable - The Purchasable Item to be presented in the Store Front
     * @param launchFromWithoutVideoItem - Stored as the validate flow flag
     */
    public static void launchStoreFrontActivity(Context context, PurchasableI purchasable, boolean launchFromWithoutVideoItem)
    {
        // Defaults validateFlow to true, so an Activity caller gets a result back.
        launchStoreFrontActivity(context, purchasable, launchFromWithoutVideoItem, true);
    }

    /**
     * Launch the Store Front activity
     * @param context - Context used to start the activity
     * @param purchasable - The Purchasable Item to be presented in the Store Front
     * @param launchFromWithoutVideoItem - Stored as the validate flow flag
     * @param validateFlow - Launch for result when the context is an Activity
     */
    public static void launchStoreFrontActivity(Context context, PurchasableI purchasable, boolean launchFromWithoutVideoItem, boolean validateFlow)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(APStoreFrontFragment.PURCHASABLE_ITEM, purchasable);
        // The launchFromWithoutVideoItem flag, not validateFlow, is what is stored under
        // KEY_VALIDATE_FLOW and later read as the parent lock check flag.
        bundle.putBoolean(KEY_VALIDATE_FLOW, launchFromWithoutVideoItem);

        Intent storeFrontIntent = new Intent(context, APStoreFrontActivity.class);
        storeFrontIntent.putExtras(bundle);
        // SINGLE_TOP together with CLEAR_TOP reuses an existing store front and drops anything
        // above it, delivering the intent through onNewIntent.
        storeFrontIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        storeFrontIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A result can only be requested from an Activity; any other Context falls back to a plain
        // start, so no result will ever arrive.
        if (validateFlow && context instanceof Activity)
        {
            ((Activity) context).startActivityForResult(storeFrontIntent, STORE_FRONT_REQUEST_CODE);
        }
        else
        {
            context.startActivity(storeFrontIntent);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Listening only while started, paired with removal in onStop, so a stopped screen is not
        // closed by the event and the broker never keeps a listener for it.
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS, this);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS, this);
    }

    @Override
    public void onBrokerEventOccurred(Integer eventType, Object eventMessage)
    {
        // The isFinishing check avoids calling finish twice when the event arrives while the
        // screen is already closing.
        if (eventType == APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS && !isFinishing())
        {
            finish();//For Activity
        }
    }
}
