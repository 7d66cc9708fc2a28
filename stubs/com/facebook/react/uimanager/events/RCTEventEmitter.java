// Stand-in for React Native 0.5x (not served here): the JS module that receives view events.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/**
 * Lacks receiveTouches and extends no JavaScriptModule, unlike React Native's.
 */
public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
