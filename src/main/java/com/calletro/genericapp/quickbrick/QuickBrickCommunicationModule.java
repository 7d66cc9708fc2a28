/*
 * Exposes a React Native native module named QuickBrickCommunicationModule, through which
 * JavaScript sends events to native code. Each quickBrickEvent call is passed unchanged to the
 * listener given at construction. The constants map is built once from the application context in
 * the constructor and is what JavaScript reads as the module's constants.
 */
package com.calletro.genericapp.quickbrick;

import com.calletro.genericapp.quickbrick.listeners.QuickBrickCommunicationListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

public class QuickBrickCommunicationModule extends ReactContextBaseJavaModule {

    private final Map<String, Object> constants;
    private final QuickBrickCommunicationListener listener;

    public QuickBrickCommunicationModule(ReactApplicationContext context, QuickBrickCommunicationListener listener) {
        super(context);
        this.listener = listener;
        constants = AppConstants.generateMap(context);
    }

    @ReactMethod
    public void quickBrickEvent(String eventName, ReadableMap payload) {
        listener.quickBrickEvent(eventName, payload);
    }

    @Override
    public Map<String, Object> getConstants() {
        return constants;
    }

    @Override
    public String getName() {
        return "QuickBrickCommunicationModule";
    }
}
