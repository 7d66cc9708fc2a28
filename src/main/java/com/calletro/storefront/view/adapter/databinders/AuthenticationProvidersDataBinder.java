/*
 * Shows authentication providers as rows inflated from the ap_storefront_item_auth layout, titled
 * with each provider's storefront title. Each bound row carries its provider in the view tag, and
 * one shared click listener reads that tag back to report the chosen provider to the purchase
 * listener. Data only grows: addAll appends and asks the owning adapter to refresh this binder's
 * section.
 */
package com.calletro.storefront.view.adapter.databinders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.model.APAuthenticationProvider;
import com.calletro.storefront.view.StoreFrontViewPurchaseI;
import com.calletro.storefront.view.adapter.holders.AuthenticationProviderHolder;
import com.calletro.storefront.view.adapter.holders.BaseHolder;
import com.calletro.util.OSUtil;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationProvidersDataBinder extends DataBinder<BaseHolder> {

    StoreFrontViewPurchaseI purchaseListener;
    /**
     * The listener is shared by every row, and it finds its item only through the tag set in
     * bindViewHolder. A recycled row therefore reports whichever provider was bound to it last.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            APAuthenticationProvider item = (APAuthenticationProvider) v.getTag();
            purchaseListener.onAuthenticationItemClicked(item);
        }
    };
    private List<APAuthenticationProvider> providers;

    public AuthenticationProvidersDataBinder(DataBindAdapter adapter, StoreFrontViewPurchaseI purchaseListener) {
        super(adapter);
        providers = new ArrayList<>();
        this.purchaseListener = purchaseListener;
    }

    @Override
    public BaseHolder newViewHolder(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The layout id is looked up by name at runtime through OSUtil.
        View view = inflater.inflate(OSUtil.getLayoutResourceIdentifier("ap_storefront_item_auth"), viewGroup, false);
        return new AuthenticationProviderHolder(view);
    }

    @Override
    public void bindViewHolder(BaseHolder basePurchaseHolder, int i) {

        // This cast holds because newViewHolder only ever creates AuthenticationProviderHolder.
        AuthenticationProviderHolder authenticationProviderHolder = (AuthenticationProviderHolder) basePurchaseHolder;
        APAuthenticationProvider providerItem = providers.get(i);
        authenticationProviderHolder.itemView.setTag(providerItem);
        authenticationProviderHolder.itemView.setOnClickListener(clickListener);
        authenticationProviderHolder.titleText.setText(providerItem.getStorefrontTitle());
    }

    @Override
    public int getItemCount() {
        return providers.size();
    }


    /**
     * Appends without checking for duplicates, so the same provider passed twice shows twice.
     */
    public void addAll(List<APAuthenticationProvider> list) {
        providers.addAll(list);
        notifyBinderDataSetChanged();
    }
}
