/*
 * Collects playback data for one MediaItem and logs it as a single Play Audio Episode event
 * through AnalyticsAgentUtil. Callers supply the latest MediaProgress and extra parameters, then
 * either call sendAnalytics directly or arm a ten-second one-shot timer that calls it. Sending
 * cancels any pending timer first, so a direct send does not leave a scheduled one behind.
 */
package com.calletro.player.audio.manager;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.player.audio.data.MediaItem;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.devbrackets.android.playlistcore.data.MediaProgress;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerAnalyticsHelper {

    /**
     * Event names for the analytics agent; only PLAY_FINISHED is sent here.
     */
    public interface Events {
        String PLAYLIST_OPENED = "Open Audio Category";
        String PLAYLIST_CLOSED = "Podcast category Session";
        String PLAY_FINISHED = "Play Audio Episode";
    }

    public interface Keys {
        String EPISODE_TITLE = "Episode title";
        String CATEGORY_NAME = "Category Name";
        String VIEW_PERIOD = "timePeriod";
        String USER_SCROLLED = "User scrolled";
        String DATE = "Date";
        String DURATION_TOTAL = "Duration";
        String DURATION_REACHED = "Duration Reached";
        String COMPLETION_RATIO = "Completion ratio";
    }


    /**
     * When false, sendAnalytics still cancels the timer but logs nothing.
     */
    public boolean isAnalyticsEnabled = true;

    private MediaItem mediaItem = null;
    private MediaProgress mediaProgress = null;

    /**
     * Extra values merged last into each event, so they override built-in keys of the same name.
     */
    private Map<String, String> parameters = new HashMap<>();

    private Timer timer = null;


    public PlayerAnalyticsHelper(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void updateMediaProgress(MediaProgress mediaProgress) {
        this.mediaProgress = mediaProgress;
    }

    public void addParameter(String key, Object value) {
        // Stores value.toString(), so a null value throws; a repeated key keeps the latest value.
        parameters.put(key, value.toString());
    }

    /**
     * Re-arming replaces any pending timer, so only the latest call schedules a send, 10000 ms
     * later on the Timer's own thread.
     */
    public void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                sendAnalytics();
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 10000);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void sendAnalytics() {
        cancelTimer();

        if (isAnalyticsEnabled && mediaItem != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put(Keys.EPISODE_TITLE, mediaItem.getTitle());
            params.put(Keys.CATEGORY_NAME, mediaItem.getParentTitle());
            // Date, duration and ratio keys are added only once progress has been supplied.
            if (mediaProgress != null) {
                // Formats the send time as day-month-year followed by 24-hour time.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", new Locale("en_US"));
                String currentDateTime = sdf.format(new Date());
                if (currentDateTime != null) {
                    params.put(PlayerAnalyticsHelper.Keys.DATE, currentDateTime);
                }

                long durationTotal = mediaProgress.getDuration();
                long durationReached = mediaProgress.getPosition();
                // Floating-point division gives the fraction played,
                // e.g. 90000/180000 is 0.5. A zero total gives 0 rather than throwing.
                double completionRatio = durationTotal == 0 ? 0 : (double) durationReached / durationTotal;
                // Durations are sent as text formatted by TimeFormatUtil, while the ratio is the
                // raw double, such as 0.5.
                params.put(PlayerAnalyticsHelper.Keys.DURATION_TOTAL, TimeFormatUtil.formatMs(durationTotal));
                params.put(PlayerAnalyticsHelper.Keys.DURATION_REACHED, TimeFormatUtil.formatMs(durationReached));
                params.put(PlayerAnalyticsHelper.Keys.COMPLETION_RATIO, String.valueOf(completionRatio));
            }

            params.putAll(parameters);

            AnalyticsAgentUtil.logEvent(PlayerAnalyticsHelper.Events.PLAY_FINISHED, params);

        }
    }
}
