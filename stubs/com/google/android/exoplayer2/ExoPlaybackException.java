// Stand-in for ExoPlayer 2.x before 2.12 (served 2.14.2 lacks this API): a simple player over android.media.MediaPlayer.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    /**
     * Has no error type here, unlike ExoPlayer's.
     */
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
