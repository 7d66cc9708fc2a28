package com.calletro.player.exoplayer;

import com.google.android.exoplayer2.b.h;
import com.google.android.exoplayer2.g;
import com.google.android.exoplayer2.upstream.p;

/**
 * Track selection and subtitle controls for an ExoPlayer-based player.
 */
public interface TrackSelectorI {

    h getTrackSelector();

    boolean isSubtitlesEnabled(g trackGroup);

    void displaySubtitle(g trackGroup);

    void hideSubtitle(g trackGroup);

    p<Object> getTransferListener();


}
