// Stand-in for devbrackets playlistcore 2.x (not served here): playback states reported to listeners.
package com.devbrackets.android.playlistcore.data;

public enum PlaybackState {
    RETRIEVING, PREPARING, SEEKING, PLAYING, PAUSED, STOPPED, ERROR
}
