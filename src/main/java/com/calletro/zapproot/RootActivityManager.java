/*
 * Base for the object that drives the root activity: subclasses take configuration, preload
 * content and hand out a ContentConfigurator that manages the menu, toolbar, back press and
 * fragments for one activity. Navigation data comes in through setNavigationDataLoader and
 * setNavigationDataManager. The selected menu item survives recreation through saveState and
 * restoreNavigationDataState, which share one Bundle key, and results flow back through the
 * PreloadListener and NavigationListener callbacks.
 */
package com.calletro.zapproot;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.helpers.NavigationDataLoadingSynchronizer;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class RootActivityManager {

    // region [Constants]

    // region [Public]

    public interface DataTags {
        /**
         * Bundle key shared by saveState and restoreNavigationDataState; both must use the same
         * key for the selected item to come back.
         */
        String MENU_SELECTED_ITEM_TAG = "MENU_SELECTED_ITEM_TAG";
    }
    /**
     * Receives the outcome of preloadContent: either readiness or the exception that stopped it.
     */
    public interface PreloadListener {
        void onPreloadReady();

        void handleException(Exception e);
    }
    /**
     * Lets a configurator finish the activity, report a menu selection, learn which container id
     * holds fragments and get the view holder for a given item.
     */
    public interface NavigationListener {
        void finishActivity();

        void handleNavigationMenuItemSelection(NavigationMenuItem navigationMenuItem);

        int getFragmentContainerID();

        NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationMenuItem navigationMenuItem);
    }

    // endregion

    // endregion

    // region [Internal classes]

    public abstract class ContentConfigurator {

        // region [Protected attributes]

        protected NavigationListener navigationListener = null;
        /**
         * Held weakly so the configurator does not keep a finished activity reachable; get() can
         * return null once the activity has been collected.
         */
        protected WeakReference<Activity> activityWeakReference = null;

        // endregion

        // region [Constructor]

        public ContentConfigurator(Activity context, NavigationListener navigationListener) {
            this.navigationListener = navigationListener;
            this.activityWeakReference = new WeakReference<>(context);
        }

        // endregion

        // region [Methods]

        public abstract void closeMenu();

        public abstract void openMenu();

        public abstract boolean isMenuOpen();

        public abstract int getContentViewResourceId();

        public abstract void handleToolbarPlacement(Activity context, String toolbarPlacement);

        /**
         * Empty by default, so subclasses override it only if they react to configuration changes.
         */
        public void onConfigurationChanged(Activity context, boolean hasWideScreen, Configuration configuration) { }

        public abstract boolean hasToggleableMenu();

        public abstract void handleBackPress(String zappAppPath);

        /**
         * Empty by default, like onConfigurationChanged.
         */
        public void onActivityStart(Activity context, boolean isInMultiWindowMode) { }

        public abstract void addFragment(Fragment fragment, int containerId, boolean addToBackStack, boolean navigateImmediately, NavigationMenuItem.Type type);

        public abstract void configureContent(Activity context, boolean hasWideScreen, FragmentManager fragmentManager, LayoutInflater layoutInflater, View contentContainer, NavigationMenuItem.Type type, String zappAppPath);

        // endregion
    }

    // endregion

    // region [Methods]

    public abstract void setConfiguration(Map<String, String> configuration);

    public abstract void preloadContent(PreloadListener preloadListener);

    /**
     * ContentConfigurator is an inner, non-static class, so each instance is tied to this manager
     * and can read its protected navigation fields.
     */
    public abstract ContentConfigurator getContentConfigurator(Activity context, NavigationListener navigationListener);

    /**
     * savedInstanceState must be non-null; when the key is absent, currentNavigationMenuItem keeps
     * whatever value it already had.
     */
    public void restoreNavigationDataState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(DataTags.MENU_SELECTED_ITEM_TAG)) {
            this.currentNavigationMenuItem = (NavigationMenuItem) savedInstanceState.get(DataTags.MENU_SELECTED_ITEM_TAG);
        }
    }

    /**
     * Keeps the current item after saving it, so a later save writes it again.
     */
    public void saveState(Bundle outState) {
        // Nothing is written when no item is selected, so a later restore leaves the field as it
        // was.
        if (this.currentNavigationMenuItem != null) {
            outState.putParcelable(DataTags.MENU_SELECTED_ITEM_TAG, currentNavigationMenuItem);
        }
    }

    /**
     * The base always answers false; subclasses may override it.
     */
    public boolean shouldForceInFragmentNavigation() {
        return false;
    }

    public void setNavigationDataLoader(NavigationDataLoader mNavigationDataLoader) {
        this.navigationDataLoader = mNavigationDataLoader;
    }

    public void setNavigationDataManager(NavigationDataManager mNavigationDataManager) {
        this.navigationDataManager = mNavigationDataManager;
    }
    // endregion

    // region [Protected attributes]

    protected NavigationDataLoader navigationDataLoader = null;
    /**
     * The loader and manager are assigned only through the setters above.
     */
    protected NavigationDataManager navigationDataManager = null;
    protected NavigationDataLoadingSynchronizer navigationDataLoadingSynchronizer = null;
    protected PreloadListener preloadListener = null;
    /**
     * The value saveState writes and restoreNavigationDataState reads back under
     * MENU_SELECTED_ITEM_TAG.
     */
    protected NavigationMenuItem currentNavigationMenuItem = null;

    // endregion
}
