/*
 * Maps the image view layout type name to its layout resource name for IMAGE_VIEW components.
 */
package com.calletro.genericapp.components.styles;

import java.util.HashMap;

public class ImageViewStyle {

    public enum LayoutType {
        IMAGE_VIEW_01
    }

    public static HashMap<String, String> layouts = new HashMap<>();

    static {
        layouts.put(LayoutType.IMAGE_VIEW_01.name(), "component_imageview_01");
    }

}
