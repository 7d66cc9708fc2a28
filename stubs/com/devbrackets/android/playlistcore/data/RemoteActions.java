// Stand-in for devbrackets playlistcore 2.x (not served here): the intent actions the playlist service handles.
package com.devbrackets.android.playlistcore.data;

public final class RemoteActions {
    public static final RemoteActions INSTANCE = new RemoteActions();
    private static final String PREFIX = "com.devbrackets.android.playlistcore.";

    private RemoteActions() {
    }

    public String getACTION_START_SERVICE() {
        return PREFIX + "start_service";
    }

    public String getACTION_PLAY_PAUSE() {
        return PREFIX + "play_pause";
    }

    public String getACTION_PREVIOUS() {
        return PREFIX + "previous";
    }

    public String getACTION_NEXT() {
        return PREFIX + "next";
    }

    public String getACTION_STOP() {
        return PREFIX + "stop";
    }

    public String getACTION_SEEK_STARTED() {
        return PREFIX + "seek_started";
    }

    public String getACTION_SEEK_ENDED() {
        return PREFIX + "seek_ended";
    }

    public String getACTION_EXTRA_SEEK_POSITION() {
        return PREFIX + "seek_position";
    }

    public String getACTION_EXTRA_START_PAUSED() {
        return PREFIX + "start_paused";
    }
}
