// Stand-in for React Native 0.5x (not served here): runs the host's back press when JS does not take it.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
