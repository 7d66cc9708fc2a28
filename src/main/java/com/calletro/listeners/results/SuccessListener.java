/*
 * Callback for an operation with no result value: success, or the exception that stopped it.
 */
package com.calletro.listeners.results;

/**
 * The end of an operation: success or its error.
 */
public interface SuccessListener {

    void onSuccess();

    void onError(Exception exception);
}
