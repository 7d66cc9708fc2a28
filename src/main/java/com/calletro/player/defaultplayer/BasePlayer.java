/*
 * This is a minimal PlayerContract that only stores a list of playables, a weak reference to a
 * context and the plugin parameters. Every playback, seek, inline, navigation and state-setting
 * method does nothing. The query methods return fixed defaults: false, a null state and the
 * Undefined player type. One of the two init overloads that take playables must run before
 * getFirstPlayable or getContext is called.
 */
package com.calletro.player.defaultplayer;

import android.content.Context;
import android.view.ViewGroup;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BasePlayer implements PlayerContract {

    private List<Playable> playableList;
    Map mPluginParams;
    /**
     * A weak reference keeps this player from holding the Context alive, and getContext returns
     * null once the context has been collected.
     */
    private WeakReference<Context> context;

    @Override
    public void init(Playable playable, Context context) {
        // Arrays.asList gives a fixed-size list of one item, so adding to or removing from the
        // stored list throws UnsupportedOperationException.
        init(Arrays.asList(playable), context);
    }

    @Override
    public void init(List<Playable> playableList, Context context) {
        // The caller's list is stored as given, not copied, so later changes to it show through
        // getPlayableList.
        this.playableList = playableList;
        this.context = new WeakReference<>(context);

    }

    /**
     * Sets neither the list nor the context, so getFirstPlayable and getContext still depend on
     * one of the other init overloads.
     */
    @Override
    public void init(Context context) {

    }


    @Override
    public void play(PlayableConfiguration playableConfiguration) {
    }

    @Override
    public void playInFullscreen(PlayableConfiguration playableConfiguration, int position, Context context) {

    }

    @Override
    public void playInline(PlayableConfiguration playableConfiguration) {

    }

    @Override
    public void resumeInline() {

    }

    @Override
    public void pauseInline() {

    }

    @Override
    public void stopInline() {

    }

    @Override
    public PlayerType getPlayerType() {
        // Undefined reports that no concrete player type is implemented.
        return PlayerType.Undefined;
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void seekTo(long position) {
    }

    @Override
    public void seekBy(long position) {
    }

    @Override
    public void attachInline(ViewGroup mPlayerContainer) {
    }

    @Override
    public void removeInline(ViewGroup mPlayerContainer) {

    }

    @Override
    public boolean isPlayerPlaying() {
        return false;
    }

    @Override
    public State getPlayerState() {
        // Returns null rather than a State, so callers must handle a missing state.
        return null;
    }

    @Override
    public void setPlayerState(State state) {

    }

    @Override
    public boolean isLazyLoadedPlayer() {
        return false;
    }

    @Override
    public void setIsLazyLoadedPlayer(boolean isLazyLoadedPlayer) {
    }

    @Override
    public boolean isPlayerOnHold() {
        return false;
    }

    @Override
    public void setPlayerOnHold(boolean playerOnHold) {

    }

    @Override
    public boolean isAdPlaying() {
        return false;
    }

    @Override
    public void moveNext() {

    }

    @Override
    public void movePrev() {

    }

    @Override
    public Playable getFirstPlayable() {
        // Throws if the list is empty, and NullPointerException if no playable list was ever set.
        return playableList.get(0);
    }

    @Override
    public void setPluginConfigurationParams(Map pluginParams) {
        this.mPluginParams = pluginParams;
    }

    @Override
    public Map getPluginConfigurationParams() {
        return mPluginParams;
    }

    @Override
    public List<Playable> getPlayableList() {
        return this.playableList;
    }

    public Context getContext() {
        // NullPointerException if no context was set; null if the context was collected.
        return context.get();
    }
}
