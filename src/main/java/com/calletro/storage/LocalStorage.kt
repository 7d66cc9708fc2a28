/*
 * A thin global front over one StorageRepository. init must run before get or set, or the lateinit
 * property throws.
 */
package com.calletro.storage

val DEFAULT_NAMESPACE = "calletro.v2"

object LocalStorage {

    lateinit var storageRepository: StorageRepository

    fun init(repository: StorageRepository) {
        this.storageRepository = repository
    }

    fun get(key: String, namespace: String = DEFAULT_NAMESPACE): String? {
        return this.storageRepository.get(key, namespace)
    }

    fun set(key: String, value: String, namespace: String = DEFAULT_NAMESPACE) {
        this.storageRepository.set(key, value, namespace)
    }
}
