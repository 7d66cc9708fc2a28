/*
 * Callbacks a presenter uses to report a loaded ad view, a load error or a state change, passing
 * itself each time.
 */
package com.calletro.plugins.advertisement.view

import android.view.View
import com.calletro.plugins.advertisement.presenter.AdViewPresenter

interface AdView {

    fun adLoaded(presenter: AdViewPresenter, view: View)
    fun adLoadFailed(presenter: AdViewPresenter, error: Exception)
    fun stateChanged(presenter: AdViewPresenter, state: AdViewState)

}
