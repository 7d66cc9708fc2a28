// Stand-in for ExoPlayer 2.x before 2.12 (served 2.14.2 lacks this API): the player picks its own tracks.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    /**
     * Ignores the factory, which ExoPlayer uses.
     */
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
