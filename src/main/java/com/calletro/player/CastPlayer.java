/*
 * Contract for a cast player exposing its configuration map, optional playback-action observation
 * and a way to finish.
 */
package com.calletro.player;

import io.reactivex.Observer;

import java.util.Map;

public interface CastPlayer {
    enum Action {PLAY, PAUSE, SEEK, STOP}

    Map<String, Object> getPlayerConfig();

    // The default does nothing.
    default void addCastStateObserver(Observer<Action> castStates) {
    }
    void finishPlayer();
}
