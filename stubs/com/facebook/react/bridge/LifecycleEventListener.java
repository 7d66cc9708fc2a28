// Stand-in for React Native 0.5x (not served here): host activity lifecycle events for native modules.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
