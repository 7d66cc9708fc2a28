/*
 * Builds the app's set of React Native bridge modules, each constructed with the
 * ReactApplicationContext that React passes in. No view managers are registered, so the package
 * adds modules only and no native UI components. Each call to createNativeModules makes fresh
 * module instances. The result is a mutable ArrayList that copies the fixed module list, so the
 * caller may add to it.
 */
package com.calletro.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers the app's bridge modules (bridge commands, linking, reminders, player, login, plugins,
 * push, storage and hook screens) with React Native.
 */
public class APReactNativeBridgePackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<NativeModule>(Arrays.asList(
                new APReactNativeBridge(reactContext),
                new Linking(reactContext),
                new Reminders(reactContext),
                new ReactNativePlayerBridge(reactContext),
                new ReactNativeLoginBridge(reactContext),
                new ReactNativePluginBridge(reactContext),
                new ReactNativePushBridge(reactContext),
                new ReactNativeLocalStorageBridge(reactContext),
                new ReactNativeSessionStorageBridge(reactContext),
                new ReactNativeHookScreenBridge(reactContext)));
    }
}
