/*
 * Lists the audio items of an atom feed. Tapping an item opens it in the separate audio player
 * screen. The feed URL arrives as an extra and is handed to the playlist fragment declared in the
 * layout. The fragment reports back when loading finishes and when an item is selected. The title
 * comes from the feed name of the first loaded entry. The time between the latest intent and
 * destroy is logged as a session length in whole seconds.
 */
package com.calletro.genericapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.fragments.AudioPlaylistFragment;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.util.ui.APUIUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioPlaylistActivity extends GenericBaseFragmentActivity implements AudioPlaylistFragment.Listener {

    public static final String EXTRA_ATOM_FEED_URL = "EXTRA_ATOM_FEED_URL";

    private Date firstViewTime = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        APUIUtils.setOrientation(this);
        APUIUtils.hidingStatusBar(this);

        // The launch intent goes through onNewIntent, so firstViewTime is set before onDestroy can
        // read it.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        AudioPlaylistFragment audioPlaylistFragment = (AudioPlaylistFragment) getSupportFragmentManager().findFragmentById(R.id.audioPlaylistFragment);
        if (audioPlaylistFragment != null) {
            audioPlaylistFragment.listener = this;
            audioPlaylistFragment.setAtomFeedUrl(extras.getString(EXTRA_ATOM_FEED_URL), true);
        }
        // Set again for each new intent, so the logged session covers only the time since the most
        // recent intent.
        firstViewTime = new Date();

        AnalyticsAgentUtil.logEvent("Open Audio Category");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        long currentTime = new Date().getTime();
        long timeDiff = currentTime - firstViewTime.getTime();
        //log event
        Map<String, String> extraParams = new HashMap<>();
        // Whole seconds, rounded down by integer division. For example, 95,400 ms is logged as
        // "95".
        extraParams.put("timePeriod", String.valueOf(timeDiff / 1000));
        AnalyticsAgentUtil.logEvent("Podcast category Session", extraParams);

    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.audio_playlist_activity;
    }

    @Override
    public int getFragmentContainerID() {
        //This fragment is inside activity
        return 0;
    }

    @Override
    public void onListLoadingStarted() {

    }

    @Override
    public void onListLoadingFinished(List<APAtomEntry> atomEntry) {
        // A null or empty list leaves the title unchanged.
        if (atomEntry != null && atomEntry.size() > 0) {
            APAtomEntry e = atomEntry.get(0);
            super.setTitle(e.getAtomFeedName());
        }
    }

    @Override
    public void onMediaItemSelected(MediaItem mediaItem) {
        AudioPlayerActivity.launchActivity(this, mediaItem);
    }

    public static void launchActivity(Context context, String atomFeedUrl) {
        Intent intent = new Intent(context, AudioPlaylistActivity.class);
        intent.putExtra(EXTRA_ATOM_FEED_URL, atomFeedUrl);

        context.startActivity(intent);
    }

}
