/*
 * Builds the side navigation panel and links menu items to the list widget that shows them.
 * configureContent inflates the panel into a stub and shows or hides the search box. It then picks
 * a list layout by flavor and fills a BaseNavigationList with view holders made from
 * navigationMenuItems. As that list's listener, SideMenu maps row positions onto
 * navigationMenuItems, stores selectedNavigationMenuItem and forwards events to its own Listener.
 * Selection and child updates go through navigationList, which exists only after configureContent,
 * so that call must come first.
 */
package com.calletro.zapproot.internal.navigation.sidemenu;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.CustomEditText;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.navigation.NavigationProvider;
import com.calletro.zapproot.internal.navigation.sidemenu.list.BaseNavigationList;
import com.calletro.zapproot.internal.navigation.sidemenu.list.SideMenuStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SideMenu extends NavigationProvider implements BaseNavigationList.Listener {

    private Listener listener;
    /**
     * Assigned in setupNavigationList, so every method that touches it depends on configureContent
     * having run.
     */
    private BaseNavigationList navigationList;
    private SideMenuConfig config;

    public SideMenu(SideMenuConfig sideMenuConfig, List<NavigationMenuItem> items, Listener listener) {
        this.listener = listener;
        this.config = sideMenuConfig;
        this.navigationMenuItems = items;
    }

    @Override
    public View configureContent(ViewStub stub, boolean isPersonal) {
        stub.setLayoutResource(AppResources.Layout.side_menu);
        View rootView = stub.inflate();

        int sidePadding = getSidePadding();
        rootView.setPadding(sidePadding,0,sidePadding,0);
        rootView.setBackgroundColor(SideMenuStyle.INSTANCE.getBackgroundColor());

        ViewGroup searchBox = (ViewGroup) rootView.findViewById(AppResources.Id.drawer_search_box);
        if (config.searchable) {
            searchBox.setVisibility(View.VISIBLE);
            CustomEditText searchField = (CustomEditText) rootView.findViewById(AppResources.Id.search_text_box);
            // The search field never keeps focus: on gaining it, the event is logged, the listener
            // is told and focus is cleared. The field acts like a button, and a later tap fires
            // again.
            searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        AnalyticsAgentUtil.logEvent("Side Menu: Search Field Clicked");
                        listener.onSearchFocus(SideMenu.this);
                        v.clearFocus();
                    }
                }
            });
        } else if (searchBox != null) {
            searchBox.setVisibility(View.GONE);
        }

        setupNavigationList(rootView, navigationMenuItems);

        return rootView;
    }

    /**
     * Zero when the UI builder root API is on; otherwise the side_menu_side_padding dimension
     * rounded to the nearest int, e.g. 15.6 becomes 16.
     */
    private int getSidePadding() {
        return AppData.isUiBuilderRootApiEnabled() ? 0 :
                Math.round(OSUtil.getDimension("side_menu_side_padding"));
    }

    @Override
    public void selectNavigationMenuItem(NavigationMenuItem item) {

        // Positions the list does not have are ignored instead of being passed on.
        if (hasHolderAt(item.position)) {
            navigationList.selectHolderAt(item.position);
        }
    }

    public void selectHolder(int index) {

        if (hasHolderAt(index)) {
            navigationList.selectHolderAt(index);
        }
    }

    public void selectFirstHolder() {

        if (hasHolderAt(0)) {
            navigationList.selectHolderAt(0);
        }
    }

    /**
     * Checks only the upper bound: with 3 holders, index 2 passes and index 3 fails; an empty list
     * rejects every index.
     */
    private boolean hasHolderAt(int index) {

        int size = navigationList.getHolderSize();
        return (size > 0 && size > index);
    }

    @Override
    public void onNavigationMenuChildrenLoaded(NavigationMenuItem navigationMenuItem, List<NavigationMenuItem> children) {

        // Children go through the same holder building as top-level items, so they get the same
        // icon, title and flag treatment.
        List<NavigationMenuViewHolder> childViewHolders = createViewHolders(children);
        navigationList.updateHolderChildren(navigationMenuItem.position, childViewHolders);
    }

    private void setupNavigationList(View root, List<NavigationMenuItem> items) {

        int layoutResId = AppResources.Layout.simple_navigation_list;

        switch (config.flavor) {

            case DRAG_AND_DROP:
                layoutResId = AppResources.Layout.drag_n_drop_navigation_list;
                break;
            case TWO_LEVEL:
                layoutResId = AppResources.Layout.two_level_navigation_list;
                break;
        }

        ViewStub stub = (ViewStub) root.findViewById(AppResources.Id.navigation_list_stub);
        stub.setLayoutResource(layoutResId);

        List<NavigationMenuViewHolder> navigationMenuViewHolders = createViewHolders(items);
        BaseNavigationList.ListConfig listConfig = new BaseNavigationList.ListConfig();
        listConfig.editable = config.editable;
        listConfig.rightToLeft = config.rightToLeft;

        // The inflated root is cast to BaseNavigationList, so each of the three list layouts must
        // have a view implementing it as its root.
        navigationList = (BaseNavigationList) stub.inflate();
        navigationList.configure(root.getContext(), navigationMenuViewHolders, listConfig, this);
    }

    /**
     * A null list gives an empty result, and a null holder from the listener is replaced by a
     * default one, so the output has one holder per item, in item order.
     */
    private List<NavigationMenuViewHolder> createViewHolders(List<NavigationMenuItem> items) {

        List<NavigationMenuViewHolder> viewHolders = new ArrayList<>();

        if (items != null) {
            for (NavigationMenuItem model : items) {
                NavigationMenuViewHolder viewHolder = listener.getNavigationMenuViewHolder(this, model);

                if (viewHolder == null) {
                    viewHolder = new NavigationMenuViewHolder();
                }

                if (AppData.isUiBuilderRootApiEnabled()) {
                    // The icon comes straight from iconUrl; unlike the other branch, an existing
                    // image holder keeps its own URL.
                    String icon = model.iconUrl;

                    if (viewHolder.defaultImageHolder == null) {
                        viewHolder.defaultImageHolder = new ImageLoader.ImageHolder(icon);
                    }

                    viewHolder.defaultImageHolder.setTitle(model.title);

                    if (!StringUtil.isEmpty(icon)) {
                        // show_icon is set only for a non-empty icon, so items without one never
                        // get the flag.
                        viewHolder.defaultImageHolder.setExtension("show_icon", Boolean.toString(true));
                    }
                    // In the two-level flavor an item is marked expandable when it carries a
                    // non-empty children list.
                    if (config.flavor == Flavor.TWO_LEVEL && model.children != null && !model.children.isEmpty()) {
                        viewHolder.defaultImageHolder.setExtension("is_expandable", Boolean.toString(true));
                    }
                } else {
                    String icon;
                    // Without the UI builder root API, the icon is the menu_icon image of the
                    // item's category, or else of its collection.
                    if (model.isAPCategory()) {
                        icon = model.getCategory().getImage_json("menu_icon");
                    } else {
                        icon = model.getCollection().getImage_json("menu_icon");
                    }

                    if (viewHolder.defaultImageHolder == null) {
                        viewHolder.defaultImageHolder = new ImageLoader.ImageHolder(icon);
                    } else {
                        viewHolder.defaultImageHolder.setUrl(icon);
                    }
                    viewHolder.defaultImageHolder.setTitle(model.title);

                    if (!StringUtil.isEmpty(icon)) {
                        viewHolder.defaultImageHolder.setExtension("show_icon", Boolean.toString(true));
                    }

                    // Here expandability depends on the item being a top-level category, not on
                    // its children.
                    if (config.flavor == Flavor.TWO_LEVEL && model.isAPCategory() && isTopLevelCategory(model.getCategory())) {
                        viewHolder.defaultImageHolder.setExtension("is_expandable", Boolean.toString(true));
                    }

                }

                viewHolders.add(viewHolder);
            }
        }

        return viewHolders;
    }

    /**
     * Stores the item before notifying, so a listener reading selectedNavigationMenuItem during
     * the callback already sees the new one.
     */
    private void onMenuItemSelected(NavigationMenuItem navigationItem) {

        this.selectedNavigationMenuItem = navigationItem;

        listener.onNavigationMenuItemSelected(this, selectedNavigationMenuItem);

        Map<String, String> params = new HashMap<>();
        params.put("Newly Selected Area", selectedNavigationMenuItem.getName());
        AnalyticsAgentUtil.logEvent("Side Menu: Area Switched", params);
    }

    /**
     * When this returns false, the lists still report the row through onHolderSelected and only
     * skip moving the highlight. A URL_SCHEME item is therefore reported as selected without
     * staying highlighted.
     */
    @Override
    public boolean shouldSelectHolderAt(int position) {

        // accept any item which isn't of type "URL_SCHEME"
        return navigationMenuItems.get(position).type != NavigationMenuItem.Type.URL_SCHEME;
    }

    @Override
    public void onHolderSelected(int position) {

        // The position indexes navigationMenuItems directly, so it must be a holder index; the
        // drag-and-drop list converts its row positions before calling.
        NavigationMenuItem navigationMenuItem = navigationMenuItems.get(position);
        onMenuItemSelected(navigationMenuItem);
    }

    @Override
    public void onChildHolderSelected(int parentPosition, int childPosition) {

        NavigationMenuItem navigationMenuItem = navigationMenuItems.get(parentPosition);

        if (navigationMenuItem.children != null) {
            navigationMenuItem = navigationMenuItem.children.get(childPosition);
            onMenuItemSelected(navigationMenuItem);
        }
    }

    @Override
    public void loadChildrenForHolder(int position) {

        // With the UI builder root API on, children already sit in the item and become holders at
        // once. Otherwise the listener is asked to load them, and onNavigationMenuChildrenLoaded
        // is the entry that turns loaded children into holders for this list.
        if (AppData.isUiBuilderRootApiEnabled()
                && navigationMenuItems != null && !navigationMenuItems.isEmpty()) {

            List<NavigationMenuViewHolder> childrenViewHolders =
                    createViewHolders(navigationMenuItems.get(position).children);

            navigationList.updateHolderChildren(position, childrenViewHolders);

        } else {
            listener.loadChildNavigationMenuItems(this, navigationMenuItems.get(position));
        }
    }

    /**
     * True only when the category's nature has the same constant name as
     * APCategory.Natures.TopLevel.
     */
    private static boolean isTopLevelCategory(APCategory category) {

        return APCategory.Natures.TopLevel.name().equals(category.getNature().name());
    }


    /**
     * flavor picks the list layout and searchable shows the search box; editable and rightToLeft
     * are handed to the list.
     */
    public static class SideMenuConfig {
        public Flavor flavor;
        public boolean editable;
        public boolean searchable;
        public boolean rightToLeft;
        public String title;
    }

    public enum Flavor {

        SIMPLE,
        TWO_LEVEL,
        DRAG_AND_DROP;

        /**
         * Any string that is not an exact, case-sensitive constant name falls back to SIMPLE.
         * TWO_LEVEL parses, while two_level and null both give SIMPLE, since valueOf throws for
         * them and the catch takes any Exception.
         */
        public static Flavor tryParse(String flavor) {

            Flavor result;

            try {
                result = Flavor.valueOf(flavor);
            } catch (Exception e) {
                result = SIMPLE;
            }

            return result;
        }
    }

    /**
     * Adds the search focus callback; SideMenu calls it each time the search field gains focus.
     */
    public interface Listener extends NavigationProvider.Listener {
        void onSearchFocus(SideMenu sideMenu);
    }
}
