// Stand-in for React Native 0.5x (not served here): an array of bridge values read by native modules.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Lacks getInt and isNull, which React Native's ReadableArray declares.
 */
public interface ReadableArray {
    int size();

    boolean getBoolean(int index);

    double getDouble(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    ReadableType getType(int index);

    ArrayList<Object> toArrayList();
}
