package com.calletro.player;

import com.calletro.util.serialization.InterfaceAdapter;
import com.calletro.util.ui.APVideoViewWrapper.OnPlaybackCompletionListener;
import com.calletro.util.ui.APVideoViewWrapper.OnResumeListener;
import com.calletro.util.ui.PlayerMenuHandler;
import com.google.gson.GsonBuilder;

/**
 * Player settings and listeners, serialized with Gson through the adapters registered below.
 */
public abstract class BasePlayerConfiguration {

    /**
     * This flag can turn off the media controller completely.
     */
    public boolean showMediaController = true;
    /**
     * Use this flag in order to turn off the EPG from the media controller.
     */
    public boolean disableEPG = false;

    /**
     * Use this flag to show the native android media controller.
     */
    public boolean showNativeMediaController = false;

    // Disable in animation on the player activity
    public boolean disableInAnimation = false;

    /**
     * The player menu handler.
     */
    protected PlayerMenuHandler menuHandler = null;
    /**
     * OnResume handler will get fired
     */
    protected OnResumeListener onResumeListener = null;

    protected OnPlaybackCompletionListener onPlaybackCompletionListener = null;

    protected OnPlayerFinishedListener onPlayerFinishedListener = null;

    /**
     * Marked transient so that Gson skips the live player instance.
     */
    transient protected Player player = null;

    /**
     * Use this in order to get the player menu handler. You can override this method in order to return a custom menu.
     *
     * @param player - The player instance.
     * @return The player menu handler.
     */
    public PlayerMenuHandler getMenuHandler(Player player) {
        if (menuHandler != null) {
            menuHandler.setPlayer(player);
        }
        return menuHandler;
    }

    /**
     * Set a custom player menu handler.
     *
     * @param menuHandler - The menu handler.
     */
    public void setMenuHandler(PlayerMenuHandler menuHandler) {
        this.menuHandler = menuHandler;
    }

    /**
     * Set a custom OnPlaybackCompletionListener.
     *
     * @param onPlaybackCompletionListener - The onPlaybackCompletionListener to use.
     */
    public void setOnPlaybackCompletionListener(OnPlaybackCompletionListener onPlaybackCompletionListener) {
        this.onPlaybackCompletionListener = onPlaybackCompletionListener;
    }

    /**
     * Set the on resume listener.
     *
     * @param onResumeListener - The onResumeListener to use.
     */
    public void setOnResumeListener(OnResumeListener onResumeListener) {
        this.onResumeListener = onResumeListener;
    }

    public OnPlaybackCompletionListener getOnPlaybackCompletionListener() {
        return onPlaybackCompletionListener;
    }

    public void setOnPlayerFinishedListener(OnPlayerFinishedListener onPlayerFinishedListener) {
        this.onPlayerFinishedListener = onPlayerFinishedListener;
    }

    public OnPlayerFinishedListener getOnPlayerFinishedListener() {
        return onPlayerFinishedListener;
    }

    public void setPlayer(Player player) {
        this.player = player;
        // The resume listener is passed on only when the player and its video view wrapper both
        // exist.
        if (this.player != null && this.player.getVideoViewWrapper() != null) {
            this.player.getVideoViewWrapper().setOnResumeListener(onResumeListener);
        }
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Registers adapters so that abstract and interface-typed fields can be serialized and read
     * back.
     */
    public static void registerSerializationAdapters(GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(BasePlayerConfiguration.class, new InterfaceAdapter<BasePlayerConfiguration>());
        gsonBuilder.registerTypeAdapter(PlayerMenuHandler.class, new InterfaceAdapter<PlayerMenuHandler>());
        gsonBuilder.registerTypeAdapter(
                OnPlaybackCompletionListener.class, new InterfaceAdapter<OnPlaybackCompletionListener>());
        gsonBuilder.registerTypeAdapter(OnPlayerFinishedListener.class, new InterfaceAdapter<OnPlayerFinishedListener>());
        gsonBuilder.registerTypeAdapter(OnResumeListener.class, new InterfaceAdapter<OnResumeListener>());
    }

    public interface OnPlayerFinishedListener {
        public void onPlayerFinished(boolean userStop);
    }

}
