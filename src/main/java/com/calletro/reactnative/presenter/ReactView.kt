/*
 * Host view contract the presenter relies on for its Activity and an optional ready-made
 * ReactRootView.
 */
package com.calletro.reactnative.presenter

import android.app.Activity
import android.view.View

import com.calletro.presenters.BasePresenterView
import com.facebook.react.ReactRootView

interface ReactView: BasePresenterView {
    fun resizeHeight(height: Int?)
    fun containerView(): View
    fun addSubview(view: View): Boolean
    fun getActivity(): Activity
    fun getReactRootView(): ReactRootView?
}
