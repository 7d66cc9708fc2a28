/*
 * Ad plugins build a presenter for a given AdView and Android context, and the result may be null.
 */
package com.calletro.plugins.advertisement

import android.content.Context

import com.calletro.plugin_manager.GenericPluginI
import com.calletro.plugins.advertisement.presenter.AdViewPresenter
import com.calletro.plugins.advertisement.view.AdView

interface AdPlugin:GenericPluginI {
    fun createAd(context: Context, adView: AdView) : AdViewPresenter?
}
