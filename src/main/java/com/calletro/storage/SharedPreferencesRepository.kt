/*
 * Persists each namespace as a single JSON object string in the private SharedPreferences file
 * "zapp". set reads that namespace, replaces the key and writes the whole object back.
 */
package com.calletro.storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonObject

class SharedPreferencesRepository(val context: Context) : StorageRepository {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("zapp", Context.MODE_PRIVATE)

    override fun set(key: String, value: String, namespace: String) {
        val namespaceJson = updateNamespaceJson(namespace, key, value)
        return setNamespace(namespace, namespaceJson)
    }

    override fun get(key: String, namespace: String): String? {
        // Gives null when the key is absent.
        return getNamespace(namespace)[key]?.asString
    }

    private fun getNamespace(namespace: String): JsonObject {
        val item = sharedPreferences.getString(namespace, null)
        // A namespace that has never been written reads as an empty object.
        return if (item != null) Gson().fromJson(item, JsonObject::class.java) else JsonObject()
    }

    private fun setNamespace(namespace: String, namespaceJson: JsonObject) {
        // apply() writes in the background.
        sharedPreferences.edit().putString(namespace, Gson().toJson(namespaceJson)).apply()
    }

    private fun updateNamespaceJson(namespace: String, key: String, value: String): JsonObject {
        val namespaceObject = getNamespace(namespace)

        // Any existing value for the key is removed before the new one is added.
        if (namespaceObject.has(key)) namespaceObject.remove(key)

        namespaceObject.addProperty(key, value)
        return namespaceObject
    }
}
