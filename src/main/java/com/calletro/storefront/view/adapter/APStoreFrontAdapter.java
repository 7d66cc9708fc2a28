/*
 * Feeds a RecyclerView storefront with three sections: vouchers, authentication providers and
 * redeem entries. Each section is drawn by its own binder and looked up by a StoreFrontViewType
 * constant. The constructor registers the binders once. Each set*Data method casts the looked-up
 * binder to its concrete type and hands it the data, which the binder appends before refreshing.
 * Vouchers are first collapsed in place so each id appears only once.
 */
package com.calletro.storefront.view.adapter;

import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APVoucherTemplate;
import com.calletro.storefront.view.StoreFrontViewPurchaseI;
import com.calletro.storefront.view.adapter.databinders.AuthenticationProvidersDataBinder;
import com.calletro.storefront.view.adapter.databinders.RedeemVoucherDataBinder;
import com.calletro.storefront.view.adapter.databinders.VoucherDataBinder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class APStoreFrontAdapter extends EnumListBindAdapter<APStoreFrontAdapter.StoreFrontViewType> {

    public APStoreFrontAdapter(StoreFrontViewPurchaseI purchaseListener) {

        // The setters cast whatever binder each constant resolves to, so the binder order here
        // must line up with VOUCHER, AUTH_PROVIDER, REDEEM_VOUCHER.
        addAllBinder(
                new VoucherDataBinder(this, purchaseListener),
                new AuthenticationProvidersDataBinder(this, purchaseListener),
                new RedeemVoucherDataBinder(this, purchaseListener)
        );
    }

    /**
     * The caller's own list is rewritten by the dedup step before it is appended.
     */
    public void setVouchersData(List<APVoucherTemplate> vouchers)
    {
        // remove vouchers with the same id before rendering
        removeDuplicateVouchers(vouchers);
        ((VoucherDataBinder) getDataBinder(StoreFrontViewType.VOUCHER)).addAll(vouchers);
    }

    public void setAuthProvidersData(List<APAuthenticationProvider> providers)
    {
        ((AuthenticationProvidersDataBinder) getDataBinder(StoreFrontViewType.AUTH_PROVIDER)).addAll(providers);
    }

    public void setRedeemVoucherData(Map<String, String> redeemVouchers)
    {
        ((RedeemVoucherDataBinder) getDataBinder(StoreFrontViewType.REDEEM_VOUCHER)).addAll(redeemVouchers);
    }

    /**
     * Keeps the last voucher for each id but at the position where that id first appeared, using a
     * linear scan per voucher. For example, ids A(first), B, A(second) become A(second), B. Null
     * or empty input is left untouched.
     */
    private void removeDuplicateVouchers(List<APVoucherTemplate> vouchers) {

        if (vouchers != null && vouchers.size() > 0){

            List<APVoucherTemplate> tempVouchersList = new LinkedList<>();

            for (APVoucherTemplate newVoucher : vouchers) {

                boolean isVoucherAlreadyInList = false;
                // Counts the entries passed before a match, so it is only meaningful when the flag
                // is set.
                int existingIndex = 0;

                for (APVoucherTemplate currentVoucher : tempVouchersList) {
                    if (newVoucher.getId().equals(currentVoucher.getId())) {
                        isVoucherAlreadyInList = true;
                        break;
                    }
                    existingIndex++;
                }

                if (isVoucherAlreadyInList) {
                    // the earlier voucher with this id is replaced in its original position
                    tempVouchersList.set(existingIndex, newVoucher);
                } else {
                    tempVouchersList.add(newVoucher);
                }
            }

            // Refills the same list object, so the caller must pass a mutable list.
            vouchers.clear();
            vouchers.addAll(tempVouchersList);
        }
    }

    public enum StoreFrontViewType {
        VOUCHER,
        AUTH_PROVIDER,
        REDEEM_VOUCHER
    }
}
