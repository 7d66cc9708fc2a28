/*
 * Makes a category purchasable: its name is the title, and the store front opens only when nothing
 * already grants access to it and the category has an item voucher template. The private helpers
 * reuse the base class method names but return the boolean checks used by shouldOpenStoreFront.
 */
package com.calletro.storefront.model;

import com.calletro.billing.v3.util.APBillingUtil;
import com.calletro.model.APCategory;
import com.calletro.model.APVoucher;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchasableCategoryItem extends PurchasableAPModel{

    public PurchasableCategoryItem(APCategory apCategory) {
        super(apCategory);
    }

    @Override
    public String getStoreFrontTitle() {
        return mApModel.getName();
    }

    @Override
    public boolean shouldOpenStoreFront() {
        // Open only when neither the account nor the category is free, the user has no voucher for
        // this category or any valid subscription, and an item voucher template id is set.
        return (!buildMatchedVoucherTemplates() && !buildSubscriptionVoucherTemplates() && buildItemVoucherParams());
    }

    private boolean buildMatchedVoucherTemplates(){
        // Equals "account is free or category is free"; the cast requires the model to be an
        // APCategory, as the constructor ensures.
        return AppData.getAPAccount().isFree() || (!AppData.getAPAccount().isFree() && ((APCategory)mApModel).isFree());
    }

    private boolean buildSubscriptionVoucherTemplates() {

        List<APVoucher> vouchers = AppData.getUserProfile().getVouchers();
        for (APVoucher v : vouchers) {

            // A voucher counts when its domain id equals this category's id, or when its product
            // identifier is a valid subscription for any content.
            if(mApModel.getId().equals(v.getVoucher_domain_id()) || APBillingUtil.isValidSubscription(v.getProductIndentifier())){
                return true;
            }
        }

        return false;
    }

    private boolean buildItemVoucherParams(){
        // A category with no item voucher template has nothing to sell, so the store front stays
        // closed.
        return !StringUtil.isEmpty(mApModel.getItem_voucher_template_id());
    }
    @Override
    public String getItemContentAnalytics() {
        // Builds a tag like "CATEGORY-<name>-<show name>" from the model.
        return "CATEGORY-"+mApModel.getName()+"-"+mApModel.getShow_name();
    }

    @Override
    public Map<String, String> getItemDictionaryAnalytics() {
        return new HashMap<String, String>();
    }

    @Override
    public String getStoreFrontSubTitle() {
        return null;
    }
}
