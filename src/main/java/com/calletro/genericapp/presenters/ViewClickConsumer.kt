/*
 * Calls performClick on each emitted view, giving attached media views a simulated click.
 */
package com.calletro.genericapp.presenters

import android.view.View
import io.reactivex.functions.Consumer

internal object ViewClickConsumer : Consumer<View> {
    override fun accept(view: View) {
        view.performClick()
    }
}
