// Stand-in for React Native 0.5x (not served here): a map of bridge values read by native modules.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Lacks isNull, which React Native's ReadableMap declares.
 */
public interface ReadableMap {
    boolean hasKey(String name);

    boolean getBoolean(String name);

    int getInt(String name);

    double getDouble(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();

    HashMap<String, Object> toHashMap();
}
