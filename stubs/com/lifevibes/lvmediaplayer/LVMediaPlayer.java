// Stand-in for the LifeVibes player SDK (not served here): the platform MediaPlayer, drawing into an LVSurfaceView; the Verimatrix DRM settings are kept but not used.
package com.lifevibes.lvmediaplayer;

import android.content.Context;
import android.media.MediaPlayer;

import com.lifevibes.LVSurfaceView;

public class LVMediaPlayer extends MediaPlayer {
    private String verimatrixBootAddress;
    private String verimatrixCompanyName;

    public LVMediaPlayer(Context context) {
        super();
    }

    public void setVerimatrixBootAddress(String bootAddress) {
        verimatrixBootAddress = bootAddress;
    }

    public void setVerimatrixCompanyName(String companyName) {
        verimatrixCompanyName = companyName;
    }

    public void setVideoView(LVSurfaceView view) {
        setDisplay(view == null ? null : view.getHolder());
    }
}
