/*
 * Turns the view model's video URI string into an android Uri, used only after HasVideoUriFilter
 * has passed.
 */
package com.calletro.genericapp.presenters

import android.net.Uri
import com.calletro.genericapp.fragments.viewmodels.ArticleViewModel
import io.reactivex.functions.Function

internal object VideoUriParser : Function<ArticleViewModel, Uri> {
    override fun apply(it: ArticleViewModel): Uri {
        return Uri.parse(it.videoUri)
    }
}
