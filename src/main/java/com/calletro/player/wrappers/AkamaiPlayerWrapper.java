/*
 * Adapts the Akamai VideoPlayerView to the PlayerViewWrapper interface used by the app's player
 * code. init builds the container and player and wires up an event listener; the control methods
 * forward to the player, converting between the app's milliseconds and Akamai's whole seconds.
 * Akamai events are turned into APVideoViewWrapper callbacks (prepared, error, completion, info)
 * posted on the UI thread of the context, which must therefore be an Activity. The lifecycle
 * methods pause the player in onPause, replay the stored URI from the saved position in onResume,
 * and stop and release the player in onDestroy.
 */
package com.calletro.player.wrappers;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.akamai.media.IPlayerEventsListener;
import com.akamai.media.VideoPlayerContainer;
import com.akamai.media.VideoPlayerView;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.ui.APVideoViewWrapper;

import java.util.HashMap;

public class AkamaiPlayerWrapper extends PlayerViewWrapper {
    public static final String TAG = "AkamaiPlayerWrapper";
    private APVideoViewWrapper.OnPlaybackCompletionListener onPlaybackCompletionListener = null;
    private APVideoViewWrapper.OnPreparedListener onPreparedListener = null;
    private APVideoViewWrapper.OnErrorListener onErrorListener = null;
    /**
     * A copy of the error listener, kept so onResume can restore it after onDestroy clears
     * onErrorListener.
     */
    private APVideoViewWrapper.OnErrorListener onErrorListenerTemp = null;

    /**
     * Set on the FINISHED event and cleared by seekTo and playStream; while it is set,
     * getCurrentPosition reports the full duration.
     */
    private boolean didFinishPlaying = false;
    VideoPlayerContainer playerContainer;
    VideoPlayerView player;

    // Map used to convert Akamai event types to MediaPlayer info codes and extended info codes
    private static final HashMap<Integer, Integer> infoMessageMapping =
            new HashMap<Integer, Integer>() {
                {
                    // Keys are Akamai event types and values are either MediaPlayer info codes or
                    // the custom codes below; the listener sends MEDIA_INFO_UNKNOWN for any type
                    // missing here.
                    put(AkamaiErrorCodes.PLAYER_EVENT_TYPE_BUFFERING, MediaPlayer.MEDIA_INFO_BUFFERING_START);
                    put(AkamaiErrorCodes.PLAYER_EVENT_TYPE_BUFFERED, MediaPlayer.MEDIA_INFO_BUFFERING_END);
                    put(AkamaiErrorCodes.PLAYER_EVENT_TYPE_STOPPED, AkamaiErrorCodes.STOPPED);
                    put(AkamaiErrorCodes.PLAYER_EVENT_TYPE_STATE_CHANGED, AkamaiErrorCodes.STATE_CHANGED);
                    put(AkamaiErrorCodes.PLAYER_EVENT_TYPE_LIVE_WINDOW_CHANGED, AkamaiErrorCodes.LIVE_WINDOW_CHANGED);
                    put(AkamaiErrorCodes.PLAYER_EVENT_TYPE_PLAYER_MODE_CHANGED, AkamaiErrorCodes.PLAYER_MODE_CHANGED);
                    put(AkamaiErrorCodes.PLAYER_EVENT_TYPE_PLAYER_VIDEO_BITRATE_CHANGED, AkamaiErrorCodes.VIDEO_BITRATE_CHANGED);
                    put(AkamaiErrorCodes.PLAYER_EVENT_TYPE_PLAYER_AUDIO_BITRATE_CHANGED, AkamaiErrorCodes.AUDIO_BITRATE_CHANGED);
                }
            };

    public AkamaiPlayerWrapper(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        playerContainer = new VideoPlayerContainer(context);
        playerContainer.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        playerContainer.setMode(10);
        player = playerContainer.getVideoPlayer();
        // The license key comes from app properties under akamaiLicenseKey.
        player.setLicense(AppData.getProperty("akamaiLicenseKey"));
        // All player events go through AkamaiEventListener, which forwards them to the listeners
        // set on this wrapper.
        player.setEventsListener(new AkamaiEventListener());
        player.setAdjustTimestamps(true);
        player.setLogEnabled(true);
    }

    @Override
    public int getCurrentPosition() {
        // Akamai positions are whole seconds, so 42 becomes 42000 ms and the value moves in steps
        // of 1000.
        int currentPos = player.getTimePosition() * 1000;
        if(didFinishPlaying) {
            // After completion the position is pinned to the duration, so callers see playback at
            // its end.
            currentPos = player.getDuration() * 1000;
        }
        return currentPos; // multiply by 1000 to get ms instead of s.
    }

    @Override
    public boolean handleReload() {
        // A reload only resumes a paused player and always reports false.
        start();
        return false;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying() && ! player.isPaused();
    }

    @Override
    public boolean isPaused() {
        return player.isPaused();
    }

    @Override
    public void seekTo(int time) {
        super.seekTo(time);
        didFinishPlaying = false;
        // Milliseconds become whole seconds by truncation, so 12999 seeks to 12. The completion
        // flag is dropped first so positions are read from the player again.
        int position = time/1000;
        player.seek(position, 0);
    }

    @Override
    public void setOnPlaybackCompletionListener(APVideoViewWrapper.OnPlaybackCompletionListener onPlaybackCompletionListener) {
        this.onPlaybackCompletionListener = onPlaybackCompletionListener;
    }

    @Override
    public void setOnErrorListener(APVideoViewWrapper.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        this.onErrorListenerTemp = this.onErrorListener;
    }

    @Override
    public void setOnPreparedListener(APVideoViewWrapper.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnInfoListener(APVideoViewWrapper.OnInfoListener onInfoListener) {
        // Stored in the field inherited from PlayerViewWrapper, which the event listener reads.
        this.onInfoListener = onInfoListener;
    }

    @Override
    public void playStream(Uri uri) {
        super.playStream(uri);
        // A new stream clears the completion flag so positions come from the player again.
        didFinishPlaying = false;
        player.playUrl(uri.toString());
    }

    @Override
    public void start() {
        // Only a paused player is resumed; otherwise start does nothing, since playback begins
        // with playUrl in playStream.
        if(player.isPaused()) {
            super.start();
            player.resume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        player.pause();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Stopping only pauses; the player is stopped and released in onDestroy.
        player.pause();
    }

    @Override
    public void setMediaController(Object controller) {
        // there is no support for media controller
    }

    @Override
    public View getPlayerView() {
        return this.playerContainer;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Layout params go to the container, which is the view returned by getPlayerView.
        this.playerContainer.setLayoutParams(params);
    }

    @Override
    public int getDuration() {
        // Duration in whole seconds times 1000, so 90 s gives 90000 ms.
        return player.getDuration() * 1000;
    }

    @Override
    public void onPause(){
        super.onPause();
        player.pause();
        APLogger.debug("AkamaiEventListener", "onPause() wasPlaying--" + mWasPlaying);

    }

    @Override
    public void onResume(){

        // Restores the error listener that onDestroy may have cleared.
        this.onErrorListener = this.onErrorListenerTemp;
        // The stream is replayed only when the base wrapper flagged it as playing, paused or
        // stopped and a URI is known; a saved 30500 ms restarts at 30 s. The READY event later
        // pauses it again if it was paused and clears the flags.
        if( (mWasPlaying || mWasPaused || mActivityWasStoped) && uri != null) {
            player.playUrl(uri.toString(), mCurrentPosition / 1000);
        }
        super.onResume();
    }

    @Override
    public void onDestroy(){
        // Listeners are cleared before stopping, so events raised during teardown reach no
        // callback.
        this.onErrorListener = null;
        this.onPlaybackCompletionListener = null;
        APLogger.debug("AkamaiEventListener", "onDestroy() ");
        // Any failure while stopping or releasing is only logged.
        try{
            player.stop();
            player.onDestroy();
            super.onDestroy();
        } catch (Throwable throwable){
            APLogger.error(TAG,"onDestroy() " + throwable);
        }
    }

    public static boolean checkAkamaiAvailable() {
        try {
            // Loading the class only probes whether the Akamai classes are on the classpath.
            VideoPlayerContainer.class.getName();
            return true;
        } catch (NoClassDefFoundError e) {
            // A missing Akamai library yields false instead of an error.
            return false;
        }
    }

    @Override
    public void toggleMediaControllerState() {
        // not supported by this player
    }

    /**
     * Receives events from the Akamai player and posts each callback through runOnUiThread. Each
     * Runnable checks its listener again, because onDestroy may clear it before the Runnable runs.
     */
    private class AkamaiEventListener implements IPlayerEventsListener {
        @Override
        public boolean onPlayerEvent(final int eventType) {

            if (AkamaiErrorCodes.PLAYER_EVENT_TYPE_READY == eventType) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        if (null != onPreparedListener) {
                            onPreparedListener.onPrepared(null);
                        }
                        // After a replay from onResume, a stream that was paused is paused again
                        // once ready. The saved-state flags are then cleared, so later READY
                        // events only notify the prepared listener.
                        if(mWasPlaying || mWasPaused || mActivityWasStoped) {
                            if(mWasPaused){
                                player.pause();
                            }
                            mWasPlaying = false;
                            mWasPaused = false;
                            mActivityWasStoped = false;
                        }
                    }
                });
            } else if (AkamaiErrorCodes.PLAYER_EVENT_TYPE_ERROR == eventType) {
                APLogger.debug("AkamaiEventListener", "PLAYER_EVENT_TYPE_ERROR");
                if (onErrorListener != null) {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            if (onErrorListener != null) {
                                // The Akamai event type fills both the what and the extra
                                // arguments.
                                onErrorListener.onError(null, eventType, eventType);
                            }
                        }
                    });
                }
                // handleError from the base wrapper runs whether or not an error listener is set.
                handleError(String.valueOf(eventType));
            } else if (AkamaiErrorCodes.PLAYER_EVENT_TYPE_FINISHED == eventType) {
                APLogger.debug("AkamaiEventListener", "PLAYER_EVENT_TYPE_FINISHED");
                if (onPlaybackCompletionListener != null) {
                    // The completion flag is set only when a completion listener is present.
                    didFinishPlaying = true;
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            if (onPlaybackCompletionListener != null) {
                                onPlaybackCompletionListener.onPlayabackCompletion(null);
                            }
                        }
                    });
                }
            } else {
                if (onInfoListener != null) {
                    APLogger.debug("AkamaiEventListener", "Other " + eventType);

                    // Map info to extended akamai info code
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        public void run() {

                            // The lookup runs on the UI thread: BUFFERING (4) becomes
                            // MEDIA_INFO_BUFFERING_START and STATE_CHANGED (6) becomes 40006. An
                            // unlisted type falls back to MEDIA_INFO_UNKNOWN, and the extra
                            // argument is always 0.
                            Integer infoMessage = infoMessageMapping.get(eventType);
                            if (infoMessage == null) {
                                infoMessage = MediaPlayer.MEDIA_INFO_UNKNOWN;
                            }
                            onInfoListener.onInfo(null, infoMessage, 0);
                        }
                    });
                }
            }

            // Every event is reported as handled.
            return true;
        }

        /**
         * Extended events are only logged.
         */
        public boolean onPlayerExtendedEvent(int eventId, int playbackId, int param2) {
            APLogger.debug("AkamaiEventListener", "onPlayerExtendedEvent " + eventId + " " + playbackId + " " + param2);
            return true;
        }

    }

    /**
     * Event type numbers compared with the eventType passed to onPlayerEvent.
     */
    private static class AkamaiErrorCodes {

        public static final int PLAYER_EVENT_TYPE_STOPPED = 0;
        public static final int PLAYER_EVENT_TYPE_FINISHED = 1;
        public static final int PLAYER_EVENT_TYPE_READY = 2;
        public static final int PLAYER_EVENT_TYPE_ERROR = 3;
        public static final int PLAYER_EVENT_TYPE_BUFFERING = 4;
        public static final int PLAYER_EVENT_TYPE_BUFFERED = 5;
        public static final int PLAYER_EVENT_TYPE_STATE_CHANGED = 6;
        public static final int PLAYER_EVENT_TYPE_LIVE_WINDOW_CHANGED = 7;
        public static final int PLAYER_EVENT_TYPE_PLAYER_MODE_CHANGED = 8;
        public static final int PLAYER_EVENT_TYPE_PLAYER_VIDEO_BITRATE_CHANGED = 9;
        public static final int PLAYER_EVENT_TYPE_PLAYER_AUDIO_BITRATE_CHANGED = 10;

        // custom codes for reference that are not part of Akamai.
        public static final int STOPPED = 40000;
        public static final int STATE_CHANGED = 40006;
        public static final int LIVE_WINDOW_CHANGED = 40007;
        public static final int PLAYER_MODE_CHANGED = 40008;
        public static final int VIDEO_BITRATE_CHANGED = 40009;
        public static final int AUDIO_BITRATE_CHANGED = 40010;

    }

}
