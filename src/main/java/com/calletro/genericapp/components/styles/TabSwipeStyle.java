/*
 * Maps each tab swipe layout type name to a layout resource name, read by
 * ComponentStyle.getComponentLayoutId for TAB_SWIPE components.
 */
package com.calletro.genericapp.components.styles;

import java.util.HashMap;

public class TabSwipeStyle {

    public enum LayoutType {
        TAB_SWIPE_01,
        TAB_SWIPE_02,
        TAB_SWIPE_03
    }

    public static HashMap<String, String> layouts = new HashMap<>();

    static {
        layouts.put(LayoutType.TAB_SWIPE_01.name(), "component_tab_swipe_01");
        layouts.put(LayoutType.TAB_SWIPE_02.name(), "component_tab_swipe_02");
        layouts.put(LayoutType.TAB_SWIPE_03.name(), "component_tab_swipe_03");
    }
}
