/*
 * Forwards Application activity-lifecycle events to a wrapped callbacks object, but only for the
 * single Activity given to the constructor. Each override asks isCurrentActivity before
 * delegating, so events for any other activity reported by the same Application are dropped. The
 * activity is held weakly, so once it is collected no live activity matches and all events stop
 * passing.
 */
package com.calletro.reactnative;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Pass the callbacks only if activity is the tracked activity and callbacks are set.
 */
public class ActivityCallbackFilter implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak so that this filter, while registered with the Application, does not keep the tracked
     * activity from being collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * May be null; in that case every event is dropped instead of failing on a null call.
     */
    private Application.ActivityLifecycleCallbacks callbacks;

    public ActivityCallbackFilter(Activity activity, Application.ActivityLifecycleCallbacks callbacks) {
        activityRef = new WeakReference<>(activity);
        this.callbacks = callbacks;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isCurrentActivity(activity)) {
            callbacks.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isCurrentActivity(activity)) {
            callbacks.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isCurrentActivity(activity)) {
            callbacks.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isCurrentActivity(activity)) {
            callbacks.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isCurrentActivity(activity)) {
            callbacks.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (isCurrentActivity(activity)) {
            callbacks.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isCurrentActivity(activity)) {
            callbacks.onActivityDestroyed(activity);
        }
    }

    /**
     * Identity comparison, not equals: a new instance of the same activity class does not match.
     * After collection get() returns null, and a non-null activity never equals null.
     */
    private boolean isCurrentActivity(Activity activity) {
        return activity == activityRef.get() && callbacks != null;
    }
}
