package com.calletro.billing.utils;

import android.util.Log;

/**
 * Helper class to log method enter, method exit, and debug log lines
 */
public class TraceLogger {

    private String tag = null;

    public TraceLogger(String tag) {
        this.tag = tag;
    }

    /**
     * The line starts with the level, then the tag, then "#", e.g. "Enter > MyTag#onCreate";
     * everything is logged at verbose level.
     */
    private void log(String level, String message) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(level);
        strBuilder.append(tag);
        strBuilder.append("#");
        strBuilder.append(message);
        Log.v(tag, strBuilder.toString());
    }

    /**
     * Log enter to a method
     * @param methodName method name
     */
    public void logEnter(String methodName) {
        log("Enter > ", methodName);
    }

    /**
     * Log exit from a method
     * @param methodName method name
     */
    public void logExit(String methodName) {
        log("Exit > ", methodName);
    }

    /**
     * log debug information
     * @param level message to log
     */
    public void logDebug(String level) {
        log("Debug > ", level);
    }
}
