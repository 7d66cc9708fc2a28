// Stand-in for devbrackets playlistcore 2.x (not served here): a player the playlist handler drives.
package com.devbrackets.android.playlistcore.api;

import com.devbrackets.android.playlistcore.listener.MediaStatusListener;

public interface MediaPlayerApi<I extends PlaylistItem> {
    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercent();

    void play();

    void pause();

    void stop();

    void release();

    void seekTo(long milliseconds);

    boolean handlesItem(I item);

    void playItem(I item);

    void setMediaStatusListener(MediaStatusListener<I> listener);
}
