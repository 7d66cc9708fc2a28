/*
 * Keeps process-wide app state in one lazily created singleton: properties read from an asset
 * file, the account with a cached map of its voucher templates, the user profile, locale,
 * localization strings and runtime flags. getInstance also tries once to restore a copy of the
 * whole instance that persistAppData wrote to preferences as JSON, and that restore can replace
 * the instance. Setters of persisted data such as account, properties and profile raise a static
 * dirty flag shared with the dynamic configuration. persistAppData writes only while that flag is
 * up and then clears it. Content categories load asynchronously and are cached as JSON among the
 * properties.
 */
package com.calletro.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calletro.BuildConfig;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.app.CustomApplication;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APVoucherTemplateLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.model.APBroadcaster;
import com.calletro.model.APCategory;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.model.APVoucherTemplate;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.search.SearchableItem;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * AppData is a singleton used for data that is constant during the run-time.
 */
public class AppData {
    private static final String TAG = "AppData";
    private static AppData _instance;
    /**
     * Preference key under which persistAppData stores the whole instance as JSON and from which
     * recoverAppDataIfNeeded reads it back.
     */
    private static final String APP_DATA_JSON = "AppDataJson";
    /**
     * Property key whose value is the JSON of the searchable item list, so the list is saved and
     * restored along with the properties.
     */
    private static final String SEARCHABLE_ITEMS_KEY = "searchable items key";
    /**
     * Static, so it is not part of the serialized instance; raised by setters of persisted data
     * and lowered after each persist or restore attempt.
     */
    private static boolean isDirty = true;
    /**
     * Nothing here changes it; it gates both writing and restoring the serialized instance.
     */
    private static boolean serializationEnabled = true;
    /**
     * Becomes true once the stored JSON has been read, whether or not it gave an instance.
     */
    private static boolean appDataRecovered = false;
    /**
     * Property key holding the cached content category as JSON.
     */
    public static String CONTENT_CATEGORY = "content_category";

    /**
     * Static fallback for getAPExtension, consulted only when the account has no value for the
     * key.
     */
    private static Map<String, Object> extensionMap;

    /**
     * Null until loadProperties runs or a restored instance brings its own; getProperty and the
     * typed property helpers rely on it being set.
     */
    private Properties properties;
    private APEndUserProfile userProfile;
    private HashMap<String, String> appStrings;
    /**
     * Null means not yet read; getLocale then loads it from the appLocale preference.
     */
    private Locale locale = null;

    private APDynamicConfiguration dynamicConfiguration;

    private APAccount account;
    /**
     * Transient, so left out of the persisted JSON and rebuilt from the account's templates by
     * initAccountData after setAccount or a restore.
     */
    private transient HashMap<String, APVoucherTemplate> _accountVoucherSchema;

    /**
     * These three flags go back to their defaults in clearAccountData, and changing them does not
     * raise the dirty flag.
     */
    private boolean isPlayerRunning = false;
    private boolean isTakeovereventInProcess = false;
    private boolean isSyncButtonActive = true;

    /**
     * Only ever set to true in this class; clearAccountData leaves it unchanged.
     */
    private boolean accountLoadedSuccessfuly = false;

    /**
     * Built once by getScreensWithoutStatusBar and then returned as is, so later property changes
     * do not reach it.
     */
    public static HashSet<String> screensWithoutStatusBar;

    public static final String IS_APP_RUNNING = "is_app_running";

    private ApplicationStore applicationStore = BuildConfig.STORE;

    /**
     * AppData is a singleton used for data that is constant during the run-time
     */
    private AppData() {
        dynamicConfiguration = APDynamicConfiguration.getInstance();
        dynamicConfiguration.release();
    }

    /**
     * @return instance of AppData
     */
    public static synchronized AppData getInstance() {
        // Synchronized, so concurrent first calls create a single instance; the restore check
        // below runs on every call but does nothing once a restore read has happened or an account
        // is set.
        if (_instance == null) {
            _instance = new AppData();
        }

        // An early call may swap _instance for the copy restored from preferences, so callers must
        // not hold an AppData reference across calls and expect it to stay current.
        _instance.recoverAppDataIfNeeded(CustomApplication.getAppContext());
        return _instance;
    }


    /**
     * Keeps the account, properties and the account-loaded flag, and does not mark the data dirty.
     */
    public static void clearAccountData() {
        AppData appData = AppData.getInstance();
        appData._accountVoucherSchema = null;
        appData.isPlayerRunning = false;
        appData.isTakeovereventInProcess = false;
        appData.isSyncButtonActive = true;
    }

    public static APAccount getAPAccount() {
        return getInstance().getAccount();
    }

    /**
     * Requires an account to be set, since the account is asked before the extension map.
     */
    public static Object getAPExtension(String key) {
        // Fall back to the extension map when the account has no such extension
        Object ext = getInstance().getAccount().getExtension(key);
        if (ext == null && extensionMap != null) {
            ext = extensionMap.get(key);
        }

        return ext;
    }

    public void setExtensionMap(Map extensions) {
        extensionMap = extensions;
    }

    public APAccount getAccount() {
        return account;
    }

    public static void setAccountLoadedSuccessfully() {
        getInstance().accountLoadedSuccessfuly = true;
    }

    public static boolean isAccountLoadedSuccessfully() {
        return getInstance().accountLoadedSuccessfuly;
    }

    /**
     * Rebuilds the voucher cache from the new account and marks the data dirty so the next
     * persistAppData writes it.
     */
    public void setAccount(APAccount account) {
        this.account = account;
        initAccountData();
        AppData.setDirty(true);
    }

    private void initAccountData() {
        setVoucherTemplatesMap();
    }

    /**
     * Keeps what it reads in memory without writing it back; a null result means the preference is
     * read again on the next call.
     */
    public static Locale getLocale() {
        Locale loc = getInstance().locale;
        if (loc == null) {
            loc = SerializationUtils.fromJson(PreferenceUtil.getInstance().getStringPref("appLocale", null), Locale.class);
            AppData.setLocale(loc);
        }
        return loc;
    }

    public static void setLocale(Locale locale) {
        setLocale(locale, false);
    }

    /**
     * The preference is written only when persistance is true; either way the in-memory value
     * changes without raising the dirty flag.
     */
    public static void setLocale(Locale locale, boolean persistance) {
        getInstance().locale = locale;

        if (persistance) {
            String local = SerializationUtils.toJson(locale);
            PreferenceUtil.getInstance().setStringPref("appLocale", local);
        }
    }

    private void setVoucherTemplatesMap() {
        // Cache the map for quick retrieval
        List<APVoucherTemplate> templates = account.getVoucherTemplates();
        // With no template list the previous map is kept unchanged; with one, a new map replaces
        // it, and a later template sharing an id overwrites an earlier one.
        if (templates != null) {
            _accountVoucherSchema = new HashMap<>();
            for (APVoucherTemplate voucher : templates) {
                _accountVoucherSchema.put(voucher.getId(), voucher);
            }
        }
    }

    /**
     * Requires an account; replaces its template list before the id map is rebuilt from it.
     */
    public static void setVoucherTemplates(List<APVoucherTemplateLoader> vouchers) {
        AppData.getInstance().getAccount().setVoucher_templates(vouchers);
        AppData.getInstance().setVoucherTemplatesMap();
        AppData.setDirty(true);
    }

    public static boolean isVoucherTemplatesLoaded() {
        return AppData.getInstance().getAccount().isVoucherTemplatesLoaded();
    }

    /**
     * Returns null both for an unknown id and when the cache has not been built yet.
     */
    public APVoucherTemplate getVoucher(String id) {
        return _accountVoucherSchema != null ? _accountVoucherSchema.get(id) : null;
    }

    public static boolean isLegacyApp() {
        return getBooleanProperty("legacyApp");
    }

    public static String getCrossDomainAccountId() {
        return getProperty("crossDomainAccountsId");
    }

    public static boolean isApplicationFree(){
        return AppData.getInstance().account.isFree();
    }

    public static boolean isVodItemFree(APVodItem vodItem){
        return AppData.isApplicationFree() || vodItem.isFree();
    }

    public Boolean isRedeem() {
        return Boolean.valueOf(account.getRedeem_code_templates_exist());
    }

    public String getRedeemUrl() {
        return account.getRedeemUrl();
    }

    public static void setPlayerRunning(boolean isPlayerRunning) {
        getInstance().isPlayerRunning = isPlayerRunning;
    }

    public static boolean isPlayerRunning() {
        return getInstance().isPlayerRunning;
    }

    public static void setIsSyncButtonActive(boolean isSyncButtonActive) {
        getInstance().isSyncButtonActive = isSyncButtonActive;
    }

    public static boolean isSyncButtonActive() {
        return getInstance().isSyncButtonActive;
    }

    public static void setTakeovereventInProcess(boolean isTakeovereventInProcess) {
        getInstance().isTakeovereventInProcess = isTakeovereventInProcess;
    }

    public static boolean isTakeovereventInProcess() {
        return getInstance().isTakeovereventInProcess;
    }

    public static void setBooleanProperty(String key, boolean value) {
        String boolVal = String.valueOf(value);
        setProperty(key, boolVal);
    }

    /**
     * True only when the value is present, non-empty and, after trimming, equal to true ignoring
     * case: " TRUE " gives true, while "yes" or a missing key gives false.
     */
    public static boolean getBooleanProperty(String key) {
        String property = getProperty((key));
        return !StringUtil.isEmpty((property)) && Boolean.parseBoolean(property.trim());
    }

    /**
     * Any failure falls back to the default: a missing key, "4.2" or a value beyond int range all
     * return defaultValue, while "42" returns 42.
     */
    public static int getIntegerProperty(String key, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.valueOf(getProperty(key));
        } catch (Exception e) {
            //ignore will return default
        }
        return result;
    }

    /**
     * "a;;b" gives three entries with an empty middle one, "a;b;;" gives two because split drops
     * trailing empty strings, and a missing or empty value gives an empty array.
     */
    public static String[] getArrayProperty(String key) {
        String property = getProperty(key);
        if (StringUtil.isEmpty(property))
            return new String[0];

        return property.split(";");
    }

    public static HashSet<String> getScreensWithoutStatusBar() {
        if (screensWithoutStatusBar != null) {
            return screensWithoutStatusBar;
        }

        screensWithoutStatusBar = new HashSet<String>();
        // Entries are lowercased, so lookups in the set need lowercase names.
        for (String ele : AppData.getArrayProperty("hidingStatusBarActivities")) {
            screensWithoutStatusBar.add(ele.toLowerCase());
        }

        return screensWithoutStatusBar;
    }

    public static boolean isUIBuilder() {
        return AppData.getBooleanProperty("isUIBuilder");
    }

    /**
     * Requires the properties to be loaded; isAppRunning checks for null first because this does
     * not.
     */
    public static String getProperty(String key) {
        return getInstance().properties.getProperty(key);
    }

    /**
     * An empty value, not only a missing one, falls back to defaultValue.
     */
    public static String getProperty(String key, String defaultValue) {
        String result = getProperty(key);
        if (StringUtil.isEmpty(result)) {
            return defaultValue;
        }
        return result;
    }

    public static Properties getProperties() {
        return getInstance().properties;
    }

    /**
     * Properties rejects null keys and values, so callers must pass non-null strings.
     */
    public static void setProperty(String key, String value) {
        getInstance().properties.setProperty(key, value);
        AppData.setDirty(true);
    }
    /**
     * Kept as a property, so the flag is written out and restored with the serialized instance.
     */
    public static void setAppRunning() {
        AppData.setBooleanProperty(IS_APP_RUNNING, true);
    }
    public static boolean isAppRunning() {
        // sometime the properties are not loaded at that time
        return AppData.getInstance().properties != null && AppData.getBooleanProperty(IS_APP_RUNNING);
    }

    /**
     * The getInstance call here runs any pending restore first, so restored properties are already
     * in place. The file's values then overwrite matching keys, while keys added at run time, such
     * as the cached content category, stay. A missing file is only logged and leaves the
     * properties as they were, possibly null.
     */
    public static void loadProperties(Context context) {
        try {
            Properties newProps = new Properties();
            InputStream pis = context.getAssets().open("calletro.properties");
            newProps.load(pis);
            if (AppData.getInstance().properties == null) {
                AppData.getInstance().properties = newProps;
            } else {
                Enumeration<?> propNames = newProps.propertyNames();

                while (propNames.hasMoreElements()) {
                    String propName = (String) propNames.nextElement();
                    String propValue = newProps.getProperty(propName);
                    AppData.setProperty(propName, propValue);
                }
            }
            AppData.setDirty(true);
        } catch (IOException e) {
            Log.e(TAG, "Missing properties file");
        }
    }

    public static void persistAppData(Context context) {
        // Nothing is written while the data is clean; otherwise the whole current instance is
        // serialized on a background task.
        if (serializationEnabled && isDirty()) {
            AsyncTask<Void, Void, Void> persistAppDataTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        String json = SerializationUtils.toJson(AppData.getInstance());
                        PreferenceUtil.getInstance().setStringPref(APP_DATA_JSON, json);
                    } catch (Throwable  e) {
                        Log.e(TAG, "Failed to persist AppData");
                        e.printStackTrace();
                    } finally {
                        // Cleared even when serialization fails, so a failed write is retried only
                        // after another change marks the data dirty.
                        setDirty(false);
                    }
                    return null;
                }
            };

            persistAppDataTask.execute();
        }
    }

    public void recoverAppDataIfNeeded(Context context) {
        if (serializationEnabled && account == null && !appDataRecovered) {
            try {
                if (CustomApplication.getAppContext() == null) {
                    CustomApplication.setContext(context);
                }

                // Restores only while account is null and no stored data has been read yet, so later
                // calls do not read preferences again. An empty stored string is passed through and
                // any failure is only logged.
                AppData appData = SerializationUtils.fromJson(PreferenceUtil.getInstance().getStringPref(APP_DATA_JSON, ""), AppData.class);
                // Set only after the read succeeds, so a throwing read leaves it false and the
                // next getInstance call tries again.
                appDataRecovered = true;
                if (appData != null) {
                    // The restored object becomes the singleton; the instance running this method,
                    // and anything set on it earlier, is dropped.
                    _instance = appData;

                    if (_instance.locale != null) {
                        CustomApplication.setApplicationLocale(_instance.locale, true);
                    }

                    // Rebuilds the transient voucher cache, which the JSON does not carry.
                    _instance.initAccountData();
                } else {
                    Log.e(TAG, "AppData serialization is null");
                }
            } catch (Throwable  e) {
                Log.e(TAG, "Failed to recover AppData");
                e.printStackTrace();
            } finally {
                // Keeps the state just read, or the untouched fresh state, from being written back
                // until something changes.
                setDirty(false);
            }
        }
    }

    public static APVoucherTemplate getVoucherTemplate(String schemaId) {
        if (schemaId == null) return null;
        return AppData.getInstance().getVoucher(schemaId);
    }

    /**
     * Returns the first provider whose type equals the given one, or null when none matches or the
     * list is null; type must be non-null and an account must be set.
     */
    public static APAdProvider getAdProvider(APAdProviderType type) {
        APAdProvider retProvider = null;
        List<APAdProvider> providers = AppData.getInstance().account.getAdProviders();

        if(providers != null) {
            for (APAdProvider provider : providers) {
                if (type.equals(provider.getType())) {
                    retProvider = provider;
                    break;
                }
            }
        }

        return retProvider;
    }

    public static String getFacebookAppId() {
        return getProperty("facebookAppId");
    }

    public static void setSearchableItems(List<SearchableItem> searchableItems) {
        setProperty(SEARCHABLE_ITEMS_KEY, SerializationUtils.toJson(searchableItems));
        AppData.setDirty(true);
    }

    public static List<SearchableItem> getSearchableItems() {
        List<SearchableItem> list = null;

        String items = getProperty(SEARCHABLE_ITEMS_KEY);
        if(items != null) {
            // The type token keeps the list's element type so the JSON parses into SearchableItem
            // objects.
            Type type = new TypeToken<List<SearchableItem>>() {}.getType();
            list = SerializationUtils.fromJson(items, type);
        }

        return list;
    }

    public static APEndUserProfile getUserProfile() {
        return getInstance().userProfile;
    }

    public static void setUserProfile(APEndUserProfile userProfile) {
        getInstance().userProfile = userProfile;
        AppData.setDirty(true);
    }

    public static APBroadcaster getBroadcaster() {
        return getBroadcaster(null);
    }

    /**
     * An empty id falls back to the broadcasterId property; the first matching broadcaster of the
     * account is returned, or null when none matches.
     */
    public static APBroadcaster getBroadcaster(String adobeId) {
        APBroadcaster result = null;

        if (StringUtil.isEmpty(adobeId)) {
            adobeId = getProperty("broadcasterId");
        }

        for (APBroadcaster broadcaster : getAPAccount().getBroadcasters()) {
            if (adobeId.equals(broadcaster.getId())) {
                result = broadcaster;
                break;
            }
        }

        return result;
    }

    /**
     * With no category id on the default broadcaster, a debug toast may show and the listener
     * completes with null. Otherwise the loader fetches the category, caches it through
     * setContentCategory, then hands it on, forwarding start and error callbacks.
     */
    private static void initContentCategory(final AsyncTaskListener<APModel> listener) {
        String accountId = getProperty("accountId");
        String broadcasterId = getProperty("broadcasterId");
        String categoryID = getBroadcaster().getContent_category_id();

        if (StringUtil.isEmpty(categoryID)) {
            if (APDebugUtil.getIsInDebugMode()) {
                Toast.makeText(CustomApplication.getAppContext(), "Have you defined a Content Category for this broadcaster in the CMS?", Toast.LENGTH_LONG).show();
            }
            listener.onTaskComplete(null);
        } else {
            new APCategoryLoader(new AsyncTaskListener<APModel>() {
                @Override
                public void onTaskComplete(APModel result) {
                    onCategoryLoaded((APCategory) result);
                }

                @Override
                public void handleException(Exception exception) {
                    listener.handleException(exception);
                }

                public void onCategoryLoaded(APCategory apCategory) {
                    AppData.setContentCategory(apCategory);
                    listener.onTaskComplete(apCategory);
                }

                @Override
                public void onTaskStart() {
                    listener.onTaskStart();
                }
            }, categoryID, accountId, broadcasterId).loadBean();
        }
    }

    /**
     * A cached category is delivered at once on the calling thread; otherwise the asynchronous
     * load runs.
     */
    public static void getContentCategory(AsyncTaskListener<APModel> listener) {
        APCategory apCategory = getContentCategory();
        if(apCategory == null) {
            initContentCategory(listener);
        } else {
            listener.onTaskComplete(apCategory);
        }
    }

    /**
     * Prefers the search category id and falls back to the content category id; the loaded
     * category is passed on without being cached. When both ids are empty the listener gets no
     * callback.
     */
    public static void getSearchContentCategory(final AsyncTaskListener<APModel> listener) {
        String accountId = getProperty("accountId");
        String broadcasterId = getProperty("broadcasterId");
        String searchedCategoryId;

        if (StringUtil.isEmpty(getBroadcaster().getSearch_content_category_id())) {
            searchedCategoryId = getBroadcaster().getContent_category_id();
        } else {
            searchedCategoryId = getBroadcaster().getSearch_content_category_id();
        }

        if (StringUtil.isEmpty(searchedCategoryId)) {
            if (APDebugUtil.getIsInDebugMode()) {
                Toast.makeText(CustomApplication.getAppContext(), "Have you defined a Content Category for this broadcaster in the CMS?", Toast.LENGTH_LONG).show();
            }
        } else {
            new APCategoryLoader(new AsyncTaskListener<APModel>() {
                @Override
                public void onTaskComplete(APModel result) {
                    onCategoryLoaded((APCategory) result);
                }

                @Override
                public void handleException(Exception exception) {
                    listener.handleException(exception);
                }

                public void onCategoryLoaded(APCategory apCategory) {
                    listener.onTaskComplete(apCategory);
                }

                @Override
                public void onTaskStart() {
                    listener.onTaskStart();
                }
            }, searchedCategoryId, accountId, broadcasterId).loadBean();
        }
    }

    /**
     * Parses the cached JSON on each call, so every call returns a new object.
     */
    public static APCategory getContentCategory() {
        String contentCategory = getProperty(AppData.CONTENT_CATEGORY);
        if(!StringUtil.isEmpty(contentCategory)) {
            return SerializationUtils.fromJson(contentCategory, APCategory.class);
        }

        return null;
    }

    public static void setContentCategory(APCategory apCategory) {
        String theCategory = SerializationUtils.toJson(apCategory);
        setProperty(AppData.CONTENT_CATEGORY, theCategory);
        AppData.setDirty(true);

    }

    public static ApplicationStore getApplicationStore() {
        return getInstance().applicationStore;
    }

    public static void setApplicationStore(ApplicationStore applicationStore) {
        getInstance().applicationStore = applicationStore;
        AppData.setDirty(true);
    }

    private static boolean isDirty(){
        return isDirty || APDynamicConfiguration.isDirty();
    }

    /**
     * Writes both flags, so clearing here also clears the dynamic configuration's flag.
     */
    private static void setDirty(boolean value){
        isDirty = value;
        APDynamicConfiguration.setDirty(value);
    }

    public static boolean isRTL() {
        return getBooleanProperty("isRtl");
    }

    /**
     * Kept in its own preference rather than in the serialized instance, so it is independent of
     * the dirty flag and of restores.
     */
    public static String getGCMRegistrationId() {
        return PreferenceUtil.getInstance().getStringPref("gcmRegistrationId", null);
    }

    public static void setGCMRegistrationId(String regId) {
        PreferenceUtil.getInstance().setStringPref("gcmRegistrationId", regId);
    }

    public enum ApplicationStore {
        android(ZappStore.google_play),
        amazon(ZappStore.amazon),
        samsung(ZappStore.samsung_store);

        ZappStore zappStore;
        ApplicationStore(ZappStore zappStore){
            this.zappStore = zappStore;
        }

        public ZappStore getZappStore() {
            return zappStore;
        }
    }

    public static void setLocalizationStrings(HashMap<String, String> appStrings) {
        getInstance().appStrings = appStrings;
        AppData.setDirty(true);
    }

    public static HashMap<String, String> getLocalizationStrings() {
        return getInstance().appStrings;
    }

    public static boolean isZappPipesEnabled() {
        return getBooleanProperty("zappPipesEnabled");
    }

    public static boolean isUiBuilderNavBarApiUsed() {
        return getBooleanProperty("ui_builder_navigation_bar_api");
    }

    public static boolean isUiBuilderRootApiEnabled() {
        return getBooleanProperty("ui_builder_root_api");
    }

    public enum ZappStore {
        google_play, amazon, samsung_store;
    }
}
