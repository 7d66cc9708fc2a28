/*
 * Lets JavaScript set the current activity's screen orientation by name. setAllowedOrientations
 * maps "all", "portrait" or "landscape" to an ActivityInfo constant. It applies that constant to
 * the activity the weakly held React context reports as current.
 */
package com.calletro.reactnative;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.ref.WeakReference;

public class APReactNativeOrientationBridge extends ReactContextBaseJavaModule {

    private WeakReference<ReactContext> reactContextWeakReference;

    @Override
    public String getName() {
        return "APReactNativeOrientationBridge";
    }

    public APReactNativeOrientationBridge(ReactApplicationContext reactContext) {
        super(reactContext);

        reactContextWeakReference = new WeakReference<>(reactContext);
    }

    private static final String ALL = "all";
    private static final String PORTRAIT = "portrait";
    private static final String LANDSCAPE = "landscape";

    @ReactMethod
    public void setAllowedOrientations(String allowedOrientations) {

        // A switch on a null String throws, so null becomes the empty string, which falls to the
        // default branch.
        if (allowedOrientations == null) {
            allowedOrientations = "";
        }

        // Throws if the context was collected; with no activity in the foreground nothing changes.
        Activity activity = reactContextWeakReference.get().getCurrentActivity();
        if (activity == null) {
            return;
        }

        int orientation;

        // Matching is exact and case-sensitive: "Portrait" does not match PORTRAIT and leaves the
        // orientation as it is.
        switch (allowedOrientations) {
            case ALL:
                orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                break;
            case PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                // An unknown value reapplies the activity's current requested orientation, so
                // nothing visible changes.
                orientation = activity.getRequestedOrientation();
        }

        activity.setRequestedOrientation(orientation);

    }

}
