/*
 * Shows a playlist and a player together on one screen, so a selected item plays in place.
 * onNewIntent connects both fragments declared in the layout to this activity. It gives the
 * playlist the feed URL, and gives the player a media item only when the intent carries one. The
 * two fragments report loading through separate callbacks. This activity juggles two loading views
 * so that the playlist spinner takes priority over the player spinner. When the list arrives, its
 * first entry becomes the title source and the player's default item. The session length is logged
 * on destroy, as in the playlist-only screen.
 */
package com.calletro.genericapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.fragments.AudioPlayerFragment;
import com.calletro.genericapp.fragments.AudioPlaylistFragment;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.util.ui.APUIUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioPlaylistContainerActivity extends GenericBaseFragmentActivity implements AudioPlayerFragment.Listener, AudioPlaylistFragment.Listener {

    public static final String EXTRA_ATOM_FEED_URL = "EXTRA_ATOM_FEED_URL";

    private View playerLoadingView;

    private View playlistLoadingView;

    private Date firstViewTime = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        APUIUtils.setOrientation(this);
        APUIUtils.hidingStatusBar(this);

        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        playerLoadingView = findViewById(R.id.playerLoadingView);
        playlistLoadingView = findViewById(R.id.playlistLoadingView);

        AudioPlaylistFragment audioPlaylistFragment = (AudioPlaylistFragment) getSupportFragmentManager().findFragmentById(R.id.audioPlaylistFragment);
        if (audioPlaylistFragment != null) {
            audioPlaylistFragment.listener = this;
            // Unlike the playlist-only screen, this passes false as the second argument.
            audioPlaylistFragment.setAtomFeedUrl(extras.getString(EXTRA_ATOM_FEED_URL), false);
        }

        AudioPlayerFragment audioPlayerFragment = (AudioPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.audioPlayerFragment);
        if (audioPlayerFragment != null) {
            audioPlayerFragment.listener = this;
            // The key is shared with the player screen. The static launcher here never sets it, so
            // this item comes only from intents built elsewhere.
            MediaItem mediaItem = extras.getParcelable(AudioPlayerActivity.EXTRA_MEDIA_ITEM);
            if (mediaItem != null) {
                audioPlayerFragment.setMediaItem(mediaItem, false);
            }
        }
        firstViewTime = new Date();
        AnalyticsAgentUtil.logEvent("Open Audio Category");
    }

    private void updateTitle(MediaItem item) {
        super.setTitle(item.getParentTitle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        long currentTime = new Date().getTime();
        long timeDiff = currentTime - firstViewTime.getTime();
        //log event
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("timePeriod", String.valueOf(timeDiff / 1000));
        AnalyticsAgentUtil.logEvent("Podcast category Session", extraParams);

    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.audio_playlist_container_activity;
    }

    @Override
    public int getFragmentContainerID() {
        //This fragment is inside activity
        return 0;
    }

    @Override
    public void onListLoadingStarted() {
        // Hides the player spinner while the list loads, so only one spinner shows at a time.
        playerLoadingView.setVisibility(View.GONE);
        playlistLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onListLoadingFinished(List<APAtomEntry> atomEntry) {
        playlistLoadingView.setVisibility(View.GONE);

        AudioPlayerFragment audioPlayerFragment = (AudioPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.audioPlayerFragment);
        if (atomEntry != null && atomEntry.size() > 0) {
            APAtomEntry e = atomEntry.get(0);
            // Wraps the first entry as a media item. That item supplies the parent-title heading
            // and a default for the player.
            MediaItem item = new MediaItem(e, true, false);
            updateTitle(item);
            // Loads the default only when the player is empty, so an item from the intent or the
            // user is not replaced.
            if (audioPlayerFragment != null && !audioPlayerFragment.hasMediaItem()) {
                audioPlayerFragment.setMediaItem(item, false);
            }
        }
    }

    @Override
    public void onMediaItemSelected(MediaItem mediaItem) {
        AudioPlayerFragment audioPlayerFragment = (AudioPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.audioPlayerFragment);
        if (audioPlayerFragment != null) {
            // Plays the choice in the embedded player instead of launching the full-screen player
            // activity.
            audioPlayerFragment.setMediaItem(mediaItem, true);
        }
    }

    @Override
    public void onMediaItemLoadingStarted() {
        // While the playlist spinner is showing, the player spinner stays hidden, so the list
        // keeps priority.
        if (playlistLoadingView.getVisibility() != View.VISIBLE) {
            playerLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMediaItemLoadingFinished() {
        playerLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onPlaybackEnded(MediaItem mediaItem) {
        /**
         * Nothing to do here afterwards
         */
    }

    public static void launchActivity(Context context, String atomFeedUrl) {
        Intent intent = new Intent(context, AudioPlaylistContainerActivity.class);
        intent.putExtra(EXTRA_ATOM_FEED_URL, atomFeedUrl);

        context.startActivity(intent);
    }

}
