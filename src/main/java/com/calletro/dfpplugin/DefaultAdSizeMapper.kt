/*
 * Chooses the Google ad size for an ad type. Only inline banners read the size string: BANNER
 * becomes LEADERBOARD on tablets, and unknown strings fall back to BANNER.
 */
package com.calletro.dfpplugin

import com.calletro.plugins.advertisement.view.AdType
import com.calletro.util.OSUtil
import com.google.android.gms.ads.AdSize

object DefaultAdSizeMapper : AdSizeMapper {
    /**
     * Wraps the single mapped size in a one-element array.
     */
    override fun adSizes(adType: AdType, adviewSize: String): Array<AdSize> =
            arrayOf(map(adType, adviewSize))

    override fun map(adType: AdType, adviewSize: String) =
            when (adType) {
                AdType.SCREEN_BANNER -> AdSize.BANNER
                AdType.INTERSTITIAL -> AdSize.FULL_BANNER
                AdType.INLINE_BANNER -> when (adviewSize) {
                    "SMART_BANNER" -> AdSize.SMART_BANNER
                    "BANNER" -> if (OSUtil.isTablet()) AdSize.LEADERBOARD else AdSize.BANNER
                    "BOX_BANNER" -> AdSize(300, 250)
                    else -> AdSize.BANNER
                }
            }
}
