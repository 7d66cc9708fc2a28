/*
 * Integer codes for playback states, from preparing a single item through completing a whole media
 * list.
 */
package com.calletro.genericapp.androidTv.media;

public class MediaUtils {

    public static final int MEDIA_STATE_PREPARING = 0;
    public static final int MEDIA_STATE_PREPARED = 1;
    public static final int MEDIA_STATE_PLAYING = 2;
    public static final int MEDIA_STATE_PAUSED = 3;
    public static final int MEDIA_STATE_COMPLETED = 4;
    public static final int MEDIA_STATE_MEDIALIST_COMPLETED = 5;

}
