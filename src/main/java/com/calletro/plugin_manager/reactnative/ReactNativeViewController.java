/*
 * Gives the host the view and lets it destroy that view or open developer options.
 */
package com.calletro.plugin_manager.reactnative;

import android.view.View;

/**
 * A loaded React Native view, as its hosting screen handles it.
 */
public interface ReactNativeViewController {

    View getView();

    void destroyView();

    void showDevOptions();
}
