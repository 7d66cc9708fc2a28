/*
 * Supplies AdCacheManager's cache key; a null screen id skips caching.
 */
package com.calletro.plugins.advertisement

interface CachedContext {
    fun getScreenId():String?
}
