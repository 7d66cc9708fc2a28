/*
 * Restored flag and background duration in milliseconds, both set by the shared onCreate hook.
 */
package com.calletro.activities.base.interfaces;

public interface APBaseActivityCommonI {

    void setIsActivityRestored(boolean restored);
    boolean isActivityRestored();
    void setBackgroundDuration(long duration);
    long getBackgroundDuration();
}
