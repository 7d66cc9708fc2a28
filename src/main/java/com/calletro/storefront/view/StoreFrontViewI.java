/*
 * Contract the presenter fills: three text setters and three list setters. The fragment hides text
 * views that get empty text and passes the lists on to the storefront view.
 */
package com.calletro.storefront.view;

import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APVoucherTemplate;

import java.util.List;
import java.util.Map;

public interface StoreFrontViewI
{
    void showTitle(String titleText);

    void showSubTitle(String subtitleText);

    void showDescription(String descriptionText);

    void setVouchersAdapter(List<APVoucherTemplate> vouchers);

    void setAuthProvidersAdapter(List<APAuthenticationProvider> authProviders);

    void setRedeemVouchersAdapter(Map<String, String> redeemVouchers);
}
