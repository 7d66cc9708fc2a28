/*
 * Maps the footer layout type name to its layout resource name;
 * ComponentStyle.getComponentLayoutId has no case that reads it.
 */
package com.calletro.genericapp.components.styles;

import java.util.HashMap;

public class FooterStyle {

    public enum LayoutType {
        FOOTER_01
    }

    public static HashMap<String, String> layouts = new HashMap<>();

    static {
        layouts.put(LayoutType.FOOTER_01.name(), "component_footer_01");
    }

}
