/*
 * Exposes push-notification tag operations to React Native JavaScript. Each method looks up the
 * first initiated push plugin through PluginManager. If there is none, it rejects the promise at
 * once with that operation's error code. Otherwise it hands the work to PushManager or to the
 * plugin, and settles the promise later, when the asynchronous listener reports back. The promise
 * is therefore answered from the plugin's callback thread, not from inside the bridge call.
 */
package com.calletro.reactnative

import com.calletro.app.CustomApplication
import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.calletro.plugin_manager.push_plugin.PushContract
import com.calletro.plugin_manager.push_plugin.PushManager
import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType
import com.calletro.plugin_manager.push_plugin.listeners.PushTagLoadedI
import com.calletro.plugin_manager.push_plugin.listeners.PushTagRegistrationI
import com.calletro.reactnative.utils.toList
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableNativeArray

class ReactNativePushBridge(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    /**
     * These codes go in the first argument of Promise.reject, so JavaScript can tell which of the
     * three operations failed.
     */
    val addTagsErrorCode = "error_add_tags"
    val removeTagsErrorCode = "error_remove_tags"
    val getTagsErrorCode = "error_get_tags"

    /**
     * Turns the plugin's tag-load callback into a promise result. A null tag list resolves to an
     * empty JavaScript array rather than to null.
     */
    private class TagLoadedListener(private val promise: Promise): PushTagLoadedI {
        override fun tagLoaded(type: PushPluginsType?, tags: ArrayList<String>?) {
            val receivedTags: WritableArray = WritableNativeArray()

            for (tag in tags ?: arrayListOf()) {
                receivedTags.pushString(tag)
            }

            promise.resolve(receivedTags)
        }
    }

    @ReactMethod
    fun registerTags(tags: ReadableArray, resultPromise: Promise) {

        // Only the first initiated push plugin is used. firstOrNull gives null when no push plugin
        // is initiated, which leads to the rejection below.
        val pushPluginContract: PushContract? = PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.PUSH).firstOrNull()?.instance as PushContract?

        if (pushPluginContract == null) {
            resultPromise.reject(addTagsErrorCode, "no instance of push plugin")
        }
        else {
            val tagAL: MutableList<String> = ArrayList()

            for (currentTag in tags.toArrayList()) {
                tagAL.add(currentTag as String)
            }

            // The tags are passed as tags.toList(). Only the registration callback settles the
            // promise. The unregistration callback stays empty, because this call only adds tags.
            PushManager.addTagToPlugins(CustomApplication.getAppContext(), pushPluginContract.pluginType, tags.toList(), object: PushTagRegistrationI {
                override fun pushUnregistrationTagComplete(type: PushPluginsType?, success: Boolean) { }

                override fun pushRregistrationTagComplete(type: PushPluginsType?, success: Boolean) {
                    if (success) {
                        // On success the promise always resolves with true.
                        resultPromise.resolve(success);
                    }
                    else {
                        resultPromise.reject(addTagsErrorCode, "could not register push tags ");
                    }
                }
            });
        }
    }

    /**
     * JavaScript reaches this module through this name.
     */
    override fun getName(): String {
        return "PushNotifications"
    }

    @ReactMethod
    fun unregisterTags(tags: ReadableArray, resultPromise: Promise) {

        val pushPluginContract: PushContract? = PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.PUSH).firstOrNull()?.instance as PushContract?

        if (pushPluginContract == null) {
            resultPromise.reject(removeTagsErrorCode, "no instance of push plugin")
        }
        else {
            // This mirrors registerTags. Here only the unregistration callback settles the
            // promise, and the registration callback is ignored.
            PushManager.removeTagToPlugins(CustomApplication.getAppContext(), pushPluginContract.pluginType, tags.toList(), object: PushTagRegistrationI {
                override fun pushUnregistrationTagComplete(type: PushPluginsType?, success: Boolean) {
                    if (success) {
                        resultPromise.resolve(success);
                    }
                    else {
                        resultPromise.reject(removeTagsErrorCode, "could not unregister push tags ");
                    }
                }

                override fun pushRregistrationTagComplete(type: PushPluginsType?, success: Boolean) { }
            });
        }
    }

    @ReactMethod
    fun getRegisteredTags(resultPromise: Promise) {

        val pushPluginContract: PushContract? = PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.PUSH).firstOrNull()?.instance as PushContract?

        if (pushPluginContract == null) {
            resultPromise.reject(getTagsErrorCode, "no instance of push plugin")
        }
        else {
            // The result arrives through TagLoadedListener, which always resolves. Once a plugin
            // is found, no rejection path is left in this method.
            pushPluginContract.getTagList(CustomApplication.getAppContext(), TagLoadedListener(resultPromise));
        }
    }
}
