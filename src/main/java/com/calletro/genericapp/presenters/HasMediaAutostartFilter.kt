/*
 * Passes view models whose audio or video URI is non-empty, deciding whether the presenter clicks
 * media views as they attach.
 */
package com.calletro.genericapp.presenters

import android.text.TextUtils
import com.calletro.genericapp.fragments.viewmodels.ArticleViewModel
import io.reactivex.functions.Predicate

internal object HasMediaAutostartFilter : Predicate<ArticleViewModel> {
    override fun test(t: ArticleViewModel): Boolean {
        return !TextUtils.isEmpty(t.audioUri) || !TextUtils.isEmpty(t.videoUri)
    }
}
