/*
 * Callback for one string result, with no separate error path.
 */
package com.calletro.listeners.results;

/**
 * A string result.
 */
public interface StringListener {

    void onResult(String result);
}
