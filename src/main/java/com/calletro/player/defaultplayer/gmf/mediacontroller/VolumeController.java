/*
 * Sound is a boolean on/off switch, not a level, and ObservablePlayerControl forwards both calls
 * unchanged.
 */
package com.calletro.player.defaultplayer.gmf.mediacontroller;

public interface VolumeController {
    /**
     * Set the volume state of the player.
     *
     * @param volume
     */
    void setVolume(boolean volume);

    /**
     * @return the current volume state of the player.
     */
    boolean isVolume();


}
