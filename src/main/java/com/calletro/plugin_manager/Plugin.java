/*
 * Holds one plugin's parsed description: its class name, identifier, configuration map, React
 * Native settings and Type. createNewInstance builds the plugin reflectively from className, and
 * Type maps between enum constants and their string values.
 */
package com.calletro.plugin_manager;

import com.calletro.util.APLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Plugin {
    private final String TAG = Plugin.class.getSimpleName();
    public String className;
    public String identifier;
    public Map<String, String> configuration = new HashMap<String, String>();
    /**
     * Kept as the string read from the plugin JSON, not converted to a boolean.
     */
    public String isRequireStartupExecution;
    public boolean screen;
    public boolean isRNPlugin;
    public List<String> reactPackages;
    public String reactBundleUrl;
    public String name;
    public Type type;


    public Object createNewInstance() {

        Object result = null;
        try {
            // Needs a loadable class with an accessible no-argument constructor.
            Class<?> clazz = Class.forName(className);
            result = clazz.newInstance();
        } catch (Exception e) {
            // Any failure, including a null className, is only logged at debug level, so callers
            // must handle a null result.
            APLogger.debug(TAG, "Failed to create a new plugin instance: " + e.getMessage());
        }

        return result;
    }

    public enum Type {
        UNDEFINED("UNDEFINED"),
        ROOT_ACTIVITY_MANAGER("ROOT_ACTIVITY_MANAGER"),
        /**
         * Each value matches its constant name except NAV_BAR ("nav_bar") and AUTH
         * ("AUTH_PROVIDER"), and toString returns the value.
         */
        NAV_BAR("nav_bar"),
        PLAYER("PLAYER"),
        ANALYTICS("ANALYTICS"),
        NAVIGATION("NAVIGATION"),
        PUSH("PUSH"),
        BROADCASTER_SELECTOR("BROADCASTER_SELECTOR"),
        LOGIN("LOGIN"),
        GENERAL("GENERAL"),
        UI_COMPONENT("UI_COMPONENT"),
        AUTH("AUTH_PROVIDER"),
        ADVERTISEMENT("ADVERTISEMENT"),
        DATA_SOURCE_PROVIDER("DATA_SOURCE_PROVIDER"),
        ARTICLE("ARTICLE"),
        AUDIO("AUDIO"),
        PHOTO_GALLERY("PHOTO_GALLERY"),
        CELL_STYLE_FAMILY("CELL_STYLE_FAMILY");

        private String value;
        private static Map<String, Plugin.Type> map = new HashMap<String, Plugin.Type>();

        static {
            for (Type type : Type.values()) {
                // Keys are upper-cased values, so "nav_bar" is stored as "NAV_BAR" and AUTH as
                // "AUTH_PROVIDER".
                map.put(type.value.toUpperCase(), type);
            }
        }

        Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        public static Type fromStr(String str) {
            // Case-insensitive and returns null for unknown strings; for example "auth_provider"
            // gives AUTH but "AUTH" gives null, and a null argument throws.
            return map.get(str.toUpperCase());
        }
    }

}
