package com.calletro.zapproot.internal.navigation;

import android.view.View;
import android.view.ViewStub;

import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;

import java.util.List;

/**
 * Base class for a navigation menu provider.
 * A valid implementation should provide the behavior to interact with any list of @NavigationMenuItem
 */
public abstract class NavigationProvider {

    /**
     * Top-level menu items; their indexes match holder positions in the list view.
     */
    public List<NavigationMenuItem> navigationMenuItems;
    /**
     * View holders built for the items, in the same order.
     */
    public List<NavigationMenuViewHolder> navigationMenuViewHolders;
    /**
     * Last item the user picked; null until a selection happens.
     */
    public NavigationMenuItem selectedNavigationMenuItem;

    /**
     * @param stub        Stub for the content area of the panel
     * @return The configured content area (inflated view)
     */
    public abstract View configureContent(ViewStub stub, boolean isPersonal);

    /**
     * Called once children of an item are available, so the provider can attach holders under that
     * item's position.
     */
    public abstract void onNavigationMenuChildrenLoaded(NavigationMenuItem navigationMenuItem, List<NavigationMenuItem> children);

    /**
     * Selects the entry for the item in the menu UI.
     */
    public abstract void selectNavigationMenuItem(NavigationMenuItem navigationMenuItem);

    /**
     * Callbacks from a provider to its host, which supplies holders and loads children.
     */
    public interface Listener {

        void onNavigationMenuItemSelected(NavigationProvider navigationProvider, NavigationMenuItem selectedItem);

        void loadChildNavigationMenuItems(NavigationProvider navigationProvider, NavigationMenuItem navigationItem);

        /**
         * May return null; callers then create a default holder.
         */
        NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationProvider navigationProvider, NavigationMenuItem navigationMenuItem);
    }
}
