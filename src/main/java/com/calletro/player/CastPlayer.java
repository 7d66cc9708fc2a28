package com.calletro.player;

import io.reactivex.g;

import java.util.Map;

/**
 * A player that can be cast. It reports play, pause, seek and stop actions to an observer.
 */
public interface CastPlayer {
    enum Action {PLAY, PAUSE, SEEK, STOP}

    Map<String, Object> getPlayerConfig();

    void addCastStateObserver(g<Action> castStates);
    void finishPlayer();
}
