/*
 * Holds string constants naming remote rewind and fast-forward actions; the private constructor
 * blocks instances.
 */
package com.calletro.player.audio;

public class APRemoteActions {

    private static final String PREFIX_ = "APRemoteActions_";

    public static final String ACTION_REWIND = "APRemoteActions_rewind";
    public static final String ACTION_FAST_FORWARD = "APRemoteActions_fastforward";

    private APRemoteActions() {
    }

}
