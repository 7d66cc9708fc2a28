/*
 * Converts org.json objects and arrays into React Native bridge maps and arrays.
 * jsonObjectToWritableMap and jsonArrayToWritableArray walk their input and pass each value to
 * pushToReactMap or pushToReactArray. Those helpers store the value by its type and call back into
 * the converters for nested JSON objects and arrays.
 */
package com.calletro.reactnative.utils

import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap

import org.json.JSONArray
import org.json.JSONObject

class DataUtils {
    companion object {
        @JvmStatic
        fun jsonObjectToWritableMap(json: JSONObject):WritableMap {
            val writableMap = WritableNativeMap()
            json.keys().forEach {
                pushToReactMap(writableMap, it as String, json.get(it))
            }

            return writableMap
        }

        @JvmStatic
        fun jsonArrayToWritableArray(json: JSONArray): WritableArray {
            val writableArray = WritableNativeArray()

            (0..json.length() - 1).forEach {
                pushToReactArray(writableArray, json.get(it))
            }
            return writableArray
        }

        @JvmStatic
        fun pushToReactMap(map: WritableMap, key: String, value: Any?) {
            // Values of other types, such as Float, match no branch and the key is
            // skipped.
            when (value) {
                null -> map.putNull(key)
                is Double -> map.putDouble(key, value)
                is Long -> map.putDouble(key, value.toDouble())
                is Int -> map.putInt(key, value)
                is Boolean -> map.putBoolean(key, value)
                is WritableMap -> map.putMap(key, value)
                is WritableArray -> map.putArray(key, value)
                is String -> map.putString(key, value)
                is JSONObject -> map.putMap(key, jsonObjectToWritableMap(value))
                is JSONArray -> map.putArray(key, jsonArrayToWritableArray(value))
            }
        }

        @JvmStatic
        fun pushToReactArray(array: WritableArray, value: Any?) {
            when (value) {
                // org.json represents a JSON null as the JSONObject.NULL sentinel, so both it and
                // a Kotlin null become a bridge null.
                null, JSONObject.NULL -> array.pushNull()
                is Double -> array.pushDouble(value)
                is Long -> array.pushDouble(value.toDouble())
                is Int -> array.pushInt(value)
                is Boolean -> array.pushBoolean(value)
                is WritableMap -> array.pushMap(value)
                is WritableArray -> array.pushArray(value)
                is String -> array.pushString(value)
                is JSONObject -> array.pushMap(jsonObjectToWritableMap(value))
                is JSONArray -> array.pushArray(jsonArrayToWritableArray(value))
            }
        }
    }
}
