// Stand-in for devbrackets playlistcore 2.x (not served here): what the media notification shows.
package com.devbrackets.android.playlistcore.data;

import android.graphics.Bitmap;

import com.devbrackets.android.playlistcore.api.PlaylistItem;

public class MediaInfo {
    private final MediaState mediaState = new MediaState();
    private PlaylistItem playlistItem;
    private Bitmap largeNotificationIcon;
    private int appIcon;

    public PlaylistItem getPlaylistItem() {
        return playlistItem;
    }

    public void setPlaylistItem(PlaylistItem playlistItem) {
        this.playlistItem = playlistItem;
    }

    public Bitmap getLargeNotificationIcon() {
        return largeNotificationIcon;
    }

    public void setLargeNotificationIcon(Bitmap largeNotificationIcon) {
        this.largeNotificationIcon = largeNotificationIcon;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(int appIcon) {
        this.appIcon = appIcon;
    }

    public MediaState getMediaState() {
        return mediaState;
    }

    public static class MediaState {
        private boolean playing;

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }
}
