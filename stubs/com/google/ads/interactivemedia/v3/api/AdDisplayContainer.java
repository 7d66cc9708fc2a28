// Stand-in for the Google IMA SDK v3 (not served here): loads the VAST ad tag and plays its media file on the app's ad player; a tag that fails reports an ad error.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {
    VideoAdPlayer player;
    private ViewGroup adContainer;

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    public void setAdContainer(ViewGroup adContainer) {
        // Stored but unused here; the IMA SDK draws its ad UI into this container.
        this.adContainer = adContainer;
    }
}
