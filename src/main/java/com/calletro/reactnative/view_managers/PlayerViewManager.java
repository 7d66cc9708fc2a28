/*
 * Exposes an inline video player to React Native as the view type APReactVideoView. React creates
 * a hidden ReactVideoView per instance, and when the src prop arrives the map is turned into a
 * Playable and compared with the playable of the player contract stored on the view under a fixed
 * tag. A different playable removes the old player and attaches a new one; the same playable makes
 * the stored contract play again with a fresh configuration. Dropping the view removes its player.
 * An auto-mute flag read from the player configuration JSON is held on the manager and passed to
 * each contract as its inverted lazy-load setting.
 */
package com.calletro.reactnative.view_managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.model.APURLPlayable;
import com.calletro.model.APVodItem;
import com.calletro.player.VideoAdsUtil;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.reactnative.views.VMBaseRelativeLayout;
import com.calletro.util.AppData;
import com.calletro.util.serialization.SerializationUtils;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerViewManager extends SimpleViewManager {

    /**
     * View tag key under which a view's PlayerContract is stored; getPlayerAdapterTag returns it,
     * and the get and set helpers use it only when it is positive.
     */
    public static final int PLAYER_CONTRACT_TAG = 43521223;

    public static final String PLAYER_REMOVED_EVENT = "playerRemoved";

    /**
     * JavaScript event names exported as bubbling events; toString returns the registered name, so
     * EVENT_LOAD is known to JavaScript as onVideoLoad.
     */
    public enum Events {
        EVENT_LOAD_START("onVideoLoadStart"),
        EVENT_LOAD("onVideoLoad"),
        EVENT_ERROR("onVideoError"),
        EVENT_PROGRESS("onVideoProgress"),
        EVENT_SEEK("onVideoSeek"),
        EVENT_PLAY("onVideoPlay"),
        EVENT_END("onVideoEnd"),
        EVENT_STALLED("onPlaybackStalled"),
        EVENT_RESUME("onPlaybackResume"),
        EVENT_READY_FOR_DISPLAY("onReadyForDisplay"),
        EVENT_FULLSCREEN_WILL_PRESENT("onVideoFullscreenPlayerWillPresent"),
        EVENT_FULLSCREEN_DID_PRESENT("onVideoFullscreenPlayerDidPresent"),
        EVENT_FULLSCREEN_WILL_DISMISS("onVideoFullscreenPlayerWillDismiss"),
        EVENT_FULLSCREEN_DID_DISMISS("onVideoFullscreenPlayerDidDismiss");

        private final String mName;

        Events(final String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    public static final String REACT_CLASS = "APReactVideoView";
    private static final String REGISTRATION_NAMES = "phasedRegistrationNames";
    private static final String ON_CHANGE = "onChange";
    private static final String BUBBLED_EVENT_TYPE = "bubbled";
    private static final String PLAYER_CONFIG = "player_configuration";
    private static final String SHOULD_AUTO_MUTE = "inline_player_should_auto_mute";

    private ThemedReactContext mThemedReactContext;
    private RCTEventEmitter mEventEmitter;
    /**
     * Shared by all views of this manager: set from the last src map whose player configuration
     * holds the auto-mute key, and left unchanged otherwise.
     */
    private boolean shouldAutoMute = false;
    public PlayerViewManager(Context context) {
    }

    /**
     * Static, so it holds only the view created last; getViewId reads it.
     */
    private static ReactVideoView videoView;

    @Override
    protected ReactVideoView createViewInstance(ThemedReactContext themedReactContext) {

        // Prefers the current Activity as the view's context, falling back to the React context
        // when no Activity is attached.
        ContextWrapper ctx = themedReactContext.getCurrentActivity() != null ?
                themedReactContext.getCurrentActivity() : themedReactContext;
        videoView = new ReactVideoView(ctx);
        videoView.setBackgroundColor(0);
        // Stays hidden until attachInlinePlayer gets a player contract; removeInlinePlayer hides
        // it again.
        videoView.setVisibility(View.GONE);
        mThemedReactContext = themedReactContext;
        // Handed to each player contract so it can send the Events names back to JavaScript.
        mEventEmitter = themedReactContext.getJSModule(RCTEventEmitter.class);
        return videoView;
    }

    @Override
    public void onDropViewInstance(final View view) {
        super.onDropViewInstance(view);
        // Stops, detaches and untags the view's player when React discards the view.
        removeInlinePlayer((ReactVideoView) view, null);
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Every Events name gets the same registration, e.g. onVideoPlay maps to
        // {phasedRegistrationNames: {bubbled: "onChange"}}.
        MapBuilder.Builder builder = MapBuilder.builder();
        for (Events event : Events.values()) {
            builder.put(event.toString(),
                    MapBuilder.of(
                            REGISTRATION_NAMES,
                            MapBuilder.of(BUBBLED_EVENT_TYPE, ON_CHANGE)));
        }

        return builder.build();
    }

    @Override
    public Map getExportedViewConstants() {
        return super.getExportedViewConstants();
    }

    /**
     * Called by React when the src prop changes. The auto-mute flag is parsed before the branch so
     * both paths use the new value. No stored contract or a different playable tears down and
     * re-attaches; the same playable reuses the contract and restarts inline play with the new
     * start time and ads setup.
     */
    @ReactProp(name = "src")
    public void updateInlinePlayer(final ReactVideoView view, final ReadableMap playableConfiguration) {
        final PlayerContract currentPlayerContract = getCurrentPlayerContract(view);
        final Playable playable = getPlayableFromMap(playableConfiguration);

        // False when no contract is stored yet, which forces attachment; otherwise equality is
        // decided by the contract's first playable against the one parsed here.
        final boolean isEqualPlayable = currentPlayerContract != null &&
                currentPlayerContract.getFirstPlayable().isEqualToPlayable(playable);

        if (null != playableConfiguration) {
            if (playableConfiguration.hasKey(PLAYER_CONFIG)) {
                // player_configuration is a JSON string rather than a nested map; a missing
                // auto-mute key keeps the previous value, and a parse failure is printed and
                // ignored.
                String playerConfig = playableConfiguration.getString(PLAYER_CONFIG);

                if (null != playerConfig) {
                    JSONObject playerConfigJson = null;
                    try {
                        playerConfigJson = new JSONObject(playerConfig);

                        if (playerConfigJson.has(SHOULD_AUTO_MUTE)) {
                            shouldAutoMute = playerConfigJson.getBoolean(SHOULD_AUTO_MUTE);
                        }
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (!isEqualPlayable) {
            removeInlinePlayer(view, playableConfiguration);
            attachInlinePlayer(view, playableConfiguration);
        } else {
            // Lazy loading is the inverse of auto-mute: auto-mute true gives
            // setIsLazyLoadedPlayer(false).
            currentPlayerContract.setIsLazyLoadedPlayer(!shouldAutoMute);
            currentPlayerContract.setEventEmitter(mEventEmitter);
            currentPlayerContract.playInline(getPlayableConfiguration(playableConfiguration));
        }
    }

    /**
     * Logs the stop analytics event before stopInline, so the position recorded is the one reached
     * at removal. The tag is cleared and the view hidden even when no contract was stored.
     */
    private void removeInlinePlayer(final ReactVideoView view, final ReadableMap playableConfiguration) {
        PlayerContract currentPlayerContract = getCurrentPlayerContract(view);
        if (currentPlayerContract != null) {
            AnalyticsAgentUtil.logStopEvent(currentPlayerContract.getPlaybackPosition());
            currentPlayerContract.stopInline();
            currentPlayerContract.removeInline(view);
        }
        setCurrentPlayerContract(view, null);
        view.setVisibility(View.GONE);
    }

    /**
     * Acts only on the stored contract and does nothing when no player is attached, as do resume
     * and stop below.
     */
    public void pauseInlinePlayer(final ReactVideoView view, final ReadableMap playableConfiguration) {
        final PlayerContract currentPlayerContract = getCurrentPlayerContract(view);
        if (currentPlayerContract != null) {
            currentPlayerContract.pauseInline();
        }
    }

    public void resumeInlinePlayer(final ReactVideoView view, final ReadableMap playableConfiguration) {
        final PlayerContract currentPlayerContract = getCurrentPlayerContract(view);
        if (currentPlayerContract != null) {
            currentPlayerContract.resumeInline();
        }
    }

    public void stopInlinePlayer(final ReactVideoView view, final ReadableMap playableConfiguration) {
        final PlayerContract currentPlayerContract = getCurrentPlayerContract(view);
        if (currentPlayerContract != null) {
            currentPlayerContract.stopInline();
        }
    }

    /**
     * Builds a Playable from the map's type key, matched case-insensitively: channel looks up the
     * account's channel by id, vod and atom_entry deserialize the JSON string in object or model,
     * and url reads stream_url, id, isLive and isFree from the object JSON. A url entry whose JSON
     * fails partway returns a partly filled APURLPlayable.
     */
    private Playable getPlayableFromMap(ReadableMap playableConfiguration) {
        Playable playable = null;

        // An empty type matches no branch, so a null map yields a null playable.
        String type = "";
        if (playableConfiguration != null) {
            type = playableConfiguration.getString("type");
        }

        if ("channel".equalsIgnoreCase(type)) {
            // The id arrives as a number and is looked up as text, e.g. 42 becomes "42".
            String channelId = String.valueOf(playableConfiguration.getInt("id"));
            playable = AppData.getAPAccount().getChannel(channelId);
        } else if ("vod".equalsIgnoreCase(type)) {
            String vodItem = playableConfiguration.getString("object");
            Gson gson = new Gson();
            playable = gson.fromJson(vodItem, APVodItem.class);
        } else if ("atom_entry".equalsIgnoreCase(type)) {
            String atomEntry = playableConfiguration.getString("model");
            APAtomEntry atom = SerializationUtils.fromJson(atomEntry, APAtomEntry.class);
            playable = new APAtomEntry.APAtomEntryPlayable(atom);
        } else if ("url".equalsIgnoreCase(type)) {
            try {
                JSONObject playableInfo = new JSONObject(playableConfiguration.getString("object"));
                playable = new APURLPlayable();
                playable.setContentVideoUrl(playableInfo.getString("stream_url"));
                playable.setPlayableId(playableInfo.getString("id"));
                ((APURLPlayable)playable).setLive(playableInfo.getBoolean("isLive"));
                ((APURLPlayable)playable).setFree(playableInfo.getBoolean("isFree"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (playable != null) {
            Log.d("playing", playable.toString());
        }

        return playable;
    }

    /**
     * Parses the playable again from the same map to choose the preroll ads extension from its
     * live flag, then adds the start time if one is given.
     */
    private PlayableConfiguration getPlayableConfiguration(ReadableMap playableConfiguration) {
        final Playable playable = getPlayableFromMap(playableConfiguration);

        //Create Configuration
        AdsConfiguration adsConfiguration = new AdsConfiguration();
        adsConfiguration.setExtensionName(VideoAdsUtil.getPrerollExtension(playable.isLive(), true));
        PlayableConfiguration apPlayableConfiguration = new PlayableConfiguration();
        apPlayableConfiguration.setAdsConfiguration(adsConfiguration);
        if (playableConfiguration != null) {
            if (playableConfiguration.hasKey("startTime")) {
                // startTime is a numeric string in seconds and a non-numeric value throws
                // NumberFormatException; only positive values are applied, converted to
                // milliseconds, e.g. "90" gives 90000, and values above 2147483 seconds wrap when
                // cast back to int.
                int startTimeInSeconds = Integer.parseInt(playableConfiguration.getString("startTime"));
                if (startTimeInSeconds > 0) {
                    int millis = (int) TimeUnit.SECONDS.toMillis(startTimeInSeconds);
                    apPlayableConfiguration.setStartTime(millis);
                }
            }
        }

        return apPlayableConfiguration;
    }

    /**
     * Returns null when nothing was stored on the view or the tag key is not positive.
     */
    private PlayerContract getCurrentPlayerContract(final ReactVideoView view) {
        PlayerContract currentPlayerContract = null;
        int playerAdapterTag = getPlayerAdapterTag();
        if (playerAdapterTag > 0) {
            currentPlayerContract = (PlayerContract)view.getTag(playerAdapterTag);
        }
        return currentPlayerContract;
    }

    private void setCurrentPlayerContract(final ReactVideoView view, PlayerContract contract) {
        int playerAdapterTag = getPlayerAdapterTag();
        if (playerAdapterTag > 0) {
            view.setTag(playerAdapterTag, contract);
        }
    }

    /**
     * Creates a player for the parsed playable through the shared PlayersManager. The view is
     * shown and the player attached before the contract is stored, and playInline runs last, once
     * the lazy-load flag and emitter are set. A null contract leaves the view hidden.
     */
    private void attachInlinePlayer(final ReactVideoView view, ReadableMap playableConfiguration) {
        Playable playable = getPlayableFromMap(playableConfiguration);
        PlayerContract playerContract = PlayersManager.getInstance().createPlayer(playable, view.getContext());

        if (null != playerContract) {
            Log.d("attaching player", "attaching player");

            view.setVisibility(View.VISIBLE);

            playerContract.attachInline(view);
            setCurrentPlayerContract(view, playerContract);

            playerContract.setIsLazyLoadedPlayer(!shouldAutoMute);

            playerContract.setEventEmitter(mEventEmitter);
            playerContract.playInline(getPlayableConfiguration(playableConfiguration));
        } else {
            Log.d("attaching player", "player contract is null");
        }
    }

    /**
     * Returns the id of the most recently created view and throws NullPointerException if none has
     * been created yet.
     */
    public static int getViewId() {
        return videoView.getId();
    }

    private int getPlayerAdapterTag() {
        return PLAYER_CONTRACT_TAG;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Container the player attaches into; it inherits the forced re-layout of
     * VMBaseRelativeLayout.
     */
    public static class ReactVideoView extends VMBaseRelativeLayout {
        public ReactVideoView(Context context) {
            super(context);
        }

        public ReactVideoView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ReactVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
    }
}
