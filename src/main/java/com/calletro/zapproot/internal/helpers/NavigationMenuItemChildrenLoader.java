/*
 * Fetches the children of one menu item by sending the loader a ChildrenRequest built from the
 * item's category ID. On success it stores the list on the parent item before passing it to the
 * provider, so the provider already sees the children set. A failure does nothing, and the
 * parent's children stay as they were.
 */
package com.calletro.zapproot.internal.helpers;

import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.internal.navigation.NavigationProvider;

import java.util.List;

public class NavigationMenuItemChildrenLoader implements NavigationDataLoader.Listener {

    private NavigationDataLoader loader;
    private NavigationMenuItem parentItem;
    private NavigationProvider provider;

    public NavigationMenuItemChildrenLoader(NavigationDataLoader loader, NavigationMenuItem parentItem, NavigationProvider provider) {
        this.loader = loader;
        this.parentItem = parentItem;
        this.provider = provider;
    }

    public void load() {
        NavigationDataLoader.ChildrenRequest loadRequest = new NavigationDataLoader.ChildrenRequest(parentItem.getCategory().getId());
        loader.load(loadRequest, this);
    }

    @Override
    public void navigationDataLoadingFinished(NavigationDataLoader.Request loadRequest, List<NavigationMenuItem> navigationMenuItems) {
        parentItem.children = navigationMenuItems;
        provider.onNavigationMenuChildrenLoaded(parentItem, navigationMenuItems);
    }

    @Override
    public void navigationDataLoadingFailed(NavigationDataLoader.Request loadRequest, Exception exception) {
    }
}
