/*
 * Exposes native playback to JavaScript as the React Native module "ZappPlayer". A JS call turns
 * its map into a Playable, finds or creates a player through PlayersManager, acts on it and
 * settles the promise. Results go back to JS through sendEvent, which emits "playbackStateChanged"
 * with a state string and a stream URL. The same event is also driven by local broadcasts
 * ("player_state_change", "player_progress_update") that a receiver registered in initialize picks
 * up. A request matches a player only when the current player's first playable has the same
 * contentVideoURL as the map's playableStreamUrl.
 */
package com.calletro.reactnative

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import com.calletro.atom.model.APAtomEntry
import com.calletro.model.APVodItem
import com.calletro.player.audio.data.MediaItem
import com.calletro.plugin_manager.playersmanager.Playable
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration
import com.calletro.plugin_manager.playersmanager.PlayerContract
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager
import com.calletro.util.AppData
import com.calletro.util.UrlSchemeUtil
import com.calletro.util.serialization.SerializationUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.Gson

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * The React context is held only weakly. Each use dereferences it and skips the work, or rejects,
 * when the reference has been cleared.
 */
class ReactNativePlayerBridge(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

    /**
     * String forms of PlayerContract.State sent to JS. getPlayerStateFormat maps states onto
     * these, and any state it does not list becomes "unknown".
     */
    val PLAYBACK_STATE_UNKNOWN = "unknown"
    val PLAYBACK_STATE_LOADING = "loading"
    val PLAYBACK_STATE_PAUSED = "paused"
    val PLAYBACK_STATE_PLAYING = "playing"
    val PLAYBACK_STATE_SEEKING = "seeking"
    val PLAYBACK_STATE_STOPPED = "stopped"

    val MISSING_CONTEXT_REJECT_MESSAGE = "No context"
    val INVALID_PARAMETERS = "Invalid parameters"

    val START_TIME = "startTime"

    var PLAYER_CONFIGURATION = "player_configuration"


    /**
     * These keys are shared by the incoming JS maps, the outgoing event maps and the broadcast
     * extras, so each name must agree on all three sides.
     */
    val DURATION = "duration"
    val POSITION = "position"
    val PROGRESS = "progress"
    val STATE = "state"
    val PLAYABLE_STREAM_URL = "playableStreamUrl"

    private val reactContextWeakReference = WeakReference(reactContext)

    @SuppressWarnings("unused")
    override fun getName(): String {
        // JS reaches this module under this name through NativeModules.
        return "ZappPlayer"
    }

    /**
     * The receiver is registered with the React context at initialize time, so it does not need
     * an attached activity.
     */
    override fun initialize() {
        reactContextWeakReference.get()?.let { context ->
            context.addLifecycleEventListener(this)
            // If the context is already gone, neither the lifecycle listener nor the receiver is
            // registered.
            registerBroadcaster(context)
        }
    }
    /**
     * These are the values accepted as the type argument of playFullScreen. Only atom_entry has a
     * branch, so any other string matches nothing in the when.
     */
    enum class Type {
        ATOM_ENTRY {
            override fun getTypeName() = "atom_entry"
        };

        abstract fun getTypeName(): String
    }

    @ReactMethod
    fun playFullScreen(type: String, params: String, configuration: ReadableMap, promise: Promise) {
        when (type) {
            Type.ATOM_ENTRY.getTypeName() -> {
                // params is a JSON string of an APAtomEntry, and the entry's playable is the one
                // that gets played.
                val apAtomEntry = SerializationUtils.fromJson<APAtomEntry>(params, APAtomEntry::class.java)
                val activity = reactContextWeakReference.get()?.currentActivity
                if (activity != null && apAtomEntry != null) {
                    val successfulConstruction = true
                    val configBuilder = PlayableConfiguration.Builder()
                    // Only the custom_configuration sub-map of the JS configuration is forwarded,
                    // converted to a HashMap. All other keys are ignored.
                    if (configuration.hasKey("custom_configuration")) {
                        val playerConfiguration = configuration.getMap("custom_configuration")?.toHashMap()
                        configBuilder.setCustomConfiguration(playerConfiguration)
                    }
                    val playerConfig = configBuilder.build()

                    // The safe call skips fullscreen playback when createPlayer returns null. The
                    // promise below resolves in either case.
                    PlayersManager.getInstance().createPlayer(apAtomEntry.playable, activity)
                            ?.playInFullscreen(playerConfig, UrlSchemeUtil.PLAYER_REQUEST_CODE, activity)
                    promise.resolve(successfulConstruction)
                } else {
                    // This rejects when there is no current activity or when the JSON did not
                    // parse into an entry.
                    promise.reject(this::class.java.simpleName, MISSING_CONTEXT_REJECT_MESSAGE)
                }
            }
        }
    }

    @ReactMethod
    fun play(playableMap: ReadableMap, promise: Promise) {
        // The playable is resolved here to reject early and to supply the URL for the loading
        // event. getMatchingPlayerInstance resolves it again if it has to create a player.
        val playable = getPlayableFromMap(playableMap)
        if (playable == null) {
            promise.reject(this::class.java.simpleName, MISSING_CONTEXT_REJECT_MESSAGE)
            return
        }

        // With createIfMissing set to true, an absent or mismatched playableStreamUrl stops the
        // current player and creates a new one.
        val player = getMatchingPlayerInstance(playableMap, true)
        player?.run {
            sendEvent(PLAYBACK_STATE_LOADING, playable.contentVideoURL, null)
            // A positive position in the map becomes the start time. For example, position 90
            // gives a startTime of 90000 ms.
            this.play(getPlayableConfiguration(playableMap))
            promise.resolve(true)
        } ?: promise.reject(this::class.java.simpleName, INVALID_PARAMETERS)
    }

    @ReactMethod
    fun pause(playableMap: ReadableMap, promise: Promise) {
        // Pause never creates a player. It acts only when playableStreamUrl equals the URL of the
        // current player's first playable.
        val player = getMatchingPlayerInstance(playableMap, false)
        when (player) {
            null -> promise.reject(this::class.java.simpleName, MISSING_CONTEXT_REJECT_MESSAGE)
            else -> {
                player.pause()
                promise.resolve(true)
            }
        }
    }

    @ReactMethod
    fun seekTo(playableMap: ReadableMap, promise: Promise) {
        val player = getMatchingPlayerInstance(playableMap, true)
        when (player) {
            null -> promise.reject(this::class.java.simpleName, MISSING_CONTEXT_REJECT_MESSAGE)
            else -> {
                // position arrives in whole seconds, so 15 becomes 15000 ms.
                val positionInSeconds = playableMap.getInt(POSITION).toLong()
                val milliseconds = TimeUnit.MILLISECONDS.convert(positionInSeconds, TimeUnit.SECONDS)
                player.seekTo(milliseconds)
                // The seeking event carries the URL read back from the player, not the URL taken
                // from the request.
                val playablePath = player.firstPlayable?.contentVideoURL
                sendEvent(PLAYBACK_STATE_SEEKING, playablePath, null)
                promise.resolve(true)
            }
        }
    }

    @ReactMethod
    fun seekBy(playableMap: ReadableMap, promise: Promise) {
        val player = getMatchingPlayerInstance(playableMap, true)
        when (player) {
            null -> promise.reject(this::class.java.simpleName, MISSING_CONTEXT_REJECT_MESSAGE)
            else -> {
                // delta is in seconds and may be negative, so -10 becomes -10000 ms. Unlike
                // seekTo, this method emits no event.
                val deltaInSeconds = playableMap.getInt("delta").toLong()
                val milliseconds = TimeUnit.MILLISECONDS.convert(deltaInSeconds, TimeUnit.SECONDS)
                player.seekBy(milliseconds)
                promise.resolve(true)
            }
        }
    }

    @ReactMethod
    fun sync(map: ReadableMap?, promise: Promise) {
        // The map argument is not read. sync reports whatever the current player is doing, so JS
        // can rebuild its view of playback.
        val player = PlayersManager.getCurrentPlayer()
        when {
            player == null || player.firstPlayable == null -> {
                // No player, or a player with no first playable, is reported as stopped with a
                // null URL.
                sendEvent(PLAYBACK_STATE_STOPPED, null, null)
                promise.resolve(true)
            }
            else -> {
                val playerState = player.playerState
                val playbackPath = player.firstPlayable?.contentVideoURL
                val map = Arguments.createMap()
                // Position and duration are added only when the player has them, and each is
                // narrowed to Int.
                player.playbackPosition?.let {
                    map.putInt(POSITION, it.toInt())
                }
                player.playbackDuration?.let {
                    map.putInt(DURATION, it.toInt())
                }
                sendEvent(getPlayerStateFormat(playerState), playbackPath, map)
                promise.resolve(true)
            }
        }
    }

    @SuppressWarnings("unused")
    override fun onHostDestroy() {
        // The receiver is unregistered through the LocalBroadcastManager obtained from the current
        // activity.
        val activity = reactContextWeakReference.get()?.currentActivity
        activity?.let {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(trackPlayerBroadcastReceiver)
        }
    }

    @SuppressWarnings("unused")
    override fun onHostResume() {
    }

    @SuppressWarnings("unused")
    override fun onHostPause() {
    }

    /**
     * Turns local broadcasts from the player into the same playbackStateChanged event. Broadcasts
     * without a stream URL are dropped. Both actions expect a PlayerContract.State under the state
     * extra.
     */
    private val trackPlayerBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val playbackPath = intent.extras!!.getString(PLAYABLE_STREAM_URL)
            playbackPath?.let {
                val playerStateFinal = getPlayerStateFormat(intent.extras!!.get(STATE) as PlayerContract.State)
                when (intent.action) {
                    "player_state_change" -> {
                        sendEvent(playerStateFinal, playbackPath, null)
                    }
                    "player_progress_update" -> {
                        val progressMap = Arguments.createMap()
                        // Duration and position are read as Long extras and narrowed to Int.
                        // Progress is read as a Float and widened to Double.
                        progressMap.putInt(DURATION, intent.extras!!.getLong(DURATION).toInt())
                        progressMap.putInt(POSITION, intent.extras!!.getLong(POSITION).toInt())
                        progressMap.putDouble(PROGRESS, intent.extras!!.getFloat(PROGRESS).toDouble())
                        sendEvent(playerStateFinal, playbackPath, progressMap)
                    }
                }
            }
        }
    }

    /**
     * Only these two actions reach the receiver. A new broadcast type needs both an action here
     * and a branch in onReceive.
     */
    private fun registerBroadcaster(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addAction("player_state_change")
        intentFilter.addAction("player_progress_update")
        LocalBroadcastManager.getInstance(context).registerReceiver(trackPlayerBroadcastReceiver, intentFilter)
    }

    /**
     * Builds a Playable from the map's type, compared case-insensitively. channel looks up an
     * account channel by its integer id, vod parses the "object" JSON with Gson as an APVodItem,
     * and audio parses the "model" JSON as an APAtomEntry wrapped in a MediaItem. Any other type,
     * or a missing audio model, yields null.
     */
    private fun getPlayableFromMap(map: ReadableMap?): Playable? {
        var playable: Playable? = null
        val type = map!!.getString("type")
        when {
            "channel".equals(type, true) -> {
                val id = map.getInt("id").toString()
                playable = AppData.getAPAccount()
                        .getChannel(id)
            }
            "vod".equals(type, true) -> {
                val jsonObject = map.getString("object")
                playable = Gson().fromJson(jsonObject, APVodItem::class.java)
            }
            "audio".equals(type, true) -> {
                val mediaItem = map.getString("model")
                mediaItem?.run {
                    val atomEntry = SerializationUtils.fromJson(this, APAtomEntry::class.java)
                    playable = MediaItem(atomEntry, true, false)
                }
            }
        }

        return playable
    }

    /**
     * Returns null unless position is present and greater than zero. The start time is stored in
     * milliseconds, so 5 becomes 5000.
     */
    private fun getPlayableConfiguration(map: ReadableMap?): PlayableConfiguration? {
        var configuration: PlayableConfiguration? = null
        if (map != null && map.hasKey(POSITION)) {
            val position = map.getInt(POSITION)
            if (position > 0) {
                configuration = PlayableConfiguration()
                configuration.startTime = TimeUnit.SECONDS.toMillis(position.toLong()).toInt()
            }
        }
        return configuration
    }

    /**
     * This is the single path for events to JS. State and URL are written into the given map, or
     * into a new one, overwriting those keys, and the map is emitted as playbackStateChanged.
     * Nothing is sent once the context is gone.
     */
    internal fun sendEvent(playerState: String?, playablePath: String?, map: WritableMap?) {
        val newMap = map ?: Arguments.createMap()
        newMap.putString(STATE, playerState)
        newMap.putString(PLAYABLE_STREAM_URL, playablePath)
        reactContextWeakReference.get()?.run {
            getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    ?.emit("playbackStateChanged", newMap)
        }
    }

    /**
     * A missing playableStreamUrl becomes null, which never matches a player. When creating, the
     * current player is stopped before the activity and playable are checked. The result stays
     * null if either the activity or the playable is missing.
     */
    private fun getMatchingPlayerInstance(playableMap: ReadableMap, createIfMissing: Boolean): PlayerContract? {
        val playablePath = if (playableMap.hasKey(PLAYABLE_STREAM_URL)) {
            playableMap.getString(PLAYABLE_STREAM_URL)
        } else null

        var matchingPlayer = getMatchingPlayerInstance(playablePath)
        if (null == matchingPlayer && createIfMissing) {
            PlayersManager.getCurrentPlayer()?.stop()
            reactContextWeakReference.get()?.currentActivity?.let { activity ->
                val playable = getPlayableFromMap(playableMap)
                if (playable != null) {
                    matchingPlayer = PlayersManager.getInstance().createPlayer(playable, activity)
                }
            }
        }

        return matchingPlayer
    }

    /**
     * Only the current player can match, and only when its first playable's contentVideoURL equals
     * the path. A null path or no current player returns null.
     */
    private fun getMatchingPlayerInstance(playablePath: String?): PlayerContract? {
        var matchingPlayer: PlayerContract? = null
        if (null != playablePath) {
            val currentPlayer = PlayersManager.getCurrentPlayer()
            if (null != currentPlayer) {
                currentPlayer.firstPlayable?.let {
                    if (it.contentVideoURL == playablePath) {
                        matchingPlayer = currentPlayer
                    }
                }
            }
        }
        return matchingPlayer
    }

    /**
     * Null, or any state not listed here, maps to unknown.
     */
    private fun getPlayerStateFormat(state: PlayerContract.State?): String {
        return when (state) {
            PlayerContract.State.LoadingPlayable -> PLAYBACK_STATE_LOADING
            PlayerContract.State.Playing -> PLAYBACK_STATE_PLAYING
            PlayerContract.State.Paused -> PLAYBACK_STATE_PAUSED
            PlayerContract.State.Seeking -> PLAYBACK_STATE_SEEKING
            PlayerContract.State.Stop -> PLAYBACK_STATE_STOPPED
            else -> PLAYBACK_STATE_UNKNOWN
        }
    }
}
