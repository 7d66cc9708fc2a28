/*
 * Contract for an object that exposes an ExoPlayer DefaultTrackSelector, checks, shows and hides
 * subtitles for a TrackGroup, and supplies a TransferListener.
 */
package com.calletro.player.exoplayer;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.TransferListener;

public interface TrackSelectorI {

    DefaultTrackSelector getTrackSelector();

    boolean isSubtitlesEnabled(TrackGroup trackGroup);

    void displaySubtitle(TrackGroup trackGroup);

    void hideSubtitle(TrackGroup trackGroup);

    TransferListener<Object> getTransferListener();


}
