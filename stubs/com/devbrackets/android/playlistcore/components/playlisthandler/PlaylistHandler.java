// Stand-in for devbrackets playlistcore 2.x (not served here): what the playlist service asks of its handler.
package com.devbrackets.android.playlistcore.components.playlisthandler;

import android.app.Service;
import android.os.Bundle;

import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.data.RemoteActions;

public abstract class PlaylistHandler<I extends PlaylistItem> {
    public abstract void setup(Service service);

    public abstract void tearDown();

    public abstract void startItemPlayback(long positionMillis, boolean startPaused);

    public abstract void togglePlayPause();

    public abstract void stop();

    public abstract void next();

    public abstract void previous();

    public abstract void startSeek();

    public abstract void seek(long positionMillis);

    /** Runs one of the RemoteActions; false when the action is not one of them. */
    public boolean handleRemoteAction(String action, Bundle extras) {
        RemoteActions actions = RemoteActions.INSTANCE;
        long position = extras == null ? 0 : extras.getLong(actions.getACTION_EXTRA_SEEK_POSITION(), 0);
        if (actions.getACTION_START_SERVICE().equals(action)) {
            startItemPlayback(position, extras != null && extras.getBoolean(actions.getACTION_EXTRA_START_PAUSED()));
        } else if (actions.getACTION_PLAY_PAUSE().equals(action)) {
            togglePlayPause();
        } else if (actions.getACTION_NEXT().equals(action)) {
            next();
        } else if (actions.getACTION_PREVIOUS().equals(action)) {
            previous();
        } else if (actions.getACTION_STOP().equals(action)) {
            stop();
        } else if (actions.getACTION_SEEK_STARTED().equals(action)) {
            startSeek();
        } else if (actions.getACTION_SEEK_ENDED().equals(action)) {
            seek(position);
        } else {
            return false;
        }
        return true;
    }
}
