// Stand-in for ExoPlayer 2.x before 2.12 (served 2.14.2 lacks this API): a group of tracks (the stand-in player picks its own tracks).
package com.google.android.exoplayer2.source;

/**
 * Holds no formats, unlike ExoPlayer's.
 */
public final class TrackGroup {
}
