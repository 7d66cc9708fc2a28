// Stand-in for devbrackets playlistcore 2.x (not served here): the service that owns the playlist handler and runs the remote actions sent to it.
package com.devbrackets.android.playlistcore.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler;
import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;

public abstract class BasePlaylistService<I extends PlaylistItem, M extends ListPlaylistManager<I>> extends Service {
    protected PlaylistHandler<I> playlistHandler;

    public abstract PlaylistHandler<I> newPlaylistHandler();

    protected abstract M getPlaylistManager();

    @Override
    public void onCreate() {
        super.onCreate();
        playlistHandler = newPlaylistHandler();
        playlistHandler.setup(this);
        getPlaylistManager().setPlaylistHandler(playlistHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            handleRemoteAction(intent.getAction(), intent.getExtras());
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPlaylistManager().setPlaylistHandler(null);
        playlistHandler.tearDown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected boolean handleRemoteAction(String action, Bundle extras) {
        return playlistHandler.handleRemoteAction(action, extras);
    }
}
