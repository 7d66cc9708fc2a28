/*
 * Maps each composite-list layout type name to a layout resource name.
 * ComponentStyle.getComponentLayoutId reads this table for both COMPOSITE_COMPONENT_LIST and
 * DYNAMIC_COMPONENT_LIST components, so the two types share these names.
 */
package com.calletro.genericapp.components.styles;

import java.util.HashMap;

public class CompositeComponentStyle {

    /**
     * Keys are enum constant names, so a lookup must use the exact constant name;
     * COMPOSITE_LIST_01, for example, maps to the plain "component_composite_list_default" layout.
     */
    public static HashMap<String, String> layouts = new HashMap<>();

    public enum LayoutType {
        COMPOSITE_LIST_01,
        COMPOSITE_LIST_02,
        COMPOSITE_LIST_03,
        COMPOSITE_LIST_04,
        COMPOSITE_LIST_HORIZONTAL_01,
        COMPOSITE_LIST_HORIZONTAL_02,
        COMPOSITE_LIST_HORIZONTAL_03,
        COMPOSITE_LIST_HORIZONTAL_04,
        COMPOSITE_LIST_HORIZONTAL_05
    }


    static {
        layouts.put(LayoutType.COMPOSITE_LIST_01.name(), "component_composite_list_default");
        layouts.put(LayoutType.COMPOSITE_LIST_02.name(), "component_composite_list_default_2");
        layouts.put(LayoutType.COMPOSITE_LIST_03.name(), "component_composite_list_default_3");
        layouts.put(LayoutType.COMPOSITE_LIST_04.name(), "component_composite_list_default_4");
        layouts.put(LayoutType.COMPOSITE_LIST_HORIZONTAL_01.name(), "component_composite_list_horizontal_default");
        layouts.put(LayoutType.COMPOSITE_LIST_HORIZONTAL_02.name(), "component_composite_list_horizontal_02");
        layouts.put(LayoutType.COMPOSITE_LIST_HORIZONTAL_03.name(), "component_composite_list_horizontal_03");
        layouts.put(LayoutType.COMPOSITE_LIST_HORIZONTAL_04.name(), "component_composite_list_horizontal_04");
        layouts.put(LayoutType.COMPOSITE_LIST_HORIZONTAL_05.name(), "component_composite_list_horizontal_05");
    }
}
