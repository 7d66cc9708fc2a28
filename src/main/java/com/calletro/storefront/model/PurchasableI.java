/*
 * Contract between a purchasable item and the store front presenter. The two voucher methods
 * report through PurchasablePresenterModelI callbacks and may do so later, after a load; the rest
 * return their values directly.
 */
package com.calletro.storefront.model;

import android.content.Context;

import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APModel;
import com.calletro.storefront.presenters.PurchasablePresenterModelI;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Extends Serializable, so any implementation can be passed where a Serializable is required.
 */
public interface PurchasableI extends Serializable{

    public APModel getPurchasableItem();
    public List<APAuthenticationProvider> getRelevantAuthProviders();
    public void getRelevantVouchers(Context context, PurchasablePresenterModelI presenter);
    public void getRedeemVouchers(Context context, PurchasablePresenterModelI presenter);
    public String getStoreFrontTitle();
    public String getStoreFrontSubTitle();
    public boolean shouldOpenStoreFront();
    public Map<String, String> getItemDictionaryAnalytics();
    public String getItemContentAnalytics();
}
