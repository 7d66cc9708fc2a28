/*
 * Static wrappers over android.util.Log at four levels; String.valueOf turns a null message into
 * the text "null" before it reaches Log.
 */
package com.calletro.util;

import android.util.Log;

/**
 * The app's logger: writes to the Android log.
 */
public class APLogger {

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
