/*
 * Listener that ObservablePlayerControl calls right after it forwards start or pause.
 */
package com.calletro.player.defaultplayer.gmf.mediacontroller;

public interface PlayerControlCallback {
    void onPlay();

    void onPause();
}
