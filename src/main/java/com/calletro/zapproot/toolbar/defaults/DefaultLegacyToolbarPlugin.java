/*
 * Reads on/off flags and a layout style from the plugin's configuration, then uses them to build
 * and drive a legacy app toolbar. configureToolbar picks a layout, inflates it into a ViewStub and
 * installs it as the support action bar. setTitle writes the title into that layout,
 * createOptionMenu fills the action menu with image buttons, and setActionButton shows a drawer
 * toggle or a back arrow. Button icons are loaded asynchronously and kept in a per-instance cache
 * keyed by URL. setPluginModel should run first: until then every flag is false and the layout
 * style is null, which behaves like left-aligned.
 */
package com.calletro.zapproot.toolbar.defaults;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.loader.image.ReactiveImageLoader;
import com.calletro.plugin_manager.Plugin;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.model.ToolbarNavigationMetaData;
import com.calletro.zapproot.toolbar.LegacyToolbarPlugin;
import com.calletro.zapproot.toolbar.ToolbarItemClickListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultLegacyToolbarPlugin implements LegacyToolbarPlugin {

    private static final String LOG_TAG = DefaultLegacyToolbarPlugin.class.getSimpleName();

    /**
     * Holds soft references, so the garbage collector may clear an icon under memory pressure. The
     * map is created lazily by cacheDrawable and stays null until the first icon is stored.
     */
    private Map<String, SoftReference<Drawable>> drawableCache;
    private boolean hideToolbar;
    private boolean filterLinksForInnerScreens;
    private boolean hideTitle;
    /**
     * Every check compares this only with "center_aligned", so the null value before configuration
     * takes the same path as "left_aligned".
     */
    private String layoutStyle;

    /**
     * The centered style uses one layout for every screen; otherwise the screen kind decides, e.g.
     * "left_aligned" with isMainScreen false gives legacy_toolbar_inner_screen.
     */
    private int resolveToolbarStyle(boolean isMainScreen) {
        if ("center_aligned".equals(layoutStyle)) {
            return AppResources.Layout.legacy_toolbar_center_aligned_style;
        } else {
            return isMainScreen ? AppResources.Layout.legacy_toolbar_main_screen : AppResources.Layout.legacy_toolbar_inner_screen;
        }
    }

    @Override
    public String getLegacyPrimaryCollectionUiTag() {
        return resolvePrimaryCollectionTag();
    }

    @Override
    public String getLegacySecondaryCollectionUiTag() {
        return resolveSecondaryCollectionTag();
    }

    @Override
    public NavigationStyle.State getToolbarState(ToolbarNavigationMetaData navigationMetaData) {
        // The metadata argument plays no part; only the hide_toolbar flag decides between HIDDEN
        // and ON_TOP.
        return hideToolbar ? NavigationStyle.State.HIDDEN : NavigationStyle.State.ON_TOP;
    }

    @Override
    public void setTitle(Toolbar toolbar, String title) {
        if ("center_aligned".equals(layoutStyle)) {
            updateCenteredTitle(toolbar, title);
        } else {
            final TextView textView = (TextView) toolbar.findViewById(AppResources.Id.title);
            if (!hideTitle && textView != null) {
                // The text is posted to the main looper, so callers on any thread are accepted,
                // but the title changes only after this method returns.
                new Handler(Looper.getMainLooper()).post(() -> textView.setText(title));
            }
        }
    }

    private void updateCenteredTitle(Toolbar toolbar, String title) {
        TextView toolbarTitle = (TextView) toolbar.findViewById(AppResources.Id.title);
        View toolbarIcon = toolbar.findViewById(AppResources.Id.top_bar_icon);

        // Both views are hidden first so that at most one of them ends up visible. With hide_title
        // "1", title "News" and an icon present, the icon is shown and the title text is left
        // unchanged.
        if (toolbarTitle != null) toolbarTitle.setVisibility(View.GONE);
        if (toolbarIcon != null) toolbarIcon.setVisibility(View.GONE);

        if (toolbarTitle != null && StringUtil.isNotEmpty(title)) {
            if (toolbarIcon != null && hideTitle) {
                toolbarIcon.setVisibility(View.VISIBLE);
            } else {
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbarTitle.setText(title);
            }
        } else if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void createOptionMenu(AppCompatActivity activity, Toolbar toolbar, Menu menu, ToolbarNavigationMetaData navigationMetaData, String navbarCollectionSlug, boolean isMainScreen, ToolbarItemClickListener toolbarItemClickListener) {
        // The menu view is looked up in the activity, not in the toolbar argument; if it is
        // absent, no buttons are added.
        ActionMenuView actionMenuView = (ActionMenuView) activity.findViewById(AppResources.Id.action_menu_view);

        if (actionMenuView != null) {
            List<NavigationMenuViewHolder> actionButtons = navigationMetaData.getPrimaryItems();

            // Link items are removed only on inner screens and only when
            // filter_out_links_for_inner_screens is "1".
            if (filterLinksForInnerScreens && !isMainScreen) {
                actionButtons = filterLinkItems(actionButtons);
            }

            addMenuItems(activity, actionMenuView.getMenu(), actionButtons, toolbarItemClickListener);
        }
    }

    private List<NavigationMenuViewHolder> filterLinkItems(List<NavigationMenuViewHolder> items) {
        List<NavigationMenuViewHolder> filteredItems = new ArrayList<>();
        if (items != null) {
            for (NavigationMenuViewHolder item : items) {
                // Skips an item without a navigation item and keeps checking the items after it.
                if(item.navigationMenuItem == null){
                    continue;
                }
                // An item is dropped only when it is an AP category whose category is a link;
                // every other item is kept.
                if(!item.navigationMenuItem.isAPCategory() || !item.navigationMenuItem.getCategory().isLink()){
                    filteredItems.add(item);
                }
            }
        }

        // A fresh list is always returned, and it is empty when the input is null.
        return filteredItems;
    }


    @Override
    public void setActionButton(Activity activity, FragmentManager fragmentManager, RootActivityManager.ContentConfigurator contentConfigurator) {
        View container = activity.findViewById(AppResources.Id.action_icon_container);
        if (container == null) {
            Log.d(LOG_TAG, "could not set the menu icon - container view is null");
            return;
        }

        final ImageView topBarIcon = (ImageView) container.findViewById(AppResources.Id.action_icon);
        if (topBarIcon == null) {
            Log.d(LOG_TAG, "could not set the menu icon - image view is null");
            return;
        }

        // Running pending transactions inside the posted task brings the back stack count up to
        // date before the root check reads it.
        new Handler(Looper.getMainLooper()).post(() -> {
            fragmentManager.executePendingTransactions();
            if (isRootScreen(activity, fragmentManager)) {
                setDrawerToggle(contentConfigurator, container, topBarIcon);
            } else {
                setBackArrow(activity, container, topBarIcon);
            }
        });
    }

    private boolean isRootScreen(Activity activity, FragmentManager fragmentManager) {
        String activityName = activity.getClass().getSimpleName();
        // The check uses the simple class name, so a subclass with a different name is never
        // treated as the root, even with an empty back stack.
        return "GenericMainFragmentActivity".equals(activityName) && fragmentManager.getBackStackEntryCount() == 0;
    }

    private void setBackArrow(Activity activity, View container, ImageView topBarIcon) {
        container.setVisibility(View.VISIBLE);
        topBarIcon.setImageResource(AppResources.DrawableRes.up_arrow_selector);
        container.setOnClickListener((v) -> activity.onBackPressed());
    }

    /**
     * Without a toggleable menu, the container's visibility and click listener are left as they
     * were.
     */
    private void setDrawerToggle(RootActivityManager.ContentConfigurator contentConfigurator, View container, ImageView topBarIcon) {
        if (contentConfigurator.hasToggleableMenu()) {
            container.setVisibility(View.VISIBLE);
            topBarIcon.setImageResource(AppResources.DrawableRes.top_bar_drawer_toggle);

            container.setOnClickListener(v -> {
                if (contentConfigurator.isMenuOpen()) {
                    contentConfigurator.closeMenu();
                } else {
                    contentConfigurator.openMenu();
                }
            });
        }
    }

    @Override
    public Toolbar configureToolbar(AppCompatActivity activity, ToolbarNavigationMetaData navigationMetaData, int toolbarStubResId, boolean isMainScreen, String navbarCollectionSlug) {
        Toolbar toolbar = null;

        int layoutId = resolveToolbarStyle(isMainScreen);
        // A zero layout id skips inflation, and the method then returns null.
        if (layoutId != 0) {
            ViewStub actionBarStub = (ViewStub) activity.findViewById(toolbarStubResId);
            actionBarStub.setLayoutResource(layoutId);
            toolbar = (Toolbar) actionBarStub.inflate();
            activity.setSupportActionBar(toolbar);
            // The action bar's own title is turned off because setTitle writes into the layout's
            // title view instead.
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        return toolbar;
    }

    protected void addMenuItems(final Activity activity, Menu menu, List<NavigationMenuViewHolder> actionButtons, ToolbarItemClickListener toolbarItemClickListener) {
        int size = actionButtons.size();
        // Items are added in reverse order
        for (int i = 0; i < size; i++) {
            // For three buttons, i = 0, 1, 2 reads indexes 2, 1, 0.
            final NavigationMenuViewHolder buttonModel = actionButtons.get(size - 1 - i);
            // A button without a navigation item is skipped. The remaining buttons are still
            // added.
            if(buttonModel.navigationMenuItem == null){
                continue;
            }

            // Every item shares group, id and order 0, so buttons are told apart only by the click
            // listeners on their action views.
            MenuItem item = menu.add(0, 0, 0, null);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            final String imageUrl = buttonModel.defaultImageHolder.getUrl();
            Drawable cachedDrawable = getCachedDrawable(imageUrl);

            // A cache hit binds the item at once; otherwise the item stays without an action view
            // until the loader emits.
            if (cachedDrawable != null) {
                bindMenuItem(activity, item, buttonModel, cachedDrawable, toolbarItemClickListener);
                continue;
            }

            new ReactiveImageLoader().getDrawable(imageUrl, activity)
                    .onErrorReturn((e) -> {
                        Log.d(LOG_TAG, "failed to load menu button image: " + imageUrl);
                        return activity.getResources().getDrawable(AppResources.DrawableRes.icon_default_button);
                    })
                    .subscribe((loadedDrawable) -> {
                        bindMenuItem(activity, item, buttonModel, loadedDrawable, toolbarItemClickListener);
                        // Caching happens after binding; cacheDrawable keeps any entry whose
                        // drawable is still live.
                        cacheDrawable(imageUrl, loadedDrawable);
                    });
        }
    }

    private void bindMenuItem(final Activity activity, MenuItem item, final NavigationMenuViewHolder buttonModel, final Drawable drawable, final ToolbarItemClickListener toolbarItemClickListener) {
        View customView = null;
        if (buttonModel.customViewFactory != null) {
            customView = buttonModel.customViewFactory.getCustomView(activity);
        }

        if(customView == null){
            customView = LayoutInflater.from(activity).inflate(AppResources.Layout.navbar_button, null);
        }

        // The visibility the view had before attaching is put back, so a custom view that starts
        // hidden stays hidden.
        int visibility = customView.getVisibility();
        item.setActionView(customView);
        customView.setVisibility(visibility);

        setMenuItemViewSizeAndPadding(activity, customView);

        // Chromecast buttons and views that are not ImageViews receive no icon, no click listener
        // and no analytics.
        if(!NavigationMenuItem.Type.CHROMECAST.equals(buttonModel.navigationMenuItem.type) &&
           customView instanceof ImageView) {
            ((ImageView) customView).setImageDrawable(drawable);
            item.getActionView().setOnClickListener((v) -> {
                toolbarItemClickListener.onItemClick(buttonModel.navigationMenuItem);
                sendButtonAnalytics(buttonModel.navigationMenuItem);
            });

            // Animated icons such as animated vector drawables start playing as soon as they are
            // bound.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }

    protected void setMenuItemViewSizeAndPadding(Context context, View actionButton) {
        int width = context.getResources().getDimensionPixelSize(AppResources.Dimen.top_bar_height);
        int imageSize = context.getResources().getDimensionPixelSize(AppResources.Dimen.top_bar_button_image_height);
        // The button is a square as wide as the top bar, with the image centered. For example, a
        // width of 56 px and an image of 24 px give 16 px of padding on each side.
        int padding = (width - imageSize) / 2;

        actionButton.setLayoutParams(new ActionMenuView.LayoutParams(width, width));
        actionButton.setPadding(padding, padding, padding, padding);
    }

    private Drawable getCachedDrawable(String url) {
        if(drawableCache == null || StringUtil.isEmpty(url)) {
            return null;
        }

        // A missing key or a null reference gives null, and a reference the collector has cleared
        // also gives null through get().
        if (!drawableCache.containsKey(url) || drawableCache.get(url) == null) {
            return null;
        }

        return drawableCache.get(url).get();
    }

    private void cacheDrawable(String url, Drawable drawable) {
        if (StringUtil.isEmpty(url)) {
            return;
        }

        if (drawableCache == null) {
            drawableCache = new HashMap<>();
        }

        // A live entry is kept, while an entry whose drawable was cleared is replaced.
        if (drawableCache.containsKey(url) && drawableCache.get(url) != null && drawableCache.get(url).get() != null) {
            return;
        }

        drawableCache.put(url, new SoftReference<>(drawable));
    }

    @Override
    public void setPluginModel(Plugin plugin) {
        // A null plugin or configuration leaves the current flags and layout style unchanged.
        if (plugin != null && plugin.configuration != null) {
            readConfiguration(plugin.configuration);
        }
    }

    private void readConfiguration(Map<String, String> configurationData) {
        hideToolbar = readFlag("hide_toolbar", configurationData);
        filterLinksForInnerScreens = readFlag("filter_out_links_for_inner_screens", configurationData);
        hideTitle = readFlag("hide_title", configurationData);
        // A missing key or any other value gives "left_aligned".
        layoutStyle = "center_aligned".equals(configurationData.get("layout_style")) ? "center_aligned" : "left_aligned";
    }

    private boolean readFlag(String flag, Map<String, String> configurationMap) {
        // Only the exact string "1" turns a flag on; "true", "0" or a missing key all read as off.
        return "1".equals(configurationMap.get(flag));
    }

    protected void sendButtonAnalytics(NavigationMenuItem item) {
        String key = null;
        // Only LIVE and SEARCH buttons produce an analytics event; other types leave the key null
        // and log nothing.
        switch (item.type) {
            case LIVE:
                key = "Toolbar: Live Icon Clicked";
                break;
            case SEARCH:
                key = "Toolbar: Search Field Clicked";
                break;
        }

        if (key != null) {
            AnalyticsAgentUtil.logEvent(key);
        }
    }

    /**
     * Returns the property name, not its value. The Android-specific key wins when it is
     * non-empty, then the generic key; null comes back when both are empty.
     */
    private String resolvePrimaryCollectionTag() {
        if (StringUtil.isEmpty(AppData.getProperty("navbar_collection_android"))) {
            if (!StringUtil.isEmpty(AppData.getProperty("navbar_collection"))) {
                return "navbar_collection";
            }
        } else {
            return "navbar_collection_android";
        }

        return null;
    }

    /**
     * Uses the same order as the primary tag, with the left navbar keys.
     */
    private String resolveSecondaryCollectionTag() {
        if (StringUtil.isEmpty(AppData.getProperty("left_navbar_collection_android"))) {
            if (!StringUtil.isEmpty(AppData.getProperty("left_navbar_collection"))) {
                return "left_navbar_collection";
            }
        } else {
            return "left_navbar_collection_android";
        }

        return null;
    }

}
