/*
 * Hosts a full-size React Native plugin screen and shows it when it comes into view. init creates
 * and registers the presenter with the plugin id, the extra props and a render timeout, then
 * inflates the container layout into this view. init must be called before the view is attached,
 * because presenter is lateinit. On attach, the presenter is shown if the view's x lies within the
 * screen; inside a ViewPager it is also shown whenever its page is selected. The pager and its
 * listener are kept so that detach can remove that exact listener.
 */
package com.calletro.genericapp.components.views

import android.app.Activity
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.calletro.genericapp.R
import com.calletro.genericapp.components.presenter.LegacyReactNativeGenericPresenter
import com.calletro.genericapp.components.utils.horizontallyInPage
import com.calletro.genericapp.components.utils.notNull
import com.calletro.genericapp.utils.findParent
import com.calletro.reactnative.presenter.ReactView
import com.calletro.util.APLogger
import com.calletro.util.OSUtil
import com.facebook.react.ReactRootView

class LegacyReactNativeScreen : FrameLayout, ReactView {

    private lateinit var presenter: LegacyReactNativeGenericPresenter

    var defaultIndex: Int = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Passed to the presenter as renderTimeout in init.
     */
    val PLUGIN_SCREEN_TIMEOUT: Long = 3000

    private var attachedPager: ViewPager? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun getReactRootView(): ReactRootView? = null

    override fun getActivity(): Activity {
        return context as Activity
    }

    override fun addSubview(v: View): Boolean {
        // Throws if this view's hierarchy has no react_native_view_container.
        val reactNativeContainerView: ViewGroup = findViewById<ViewGroup>(R.id.react_native_view_container)!!
        var subViewAdded = false

        reactNativeContainerView.let { container ->
            if (container.isShown) {
                // Make sure there's only one react native instance at a time on the container
                if (container.childCount > 0)
                    container.removeAllViews()
                // MATCH_PARENT on both axes makes the React view fill the container and replaces
                // whatever layout params it had.
                v.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                container.addView(v)

                subViewAdded = true
            }
        }
        return subViewAdded
    }

    override fun containerView(): View =
        findViewById<View>(R.id.react_native_view_container)!!

    /**
     * The height argument is not used; only a layout pass is requested.
     */
    override fun resizeHeight(height: Int?) {
        findViewById<ViewGroup>(R.id.react_native_view_container)!!.requestLayout()
    }

    override fun showErrorMessage(errorMessage: String) {
        APLogger.error(this::class.java.simpleName, errorMessage)
    }

    fun init(pluginId: String, extraProps: String) {
        presenter = LegacyReactNativeGenericPresenter()
        presenter.register(this)
        presenter.pluginId = pluginId
        presenter.extraProps = extraProps
        presenter.renderTimeout = PLUGIN_SCREEN_TIMEOUT

        // Inflation happens after the presenter is set up, so the container exists only once init
        // returns; calling addSubview before that would throw on the !!.
        LayoutInflater.from(context).inflate(R.layout.full_react_native_container, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        this.findParent(ViewPager::class.java)?.notNull {
            // Shows on selection of this view's page; leaving the page does not cancel, and the
            // listener is removed on detach.
            val listener = object : ViewPager.OnPageChangeListener {

                override fun onPageSelected(position: Int) {
                    // this@notNull is the pager, so the page test runs against the pager that
                    // holds this view.
                    if (this@notNull.horizontallyInPage(this@LegacyReactNativeScreen, position)) {
                        presenter.show()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)  {}
            }
            this.addOnPageChangeListener(listener)
            // Kept so that detach removes the same listener from the same pager, even if the view
            // tree has changed by then.
            this@LegacyReactNativeScreen.attachedPager = this
            this@LegacyReactNativeScreen.pageChangeListener = listener
        }

        // Runs whether or not a pager was found, so a screen already in view on attach is shown
        // without waiting for a page selection.
        if (horizontalyInScreen()) {
            presenter.show()
        }
    }

    override fun onDetachedFromWindow() {
        // Unlike LegacyReactNativeComponent, detach does not call cancelShow; it only drops the
        // listener and the stored references.
        pageChangeListener?.let { attachedPager?.removeOnPageChangeListener(it) }
        attachedPager = null
        pageChangeListener = null
        super.onDetachedFromWindow()
    }

    /**
     * Same test as the top-level horizontallyInScreen: x, relative to the parent, must fall in [0,
     * screen width).
     */
    fun View.horizontalyInScreen() = x >= 0 && x < OSUtil.getScreenWidth(context)

}
