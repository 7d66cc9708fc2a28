/*
 * Keeps two JSON property sets (user and standard), a set of keys that marks some standard
 * properties as defaults, an analytics on/off flag and a distinct id. The sets and the flag are
 * loaded from the shared preference store when an instance is built. Every property write merges
 * the new keys into the in-memory object, rewrites all three preference entries through
 * saveState(), and then forwards only the new values to AnalyticsAgentUtil. Default properties
 * live inside the standard set, and the static key set records which of those keys to pull out
 * again.
 */
package com.calletro.util.AnalyticsStorage;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsStorage implements Serializable {

    private static final String IS_ANALYTICS_ENABLED_KEY = "is_analytics_enabled_key";

    public static final String USER_NAME_KEY = "UserName";
    public static final String NAME_KEY = "Name";
    public static final String FIRST_NAME_KEY = "FirstName";
    public static final String LAST_NAME_KEY = "LastName";
    public static final String EMAIL_KEY = "Email";
    public static final String PHONE_KEY = "Phone";
    public static final String PLATFORM_KEY = "Platform";
    public static final String IP_KEY = "IP Address";
    public static final String IDS_KEYS = "ID";
    public static final String SOCIAL_IDS_KEYS = "SocialIDs";
    public static final String ENVIRONMENT_KEY = "Environment";
    public static final String USER_PROPERTIES_KEY = "userPropertiesKey";
    public static final String STANDART_PROPERTIES_KEY = "standartPropertiesKey";
    public static final String ANDROID_TV = "Android TV";
    public static final String DEFAULT_PROPERTIES_KEY = "defaultPropertiesKey";
    /**
     * Static, so all instances share one key set, and each init() call replaces it with the set
     * read from preferences.
     */
    private static Set<String> defaultPropertiesKeys;

    /**
     * Transient, so Java serialization skips these three fields; init() loads them from the
     * preference store, and saveState() or setAnalyticsEnabled() writes them back.
     */
    private transient JSONObject userProperties;
    private transient JSONObject standardProperties;
    private transient boolean isAnalyticsEnabled;

    /**
     * Held only in memory because saveState() does not write it, so each new instance starts at
     * "N/A".
     */
    private String latestScreen = "N/A";

    /**
     * A fixed list of identity-related keys, exposed through getSpecialPropertiesKeys(); no other
     * code in this class reads it.
     */
    private static final String[] specialPropertiesKeys = {
            NAME_KEY,
            FIRST_NAME_KEY,
            LAST_NAME_KEY,
            USER_NAME_KEY,
            EMAIL_KEY,
            PHONE_KEY};

    public String distinctId;

    public AnalyticsStorage() {
        init();
    }

    /**
     * Missing preferences fall back to "{}" and "[]", so a first run gets empty property objects
     * and an empty default-key set; a JSONException is only printed, not rethrown.
     */
    protected void init() {
        isAnalyticsEnabled = PreferenceUtil.getInstance().getBooleanPref(IS_ANALYTICS_ENABLED_KEY, true);

        String userPropertiesString = PreferenceUtil.getInstance().getStringPref(USER_PROPERTIES_KEY, "{}");
        String standardPropertiesString = PreferenceUtil.getInstance().getStringPref(STANDART_PROPERTIES_KEY, "{}");
        String defaultPropertiesKeysString = PreferenceUtil.getInstance().getStringPref(DEFAULT_PROPERTIES_KEY, "[]");

        try {
            userProperties = new JSONObject(userPropertiesString);
            standardProperties = new JSONObject(standardPropertiesString);
            defaultPropertiesKeys = SerializationUtils.fromJson(defaultPropertiesKeysString, Set.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The preference is written only when the value actually changes, so repeated calls with the
     * same value do not write to storage.
     */
    public void setAnalyticsEnabled(boolean isEnabled) {
        if (isEnabled != getAnalyticsEnabled()) {
            this.isAnalyticsEnabled = isEnabled;
            PreferenceUtil.getInstance().setBooleanPref(IS_ANALYTICS_ENABLED_KEY, isEnabled);
        }
    }

    public boolean getAnalyticsEnabled() {
        return isAnalyticsEnabled;
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    public static String[] getSpecialPropertiesKeys() throws JSONException {
        return specialPropertiesKeys;
    }


    /**
     * Set user property
     */
    public void setUserProperties(JSONObject properties) throws JSONException, IllegalAccessException {
        // The merge and persist happen before the agent call, and only the incoming properties are
        // sent, not the whole stored set.
        setProperties(userProperties, properties);
        AnalyticsAgentUtil.sendUserProperties(properties);
    }

    /**
     * Set standard property
     */
    public void setStandardProperties(JSONObject properties) throws JSONException, IllegalAccessException {
        setProperties(standardProperties, properties);
        AnalyticsAgentUtil.sendStandartProperties(properties);
    }

    /**
     * A function to add a default property.
     *
     * @throws JSONException
     * @throws IllegalAccessException
     */
    public void setDefaultProperty(JSONObject properties) throws JSONException, IllegalAccessException {
        // Each key is marked as a default before the standard-property write, so the saveState()
        // that follows also persists the updated key set; a key that is already present is stored
        // once, because this is a Set.
        Iterator<String> iterator = properties.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            defaultPropertiesKeys.add(key);
        }
        setStandardProperties(properties);
    }

    /**
     * A function to add a default property.
     *
     * @throws JSONException
     * @throws IllegalAccessException
     */
    public void setDefaultProperty(String key, String value) throws JSONException, IllegalAccessException {
        JSONObject properties = new JSONObject();
        properties.put(key, value);
        defaultPropertiesKeys.add(key);
        setStandardProperties(properties);
    }

    /**
     * Get user property
     */
    public JSONObject getUserProperties() throws JSONException {
        // The round trip through toString() gives the caller a separate copy, so edits to the
        // result do not change the stored state.
        return new JSONObject(userProperties.toString());
    }

    /**
     * Get standard property
     */
    public JSONObject getStandardProperties() throws JSONException {
        return new JSONObject(standardProperties.toString());
    }

    /**
     * a function to return default properties only.
     * It is extracting the default properties from the full properties list
     *
     * @throws JSONException
     */
    public JSONObject getDefaultProperties() throws JSONException {
        // Only keys found both in the default-key set and in the standard properties are copied;
        // for example, default keys {Platform, Environment} with standard properties holding only
        // Platform yield just {"Platform": ...}.
        JSONObject properties = new JSONObject();
        for (String key : defaultPropertiesKeys) {
            if (standardProperties.has(key))
                properties.put(key, standardProperties.get(key));
        }
        return properties;
    }

    /**
     * a function to return default properties as Map of strings, with keys that are sorted with TreeMap interface.
     * It is extracting the default properties from the full properties list
     *
     * @throws JSONException
     */
    public Map<String, String> getDefaultMapProperties() throws JSONException {
        // TreeMap keeps the keys in natural string order, and each value becomes text through
        // toString(), so a stored number 5 comes back as "5".
        Map<String, String> properties = new TreeMap<>();
        for (String key : defaultPropertiesKeys) {
            if (standardProperties.has(key))
                properties.put(key, standardProperties.get(key).toString());
        }
        return properties;
    }

    /**
     * Incoming keys overwrite stored ones and the other stored keys stay: stored {"a":1,"c":4}
     * merged with {"a":2,"b":3} becomes {"a":2,"b":3,"c":4}. saveState() runs once, after all keys
     * are merged.
     */
    private void setProperties(JSONObject storedProperties, JSONObject properties) throws JSONException {
        Iterator<String> iterator = properties.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            storedProperties.put(key, properties.get(key));
        }
        saveState();
    }

    public String getID() {
        return distinctId;
    }

    public boolean hasID() {
        return StringUtil.isNotEmpty(getID());
    }

    /**
     * The first non-empty id wins; once hasID() is true, later calls are ignored.
     */
    public void setID(String distinctId) {
        if (!hasID()) {
            this.distinctId = distinctId;
            saveState();
        }
    }

    public void setScreenView(String screenName) {
        latestScreen = screenName;
    }

    public String getLatestScreenView() {
        return latestScreen;
    }

    /**
     * Rewrites all three preference entries on every call, whichever of them changed.
     */
    private void saveState() {
        PreferenceUtil.getInstance().setStringPref(USER_PROPERTIES_KEY, userProperties.toString());
        PreferenceUtil.getInstance().setStringPref(STANDART_PROPERTIES_KEY, standardProperties.toString());
        PreferenceUtil.getInstance().setStringPref(DEFAULT_PROPERTIES_KEY, SerializationUtils.toJson((defaultPropertiesKeys)));
    }

    /**
     * Sends full copies of both stored sets, the standard set first and then the user set.
     */
    public void sendAnalyticsProperties() throws JSONException {
        AnalyticsAgentUtil.sendStandartProperties(getStandardProperties());
        AnalyticsAgentUtil.sendUserProperties(getUserProperties());
    }

}
