/*
 * Exposes app data to JavaScript as the AppDataProvider module. getConstants publishes the
 * exported names of the Type constants under AVAILABLE_TYPES. get resolves one Type for the
 * current activity and a key, then hands the resulting string, possibly null, to the callback.
 * Each Type delegates to its own provider, such as properties, styles or colors.
 */
package com.calletro.reactnative;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDataProvider extends ReactContextBaseJavaModule {
    /**
     * JavaScript reads the type list under this key, e.g. ["properties", "styles", "colors",
     * "urlScheme", "BundleIdentifier"].
     */
    private static final String AVAILABLE_TYPES = "AVAILABLE_TYPES";

    public AppDataProvider(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        // Each constant's toString gives its exported text rather than its enum name, so
        // JavaScript sees "urlScheme", not "URL_SCHEME".
        Type[] values = Type.values();

        List<String> listValues = new ArrayList<>(values.length);

        for (Type value : values) {
            listValues.add(value.toString());
        }

        String[] typesArray = listValues.toArray(new String[0]);

        Map<String, Object> typesMap = new HashMap<>();
        typesMap.put(AVAILABLE_TYPES, typesArray);

        return typesMap;
    }

    @ReactMethod
    public void get(String typeString, String keyString, Callback callback) {

        Activity activity = getCurrentActivity();
        // The exported text, such as "properties", is matched first, then the constant name,
        // such as "PROPERTIES"; an unknown or null name throws.
        Type type = null;
        for (Type candidate : Type.values()) {
            if (candidate.toString().equals(typeString)) {
                type = candidate;
            }
        }
        if (type == null) {
            type = Type.valueOf(typeString);
        }
        // getCurrentActivity can return null when no activity is attached; that null is passed on
        // to the provider unchanged.
        String value = type.resolve(activity, keyString);

        callback.invoke(value);

    }

    public enum Type {
        PROPERTIES("properties") {
            @Override
            public String resolve(Context context, String key) {
                return PropertyProvider.get(context, key);
            }
        },
        STYLES("styles") {
            @Override
            public String resolve(Context context, String key) {
                return StyleAttributes.get(context, key);
            }
        },
        COLORS("colors") {
            @Override
            public String resolve(Context context, String key) {
                return ColorProvider.get(context, key);
            }
        },
        URL_SCHEME("urlScheme") {
            @Override
            public String resolve(Context context, String key) {
                // URL_SCHEME and BUNDLE_IDENTIFIER both return null here, and the callback
                // receives that null.
                return null;
            }
        },
        BUNDLE_IDENTIFIER("BundleIdentifier") {
            @Override
            public String resolve(Context context, String key) {
                return null;
            }
        };

        private final String text;

        Type(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Each constant supplies its own lookup; get passes the current activity as context, and a
         * null result means no value.
         */
        public abstract String resolve(Context context, String key);
    }

    @Override
    public String getName() {
        return "AppDataProvider";
    }
}
