// Stand-in for devbrackets playlistcore 2.x (not served here): keeps the items, the current position and the listeners, and hands playback to the service's playlist handler.
package com.devbrackets.android.playlistcore.manager;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.RemoteActions;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListPlaylistManager<I extends PlaylistItem> {
    public static final int INVALID_POSITION = -1;

    protected final Application application;
    protected final Class<? extends Service> mediaServiceClass;
    private final List<MediaPlayerApi<I>> mediaPlayers = new CopyOnWriteArrayList<>();
    private final List<PlaylistListener<I>> playlistListeners = new CopyOnWriteArrayList<>();
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private List<I> items = new ArrayList<>();
    private int currentPosition = INVALID_POSITION;
    private PlaylistHandler<I> playlistHandler;
    private MediaProgress currentProgress;

    public ListPlaylistManager(Application application, Class<? extends Service> mediaServiceClass) {
        this.application = application;
        this.mediaServiceClass = mediaServiceClass;
    }

    public List<MediaPlayerApi<I>> getMediaPlayers() {
        return mediaPlayers;
    }

    public void registerPlaylistListener(PlaylistListener<I> listener) {
        playlistListeners.add(listener);
    }

    public void unRegisterPlaylistListener(PlaylistListener<I> listener) {
        playlistListeners.remove(listener);
    }

    public void registerProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void unRegisterProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    /** Replaces the playlist; the start index is clamped into it (INVALID_POSITION when empty). */
    public void setParameters(List<I> items, int startIndex) {
        this.items = items == null ? new ArrayList<I>() : items;
        currentPosition = this.items.isEmpty() ? INVALID_POSITION : Math.max(0, Math.min(startIndex, this.items.size() - 1));
    }

    public List<I> getItems() {
        return items;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public I getCurrentItem() {
        return currentPosition >= 0 && currentPosition < items.size() ? items.get(currentPosition) : null;
    }

    public boolean isNextAvailable() {
        return currentPosition + 1 < items.size();
    }

    public boolean isPreviousAvailable() {
        return currentPosition > 0;
    }

    /** Moves to the next item, staying on the last one; returns the item now current. */
    public I next() {
        if (isNextAvailable()) currentPosition++;
        return getCurrentItem();
    }

    /** Moves to the previous item, staying on the first one; returns the item now current. */
    public I previous() {
        if (isPreviousAvailable()) currentPosition--;
        return getCurrentItem();
    }

    public MediaProgress getCurrentProgress() {
        return currentProgress;
    }

    public void setPlaylistHandler(PlaylistHandler<I> playlistHandler) {
        this.playlistHandler = playlistHandler;
    }

    public void play(long seekPosition, boolean startPaused) {
        if (getCurrentItem() == null) return;
        if (playlistHandler != null) {
            playlistHandler.startItemPlayback(seekPosition, startPaused);
            return;
        }
        Bundle extras = new Bundle();
        extras.putLong(RemoteActions.INSTANCE.getACTION_EXTRA_SEEK_POSITION(), seekPosition);
        extras.putBoolean(RemoteActions.INSTANCE.getACTION_EXTRA_START_PAUSED(), startPaused);
        sendAction(RemoteActions.INSTANCE.getACTION_START_SERVICE(), extras);
    }

    public void invokePausePlay() {
        sendAction(RemoteActions.INSTANCE.getACTION_PLAY_PAUSE(), null);
    }

    public void invokePrevious() {
        sendAction(RemoteActions.INSTANCE.getACTION_PREVIOUS(), null);
    }

    public void invokeNext() {
        sendAction(RemoteActions.INSTANCE.getACTION_NEXT(), null);
    }

    public void invokeStop() {
        sendAction(RemoteActions.INSTANCE.getACTION_STOP(), null);
    }

    public void invokeSeekStarted() {
        sendAction(RemoteActions.INSTANCE.getACTION_SEEK_STARTED(), null);
    }

    public void invokeSeekEnded(long seekPosition) {
        Bundle extras = new Bundle();
        extras.putLong(RemoteActions.INSTANCE.getACTION_EXTRA_SEEK_POSITION(), seekPosition);
        sendAction(RemoteActions.INSTANCE.getACTION_SEEK_ENDED(), extras);
    }

    /** Runs the action on the service's handler, or starts the service with it. */
    private void sendAction(String action, Bundle extras) {
        if (playlistHandler != null) {
            playlistHandler.handleRemoteAction(action, extras);
            return;
        }
        Intent intent = new Intent(application, mediaServiceClass).setAction(action);
        if (extras != null) intent.putExtras(extras);
        application.startService(intent);
    }

    public boolean onPlaylistItemChanged(I currentItem, boolean hasNext, boolean hasPrevious) {
        for (PlaylistListener<I> listener : playlistListeners) {
            if (listener.onPlaylistItemChanged(currentItem, hasNext, hasPrevious)) return true;
        }
        return false;
    }

    public boolean onPlaybackStateChanged(PlaybackState playbackState) {
        for (PlaylistListener<I> listener : playlistListeners) {
            if (listener.onPlaybackStateChanged(playbackState)) return true;
        }
        return false;
    }

    public boolean onProgressUpdated(MediaProgress mediaProgress) {
        currentProgress = mediaProgress;
        for (ProgressListener listener : progressListeners) {
            if (listener.onProgressUpdated(mediaProgress)) return true;
        }
        return false;
    }
}
