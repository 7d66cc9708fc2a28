/*
 * Gathers the React package names declared by React Native plugins of every type in the injected
 * PluginManager and turns them into ReactPackage instances through PackagesExtractor.
 */
package com.calletro.reactnative.utils

import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.facebook.react.ReactPackage

class ReactNativePackagesUtils {
    private var pluginManager: PluginManager? = null;

    public fun inject(pluginManager: PluginManager) {
        this.pluginManager = pluginManager;
    }

    public fun getPackagesFromPluginConfiguration(): List<ReactPackage> {
        val namesToInject = getAllReactNativePackageNames()
        return PackagesExtractor().getReactPackagesForNames(namesToInject)
    }

    public fun getAllReactNativePackageNames(): List<String> {
        val packageNames = ArrayList<String>()
        // Without an earlier inject call this yields an empty list; names keep the order in which
        // they are first seen, and repeats are dropped.
        pluginManager?.pluginsMap?.values?.filter { it.size > 0 }?.forEach {
            it.filter { it.isRNPlugin }.forEach {
                it.reactPackages.forEach {
                    if (!packageNames.contains(it)) {
                        packageNames.add(it)
                    }
                }
            }
        }

        return packageNames
    }
}
