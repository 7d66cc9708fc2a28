/*
 * Collects the React packages for the QuickBrick instance in three lists that are filled
 * independently and merged on request. Each initialise method clears its list before filling it.
 * getAllReactPackages() builds a fresh list every time, so it must be called after both initialise
 * methods for the result to be complete.
 */
package com.calletro.genericapp.quickbrick;

import com.calletro.plugin_manager.PluginManager;
import com.calletro.reactnative.APReactNativeBridgePackage;
import com.calletro.reactnative.APReactNativeOrientationBridgePackage;
import com.calletro.reactnative.AppDataProviderPackage;
import com.calletro.reactnative.utils.ReactNativePackagesUtils;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The React packages of the QuickBrick instance: the app's own, those the React Native plugins
 * declare, and extras. Initialising a group again replaces it, so a rebuilt instance gets no
 * duplicates.
 */
public class ReactPackagesManager {

    private final List<ReactPackage> defaultPackages = new ArrayList<>();
    private final List<ReactPackage> pluginPackages = new ArrayList<>();
    private final List<ReactPackage> extraPackages = new ArrayList<>();

    public void initializeDefaultPackages() {
        defaultPackages.clear();
        defaultPackages.addAll(Arrays.asList(
                new MainReactPackage(),
                new AppDataProviderPackage(),
                new APReactNativeBridgePackage(),
                new APReactNativeOrientationBridgePackage()));
    }

    public void initializePackagesFromPlugins() {
        ReactNativePackagesUtils utils = new ReactNativePackagesUtils();
        // The plugin manager is injected first; the packages are then read from the plugins'
        // configuration.
        utils.inject(PluginManager.getInstance());
        pluginPackages.clear();
        pluginPackages.addAll(utils.getPackagesFromPluginConfiguration());
    }

    /** Extras of the same class replace each other. */
    public void addExtraPackage(ReactPackage reactPackage) {
        // Walks backwards so that removing an element doesn't shift the ones still to check.
        // Matching is by exact runtime class, so a subclass counts as different.
        for (int i = extraPackages.size() - 1; i >= 0; i--) {
            if (extraPackages.get(i).getClass() == reactPackage.getClass()) extraPackages.remove(i);
        }
        extraPackages.add(reactPackage);
    }

    /** Plugin packages first, then the app's, then the extras. */
    public List<ReactPackage> getAllReactPackages() {
        // Plugin packages come first in the list handed to React Native. Each call returns a new
        // list, so changing it doesn't touch the stored groups.
        List<ReactPackage> all = new ArrayList<>(pluginPackages);
        all.addAll(defaultPackages);
        all.addAll(extraPackages);
        return all;
    }
}
