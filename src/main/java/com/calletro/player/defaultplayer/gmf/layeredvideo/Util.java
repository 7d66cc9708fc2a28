package com.calletro.player.defaultplayer.gmf.layeredvideo;

import java.util.UUID;

/**
 * Helpers of the layered video player.
 */
public class Util {
    private Util() {
    }

    /** A random id for a video that has no CMS id, so the stream cache can still key it. */
    public static String generateRandomIdForVideo() {
        return "video-" + UUID.randomUUID();
    }

    /** Formats milliseconds as m:ss, or h:mm:ss from one hour on. */
    public static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String.format("%d:%02d", minutes, seconds);
    }
}
