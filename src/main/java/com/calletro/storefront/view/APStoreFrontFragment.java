/*
 * Shows the store front for one purchasable item inside its host activity. The item comes from the
 * fragment arguments in onCreateView, which runs before onViewCreated binds it to the
 * APStorefrontView in the layout. If a subscription expiration date exists, only a "valid until"
 * title is shown; otherwise a StoreFrontPresenter is created and fills the screen through the
 * StoreFrontViewI callbacks. Activity results and new intents from the host are passed through to
 * the storefront view, and the cancel button closes the host with a closed result.
 */
package com.calletro.storefront.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.billing.v3.util.APBillingUtil;
import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APVoucherTemplate;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.storefront.StoreFrontUtil;
import com.calletro.storefront.model.PurchasableI;
import com.calletro.storefront.presenters.StoreFrontPresenter;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.CustomTextView;

import java.util.List;
import java.util.Map;

/**
 * Fragment hosting the store front view
 */

public class APStoreFrontFragment extends Fragment implements StoreFrontViewI
{
    private final static String TAG = APStoreFrontFragment.class.getSimpleName();

    /**
     * newInstance writes the item under this key and onCreateView reads it back; the host activity
     * reads its launch extra under the same key.
     */
    public static final String PURCHASABLE_ITEM = "purchasable_item";

    /**
     * Stays null when a subscription date is found, because the presenter is then never created.
     */
    StoreFrontPresenter presenter;

    PurchasableI purchasable;

    APStorefrontView storefrontView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Load argument from parent intent
        Bundle arguments = getArguments();

        // Without arguments, purchasable stays null and is handed on as null to the view and to
        // analytics.
        if (arguments != null)
        {
            purchasable = (PurchasableI) arguments.getSerializable(PURCHASABLE_ITEM);
        }

        // Inflate the layout for this fragment
        return inflater.inflate(OSUtil.getLayoutResourceIdentifier("ap_storefront_fragment"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Every show, set and handle method below goes through this field, so they depend on
        // onViewCreated having run first.
        storefrontView = (APStorefrontView) view.findViewById(OSUtil.getResourceId("ap_storefront_view"));

        setupCancelButton(storefrontView);

        storefrontView.setPurchasableItem(purchasable);

        // A non-empty date is taken as an active subscription; vouchers, auth providers and redeem
        // data are then never loaded.
        String dateStr = APBillingUtil.getAppSubscriptionExpirationDate();

        //First check whether you have Valid Subscription, if so show subscription title
        if (StringUtil.isNotEmpty(dateStr))
        {
            // The title is the localized text for the key, one space, then the date string as
            // returned.
            showTitle(StringUtil.getTextFromKey("subscription_valid_until") + " " + dateStr);
        }
        else
        {
            //Initialize Presenter
            presenter = new StoreFrontPresenter(this, purchasable);
            // The presenter was given this fragment as its view, so it can call the text and list
            // setters below.
            presenter.init(getActivity());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, not only the first, so the event can be sent several times for one
        // store front.
        StoreFrontUtil.onStoreFrontCreatedAnalytics(purchasable);
    }

    @Override
    public void showTitle(String title)
    {
        TextView title_TV = (TextView) storefrontView.findViewById(OSUtil.getResourceId("storefront_title"));

        setTextOrHide(title_TV, title);
    }

    @Override
    public void showSubTitle(String subTitle)
    {
        TextView subTitle_TV = (TextView) storefrontView.findViewById(OSUtil.getResourceId("storefront_subtitle"));

        setTextOrHide(subTitle_TV, subTitle);
    }

    @Override
    public void showDescription(String description)
    {
        // The cast expects a CustomTextView; it is held as a TextView so setTextOrHide can take
        // it.
        TextView description_TV = (CustomTextView) storefrontView.findViewById(OSUtil.getResourceId("storefront_description"));

        setTextOrHide(description_TV, description);
    }

    /**
     * Sets the Text of a TextView or hides it if there is no data
     * @param tv - TextView
     * @param description - String
     */
    private void setTextOrHide(TextView tv, String description)
    {
        // An id missing from the layout gives null here, and that field is skipped.
        if (tv == null)
        {
            return;
        }

        // Empty or null text hides the view. No path here shows it again, so a view hidden once
        // stays GONE.
        if (!StringUtil.isEmpty(description))
        {
            tv.setText(description);
        }
        else
        {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVouchersAdapter(List<APVoucherTemplate> vouchers)
    {
        // The storefront view builds its purchase handler here and starts billing.
        storefrontView.setVouchersData(vouchers);
    }

    @Override
    public void setAuthProvidersAdapter(List<APAuthenticationProvider> providers)
    {
        storefrontView.setAuthProvidersAdapter(providers);
    }

    @Override
    public void setRedeemVouchersAdapter(Map<String, String> redeemVoucherData)
    {
        storefrontView.setRedeemVouchers(redeemVoucherData);
    }

    /**
     * Let the Activity parse the activity result
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // True means the result was consumed; otherwise the activity passes it to its superclass.
        return storefrontView.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Let the Activity handle any new Intent which could be from the authentication provider
     * @param intent
     * @return
     */
    public boolean handleNewIntent(Intent intent)
    {
        // The host activity calls this from onNewIntent and ignores the return value.
        return storefrontView.handleNewIntent(intent);
    }

    /**
     * Cancel clicked
     */
    private class CancelClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Skipping an already finishing activity keeps the closed notification from firing
            // after the activity is ending for another reason.
            if (!getActivity().isFinishing())
            {
                //Notify broker that user cancelled the payment
                APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED, null);

                //Tell activity that user cancelled the payment
                getActivity().setResult(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED);

                // Same result code and notification as the activity's back-press path, so callers
                // see one outcome for both ways of cancelling.
                getActivity().finish();
            }
        }
    }

    /**
     * Setup the cancel button to stop the purchase and cancel the store front
     * @param rootView
     */
    private void setupCancelButton(View rootView)
    {
        View cancelBtn = rootView.findViewById(OSUtil.getResourceId("storefront_cancel_button"));

        // Layouts without a cancel button are allowed.
        if (cancelBtn != null)
        {
            cancelBtn.setOnClickListener(new CancelClickListener());
        }
    }

    /**
     * The item goes into a Bundle, so PurchasableI must be Serializable, and arguments stay with
     * the fragment when it is recreated.
     */
    public static APStoreFrontFragment newInstance(PurchasableI item)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PURCHASABLE_ITEM, item);

        APStoreFrontFragment fragment = new APStoreFrontFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
}
