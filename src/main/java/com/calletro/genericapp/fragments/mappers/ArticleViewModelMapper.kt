/*
 * Converts an Atom feed entry into an ArticleViewModel for display. Text fields are copied
 * straight across, and the updated timestamp is parsed and reformatted. Media URLs are looked up
 * with MediaItemIdentifier queries, and the image URL is chosen by a fallback chain whose shape
 * depends on whether the entry has any audio or video.
 */
package com.calletro.genericapp.fragments.mappers

import android.text.TextUtils
import com.calletro.atom.helpers.MediaItemIdentifier
import com.calletro.atom.model.APAtomEntry
import com.calletro.genericapp.fragments.viewmodels.ArticleViewModel
import com.calletro.genericapp.utils.GenericDateUtil
import com.calletro.util.DateUtil
import java.text.ParseException

object ArticleViewModelMapper {

        fun map(entity: APAtomEntry): ArticleViewModel {
            val viewModel = ArticleViewModel()
            viewModel.title = entity.title
            viewModel.summary = entity.summary
            viewModel.author = entity.author
            viewModel.content = entity.content.content

            // A ParseException is only printed, so an unparseable date leaves updated at its
            // default and mapping carries on.
            try {
                val calendar = DateUtil.parse(entity.updated)

                // A null calendar also leaves updated unset rather than failing.
                if (calendar != null) {
                    viewModel.updated = GenericDateUtil.getAtomArticleDateFormat().format(calendar)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val videoBuilder = MediaItemIdentifier.Builder()
            val audioBuilder = MediaItemIdentifier.Builder()
            videoBuilder.setGroupType("video").setForm("video")
            audioBuilder.setGroupType("audio").setForm("audio")
            viewModel.videoUri = entity.getMediaUrl(videoBuilder.build())
            viewModel.audioUri = entity.getMediaUrl(audioBuilder.build())
            // With neither audio nor video, the image comes from the "large" detailed-view URL,
            // then a large-scale thumbnail, then a generic image item; the first non-null result
            // wins, and imageUrl can still end up null.
            if (TextUtils.isEmpty(viewModel.audioUri) && TextUtils.isEmpty(viewModel.videoUri)) {
                var largeImage = entity.getDetailedViewUrl("large")
                if (largeImage == null) {
                    val thumbnailBuilder = MediaItemIdentifier.Builder()
                    thumbnailBuilder.setGroupType("thumbnail")
                        .setScale("large")
                    largeImage = entity.getMediaUrl(thumbnailBuilder.build())
                    if (largeImage == null) {
                        val imageBuilder = MediaItemIdentifier.Builder()
                        imageBuilder.setForm("image").setGroupType("image")
                        largeImage = entity.getMediaUrl(imageBuilder.build())
                    }
                }

                viewModel.imageUrl = largeImage
            } else {
                // When media exists, the fallback is a large image-form item from the same group
                // as the media. The group is "audio" whenever audioUri is non-empty, so an entry
                // with both kinds uses the audio group, and a video-only entry uses "video".
                var largeImage = entity.getDetailedViewUrl("large")
                if (largeImage == null) {
                    val thumbnailBuilder = MediaItemIdentifier.Builder()
                    thumbnailBuilder
                        .setGroupType(if (TextUtils.isEmpty(viewModel.audioUri)) "video" else "audio")
                        .setForm("image")
                        .setScale("large")
                    largeImage = entity.getMediaUrl(thumbnailBuilder.build())
                }
                viewModel.imageUrl = largeImage
            }
            return viewModel
        }



}
