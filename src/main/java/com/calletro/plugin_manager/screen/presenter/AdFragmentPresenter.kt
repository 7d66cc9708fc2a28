/*
 * Loads banner and interstitial ads for a fragment view through the advertisement plugin held by
 * PluginManager. The fragment must call inject before either init method runs, since both read
 * view. Each method builds an AdConfig and passes it to the presenter returned by
 * AdPlugin.createAd, with the view acting as the ad callback target. initBanner reports whether a
 * load was started, and interstitial display is recorded in AdCacheManager for both the fragment
 * and its hosting cached context.
 */
package com.calletro.plugin_manager.screen.presenter

import android.content.Context

import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.calletro.plugin_manager.screen.view.AdFragment
import com.calletro.plugins.advertisement.AdCacheManager
import com.calletro.plugins.advertisement.AdPlugin
import com.calletro.plugins.advertisement.CachedContext
import com.calletro.plugins.advertisement.model.AdConfig
import com.calletro.plugins.advertisement.presenter.AdViewPresenter
import com.calletro.plugins.advertisement.view.AdType
import com.calletro.plugins.advertisement.view.AdView
import com.calletro.util.StringUtil

class AdFragmentPresenter : Presenter<AdFragmentPresenter.AdFragmentView>() {

    interface AdFragmentView : Presenter.View, CachedContext, AdView {
        val parentCachedContext: CachedContext?
        fun getFragmentContext() : Context
    }

    fun initBanner(adUnitId : String?) : Boolean{
        val adPlugin: PluginManager.InitiatedPlugin? = PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.ADVERTISEMENT)

        // False is returned when StringUtil rejects the id or no advertisement plugin is
        // initiated; the view is not read in that case.
        if(StringUtil.isNotEmpty(adUnitId) && adPlugin != null) {
            val plugin = adPlugin.instance as AdPlugin?

            val activity = view

            // The banner is only loaded when the fragment is hosted by a cached context
            if(activity.parentCachedContext != null) {
                // The !! throws when the plugin instance is null, whereas initInterstitial checks
                // for null first.
                val presenter = plugin!!.createAd(activity.getFragmentContext(), activity)
                presenter?.loadAd(AdConfig(adUnitId!!, AdType.SCREEN_BANNER, AdFragment.BANNER_AD_SIZE))
                // True is returned even when createAd gives null and no load is started.
                return true
            }
        }
        return false
    }

    fun initInterstitial(adUnitId : String?) {
        if (StringUtil.isNotEmpty(adUnitId)) {
            // The fragment and host are marked before the load starts, so they are marked even if
            // loading never succeeds; adLoaded marks them again once the ad is shown.
            interstitialInitializedOrDisplayed(view)
            val adPlugin: PluginManager.InitiatedPlugin? = PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.ADVERTISEMENT)
            if (adPlugin != null) {
                val plugin = adPlugin.instance as AdPlugin?

                if (plugin != null) {
                    val presenter = plugin.createAd(view.getFragmentContext(), view)
                    presenter?.loadAd(AdConfig(adUnitId!!, AdType.INTERSTITIAL, AdFragment.INTERSTITIAL_AD_SIZE))
                }
            }
        }
    }

    /**
     * The host is marked only when the hosting activity is a CachedContext; otherwise only the
     * fragment is marked.
     */
    fun interstitialInitializedOrDisplayed(fragment : AdFragmentView) {
        AdCacheManager.interstitialDisplayed(fragment)
        val activity = fragment.parentCachedContext
        if(activity != null)
            AdCacheManager.interstitialDisplayed(activity)
    }
}
