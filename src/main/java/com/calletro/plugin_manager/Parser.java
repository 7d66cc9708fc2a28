/*
 * Turns the plugin list JSON into Plugin objects. parsePlugins reads the document as an array with
 * Gson, maps each element onto the private JsonPlugin shape, and getConvertedPlugin copies its
 * fields into a Plugin, with parseJsonPluginType turning the type string into a Plugin.Type. An
 * element that fails to convert is logged and skipped; a failure of the whole document yields an
 * empty list.
 */
package com.calletro.plugin_manager;

import com.calletro.util.APLogger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Parser {

    private static final String LOG_TAG = "PluginManagerParser";

    /**
     * Never throws and never returns null; the result holds only the elements that converted
     * without error, in document order.
     */
    public List<Plugin> parsePlugins(String rawJson) {
        List<Plugin> result = new ArrayList<Plugin>();
        try {
            Gson gson = new Gson();
            // Each element is kept as a raw JsonElement so a malformed entry fails on its own
            // instead of failing the whole array.
            List<JsonElement> respJson = gson.fromJson(rawJson, new TypeToken<ArrayList<JsonElement>>() {
            }.getType());
            for (JsonElement jsonPlugin : respJson) {
                try {
                    JsonPlugin aPlugin = gson.fromJson(jsonPlugin, JsonPlugin.class);

                    Plugin newPlugin = getConvertedPlugin(aPlugin);
                    result.add(newPlugin);
                } catch (Exception e) {
                    APLogger.error(LOG_TAG, "Error parsing plugin from plugins json, will" +
                            " continue to next element");
                }

            }
        } catch (Exception e) {
            // This catch covers only the top-level parse, which happens before any element is
            // added, so the list returned is empty.
            APLogger.error(LOG_TAG, "Error parsing plugins list json, abort with empty list");
        }
        return result;
    }

    /**
     * Throws on any missing nested object or unknown type; parsePlugins catches it and skips the
     * element.
     */
    private Plugin getConvertedPlugin(JsonPlugin aJsonPlugin) throws Exception {
        Plugin newPlugin = new Plugin();

        // A missing plugin or api object throws a NullPointerException at this point.
        newPlugin.className = aJsonPlugin.plugin.api.class_name;
        newPlugin.isRequireStartupExecution = aJsonPlugin.plugin.api.require_startup_execution;
        // The type is parsed before the class-name fallback below, which depends on it.
        newPlugin.type = parseJsonPluginType(aJsonPlugin.plugin.type);

        // UI components without a class name are served by the React Native adapter
        if(newPlugin.className == null && newPlugin.type == Plugin.Type.UI_COMPONENT) {
            newPlugin.className = "com.calletro.reactnative.plugins.APReactNativeAdapter";
        }

        newPlugin.identifier = aJsonPlugin.plugin.identifier;
        newPlugin.configuration = aJsonPlugin.configuration_json;
        newPlugin.name = aJsonPlugin.plugin.name;
        newPlugin.isRNPlugin = aJsonPlugin.plugin.isRNPlugin;
        newPlugin.screen = aJsonPlugin.plugin.screen;

        // The bundle URL may be a plain string or an object keyed by platform; Gson reads JSON
        // objects into an Object field as LinkedTreeMap.
        if(aJsonPlugin.plugin.reactBundleUrl != null) {
            if(aJsonPlugin.plugin.reactBundleUrl instanceof String) {
                newPlugin.reactBundleUrl = (String) aJsonPlugin.plugin.reactBundleUrl;
            } else if(aJsonPlugin.plugin.reactBundleUrl instanceof LinkedTreeMap) {
                // Example: {"android": "a", "ios": "b"} gives "a"; an object without an android
                // key gives null, and any other JSON kind leaves the URL null.
                newPlugin.reactBundleUrl =
                        (String) ((LinkedTreeMap)aJsonPlugin.plugin.reactBundleUrl).get("android");
            }
        }

        String[] reactPackages = aJsonPlugin.plugin.api.reactPackages;
        if(reactPackages != null) {
            // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add to
            // or remove from it.
            newPlugin.reactPackages = Arrays.asList(reactPackages);
        } else {
            // When packages are absent the field gets an empty list, never null.
            newPlugin.reactPackages = new ArrayList<String>();
        }

        return newPlugin;
    }

    /**
     * Matching is exact and case-sensitive; a null type throws a NullPointerException at the
     * switch, and an unknown one throws an Exception.
     */
    private Plugin.Type parseJsonPluginType(String json_type) throws Exception {
        Plugin.Type result = null;
        switch (json_type) {
            case JsonPluginTypes.PLAYER_TYPE:
                result = Plugin.Type.PLAYER;
                break;
            case JsonPluginTypes.MENU_TYPE:
                // The JSON "menu" type maps to ROOT_ACTIVITY_MANAGER, not to a type of the same
                // name.
                result = Plugin.Type.ROOT_ACTIVITY_MANAGER;
                break;
            case JsonPluginTypes.NAV_BAR:
                result = Plugin.Type.NAV_BAR;
                break;
            case JsonPluginTypes.ANALYTICS:
                result = Plugin.Type.ANALYTICS;
                break;
            case JsonPluginTypes.NAVIGATION:
                result = Plugin.Type.NAVIGATION;
                break;
            case JsonPluginTypes.PUSH:
                result = Plugin.Type.PUSH;
                break;
            case JsonPluginTypes.BROADCASTER_SELECTOR:
                result = Plugin.Type.BROADCASTER_SELECTOR;
                break;
            case JsonPluginTypes.GENERAL:
                result = Plugin.Type.GENERAL;
                break;
            case JsonPluginTypes.LOGIN:
                result = Plugin.Type.LOGIN;
                break;
            case JsonPluginTypes.AUTH:
                result = Plugin.Type.AUTH;
                break;
            case JsonPluginTypes.ADVERTISEMENT:
                result = Plugin.Type.ADVERTISEMENT;
                break;
            case JsonPluginTypes.ARTICLE:
                result = Plugin.Type.ARTICLE;
                break;
            case JsonPluginTypes.UI_COMPONENT:
                result = Plugin.Type.UI_COMPONENT;
                break;
            case JsonPluginTypes.AUDIO:
                result = Plugin.Type.AUDIO;
                break;
            case JsonPluginTypes.PHOTO_GALLERY:
                result = Plugin.Type.PHOTO_GALLERY;
                break;
            case JsonPluginTypes.DATA_SOURCE_PROVIDER:
                result = Plugin.Type.DATA_SOURCE_PROVIDER;
                break;
            default:
                // UNDEFINED and CELL_STYLE_FAMILY have no JSON string here, so parsing never
                // yields them.
                throw new Exception("Bad plugin type");
        }

        return result;
    }

    /**
     * The type strings as they appear in the plugin JSON; interface fields are implicitly static.
     */
    private interface JsonPluginTypes {
        final String PLAYER_TYPE = "player";
        final String MENU_TYPE = "menu";
        final String NAV_BAR = "nav_bar";
        final String ANALYTICS = "analytics";
        final String NAVIGATION = "navigation";
        final String PUSH = "push_provider";
        final String BROADCASTER_SELECTOR = "broadcaster_selector";
        final String GENERAL = "general";
        final String LOGIN = "login";
        final String AUTH = "auth_provider";
        final String ADVERTISEMENT = "advertisement";
        final String ARTICLE = "article";
        final String UI_COMPONENT = "ui_component";
        final String AUDIO = "audio";
        final String PHOTO_GALLERY = "photo_gallery";
        final String DATA_SOURCE_PROVIDER = "data_source_provider";
    }

    /**
     * Mirrors the JSON layout for Gson: field names match JSON keys except where SerializedName
     * gives the key.
     */
    private class JsonPlugin {

        public Map<String, String> configuration_json;
        public JsonInnerPlugin plugin;

        public class JsonInnerPlugin {
            public String type, name, identifier;
            public JsonApi api;
            /**
             * Absent booleans stay false.
             */
            @SerializedName("screen")
            public boolean screen;
            @SerializedName("react_native")
            public boolean isRNPlugin;
            @SerializedName("react_bundle_url")
            public Object reactBundleUrl;

            public class JsonApi {
                /**
                 * require_startup_execution stays a string and is copied unchanged into
                 * Plugin.isRequireStartupExecution.
                 */
                public String require_startup_execution, class_name;
                @SerializedName("react_packages")
                public String[] reactPackages;
            }
        }
    }
}
