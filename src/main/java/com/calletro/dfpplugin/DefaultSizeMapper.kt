/*
 * Computes the ad view size in dp from an ad type and a size string. The string decides first, and
 * the ad type is checked only when the string is none of the three known names.
 */
package com.calletro.dfpplugin

import android.content.res.Resources
import android.util.DisplayMetrics
import com.calletro.plugins.advertisement.view.AdType
import com.calletro.plugins.advertisement.view.Size
import com.calletro.util.OSUtil
import com.google.android.gms.ads.AdSize

object DefaultSizeMapper : SizeMapper {

    /**
     * Smart banner heights in dp. Being vars, they can be reassigned at runtime, and the tablet
     * value takes precedence over orientation.
     */
    var SMART_BANNER_TABLET = 90
    var SMART_BANNER_PORTRAIT = 50
    var SMART_BANNER_LANDSCAPE = 32

    override fun map(adType: AdType, adviewSize: String): Size {
        val width = Resources.getSystem().displayMetrics.widthPixels
        val height = Resources.getSystem().displayMetrics.heightPixels

        // screen size converted from pixels to dp
        val densityPixel = Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat()
        // For example, a 1080 px wide screen at 480 dpi gives a factor of 3.0 and 360 dp. The cast
        // truncates any fraction.
        val widthDp = (width / densityPixel).toInt()
        val heightDp = (height / densityPixel).toInt()

        return when (adviewSize) {
            "SMART_BANNER" -> Size(
                    widthDp, if (OSUtil.isTablet()) SMART_BANNER_TABLET else if (height > width) SMART_BANNER_PORTRAIT else SMART_BANNER_LANDSCAPE)
            "BOX_BANNER" -> Size(300, 250)
            "BANNER" -> if (OSUtil.isTablet()) Size(AdSize.LEADERBOARD.width, AdSize.LEADERBOARD.height) else Size(AdSize.BANNER.width, AdSize.BANNER.height)
            else -> when (adType) {
                AdType.SCREEN_BANNER -> Size(AdSize.BANNER.width, AdSize.BANNER.height)
                AdType.INTERSTITIAL -> Size(widthDp, heightDp)
                else -> Size(AdSize.BANNER.width, AdSize.BANNER.height)
            }
        }
    }
}
