/*
 * ExoPlayerWrapper turns ExoPlayer's state changes into the same callbacks a MediaPlayer-style
 * view gives. init builds the player, its view and one listener, and every state change goes
 * through handleState. handleState compares each state with lastState, so callbacks fire only on
 * transitions. playStream chooses the media source by URI and resets prepared, so each stream
 * reports onPrepared once. Start, pause, seek and stop first call the super methods and then drive
 * the ExoPlayer.
 */
package com.calletro.player.wrappers;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.calletro.util.OSUtil;
import com.calletro.util.ui.APVideoViewWrapper;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Plays through ExoPlayer in a SimpleExoPlayerView: HLS (.m3u8) or progressive streams. Player states become
 * the wrapper's prepared, buffering info, completion and error callbacks.
 */
public class ExoPlayerWrapper extends PlayerViewWrapper {

    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    private DefaultBandwidthMeter bandwidthMeter;
    private MediaController mediaController;
    private APVideoViewWrapper.OnPreparedListener onPreparedListener;
    private APVideoViewWrapper.OnErrorListener onErrorListener;
    private APVideoViewWrapper.OnPlaybackCompletionListener onCompletionListener;
    /**
     * True from the first READY of a stream until the next playStream, stopPlayback or player
     * error; it gates getDuration, isPaused and the single onPrepared call.
     */
    private boolean prepared;
    /**
     * The previous playback state, used by handleState to detect transitions.
     */
    private int lastState = Player.STATE_IDLE;

    public ExoPlayerWrapper(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The same meter feeds the adaptive track selector here and the data source factory in
        // playStream, so measured bandwidth guides track choice.
        bandwidthMeter = new DefaultBandwidthMeter();
        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)));
        playerView = new SimpleExoPlayerView(context);
        // The view's own controls are off; the only controller is one given through
        // setMediaController.
        playerView.setUseController(false);
        playerView.setPlayer(player);
        player.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                handleState(playbackState);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                prepared = false;
                // Every player error is reported as what 1 and extra 0, whatever the exception.
                if (onErrorListener != null) onErrorListener.onError(player, 1, 0);
            }
        });
    }

    private void handleState(int state) {
        // lastState is updated before any callback runs, so a listener that changes the state sees
        // the new transition handled separately.
        int previous = lastState;
        lastState = state;
        // Trace for IDLE, BUFFERING, READY, BUFFERING, READY, ENDED: buffering start; then
        // buffering end followed by onPrepared; then buffering start; then buffering end only,
        // since prepared is already true; then completion.
        if (state == Player.STATE_BUFFERING && previous != Player.STATE_BUFFERING && onInfoListener != null) {
            onInfoListener.onInfo(player, MEDIA_INFO_BUFFERING_START, 0);
        }
        if (state == Player.STATE_READY && previous == Player.STATE_BUFFERING && onInfoListener != null) {
            onInfoListener.onInfo(player, MEDIA_INFO_BUFFERING_END, 0);
        }
        if (state == Player.STATE_READY && !prepared) {
            prepared = true;
            if (onPreparedListener != null) onPreparedListener.onPrepared(player);
        }
        // Fires once per entry into ENDED, not on repeated ENDED reports.
        if (state == Player.STATE_ENDED && previous != Player.STATE_ENDED) {
            if (onCompletionListener != null) onCompletionListener.onPlayabackCompletion(player);
        }
    }

    @Override
    protected void playStream(Uri uri) {
        super.playStream(uri);
        // Reset before preparing so that the new stream's first READY fires onPrepared again.
        prepared = false;
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, OSUtil.getApplicationName()), bandwidthMeter);
        // A plain substring test: any URI containing ".m3u8" anywhere, query included, gets an HLS
        // source, and all others get a progressive extractor source.
        MediaSource source = uri.toString().contains(".m3u8")
                ? new HlsMediaSource(uri, dataSourceFactory, null, null)
                : new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
        // Preparing does not start playback unless playWhenReady is already true from an earlier
        // start.
        player.prepare(source);
    }

    @Override
    public void start() {
        super.start();
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        super.pause();
        player.setPlayWhenReady(false);
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // After stop, prepared is false, so getDuration returns -1 and isPaused returns false
        // until the next READY.
        player.stop();
        prepared = false;
    }

    @Override
    public void seekTo(int offset) {
        super.seekTo(offset);
        player.seekTo(offset);
    }

    @Override
    public int getCurrentPosition() {
        // ExoPlayer's long position in milliseconds is narrowed to int.
        return (int) player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return prepared ? (int) player.getDuration() : -1;
    }

    @Override
    public boolean isPlaying() {
        // Buffering counts as not playing, even when playWhenReady is true.
        return player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public boolean isPaused() {
        // A player that is not prepared is never reported as paused.
        return prepared && !player.getPlayWhenReady();
    }

    /** Takes an android.widget.MediaController and lets it drive this player. */
    @Override
    public void setMediaController(Object controller) {
        // Anything other than an android.widget.MediaController is ignored, and any earlier
        // controller is kept.
        if (!(controller instanceof MediaController)) return;
        mediaController = (MediaController) controller;
        // The control adapter forwards to this wrapper's own methods, so controller actions also
        // run the super calls; buffer percent and audio session are always 0.
        mediaController.setMediaPlayer(new MediaController.MediaPlayerControl() {
            public void start() { ExoPlayerWrapper.this.start(); }
            public void pause() { ExoPlayerWrapper.this.pause(); }
            public int getDuration() { return ExoPlayerWrapper.this.getDuration(); }
            public int getCurrentPosition() { return ExoPlayerWrapper.this.getCurrentPosition(); }
            public void seekTo(int pos) { ExoPlayerWrapper.this.seekTo(pos); }
            public boolean isPlaying() { return ExoPlayerWrapper.this.isPlaying(); }
            public int getBufferPercentage() { return 0; }
            public boolean canPause() { return true; }
            public boolean canSeekBackward() { return true; }
            public boolean canSeekForward() { return true; }
            public int getAudioSessionId() { return 0; }
        });
        // Anchored to the player view, so the view must be in a layout for the controller to show
        // there.
        mediaController.setAnchorView(playerView);
    }

    @Override
    public void toggleMediaControllerState() {
        if (mediaController == null) return;
        if (mediaController.isShowing()) mediaController.hide(); else mediaController.show();
    }

    @Override
    public View getPlayerView() {
        return playerView;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        playerView.setLayoutParams(layoutParams);
    }

    @Override
    public void setOnErrorListener(APVideoViewWrapper.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(APVideoViewWrapper.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    @Override
    public void setOnPlaybackCompletionListener(APVideoViewWrapper.OnPlaybackCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public void setOnPreparedListener(APVideoViewWrapper.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    /** The stream is prepared again from its URI. */
    @Override
    public boolean handleReload() {
        // Returns true even when there is no stored uri and nothing is reloaded.
        if (uri != null) playStream(uri);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released after the super call, and this wrapper does not use it again.
        player.release();
    }
}
