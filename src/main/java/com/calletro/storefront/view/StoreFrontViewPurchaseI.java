/*
 * Click callbacks APStorefrontView implements and passes to its list adapter: redeem by product
 * id, authorize with a provider, or buy a voucher.
 */
package com.calletro.storefront.view;

import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APVoucherTemplate;

/**
 * Purchasable item clicks
 */

public interface StoreFrontViewPurchaseI
{
    void onRedeemItemClicked(String productId);

    void onAuthenticationItemClicked(APAuthenticationProvider item);

    void onPurchaseItemClicked(APVoucherTemplate item);
}
