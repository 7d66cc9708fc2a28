/*
 * Builds an ExoPlayer media source for a video URL from the single data source factory passed in.
 */
package com.calletro.genericapp.components.utils;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

class MediaSourceBuilder {
    private final DataSource.Factory dataSourceFactory;

    MediaSourceBuilder(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    MediaSource getMediaSource(String videoUrl) {
        Uri videoUri = Uri.parse(videoUrl);
        // A URL containing .m3u8 anywhere, query string included, plays as HLS. All other URLs go
        // through the extractor source with the default container extractors. Neither source gets
        // an event handler or listener.
        if (videoUrl.contains(".m3u8")) {
            return new HlsMediaSource(videoUri, dataSourceFactory, null, null);
        }
        return new ExtractorMediaSource(videoUri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
    }

}
