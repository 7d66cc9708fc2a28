/*
 * Shows redeem entries from a map: each key becomes the row's tag and is passed to
 * onRedeemItemClicked, and each value is shown as the row title. Rows follow the map's insertion
 * order, and a shared click listener reads the key back from the clicked view.
 */
package com.calletro.storefront.view.adapter.databinders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.storefront.view.StoreFrontViewPurchaseI;
import com.calletro.storefront.view.adapter.holders.BaseHolder;
import com.calletro.storefront.view.adapter.holders.RedeemHolder;
import com.calletro.util.OSUtil;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.LinkedHashMap;
import java.util.Map;

public class RedeemVoucherDataBinder extends DataBinder<BaseHolder> {

    StoreFrontViewPurchaseI purchaseListener;
    private Map<String, String> redeemVouchers;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String redeemVoucherUrl = (String) v.getTag();
            purchaseListener.onRedeemItemClicked(redeemVoucherUrl);
        }
    };


    public RedeemVoucherDataBinder(DataBindAdapter adapter, StoreFrontViewPurchaseI purchaseListener) {
        super(adapter);
        // A LinkedHashMap keeps insertion order, which is what makes position i in bindViewHolder
        // stable between binds.
        redeemVouchers = new LinkedHashMap<>();
        this.purchaseListener = purchaseListener;
    }

    @Override
    public BaseHolder newViewHolder(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(OSUtil.getLayoutResourceIdentifier("ap_storefront_item_redeem"), viewGroup, false);
        return new RedeemHolder(view);
    }

    @Override
    public void bindViewHolder(BaseHolder basePurchaseHolder, int i) {

        RedeemHolder redeemHolder = (RedeemHolder) basePurchaseHolder;
        // Copies the key set to an array on every bind to pick the i-th key. For example, keys k1,
        // k2 with i = 1 give k2.
        String redeemUrlItem = (String) redeemVouchers.keySet().toArray()[i];
        redeemHolder.itemView.setTag(redeemUrlItem);
        redeemHolder.itemView.setOnClickListener(clickListener);
        String title = redeemVouchers.get(redeemUrlItem);
        redeemHolder.titleText.setText(title);
    }

    @Override
    public int getItemCount() {
        return redeemVouchers.size();
    }


    /**
     * A key that is already present keeps its position but has its title replaced, so the row
     * count grows only by new keys.
     */
    public void addAll(Map<String, String> list) {
        redeemVouchers.putAll(list);
        notifyBinderDataSetChanged();
    }
}
