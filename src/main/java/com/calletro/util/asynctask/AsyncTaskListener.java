/*
 * Generic three-step contract for a background load: it starts, then ends with either a result or
 * an exception.
 */
package com.calletro.util.asynctask;

/**
 * Callbacks of an asynchronous load: its start, its result, or its failure.
 */
public interface AsyncTaskListener<T> {

    void onTaskStart();

    void onTaskComplete(T result);

    void handleException(Exception e);
}
