/*
 * Interface every player plugin implements. The manager picks a plugin by getPlayerType and passes
 * it one playable, a list or just a context through init. It then drives play, pause, seek, inline
 * and fullscreen playback while the plugin reports its State. Through the default methods, a
 * plugin can also offer playback position, duration and an event emitter.
 */
package com.calletro.plugin_manager.playersmanager;

import android.content.Context;
import android.view.ViewGroup;

import com.calletro.plugin_manager.PluginI;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.List;
import java.util.Map;

public interface PlayerContract extends PluginI {
    /**
     * Shared event name constants, so every plugin and listener uses the same strings for state
     * changes and progress updates.
     */
    String PLAYER_STATE_CHANGED = "player_state_change";
    String PLAYER_PROGRESS_UPDATE = "player_progress_update";

    enum PlayerType
    {
        Undefined,
        Default,
        Video360,
        ThinPlayer,
        YouTube,
        Audio
    }

    enum State {
        DetachedFromCell,
        AttachedToCell,
        LoadingPlayable,
        Playing,
        Stop,
        Paused,
        Seeking
    }

    public static final int NO_REQUEST_CODE = -777;

    /**
     * PlayersManager calls the playable form from both createPlayer and createPlayerByType, the
     * list form from the list createPlayer, and the context-only form from
     * initializePlayersIfNeeded.
     */
    void init(Playable playable, Context context);

    void init(List<Playable> list, Context context);

    void init(Context context);

    void play(PlayableConfiguration configuration);

    void pause();

    void moveNext();

    void movePrev();

    void seekBy(long totalSeconds);

    void seekTo(long timeStampInMS);

    void stop();

    void playInline(PlayableConfiguration configuration);

    void pauseInline();

    void resumeInline();

    void stopInline();

    void playInFullscreen(PlayableConfiguration configuration, int mRequestCode, Context context);

    boolean isPlayerOnHold();

    void setPlayerOnHold(boolean playerOnHold);

    PlayerType getPlayerType();

    void attachInline(ViewGroup inlineView);

    void removeInline(ViewGroup inlineView);

    boolean isAdPlaying();

    Playable getFirstPlayable();

    List<Playable> getPlayableList();

    boolean isPlayerPlaying();

    /**
     * Read side of the configuration that PlayersManager stores with setPluginConfigurationParams
     * whenever it picks a plugin by type or identifier.
     */
    Map getPluginConfigurationParams();

    void setPlayerState(State state);

    boolean isLazyLoadedPlayer();

    void setIsLazyLoadedPlayer(boolean lazyLoadedPlayer);

    State getPlayerState();

    /**
     * Defaults for the newer contract methods: position and duration report 0, the emitter is
     * null, and setting an emitter does nothing.
     */
    default Long getPlaybackPosition() {
        return 0l;
    }

    default Long getPlaybackDuration() {
        return 0l;
    }

    default RCTEventEmitter getEventEmitter() {
        return null;
    }

    default void setEventEmitter(RCTEventEmitter eventEmitter) {
    }
}
