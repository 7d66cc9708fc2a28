/*
 * Maps the section picker layout type name to its layout resource name.
 */
package com.calletro.genericapp.components.styles;

import java.util.HashMap;

public class SectionPickerStyle {

    public enum LayoutType {
        PICKER_01
    }

    public static HashMap<String, String> layouts = new HashMap<>();

    static {
        layouts.put(LayoutType.PICKER_01.name(), "component_section_picker");
    }

}
