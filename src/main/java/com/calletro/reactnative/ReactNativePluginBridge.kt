/*
 * Exposes plugin configurations to JavaScript as the React Native module "ZappPlugin".
 * getConfiguration looks up an initiated plugin by its ID, maps each configuration string through
 * StringMapper and copies it into a map that resolves the promise.
 */
package com.calletro.reactnative

import com.calletro.plugin_manager.PluginManager
import com.calletro.reactnative.utils.DataUtils
import com.calletro.reactnative.utils.StringMapper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap

class ReactNativePluginBridge(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    companion object {
        const val TAG = "ReactNativePluginBridge"
        /**
         * The same code and message are used both when the plugin is not initiated and when its
         * configuration is null or empty.
         */
        const val ERROR_CODE = "404"
        const val ERROR_MESSAGE = "Plugin doesn't exist or configuration is empty"
    }

    @SuppressWarnings("unused")
    override fun getName(): String {
        return "ZappPlugin"
    }

    @ReactMethod
    fun getConfiguration(pluginID : String, resultPromise: Promise) {
        val managerInstance = PluginManager.getInstance()
        val configuration = managerInstance.getInitiatedPlugin(pluginID)?.plugin?.configuration
        if(configuration != null && !configuration.isEmpty()){
            val writableMap = WritableNativeMap()
            for ((key, value) in configuration) {
                // Each configuration value is a string. StringMapper converts it, and DataUtils
                // puts the result under the same key.
                DataUtils.pushToReactMap(writableMap, key, StringMapper.getRealTypeFromString(value))
            }

            resultPromise.resolve(writableMap)
        } else {
            resultPromise.reject(ERROR_CODE, ERROR_MESSAGE)
        }

    }
}
