/*
 * Maps each tab selector layout type name to a layout resource name.
 * ComponentStyle.getComponentLayoutId reads this table for TAB_SELECTOR components.
 */
package com.calletro.genericapp.components.styles;

import java.util.HashMap;

public class TabSelectorStyle {

    public enum LayoutType {
        SELECTOR_01_TAB,
        TAB_SELECTOR_STICKY_01,
        TAB_SELECTOR_STICKY_02,
        TAB_SELECTOR_STICKY_03,
        TAB_SELECTOR_STICKY_04,
        TAB_SELECTOR_STICKY_DYNAMIC_HORIZONTAL
    }

    /**
     * Filled once by the static block below; keys are enum constant names, so a name that matches
     * no constant, such as a lower-case spelling, finds no entry.
     */
    public static HashMap<String, String> layouts = new HashMap<>();

    static {
        layouts.put(LayoutType.SELECTOR_01_TAB.name(), "component_selector_tab_01");
        layouts.put(LayoutType.TAB_SELECTOR_STICKY_01.name(), "component_sticky_tab_selector_01");
        layouts.put(LayoutType.TAB_SELECTOR_STICKY_02.name(), "component_sticky_tab_selector_02");
        layouts.put(LayoutType.TAB_SELECTOR_STICKY_03.name(), "component_sticky_tab_selector_03");
        layouts.put(LayoutType.TAB_SELECTOR_STICKY_04.name(), "component_sticky_tab_selector_04");
        layouts.put(LayoutType.TAB_SELECTOR_STICKY_DYNAMIC_HORIZONTAL.name(), "component_sticky_tab_selector_dynamic_horizontal");
    }
}
