/*
 * Maps each double-column layout type name to a layout resource name, read by
 * ComponentStyle.getComponentLayoutId for DOUBLE_COLUMN components.
 */
package com.calletro.genericapp.components.styles;

import java.util.HashMap;

public class DoubleColumnStyle {

    public enum LayoutType {
        DOUBLE_COLUMN_01,
        DOUBLE_COLUMN_02
    }

    public static HashMap<String, String> layouts = new HashMap<>();

    static {
        layouts.put(LayoutType.DOUBLE_COLUMN_01.name(), "component_double_column_01");
        layouts.put(LayoutType.DOUBLE_COLUMN_02.name(), "component_double_column_02");
    }

}
