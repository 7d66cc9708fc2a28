/*
 * Ties work to whether a view sits on the ViewPager page being shown. horizontallyInPage finds the
 * pager child that holds the view and compares that child's x offset with the page position. The
 * listener builders use this test to show or cancel a presenter, or to load a banner ad, once
 * scrolling settles on that page.
 */
package com.calletro.genericapp.components.utils

import android.support.v4.view.ViewPager
import android.view.View

import com.calletro.genericapp.components.adapters.TabSwipePagerAdapter
import com.calletro.genericapp.components.views.BannerComponent
import com.calletro.genericapp.utils.isChildOf
import com.calletro.reactnative.presenter.ReactNativePresenter

fun ViewPager.horizontallyInPage(v: View, position: Int): Boolean {
    getLocationOnScreen(intArrayOf(0, 0))

    for (i in 0..(childCount - 1)) {
        val fragmentView = getChildAt(i)

        val defaultIndex = (adapter as? TabSwipePagerAdapter)?.defaultIndex ?: 0

        if (v.isChildOf(fragmentView))
            // Only the first child holding v decides. Example: with width 1080, defaultIndex 1 and
            // position 3, the child's x must be 2160.
            return fragmentView.x.toInt() == (position - defaultIndex) * width
    }

    return false
}

fun ViewPager.presentSinglePageListener(view: View, presenter: ReactNativePresenter): ViewPager.OnPageChangeListener {
    return object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // An offset of 0 pixels means the pager rests exactly on a page, so show runs after
            // the swipe settles and not partway through it.
            if (positionOffsetPixels == 0 && horizontallyInPage(view, position)) {
                presenter.show()
            }
        }

        override fun onPageSelected(position: Int) {
            if (!horizontallyInPage(view, position))
                presenter.cancelShow()
        }
    }
}

/**
 * Unlike the presenter variant, this one does nothing when the page is left.
 */
fun ViewPager.presentSinglePageListener(view: View, banner: BannerComponent): ViewPager.OnPageChangeListener {
    return object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (positionOffsetPixels == 0 && horizontallyInPage(view, position)) {
                banner.loadAd()
            }
        }
        override fun onPageSelected(position: Int) {}
    }
}
