/*
 * Holds the app's screen definitions in one process-wide instance, keyed by screen id, and keeps a
 * JSON copy of them in the default shared preferences. init must run before getInstance returns
 * anything. The constructor reloads the last saved list, and each later initScreens call replaces
 * the whole map and rewrites the stored copy. Lookups read only the in-memory map, while component
 * metadata is fetched through the injected repository.
 */
package com.calletro.genericapp.zapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ScreensManager {

    private static ScreensManager instance;
    /**
     * Stays null when nothing was stored and initScreens has not run yet.
     */
    private HashMap<String, ZappScreen> screens;
    private SharedPreferences preferences;
    /**
     * Package-private so the members injector in this package can assign it directly.
     */
    ComponentRepository componentRepository;

    private static final String SCREENS_KEY = "screens";

    private void initializeScreensFromPrefs() {
        // An empty default means no saved list, and in that case screens stays unset.
        String prevScreens = preferences.getString(SCREENS_KEY, "");

        if (StringUtil.isNotEmpty(prevScreens)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<ZappScreen>>() {
            }.getType();
            // Read with a plain Gson, so ZappScreen.HashMapDeserializer does not run on this path;
            // screenMap comes back from the key it was saved under.
            List<ZappScreen> savedScreens = gson.fromJson(prevScreens, type);
            // Going through initScreens writes the same list straight back to preferences.
            initScreens(savedScreens);
        }
    }

    private void saveListOfScreens(List<ZappScreen> screensList) {
        Gson gson = new Gson();
        String screens = gson.toJson(screensList);
        preferences.edit().putString(SCREENS_KEY, screens).apply();
    }

    public static ScreensManager getInstance() {
        return instance;
    }

    /**
     * preferences must be assigned before the saved screens are loaded, because loading reads
     * them.
     */
    private ScreensManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        initializeScreensFromPrefs();
        GenericApplication.getApplication().getGenericApplicationComponent().inject(this);
    }

    public static void init(Context context) {
        instance = new ScreensManager(context);
    }

    public void initScreens(List<ZappScreen> allScreens) {
        // A later screen with the same id replaces an earlier one in the map, while the saved list
        // keeps both; the list must not be null.
        screens = new HashMap<>(allScreens.size());
        for (ZappScreen zappScreen : allScreens) {
            screens.put(zappScreen.screenId, zappScreen);
        }
        saveListOfScreens(allScreens);
    }

    public ZappScreen getScreenForID(String id) {
        return screens.get(id);
    }

    /**
     * HashMap order is unspecified, so if several screens are flagged home, any one of them may be
     * returned; null when none is.
     */
    public ZappScreen getHomeScreen() {
        if (screens != null && screens.values() != null) {
            for (ZappScreen screen : screens.values()) {
                if (screen.isHome) {
                    return screen;
                }
            }
        }
        return null;
    }

    public ZappScreen getHomeOfflineScreen() {
        if (screens != null) {
            for (ZappScreen screen : screens.values()) {
                if (screen.isHomeOffline) {
                    return screen;
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty list, never null, when the type is null or empty, nothing matches, or no
     * screens are loaded.
     */
    public List<ZappScreen> getScreenByType(String type) {
        LinkedList<ZappScreen> result = new LinkedList<>();

        if (screens != null && StringUtil.isNotEmpty(type)) {
            for (ZappScreen screen : screens.values()) {
                if (type.equals(screen.screenType)) {
                    result.add(screen);
                }
            }
        }
        return result;
    }

    public ComponentMetaData getComponentMetaData(ZappScreen zappScreen) {
        // blockingFirst waits on the calling thread until the repository emits its first metadata
        // value.
        return componentRepository.getComponentMetadata(zappScreen).blockingFirst();
    }

    public boolean hasScreen(String screenId) {
        return screens.get(screenId) != null;
    }

    public String getComponentsMetaDataJSON(ZappScreen zappScreen) {

        return SerializationUtils.toJson(getComponentMetaData(zappScreen));
    }
}
