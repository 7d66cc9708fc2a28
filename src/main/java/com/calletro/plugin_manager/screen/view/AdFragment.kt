/*
 * A fragment base that shows ads for its screen by looking up ad ids in AdCacheManager, first for
 * the fragment and then for the hosting activity when it is a CachedContext. onCreate injects the
 * fragment into the presenter, onViewCreated starts an interstitial, and every onResume starts a
 * banner or hides the banner area. Load callbacks either show the interstitial or place the banner
 * view into the activity's container, which is found by the resource name in the companion. State
 * changes are logged with a resolved priority.
 */
package com.calletro.plugin_manager.screen.view

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup

import com.calletro.analytics.AdAnalyticsUtilCommon
import com.calletro.plugin_manager.screen.presenter.AdFragmentPresenter
import com.calletro.plugins.advertisement.AdCacheManager
import com.calletro.plugins.advertisement.CachedContext
import com.calletro.plugins.advertisement.presenter.AdViewPresenter
import com.calletro.plugins.advertisement.view.AdType
import com.calletro.plugins.advertisement.view.AdViewState
import com.calletro.util.OSUtil
import com.calletro.zapp_automation.AutomationManager

open class AdFragment : Fragment(), AdFragmentPresenter.AdFragmentView {

    /**
     * Null is returned when there is no activity or the hosting activity is not a CachedContext.
     */
    override val parentCachedContext: CachedContext?
        get() = activity as? CachedContext

    override fun getFragmentContext(): Context {
        // Throws when the fragment is not attached to a context.
        return context ?: throw NullPointerException()
    }

    override fun getScreenId(): String {
        // The concrete subclass name is returned, so each subclass reports its own screen id.
        return this::class.java.name
    }

    /**
     * The presenter has no view until onCreate calls inject, so none of its methods may run before
     * that.
     */
    val presenter: AdFragmentPresenter = AdFragmentPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.inject(this)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment's own id takes precedence; the host's id is used only when the fragment's
        // id is null.
        var adPriority = AdCacheManager.getInterstitialId(this)
        if(adPriority == null && activity is CachedContext) {
            adPriority = AdCacheManager.getInterstitialId(activity as CachedContext)
        }

        presenter.initInterstitial(adPriority)
    }

    override fun onResume() {
        super.onResume()
        var adPriority = AdCacheManager.getBannerId(this)
        if(adPriority == null && activity is CachedContext) {
            adPriority = AdCacheManager.getBannerId(activity as CachedContext)
        }

        // A false result (no id, no plugin, or a host that is not a CachedContext) sets the banner
        // container to GONE.
        if(!presenter.initBanner(adPriority)) {
            hideBanner()
        }
    }

    override fun adLoaded(sender: AdViewPresenter, view: android.view.View) {

        // Interstitials are shown as soon as they load; every other ad type is treated as a banner
        // view.
        when(sender.getConfig().adType) {
            AdType.INTERSTITIAL -> {
                sender.showInterstitial()
                presenter.interstitialInitializedOrDisplayed(this)
            }
            else -> {
                AutomationManager.getInstance().setAccessibilityIdentifier(view, sender.getConfig().adUnitId)
                val bannerParentLayout : ViewGroup? = getBannerContainer()
                bannerParentLayout?.let {
                    // Clearing the container first keeps it to one banner when a later onResume
                    // loads again.
                    bannerParentLayout.removeAllViews()
                    bannerParentLayout.addView(view)
                    showBanner()
                }
            }
        }
    }

    override fun stateChanged(sender: AdViewPresenter, adViewState: AdViewState) {
        // The fragment's banner priority is read for every ad type, including interstitials.
        var priority = AdCacheManager.getBannerPriority(this)
        if(priority == null && activity is CachedContext) {
            // The host's priority is used only when the fragment has none.
            priority = when(sender.getConfig().adType) {
                AdType.SCREEN_BANNER -> AdCacheManager.getBannerPriority(activity as CachedContext)
                AdType.INTERSTITIAL -> AdCacheManager.getInterstitialPriority(activity as CachedContext)
                else -> null
            }
        }

        AdAnalyticsUtilCommon.logStateChanged(sender, adViewState, priority)
    }

    private fun getBannerContainer() : ViewGroup? {
        // The view id is resolved from BANNER_RESOURCE_ID; the result is null when the fragment is
        // detached or the activity has no such view.
        return activity?.findViewById(OSUtil.getResourceId(BANNER_RESOURCE_ID))
    }

    private fun showBanner() : ViewGroup? {
        val bannerParentLayout : ViewGroup? = getBannerContainer()
        bannerParentLayout?.let {
            it.visibility = android.view.View.VISIBLE
        }

        return bannerParentLayout
    }

    private fun hideBanner() : ViewGroup? {
        val bannerParentLayout : ViewGroup? = getBannerContainer()
        bannerParentLayout?.let {
            it.visibility = android.view.View.GONE
        }
        return bannerParentLayout
    }

    override fun adLoadFailed(sender: AdViewPresenter, exc: java.lang.Exception) {
    }

   /**
    * These hold the size strings passed in AdConfig and the resource name of the activity's banner
    * container.
    */
   companion object {
       val BANNER_AD_SIZE = "BANNER"
       val INTERSTITIAL_AD_SIZE = "FULL_SCREEN"
       val BANNER_RESOURCE_ID = "banner"
   }
}
