/*
 * Registers just one module, the orientation bridge, created with the given React context; the
 * package offers no view managers, and each call builds a new module instance in a new mutable
 * list.
 */
package com.calletro.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the orientation bridge module with React Native.
 */
public class APReactNativeOrientationBridgePackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> list = new ArrayList<>();
        list.add(new APReactNativeOrientationBridge(reactContext));
        return list;
    }
}
