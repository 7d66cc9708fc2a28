/*
 * Callbacks VideoCellView fires when its cell enters or leaves the play zone.
 */
package com.calletro.player.defaultplayer.gmf.view;

public interface InlineCellFocusListener {

    void focusGained();
    void focusLost();
}
