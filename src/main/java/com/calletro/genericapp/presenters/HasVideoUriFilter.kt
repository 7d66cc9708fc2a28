/*
 * Passes a view model only when its video URI is non-empty, so VideoUriParser never gets null or
 * empty input.
 */
package com.calletro.genericapp.presenters

import android.text.TextUtils
import com.calletro.genericapp.fragments.viewmodels.ArticleViewModel
import io.reactivex.functions.Predicate

internal object HasVideoUriFilter : Predicate<ArticleViewModel> {
    override fun test(t: ArticleViewModel): Boolean {
        return !TextUtils.isEmpty(t.videoUri)
    }
}
