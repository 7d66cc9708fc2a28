/*
 * React Native module exposed as HookManager that tells HookScreenManager whether the current hook
 * failed or completed, passing the hook props as a HashMap.
 */
package com.calletro.reactnative

import com.calletro.hook_screen.HookScreenManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class ReactNativeHookScreenBridge(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun hookFinishedWork(success: Boolean, hookName: String?, hookProps: ReadableMap, error: Boolean) {
        // Only error true with success false fails the hook; any other pair, even success and
        // error both true, completes it.
        if (error && !success) {
            HookScreenManager.failCurrentHook(hookProps.toHashMap())
        } else {
            HookScreenManager.completeCurrentHook(hookProps.toHashMap())
        }
    }

    override fun getName(): String {
        return "HookManager"
    }
}
