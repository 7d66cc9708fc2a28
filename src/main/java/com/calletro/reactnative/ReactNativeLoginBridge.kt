/*
 * React Native module exposed as ZappLogin that forwards login, token and authorization queries to
 * the plugin LoginManager returns at call time. Each method looks the plugin up afresh and settles
 * its promise either directly or through UserLoggedInCallback or ItemLockedCallback. Methods that
 * need an activity read it from a weakly held React context. Every rejection uses code 5, with a
 * message that tells a missing plugin from a missing context.
 */
package com.calletro.reactnative

import com.calletro.plugin_manager.login.LoginContract
import com.calletro.plugin_manager.login.LoginManager
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager
import com.calletro.util.StringUtil
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import java.lang.ref.WeakReference

class ReactNativeLoginBridge(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    val LOGIN_RESOLVE_MESSAGE = "Login successfully"
    val LOGIN_REJECT_MESSAGE = "Login failed"
    val MISSING_CONTEXT_REJECT_MESSAGE = "No context"
    val MISSING_LOGIN_PLUGIN_REJECT_MESSAGE = "No login plugin"
    /**
     * Shared by every rejection in this class, so JavaScript must tell causes apart by message.
     */
    val MISSING_LOGIN_PLUGIN_REJECT_CODE = "5"
    /**
     * Held weakly so the module does not keep the context alive; get() may return null after
     * collection, which the methods treat as having no activity.
     */
    private val reactContextWeakReference: WeakReference<ReactContext> = WeakReference(reactContext)

    @ReactMethod
    fun login(params: ReadableMap, promise: Promise) {
        val loginPlugin: LoginContract? = LoginManager.getLoginPlugin()
        val context = reactContextWeakReference.get()
        // The plugin needs a live activity; with no context or no current activity the call
        // rejects with the no-context message.
        val currentActivity = context?.currentActivity
        if (currentActivity != null) {
            val convertedParams: HashMap<String, Any> = params.toHashMap()
            // If no login plugin is registered, the promise is rejected.
            if (loginPlugin != null) {
                // The promise is settled later by UserLoggedInCallback with the plugin's logged-in
                // result.
                loginPlugin.login(
                    currentActivity,
                    convertedParams,
                    UserLoggedInCallback(promise)
                )
            } else {
                promise.reject(MISSING_LOGIN_PLUGIN_REJECT_CODE, MISSING_LOGIN_PLUGIN_REJECT_MESSAGE)
            }
        } else {
            promise.reject(MISSING_LOGIN_PLUGIN_REJECT_CODE, MISSING_CONTEXT_REJECT_MESSAGE)
        }
    }

    @ReactMethod
    fun isUserLoggedIn(promise: Promise) {
        val loginPlugin: LoginContract? = LoginManager.getLoginPlugin()
        loginPlugin?.let {
            val map: WritableMap = WritableNativeMap()
            // Reports token validity only; a missing plugin rejects instead.
            map.putBoolean("isUserLoggedIn", it.isTokenValid)
            promise.resolve(map)
        } ?: promise.reject(MISSING_LOGIN_PLUGIN_REJECT_CODE, MISSING_LOGIN_PLUGIN_REJECT_MESSAGE)
    }

    @ReactMethod
    fun isUserAuthorized(params: ReadableMap, promise: Promise) {
        val loginPlugin: LoginContract? = LoginManager.getLoginPlugin()
        if (loginPlugin != null) {
            val element: WritableNativeMap = WritableNativeMap()
            val vodItemId: String? = params.getString("vodItemId")
            val currentPlayer = PlayersManager.getCurrentPlayer()
            val playableId: String? = currentPlayer?.getFirstPlayable()?.playableId
            // If the requested id matches the current player's first playable, the plugin answers
            // synchronously from that playable; otherwise it checks the id asynchronously.
            if (playableId == vodItemId) {
                element.putBoolean(
                    "authorized",
                    !loginPlugin.isItemLocked(currentPlayer.getFirstPlayable())
                )
                promise.resolve(element)
            } else {
                //Checking authorisation for item < item is different from the current item playing>
                val context = reactContextWeakReference.get()
                val currentActivity = context?.currentActivity
                if (currentActivity != null) {
                    // ItemLockedCallback fills element and resolves the promise when the plugin
                    // answers.
                    loginPlugin.isItemLocked(
                        currentActivity,
                        vodItemId,
                        ItemLockedCallback(element, promise)
                    )
                } else {
                    // A missing activity on this path rejects with the no-plugin message, not the
                    // no-context one.
                    promise.reject(
                        MISSING_LOGIN_PLUGIN_REJECT_CODE,
                        MISSING_LOGIN_PLUGIN_REJECT_MESSAGE
                    )
                }
            }
        } else {
            promise.reject(MISSING_LOGIN_PLUGIN_REJECT_CODE, MISSING_LOGIN_PLUGIN_REJECT_MESSAGE)
        }
    }

    @ReactMethod
    fun getUserToken(promise: Promise) {
        val loginPlugin: LoginContract? = LoginManager.getLoginPlugin()
        // An empty token rejects just like a missing plugin, so JavaScript gets the no-plugin
        // message in both cases.
        if (loginPlugin != null && StringUtil.isNotEmpty(loginPlugin.token)) {
            val map: WritableMap = Arguments.createMap()
            map.putString("token", loginPlugin.token)
            promise.resolve(map)
        } else {
            promise.reject(MISSING_LOGIN_PLUGIN_REJECT_CODE, MISSING_LOGIN_PLUGIN_REJECT_MESSAGE)
        }
    }

    override fun getName(): String {
        // Name under which JavaScript finds this module among the native modules.
        return "ZappLogin"
    }
}
