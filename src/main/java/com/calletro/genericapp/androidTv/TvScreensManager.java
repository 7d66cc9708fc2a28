/*
 * Keeps a process-wide registry of screen definitions keyed by id, saved as a serialized list in
 * the default SharedPreferences and reloaded when init creates the singleton. prepareScreenData
 * picks a screen for a data entry, takes a clone of it and binds each component to a data source.
 * Components that load children fetch a feed asynchronously through UiDataComponentsLoader and
 * ComponentFeedListener, and the rest bind at once. The shared counters itemsNeedToBeSet and
 * itemsWasSet track progress, and the listener gets onScreenPrepared when the two match. init must
 * run before getInstance is used, and only the screen prepared last accepts async results.
 */
package com.calletro.genericapp.androidTv;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.androidTv.helpers.SerializationHelper;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.interfaces.ZappScreenTvManagerListener;
import com.calletro.genericapp.androidTv.loaders.UiDataComponentsLoader;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvScreensManager {

    /**
     * Null until init is called.
     */
    private static TvScreensManager instance;

    private static final String SCREENS_KEY = "screens";

    /**
     * Keyed by screen id; it stays null until initScreens runs, so it must be populated before any
     * lookup.
     */
    protected HashMap<String, Screen> screens;

    private SharedPreferences preferences;
    /**
     * The screen being prepared; each prepareScreenData call replaces it, which is how
     * ComponentFeedListener spots results for an older screen.
     */
    private Screen zappScreen;

    /**
     * Bind completions expected for the current screen; each failed async load lowers it by one.
     */
    int itemsNeedToBeSet;
    /**
     * Bind completions so far; onScreenPrepared fires when this equals itemsNeedToBeSet.
     */
    int itemsWasSet;

    /**
     * The empty default means nothing is stored, and the registry then stays null; loading also
     * writes the same list back through initScreens.
     */
    private void initializeScreensFromPrefs() {
        String serializedScreens =
                preferences.getString(SCREENS_KEY, "");

        if (StringUtil.isNotEmpty(serializedScreens)) {
            List<? extends Screen> screenList =
                    new SerializationHelper().deserializeScreensList(serializedScreens);

            initScreens(screenList);
        }
    }

    private void saveListOfScreens(List<Screen> screens) {
        preferences.edit()
                .putString(SCREENS_KEY,
                        new SerializationHelper()
                                .serializeScreensList(screens))
                .apply();
    }

    public static TvScreensManager getInstance() {
        return instance;
    }

    protected TvScreensManager(Context context) {

        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        initializeScreensFromPrefs();
    }

    public static void init(Context context) {
        instance = new TvScreensManager(context);
    }

    public void initScreens(List<? extends Screen> zappScreenList) {

        // With duplicate ids the later screen wins in the map, but the full list, duplicates
        // included, is persisted.
        this.screens = new HashMap<>(zappScreenList.size());

        for (Screen zscreen : zappScreenList) {
            this.screens.put(zscreen.getId(), zscreen);
        }

        saveListOfScreens((List<Screen>) zappScreenList);
    }

    public Screen getScreenForID(String screenKey) {

        return this.screens.get(screenKey);
    }

    /**
     * An empty id becomes "default_screen_id", and "home_screen" may be remapped first. The id
     * must be registered, and the caller gets the screen's clone() rather than the registered
     * instance.
     */
    public Screen getScreenInstanceFromID(String id) {

        id = StringUtil.isEmpty(id) ? getDefaulScreenId() : id;

        return getScreenForID(updateHomeScreenNameIfNeeded(id)).clone();
    }

    public boolean hasScreen(String screenId) {

        return this.screens.get(screenId) != null;
    }

    /**
     * componentCounter is the component's index when the loop reaches it. Example: three
     * components where only the first loads children: itemsNeedToBeSet is 3, the other two bind at
     * once (itemsWasSet 2), and the async result makes it 3 and fires onScreenPrepared.
     */
    public void prepareScreenData(APAtomEntry dataEntry, ZappScreenTvManagerListener listener, String targetScreenId) {

        this.zappScreen = getScreen(dataEntry, targetScreenId);

        itemsNeedToBeSet = zappScreen.countComponents();
        itemsWasSet = 0;

        int componentCounter = 0;
        for (Component component :
                this.zappScreen.getComponents()) {

            String tagToLoad = component.getTag();

            if (component.willLoadChildren()) {
                loadDataWithComponentsLoader(listener, tagToLoad, componentCounter, dataEntry, component);
            } else {
                bindDataSource(dataEntry, listener, tagToLoad, componentCounter);
            }

            componentCounter++;
        }
    }

    /**
     * The listener is built first, capturing the component at componentCounter. A non-null entry
     * is then bound to that component, which only fills empty data source fields, before the load
     * starts.
     */
    private void loadDataWithComponentsLoader(ZappScreenTvManagerListener listener, String tagToLoad, int componentCounter, APAtomEntry dataEntry, Component component) {
        UiDataComponentsLoader componentsLoader =
                new UiDataComponentsLoader(
                        new ComponentFeedListener(
                                listener,
                                tagToLoad,
                                componentCounter));

        if (dataEntry != null) {
            bindDataSource(dataEntry, component);
        }
        componentsLoader.loadData(component);
    }

    /**
     * An explicit target id wins. Otherwise a CATEGORY or FEED entry whose "nature" extension is
     * "Show" maps to "category_screen_id" and any other entry to "default_screen_id", both passed
     * through mapModelToScreenWhenNoDefaultScreen.
     */
    private Screen getScreen(APAtomEntry dataEntry, String targetScreenId) {
        String screenId = targetScreenId;

        if (StringUtil.isEmpty(screenId) && dataEntry != null) {

            String defaultScreenId = getDefaulScreenId();
            screenId = mapModelToScreenWhenNoDefaultScreen(
                    ((dataEntry.getType() == APAtomEntry.Type.CATEGORY
                            || dataEntry.getType() == APAtomEntry.Type.FEED)
                            && "Show".equals(dataEntry.getExtension("nature", String.class))) ? getShowScreenId()
                            : defaultScreenId, dataEntry);
        }

        return getScreenInstanceFromID(screenId);
    }

    /**
     * Only in UI builder mode is "home_screen" replaced with the id of the screen flagged as home.
     */
    private String updateHomeScreenNameIfNeeded(String id) {

        String updatedId = id;

        if ("home_screen".equals(id) && GenericAppConfigurationUtil.isUIBuilder()) {
            updatedId = findHomeScreenKey();
        }

        return updatedId;
    }

    public Screen getHomeScreen() {

        Screen homeScreen = null;

        String screenKey = findHomeScreenKey();
        if (StringUtil.isNotEmpty(screenKey)) {
            homeScreen = getScreenForID(screenKey);
        }

        return homeScreen;
    }

    /**
     * Stays "home_screen" when no screen is flagged. HashMap order makes the choice among several
     * flagged screens unspecified.
     */
    String findHomeScreenKey() {
        String homeScreenKey = "home_screen";

        for (Map.Entry<String, Screen> entry : screens.entrySet()) {
            Screen zappScreen = entry.getValue();
            if (zappScreen.isHomeScreen()) {
                homeScreenKey = zappScreen.getId();
                break;
            }
        }
        return homeScreenKey;
    }

    private String mapModelToScreenWhenNoDefaultScreen(String screenId, APAtomEntry dataEntry) {

        // The entry-id search runs only when screenId is not registered and UI builder mode is on;
        // otherwise screenId is kept.
        String foundKey = (!screens.containsKey(screenId) && GenericAppConfigurationUtil.isUIBuilder()) ? findScreenKey(dataEntry) : null;

        return StringUtil.isNotEmpty(foundKey) ? foundKey : screenId;
    }

    /**
     * Returns the first match in HashMap order, or null; an empty id never matches.
     */
    public String findScreenKey(String id) {

        String key = null;
        for (Map.Entry<String, Screen> entry : screens.entrySet()) {

            if (doesMatchEntryIdOfScreenWithOneComponent(entry, id)) {

                key = entry.getKey();
                break;
            }
        }

        return key;
    }

    private boolean doesMatchEntryIdOfScreenWithOneComponent(Map.Entry<String, Screen> entry, String id) {

        // Matches screens with exactly one component whose data source id equals the given id.
        return StringUtil.isNotEmpty(id)
                && entry.getValue().countComponents() == 1
                && id.equals(entry.getValue().getComponentWithIndex(0).getDataSourceId());
    }

    public String findScreenKey(APAtomEntry dataEntry) {

        String id = (dataEntry != null) ? dataEntry.getId() : null;

        return findScreenKey(id);
    }

    private String getDefaulScreenId() {

        return "default_screen_id";
    }

    private String getShowScreenId() {

        return "category_screen_id";
    }


    /**
     * The entry is cast to APAtomFeed. If its entries are non-empty and none is VIDEO, each
     * component that gives way to the tag and loads children is replaced in place by one child per
     * entry. Example: at index 1 with three entries, the component is removed, the counter drops
     * to 0 and children go in at 1, 2 and 3. Otherwise the entry binds to the component at the
     * given index.
     */
    private void bindDataSource(APAtomEntry atomEntry, ZappScreenTvManagerListener listener, String tagToLoad, int component_counter) {

        if (atomEntry != null) {
            List<APAtomEntry> entries = ((APAtomFeed) atomEntry).getEntries();
            if (entries != null && entries.size() > 0 && ! hasLeafNodes(entries)) {

                for (Component component: zappScreen.getComponents()) {
                    if (component.willGiveWay(tagToLoad) &&
                            component.willLoadChildren()) {
                        Component oldComponent = zappScreen.removeComponentAtIndex(component_counter);
                        component_counter--;

                        for (APAtomEntry childAtomEntry: entries) {
                            Component newComponent = oldComponent.createChild();
                            bindDataSource(childAtomEntry, newComponent);
                            zappScreen.addComponentAtIndex(++component_counter, newComponent);
                        }
                    }
                }
            } else {
                bindDataSource(atomEntry, zappScreen.getComponentWithIndex(component_counter));
            }
        }

        // Counts one completion on every call, even for a null entry.
        itemsWasSet++;
        if (listener != null && itemsWasSet == itemsNeedToBeSet) {
            listener.onScreenPrepared(zappScreen);
        }
    }

    /**
     * Finds a component's current index by the model it wraps, since expansions shift indexes;
     * returns -1 when absent.
     */
    private int indexOfComponent(Component component) {
        for (int i = 0; i < zappScreen.countComponents(); i++) {
            if (modelOf(zappScreen.getComponentWithIndex(i)) == modelOf(component)) {
                return i;
            }
        }
        return -1;
    }

    // A UiBuilderScreen wraps its component anew on every lookup, so it is matched by the model
    // it wraps.
    private static Object modelOf(Component component) {
        return component instanceof UiBuilderComponent ? ((UiBuilderComponent) component).getZappComponent() : component;
    }

    /**
     * True as soon as any entry is of type VIDEO.
     */
    private boolean hasLeafNodes(List<APAtomEntry> entries) {

        for (APAtomEntry entry: entries) {
            switch (entry.getType()) {
                case VIDEO: {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Remembers the screen that was current when it was built, so results for a screen that has
     * since been replaced are ignored.
     */
    class ComponentFeedListener implements AsyncTaskListener<APAtomFeed>{

        ZappScreenTvManagerListener screenManagerListener;
        String tagToLoad;
        int position;
        /**
         * The field initializer runs before the constructor body, so screen is set when
         * getComponentWithIndex is called.
         */
        Screen screen = zappScreen;
        Component component;

        public ComponentFeedListener(ZappScreenTvManagerListener screenManagerListener, String tagToLoad, int component_counter) {
            this.screenManagerListener = screenManagerListener;
            this.tagToLoad = tagToLoad;
            this.position = component_counter;
            // Kept so its current index can be found again when the load completes.
            this.component = screen.getComponentWithIndex(component_counter);
        }

        @Override
        public void onTaskStart() {

        }

        @Override
        public void handleException(Exception e) {
            if (screen != zappScreen) {
                return;
            }
            // A failed load will never call bindDataSource, so the expected total is reduced
            // instead. The callback fires here if all remaining components are already bound.
            itemsNeedToBeSet--;
            if (screenManagerListener != null && itemsWasSet == itemsNeedToBeSet) {
                screenManagerListener.onScreenPrepared(zappScreen);
            }
        }

        @Override
        public void onTaskComplete(APAtomFeed atomFeed) {

            if (screen != zappScreen) {
                return;
            }
            // Falls back to the original position when the component can no longer be found.
            int index = indexOfComponent(component);
            bindDataSource(atomFeed, screenManagerListener, tagToLoad, index >= 0 ? index : position);
            // Runs after binding, so onScreenPrepared can fire before this call for the last
            // component.
            screenManagerListener.onScreenRootDataLoaded(atomFeed);
        }
    }

    private void bindDataSource(APAtomEntry atomEntry, Component component) {
        // VIDEO entries never set a data source.
        if (atomEntry.getType() == APAtomEntry.Type.VIDEO) {
            return;
        }

        // Fields are filled only when either is missing, so a preset data source stays unchanged.
        if (StringUtil.isEmpty(component.getDataSourceId())
                || component.getDataSourceType() == null) {
            // Prefers the link href, then the content src, then the entry id. The type is CATEGORY
            // for category entries and COLLECTION for any other.
            String datasourceId = getLink(atomEntry) != null ? getLink(atomEntry) : atomEntry.getId();
            component.setDataSourceId(datasourceId);
            switch (atomEntry.getType()) {
                case CATEGORY:
                    component.setDataSourceType(ZappScreen.ZappDataSourceType.CATEGORY);
                    break;
                default:
                    component.setDataSourceType(ZappScreen.ZappDataSourceType.COLLECTION);
                    break;
            }
        }
    }

    private String getLink(APAtomEntry atomEntry) {
        String link = null;
        // When a link object exists its href is used even if null, so the content src is not
        // checked and the caller falls back to the entry id.
        if (atomEntry.getLink() != null) {
            link = atomEntry.getLink().getHref();
        } else {
            link = checkContent(atomEntry);
        }

        return link;
    }

    private String checkContent(APAtomEntry atomEntry) {
        return atomEntry.getContent() != null ? atomEntry.getContent().src : null;
    }
}
