/*
 * Sets up process-wide state when the app starts and exposes it through static accessors. onCreate
 * stores the instance, registers it as a process lifecycle observer, runs primaryApplicationSetup
 * and then checks for crashes. primaryApplicationSetup first runs onCreateBehaviour, which sets
 * the shared static context, records the launch flags, loads properties and restores the locale.
 * It then builds the injection components and passes their HTTP clients to ConnectionManager. The
 * locale, version and reload helpers read the static mContext, so they work only after
 * onCreateBehaviour or setContext has set it.
 */
package com.calletro.app;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.calletro.di.component.AnalyticsStorageComponent;
import com.calletro.di.component.ApplicationComponent;
import com.calletro.di.component.DaggerAnalyticsStorageComponent;
import com.calletro.di.component.DaggerApplicationComponent;
import com.calletro.di.network.AppModule;
import com.calletro.model.APEndUserProfile;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.plugin_manager.push_plugin.PushManager;
import com.calletro.util.APCrashUtil;
import com.calletro.util.APDebugUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.BroadcastersUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.ReloadManager;
import com.calletro.util.StringUtil;
import com.calletro.util.server.ConnectionManager;
import com.calletro.util.ui.APUIUtils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

import java.util.Locale;

public class CustomApplication extends Application implements LifecycleObserver, ReactApplication {
    public ReactNativeHost reactNativeHost;

    private ApplicationComponent applicationComponent;
    private AnalyticsStorageComponent analyticsStorageComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is set before setup runs, so getApplication returns this object
        // during onCreateBehaviour and injector creation.
        application = this;
        // Registering with ProcessLifecycleOwner delivers start and stop for the whole process,
        // not for single activities, to the two annotated methods below.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        primaryApplicationSetup(this);
        APCrashUtil.checkForCrashes(this);
    }

    /**
     * Holds true while the process is in the background and false while it is in the foreground.
     * It holds no value until the first start or stop event arrives.
     */
    private MutableLiveData<Boolean> appStateLiveData = new MutableLiveData<>();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        // Lifecycle events arrive on the main thread, which LiveData.setValue requires.
        appStateLiveData.setValue(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        appStateLiveData.setValue(true);
    }

    public LiveData<Boolean> getAppStateObserver() {
        return appStateLiveData;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            MultiDex.install(this);
        } catch (RuntimeException multidexException) {
            // A MultiDex failure is swallowed only when the Robolectric test runner is on the
            // classpath. In any other case the original exception is rethrown.
            boolean robolectricDetected = false;
            try {
                Class<?> clazz = Class.forName("org.robolectric.Robolectric");
                robolectricDetected = (clazz != null);
            } catch (ClassNotFoundException ignore) { }
            if (!robolectricDetected) {
                throw multidexException;
            }
        }
    }

    protected void primaryApplicationSetup(Application application) {
        onCreateBehaviour(application);
        // Injectors are built after onCreateBehaviour, so the static context and properties are
        // already loaded when the components are created.
        initializeInjectors();


        // Must follow initializeInjectors, because applicationComponent is still null before it
        // runs.
        ConnectionManager.init(applicationComponent.getCalletro2Client(), applicationComponent.getGeneralHttpClient());
    }

    public void initializeInjectors() {
        AnalyticsStorageComponent analyticsStorageComponent = DaggerAnalyticsStorageComponent
                .builder()
                .build();
        setAnalyticsStorageComponent(analyticsStorageComponent);

        applicationComponent = DaggerApplicationComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }

    public AnalyticsStorageComponent getAnalyticsStorageComponent() {
        return analyticsStorageComponent;
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public CustomApplication() {
        super();
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static void onCreateBehaviour(Application application) {
        // Must be set before getAppVersionCode below, which reads the package manager through
        // getAppContext.
        mContext = application.getApplicationContext();

        isFirstLaunchOfTheApp = false;

        // A stored value of -1 means no version was ever saved, so this is the first launch on the
        // device. For example, a fresh install reading -1 with code 12 sets both flags and stores
        // 12. A later launch of 12 sets neither flag. An update to 13 sets only the
        // current-version flag.
        int lastLaunchedAppVersionCode = PreferenceUtil.getInstance()
                .getIntPref("appVersionCode", -1);
        if (lastLaunchedAppVersionCode < 0) {
            isFirstLaunchOfTheApp = true;
        }

        isFirstLaunchOfCurrentVersion = false;
        final int versionCode = getAppVersionCode();

        // If the version lookup fails it returns -1, and then nothing is stored and the
        // current-version flag stays false.
        if (versionCode >= 0) {
            if (versionCode > lastLaunchedAppVersionCode) {
                isFirstLaunchOfCurrentVersion = true;
                PreferenceUtil.getInstance().setIntPref("appVersionCode", versionCode);
            }
        }

        AppData.loadProperties(application);
        APDebugUtil.OnApplicationLoaded(mContext);

        try {
            // A missing scheme_url_prefix string resource only logs an error. Startup continues
            // without the url_scheme_prefix property.
            String scheme = application.getResources()
                    .getString(OSUtil.getStringResourceIdentifier("scheme_url_prefix"));
            AppData.setProperty("url_scheme_prefix", scheme);
        } catch (Exception e) {
            Log.e(CustomApplication.class.getSimpleName(), "add scheme_url_prefix to strings.xml");
        }

        //Check if language is already set
        if(AppData.getLocale() == null) {
            // The locale property from the loaded app data is applied only when AppData holds no
            // locale yet, so a stored choice wins over the default.
            String localeString = AppData.getProperty("locale");

            if(!StringUtil.isEmpty(localeString)) {
                setApplicationLocale(localeString, null);
            }
        }
        PlayersManager.init(PluginManager.getInstance());
        PushManager.initPushProviders(getAppContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after super so that the stored app locale replaces whatever locale the system
        // configuration change brought in.
        onConfigurationChangedBehaviour(this, newConfig);
    }

    public static void onConfigurationChangedBehaviour(Application application, Configuration newConfig) {
        // Re-apply the locale chosen for the app, if any
        if(AppData.getLocale() != null)
        {
            // Updates the base context's resources and the JVM default locale together, so that
            // both Locale.getDefault and resource lookups agree on the stored locale.
            Locale locale = AppData.getLocale();
            Configuration config = application.getBaseContext().getResources().getConfiguration();
            config.locale = locale;
            Locale.setDefault(locale);
            application.getBaseContext().getResources().updateConfiguration(config, application.getBaseContext().getResources().getDisplayMetrics());
        }

    }

    public static Context getAppContext() {
        return CustomApplication.mContext;
    }

    @Deprecated()
    public static APEndUserProfile getUserProfile() {
        return AppData.getUserProfile();
    }

    @Deprecated()
    public static void setUserProfile(APEndUserProfile endUserModel) {
        AppData.setUserProfile(endUserModel);
    }

    /**
     * Sets the application locale.
     *
     * @param localeLanguage - the locale's language
     * @param locale - the locale's country (can be empty or null)
     */
    public static void setApplicationLocale(String localeLanguage, String locale) {
        // create the locale
        Locale realLocale;
        // A language of "en" with a null or empty country gives Locale("en"). With "US" as the
        // country it gives Locale("en", "US").
        if(!StringUtil.isEmpty(locale)) {
            realLocale = new Locale(localeLanguage, locale);
        } else {
            realLocale = new Locale(localeLanguage);
        }

        setApplicationLocale(realLocale);
    }

    public static void setApplicationLocale(Locale locale) {
        setApplicationLocale(locale,false);
    }

    public static void setApplicationLocale(Locale locale, boolean skipAppData) {
        setApplicationLocale(locale, skipAppData, false);
    }


    /**
     * Sets the application locale.
     *
     * @param locale
     * @param skipAppData - true to leave the locale stored in AppData unchanged
     * @param isUserInteraction - true if the user changed the language
     */
    public static void setApplicationLocale(Locale locale, boolean skipAppData, boolean isUserInteraction) {
        // With skipAppData true, only the resources configuration changes and the locale kept in
        // AppData stays as it was.
        if(!skipAppData)
            AppData.setLocale(locale, isUserInteraction);

        // Changes the live configuration object taken from the shared context's resources and then
        // pushes it back. This throws if mContext has not been set yet.
        Configuration config = mContext.getResources().getConfiguration();
        config.locale = locale;
        mContext.getResources().updateConfiguration(config, null);
    }

    public static Locale getApplicationLocale() {
        // Reads the locale from the app's resources and falls back to the device's system locale
        // when that is null.
        Locale configLocale = mContext.getResources().getConfiguration().locale;
        return configLocale == null ? getDefaultDeviceLocale() : configLocale ;
    }

    public static String getApplicationLocaleString() {
        Locale locale = getApplicationLocale();
        String localeString = null;

        if(locale != null) {
            localeString = locale.getLanguage();
            // Java's Locale can report Hebrew by its legacy code "iw". That code is rewritten to
            // "he" so callers get a single code for the language.
            if(HEBREW_CODE_IW.equals(localeString)) {
                localeString = HEBERW_CODE_HE;
            }
        }

        return localeString;
    }

    public static Locale getDefaultDeviceLocale() {
        return Resources.getSystem().getConfiguration().locale;
    }

    public static void unregisterFromInAppReceiver(Context context, BroadcastReceiver receiver) {
        // A null receiver is ignored. Any Throwable from unregistering, for example from a
        // receiver that was never registered, is logged and swallowed.
        if (receiver != null) {
            try {
                APLogger.debug("Receiver", "unregistered from receiver: " + receiver);
                context.unregisterReceiver(receiver);
            } catch (Throwable e) {
                APLogger.error("unregisterFromInAppReceiver", e.toString());
            }
        }
    }

    /* Detect for First Launch Using the Preferences Library
     * First launch detection is achieved by storing the value of the version code number
     * of the current app version, the last time that it was launched. If this value changes,
     * the app has been launched for the first time, since a new version has been installed.
     */
    public static boolean isFirstLaunchOfCurrentVersion(){
        return isFirstLaunchOfCurrentVersion;
    }

    public static boolean isFirstLaunchOfTheApp(){
        return isFirstLaunchOfTheApp;
    }

    public static int getAppVersionCode(){
        PackageManager packageManager = getAppContext().getPackageManager();
        // Returns -1 when the package info lookup throws. onCreateBehaviour treats any negative
        // value as unknown.
        int versionCode = -1;
        try {
            versionCode = packageManager
                    .getPackageInfo(getAppContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {}
        return versionCode;
    }

    public void setAnalyticsStorageComponent(AnalyticsStorageComponent analyticsStorageComponent) {
        this.analyticsStorageComponent = analyticsStorageComponent;
    }

    public static void changeAppLanguage(String languageAndCountry) {
        // The string is turned into a Locale by BroadcastersUtil and then goes through the same
        // compare-and-reload path as the Locale overload.
        Locale locale = BroadcastersUtil.getLocaleFromString(languageAndCountry);
        changeAppLanguage(locale);
    }

    public static void changeAppLanguage(Locale locale){
        // The comparison uses the locale kept in AppData, not the current resources configuration.
        Locale currentAppLocale = AppData.getLocale();

        // A null locale is ignored. An equal language and country also does nothing, so no reload
        // happens.
        if (locale != null) {
            // Check if its not same language. We should not reload app if language is not changed.
            if (!BroadcastersUtil.localLangAndCountyAreEqual(currentAppLocale, locale)) {
                // Marked as a user choice and saved to AppData before ReloadManager reloads the
                // localization using the shared context.
                setApplicationLocale(locale, false, true);
                ReloadManager.getInstance().reloadLocalization(mContext);
            }
        }
    }

    public static void reload() {
        ReloadManager.getInstance().reload(mContext);
    }

    private static final String HEBREW_CODE_IW = "iw";
    private static final String HEBERW_CODE_HE = "he";

    /**
     * Shared by every static helper in this class. It stays null until onCreateBehaviour or
     * setContext assigns it.
     */
    protected static Context mContext;
    private static boolean isFirstLaunchOfCurrentVersion;
    private static boolean isFirstLaunchOfTheApp;
    private static BroadcastReceiver pushReceiver;
    private static Thread.UncaughtExceptionHandler androidDefaultUEH;
    private static CustomApplication application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Returns null unless the single-bundle React Native mode is enabled.
        return APUIUtils.isSingleBundleReactNative() ? reactNativeHost : null;
    }

    public Intent getRootActivityIntent() {
        return null;
    }
}
