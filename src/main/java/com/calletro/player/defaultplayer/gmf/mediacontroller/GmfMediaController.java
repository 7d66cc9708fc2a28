/*
 * Combines the platform media-control contract with on/off sound control in one type.
 */
package com.calletro.player.defaultplayer.gmf.mediacontroller;

import android.widget.MediaController;

public interface GmfMediaController extends MediaController.MediaPlayerControl, VolumeController {

}
