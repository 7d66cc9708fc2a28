/*
 * Treats the whole app as the purchasable item: it wraps a null model, so only account-level data
 * applies, and the store front is offered while the account is not free and the user holds no
 * voucher with a valid subscription.
 */
package com.calletro.storefront.model;

import com.calletro.billing.v3.util.APBillingUtil;
import com.calletro.model.APVoucher;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchasableAppItems extends PurchasableAPModel  {

    public PurchasableAppItems() {
        // A null model means an empty auth provider list, no item-matched vouchers and a null
        // getPurchasableItem.
        super(null);
    }

    @Override
    public boolean shouldOpenStoreFront() {
        // isVoucherItemSet always returns true, so the result rests on the free and owned checks
        // alone.
        return  !isFree() && !isOwned() && isVoucherItemSet();
    }

    protected boolean isFree() {
        return  AppData.getAPAccount().isFree();

    }

    public boolean isOwned() {

        // Returns true at the first voucher whose non-empty product identifier APBillingUtil
        // accepts as a valid subscription; with no vouchers the result is false.
        List<APVoucher> vouchers = AppData.getUserProfile().getVouchers();
        for(APVoucher v : vouchers){
            String id = v.getProductIndentifier();

            if(!StringUtil.isEmpty(id) && APBillingUtil.isValidSubscription(id)){

                return true;
            }
        }
        return false;

    }

    @Override
    public Map<String, String> getItemDictionaryAnalytics() {
        return  new HashMap<String, String>();
    }

    @Override
    public String getItemContentAnalytics() {
        return "APP";
    }

    public boolean isVoucherItemSet() {
        return true;
    }
}
