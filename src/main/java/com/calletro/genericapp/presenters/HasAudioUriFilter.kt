/*
 * Passes a view model only when its audio URI is neither null nor empty, so callers can safely use
 * audioUri!!.
 */
package com.calletro.genericapp.presenters

import android.text.TextUtils
import com.calletro.genericapp.fragments.viewmodels.ArticleViewModel
import io.reactivex.functions.Predicate

internal object HasAudioUriFilter : Predicate<ArticleViewModel> {
    override fun test(t: ArticleViewModel): Boolean {
        return !TextUtils.isEmpty(t.audioUri)
    }
}
