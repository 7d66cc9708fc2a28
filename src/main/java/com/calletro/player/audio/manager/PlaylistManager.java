/*
 * Extends a list-based playlist manager for MediaItem so that VideoApi players can be attached and
 * detached. Adding a VideoApi registers it as a media player, wires its VideoView controls to the
 * playlist and subscribes it to playlist events; removing undoes these steps. getCurrentlyPlaying
 * looks up the item at the current position with bounds checks.
 */
package com.calletro.player.audio.manager;

import android.app.Application;
import android.app.Service;

import com.calletro.player.audio.data.MediaItem;
import com.calletro.player.audio.playlist.VideoApi;
import com.devbrackets.android.exomedia.listener.VideoControlsButtonListener;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.util.List;

public class PlaylistManager extends com.devbrackets.android.playlistcore.manager.ListPlaylistManager<MediaItem> {

    public PlaylistManager(Application context, Class<? extends Service> serviceClass) {
        super(context, serviceClass);
    }

    public void addVideoApi(VideoApi videoApi) {
        getMediaPlayers().add(videoApi);
        updateVideoControls(videoApi);

        registerPlaylistListener(videoApi);
    }

    public void removeVideoApi(VideoApi videoApi) {
        // Detaches the controls button listener from the VideoView
        VideoView videoView = videoApi.getVideoView();
        VideoControls controls = videoView != null ? videoView.getVideoControls() : null;
        // Clearing the listener stops these controls calling back into this manager after removal.
        if (controls != null) {
            controls.setButtonListener(null);
        }

        unRegisterPlaylistListener(videoApi);

        // Removes the VideoApi from the MediaPlayers
        getMediaPlayers().remove(videoApi);
    }


    public MediaItem getCurrentlyPlaying() {
        List<MediaItem> items = getItems();
        int currentPosition = getCurrentPosition();
        MediaItem mediaItem = null;
        // Returns null when the list is null or empty or the position is outside it, such as -1.
        if (getItems() != null && items.size() > 0 && currentPosition >= 0 && currentPosition < items.size()) {
            mediaItem = items.get(currentPosition);
        }
        return mediaItem;
    }

    /**
     * Does nothing without a VideoView; otherwise it shows the previous and next buttons and
     * routes control clicks to the playlist.
     */
    private void updateVideoControls(VideoApi videoApi) {
        VideoView videoView = videoApi.getVideoView();
        if (videoView == null) {
            return;
        }

        VideoControls controls = videoView.getVideoControls();
        if (controls != null) {
            controls.setPreviousButtonRemoved(false);
            controls.setNextButtonRemoved(false);
            controls.setButtonListener(new ControlsListener());
        }
    }


    /**
     * Play/pause returns true, while previous and next return false after invoking the playlist.
     * Fast-forward and rewind only return false.
     */
    private class ControlsListener implements VideoControlsButtonListener {

        @Override
        public boolean onPlayPauseClicked() {
            invokePausePlay();
            return true;
        }

        @Override
        public boolean onPreviousClicked() {
            invokePrevious();
            return false;
        }

        @Override
        public boolean onNextClicked() {
            invokeNext();
            return false;
        }

        @Override
        public boolean onFastForwardClicked() {
            return false;
        }

        @Override
        public boolean onRewindClicked() {
            return false;
        }
    }
}
