/*
 * Passes view models with a non-empty audio or video URI, gating whether media touches toggle the
 * play button.
 */
package com.calletro.genericapp.presenters

import android.text.TextUtils
import com.calletro.genericapp.fragments.viewmodels.ArticleViewModel
import io.reactivex.functions.Predicate

internal object HasMediaTouchFilter : Predicate<ArticleViewModel> {
    override fun test(t: ArticleViewModel) = !TextUtils.isEmpty(t.audioUri) || !TextUtils.isEmpty(t.videoUri)
}
