/*
 * Base player backend that adds analytics reporting and lifecycle bookkeeping around playback.
 * Subclasses supply the real player and call super in their transport overrides so each start,
 * pause, seek and stop is logged through AnalyticsAgentUtil before it reaches the player.
 * Positions come from the subclass's getCurrentPosition; pause and stopPlayback store them in
 * cachedCurrentPosition, and onPause stores them in mCurrentPosition. The subtitle methods and the
 * playStream, init, onCreate and onDestroy hooks default to doing nothing.
 */
package com.calletro.player.wrappers;

import android.content.Context;
import android.net.Uri;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.model.APChannel;
import com.calletro.model.APProgram;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.APVideoViewWrapper;

import java.util.HashMap;
import java.util.Map;

public abstract class PlayerViewWrapper implements PlayerView {

    protected Uri uri;
    /**
     * Set by pause and stopPlayback and read by getCachedCurrentPosition; it starts at 0, and
     * stopPlayback treats 0 as nothing to log.
     */
    protected int cachedCurrentPosition;
    /**
     * Captured in onPause; when above 0 it takes precedence over the paused position in
     * stopPlayback.
     */
    protected int mCurrentPosition = 0;
    /**
     * onPause only ever sets these two flags to true; nothing in this class clears them.
     */
    protected boolean mWasPlaying = false;
    protected boolean mWasPaused = false;
    /**
     * True between onStop and the next onResume.
     */
    protected boolean mActivityWasStoped = false;
    protected APVideoViewWrapper.OnInfoListener onInfoListener = null;


    protected Context mContext;

    public PlayerViewWrapper(Context context) {
        this.mContext = context;
        // init runs inside this constructor, before any subclass field initializers, so a subclass
        // field assigned in init must have no initializer of its own or it will be reset
        // afterwards.
        init(context);
    }

    /**
     * Hook for subclasses to build their player; runs once, during construction.
     */
    protected void init(Context context) {

    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Hook called by setVideoURI after the URI is stored; empty here.
     */
    protected void playStream(Uri uri) {

    }

    @Override
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        playStream(uri);
    }

    @Override
    public void setPlayable(Playable playable) {
        // Only reports player info to analytics and does not load the item; playable must be
        // non-null because its URL is read straight away.
        Map<String, String> inOutMap = new HashMap<String, String>();
        String streamPath = playable.getContentVideoURL();
        inOutMap.put("IDTV", streamPath);
        String title = playable.getPlayableName();
        inOutMap.put("title", title);
        inOutMap.put("os", "Android");
        inOutMap.put("device", OSUtil.getDeviceModel());
        inOutMap.put("playerId", OSUtil.getApplicationName());


        // Channels also report the next program's name as eventName, added only when a next
        // program exists.
        if ((playable instanceof APChannel)) {
            APProgram program = ((APChannel) playable).getNext_program();
            if (program != null) {
                inOutMap.put("eventName", program.getName());
            }
        }

        AnalyticsAgentUtil.generalPlayerInfoEvent(inOutMap);
    }


    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onPause() {
        // The position is read before the flags so it reflects the moment the activity paused.
        mCurrentPosition = getCurrentPosition();
        // isPlaying is checked first, so a player reporting both playing and paused counts as
        // playing.
        if (isPlaying()) {
            mWasPlaying = true;
        } else if (isPaused()) {
            mWasPaused = true;
        }
        AnalyticsAgentUtil.logPlayerEnterBackground();
    }

    @Override
    public void onStop() {
        mActivityWasStoped = true;
    }

    @Override
    public void onResume() {
        mActivityWasStoped = false;
    }

    @Override
    public int getCachedCurrentPosition() {
        return cachedCurrentPosition;
    }

    @Override
    public void start() {
        // Logs the play with the position before the player starts, for example 0 on first start
        // or the resume point after a pause.
        AnalyticsAgentUtil.logPlayEvent(getCurrentPosition());
        AnalyticsAgentUtil.getInstance().enableVideoEvents();
    }

    @Override
    public void seekTo(int i) {
        // A seek requested while the position is still 0 is not logged, which skips seeks made
        // before playback has advanced.
        if (getCurrentPosition() > 0)
            AnalyticsAgentUtil.logSeekStartEvent(i);
    }

    @Override
    public void pause() {
        // Cached even when 0, but only a positive position is logged as a pause.
        cachedCurrentPosition = getCurrentPosition();
        if (cachedCurrentPosition > 0)
            AnalyticsAgentUtil.logPauseEvent(cachedCurrentPosition);
    }

    @Override
    public void stopPlayback() {
        // Example: pause at 5000 then an activity pause at 7000 logs a stop at 7000; without an
        // activity pause mCurrentPosition stays 0 and the stop is logged at 5000.
        if (mCurrentPosition > 0) {
            cachedCurrentPosition = mCurrentPosition;
        }
        // Nothing is logged when no position was ever cached.
        if (cachedCurrentPosition != 0) {
            AnalyticsAgentUtil.logStopEvent(cachedCurrentPosition);
        }
    }

    public void handleError(String s) {
        AnalyticsAgentUtil.handlePlayerError(s);
    }

    @Override
    public void onSeekEnd() {
        AnalyticsAgentUtil.logSeekEndEvent(getCurrentPosition());
    }

    @Override
    public void onSeekStart(int seekToTime) {
        AnalyticsAgentUtil.logSeekStartEvent(seekToTime);
    }

    @Override
    public void onVideoEnd() {
        AnalyticsAgentUtil.logVideoEndEvent(getCurrentPosition());
    }


    public static void checkAvailable() {

    }

    @Override
    public boolean isSubtitlesEnabled() {
        // Subtitles are off and the add and remove methods do nothing unless a subclass overrides
        // them.
        return false;
    }

    @Override
    public void addSubtitles() {

    }

    @Override
    public void removeSubtitles() {

    }



}
