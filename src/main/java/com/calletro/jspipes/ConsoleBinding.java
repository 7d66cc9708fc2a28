/*
 * Builds a console object for the embedded JavaScript context whose log, warn and error functions
 * send their arguments to Android's Log under one shared tag. getConsole attaches the object to
 * the global scope before filling it and also returns it. Each function passes its arguments and a
 * level string to printMessages, which maps that level to a Log priority.
 */
package com.calletro.jspipes;

import android.util.Log;

import org.liquidplayer.javascript.JSContext;
import org.liquidplayer.javascript.JSFunction;
import org.liquidplayer.javascript.JSObject;
import org.liquidplayer.javascript.JSValue;

public class ConsoleBinding {

    static String TAG = "JS CONSOLE:: ";

    public static JSObject getConsole(JSContext jsContext) {
        JSObject console = new JSObject(jsContext);
        // The object is placed on the global scope first, so JS code reaches it as console once
        // the three functions below are attached.
        jsContext.property("console", console);
        console.property("log", getLog(jsContext));
        console.property("warn", getWarn(jsContext));
        console.property("error", getError(jsContext));

        return console;
    }

    /**
     * Each argument becomes its own log line, turned into text with toString. A null argument
     * array logs nothing, and an unrecognized level string falls back to debug priority.
     */
    private static void printMessages(JSValue[] args, String level) {
        if (args != null) {
            for (JSValue value : args) {
                switch (level) {
                    case "verbose":
                        Log.v(TAG, value.toString());
                        break;
                    case "debug":
                        Log.d(TAG, value.toString());
                        break;
                    case "info":
                        Log.i(TAG, value.toString());
                        break;
                    case "warn":
                        Log.w(TAG, value.toString());
                        break;
                    case "error":
                        Log.e(TAG, value.toString());
                        break;
                    default:
                        Log.d(TAG, value.toString());
                        break;
                }
            }
        }
    }

    public static JSFunction getLog(JSContext jsContext) {
        // console.log is logged at debug priority, not info.
        JSFunction log = new JSFunction(jsContext, "log") {
            public void log(JSValue... args) {
                printMessages(args, "debug");
            }
        };
        return log;
    }

    public static JSFunction getWarn(JSContext jsContext) {
        JSFunction warn = new JSFunction(jsContext, "warn") {
            // The annotation only quiets the unused-method warning, because the method is reached
            // through the "warn" name passed above, which must stay equal to the method name.
            @SuppressWarnings("unused")
            public void warn(JSValue... args) {
                printMessages(args, "warn");
            }
        };
        return warn;
    }

    public static JSFunction getError(JSContext jsContext) {
        JSFunction error = new JSFunction(jsContext, "error") {
            // As with warn, the "error" name string must match this method name, since that is how
            // the JS call finds it.
            @SuppressWarnings("unused")
            public void error(JSValue... args) {
                printMessages(args, "error");
            }
        };
        return error;
    }
}
