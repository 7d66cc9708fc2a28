/*
 * A key-value store in which every key belongs to a namespace.
 */
package com.calletro.storage

interface StorageRepository {
    fun get(key: String, namespace: String): String?

    fun set(key: String, value: String, namespace: String)
}
