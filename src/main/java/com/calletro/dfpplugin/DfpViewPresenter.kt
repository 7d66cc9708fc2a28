/*
 * Implements AdViewPresenter on Google's Publisher ad classes. init stores the AdView, and loadAd
 * builds either a PublisherInterstitialAd or a PublisherAdView. One shared AdListener turns load,
 * failure, impression, click and close events into AdView calls. init must run before loadAd, and
 * loadAd before reloadAdWithSize, getSize or getConfig, because adView and config are lateinit.
 */
package com.calletro.dfpplugin

import android.content.Context
import android.view.View
import com.calletro.plugins.advertisement.model.AdConfig
import com.calletro.plugins.advertisement.presenter.AdViewPresenter
import com.calletro.plugins.advertisement.view.AdType
import com.calletro.plugins.advertisement.view.AdView
import com.calletro.plugins.advertisement.view.AdViewState
import com.calletro.plugins.advertisement.view.Size
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd

/**
 * Loads a DFP banner or interstitial for the config and reports every step to the ad view.
 */
class DfpViewPresenter(private val context: Context) : AdViewPresenter {
    private lateinit var adView: AdView
    private lateinit var config: AdConfig
    private var banner: PublisherAdView? = null
    private var interstitial: PublisherInterstitialAd? = null

    /**
     * Shared by the banner and the interstitial, so every callback reports to the same adView with
     * this presenter as the source.
     */
    private val listener = object : AdListener() {
        override fun onAdLoaded() {
            adView.stateChanged(this@DfpViewPresenter, AdViewState.Loaded)
            // An interstitial has no view of its own; the view gets an empty one.
            adView.adLoaded(this@DfpViewPresenter, banner ?: View(context))
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            adView.stateChanged(this@DfpViewPresenter, AdViewState.Failed)
            adView.adLoadFailed(this@DfpViewPresenter, Exception("DFP ad ${config.adUnitId} failed to load: $errorCode"))
        }

        override fun onAdImpression() = adView.stateChanged(this@DfpViewPresenter, AdViewState.Impressed)
        override fun onAdClicked() = adView.stateChanged(this@DfpViewPresenter, AdViewState.Clicked)
        override fun onAdClosed() = adView.stateChanged(this@DfpViewPresenter, AdViewState.Closed)
    }

    override fun init(adView: AdView) {
        this.adView = adView
    }

    override fun loadAd(config: AdConfig) {
        this.config = config
        adView.stateChanged(this, AdViewState.Loading)
        // Any ad type other than INTERSTITIAL is loaded as a banner.
        if (config.adType == AdType.INTERSTITIAL) {
            // Each call creates a new interstitial and replaces the reference to the previous one.
            interstitial = PublisherInterstitialAd(context).apply {
                setAdUnitId(config.adUnitId)
                setAdListener(listener)
                loadAd(PublisherAdRequest.Builder().build())
            }
        } else {
            // The previous banner is destroyed before it is replaced, so a reload leaves a single
            // live PublisherAdView.
            banner?.destroy()
            banner = PublisherAdView(context).apply {
                setAdUnitId(config.adUnitId)
                // The sizes come from DefaultAdSizeMapper for the type and size string. The spread
                // operator passes the array as varargs.
                setAdSizes(*DefaultAdSizeMapper.adSizes(config.adType, config.adSize))
                setAdListener(listener)
                loadAd(PublisherAdRequest.Builder().build())
            }
        }
    }

    override fun reloadAdWithSize(size: String) {
        // Mutates the stored config in place, then runs a full load with it, which replaces the
        // banner view. This needs an earlier loadAd to have set config.
        config.adSize = size
        loadAd(config)
    }

    /**
     * Shows the interstitial only once it has loaded.
     */
    override fun showInterstitial() {
        // With no interstitial, or before it has loaded, the call does nothing; it does not wait
        // for the load.
        interstitial?.takeIf { it.isLoaded }?.show()
    }

    /**
     * The size in dp for the config; DFP sizes need no other format, so the flag is not read.
     */
    override fun getSize(format: Boolean): Size = DefaultSizeMapper.map(config.adType, config.adSize)

    override fun getProviderName() = "DFP"

    override fun getConfig() = config
}
