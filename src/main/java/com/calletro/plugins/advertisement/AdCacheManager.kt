/*
 * Keeps a process-wide record of the ad unit chosen for each screen, in two maps keyed by screen
 * id: one for banners and one for interstitials. Setters take the screen id from a CachedContext.
 * For atom entries they pick the tablet or smartphone unit id, then pass it to the screen-id
 * overloads, which decide whether an entry is written. Getters return the unit id or priority name
 * only while the cached entry's canDisplay() allows it, and null otherwise.
 */
package com.calletro.plugins.advertisement

import com.calletro.atom.model.APAtomEntry
import com.calletro.util.OSUtil
import com.calletro.util.StringUtil

class AdCacheManager {
    companion object {
        @JvmStatic
        var screenBanners: HashMap<String, AdCache> = HashMap()
        @JvmStatic
        var screenInterstitials: HashMap<String, AdCache> = HashMap()

        @JvmStatic
        fun getBannerPriority(cc:CachedContext): String? {
            // A null screen id finds nothing, because the setters never store a null key, so the
            // getter returns null.
            var c = screenBanners.get(cc.getScreenId())
            if (c != null)
                if (c.canDisplay())
                    return c.priority.name
            return null
        }

        @JvmStatic
        fun getBannerId(cc:CachedContext): String? {
            var c = screenBanners.get(cc.getScreenId())
            if (c != null)
                if (c.canDisplay())
                    return c.unitUd
            return null
        }

        @JvmStatic
        fun getBannerId(screenId:String): String? {
            var c = screenBanners.get(screenId)
            if (c != null)
                if (c.canDisplay())
                    return c.unitUd
            return null
        }

        @JvmStatic
        fun setBannerId(priority: Priority, cc:CachedContext, atomEntry: APAtomEntry) {
            var ad = atomEntry.advertisement
            var screenId = cc.getScreenId()
            // The device type decides which of the two unit ids is cached; a missing advertisement
            // or id leaves the cache untouched.
            var bannerId = if (OSUtil.isTablet()) ad?.tabletBannerUnitId else ad?.smartPhoneBannerUnitId
            if (screenId != null && bannerId != null)
                setBannerId(priority, screenId, bannerId, false)
        }

        @JvmStatic
        fun setBannerId(priority: Priority, fragment: CachedContext, bannerId: String) {
            var screenId = fragment.getScreenId()
            if (screenId != null)
                setBannerId(priority, screenId, bannerId, false)
        }

        @JvmStatic
        fun getInterstitialPriority(fragment: CachedContext): String? {
            var c = screenInterstitials.get(fragment.getScreenId())
            if (c != null)
                if (c.canDisplay())
                    return c.priority.name
            return null
        }

        @JvmStatic
        fun getInterstitialId(fragment: CachedContext): String? {
            var c = screenInterstitials.get(fragment.getScreenId())
            if (c != null)
                if (c.canDisplay())
                    return c.unitUd
            return null
        }

        @JvmStatic
        fun setInterstitialId(priority: Priority, fragment: CachedContext, atomEntry: APAtomEntry) {
            var screenId = fragment.getScreenId()
            if (screenId != null) {
                // The displayed flag of the entry being replaced is carried over, so setting a
                // screen's interstitial again does not clear it; a new screen starts false.
                var displayed = if (screenInterstitials.get(screenId) != null) screenInterstitials.get(screenId)?.displayed!! else false
                var interstitialUnitId = atomEntry.advertisement?.let { if (OSUtil.isTablet()) it.tabletInterstitialUnitId else it.smartPhoneInterstitialUnitId }
                if (interstitialUnitId != null)
                    setInterstitialId(priority, screenId, interstitialUnitId, false, displayed)
            }
        }

        @JvmStatic
        fun setInterstitialId(priority: Priority, fragment: CachedContext, interstitialId:String, sticky: Boolean) {
            var screenId = fragment.getScreenId()
            if (screenId != null) {
                var displayed = if (screenInterstitials.get(screenId) != null) screenInterstitials.get(screenId)?.displayed!! else false
                setInterstitialId(priority, screenId, interstitialId, sticky, displayed)
            }
        }

        @JvmStatic
        fun interstitialDisplayed(fragment: CachedContext) {
            var screenId = fragment.getScreenId()
            if (screenId != null) {
                var c = screenInterstitials.get(screenId)
                if (c != null)
                    // Only an existing entry is marked, so calling this before an interstitial is
                    // set for the screen does nothing.
                    c.displayed = true
            }
        }

        // An existing entry is only replaced by one of equal or earlier priority
        fun setBannerId(priority: Priority, screenId: String, bannerId: String, sticky: Boolean) {
            // Ids that fail StringUtil.isNotEmpty are never cached.
            if (StringUtil.isNotEmpty(screenId) && StringUtil.isNotEmpty(bannerId)) {
                val c = screenBanners.get(screenId)
                // Enums compare by declaration order. With a UIBuilder entry cached, a DSP call is
                // ignored because UIBuilder >= DSP is false, while a DSP entry is overwritten by
                // UIBuilder or by another DSP.
                if (c == null || c.priority >= priority)
                    screenBanners.put(screenId, AdCache(priority, bannerId, false, sticky))
            }
        }

        fun setInterstitialId(priority: Priority, screenId: String, interstitialId: String, sticky: Boolean, displayed : Boolean) {
            if (StringUtil.isNotEmpty(screenId) && StringUtil.isNotEmpty(interstitialId)) {
                val c = screenInterstitials.get(screenId)
                if (c == null || c.priority >= priority)
                    screenInterstitials.put(screenId, AdCache(priority, interstitialId, sticky, displayed))
            }
        }
    }

    /**
     * The setters compare by declaration order, not by this Int, so UIBuilder ranks first and DSP
     * last.
     */
    enum class Priority(val priority: Int) {
        UIBuilder(1),
        Calletro2(2),
        DSP(3);
    }
}
