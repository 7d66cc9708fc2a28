/*
 * The three ad placements an AdConfig can carry: two banner kinds and interstitial.
 */
package com.calletro.plugins.advertisement.view

enum class AdType {
    INLINE_BANNER, INTERSTITIAL, SCREEN_BANNER
}
