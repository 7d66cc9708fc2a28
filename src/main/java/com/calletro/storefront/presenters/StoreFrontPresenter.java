/*
 * Connects one PurchasableI to a StoreFrontViewI. init fills the view's static parts at once, then
 * asks the model for redeem and relevant vouchers, passing itself as the callback target so the
 * results reach the view's adapters when they arrive.
 */
package com.calletro.storefront.presenters;

import android.content.Context;

import com.calletro.model.APVoucherTemplate;
import com.calletro.storefront.model.PurchasableI;
import com.calletro.storefront.view.StoreFrontViewI;
import com.calletro.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * Wraps the purchasable model and the store front view.
 */
public class StoreFrontPresenter implements PurchasablePresenterModelI, PurchasablePresenterViewI{

    StoreFrontViewI view;
    PurchasableI purchasable;

    public StoreFrontPresenter(StoreFrontViewI view, PurchasableI serializable) {
        this.view = view;
        this.purchasable = serializable;
    }

    @Override
    public void init(Context context) {
        view.setAuthProvidersAdapter(purchasable.getRelevantAuthProviders());
        view.showSubTitle(purchasable.getStoreFrontSubTitle());
        view.showTitle(purchasable.getStoreFrontTitle());
        view.showDescription(StringUtil.getTextFromKey("storefront_description"));
        // The redeem link is reported synchronously; relevant vouchers may arrive later if
        // templates still have to be loaded.
        purchasable.getRedeemVouchers(context, this);
        purchasable.getRelevantVouchers(context, this);
    }

    @Override
    public void onRelevantVouchersLoaded(List<APVoucherTemplate> vouchers, List<APVoucherTemplate> subScriptionVouchers) {
        // Appends to the list built by the model, so the view gets the matched templates first and
        // then the subscription ones; a template in both lists appears twice.
        vouchers.addAll(subScriptionVouchers);
        view.setVouchersAdapter(vouchers);
    }

    @Override
    public void onRedeemVoucherTemplatesLoaded(Map<String, String> vouchers) {
        view.setRedeemVouchersAdapter(vouchers);
    }
}
