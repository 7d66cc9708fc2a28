/*
 * Schedules mid-roll ad breaks at fixed playback intervals and launches the ad for each break
 * once. The constructor registers a resume listener on the player configuration. On resume, that
 * listener attaches seek, pause and play listeners to the video view, and these drive a Timer that
 * wakes at the next interval boundary and calls fireMidroll. Positions are rounded down to
 * interval multiples, and each multiple already used is kept in executedMidrolls, so the same
 * break never plays twice. clear detaches everything.
 */
package com.calletro.player;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.model.APVodItem;
import com.calletro.player.controller.MidrollView;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.util.APLogger;
import com.calletro.util.ui.APVideoViewWrapper;

import java.util.HashSet;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Midrolls {

    private static final String TAG = Midrolls.class.getSimpleName();
    private String contentDuration_sec;
    private MidrollView imageView;
    protected String imaUrl;
    /**
     * Interval-aligned position of the latest break or rebase point; timing decisions compare the
     * current position against it.
     */
    private long lastMidrollTimeStamp = 0;
    private Timer midrollTimer;
    /**
     * Break boundaries already used, stored as Double.
     */
    private HashSet<Double> executedMidrolls;
    /**
     * Read once at construction; positions are divided by it, so it must not be zero.
     */
    private int midrollInterval;
    private Playable playable;
    private APVideoViewWrapper videoView;
    private String analyticsScreenName;

    /**
     * get the actual playback position from onResume and onSeek
     *
     */
    public Midrolls(Playable playable, String analyticsScreenName) {
        this.playable = playable;

        APDynamicConfiguration.getPlayerConfiguration()
                .setOnResumeListener(onResumeListener);
        executedMidrolls = new HashSet<Double>();
        // Positions below one interval round down to 0, so this entry keeps fireMidroll from
        // playing an ad before the first full interval.
        executedMidrolls.add(new Double(0));
        midrollInterval = VideoAdsUtil.getAccountMidrolIntervall();
        imaUrl = VideoAdsUtil.getAccountMidroll();

        this.analyticsScreenName = analyticsScreenName;
    }

    /**
     * enable the midroll imageView for this movie and set its intervalls and
     * duration
     *
     */
    private void updateImageView() {

        if (APDynamicConfiguration.getPlayerConfiguration().getPlayer()
                .getAPMediaController() != null) {
            imageView = APDynamicConfiguration.getPlayerConfiguration()
                    .getPlayer().getAPMediaController().getMidrollImageView();

            if (imageView != null) {
                imageView.setMovieDuration(APDynamicConfiguration
                        .getPlayerConfiguration().getPlayer().getDuration());
                imageView.setIntervalDuration(midrollInterval);
                imageView.setBreakPoints(executedMidrolls);
            }
        }
    }

    APVideoViewWrapper.OnPlayListener onPlayListener = new APVideoViewWrapper.OnPlayListener() {

        @Override
        public void onPlay() {
            setMidrollTimer();
            updateImageView();
            contentDuration_sec = VideoAdsUtil.timeInFormat(APDynamicConfiguration
                    .getPlayerConfiguration().getPlayer().getDuration());
        }
    };

    APVideoViewWrapper.OnResumeListener onResumeListener = new APVideoViewWrapper.OnResumeListener() {

        @Override
        public void onResume() {

            videoView = APDynamicConfiguration.getPlayerConfiguration()
                    .getPlayer().getVideoViewWrapper();

            if (videoView != null) {
                videoView.setOnSeekListener(onSeekListener);
                videoView.setOnPauseListener(onPauseListener);
                videoView.setOnPlayListener(onPlayListener);
                // Rebases on the resume position without firing: with an interval of 300 and a
                // position of 750, this is 300 * (750 / 300) = 600.
                lastMidrollTimeStamp = midrollInterval
                        * (getCurrentPosition() / midrollInterval);
                setMidrollTimer();
            } else {
                APLogger.error(TAG, "videoView is null!!!");
            }
        }
    };

    APVideoViewWrapper.OnSeekListener onSeekListener = new APVideoViewWrapper.OnSeekListener() {

        @Override
        public void seekTo(int position) {
            // A seek to the position already cached is handled like a resume and only rebases. A
            // target less than one interval past the last break, including any seek backwards,
            // just reschedules. A larger jump fires a break at once.
            if (videoView.getCachedCurrentPosition() == position) {
                lastMidrollTimeStamp = midrollInterval
                        * (position / midrollInterval);
                setMidrollTimer();
            } else if (position - lastMidrollTimeStamp < midrollInterval) {
                setMidrollTimer();
            } else {
                fireMidroll();
            }
        }
    };

    APVideoViewWrapper.OnPauseListener onPauseListener = new APVideoViewWrapper.OnPauseListener() {

        @Override
        public void onPause() {
            removeMidrollTimer();
        }
    };

    /**
     * Cancels the timer and every task still scheduled on it.
     */
    synchronized void removeMidrollTimer() {
        // Synchronized with setMidrollTimer because timer tasks, the threads they start and player
        // callbacks all replace this field.
        if (midrollTimer != null) {
            midrollTimer.cancel();
            midrollTimer = null;
        }
    }

    long getCurrentPosition() {
        int position = 0;
        try {
            // Uses the live position when it is above zero and the cached one otherwise; an
            // IllegalStateException from the view leaves the result at 0.
            position  = videoView.getCurrentPosition()>0?videoView.getCurrentPosition():videoView.getCachedCurrentPosition();
        } catch (IllegalStateException e) {
            APLogger.error(TAG,e.getMessage());
            e.printStackTrace();
        }
        return position;
    }

    /**
     * reschedule the midroll timer till its intervall
     *
     */
    public synchronized void setMidrollTimer() {
        if (midrollTimer == null) {
            midrollTimer = new Timer();
        } else {
            // A cancelled Timer cannot take new tasks, so a fresh one replaces it each time.
            midrollTimer.cancel();
            midrollTimer = new Timer();
        }

        long currentPosition = getCurrentPosition();

        // Being more than one interval past the last break fires straight away instead of waiting.
        if (currentPosition - lastMidrollTimeStamp > midrollInterval) {
            fireMidroll();
        } else {
            if (APDynamicConfiguration.getPlayerConfiguration().getPlayer() != null) {
                // Waits until the next interval boundary: at position 750 with an interval of 300,
                // the delay is 300 - 150 = 150, firing near 900.
                long delay = midrollInterval
                        - (currentPosition % midrollInterval);

                midrollTimer.schedule(new MidrollScheduler(), delay);
            }
        }
    }

    class MidrollScheduler extends TimerTask {

        @Override
        public void run() {
            // Uses >= here, while setMidrollTimer needs strictly more than one interval, so a task
            // landing exactly on the boundary fires.
            if (getCurrentPosition() - lastMidrollTimeStamp >= midrollInterval) {
                fireMidroll();
            } else {
                // Rescheduling runs on a new thread rather than inside this timer task.
                new MidrollTimerSetter().start();
            }
        }
    }

    class MidrollTimerSetter extends Thread {

        @Override
        public void run() {
            setMidrollTimer();
        }
    }

    /**
     * fire a midroll (load adschedule and play it afterwards)
     *
     */
    void fireMidroll() {
            removeMidrollTimer();
            // No ad starts when the view is missing or not playing; the timer stays off until a
            // play, resume or seek sets it again.
            if (videoView == null || !videoView.isPlaying()) {
                removeMidrollTimer();
                return;
            }
            // Rounds down to the interval so the break is keyed by its boundary: a position of 950
            // with an interval of 300 gives 900.
            lastMidrollTimeStamp = midrollInterval * (getCurrentPosition() / midrollInterval);

            // The long is widened to double to match the Double entries; a boundary already used
            // only restarts the timer.
            if (!executedMidrolls.contains((double) lastMidrollTimeStamp)) {
                executedMidrolls.add((double) lastMidrollTimeStamp);

                String category = playable instanceof APVodItem ? ((APVodItem) playable).getCategory_id() : null;
                AdsConfiguration adsConfiguration = new AdsConfiguration();
                adsConfiguration.setUnitId(imaUrl);
                adsConfiguration.setCallPlayer(false);
                adsConfiguration.setCategoryId(category);

                adsConfiguration.setExtensionName(VideoAdsUtil.getMidrollExtension());
                adsConfiguration.setAnalyticsScreenName(analyticsScreenName);

                VideoAdsUtil.playAdVideo(videoView.getContext(), playable, PlayerContract.NO_REQUEST_CODE, adsConfiguration);
            } else {
                setMidrollTimer();
            }
    }

    /**
     * Adds content duration, break time and interval to the caller's map, which is changed in
     * place, then logs one analytics event; content duration stays null until the first onPlay.
     */
    public void sentAdVideoAnalytics(Map<String, String> data) {
        data.put("Content Video Duration", contentDuration_sec);
        data.put("Ad Break Time", VideoAdsUtil.timeInFormat(lastMidrollTimeStamp));
        data.put("midroll_interval", VideoAdsUtil.timeInFormat(midrollInterval));

        AnalyticsAgentUtil.logEvent("Watch Video Advertisement", data);
    }

    /**
     * delete all resources allocated from midroll
     *
     */
    public void clear() {
        // Clears in this order inside one try, so an exception from an earlier step is printed and
        // skips the later steps.
        try {
            clearImageView();
            removeMidrollTimer();
            if (videoView != null) {
                videoView.setOnSeekListener(null);
                videoView.setOnPauseListener(null);
                videoView.setOnPlayListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearImageView() {
        if (APDynamicConfiguration.getPlayerConfiguration().getPlayer()
                .getAPMediaController() != null) {
            imageView = APDynamicConfiguration.getPlayerConfiguration()
                    .getPlayer().getAPMediaController().getMidrollImageView();
            if (imageView != null) {
                imageView.clear();
            }
        }
    }
}
