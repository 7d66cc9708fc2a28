/*
 * Maps each web view layout type name to a layout resource name for WEB_VIEW components.
 */
package com.calletro.genericapp.components.styles;

import java.util.HashMap;

public class WebViewStyle {

    public enum LayoutType {
        WEB_VIEW_01, WEB_VIEW_02, TICKER_1
    }

    public static HashMap<String, String> layouts = new HashMap<>();

    static {
        layouts.put(LayoutType.WEB_VIEW_01.name(), "component_webview_01");
        layouts.put(LayoutType.WEB_VIEW_02.name(), "component_webview_02");
        // TICKER_1 resolves to the same layout as WEB_VIEW_02.
        layouts.put(LayoutType.TICKER_1.name(), "component_webview_02");
    }

}
