/*
 * Adapts an exomedia VideoView to the playlist library's player interface. Playback calls and
 * position queries go straight to the view, and the view's prepared, completion and error
 * callbacks are passed on to whatever media status listener the playlist has set. As a playlist
 * listener it also copies each new current item's title and previous/next availability onto the
 * view's controls.
 */
package com.calletro.player.audio.playlist;

import com.calletro.player.audio.data.MediaItem;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.listener.MediaStatusListener;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;

/**
 * The playlist's video player: plays video items (media type 2) in the screen's exomedia VideoView, and
 * shows the playlist's item changes on the view's controls.
 */
public class VideoApi implements MediaPlayerApi<MediaItem>, PlaylistListener<MediaItem> {
    private static final int MEDIA_TYPE_VIDEO = 2;
    private final VideoView videoView;
    /**
     * Stays null until setMediaStatusListener is called, so every view callback checks it before
     * forwarding.
     */
    private MediaStatusListener<MediaItem> listener;

    public VideoApi(VideoView videoView) {
        this.videoView = videoView;
        // The three callbacks are registered once and read the listener field when they fire, so a
        // listener set later still receives them.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (listener != null) listener.onPrepared(VideoApi.this);
            }
        });
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (listener != null) listener.onCompletion(VideoApi.this);
            }
        });
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                // With no listener the error is reported back to the view as not handled;
                // otherwise the listener's answer is returned.
                return listener != null && listener.onError(VideoApi.this);
            }
        });
    }

    public VideoView getVideoView() {
        return videoView;
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public int getBufferedPercent() {
        return videoView.getBufferPercentage();
    }

    @Override
    public void play() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void stop() {
        videoView.stopPlayback();
    }

    @Override
    public void release() {
        videoView.release();
    }

    @Override
    public void seekTo(long milliseconds) {
        videoView.seekTo(milliseconds);
    }

    @Override
    public boolean handlesItem(MediaItem item) {
        // A media type of 2 returns true, and any other type returns false.
        return item.getMediaType() == MEDIA_TYPE_VIDEO;
    }

    @Override
    public void playItem(MediaItem item) {
        // Setting the path starts loading the item in the view, and the prepared callback from the
        // constructor then reports it to the listener.
        videoView.setVideoPath(item.getMediaUrl());
    }

    @Override
    public void setMediaStatusListener(MediaStatusListener<MediaItem> listener) {
        this.listener = listener;
    }

    /** Shows the new item's title and which of previous / next the controls offer. */
    @Override
    public boolean onPlaylistItemChanged(MediaItem currentItem, boolean hasNext, boolean hasPrevious) {
        // The controls may be absent, and a null item leaves nothing to show, so either case
        // leaves the controls unchanged.
        if (videoView.getVideoControls() != null && currentItem != null) {
            videoView.getVideoControls().setTitle(currentItem.getTitle());
            videoView.getVideoControls().setPreviousButtonEnabled(hasPrevious);
            videoView.getVideoControls().setNextButtonEnabled(hasNext);
        }
        return false;
    }

    @Override
    public boolean onPlaybackStateChanged(PlaybackState playbackState) {
        return false;
    }
}
