/*
 * Hosts a React Native module inside a FrameLayout by acting as the view side of a
 * ReactNativeGenericPresenter. A caller inflates the screen through the companion's inflate, then
 * calls init with a plugin id and extra props, and init builds the presenter and starts it. The
 * presenter reaches back through the ReactView overrides to find the root view, the container and
 * the hosting Activity. Detaching the view from its window cancels the pending show.
 */
package com.calletro.reactnative.views

import android.app.Activity
import android.content.Context
import android.support.annotation.Keep
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calletro.AppResourceIds.LayoutIds
import com.calletro.AppResourceIds.ResourceIds
import com.calletro.presenters.BasePresenterView
import com.calletro.reactnative.presenter.ReactNativeGenericPresenter
import com.calletro.reactnative.presenter.ReactView
import com.facebook.react.ReactRootView

class ReactNativeScreen : FrameLayout, ReactView {

    /**
     * Stays null until init runs, so the detach hook does nothing on a screen that was never
     * started.
     */
    private var presenter: ReactNativeGenericPresenter? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    /**
     * The view is registered and both properties are set on the new presenter before show() is
     * called.
     */
    fun init(pluginId: String, extraProps: String) {
        presenter = ReactNativeGenericPresenter().apply {
            register(this@ReactNativeScreen)
            moduleName = pluginId
            this.extraProps = extraProps
            show()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancel runs before the superclass detach, while the presenter is still assigned.
        presenter?.cancelShow()
        super.onDetachedFromWindow()
    }

    override fun showErrorMessage(errorMessage: String) {
        Log.e(this.javaClass.simpleName, errorMessage)
    }

    /**
     * A ClassCastException is thrown if the view was inflated with a context that is not an
     * Activity.
     */
    override fun getActivity(): Activity = context as Activity

    override fun getReactRootView(): ReactRootView? {
        return findViewById(ResourceIds.react_root_view)
    }

    override fun containerView(): View {
        // The !! throws if the layout has no view with this id.
        return findViewById<View>(ResourceIds.full_react_native_screen)!!
    }

    /**
     * Returns false, so this screen accepts no subviews.
     */
    override fun addSubview(v: View): Boolean {
        return false
    }

    override fun resizeHeight(height: Int?) {}

    @Keep
    companion object {
        /**
         * Passes false so the view is not attached to group, and casts the root, which must be a
         * ReactNativeScreen.
         */
        fun inflate(
                inflater: LayoutInflater,
                group: ViewGroup?
        ): ReactNativeScreen =
                inflater.inflate(LayoutIds.full_react_native_screen, group, false) as ReactNativeScreen
    }
}
