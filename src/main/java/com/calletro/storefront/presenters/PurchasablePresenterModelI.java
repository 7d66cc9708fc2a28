/*
 * Callbacks through which a PurchasableI delivers voucher results to its presenter.
 */
package com.calletro.storefront.presenters;

import com.calletro.model.APVoucherTemplate;

import java.util.List;
import java.util.Map;

public interface PurchasablePresenterModelI {

    /**
     * Receives the item-matched templates and the subscription templates as separate lists.
     */
    public void onRelevantVouchersLoaded(List<APVoucherTemplate> vouchers, List<APVoucherTemplate> subScriptionVouchers);
    public void onRedeemVoucherTemplatesLoaded(Map<String , String> vouchers);
}
