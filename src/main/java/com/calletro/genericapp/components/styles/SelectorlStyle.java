/*
 * Maps each selector layout type name to a layout resource name, read by
 * ComponentStyle.getComponentLayoutId for SELECTOR components.
 */
package com.calletro.genericapp.components.styles;

import java.util.HashMap;

public class SelectorlStyle {

    public enum LayoutType {
        SELECTOR_01,
        SELECTOR_STICKY_01,

    }

    public static HashMap<String, String> layouts = new HashMap<>();

    static {
        layouts.put(LayoutType.SELECTOR_01.name(), "component_selector_01");
        layouts.put(LayoutType.SELECTOR_STICKY_01.name(), "component_sticky_selector_01");

    }
}
