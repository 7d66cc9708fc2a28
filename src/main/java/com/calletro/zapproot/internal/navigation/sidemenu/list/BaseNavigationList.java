/*
 * Decouples SideMenu from its list widgets. SideMenu configures a list with holders and options,
 * then selects rows and sets children by index. The list reports clicks, selection checks and
 * child-load requests back through Listener.
 */
package com.calletro.zapproot.internal.navigation.sidemenu.list;

import android.content.Context;

import com.calletro.zapproot.datatype.NavigationMenuViewHolder;

import java.util.List;

public interface BaseNavigationList {

    void configure(Context context, List<NavigationMenuViewHolder> items, ListConfig config, Listener listener);
    void selectHolderAt(int index);
    int getHolderSize();
    void updateHolderChildren(int parentIndex, List<NavigationMenuViewHolder> children);

    interface Listener {
        boolean shouldSelectHolderAt(int index);
        void onHolderSelected(int index);
        void onChildHolderSelected(int parentIndex, int index);
        void loadChildrenForHolder(int index);
    }

    class ListConfig {
        public boolean rightToLeft;
        public boolean editable;
    }
}
