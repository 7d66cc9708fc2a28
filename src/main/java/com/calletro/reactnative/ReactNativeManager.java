/*
 * A process-wide holder for one ReactInstanceManager: the app injects it, and activities and
 * bridges read it through sharedInstance. Nothing is created here, so the getter returns null
 * until injectReactInstanceManager has run.
 */
package com.calletro.reactnative;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;

/**
 * Holds the app's single React instance (single bundle mode) and reaches its modules.
 */
public class ReactNativeManager {

    public static final ReactNativeManager sharedInstance = new ReactNativeManager();

    private ReactInstanceManager reactInstanceManager;

    private ReactNativeManager() {
    }

    public void injectReactInstanceManager(ReactInstanceManager reactInstanceManager) {
        this.reactInstanceManager = reactInstanceManager;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    /**
     * Starts creating the React context in the background, once.
     */
    public void start(Application application) {
        // With no injected manager this does nothing; the started check keeps repeated calls from
        // creating a second context.
        if (reactInstanceManager != null && !reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
    }
}
