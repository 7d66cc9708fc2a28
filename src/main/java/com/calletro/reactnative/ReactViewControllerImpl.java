/*
 * Exposes a React root view and its instance manager through the ReactNativeViewController
 * interface: the view is handed out as is, destroying unmounts the React application from it, and
 * the dev options dialog comes from the manager.
 */
package com.calletro.reactnative;

import android.view.View;

import com.calletro.plugin_manager.reactnative.ReactNativeViewController;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

class ReactViewControllerImpl implements ReactNativeViewController {

    private final ReactInstanceManager instanceManager;
    private final ReactRootView rootView;

    ReactViewControllerImpl(ReactInstanceManager instanceManager, ReactRootView rootView) {
        this.instanceManager = instanceManager;
        this.rootView = rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void destroyView() {
        // Only the root view is unmounted; this method does nothing to the instance manager, which
        // still serves showDevOptions.
        rootView.unmountReactApplication();
    }

    @Override
    public void showDevOptions() {
        instanceManager.showDevOptionsDialog();
    }
}
