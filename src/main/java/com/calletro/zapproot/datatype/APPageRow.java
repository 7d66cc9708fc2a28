/*
 * A leanback page row paired with the NavigationMenuItem it opens, exposed through APRowI; this
 * item is set independently of the one its header holds, so the two are not tied together.
 */
package com.calletro.zapproot.datatype;

import android.support.v17.leanback.widget.PageRow;

import com.calletro.zapproot.datatype.interfaces.APRowI;

public class APPageRow extends PageRow implements APRowI {

    private NavigationMenuItem navigationMenuItem;

    public APPageRow(APHeaderItem headerItem, NavigationMenuItem navigationMenuItem) {
        super(headerItem);
        this.navigationMenuItem = navigationMenuItem;
    }

    @Override
    public void setNavigationMenuItem(NavigationMenuItem category) {
        navigationMenuItem = category;
    }

    @Override
    public NavigationMenuItem getNavigationMenuItem() {
        return navigationMenuItem;
    }
}
