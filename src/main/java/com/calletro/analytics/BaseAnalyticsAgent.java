/*
 * Base for analytics agents: almost every tracking hook is an empty default for subclasses to
 * override, while the base keeps the shared logic. The storage field is set by
 * initializeAnalyticsAgent through the application's component and must be present before any
 * logEvent, timed event or player info overload runs, since those merge its default properties
 * into the caller's map. setParams reads a semicolon-separated blacklist from configuration, which
 * isNotBlacklisted checks case-insensitively and getConfiguration hands back as originally given.
 * getExtraParameters picks broadcaster extensions and remote matching parameters by key.
 */
package com.calletro.analytics;

import android.app.Activity;
import android.content.Context;

import com.calletro.app.CustomApplication;
import com.calletro.player.wrappers.PlayerViewWrapper;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.AppData;
import com.calletro.util.RemotePropertiesUtil;
import com.calletro.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAnalyticsAgent {

    protected static final String BLACKLISTED_EVENTS_KEY = "blacklisted_events";
    protected static final String BLACKLISTED_EVENTS_DELIMITER = ";";
    /**
     * Runtime class name of the concrete agent, fixed at construction.
     */
    protected String clazz;

    /**
     * Blacklist text exactly as configured, kept so getConfiguration can return it unchanged.
     */
    protected String originalsListEvents;
    /**
     * Lowercased blacklist entries; null until setParams sees the key, and null means nothing is
     * blocked.
     */
    protected Set<String> blackListEvents;

    /**
     * Null until initializeAnalyticsAgent runs the injection.
     */
    protected AnalyticsStorage storage;

    public BaseAnalyticsAgent(){
        clazz = this.getClass().getName();
    }

    /**
     * This method must be override and used to create tracking when activity launched
     * @param context
     */
    public void createTracking(Context context){}

    /**
     * This method must be override and used clean data
     * @param context
     */
    public void flushEvents(Context context){}

    /**
     * This method must be override and used to tracking current activity: resume
     * @param context
     */
    public void resumeTracking(Context context){}

    /**
     * This method must be override and used to tracking current activity: stop
     * @param context
     */
    public void stopTrackingSession(Context context){}

    /**
     * This method must be override and used to tracking current activity: start
     * @param context
     */
    public void startTrackingSession(Context context){}

    /**
     * This method must be override and used to tracking current activity: pause
     * @param context
     */
    public void pauseTracking(Context context){}

    /**
     * This method must be override and used to define if events must sended or no
     * @param canTrace
     */
    public void analyticsSwitch(boolean canTrace){}

    /**
     * This method must be override and used to logging screen view
     * @param activity
     * @param activityClassName
     */
    public void setScreenView(Activity activity, String activityClassName){}

    /**
     * This method must be override and used to logging simple event
     * @param eventName
     */
    public void logEvent(String eventName) {}

    /**
     * This method must be override and used to logging event with custom params
     * @param eventName
     * @param params
     */
    public void logEvent(String eventName, TreeMap<String, String> params) {
        // A null map is replaced by a local one, so a subclass calling super with null never sees
        // the merged defaults; a non-null map is filled in place.
        if (params == null) {
            params = new TreeMap<String, String>();
        }
        try {
            // Defaults overwrite caller keys with the same name; if storage throws JSONException
            // the map is left as passed.
            params.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method must be override and used to sending unique user identifier
     * @param userId
     */
    public void sendUserID(String userId) {}
    /**
     * This method must be override and used to sending user properties
     * @param data
     */
    public void sendUserProperties(JSONObject data) throws JSONException {}
    /**
     * This method must be override and used to sending standard properties
     * @param data
     */
    public void sendStandardProperties(JSONObject data) {}


    /**
     * This method must be override and used to start tracking video with custom parameters
     * @param eventName
     * @param params
     */
    public void logVideoEvent(String eventName, TreeMap<String, String> params) {}

    /**
     * This method must be override and used to start tracking video pause event
     * @param position video playback position
     */
    public void logPauseEvent (long position) {}

    /**
     * This method must be override and used to start tracking event pause button pressed
     */
    public void logPauseButtonPressed () {}

    /**
     * This method must be override and used to start tracking event resume button pressed
     */
    public void logResumeButtonPressed () {}

    /**
     * This method must be override and used to start tracking video stop event
     * @param position video playback position
     */
    public void logStopEvent (long position) {}

    /**
     * This method must be override and used to start tracking video play event
     * @param position video playback position
     */
    public void logPlayEvent (long position) {}

    /**
     * This method must be override and used to start tracking video done event
     * @param position video playback position
     */
    public void logVideoEndEvent (long position) {}

    /**
     *  This method must be override and used to start tracking event buffering started
     */
    public void logBufferingStartEvent () {}

    /**
     *  This method must be override and used to start tracking event buffering ended
     */
    public void logBufferingEndEvent () {}

    /**
     * This method must be override and used to start tracking event fullscreen button pressed
     * @param state button state

     */
    public void logFullscreenPressed (int state) {}

    /**
     * This method must be override and used to start tracking event seek finished
     * @param position video playback position
     */
    public void logSeekEndEvent (int position) {}

    /**
     * This method must be override and used to start tracking event seek started
     * @param position video playback position
     */
    public void logSeekStartEvent (long position) {}

    /**
     * This method must be override and used to start tracking event timed
     * @param eventName
     */
    public void startTimedEvent(String eventName){}

    /**
     * This method must be override and used to start tracking timed event with custom parameters
     * @param eventName
     * @param params
     */
    public void startTimedEvent(String eventName, TreeMap<String, String> params) {
        // Same merge as logEvent: null becomes a map local to this call, and defaults overwrite
        // matching caller keys.
        if (params == null) {
            params = new TreeMap<String, String>();
        }
        try {
            params.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method must be override and used to end tracking a timed event
     * @param eventName
     */
    public void endTimedEvent(String eventName){}

    /**
     * This method must be override and used to end tracking a timed event with custom parameters
     * @param eventName
     * @param params
     */
    public void endTimedEvent(String eventName, TreeMap<String, String> params) {

        try {
            // Defaults are merged into the caller's map, replacing any caller value under the same
            // key.
            params.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method must be override and used to start tracking of player screen enter background event
     */
    public void logPlayerEnterBackground () {}

    /**
     * This method must be override and used to start tracking of player error event
     * @param error value
     */
    public void handlePlayerError (String error) {}

    /**
     * This method must be override and used to start tracking using campaign parametres
     * @param data
     */
    public void trackCampaignParamsFromUrl(String data){}

    /**
     * This method must be override and used to start tracking the announcements events.
     * @param eventName
     * @param params
     */
    public void logRealTimeInteractionEvent(String eventName, Map<String, String> params) {}

    /**
     * This method must be override and used to start tracking the announcements events.
     * @param eventName
     */
    public void logRealTimeInteractionEvent(String eventName) {}

    /**
     * This method must be override and used to start tracking of additional events
     * @param params
     */
    public void generalPlayerInfoEvent(Map<String, String> params) {
        // Accepts any Map type; a null one becomes a TreeMap local to this call, so the caller
        // gets no defaults in that case.
        if (params == null) {
            params = new TreeMap<String, String>();
        }
        try {
            params.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method must be override and used to initialize a player session
     * @param currentPlayable
     * @param playerViewWrapper
     * @param videoPosition
     */
    public void initPlayerSession(Playable currentPlayable,
                                  PlayerViewWrapper playerViewWrapper,
                                  int videoPosition){}

    /**
     * This method must be override and used to receive current configuration data
     * @return Map<String, String>
     */
    public Map<String, String> getConfiguration() {
        // Only the blacklist is reported; if none was configured, or StringUtil treats it as
        // empty, the map is empty.
        Map<String, String> map = new HashMap<>();
        if (StringUtil.isNotEmpty(originalsListEvents)){
            map.put(BLACKLISTED_EVENTS_KEY,originalsListEvents);
        }
        return map;
    }

    /**
     * This method must be override and used to initialization current agent
     * @param context
     */
    public void initializeAnalyticsAgent(Context context) {
        ((CustomApplication)CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
    }

    /**
     * This method must be override and used to set configuration data
     * @param configuration
     */
    public void setParams(Map configuration) {
        // Configuration without the key leaves any earlier blacklist in place.
        if (configuration != null && configuration.containsKey(BLACKLISTED_EVENTS_KEY)){
            // Non-string values are kept by their toString text.
            originalsListEvents = configuration.get(BLACKLISTED_EVENTS_KEY).toString();

            List<String> tempList = Arrays.asList(StringUtil.toArray(originalsListEvents, BLACKLISTED_EVENTS_DELIMITER));
            // Entries are lowercased before storing, e.g. Play is kept as play, so lookups ignore
            // case.
            blackListEvents = new HashSet<>(listToLowercase(tempList));
        }
    }

    /**
     * This method must be override and used to getTracingParams
     * @param parametersForMatching
     */
    protected Map<String, String> getExtraParameters(Set<String> parametersForMatching) {
        // Keeps only keys present in both the matching parameters and the caller's set, with
        // values from the matching parameters; a null set gives an empty map.
        Map<String, String> extraParameters = new TreeMap<>();
        Map<String, String> parameterForMatch = getParamsForMatch();

        for (String parameterKey : parameterForMatch.keySet()) {
            if (parametersForMatching == null) {
                return extraParameters;
            } else if (parametersForMatching.contains(parameterKey)) {
                extraParameters.put(parameterKey, parameterForMatch.get(parameterKey));
            }
        }
        return extraParameters;
    }

    /**
     * Gets current parameters for matching (broadcaster extensions and remote parameters)
     */
    private Map<String, String> getParamsForMatch() {
        Map<String, String> parametersForMatching = new TreeMap<>();

        Type type = new TypeToken<TreeMap<String, String>>() {
        }.getType();
        // Extract the given parameter
        TreeMap<String, String> extensions = new Gson().fromJson(AppData
                .getBroadcaster().getExtensions(), type);
        if (extensions != null) {
            parametersForMatching.putAll(extensions);
        }

        // add the remote parameters for matching
        parametersForMatching.putAll(RemotePropertiesUtil.getParametersForMatching());
        return parametersForMatching;
    }

    /**
     * This method must be override and used to check current event BlackListed
     * @param eventName
     * @return boolean
     */
    public boolean isNotBlacklisted(String eventName) {
        // True when no blacklist is set or StringUtil treats the name as empty, so such events
        // always pass; otherwise the name is lowercased first, e.g. Tap Banner is blocked by a
        // configured tap banner.
        return blackListEvents == null || !StringUtil.isNotEmpty(eventName) || !blackListEvents.contains(eventName.toLowerCase());
    }

    /**
     * Converts a list of strings to lower case strings
     * @param words
     * @return List<String>
     */
    List<String> listToLowercase(List<String> words) {
        List<String> lowercaseWords = new ArrayList<>();
        for (String word : words) {
            // Uses the default locale, like isNotBlacklisted, so stored entries and looked-up
            // names are converted alike.
            lowercaseWords.add(word.toLowerCase());
        }
        return lowercaseWords;
    }
}
