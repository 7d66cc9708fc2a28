// Stand-in for React Native 0.5x (not served here): where a React instance stands in its host activity's lifecycle.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE, BEFORE_RESUME, RESUMED
}
