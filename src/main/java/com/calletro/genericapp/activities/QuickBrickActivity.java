/*
 * Runs a splash screen while preload steps finish, then swaps in the quick-brick React root view.
 * onCreate resolves the account (cached or through an async loader), copies modularapp.properties
 * from assets into AppData, shows the intro layout, and plays a bundled intro video if one exists.
 * It then starts the QuickBrickManager, which in debug builds may first wait on an
 * overlay-permission round trip. Each finished step goes to preloadStepComplete, which records it
 * in the shared PreloadStateManager. Once that manager reports preload complete, the activity
 * resumes the manager and sets its root view as content on the UI thread.
 */
package com.calletro.genericapp.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.calletro.genericapp.quickbrick.PreloadStateManager;
import com.calletro.genericapp.quickbrick.QuickBrickManager;
import com.calletro.genericapp.quickbrick.listeners.QuickBrickPreloaderViewListener;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.model.APAccount;
import com.calletro.util.APDebugUtil;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APUIUtils;
import com.calletro.util.ui.ApplicationPreloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Main activity used to load the quick-brick react-native code.
 */
public class QuickBrickActivity extends AppCompatActivity {
    private static final String TAG = "QuickBrickActivity";

    private static final String APPLICATION_PRELOADER_LAYOUT_ID = "preloader_view";
    private static final String INTRO_LAYOUT = "intro";
    private static final String INTRO_VIDEO_RAW_RESOURCE_DEFAULT = "intro";
    private static final String INTRO_VIDEO_RAW_RESOURCE_TABLET = "intro_tablet";
    private static final String MODULAR_APP_PROPERTIES = "modularapp.properties";
    /**
     * Request code for the overlay settings screen; onActivityResultDebugFlavor matches returned
     * results against it.
     */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 1;

    /**
     * Records which preload steps have reported; it is created before setAccount, which may mark
     * its step straight away.
     */
    private PreloadStateManager preloadStateManager;

    /**
     * Assigned only when an intro video resource exists.
     */
    private ApplicationPreloader applicationPreloaderView;
    private boolean isBuildTypeDebug;
    /**
     * Null until startQuickBrick runs, and in debug builds that can wait for the permission
     * screen, so the lifecycle and input handlers check it first.
     */
    private QuickBrickManager quickBrickManager;

    public boolean isBuildTypeDebug() {
        return isBuildTypeDebug;
    }

    public void setIsBuildTypeDebug(boolean isBuildTypeDebug) {
        this.isBuildTypeDebug = isBuildTypeDebug;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The debug flag must be set before shouldAskForOverlayPermissions and startQuickBrick
        // read it.
        setIsBuildTypeDebug(APDebugUtil.getIsInDebugMode());
        preloadStateManager = new PreloadStateManager();

        setAccount();
        loadModularAppProperties();
        setAppOrientation();
        // The intro layout must be in place before playVideoIntroIfPresent, which looks up the
        // preloader view inside it.
        setSplashAndApplicationPreloaderView();
        playVideoIntroIfPresent();
        // In a debug build on API 23+ with the packager resource present and not on a TV,
        // quick-brick starts only after the permission flow.
        if (shouldAskForOverlayPermissions()) {
            askForOverlayPermissionAndStartQuickBrick();
        } else {
            startQuickBrick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are inspected only in debug builds, the only case in which onCreate opens the
        // overlay permission screen.
        if (isBuildTypeDebug()) {
            onActivityResultDebugFlavor(requestCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the manager is null this is false, so the key falls through to the default
        // handling.
        boolean didConsumeEvent = quickBrickManager != null && quickBrickManager.onKeyDown(keyCode, event);
        return didConsumeEvent || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Until the manager reports it is initialized, back uses the default behaviour and closes
        // the splash.
        if (quickBrickManager != null && quickBrickManager.isInitialized()) {
            quickBrickManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (quickBrickManager != null) {
            quickBrickManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // App data is persisted on every pause, before the manager is paused.
        AppData.persistAppData(this);

        if (quickBrickManager != null) {
            quickBrickManager.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (quickBrickManager != null) {
            quickBrickManager.onDestroy();
        }
    }

    private void loadModularAppProperties() {
        Properties properties;
        try {
            properties = new Properties();
            AssetManager assetManager = getAssets();
            // A missing asset throws IOException, which is caught below; then no properties are
            // copied and startup continues.
            InputStream inputStream = assetManager.open(MODULAR_APP_PROPERTIES);
            properties.load(inputStream);

            // Every key and value read from the file is handed to AppData.setProperty.
            Enumeration<?> keys = properties.propertyNames();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                String value = properties.getProperty(key);
                AppData.setProperty(key, value);
            }

        } catch (IOException e) {
            Log.e(TAG, "Missing modularapp.properties", e);
        }
    }

    private void setAppOrientation() {
        APUIUtils.setOrientation(this);
    }

    private void setAccount() {
        APAccount account = AppData.getAPAccount();
        if (account != null) {
            // When an account is already cached the step completes at once; otherwise it completes
            // only when the loader succeeds, and a load failure closes the activity.
            preloadStateManager.setStepComplete(PreloadStateManager.PreloadStep.SET_ACCOUNT);
            return;
        }

        // The account URL comes from the accountId property in AppData.
        String accountUrl = AppData.getProperty("accountId");
        APAccountLoader accountLoader = new APAccountLoader(new AsyncTaskListener() {
            @Override
            public void onTaskStart() {}

            @Override
            public void onTaskComplete(Object bean) {
                AppData.setAccountLoadedSuccessfully();
                AppData.getInstance().setAccount((APAccount) bean);
                AppData.persistAppData(getApplication());
                // Goes through preloadStepComplete rather than setting the step directly, so
                // finishing the last step here also switches the content.
                preloadStepComplete(PreloadStateManager.PreloadStep.SET_ACCOUNT);
            }

            @Override
            public void handleException(Exception e) {
                Log.e(TAG, "APAccountLoader failed in setAccount() preload step", e);
                // Preload can't complete without the account, so the splash closes.
                QuickBrickActivity.this.finish();
            }
        }, accountUrl);

        accountLoader.loadBean();
    }

    private void setSplashAndApplicationPreloaderView() {
        // The layout is looked up by its resource name, intro.
        int rootViewResourceID = OSUtil.getLayoutResourceIdentifier(INTRO_LAYOUT);
        setContentView(rootViewResourceID);
    }

    /**
     * Synchronized so reports from different callbacks update the state one at a time. The early
     * return drops any report after preload is complete, so the content switch happens only for
     * the report that completes it.
     */
    private synchronized void preloadStepComplete(PreloadStateManager.PreloadStep step) {
        if (preloadStateManager.isPreloadComplete()) {
            return;
        }

        preloadStateManager.setStepComplete(step);

        if (preloadStateManager.isPreloadComplete()) {

            // Views may only be changed on the UI thread, so posting here lets the final step be
            // reported from any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    quickBrickManager.onResume();
                    setContentView(quickBrickManager.getReactRootView());
                }
            });
        }
    }

    private void playVideoIntroIfPresent() {
        int rawIntroResource = OSUtil.getRawResourceIdentifier(INTRO_VIDEO_RAW_RESOURCE_DEFAULT);
        // An identifier of 0 means no raw resource named intro exists; the video step then
        // completes at once.
        boolean introResourceMissing = rawIntroResource == 0;

        if (introResourceMissing) {
            preloadStepComplete(PreloadStateManager.PreloadStep.VIDEO_INTRO);
        } else {
            // The preloader view is found by its resource name inside the intro layout and is told
            // to complete the video step when its listener fires.
            applicationPreloaderView = (ApplicationPreloader) findViewById(OSUtil.getResourceId(APPLICATION_PRELOADER_LAYOUT_ID));
            applicationPreloaderView.setListener(new QuickBrickPreloaderViewListener(new Runnable() {
                @Override
                public void run() {
                    preloadStepComplete(PreloadStateManager.PreloadStep.VIDEO_INTRO);
                }
            }));
            // The URI uses the tablet video when one applies, through getVideoIntroResource.
            Uri introUri = buildVideoIntroUri(getVideoIntroResource());
            applicationPreloaderView.showIntro(introUri, this);
        }
    }

    private Uri buildVideoIntroUri(int rawIntroResource) {
        return Uri.parse("android.resource://" + getPackageName() + "/" + rawIntroResource);
    }

    private void startQuickBrick() {
        quickBrickManager = new QuickBrickManager(this);
        quickBrickManager.setIsBuildTypeDebug(isBuildTypeDebug());
        // The listener is attached before start() so a show or error event raised by start reaches
        // it.
        quickBrickManager.setQBEventsListener(new QuickBrickManager.QBEventsListener() {
            @Override
            public void onShowQuickBrickView() {
                preloadStepComplete(PreloadStateManager.PreloadStep.QUICK_BRICK);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "QuickBrickManager error", e);

                // A Handler created this way binds to the calling thread's Looper; the activity
                // finishes 1000 ms after the error is logged.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QuickBrickActivity.this.finish();
                    }
                }, 1000);
            }
        });
        quickBrickManager.start();
    }

    private int getVideoIntroResource() {
        // A tablet that has intro_tablet (identifier above 0) uses it; a tablet without it, or any
        // phone, uses intro.
        boolean shouldUseTabletIntroResource = OSUtil.isTablet();
        int introResource = OSUtil.getRawResourceIdentifier(INTRO_VIDEO_RAW_RESOURCE_DEFAULT);

        if (shouldUseTabletIntroResource) {
            int tabletIntroResource = OSUtil.getRawResourceIdentifier(INTRO_VIDEO_RAW_RESOURCE_TABLET);
            if (tabletIntroResource > 0) {
                introResource = tabletIntroResource;
            }
        }
        return introResource;
    }

    /**
     * Handles the result of the overlay permission request in debug mode:
     * starts quick-brick when the permission was granted, otherwise finishes the activity.
     */
    private void onActivityResultDebugFlavor(int requestCode) {
        switch (requestCode) {
            // Only the overlay request code is handled; results with any other code are ignored.
            case OVERLAY_PERMISSION_REQ_CODE:
                if (drawOverlayPermissionGranted()) {
                    startQuickBrick();
                } else {
                    String errorMessage = "Cannot start app in debug mode without ACTION_MANAGE_OVERLAY_PERMISSION";
                    Log.e(TAG, errorMessage);
                    this.finish();
                }
                break;
        }
    }

    /*
     * We should only ask for overlay permissions when:
     * - build type: debug
     * - api: >= marshmallow
     * - the R.string.REACT_NATIVE_PACKAGER_ROOT resource exists
     * - the device is not a TV
     */
    private boolean shouldAskForOverlayPermissions() {
        return isBuildTypeDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                OSUtil.getStringResourceIdentifier("REACT_NATIVE_PACKAGER_ROOT") > 0 && !OSUtil.isTv();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void askForOverlayPermissionAndStartQuickBrick() {
        // If the permission is already granted, quick-brick starts without opening settings.
        if (!drawOverlayPermissionGranted()) {
            final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            // The answer comes back through onActivityResult, which in debug builds starts
            // quick-brick or finishes.
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        } else {
            startQuickBrick();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean drawOverlayPermissionGranted() {
        // Settings.canDrawOverlays exists from API 23, which is why these methods carry the
        // TargetApi M annotation.
        return Settings.canDrawOverlays(this);
    }

}
