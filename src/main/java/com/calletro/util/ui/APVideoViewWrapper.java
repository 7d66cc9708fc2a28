/*
 * Hosts one of several video player implementations inside a LinearLayout and forwards playback,
 * subtitle, listener and lifecycle calls to it. initVideoView builds the player for a
 * VideoViewTypes value and must run before any method that uses mVideoView. The prepared, error,
 * completion and media controller settings are stored here, so recreate can reapply them after
 * rebuilding the player. The seek, pause, resume and play listeners are held only by this class
 * and fired from its own methods.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.calletro.player.wrappers.ActivityLifecycleI;
import com.calletro.player.wrappers.AkamaiPlayerWrapper;
import com.calletro.player.wrappers.ExoPlayerWrapper;
import com.calletro.player.wrappers.LVMediaPlayerWrapper;
import com.calletro.player.wrappers.MediaPlayerWrapper;
import com.calletro.player.wrappers.NativePlayerWrapper;
import com.calletro.player.wrappers.PlayerView;
import com.calletro.player.wrappers.VitamioPlayerWrapper;
import com.calletro.plugin_manager.playersmanager.Playable;

public class APVideoViewWrapper extends LinearLayout implements ActivityLifecycleI {

    /**
     * In initVideoView, each constant selects one player wrapper class.
     */
    public enum VideoViewTypes {
        NATIVE,
        VITAMIO,
        AKAMAI,
        MEDIAPLAYER,
        LVPLAYER,
        EXO,
    }

    PlayerView mVideoView;
    /**
     * The constructor casts the given context, so this view must be inflated with an Activity.
     */
    Activity mContext;
    /**
     * Defaults to NATIVE, but no player exists until initVideoView runs.
     */
    VideoViewTypes type = VideoViewTypes.NATIVE;
    OnPreparedListener onPreparedListener = null;
    OnErrorListener onErrorListener = null;
    OnPlaybackCompletionListener onPlaybackCompletionListener = null;
    OnInfoListener onInfoListener = null;
    OnSeekListener onSeekListener = null;
    OnPauseListener onPauseListener = null;
    OnResumeListener onResumeListener = null;
    OnPlayListener onPlayListener = null;
    /**
     * Set only by setVideoURI and returned by getVideoURI.
     */
    private Uri _uri;

    public interface OnPreparedListener {
        void onPrepared(Object player);
    }

    public interface OnPlaybackCompletionListener {
        void onPlayabackCompletion(Object player);
    }

    public interface OnInfoListener {
        void onInfo(Object player, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(Object player, int what, int extra);
    }

    public interface OnSeekListener {
        void seekTo(int afterSeek);
    }

    public interface OnPauseListener {
        void onPause();
    }

    public interface OnResumeListener {
        void onResume();
    }

    public interface OnPlayListener {
        void onPlay();
    }

    /**
     * Kept as a plain Object so recreate can hand it to the new player, whatever its type.
     */
    Object mediaController = null;

    public APVideoViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
    }

    /**
     * Creates the player for the given type. For every type except MEDIAPLAYER, it adds the
     * player's view as a full-size, centred child. The method does not remove existing children,
     * so call recreate to swap players.
     */
    public void initVideoView(VideoViewTypes type) {
        this.type = type;

        //make layout
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;

        //make suitable view
        switch (type) {
            case NATIVE:
                mVideoView = new NativePlayerWrapper(mContext);
                break;
            case VITAMIO:
                mVideoView = new VitamioPlayerWrapper(mContext);
                break;
            case AKAMAI: {
                mVideoView = new AkamaiPlayerWrapper(mContext);
                break;
            }
            case MEDIAPLAYER: {
                mVideoView = new MediaPlayerWrapper(mContext);
                break;
            }
            case LVPLAYER: {
                mVideoView = new LVMediaPlayerWrapper(mContext);
                break;
            }
            case EXO: {
                mVideoView = new ExoPlayerWrapper(mContext);
                break;
            }
        }

        //add view if necessary
        if (type != VideoViewTypes.MEDIAPLAYER) {
            //view layout
            mVideoView.setLayoutParams(lp);
            addView(mVideoView.getPlayerView());
        }
    }

    /**
     * Stops and destroys the old player, removes its view, builds a new one for the current type,
     * and then reapplies the stored listeners and media controller.
     */
    public void recreate() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.onDestroy();
        }
        removeAllViews();
        initVideoView(type);
        //restore interfaces
        setOnPreparedListener(onPreparedListener);
        setOnErrorListener(onErrorListener);
        setOnPlaybackCompletionListener(onPlaybackCompletionListener);
        setMediaController(mediaController);
    }

    public void changeType(VideoViewTypes type) {
        // Asking for the current type does nothing. Otherwise the type is stored before recreate,
        // so initVideoView builds the new kind of player.
        if (!this.type.equals(type)) {
            this.type = type;
            recreate();
        }
    }

    /**
     * Stores the listener for recreate and passes it on, which requires initVideoView to have run
     * first.
     */
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
        mVideoView.setOnPreparedListener(onPreparedListener);
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        mVideoView.setOnErrorListener(onErrorListener);
    }

    public void setOnPlaybackCompletionListener(OnPlaybackCompletionListener onPlaybackCompletionListener) {
        this.onPlaybackCompletionListener = onPlaybackCompletionListener;
        mVideoView.setOnPlaybackCompletionListener(onPlaybackCompletionListener);
    }

    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
        mVideoView.setOnInfoListener(onInfoListener);
    }

    /**
     * These three listeners are never passed to the player; this class fires them itself from
     * seekTo, onPause and onResume.
     */
    public void setOnSeekListener(OnSeekListener onSeekListener) {
        this.onSeekListener = onSeekListener;
    }

    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    public void setOnResumeListener(OnResumeListener onResumeListener) {
        this.onResumeListener = onResumeListener;
    }

    public void start() {
        System.out.println("Start video");
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public void stopPlayback() {
        mVideoView.stopPlayback();
    }

    /**
     * The listener gets the requested position after the player has been asked to seek.
     */
    public void seekTo(int pos) {
        mVideoView.seekTo(pos);
        if (onSeekListener != null) {
            onSeekListener.seekTo(pos);
        }
    }

    /**
     * Starts a seek on the player without notifying the seek listener.
     */
    public void seekStart(int pos) { mVideoView.onSeekStart(pos); }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public void setMediaController(Object mediaController) {
        this.mediaController = mediaController;
        mVideoView.setMediaController(mediaController);
    }

    public void setPlayable(Playable playable) {
        mVideoView.setPlayable(playable);
    }

    public void setVideoURI(Uri uri) {
        // The uri is also cached so getVideoURI can return it without asking the player.
        mVideoView.setVideoURI(uri);
        _uri = uri;
    }

    public void addSubtitles() {
        mVideoView.addSubtitles();
    }

    public void removeSubtitles() {
        mVideoView.removeSubtitles();
    }

    public boolean isSubtitlesEnabled() {
        return mVideoView.isSubtitlesEnabled();
    }

    public Uri getVideoURI() {
        return _uri;
    }

    public void toggleMediaControllerState() {
        mVideoView.toggleMediaControllerState();
    }

    public boolean handleReload() {
        return mVideoView.handleReload();
    }

    public PlayerView getPlayerView() {
        return mVideoView;
    }

    public VideoViewTypes getType() {
        return type;
    }

    public  void setOnPlayListener (OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    /**
     * Reads the position value kept by the player wrapper.
     */
    public int getCachedCurrentPosition(){
        return getPlayerView().getCachedCurrentPosition();
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }



    /* Managing the VideoView Lifecycle
    * The lifecycle callbacks are forwarded to the underlying player, which manages its own state.
    */
    @Override
    public void onCreate() { mVideoView.onCreate(); }

    /**
     * Video player is starting (comming from hidden state).
     */
    @Override
    public void onStart() { mVideoView.onStart(); }

    /**
     * Video player is up, but may not be focused by the user.
     */
    @Override
    public void onRestart() { mVideoView.onRestart(); }

    /**
     * Video player is focused an up, no other window is on top of this one.
     */
    @Override
    public void onResume() {
        // The player resumes before the listener is told.
        mVideoView.onResume();
        if (onResumeListener != null)
            onResumeListener.onResume();
    }
    /**
     * Video player is no longer on top, but can still be viewed.
     */
    @Override
    public void onPause() {
        // The player pauses before the listener is told.
        mVideoView.onPause();
        if (onPauseListener != null)
            onPauseListener.onPause();
    }
    /**
     * Video player is going to hidden state from top-of-stack.
     */
    @Override
    public void onStop() {  mVideoView.onStop(); }
    /**
     * Video player is going to kill.
     */
    @Override
    public void onDestroy() { mVideoView.onDestroy(); }

    /**
     * Does not touch the player; it only notifies the play listener when one is set.
     */
    public void onPlay (){
        if (onPlayListener != null)
            onPlayListener.onPlay();
    }

}
