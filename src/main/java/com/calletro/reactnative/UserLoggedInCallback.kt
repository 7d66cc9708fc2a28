/*
 * Resolves the login promise with a fresh map whose isUserLoggedIn key carries the plugin's
 * result; it never rejects.
 */
package com.calletro.reactnative

import com.calletro.plugin_manager.login.LoginContract
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableNativeMap

internal class UserLoggedInCallback(private val promise: Promise) : LoginContract.Callback {
    override fun onResult(loggedIn: Boolean) {
        val map = WritableNativeMap()
        map.putBoolean("isUserLoggedIn", loggedIn)
        promise.resolve(map)
    }
}
