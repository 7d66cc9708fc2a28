/*
 * The contract a navigation-bar plugin fulfils for ToolbarManager, which fetches navigation
 * metadata for each request and forwards it here with the activity.
 */
package com.calletro.zapproot.toolbar;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.calletro.plugin_manager.GenericPluginI;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.model.ToolbarNavigationMetaData;

public interface ToolbarPlugin extends GenericPluginI {

    /**
     * ToolbarManager passes the layout's toolbar id and returns this toolbar to its own caller.
     */
    Toolbar configureToolbar(AppCompatActivity activity,
                             ToolbarNavigationMetaData toolbarNavigationMetaData,
                             int id,
                             boolean isTopBar,
                             String backToHomeUrlScheme);

    /**
     * The listener may be null; ToolbarManager calls handleToolbarPlacement on the content
     * configurator right after this returns.
     */
    void createOptionMenu(AppCompatActivity activity,
                          Toolbar toolbar,
                          Menu menu,
                          ToolbarNavigationMetaData toolbarNavigationMetaData,
                          String backToHomeUrlScheme,
                          boolean isTopBarInterface, @Nullable ToolbarItemClickListener toolbarItemClickListener);

    void setTitle(Toolbar toolbar, String title);

    /**
     * ToolbarManager calls this only with a non-null activity, for example after each fragment
     * replace.
     */
    void setActionButton(Activity activity, FragmentManager fragmentManager, RootActivityManager.ContentConfigurator contentConfigurator);

    /**
     * ToolbarManager calls this without checking that its data manager was injected.
     */
    NavigationStyle.State getToolbarState(ToolbarNavigationMetaData toolbarNavigationMetaData);
}
