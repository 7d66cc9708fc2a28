/*
 * Registers the AppDataProvider and ZappPipes modules and the PlayerViewManager view manager with
 * React Native. ReactNativeViewLoader adds this package to every React instance it builds. Each
 * call creates new instances bound to the given context.
 */
package com.calletro.reactnative;

import com.calletro.reactnative.view_managers.PlayerViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class AppDataProviderPackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> list = new ArrayList<>();
        list.add(new PlayerViewManager(reactContext));
        return list;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> list = new ArrayList<>();
        list.add(new AppDataProvider(reactContext));
        list.add(new ZappPipes(reactContext));
        return list;
    }
}
