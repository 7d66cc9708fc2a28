/*
 * Entry point through which the view starts the presenter.
 */
package com.calletro.storefront.presenters;

import android.content.Context;

public interface PurchasablePresenterViewI {
    public void init(Context context);
}
