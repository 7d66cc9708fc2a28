/*
 * Builds one configured BottomBarTab per navigation menu item at construction time, and getTabs
 * exposes the result.
 */
package com.calletro.bottomtabbar;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.calletro.util.StringUtil;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.util.ArrayList;
import java.util.List;

class BottomBarTabFactory {

  private final BottomBarTab.Config tabConfig;
  private final Context context;
  private final XmlResourceParser xmlParser;
  private ArrayList<BottomBarTab> tabs;
  private BottomBarTab currentTab;

  // Creates one tab per navigation menu item.

  BottomBarTabFactory(Context context, BottomBarTab.Config tabConfig, List<NavigationMenuItem> navigationMenuItems) {
    // xmlParser is always null from this constructor; tabs come only from the menu items.
    this.context = context;
    this.tabConfig = tabConfig;
    this.xmlParser = null;
    tabs = new ArrayList<>();

    // A null list leaves tabs empty rather than failing.
    if (navigationMenuItems != null) {
      for (NavigationMenuItem navigationMenuItem : navigationMenuItems) {

        currentTab = createTab();

        // The index and the id are both read before add, so they are zero-based and equal; the
        // third item gets 2 for both.
        currentTab.setIndexInContainer(tabs.size());

        currentTab.setTitle(navigationMenuItem.title);
        currentTab.setId(tabs.size());

        // An icon URL is set only if it is non-empty after trimming, so a value of spaces only
        // leaves the tab without an icon.
        if (StringUtil.isNotEmpty(navigationMenuItem.iconUrl) &&
                StringUtil.isNotEmpty(navigationMenuItem.iconUrl.trim())) {
          currentTab.setIconUrl(navigationMenuItem.iconUrl.trim());

        }

        tabs.add(currentTab);
      }
    }
  }

  /**
   * Create a BottomBarTab.
   *
   * @return the created BottomBarTab.
   */
  private BottomBarTab createTab() {
    BottomBarTab tab = new BottomBarTab(context);
    tab.setConfig(tabConfig);

    return tab;
  }

  //Gets the List of the BottomBarTab.
  List<BottomBarTab> getTabs() {
    // Returns the internal list itself, so callers see and can change the factory's tabs.
    return tabs;
  }
}
