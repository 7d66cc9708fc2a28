/*
 * Holds the article screen's texts and media links as plain nullable properties, all null until
 * set, with no logic of its own.
 */
package com.calletro.genericapp.fragments.viewmodels

/**
 * What the article screen shows of an Atom entry; filled by ArticleViewModelMapper. Empty media
 * URIs mean the article has no audio or video.
 */
class ArticleViewModel {
    var title: String? = null
    var summary: String? = null
    var author: String? = null
    var content: String? = null
    var updated: String? = null
    var videoUri: String? = null
    var audioUri: String? = null
    var imageUrl: String? = null
}
