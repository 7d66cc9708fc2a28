/*
 * Forwards application-wide activity lifecycle callbacks to a delegate, but only for one chosen
 * activity instance. The activity is held through a WeakReference, so this wrapper does not keep
 * it alive. Once the activity is collected, or when the delegate is null, no callback is
 * forwarded.
 */
package com.calletro.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class SpecificActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> activityReference;
    private Application.ActivityLifecycleCallbacks delegate;

    public SpecificActivityLifecycleCallbacks(Activity activity, Application.ActivityLifecycleCallbacks delegate) {
        this.activityReference = new WeakReference<>(activity);
        this.delegate = delegate;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isTargetActivity(activity)) {
            delegate.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isTargetActivity(activity)) {
            delegate.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isTargetActivity(activity)) {
            delegate.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isTargetActivity(activity)) {
            delegate.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isTargetActivity(activity)) {
            delegate.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (isTargetActivity(activity)) {
            delegate.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isTargetActivity(activity)) {
            delegate.onActivityDestroyed(activity);
        }
    }

    private boolean isTargetActivity(Activity activity) {
        // Uses an identity comparison, so a new instance of the same activity class is not
        // matched. A cleared reference returns null, which matches no live activity.
        return activity == activityReference.get() && delegate != null;
    }
}
