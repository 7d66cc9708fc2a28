/*
 * Declares the contract each player backend implements: loading a source by URI or Playable,
 * transport control (start, pause, seek, stop), position and state queries, the Android View to
 * embed, listener setters and analytics hooks, plus the activity lifecycle callbacks inherited
 * from ActivityLifecycleI. Backend events reach callers through the APVideoViewWrapper listener
 * types passed to the setters.
 */
package com.calletro.player.wrappers;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.ui.APVideoViewWrapper;

public interface PlayerView extends ActivityLifecycleI {

    // MediaPlayer MEDIA_INFO Values
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;


    /**
     * Player event codes; none of them equals a MEDIA_INFO value above (11, 12 and 40000 to 40010
     * against 1, 3 and 700 to 802), so both sets can be told apart in one int.
     */
    public static final int PLAYER_EVENT_TYPE_SIZE_CHANGE = 12;
    public static final int PLAYER_EVENT_TYPE_FULLSCREEN_MODE_CHANGE = 11;
    public static final int PLAYER_EXTENDED_EVENT_SEEKING_SUCCEDEED = 40010;
    public static final int PLAYER_EXTENDED_EVENT_BANDWIDTH_MEASURE = 40009;
    public static final int PLAYER_EVENT_TYPE_LOADING = 40008;
    public static final int PLAYER_EVENT_TYPE_SWITCH = 40007;
    public static final int PLAYER_EVENT_TYPE_SWITCH_REQUESTED = 40006;
    public static final int PLAYER_EVENT_TYPE_POSITION_UPDATE = 40000;


    void setVideoURI(Uri uri);
    void setPlayable(Playable item);

    int getDuration();

    int getCurrentPosition();

    boolean isSubtitlesEnabled();

    void addSubtitles();

    void removeSubtitles();

    /**
     * In PlayerViewWrapper this returns the position saved by the last pause or stop rather than
     * asking the player, so it stays readable after playback ends.
     */
    int getCachedCurrentPosition();

    void stopPlayback();

    void pause();

    void seekTo(int offset);

    void start();

    /**
     * Typed as Object so each backend can accept its own controller class; the Vitamio backend
     * ignores it.
     */
    void setMediaController(Object mediaController);

    void toggleMediaControllerState();

    boolean isPlaying();

    View getPlayerView();

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void setOnErrorListener(APVideoViewWrapper.OnErrorListener onErrorListener);

    void setOnInfoListener(APVideoViewWrapper.OnInfoListener onInfoListener);

    void setOnPlaybackCompletionListener(APVideoViewWrapper.OnPlaybackCompletionListener onPlaybackCompletionListener);

    void setOnPreparedListener(APVideoViewWrapper.OnPreparedListener onPreparedListener);

    void onVideoEnd();

    void onSeekStart(int seekToTime);

    void onSeekEnd();

    /**
     * Returns whether the backend handled a reload itself; the Vitamio backend always returns
     * false.
     */
    public boolean handleReload();


    /**
     * Kept apart from isPlaying so that PlayerViewWrapper.onPause can record a paused player
     * separately from a playing one.
     */
    boolean isPaused();



}
