/*
 * Exposes SessionStorage to JavaScript. Reads resolve a promise with the stored value. setItem
 * takes no promise, so JavaScript gets no sign of completion. A null or empty group falls back to
 * the ungrouped get and set overloads. Any other group uses the group-scoped overloads.
 */
package com.calletro.reactnative

import com.calletro.session.SessionStorage
import com.calletro.util.StringUtil
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ReactNativeSessionStorageBridge (context: ReactApplicationContext)
    : ReactContextBaseJavaModule(context) {

    override fun getName(): String {
        return "SessionStorage"
    }

    @ReactMethod
    fun getAllItems(result: Promise) {

        val items = SessionStorage.getAll()

        result.resolve(items)
    }

    @ReactMethod
    fun getItem(key: String, group: String?, result: Promise) {

        val item = when {
            // The `!!` on the else branch relies on isEmpty having already caught null.
            StringUtil.isEmpty(group) -> SessionStorage.get(key)
            else -> SessionStorage.get(key, group!!)
        }

        result.resolve(item)
    }

    @ReactMethod
    fun setItem(key: String, value: String, group: String?) {

        when {
            StringUtil.isEmpty(group) -> SessionStorage.set(key, value)
            else -> SessionStorage.set(key, value, group!!)
        }
    }
}
