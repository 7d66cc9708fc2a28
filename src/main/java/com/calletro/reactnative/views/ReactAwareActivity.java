/*
 * ReactAwareActivity forwards its resume, pause, destroy, back press and activity result to the
 * shared ReactInstanceManager, and each forward runs only when that manager is non-null. Without a
 * manager, the activity behaves as a plain AppCompatActivity. A back press goes first to React;
 * React hands it back through invokeDefaultOnBackPressed when JavaScript leaves it unhandled.
 */
package com.calletro.reactnative.views;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.calletro.reactnative.ReactNativeManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * An activity that hands its lifecycle, back presses and results to the app's React instance,
 * when there is one, so React Native views inside it run.
 */
public class ReactAwareActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    private ReactInstanceManager getReactInstanceManager() {
        return ReactNativeManager.sharedInstance.getReactInstanceManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is also passed as the back-button handler, which is how React reaches
        // invokeDefaultOnBackPressed.
        if (getReactInstanceManager() != null) getReactInstanceManager().onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getReactInstanceManager() != null) getReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getReactInstanceManager() != null) getReactInstanceManager().onHostDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // With a manager, React decides whether the back press is consumed; the system's default
        // happens only through invokeDefaultOnBackPressed.
        if (getReactInstanceManager() != null) {
            getReactInstanceManager().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called by React Native when JS does not handle the back press.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        // This calls super directly, because this class's own onBackPressed would hand the press
        // back to React again.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result reaches the activity's own handling first and React after.
        if (getReactInstanceManager() != null) {
            getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
