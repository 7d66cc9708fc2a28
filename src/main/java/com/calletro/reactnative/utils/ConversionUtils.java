package com.calletro.reactnative.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversionUtils {

    // Don't allow class instantiation
    private ConversionUtils() {}

    /**
     * Converts a ReactNative map {@link ReadableMap} to an Android Json Object {@link JSONObject}
     *
     * @param readableMap The map to convert
     *
     * @return The produced object or null if the map is null or empty
     */
    public static JSONObject readableMapToJson(ReadableMap readableMap) {
        // Returns null for a null map and also for an empty map, never "{}". Callers must handle
        // null.
        JSONObject result = new JSONObject();

        // Checked before the iterator is requested, because keySetIterator cannot be called on
        // null.
        if ( null == readableMap ) return null;

        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        if ( !iterator.hasNextKey()) { return null; }

        //noinspection WhileLoopReplaceableByForEach
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();

            ReadableType type = readableMap.getType(key);
            switch (type) {
                case Map: {
                    try {
                        // A nested empty map becomes a null value under its key, so the key is not
                        // dropped.
                        JSONObject nestedJson = readableMapToJson(readableMap.getMap(key));
                        result.put(key, nestedJson);
                    } catch (JSONException e) {
                        // Skip the entry
                    }
                    break;
                }

                case Array: {
                    try {
                        JSONArray nestedJson = readableArrayToJson(readableMap.getArray(key));
                        result.put(key, nestedJson);
                    } catch (JSONException e) {
                        // Skip the entry
                    }
                    break;
                }
                case Number: {
                    try {
                        // Numbers are read as double here, so fractional values are kept, as
                        // array elements are; whole numbers stay int, as parsed JSON holds them.
                        double number = readableMap.getDouble(key);
                        if (number == (int) number) {
                            result.put(key, (int) number);
                        } else {
                            result.put(key, number);
                        }
                    } catch (JSONException e) {
                        // Skip the entry
                    }
                    break;
                }
                case String: {
                    try {
                        result.put(key, readableMap.getString(key));
                    } catch (JSONException e) {
                        // Skip the entry
                    }
                    break;
                }
                case Boolean: {
                    try {
                        result.put(key, readableMap.getBoolean(key));
                    } catch (JSONException e) {
                        // Skip the entry
                    }
                    break;
                }
                case Null: {
                    try {
                        // The key is added with an explicit null value, so it is kept rather than
                        // removed.
                        result.put(key, null);
                    } catch (JSONException e) {
                        // Skip the entry
                    }
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Converts a ReactNative Array {@link ReadableArray} to an Android Json Array {@link JSONArray}
     * Null elements are skipped
     *
     * @param readableArray The array to convert
     *
     * @throws JSONException if a number element is not finite
     *
     * @return The converted array
     */
    private static JSONArray readableArrayToJson(ReadableArray readableArray) throws JSONException {
        JSONArray result = new JSONArray();
        if (null != readableArray) {
            for (int i=0; i < readableArray.size(); i++) {
                switch (readableArray.getType(i)) {
                    case Null:
                        // Null elements are dropped, which shifts the indices of the elements
                        // after them.
                        break;
                    case Boolean:
                        result.put(readableArray.getBoolean(i));
                        break;
                    case Number:
                        // JSONArray.put(double) throws on NaN or infinity, and that exception
                        // propagates to the caller.
                        result.put(readableArray.getDouble(i));
                        break;
                    case String:
                        result.put(readableArray.getString(i));
                        break;
                    case Map:
                        result.put(readableMapToJson(readableArray.getMap(i)));
                        break;
                    case Array:
                        result.put(readableArrayToJson(readableArray.getArray(i)));
                        break;
                }
            }
        }
        return result;
    }
}
