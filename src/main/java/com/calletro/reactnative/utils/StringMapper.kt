/*
 * Guesses a typed value from a string, trying Int, Double, Boolean, a non-empty JSON array and a
 * non-empty JSON object in turn, and otherwise returns the string itself.
 */
package com.calletro.reactnative.utils

import android.util.Log

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object StringMapper {
    fun getRealTypeFromString(value: String?): Any? {
        if (value.isNullOrEmpty()) {
            return null
        }

        value?.toIntOrNull()?.let {
            return it
        }

        // Reached only when Int parsing failed, so 3000000000 comes back as the Double 3.0E9.
        value?.toDoubleOrNull()?.let {
            return it
        }

        if (value.equals("true", true) || value.equals("false", true)) {
            return value!!.toBoolean()
        }
        try {
            JSONArray(value).let {
                // An empty array such as [] is not returned here and ends up as the string itself.
                if (it.length() > 0) {
                    return it
                }
            }
        } catch (e: JSONException) {
            Log.i("ReactNativePluginBridge", "Value $value is not a JSONArray")
        }
        try {
            JSONObject(value).let {
                if (it.length() > 0) {
                    return it
                }
            }
        } catch (e: JSONException) {
            Log.i("ReactNativePluginBridge", "Value $value is not a JSONObject")
        }

        return value
    }
}
