/*
 * Row holder for vouchers, adding nothing beyond BaseHolder's title lookup.
 */
package com.calletro.storefront.view.adapter.holders;

import android.view.View;

public class VoucherHolder extends BaseHolder {

    public VoucherHolder(View itemView) {
        super(itemView);
    }
}
