/*
 * An ad plugin whose model setter does nothing. Each createAd builds a new DfpViewPresenter for
 * the context and initialises it with the view before returning it.
 */
package com.calletro.dfpplugin

import android.content.Context
import com.calletro.plugin_manager.Plugin
import com.calletro.plugins.advertisement.AdPlugin
import com.calletro.plugins.advertisement.presenter.AdViewPresenter
import com.calletro.plugins.advertisement.view.AdView

class DfpPlugin : AdPlugin {
    override fun setPluginModel(pluginModel: Plugin?) {
    }

    override fun createAd(context: Context, component: AdView): AdViewPresenter {
        return DfpViewPresenter(context).apply { init(component) }
    }
}
