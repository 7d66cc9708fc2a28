/*
 * Optional app-wide hooks called on restart, start and stop for activities implementing the
 * combined interface.
 */
package com.calletro.activities.base.interfaces;

public abstract interface APBaseActivityLifeCycleListenerI {
    public abstract void onActivityRestarted(APBaseActivityI activity);
    public abstract void onActivityStarted(APBaseActivityI activity);
    public abstract void onActivityStopped(APBaseActivityI activity);
}
