/*
 * Chooses, creates and remembers the player for a playback request. init stores the PluginManager
 * in a static singleton that getInstance returns, and getInstance gives null until init runs.
 * createPlayer walks a fallback chain: the plugin named on the entry, then a plugin matched by
 * playable type, then the Default and Undefined plugins, then a built-in player, and finally calls
 * init on whichever player it found. Most helpers also write the static currentPlayer, so
 * getCurrentPlayer reports the last player chosen, and a lookup that finds nothing leaves it null.
 */
package com.calletro.plugin_manager.playersmanager.internal;

import android.content.Context;
import android.util.Log;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.player.defaultplayer.BasePlayer;
import com.calletro.player.defaultplayer.DefaultAudioPlayer;
import com.calletro.player.defaultplayer.DefaultPlayerWrapper;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;

import java.util.List;

public class PlayersManager {

    private static final String TAG = PlayersManager.class.getSimpleName();

    private static PlayersManager instance;

    private PluginManager pluginManager;

    /**
     * Static, so it outlives any replacement of the singleton. It is overwritten by lookups,
     * including failed ones, and read back by the list createPlayer to reuse a player.
     */
    private static PlayerContract currentPlayer;

    private PlayersManager(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    public static void init(PluginManager pluginManager) {
        instance = new PlayersManager(pluginManager);
    }

    public static PlayersManager getInstance() {
        return instance;
    }

    public PlayerContract createPlayer(Playable playable, Context context) {
        // Cleared first so the checks below start from nothing; each later step runs only while no
        // player has been found. Example: an entry with no open_with_plugin_id and type Youtube
        // skips the first lookup, asks for a YouTube plugin, then a Default plugin, then an
        // Undefined plugin, and then builds the built-in player.
        currentPlayer = null;

        if (playable instanceof APAtomEntry.APAtomEntryPlayable) {
            String openWithPluginID = ((APAtomEntry.APAtomEntryPlayable) playable).getEntry()
                    .getExtension("open_with_plugin_id", String.class);

            currentPlayer = getPlayerPluginByPluginIdentifier(openWithPluginID);
        }

        if (currentPlayer == null) {
            currentPlayer = getPlayerPluginByPlayableType(playable.getPlayableType());
        }

        if (currentPlayer == null) {
            currentPlayer = getPlayerPlugin(PlayerContract.PlayerType.Default);
        }

        if (currentPlayer == null) {
            currentPlayer = getPlayerPlugin(PlayerContract.PlayerType.Undefined);
        }

        if (currentPlayer == null) {
            currentPlayer = getDefaultPlayer(playable, context);
        }

        currentPlayer.init(playable, context);

        return currentPlayer;
    }

    private PlayerContract getPlayerPluginByPluginIdentifier(String pluginIdentifier) {
        PluginManager.InitiatedPlugin initiatedPlugin;

        // This local variable shadows the static field, so this lookup leaves the static field for
        // its caller to set.
        PlayerContract currentPlayer = null;

        // A null or empty identifier skips the lookup. A plugin that exists but is not of PLAYER
        // type also gives null, and any exception is logged and gives null.
        if (pluginIdentifier != null && !pluginIdentifier.isEmpty()) {
            try {
                initiatedPlugin = pluginManager.getInitiatedPlugin(pluginIdentifier);
                if (initiatedPlugin != null && initiatedPlugin.plugin.type == Plugin.Type.PLAYER) {
                    PlayerContract playerContract = (PlayerContract) initiatedPlugin.instance;
                    currentPlayer = playerContract;
                    playerContract.setPluginConfigurationParams(initiatedPlugin.configuration);
                }
            } catch (Exception exception) {
                Log.e(TAG, exception.getMessage());
            }
        }

        return currentPlayer;
    }

    private PlayerContract getPlayerPluginByPlayableType(PlayableType playableType) {
        // Resets the shared field. PlayableType.Default has no case here, so createPlayer falls
        // through to its own Default lookup.
        currentPlayer = null;

        switch (playableType) {
            case Youtube:
                currentPlayer = getPlayerPlugin(PlayerContract.PlayerType.YouTube);
                break;
            case Video_360:
                currentPlayer = getPlayerPlugin(PlayerContract.PlayerType.Video360);
                break;
            case Audio:
                currentPlayer = getPlayerPlugin(PlayerContract.PlayerType.Audio);
                break;
            default:
                break;
        }

        return currentPlayer;
    }

    /**
     * Goes straight to the plugin of the given type and then to the built-in player. It skips the
     * entry's plugin identifier and the Undefined fallback.
     */
    public PlayerContract createPlayerByType(Playable playable, Context context, PlayerContract.PlayerType type) {
        PlayerContract playerContract = getPlayerPlugin(type);

        if (playerContract == null) {
            playerContract = getDefaultPlayer(playable, context);
        }
        playerContract.init(playable, context);
        currentPlayer = playerContract;
        return playerContract;
    }

    public PlayerContract createPlayer(List<Playable> playableList, Context context) {
        // Searches only when no player is current, so a list request made after a single-item
        // request reuses that earlier player and calls its list init.
        if (currentPlayer == null) {
            currentPlayer = getPlayerPlugin(PlayerContract.PlayerType.Default);
        }

        if (currentPlayer == null) {
            currentPlayer = getPlayerPlugin(PlayerContract.PlayerType.Undefined);
        }

        if (currentPlayer == null) {
            currentPlayer = getDefaultPlayerList(playableList, context);
        }

        currentPlayer.init(playableList, context);

        return currentPlayer;
    }

    private PlayerContract getPlayerPlugin(PlayerContract.PlayerType type) {
        PlayerContract playerContract = null;
        PluginManager.InitiatedPlugin initiatedPlugin;
        try {
            List<PluginManager.InitiatedPlugin> plugins = pluginManager.getInitiatedPlugins(Plugin.Type.PLAYER);
            // The first plugin whose getPlayerType equals the requested type wins. Any exception,
            // such as an instance that is not a PlayerContract, stops the scan and leaves null.
            for (PluginManager.InitiatedPlugin initPlugin : plugins) {
                if (((PlayerContract) initPlugin.instance).getPlayerType() == type) {
                    initiatedPlugin = initPlugin;
                    playerContract = (PlayerContract) initiatedPlugin.instance;
                    playerContract.setPluginConfigurationParams(initiatedPlugin.configuration);
                    break;
                }
            }
        } catch (Exception ex) {
            APLogger.error(TAG, "player plugin initialization failure", ex);
        }
        // Written even when nothing matched, so a miss clears the current player.
        currentPlayer = playerContract;
        return playerContract;
    }

    public void initializePlayersIfNeeded(Context context) {
        try {
            List<PluginManager.InitiatedPlugin> plugins = pluginManager.getInitiatedPlugins(Plugin.Type.PLAYER);
            // Each plugin gets init(context) before its configuration. An exception on one plugin
            // skips every plugin after it.
            for (PluginManager.InitiatedPlugin plugin : plugins) {
                ((PlayerContract) plugin.instance).init(context);
                ((PlayerContract) plugin.instance).setPluginConfigurationParams(plugin.configuration);
            }

        } catch (Exception ex) {
            APLogger.error(TAG, "player plugin initialization failure", ex);
        }
    }

    private PlayerContract getDefaultPlayer(Playable playable, Context context) {
        PlayerContract playerContract = null;

        // Audio playables get the audio player on every device. Other types get the reflectively
        // loaded TV player on TV and DefaultPlayerWrapper elsewhere.
        if(playable.getPlayableType().equals(PlayableType.Audio)) {
            playerContract = new DefaultAudioPlayer();
        } else {
            if (OSUtil.isTv()) {
                playerContract = getTvDefaultPlayer();
            } else {
                playerContract = new DefaultPlayerWrapper();
            }
        }

        currentPlayer=playerContract;
        return playerContract;
    }

    private BasePlayer getTvDefaultPlayer() {
        BasePlayer basePlayerTV = null;
        try {
            // Loaded by class name through reflection; any failure prints the stack trace and
            // returns null.
            basePlayerTV = (BasePlayer) Class.forName("com.calletro.genericapp.androidTv.media.TvDefaultPlayerWrapper").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentPlayer = basePlayerTV;
        return basePlayerTV;
    }

    /**
     * Builds a new DefaultPlayerWrapper whatever the list holds; the list reaches the player
     * afterwards through init.
     */
    private PlayerContract getDefaultPlayerList(List<Playable> list, Context context)  {
        DefaultPlayerWrapper playerContract = null;

        playerContract = new DefaultPlayerWrapper();

        currentPlayer=playerContract;
        return playerContract;
    }

    public static PlayerContract getCurrentPlayer() {
        return currentPlayer;
    }

}
