/*
 * Builds a flat string map of every AppData property, plus a "locale" entry, for the JavaScript
 * side.
 */
package com.calletro.genericapp.quickbrick;

import android.content.Context;

import com.calletro.util.AppData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/** The app's constants for the QuickBrick JS side: every AppData property, and the app's locale. */
public class AppConstants {

    public static Map<String, Object> generateMap(Context context) {
        Map<String, Object> map = new HashMap<>();
        Properties properties = AppData.getProperties();
        if (properties != null) {
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
        }
        Locale locale = AppData.getLocale();
        // This is put after the properties, so it overrides any property named locale. It falls
        // back to the device configuration's locale when AppData has none, giving a value such as
        // "en_US".
        map.put("locale", (locale != null ? locale : context.getResources().getConfiguration().locale).toString());
        return map;
    }
}
