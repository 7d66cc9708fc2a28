/*
 * Builds analytics events from a MediaPlayer's position for one Playable. Parameters are written
 * into the map returned by the playable's getAnalyticsParams(), and every VOD play or pause
 * updates it in place. Later events therefore also carry keys written by earlier ones. Events are
 * logged only while isAnalyticsEnabled is true and a player was supplied; isPause records whether
 * the last call was a pause.
 */
package com.calletro.genericapp.androidTv;

import android.media.MediaPlayer;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;

import java.util.HashMap;
import java.util.Map;

public class PlayerAnalyticsHelper {
    public boolean isAnalyticsEnabled = true;
    public boolean isPause = true;
    private MediaPlayer mediaPlayer = null;
    Playable playable = null;
    /**
     * The initial empty map is replaced in the constructor by the playable's analytics parameters.
     */
    private Map<String, String> analytics = new HashMap<>();

    public PlayerAnalyticsHelper(MediaPlayer mediaPlayer, Playable playable) {
        this.mediaPlayer = mediaPlayer;
        this.playable = playable;
        analytics = playable.getAnalyticsParams();
    }

    public void OnPlayVodAnalytics() {
        // Every play, including the first one and a resume after a pause, logs the timed play
        // event and clears the pause flag.
        if (isAnalyticsEnabled && mediaPlayer != null) {
            long durationTotal = mediaPlayer.getDuration();
            long durationPlayed = mediaPlayer.getCurrentPosition();
            analytics.put(Keys.DURATION_TOTAL, TimeFormatUtil.formatMs(durationTotal));
            analytics.put(Keys.DURATION_PLAYED, TimeFormatUtil.formatMs(durationPlayed));
            isPause = false;
            // Integer percentage of the total: 30000 ms played of 120000 ms gives 25. A zero
            // duration reports 0 instead of dividing by zero.
            long complete = durationTotal != 0 ? durationPlayed * 100 / durationTotal : 0;
            analytics.put(Keys.PRECENT_COMPLETE, String.valueOf(complete));
            // Play is logged as a timed event, while pause uses a plain event.
            AnalyticsAgentUtil.logTimedEvent(Events.PLAY_VOD, analytics);
        }
    }

    public void OnPauseAnalytics() {
        // The pause flag is set even when analytics are disabled or no player exists.
        isPause = true;
        if (isAnalyticsEnabled && mediaPlayer != null) {
            long durationTotal = mediaPlayer.getDuration();
            long durationPlayed = mediaPlayer.getCurrentPosition();
            analytics.put(Keys.DURATION_TOTAL, TimeFormatUtil.formatMs(durationTotal));
            // The pause event also carries the "Duration Played" and "Percent Complete" values
            // left by the previous play call.
            analytics.put(Keys.PAUSE_TIMECODE, TimeFormatUtil.formatMs(durationPlayed));
            AnalyticsAgentUtil.logEvent(Events.PAUSE_ITEM, analytics);
        }
    }

    public void OnPlayLiveAnalytics() {
        if (isAnalyticsEnabled && mediaPlayer != null) {
            // Live play adds no duration keys and logs whatever the map already holds.
            AnalyticsAgentUtil.logTimedEvent(Events.PLAY_LIVE, analytics);
        }
    }

    public interface Keys {
        String DURATION_TOTAL = "Duration";
        String DURATION_PLAYED = "Duration Played";
        String PAUSE_TIMECODE = "Pause Timecode";
        String PRECENT_COMPLETE = "Percent Complete";
    }

    public interface Events {
        String PAUSE_ITEM = "Pause Item";
        String PLAY_VOD = "Play Item";
        String PLAY_LIVE = "Play Live Video";
    }
}
