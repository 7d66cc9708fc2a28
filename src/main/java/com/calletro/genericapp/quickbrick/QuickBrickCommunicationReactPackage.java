/*
 * React Native package that contributes one native module and no view managers. Every module it
 * creates shares the listener given at construction, so JS events reach that same listener
 * whichever React context made the module.
 */
package com.calletro.genericapp.quickbrick;

import com.calletro.genericapp.quickbrick.listeners.QuickBrickCommunicationListener;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Registers the QuickBrick communication module, which passes JS events to the listener. */
public class QuickBrickCommunicationReactPackage implements ReactPackage {

    private final QuickBrickCommunicationListener listener;

    public QuickBrickCommunicationReactPackage(QuickBrickCommunicationListener listener) {
        this.listener = listener;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is made on each call, tied to the given React context.
        return Collections.<NativeModule>singletonList(new QuickBrickCommunicationModule(reactContext, listener));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
