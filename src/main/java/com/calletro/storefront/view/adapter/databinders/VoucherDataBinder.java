/*
 * Shows voucher templates as rows inflated from the ap_storefront_item_voucher layout, titled with
 * each voucher's name. The clicked row's voucher is read back from its tag and passed to
 * onPurchaseItemClicked. addAll appends and refreshes this binder's section through the owning
 * adapter.
 */
package com.calletro.storefront.view.adapter.databinders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.model.APVoucherTemplate;
import com.calletro.storefront.view.StoreFrontViewPurchaseI;
import com.calletro.storefront.view.adapter.holders.BaseHolder;
import com.calletro.storefront.view.adapter.holders.VoucherHolder;
import com.calletro.util.OSUtil;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class VoucherDataBinder extends DataBinder<BaseHolder> {

    StoreFrontViewPurchaseI purchaseListener;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            APVoucherTemplate item = (APVoucherTemplate) v.getTag();
            purchaseListener.onPurchaseItemClicked(item);
        }
    };
    /**
     * Vouchers accumulate across addAll calls in the order received.
     */
    private List<APVoucherTemplate> vouchers;

    public VoucherDataBinder(DataBindAdapter adapter, StoreFrontViewPurchaseI purchaseListener) {
        super(adapter);
        this.purchaseListener = purchaseListener;
        vouchers = new ArrayList<>();
    }

    @Override
    public BaseHolder newViewHolder(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(OSUtil.getLayoutResourceIdentifier("ap_storefront_item_voucher"), viewGroup, false);
        return new VoucherHolder(view);
    }

    @Override
    public void bindViewHolder(BaseHolder basePurchaseHolder, int i) {

        VoucherHolder voucherHolder = (VoucherHolder) basePurchaseHolder;
        // Position i indexes straight into the list, so it must be below getItemCount.
        APVoucherTemplate voucherItem = vouchers.get(i);
        voucherHolder.itemView.setTag(voucherItem);
        voucherHolder.itemView.setOnClickListener(clickListener);
        voucherHolder.titleText.setText(voucherItem.getName());
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }


    /**
     * The adapter removes duplicate ids only within one batch, so a second batch can repeat ids
     * already shown here.
     */
    public void addAll(List<APVoucherTemplate> list) {
        vouchers.addAll(list);
        notifyBinderDataSetChanged();
    }
}
