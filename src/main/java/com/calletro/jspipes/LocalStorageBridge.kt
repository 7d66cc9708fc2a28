/*
 * Exposes key-value storage to JavaScript running in a LiquidCore JSContext. getLocalStorage puts
 * an empty localStorage object and the getLocalItem and setLocalItem functions on the context
 * itself, then returns that context. Each function passes its string arguments to LocalStorage. It
 * uses the default store when the namespace is empty and the named store otherwise.
 */
package com.calletro.jspipes

import com.calletro.storage.LocalStorage
import com.calletro.util.StringUtil
import org.liquidplayer.javascript.JSContext
import org.liquidplayer.javascript.JSFunction
import org.liquidplayer.javascript.JSObject
import org.liquidplayer.javascript.JSValue

class LocalStorageBridge {
    companion object LocalStorageInstaller {
        val GET = "getLocalItem"
        val SET = "setLocalItem"

        /**
         * This must run before any script that calls the two functions. GET and SET must match the
         * method names below, because JSFunction finds the method to call by that name.
         */
        @JvmStatic fun getLocalStorage(jsContext: JSContext): JSObject =
                jsContext.apply {
                    property("localStorage", JSObject(jsContext))
                    property(GET, get(jsContext))
                    property(SET, set(jsContext))
                }

        fun get(jsContext: JSContext): JSFunction = GetLocalItemFunction(jsContext, jsContext, GET)
        fun set(jsContext: JSContext): JSFunction = SetLocalItemFunction(jsContext, jsContext, SET)

        class GetLocalItemFunction(private val jsContext: JSContext, context: JSContext, name: String) :
                JSFunction(context, name) {
            @Suppress("UNUSED") // Called from JavaScript; JSFunction looks this method up by its name.
            fun getLocalItem(key: String, namespace: String): JSValue {
                if (StringUtil.isEmpty(namespace)) {
                    // The stored value is wrapped in a JSValue tied to the kept context, so the
                    // script receives it as a JavaScript value.
                    return JSValue(jsContext, LocalStorage.get(key))
                } else {
                    return JSValue(jsContext, LocalStorage.get(key, namespace))
                }
            }
        }

        class SetLocalItemFunction(private val jsContext: JSContext, context: JSContext, name: String) :
                JSFunction(context, name) {
            @Suppress("UNUSED") // Called from JavaScript; JSFunction looks this method up by its name.
            fun setLocalItem(key: String, value: String, namespace: String) {
                if (StringUtil.isEmpty(namespace)) {
                    LocalStorage.set(key, value)
                } else {
                    LocalStorage.set(key, value, namespace)
                }
            }
        }

    }


}
