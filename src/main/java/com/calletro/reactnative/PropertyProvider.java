/*
 * Resolves a property key through AppData, independent of the context passed in.
 */
package com.calletro.reactnative;

import android.content.Context;

import com.calletro.util.AppData;

class PropertyProvider {

    public static String get(Context context, String key) {
        return AppData.getProperty(key);
    }
}
