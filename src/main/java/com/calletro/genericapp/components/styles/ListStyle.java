/*
 * Maps each list layout type name to a layout resource name, read by
 * ComponentStyle.getComponentLayoutId for both LIST and RECYCLER_VIEW components.
 */
package com.calletro.genericapp.components.styles;

import java.util.HashMap;

public class ListStyle {

    public enum LayoutType {
        LIST_01,
        LIST_02,
        LIST_03
    }

    public static HashMap<String, String> layouts = new HashMap<>();

    static {
        layouts.put(LayoutType.LIST_01.name(), "component_list_default");
        layouts.put(LayoutType.LIST_02.name(), "component_list_default_02");
        layouts.put(LayoutType.LIST_03.name(), "component_list_default_03");
    }

}
