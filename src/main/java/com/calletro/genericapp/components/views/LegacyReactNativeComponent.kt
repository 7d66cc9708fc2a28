/*
 * Hosts a React Native plugin inside a list component and shows it only when it is visible. init
 * builds a LegacyReactNativeGenericPresenter, registers this view with it, and sets the plugin id
 * and the optional extra props. The presenter then calls back through the ReactView methods to
 * place its view in react_native_view_container. On attach, the presenter is shown at once if the
 * view is on the current pager page or within the screen width, and a page listener handles later
 * swipes. On detach, that listener is removed and the show is cancelled.
 */
package com.calletro.genericapp.components.views

import android.app.Activity
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.calletro.atom.model.APAtomEntry
import com.calletro.genericapp.R
import com.calletro.genericapp.components.mappers.PluginIdMapper
import com.calletro.genericapp.components.model.ComponentMetaData
import com.calletro.genericapp.components.presenter.LegacyReactNativeGenericPresenter
import com.calletro.genericapp.components.utils.horizontallyInPage
import com.calletro.genericapp.components.utils.notNull
import com.calletro.genericapp.components.utils.presentSinglePageListener
import com.calletro.genericapp.utils.findParent
import com.calletro.loader.image.ImageLoader
import com.calletro.reactnative.mappers.RnExtraPropsMapper
import com.calletro.reactnative.presenter.ReactView
import com.facebook.react.ReactRootView

class LegacyReactNativeComponent : ComponentLayout, ReactView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    private lateinit var presenter: LegacyReactNativeGenericPresenter
    private lateinit var presentSinglePageListener: ViewPager.OnPageChangeListener

    override fun getReactRootView(): ReactRootView? = null

    /**
     * Requires an Activity context; any other Context throws ClassCastException.
     */
    override fun getActivity(): Activity {
        return context as Activity
    }

    override fun addSubview(v: View): Boolean {
        // Throws if this layout has no react_native_view_container.
        val reactNativeContainerView: ViewGroup = findViewById<ViewGroup>(R.id.react_native_view_container)!!
        var subViewAdded = false

        // A hidden container gets nothing and false is returned, so the caller can tell the view
        // was not placed.
        reactNativeContainerView.let { container ->
            if (container.isShown) {
                // Make sure there's only one react native instance at a time on the container
                if (container.childCount > 0)
                    container.removeAllViews()
                container.addView(v)
                subViewAdded = true
            }
        }
        return subViewAdded
    }

    override fun containerView(): View =
        findViewById<View>(R.id.react_native_view_container)!!

    override fun resizeHeight(height: Int?) {
        // The height argument is not used; only a layout pass is requested.
        findViewById<ViewGroup>(R.id.react_native_view_container)!!.requestLayout()
    }

    override fun showErrorMessage(errorMessage: String) {
        Log.e(this::class.java.simpleName, errorMessage)
    }

    override fun load() {
    }

    /**
     * Must be set before init for the first holder's model to become extra props.
     */
    var holders: List<ImageLoader.ImageHolder>? = null

    override fun init(metaData: ComponentMetaData) {
        super.init(metaData)

        presenter = LegacyReactNativeGenericPresenter()

        (holders?.firstOrNull()?.getSerializable("model_key") as? APAtomEntry)?.notNull {
            presenter.extraProps = RnExtraPropsMapper.map(this)
        }

        presenter.register(this)
        presenter.pluginId = PluginIdMapper.map(metaData.componentType)
    }

    /**
     * init must run before attach, because presenter is lateinit.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // notNull returns the pager itself, so run executes only when no ViewPager ancestor
        // exists.
        this.findParent(ViewPager::class.java)?.notNull {
            presentSinglePageListener = presentSinglePageListener(this@LegacyReactNativeComponent, presenter)
            addOnPageChangeListener(presentSinglePageListener)

            // Handles a page that is already current on attach, since the listener only reacts to
            // later scroll and selection events.
            if (horizontallyInPage(this@LegacyReactNativeComponent, currentItem)) {
                presenter.show()
            }
        } ?: run {
            if (horizontallyInScreen())
                presenter.show()
        }
    }

    override fun onDetachedFromWindow() {

        this.findParent(ViewPager::class.java)?.notNull { removeOnPageChangeListener(presentSinglePageListener) }

        // Runs whether or not a pager was found.
        presenter.cancelShow()

        super.onDetachedFromWindow()
    }

}
