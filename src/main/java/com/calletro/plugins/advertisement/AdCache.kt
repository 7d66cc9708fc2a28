/*
 * Holds one ad entry's state; canDisplay is false only after a displaysOnes entry has been
 * displayed.
 */
package com.calletro.plugins.advertisement

class AdCache(
    var priority: AdCacheManager.Priority,
    var unitUd: String?,
    var displaysOnes: Boolean,
    var displayed: Boolean
) {
    fun canDisplay(): Boolean {
        return !(displayed && displaysOnes);
    }
}
