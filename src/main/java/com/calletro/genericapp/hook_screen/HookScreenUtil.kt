/*
 * Builds and drives hook screens, the preload plugins configured on a UI Builder screen.
 * generateHookList reads the screen's hooks.preload_plugins list, and generateHookScreenList turns
 * each entry into a HookScreen with a string map holding the screen id, plugin identifier and the
 * serialized screen config. Results from hook activities travel as JSON under the
 * "hook_props_extra" intent extra. startActivityForResult and sendActivityResult write that extra,
 * and processActivityResult reads it back and reports completion or failure to HookScreenManager.
 */
package com.calletro.genericapp.hook_screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.calletro.genericapp.fragments.LegacyReactNativeFragment
import com.calletro.genericapp.pluginScreen.ReactNativePluginScreen
import com.calletro.genericapp.zapp.ScreensManager
import com.calletro.hook_screen.HookScreen
import com.calletro.hook_screen.HookScreenManager
import com.calletro.plugin_manager.PluginManager
import com.calletro.reactnative.plugins.APReactNativeAdapter
import com.calletro.util.AppData
import com.calletro.util.ui.APUIUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.HashMap
import java.util.LinkedList

object HookScreenUtil {

    /**
     * Returns null when screenID is null, the app is not UI Builder, the screen is unknown, or the
     * screen has no "hooks" entry. A hooks value that is not a map, or a preload_plugins value
     * that is not a list, makes the cast throw.
     */
    fun generateHookList(screenID: String?): List<Any>? {
        var hookList: List<Any>? = null
        if (screenID != null && AppData.isUIBuilder()) {
            val screen = ScreensManager.getInstance().getScreenForID(screenID)
            if (screen != null) {
                val hooks = screen.screenMap["hooks"]
                if (hooks != null) {
                    hookList = (hooks as Map<*, *>)["preload_plugins"] as List<Any>?
                }
            }
        }
        return hookList
    }

    fun generateHookScreenList(screenID: String?): List<HookScreen> {
        val hookScreens = LinkedList<HookScreen>()
        val hooks = HookScreenUtil.generateHookList(screenID)
        if (hooks != null) {
            // Each entry is cast to a map. An entry whose identifier resolves to no plugin is
            // skipped without notice, so the result can be shorter than the configured list.
            for (hook in hooks) {
                val hookScreenMap = hook as Map<*, *>
                val hookMap = hashMapOf<String, String?>()
                hookMap["screen_id"] = hookScreenMap["screen_id"] as String?
                hookMap["identifier"] = hookScreenMap["identifier"] as String?
                val hookType = hookScreenMap["type"] as String?
                val plugin = PluginManager.getInstance().getPlugin(hookMap["identifier"])
                if (plugin != null) {
                    // React Native adapter plugins are not created through the plugin itself.
                    // ReactNativePluginScreen is used in single-bundle mode and
                    // LegacyReactNativeFragment otherwise; any other plugin instance must be a
                    // HookScreen or the cast throws.
                    val hookScreen: HookScreen =
                        if (plugin.className == APReactNativeAdapter::class.java.canonicalName) {
                            if (APUIUtils.isSingleBundleReactNative()) {
                                ReactNativePluginScreen()
                            } else {
                                LegacyReactNativeFragment()
                            }
                        } else {
                            plugin.createNewInstance() as HookScreen
                        }

                    val currentScreen =
                        ScreensManager.getInstance().getScreenForID(hookScreenMap["screen_id"] as String?)
                    // The hook map only holds strings, so the target screen's config is stored as
                    // a JSON string under "screenMap". The key is left out when no screen matches
                    // screen_id.
                    currentScreen?.let { hookMap["screenMap"] = Gson().toJson(it.screenMap) }
                    hookScreen.setHook(hookMap as HashMap<String, String>)
                    hookScreens.add(hookScreen)
                }
            }
        }
        return hookScreens
    }

    /**
     * Null or empty input gives an empty HashMap; anything else is parsed by Gson as a JSON
     * object.
     */
    fun convertHookMap(hookString: String?): MutableMap<String, Any> {
        return if (hookString != null && hookString.isNotEmpty()) {
            val mapType = object : TypeToken<Map<String, Any>>() {
            }.type
            Gson().fromJson(hookString, mapType)
        } else {
            HashMap()
        }
    }

    /**
     * Props are serialized only when non-null. The context must be an Activity or the cast throws.
     */
    fun startActivityForResult(intent: Intent, context: Context, hookProps: Map<String, Any>?) {
        if (hookProps != null) {
            intent.putExtra("hook_props_extra", Gson().toJson(hookProps))
        }

        // request code handled in processActivityResult
        (context as Activity).startActivityForResult(intent, HookScreenManager.ACTIVITY_HOOK_RESULT_CODE)
    }

    /**
     * Finishing right after setResult delivers the props JSON to the launching activity, which
     * should pass it on to processActivityResult.
     */
    fun sendActivityResult(activity: Activity, hookProps: Map<String, Any>, result: Int) {
        val data = Intent()
        data.putExtra("hook_props_extra", Gson().toJson(hookProps))

        activity.setResult(result, data)
        activity.finish()
    }

    /**
     * Only request code HookScreenManager.ACTIVITY_HOOK_RESULT_CODE is handled, matching startActivityForResult; any other result code is
     * ignored.
     */
    fun processActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result without data is dropped, and a missing extra yields empty props. A result code
        // equal to neither COMPLETED nor FAILED notifies nothing.
        if (data != null && requestCode == HookScreenManager.ACTIVITY_HOOK_RESULT_CODE) {
            val hookPropsExtra = data.getStringExtra("hook_props_extra")
            val hookProps: MutableMap<String, Any> = convertHookMap(hookPropsExtra)
            if (resultCode == HookScreenManager.ACTIVITY_HOOK_COMPLETED) {
                HookScreenManager.completeCurrentHook(hookProps)
            }
            if (resultCode == HookScreenManager.ACTIVITY_HOOK_FAILED) {
                HookScreenManager.failCurrentHook(hookProps)
            }
        }
    }

    fun shouldLoadHooks(hooks: List<Any>?): Boolean {
        return hooks != null && hooks.isNotEmpty()
    }
}
