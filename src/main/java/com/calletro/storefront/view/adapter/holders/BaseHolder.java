/*
 * Wraps a storefront row and finds its title view once at construction, by resource name through
 * OSUtil. Binders then set text on titleText directly instead of searching the view on every bind.
 */
package com.calletro.storefront.view.adapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calletro.util.OSUtil;
import com.calletro.util.ui.CustomTextView;

public class BaseHolder extends RecyclerView.ViewHolder {

    public CustomTextView titleText;

    public BaseHolder(View itemView) {
        super(itemView);

        titleText = (CustomTextView) itemView.findViewById(OSUtil.getResourceId("storefront_item_title"));
    }
}
