/*
 * Resolves a bridge promise with the given map after setting authorized to the inverse of the lock
 * result.
 */
package com.calletro.reactnative

import com.calletro.plugin_manager.login.LoginContract
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableNativeMap

internal class ItemLockedCallback(private val element: WritableNativeMap, private val promise: Promise) :
    LoginContract.Callback {
    override fun onResult(locked: Boolean) {
        // A locked item therefore reads as authorized false.
        element.putBoolean("authorized", !locked)
        promise.resolve(element)
    }
}
