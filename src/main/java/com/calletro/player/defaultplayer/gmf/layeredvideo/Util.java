/*
 * Provides a static helper that builds a prefixed random video id from a random UUID. The class
 * cannot be instantiated.
 */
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
}
