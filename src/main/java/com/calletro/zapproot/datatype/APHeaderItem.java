/*
 * A leanback header that also carries the NavigationMenuItem it stands for, exposed through
 * APRowI.
 */
package com.calletro.zapproot.datatype;

import android.support.v17.leanback.widget.HeaderItem;

import com.calletro.zapproot.datatype.interfaces.APRowI;

public class APHeaderItem extends HeaderItem implements APRowI {

    /**
     * Counter shared by all instances: the item and name constructors take the next value and
     * increment it, so the first two such headers get ids 0 and 1, while the explicit-id
     * constructor leaves the counter untouched.
     */
    private static long nextId = 0;

    private NavigationMenuItem navigationMenuItem;

    public APHeaderItem(NavigationMenuItem navigationMenuItem) {
        // The name comes from getName(), which prefers the item's model name over its title; the
        // item itself is stored only after the delegated constructor returns.
        this(nextId++, navigationMenuItem.getName());
        this.navigationMenuItem = navigationMenuItem;
    }

    public APHeaderItem(long id, String name) {
        super(id, name);
    }

    public APHeaderItem(String name) {
        super(nextId++, name);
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
