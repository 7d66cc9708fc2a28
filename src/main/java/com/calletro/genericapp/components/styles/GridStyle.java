/*
 * Maps each grid layout type name to a layout resource name, read by
 * ComponentStyle.getComponentLayoutId for GRID components.
 */
package com.calletro.genericapp.components.styles;

import java.util.HashMap;

public class GridStyle {

    public enum LayoutType {
        GRID_01,
        GRID_02,
        GRID_03
    }

    public static HashMap<String, String> layouts = new HashMap<>();

    static {
        layouts.put(LayoutType.GRID_01.name(), "component_grid_default");
        layouts.put(LayoutType.GRID_02.name(), "component_grid_default_2");
        layouts.put(LayoutType.GRID_03.name(), "component_grid_default_3");
    }

}
