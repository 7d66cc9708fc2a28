// Stand-in for React Native 0.5x (not served here): holds the JS module that receives device events.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /**
     * Extends no JavaScriptModule here, unlike React Native's.
     */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
