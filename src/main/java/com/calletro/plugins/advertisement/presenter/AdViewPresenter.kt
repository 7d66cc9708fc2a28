/*
 * Contract for an ad provider: it receives its AdView in init, loads from an AdConfig and reports
 * results back through that view.
 */
package com.calletro.plugins.advertisement.presenter

import com.calletro.plugins.advertisement.model.AdConfig
import com.calletro.plugins.advertisement.view.AdView
import com.calletro.plugins.advertisement.view.Size

interface AdViewPresenter {
    fun init(adView: AdView)
    fun loadAd(config: AdConfig)
    fun reloadAdWithSize(size: String)
    fun showInterstitial()
    fun getSize(format: Boolean): Size
    /**
     * Defaults to never requesting a reload.
     */
    fun shouldReload(): Boolean = false
    fun getProviderName(): String
    fun getConfig(): AdConfig
    fun getTrackingParams(): Map<String, String> = emptyMap()
}
