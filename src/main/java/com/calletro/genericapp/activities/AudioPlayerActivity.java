/*
 * Plays a single audio item in a player fragment declared in the layout. Both the first launch and
 * later intents go through onNewIntent. That method wires this activity in as the fragment's
 * listener, passes the item from the extras to the fragment and sets the title. The fragment then
 * calls back to show or hide the loading bar, and to close the screen when playback ends.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.fragments.AudioPlayerFragment;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.ui.APUIUtils;

public class AudioPlayerActivity extends GenericBaseFragmentActivity implements AudioPlayerFragment.Listener {

    public static final String EXTRA_MEDIA_ITEM = "EXTRA_MEDIA_ITEM";

    private View loadingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        APUIUtils.setOrientation(this);
        APUIUtils.hidingStatusBar(this);

        // Sends the launch intent through the same path used for later intents, so setup lives in
        // one place.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Looked up before the fragment is given this listener, so the loading callbacks find the
        // view already set.
        loadingBar = findViewById(R.id.audio_player_loading);
        AudioPlayerFragment audioPlayerFragment = (AudioPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.audioPlayerFragment);
        if (audioPlayerFragment != null) {
            audioPlayerFragment.listener = this;
            MediaItem item = extras.getParcelable(EXTRA_MEDIA_ITEM);
            audioPlayerFragment.setMediaItem(item, true);
            updateTitle(item);
        }
    }

    private void updateTitle(MediaItem item) {
        boolean displayParentTitle = GenericAppConfigurationUtil.shouldDisplayAudioParentTitle();
        // A config flag chooses between the item's parent title and its own title.
        String title = displayParentTitle ? item.getParentTitle() : item.getTitle();
        super.setTitle(title);
    }


    @Override
    protected int getContentViewResourceId() {
        return R.layout.audio_player_activity;
    }

    @Override
    public int getFragmentContainerID() {
        //This fragment is inside activity
        return 0;
    }

    public static void launchActivity(Context context, MediaItem mediaItem) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        // The cast picks the Parcelable overload of putExtra, which matches the getParcelable read
        // in onNewIntent.
        intent.putExtra(EXTRA_MEDIA_ITEM, (Parcelable) mediaItem);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, UrlSchemeUtil.MEDIAITEM_PLAYER_CODE);
        } else {
            // Android requires a new task when an activity is started from a context that is not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }


    @Override
    public void onMediaItemLoadingStarted() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMediaItemLoadingFinished() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onPlaybackEnded(MediaItem mediaItem) {
        finish();
    }

}
