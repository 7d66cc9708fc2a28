/*
 * Keeps app-wide, replaceable hooks in one lazily created singleton reached through static
 * accessors: URL scheme policy, activity life-cycle listener, player class and configuration,
 * program reminder handler and dialog settings, and a feed parser. Every static accessor goes
 * through getInstance, so the first call of any of them creates the instance with its defaults.
 * Each setter marks the configuration dirty, and isDirty and setDirty let callers read and reset
 * that flag. The player class is stored as a name and resolved by reflection on each lookup, and a
 * property-named class can override it for 360-degree video.
 */
package com.calletro.app;

import android.util.Log;

import com.calletro.activities.base.interfaces.APBaseActivityLifeCycleListenerI;
import com.calletro.atom.parser.AtomFeedParser;
import com.calletro.atom.parser.DefaultAtomFeedParser;
import com.calletro.player.BasePlayerConfiguration;
import com.calletro.player.BasePlayerConfigurationImpl;
import com.calletro.player.Player;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.internal.PlayableType;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlScheme.DefaultUrlSchemePolicy;
import com.calletro.util.UrlScheme.UrlSchemePolicyI;
import com.calletro.util.epg.DefaultProgramReminderDialogConfiguration;
import com.calletro.util.epg.DefaultProgramReminderHandler;
import com.calletro.util.epg.ProgramReminderDialogConfigurationI;
import com.calletro.util.epg.ProgramReminderHandlerI;

public class APDynamicConfiguration {

    private static final String LOG_TAG = APDynamicConfiguration.class.getSimpleName();
    private static APDynamicConfiguration instance;
    // UrlScheme
    private UrlSchemePolicyI urlSchemePolicy = new DefaultUrlSchemePolicy();
    // Life Cycle
    private APBaseActivityLifeCycleListenerI customActivityLifeCycleListener = null;
    /**
     * Starts true, so isDirty reports true until a caller passes false to setDirty; every setter
     * below sets it back to true.
     */
    private static boolean dirty = true;
    private ProgramReminderHandlerI programReminderHandler = new DefaultProgramReminderHandler();
    //EPG
    private ProgramReminderDialogConfigurationI programReminderDialogConfiguration = new DefaultProgramReminderDialogConfiguration();
    // Player Configuration
    private String playerClassName = null;
    /**
     * Created on first read by getPlayerConfiguration while null; that creation does not mark the
     * configuration dirty.
     */
    private BasePlayerConfiguration playerConfiguration = null;
    //RSS
    private AtomFeedParser atomFeedParser = DefaultAtomFeedParser.getInstance();

    private APDynamicConfiguration() {

    }

    /**
     * Synchronized so concurrent first calls cannot each build an instance; later calls return the
     * stored one.
     */
    public static synchronized APDynamicConfiguration getInstance() {
        if (instance == null) {
            instance = new APDynamicConfiguration();
        }
        return instance;
    }

    public static UrlSchemePolicyI getUrlSchemePolicy() {
        return getInstance().urlSchemePolicy;
    }

    public static void setUrlSchemePolicy(UrlSchemePolicyI urlSchemePolicy) {
        getInstance().urlSchemePolicy = urlSchemePolicy;
        setDirty(true);
    }

    /**
     * Starts from Player.class, replaces it with the class named through setPlayerClass if one was
     * set, then for a Video_360 playable replaces it again with the class named by the
     * PLAYER_360_CLASS_NAME property. A class that fails to load is only logged and the last
     * loaded result is kept: if the custom name fails, Player.class is returned and the 360 check
     * is skipped. With a custom name set and a 360 playable whose property names a missing class,
     * the custom class is returned.
     */
    public static Class getPlayerClass(Playable playable) {
        Class result = Player.class;
        String playerClassName = getInstance().playerClassName;
        String player360ClassName = AppData.getProperty(APProperties.PLAYER_360_CLASS_NAME);

        try {
            if (!StringUtil.isEmpty(playerClassName)) {
                result = Class.forName(playerClassName);
            }
            // The playable is dereferenced here, so it must be non-null unless the custom-class
            // lookup above threw.
            if (playable.getPlayableType() == PlayableType.Video_360 && !StringUtil.isEmpty(player360ClassName)) {
                result = Class.forName(player360ClassName);
            }
        } catch (ClassNotFoundException cnfe) {
            Log.e(LOG_TAG, "getPlayerClass: ", cnfe);
        }

        return result;
    }

    /**
     * Only the name is kept, and getPlayerClass reloads it through Class.forName on every call; a
     * null argument throws from getName.
     */
    public static void setPlayerClass(Class playerClass) {
        getInstance().playerClassName = playerClass.getName();
        setDirty(true);
    }

    public static APBaseActivityLifeCycleListenerI getCustomActivityLifeCycleListener() {
        return getInstance().customActivityLifeCycleListener;
    }

    public static void setCustomActivityLifeCycleListener(APBaseActivityLifeCycleListenerI standardActivityLifeCycleListener) {
        getInstance().customActivityLifeCycleListener = standardActivityLifeCycleListener;
        setDirty(true);
    }


    public static BasePlayerConfiguration getPlayerConfiguration() {
        // Because of this fallback, the getter returns a fresh default even after
        // setPlayerConfiguration(null).
        if (getInstance().playerConfiguration == null) {
            getInstance().playerConfiguration = new BasePlayerConfigurationImpl();
        }

        return getInstance().playerConfiguration;
    }


    public static void setPlayerConfiguration(BasePlayerConfiguration playerConfiguration) {
        getInstance().playerConfiguration = playerConfiguration;
        setDirty(true);
    }

    public static ProgramReminderHandlerI getProgramRemainderHandler() {
        return getInstance().programReminderHandler;
    }

    public static void setEpgRemainderIntentHandler(ProgramReminderHandlerI remainderIntentHandler) {
        getInstance().programReminderHandler = remainderIntentHandler;
        setDirty(true);
    }

    public static ProgramReminderDialogConfigurationI getProgramReminderDialogConfiguration() {
        return getInstance().programReminderDialogConfiguration;
    }

    public static void setProgramReminderDialogConfiguration(ProgramReminderDialogConfigurationI programReminderDialogConfiguration) {
        getInstance().programReminderDialogConfiguration = programReminderDialogConfiguration;
        setDirty(true);
    }

    public AtomFeedParser getAtomFeedParser() {
        return atomFeedParser;
    }

    public static boolean isDirty() {
        return getInstance().dirty;
    }

    public static void setDirty(boolean dirty) {
        getInstance().dirty = dirty;
    }

    public void release() {
    }
}
