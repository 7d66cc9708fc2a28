// Stand-in for the LifeVibes player SDK (not served here): the platform MediaPlayer, drawing into an LVSurfaceView; the Verimatrix DRM settings are kept but not used.
package com.lifevibes.lvmediaplayer;

import android.content.Context;
import android.media.MediaPlayer;

import com.lifevibes.LVSurfaceView;

public class LVMediaPlayer extends MediaPlayer {
    private String verimatrixBootAddress;
    private String verimatrixCompanyName;
    private String source;

    public LVMediaPlayer(Context context) {
        super();
    }

    public void setVerimatrixBootAddress(String bootAddress) {
        verimatrixBootAddress = bootAddress;
    }

    public void setVerimatrixCompanyName(String companyName) {
        verimatrixCompanyName = companyName;
    }

    @Override
    public void setDataSource(String path) throws java.io.IOException {
        super.setDataSource(path);
        source = path;
    }

    /** Like the platform player on a device, an idle player (no source yet) reports 0 rather than failing. */
    @Override
    public int getDuration() {
        return source == null ? 0 : super.getDuration();
    }

    public void setVideoView(LVSurfaceView view) {
        setDisplay(view == null ? null : view.getHolder());
    }
}
