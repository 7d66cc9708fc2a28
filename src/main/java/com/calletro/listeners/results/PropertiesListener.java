/*
 * Callback pair: a map from property key to integer value on success, or a failure with no cause.
 */
package com.calletro.listeners.results;

import java.util.HashMap;

/**
 * Remote properties loaded by key, or their failure.
 */
public interface PropertiesListener {

    void onLoadingSuccess(HashMap<String, Integer> properties);

    void onLoadingFailure();
}
