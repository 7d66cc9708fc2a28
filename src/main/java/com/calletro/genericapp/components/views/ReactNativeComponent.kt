/*
 * Hosts a React Native module inside a component layout. init creates a
 * ReactNativeGenericPresenter and, when the first image holder carries an APAtomEntry under
 * "model_key", gives the presenter extra props mapped from it. init then registers this view and
 * sets the module name from the component type. load asks the presenter to show, and detaching
 * from the window cancels that show. The presenter reaches back through the ReactView methods for
 * the activity, the root view and the container.
 */
package com.calletro.genericapp.components.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.calletro.atom.model.APAtomEntry
import com.calletro.genericapp.R
import com.calletro.genericapp.components.mappers.PluginIdMapper
import com.calletro.genericapp.components.model.ComponentMetaData
import com.calletro.loader.image.ImageLoader
import com.calletro.presenters.BasePresenterView
import com.calletro.reactnative.mappers.RnExtraPropsMapper
import com.calletro.reactnative.presenter.ReactNativeGenericPresenter
import com.calletro.reactnative.presenter.ReactView
import com.facebook.react.ReactRootView

class ReactNativeComponent : ComponentLayout, ReactView {

    /**
     * Read only in init, so it must be set before init for extra props to apply; only the first
     * holder is consulted.
     */
    var holders : List<ImageLoader.ImageHolder>? = null

    /**
     * Assigned in init, so calling load or detaching before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter : ReactNativeGenericPresenter

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun resizeHeight(height: Int?) {
        // The !! throws if the inflated layout has no react_native_view_container.
        this.findViewById<ViewGroup>(R.id.react_native_view_container)!!.requestLayout()
    }

    override fun init(metaData: ComponentMetaData) {
        super.init(metaData)

        presenter = ReactNativeGenericPresenter()
        // Extra props are set before register, so they are already on the presenter when it gets
        // this view.
        holders?.firstOrNull()?.let {
            it.getSerializable("model_key")?.let { model ->
                if (model is APAtomEntry) {
                    presenter.extraProps = RnExtraPropsMapper.map(model)
                }
            }
        }

        presenter.register(this)
        presenter.moduleName = PluginIdMapper.map(metaData.componentType)
    }

    override fun load() = presenter.show()

    override fun onDetachedFromWindow() {
        presenter.cancelShow()
        super.onDetachedFromWindow()
    }

    override fun showErrorMessage(errorMessage: String) {
        Log.e(this.javaClass.simpleName, errorMessage)
    }

    /**
     * Throws ClassCastException when the view's context is not itself an Activity, such as a
     * wrapped context.
     */
    override fun getActivity(): Activity = context as Activity

    /**
     * Nullable because the root view id may be absent from the layout.
     */
    override fun getReactRootView(): ReactRootView? = this.findViewById(com.calletro.AppResourceIds.ResourceIds.react_root_view)

    override fun containerView(): View = this.findViewById<View>((R.id.react_native_view_container))!!

    override fun addSubview(v: View): Boolean = false

}
