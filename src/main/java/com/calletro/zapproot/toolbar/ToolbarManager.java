/*
 * A process-wide singleton that sits between activities and the toolbar plugin. The plugin is
 * resolved on first use: an initiated NAV_BAR plugin from PluginManager if one implements
 * ToolbarPlugin, otherwise a default picked by an AppData flag. The result is then cached for the
 * life of the process. Most toolbar operations also need a NavigationDataManager injected through
 * setNavigationDataManager. Without it, configureToolBar returns null, onCreateOptionsMenuDelegate
 * returns false and preloadLegacyData reports an error, while getToolbarState uses the manager
 * directly. Each call fetches fresh ToolbarNavigationMetaData for the activity and back-to-home
 * scheme and hands it to the plugin.
 */
package com.calletro.zapproot.toolbar;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;

import com.calletro.listeners.results.SuccessListener;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.util.AppData;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.NavigationDataManager;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.model.ToolbarNavigationMetaData;
import com.calletro.zapproot.toolbar.defaults.DefaultLegacyToolbarPlugin;
import com.calletro.zapproot.toolbar.defaults.DefaultToolbarPlugin;

public class ToolbarManager {

    private static final String TAG = "ToolbarManager";

    private static ToolbarManager instance;
    private NavigationDataManager navigationDataManager;
    /**
     * Once set it is never reset, so legacy or not is fixed after the first getPlugin call.
     */
    private ToolbarPlugin plugin;

    private ToolbarManager() {

    }

    /**
     * The second check inside the lock stops a thread that waited on the lock from creating
     * another instance.
     */
    public static ToolbarManager getInstance() {
        if (instance == null) {
            synchronized (ToolbarManager.class) {
                if (instance == null) {
                    instance = new ToolbarManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier manager; the data-dependent methods read this field at call time.
     */
    public void setNavigationDataManager(

            NavigationDataManager navigationDataManager) {

        this.navigationDataManager = navigationDataManager;
    }

    public ToolbarPlugin getPlugin() {
        if (plugin == null) {
            // A null result covers both no registered plugin and a lookup that threw.
            plugin = loadInitiatedPlugin(); // try to load a plugin
            if (plugin == null) { // no plugin was found so use a default plugin
                plugin = createDefaultPlugin();
            }
        }
        return plugin;
    }

    /**
     * Checks if the current toolbar plugin is a legacy implementation.
     *
     * @return {@code true} if the current plugin is a legacy implementation, {@code false} otherwise.
     */
    public boolean isLegacy() {
        // Calling this resolves and caches the plugin if that has not happened yet.
        return getPlugin() instanceof LegacyToolbarPlugin;
    }

    /**
     * Configures the activity's toolbar through the current toolbar plugin.
     *
     * @return the configured toolbar, or {@code null} if no navigation data manager was injected.
     */
    @Nullable
    public Toolbar configureToolBar(
            AppCompatActivity activity,
            boolean isTopBar,
            String backToHomeUrlScheme) {
        if (navigationDataManager == null) {
            Log.d(TAG, "data manger not injected!");
            return null;
        }

        // Fetched on every call rather than cached.
        ToolbarNavigationMetaData toolbarNavigationMetaData = navigationDataManager
                .getToolbarNavigationMetaData(activity, backToHomeUrlScheme);

        ToolbarPlugin toolbarPlugin = getPlugin();

        // The plugin is given the layout's toolbar id to find the view.
        return toolbarPlugin.configureToolbar(
                activity,
                toolbarNavigationMetaData,
                AppResources.Id.toolbar,
                isTopBar,
                backToHomeUrlScheme
        );
    }

    /**
     * Creates the toolbar's option menu through the current toolbar plugin.
     *
     * @return {@code false} if no navigation data manager was injected, {@code true} otherwise.
     */
    public boolean onCreateOptionsMenuDelegate(Toolbar toolbar, Menu menu,
                                               AppCompatActivity activity, String backToHomeUrlScheme, boolean isTopBarInterface, RootActivityManager.ContentConfigurator contentConfigurator, @Nullable ToolbarItemClickListener toolbarItemClickListener) {
        // Stays false only when no data manager was injected.
        boolean ret = false;

        if (navigationDataManager == null) {
            Log.d(TAG, "Failed to create toolbar: data manager not injected!");
        } else {
            getPlugin().createOptionMenu(activity,
                    toolbar,
                    menu,
                    navigationDataManager.getToolbarNavigationMetaData(activity, backToHomeUrlScheme),
                    backToHomeUrlScheme,
                    isTopBarInterface, toolbarItemClickListener);

            // Runs after the plugin has filled the menu, so the configurator sees the finished
            // toolbar.
            contentConfigurator.handleToolbarPlacement(activity, backToHomeUrlScheme);
            ret = true;
        }

        return ret;
    }

    /**
     * Set the title to the toolbar.
     *
     * @param toolbar {@link Toolbar} - The toolbar that the setTitle refers to.
     * @param title   {@link String} - The string that will be passed to be the title.
     */
    public void setTitle(Toolbar toolbar, String title) {
        // Needs no data manager, so it works before injection.
        getPlugin().setTitle(toolbar, title);
    }

    public void setActionButton(Activity activity, FragmentManager fragmentManager, RootActivityManager.ContentConfigurator contentConfigurator) {
        // Callers may pass the result of a cleared weak reference, as addFragment does.
        if (activity == null) {
            Log.d(TAG, "could not set the menu icon - activity is null");
            return;
        }

        getPlugin().setActionButton(activity, fragmentManager, contentConfigurator);
    }

    public void preloadLegacyData(Context context, NavigationDataLoader navigationDataLoader, SuccessListener resultListener) {
        if (navigationDataManager == null) {
            // The error goes to the listener synchronously instead of being thrown.
            resultListener.onError(new Exception("data manger not injected"));
            return;
        }

        navigationDataManager.preloadLegacyToolBarData(context, navigationDataLoader, resultListener);
    }

    public NavigationStyle.State getToolbarState (Activity activity, String backToHomeUrlScheme){
        // The data manager must be injected first; this method does not check it.
        ToolbarNavigationMetaData toolbarNavigationMetaData =
                navigationDataManager.getToolbarNavigationMetaData(activity, backToHomeUrlScheme);
        ToolbarPlugin toolbarPlugin = getPlugin();
        return toolbarPlugin.getToolbarState(toolbarNavigationMetaData);
    }

    public void hideToolbar(Activity activity) {
        // Only an AppCompatActivity with a support action bar is affected; anything else is left
        // as is.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

            if (appCompatActivity.getSupportActionBar() != null)
                appCompatActivity.getSupportActionBar().hide();
        }
    }

    public  void showToolbar(Activity activity){
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

            if (appCompatActivity.getSupportActionBar() != null)
                appCompatActivity.getSupportActionBar().show();
        }
    }

    private ToolbarPlugin createDefaultPlugin() {
        ToolbarPlugin plugin;

        // The flag chooses the non-legacy default; otherwise the legacy default is used.
        if (AppData.isUiBuilderNavBarApiUsed()) {
            plugin = new DefaultToolbarPlugin();
        } else {
            plugin = new DefaultLegacyToolbarPlugin();
        }

        return plugin;
    }

    private ToolbarPlugin loadInitiatedPlugin() {
        ToolbarPlugin toolbarPlugin = null;
        try {
            PluginManager.InitiatedPlugin pluginItem = PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.NAV_BAR);

            // An initiated plugin of another type is ignored, so the default is used.
            if (pluginItem != null && pluginItem.instance instanceof ToolbarPlugin) {
                toolbarPlugin = (ToolbarPlugin) pluginItem.instance;

                toolbarPlugin.setPluginModel(pluginItem.plugin);
            }

        } catch (Exception e) {
            // Lookup errors are logged at debug level only; the caller then falls back to a
            // default.
            Log.d(TAG, "error initializing the toolbar plugin", e);
        }
        return toolbarPlugin;
    }
}
