// Stand-in for ExoPlayer 2.x before 2.12 (served 2.14.2 lacks this API): the player detects the container itself.
package com.google.android.exoplayer2.extractor;

/**
 * Creates no extractors, unlike ExoPlayer's.
 */
public final class DefaultExtractorsFactory {
}
