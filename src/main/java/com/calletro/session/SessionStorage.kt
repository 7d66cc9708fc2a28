/*
 * Keeps a process-memory session as nested maps: the root key "zapp", then a namespace, then
 * string keys and values. init fills the default namespace with account, bundle, OS, platform,
 * version, credential and locale values. set and get read and write any namespace. getAll returns
 * the whole tree as one string. Nothing here is persisted, so values last only as long as the
 * process.
 */
package com.calletro.session

import android.content.Context
import com.calletro.app.CustomApplication
import com.calletro.util.AppData
import com.calletro.util.OSUtil

object SessionStorage {
    const val DEFAULT_NAMESPACE = "calletro.v2"

    /**
     * Starts with only the default namespace, holding an empty map.
     */
    private var session: MutableMap<String, MutableMap<String, MutableMap<String, String>>> = mutableMapOf(
            "zapp" to mutableMapOf(
                    DEFAULT_NAMESPACE to mutableMapOf()
            )
    )

    fun init(context: Context) {
        session["zapp"]?.get(DEFAULT_NAMESPACE)?.let { storage ->
            storage[ACCOUNT_ID] = AppData.getProperty(ACCOUNT_ID)
            storage[BUNDLE_ID] = OSUtil.getBundleId()
            storage[OS_TYPE] = "android"
            storage[PLATFORM] = OSUtil.getPlatform()
            storage[VERSION] = OSUtil.getZappAppVersion()
            // Stores a Map toString form, such as "{broadcasterId=..., apiPrivateKey=...}", rather
            // than JSON.
            storage[CALLETRO2] = mapOf(
                    "broadcasterId" to AppData.getProperty("broadcasterId"),
                    "apiPrivateKey" to AppData.getProperty("apiPrivateKey")
            ).toString()
            // The locale is kept in the same toString form, with language and country keys.
            storage[LOCALE] = mapOf(
                    LANGUAGE to CustomApplication.getDefaultDeviceLocale().language,
                    COUNTRY to CustomApplication.getDefaultDeviceLocale().country
            ).toString()
        }
    }

    @JvmOverloads
    fun set(key: String, value: String, namespace: String = DEFAULT_NAMESPACE) {
        // Creates an empty map for the namespace the first time it is used, so the put below
        // always has a target.
        session["zapp"]?.get(namespace) ?: session["zapp"]?.set(namespace, mutableMapOf())
        session["zapp"]?.get(namespace)?.put(key, value)
    }

    @JvmOverloads
    fun get(key: String, namespace: String = DEFAULT_NAMESPACE): String {
        // A missing key or namespace gives the string "null", not a null reference.
        return session["zapp"]?.get(namespace)?.get(key).toString()
    }

    fun getAll(): String {
        return session.toString()
    }

    const val OS_TYPE = "os_type"
    const val PLATFORM = "platform"
    const val ACCOUNT_ID = "accountId"
    const val BUNDLE_ID = "bundleIdentifier"
    const val VERSION = "ver"
    const val CALLETRO2 = "calletro2"
    const val LOCALE = "locale"
    const val LANGUAGE = "language"
    const val COUNTRY = "country"
}
