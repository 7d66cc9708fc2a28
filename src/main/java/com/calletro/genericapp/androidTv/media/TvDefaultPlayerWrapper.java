/*
 * Registers as the default player type and plays full screen by opening the TV video activity.
 */
package com.calletro.genericapp.androidTv.media;

import android.content.Context;

import com.calletro.player.defaultplayer.BasePlayer;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;

public class TvDefaultPlayerWrapper extends BasePlayer {


    @Override
    public PlayerContract.PlayerType getPlayerType() {
        return PlayerContract.PlayerType.Default;
    }

    @Override
    public void playInFullscreen(PlayableConfiguration playableConfiguration, int startPointInMillis, Context contextFromActivity) {
        // Only the first playable reaches the activity, and nothing starts unless the given
        // context is an Activity.
        TvVideoActivity.lunchVideoActivity(contextFromActivity, getFirstPlayable());
    }


}
