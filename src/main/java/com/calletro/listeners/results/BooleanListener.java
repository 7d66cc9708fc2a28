/*
 * Callback for a single yes-or-no result; the caller decides what each value means.
 */
package com.calletro.listeners.results;

/**
 * A result of true or false.
 */
public interface BooleanListener {

    void onResult(boolean result);
}
