/*
 * Wraps ArticleViewModelMapper.map as an RxJava Function, so the presenter can turn a fetched
 * entry into an ArticleViewModel.
 */
package com.calletro.genericapp.presenters

import com.calletro.atom.model.APAtomEntry
import com.calletro.genericapp.fragments.mappers.ArticleViewModelMapper
import com.calletro.genericapp.fragments.viewmodels.ArticleViewModel
import io.reactivex.functions.Function

internal object EntryToViewModelMapper : Function<APAtomEntry, ArticleViewModel> {
    override fun apply(it: APAtomEntry) = ArticleViewModelMapper.map(it)
}
