/*
 * Static helpers around the Android framework that build a device identifier, report app version
 * and package data, measure the display, classify its size and density, resolve resources by name,
 * and start other activities such as browsers, mail clients and the dialer through intents.
 * Helpers that take no Context but need one read from the application context returned by
 * CustomApplication.getAppContext, so that context must exist before they run. The only mutable
 * state is the cached advertising id, which the asynchronous lookup writes on the main thread and
 * later calls read. Support mail joins getDeviceData and getPurchaseData into one message body.
 */
package com.calletro.util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.commonsio.IOUtils;
import com.calletro.util.database.APPurchaseHistoryDBHandler;
import com.calletro.util.push.PushUtil;
import com.calletro.util.push.PushUtilCommon;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OSUtil {

    /**
     * Process-wide cache for getAdvertisingId, shared by every caller. It is set only inside the
     * main-thread callback after a lookup that threw nothing. Null therefore means either that no
     * lookup has finished yet or that the last one produced no id, and in both cases the next call
     * queries again.
     */
    private static String cachedAdvertisingId = null;

    /**
     * Buckets returned by getScreenSize. HIGH stands for the platform's large layout size and is
     * also the fallback when the configuration reports no known size.
     */
    public enum ScreenSizes {
        SMALL,
        NORMAL,
        HIGH,
        XLARGE
    }

    /**
     * Returns device identifier. First method used is trying to extract Android ID.
     * Second method used is trying to extract Device ID.
     * And third method trying to extract the SIM Serial Number.
     * If all fail then null is returned.
     *
     * @param context Context object
     * @return Device / Dealer identifier.
     */
    public static String getDeviceIdentifier(Context context) {
        // ANDROID_ID is tried first, and the telephony lookups below run only when
        // isAndroidIdValid rejects it.
        String identifier = getAndroidId(context);

        if (!isAndroidIdValid(identifier)) {
            // ANDROID_ID is not working. Let's use TelephonyManager
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice = tm.getDeviceId();

            // An empty device id falls through to the SIM serial. If the serial is empty too the
            // result is null, so callers must handle null.
            if (!StringUtil.isEmpty(tmDevice)) {
                // User have DeviceId
                identifier = tmDevice;
            } else {
                // Try to extract SIM Serial Number
                final String tmSerial = tm.getSimSerialNumber();

                if (!StringUtil.isEmpty(tmSerial)) {
                    // On some phone for which we don't have DeviceId we could extract SIM serial number.
                    identifier = tmSerial;
                } else {
                    // On the list of phones we don't have DeviceId, and no SIM serial number.
                    identifier = null;
                }
            }
        }

        return identifier;
    }

    /**
     * Returns true if the provided ANDROID_ID is valid. Device can have two types of invalid ANDROID_ID.
     * Value of NULL or value of "9774d56d682e549c".
     *
     * @param aANDROID_ID Source ANDROID_ID
     * @return True if the ANDROID_ID is valid.
     */
    public static boolean isAndroidIdValid(String aANDROID_ID) {
        // Rejects whatever StringUtil.isEmpty treats as empty, plus one fixed value matched
        // exactly and case-sensitively.
        return !StringUtil.isEmpty(aANDROID_ID) && !("9774d56d682e549c").equals(aANDROID_ID);
    }

    /**
     * Returns current ANDROID_ID.
     *
     * @param context Application context.
     * @return ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        // Reads the secure setting through the context's content resolver and returns it
        // unchanged; getDeviceIdentifier then passes it to isAndroidIdValid.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Queries availability against the application context, not a caller's context, so the
     * application must already be created.
     */
    public static boolean isPlayServicesAvailable() {
        // 0 means Google Play services are available
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(CustomApplication.getAppContext()) == 0;
    }

    /**
     * Opens the package's launch intent when the package counts as installed, otherwise sends the
     * user to its store page in a browser.
     */
    public static void launchApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean appInstalled = false;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // The package counts as installed only when its versionCode is above 2, so a package
            // with versionCode 1 or 2 takes the store-page branch just like a missing one.
            appInstalled = (pi.versionCode > 2);
        } catch (PackageManager.NameNotFoundException e) {

        }

        if (appInstalled) {
            context.startActivity(pm.getLaunchIntentForPackage(packageName));
        } else {
            // The lookup failure above is swallowed, so a missing package leaves appInstalled
            // false and reaches this branch.
            launchBrowswer(context, "http://market.android.com/details?id=" + packageName);
        }
    }

    /**
     * Starts the view intent only when some activity resolves it, so an unhandled URL does nothing
     * instead of throwing ActivityNotFoundException.
     */
    public static void launchActionViewIntent(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        final ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            context.startActivity(intent);
        }
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAPIVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * A "zapp_app_version" entry in the app properties overrides the version. Without it the
     * installed versionName from getAppVersion is returned.
     */
    public static String getZappAppVersion() {
        if (AppData.getProperties().contains("zapp_app_version")) {
            return AppData.getProperty("zapp_app_version");
        } else {
            return getAppVersion(CustomApplication.getAppContext());
        }
    }

    /**
     * Returns the empty string, not null, when the package lookup fails.
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            version = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getAppVersionCode(Context context) {
        int version = 0;
        try {
            version = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Installed means the package manager knows the package; unlike launchApp, no versionCode
     * threshold is applied.
     */
    public static boolean isApplicationInstalled(String aApplicationPackage) {
        try {
            CustomApplication.getAppContext().getPackageManager().getApplicationInfo(aApplicationPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * A non-empty "alternativeBundleId" property wins; otherwise the application context's package
     * name is used.
     */
    public static String getBundleId() {
        String bundleID = AppData.getProperty("alternativeBundleId");

        if (StringUtil.isEmpty(bundleID)) {
            bundleID = getPackageName();
        }


        return bundleID;
    }

    public static String getPackageName() {
        return CustomApplication.getAppContext().getPackageName();
    }

    /**
     * Builds the plain-text device report used by launchSupportMail, one "Label: value" line each
     * ending in a newline.
     */
    public static String getDeviceData(Context context) {
        StringBuffer deviceData = new StringBuffer();

        // The UDID line appears only when shouldUseUdid allows it; the remaining lines always
        // appear in the same order.
        if (shouldUseUdid()) {
            deviceData.append("UDID: ");
            deviceData.append(getDeviceIdentifier(context));
            deviceData.append("\n");
        }
        deviceData.append("UUID: ");
        deviceData.append(AISUtil.getUUID(context));
        deviceData.append("\n");
        deviceData.append("Package: ");
        deviceData.append(getPackageName());
        deviceData.append("\n");
        deviceData.append("Version name: ");
        deviceData.append(getAppVersion(context));
        deviceData.append("\n");
        deviceData.append("Version code: ");
        deviceData.append(getAppVersionCode(context));
        deviceData.append("\n");
        deviceData.append("Device model: ");
        deviceData.append(getDeviceModel());
        deviceData.append("\n");
        deviceData.append("OS API Version: ");
        deviceData.append(getAPIVersion());
        deviceData.append("\n");
        deviceData.append("Screen size: ");
        // Width and height are raw pixels of the default display, printed for example as
        // "1080x1920".
        deviceData.append(getScreenWidth(context));
        deviceData.append("x");
        deviceData.append(getScreenHeight(context));
        deviceData.append("\n");
        deviceData.append("Screen density: ");
        deviceData.append(getScreenDensity(context));
        deviceData.append("\n");
        return deviceData.toString();
    }

    /**
     * Only the exact extension value "1" turns the UDID off; a missing value or any other value
     * keeps it on.
     */
    public static boolean shouldUseUdid() {
        return !"1".equals(AppData.getAPExtension("dont_use_udid"));
    }

    public static String getPurchaseData(Context context) {
        StringBuilder purchaseData = new StringBuilder();

        APPurchaseHistoryDBHandler dbHandler = APPurchaseHistoryDBHandler.init(context);
        String purchases = dbHandler.getAllPurchaseHistoryRecordsAsString();
        // Text before the first "{" is dropped, so the section starts at the first record object.
        // When there is no "{" at all the header is skipped too and an empty string is returned.
        int firstObjectPos = purchases.indexOf("{");
        if (firstObjectPos > -1) {
            purchaseData.append("\n\n\n--------------Purchase Data-------------\n\n");
            purchaseData.append(purchases.substring(firstObjectPos));
        }

        // The handler is closed only after its string has been read.
        dbHandler.close();
        return purchaseData.toString();
    }

    /**
     * Writes content to the app's private internal storage and returns a File for it, or null when
     * any step of the write fails.
     */
    public static File createTextFile(Context context, String fileName, String content) {

        File textFile = null;

        try {
            // MODE_PRIVATE replaces any existing file with the same name rather than appending to
            // it.
            FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
            outputStream.close();

            // Points at the same file openFileOutput wrote, since both resolve names inside
            // getFilesDir.
            textFile = new File(context.getFilesDir(), fileName);

        } catch (Exception e) {
            Log.d("OSUtil", "Failed to create file: " + e.getMessage());
            e.printStackTrace();
        }

        return textFile;
    }

    /**
     * Builds the store page link from the running package name, not from getBundleId.
     */
    public static String getAndroidMarketLink() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    public static void launchBrowser(Context context, String link) {
        // Every plain browser launch goes through the result form with request code UrlSchemeUtil.LAUNCH_BROWSER_REQUEST_CODE, so an
        // Activity caller sees that code in onActivityResult.
        launchBrowserForResult(context, link, UrlSchemeUtil.LAUNCH_BROWSER_REQUEST_CODE);
    }

    /**
     * Does nothing for an empty link. The result form is used only when the context is an Activity
     * and requestCode is positive; otherwise a plain startActivity is made. Any Throwable, such as
     * no activity resolving the URL, is caught and only logged.
     */
    public static void launchBrowserForResult(Context context, String link, int requestCode) {
        try {
            if (!StringUtil.isEmpty(link)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

                if (context instanceof Activity && requestCode > 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Throwable e) {
            APLogger.error("LaunchBrowser", "Failed to open " + link);
        }
    }

    /**
     * Same as {@link #launchBrowser(android.content.Context, String)}.
     */
    public static void launchBrowswer(Context context, String link) {
        launchBrowser(context, link);
    }

    /**
     * Passes null recipients, so no EXTRA_EMAIL is set and the mail client opens with an empty To
     * field.
     */
    public static void launchMail(Context context, String subject, String body, boolean UseHTMLBody) {
        launchMail(context, null, subject, body, UseHTMLBody);
    }

    /**
     * Sends an ACTION_SEND intent typed "text/html". When UseHTMLBody is true, Html.fromHtml turns
     * the body into styled text before it is attached as EXTRA_TEXT.
     */
    public static void launchMail(Context context, String[] to, String subject, String body, boolean UseHTMLBody) {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/html");

        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        if (UseHTMLBody) {
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }

        startEmailActivity(context, intent);
    }

    /**
     * Builds a mailto URI with the subject and body joined in as query parameters exactly as
     * given, then opens it with ACTION_VIEW.
     */
    public static void launchTextMail(Context context, String subject, String body) {
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

        intent.setData(Uri.parse("mailto:" + "?subject=" + subject + "&body=" + body));

        startEmailActivity(context, intent);
    }

    /**
     * An empty "to" leaves the recipient unset. A non-empty body is followed by four newlines and
     * then the device report and purchase data; for example, body "Hi" gives "Hi\n\n\n\n" followed
     * by getDeviceData and getPurchaseData. An empty body starts the text directly with the device
     * report.
     */
    public static void launchSupportMail(final Context context, String to, String subject, String body) {
        String mailto = to;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        if (!StringUtil.isEmpty(mailto)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailto});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, (StringUtil.isEmpty(body) ? "" : (body + "\n\n\n\n")) + getDeviceData(context) + getPurchaseData(context));
        startEmailActivity(context, intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts because the platform requires it
     * when an activity is started from outside an activity task. Failures go to
     * GeneralExceptionHandler instead of propagating.
     */
    private static void startEmailActivity(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception exception) {
            GeneralExceptionHandler.handleException(context, exception);
        }
    }

    /**
     * Returns false when the connectivity service is missing, when there is no active network, or
     * when its state is anything other than CONNECTED. A network that is still CONNECTING
     * therefore counts as offline.
     */
    public static boolean hasNetworkConnection(Context context) {
        boolean retVal = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();

        if ((networkInfo != null) && (NetworkInfo.State.CONNECTED.equals(networkInfo.getState()))) {
            retVal = true;
        }

        return retVal;
    }

    /**
     * Density is the dp-to-px scale factor; for example it is 2.0 on a screen where 1dp is 2px.
     */
    public static float getScreenDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * Same value, read from the application context's resources instead of a caller's context.
     */
    public static float getScreenDensity() {
        DisplayMetrics metrics = CustomApplication.getAppContext().getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * Pixel width of the default display as the window manager reports it; getDeviceData and
     * getScreenWidthDp build on this value.
     */
    public static int getScreenWidth(Context aContext) {
        WindowManager window = (WindowManager) aContext.getSystemService(Context.WINDOW_SERVICE);
        return window.getDefaultDisplay().getWidth();
    }

    /**
     * Pixels divided by density, truncated. For example, 1080 px at density 3.0 gives 360, and
     * 1080 px at 2.75 gives 392 (392.7 truncated).
     */
    public static int getScreenWidthDp(Context aContext) {
        return (int) (getScreenWidth(aContext) / getScreenDensity(aContext));
    }

    public static int getScreenHeight(Context aContext) {
        WindowManager window = (WindowManager) aContext.getSystemService(Context.WINDOW_SERVICE);
        return window.getDefaultDisplay().getHeight();
    }

    /**
     * Same conversion as the width; for example, 1920 px at 3.0 gives 640.
     */
    public static int getScreenHeightDp(Context aContext) {
        return (int) (getScreenHeight(aContext) / getScreenDensity(aContext));
    }

    /**
     * Decor view height, which is 0 until the window has been laid out.
     */
    public static int getActivityDisplayHeight(Activity activity) {
        return activity.getWindow().getDecorView().getHeight();
    }

    public static int getActivityDisplayWidth(Activity activity) {
        return activity.getWindow().getDecorView().getWidth();
    }

    /**
     * Masks screenLayout down to its size bits and maps LARGE to HIGH, and NORMAL, SMALL and
     * XLARGE to their own buckets. Any other value, such as an undefined size, keeps the HIGH
     * default.
     */
    public static ScreenSizes getScreenSize(Context aContext) {
        ScreenSizes retVal = ScreenSizes.HIGH;

        if ((aContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            retVal = ScreenSizes.HIGH;

        } else if ((aContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            retVal = ScreenSizes.NORMAL;

        } else if ((aContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            retVal = ScreenSizes.SMALL;

        } else if ((aContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            retVal = ScreenSizes.XLARGE;
        }

        return retVal;
    }

    /**
     * True for the XLARGE and HIGH buckets, which through getScreenSize's default also covers an
     * undefined layout size.
     */
    public static boolean isTablet(Context aContext) {
        return isXLargeScreen(aContext) || (isLargeScreen(aContext));
    }

    public static boolean isTablet() {
        return isXLargeScreen() || (isLargeScreen());
    }

    /**
     * Compares the application context's UI mode type with television mode.
     */
    public static boolean isTv() {
        UiModeManager uiModeManager = (UiModeManager) CustomApplication.getAppContext().getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Checks one named system feature through the caller's package manager.
     */
    public static boolean isFireTv(final Context aContext) {
        return aContext.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
    }

    public static boolean isXLargeScreen(Context aContext) {
        return ScreenSizes.XLARGE.equals(getScreenSize(aContext));
    }

    public static boolean isXLargeScreen() {
        return ScreenSizes.XLARGE.equals(getScreenSize(CustomApplication.getAppContext()));
    }

    public static boolean isLargeScreen(Context aContext) {
        return ScreenSizes.HIGH.equals(getScreenSize(aContext));
    }

    public static boolean isLargeScreen() {
        return ScreenSizes.HIGH.equals(getScreenSize(CustomApplication.getAppContext()));
    }

    /**
     * The context form also requires density below 1.5, so a normal-size screen at density 2.0 is
     * not normal here. The no-argument form checks size only.
     */
    public static boolean isNormalScreen(Context aContext) {
        return ScreenSizes.NORMAL.equals(getScreenSize(aContext)) && getScreenDensity(aContext) < 1.5;
    }

    public static boolean isNormalScreen() {
        return ScreenSizes.NORMAL.equals(getScreenSize(CustomApplication.getAppContext()));
    }

    /**
     * Requires the small bucket and density below 1.5; for example, density 1.0 qualifies and 1.5
     * does not.
     */
    public static boolean isSmallScreen(Context aContext) {
        return ScreenSizes.SMALL.equals(getScreenSize(aContext)) && getScreenDensity(aContext) < 1.5;
    }

    /**
     * Density 2.0 or above, so a density 3.0 display is both extra-high and extra-extra-high.
     */
    public static boolean isXHighDensity() {
        return (OSUtil.getDisplayMetrics().density >= 2.0);
    }

    public static boolean isXXHighDensity() {
        return (OSUtil.getDisplayMetrics().density >= 3.0);
    }

    /**
     * Uses exact comparisons, so a density such as 1.33 matches neither isHighDensity nor
     * isMediumDensity.
     */
    public static boolean isHighDensity() {
        return (OSUtil.getDisplayMetrics().density == 1.5);
    }

    public static boolean isMediumDensity() {
        return (OSUtil.getDisplayMetrics().density == 1.0);
    }

    /**
     * Strictly below 1.0.
     */
    public static boolean isLowDensity() {
        return (OSUtil.getDisplayMetrics().density < 1);
    }

    /**
     * True for an extra-large screen or for density 2.0 and above.
     */
    public static boolean isHighResolution() {
        return isXLargeScreen(CustomApplication.getAppContext()) || isXHighDensity();
    }

    /**
     * Get the display metrics of the application
     *
     * @return {@link android.util.DisplayMetrics}
     */
    public static DisplayMetrics getDisplayMetrics() {
        // Fills a fresh DisplayMetrics from the default display on each call, so callers get a new
        // object they can change freely.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager window = (WindowManager) CustomApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        display.getMetrics(dm);
        return dm;
    }

    /**
     * Applies the font scale as well as density; for example, 14sp at density 2.0 and font scale
     * 1.0 gives 28.0 px.
     */
    public static float convertSPToPixels(Context context, int spValue) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, r.getDisplayMetrics());
        return px;
    }

    /**
     * The result is truncated; for example, 3dp at density 1.5 is 4.5 px and returns 4.
     */
    public static int convertDPToPixels(float aDpValue) {
        Resources r = CustomApplication.getAppContext().getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aDpValue, r.getDisplayMetrics());
        return (int) px;
    }

    /**
     * Widens to float and delegates, so int and float inputs scale the same way.
     */
    public static int convertDPToPixels(int dpValue) {
        return convertDPToPixels((float) dpValue);
    }

    /**
     * Multiplies px by density and rounds up; for example, 10 at density 1.5 gives 15, and 3 at
     * 1.5 gives 5 (4.5 rounded up).
     */
    public static int convertPixelsToDP(int px) {
        DisplayMetrics metrics = getDisplayMetrics();

        return (int) Math.ceil(px * metrics.density);

    }

    public static float getUnscaledDimension(String dimenResourceName) {
        Context appContext = CustomApplication.getAppContext();
        // getDimension returns pixels scaled for the device, so dividing by density gives back the
        // dp value; for example, a 24px dimension at density 2.0 gives 12.0.
        return (appContext.getResources().getDimension(getDimenResourceIdentifier(dimenResourceName)) / getScreenDensity(appContext));
    }

    public static float getDimension(String dimenResourceName) {
        Context appContext = CustomApplication.getAppContext();
        // Returns the scaled pixel value. An unknown name resolves to id 0, and getDimension then
        // throws Resources.NotFoundException.
        return appContext.getResources().getDimension(getDimenResourceIdentifier(dimenResourceName));
    }

    public static LayoutInflater getLayoutInflater(Context aContext) {
        return (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each typed lookup below passes its resource type name to getResourceIdentifier;
     * getAnimationResourceId and getAnimResourceIdentifier both use "anim".
     */
    public static int getResourceId(String resourceId) {
        return getResourceIdentifier(resourceId, "id");
    }

    public static int getAnimationResourceId(String resourceId) {
        return getResourceIdentifier(resourceId, "anim");
    }

    public static int getLayoutResourceIdentifier(String layoutResourceName) {
        return getResourceIdentifier(layoutResourceName, "layout");
    }

    public static int getDrawableResourceIdentifier(String drawableResourceName) {
        return getResourceIdentifier(drawableResourceName, "drawable");
    }

    public static int getMipmapResourceIdentifier(String mipmapResourceName) {
        return getResourceIdentifier(mipmapResourceName, "mipmap");
    }

    public static int getStringResourceIdentifier(String stringResourceName) {
        return getResourceIdentifier(stringResourceName, "string");
    }

    /**
     * Unlike its int-returning neighbours, this delegates to the reflective array lookup and
     * returns null when the name is not found.
     */
    public static int[] getStylableResourceIdentifierArray(String stylableResourceName) {
        return getStyleableResourceIdentifierArray(stylableResourceName);
    }

    public static int getStylableResourceIdentifier(String stylableResourceName) {
        return getResourceIdentifier(stylableResourceName, "styleable");
    }

    public static int getStyleResourceIdentifier(String styleResourceName) {
        return getResourceIdentifier(styleResourceName, "style");
    }

    public static int getAttributeResourceIdentifier(String attributeResourceName) {
        return getResourceIdentifier(attributeResourceName, "attr");
    }

    public static int getColorResourceIdentifier(String colorResourceName) {
        return getResourceIdentifier(colorResourceName, "color");
    }

    public static int getAnimResourceIdentifier(String animResourceName) {
        return getResourceIdentifier(animResourceName, "anim");
    }

    public static int getDimenResourceIdentifier(String dimenResourceName) {
        return getResourceIdentifier(dimenResourceName, "dimen");
    }

    public static int getRawResourceIdentifier(String rawResourceName) {
        return getResourceIdentifier(rawResourceName, "raw");
    }

    public static int getIntegerResourceIdentifier(String integerResourceName) {
        return getResourceIdentifier(integerResourceName, "integer");
    }

    public static int getBooleanResourceIdentifier(String booleanResourceName) {
        return getResourceIdentifier(booleanResourceName, "bool");
    }

    /**
     * Looks names up in the running package. getIdentifier returns 0 when no resource matches, and
     * callers such as createRawUri test for that.
     */
    public static int getResourceIdentifier(String resourceName, String defType) {
        Context appContext = CustomApplication.getAppContext();
        return appContext.getResources().getIdentifier(resourceName, defType, getPackageName());
    }

    /**
     * Checks if external storage is available for read and write
     */
    public static boolean isExternalStorageWriteable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Reads the raw resource fully as a string; any failure, including an unknown id, yields null.
     */
    public static String readRawTextFile(Context context, int id) {
        String result = null;

        try {
            result = IOUtils.toString(context.getResources().openRawResource(id));
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Resolves the resource through the class loader and reads it as a file path; read errors
     * inside the try yield null.
     */
    public static String readRawTextFile(ClassLoader classLoader, String resourceName) {
        URL fileURL = classLoader.getResource(resourceName);
        File hardCodePlist = new File(fileURL.getFile());
        String result = null;

        try {
            result = IOUtils.toString(new FileInputStream(hardCodePlist));
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * On API 14 and above, calls setSystemUiVisibility reflectively with the low-profile flag
     * value 1. Reflective failures are ignored, and older versions are left unchanged.
     */
    public static void dimNavigationBar(View view) {
        if (Build.VERSION.SDK_INT >= 14) {
            Method openGlSof;
            try {
                openGlSof = View.class.getMethod("setSystemUiVisibility", int.class);
                int SYSTEM_UI_FLAG_LOW_PROFILE = 1;
                openGlSof.invoke(view, SYSTEM_UI_FLAG_LOW_PROFILE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The string is parsed as a URI as-is, so any scheme such as "tel:" must already be part of
     * it. No resolve check is done before startActivity.
     */
    public static void launchPhoneDialer(Context context, String phoneNumber) {
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(phoneNumber));
        context.startActivity(intent);
    }

    /**
     * Maps a raw resource name to an android.resource URI built from the package name and numeric
     * id, or returns null when the name resolves to 0.
     */
    public static Uri createRawUri(String notificationSound) {
        Uri retVal = null;
        int resourceId = getRawResourceIdentifier(notificationSound);
        if (resourceId > 0) {
            retVal = Uri.parse("android.resource://" + getPackageName() + "/" + resourceId);
        }

        return retVal;
    }

    /**
     * Returns the current screen orientation regardless if it is locked or not.
     *
     * @param aActivity
     * @return One of ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE or ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
     */
    public static int getActivityOrientation(Activity aActivity) {
        // Only a view strictly narrower than it is tall counts as portrait, so a square decor
        // view, or one not yet laid out with both sizes 0, counts as landscape.
        if (getActivityDisplayWidth(aActivity) < getActivityDisplayHeight(aActivity)) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * Returns the orientation of the activity's current configuration.
     *
     * @param aActivity
     * @return the value of Configuration.orientation
     */
    public static int getScreenOrientation(Activity aActivity) {
        // Reads the configuration rather than the decor view size that getActivityOrientation
        // uses.
        return aActivity.getResources().getConfiguration().orientation;
    }

    /**
     * Returns true if the activity's window is taller than it is wide.
     *
     * @param aActivity
     * @return true if the activity is displayed in portrait.
     */
    public static boolean isOrientationPortrait(Activity aActivity) {
        // Goes through getActivityOrientation, so the answer follows the decor view dimensions,
        // not the configuration.
        return Configuration.ORIENTATION_PORTRAIT == getActivityOrientation(aActivity);
    }

    /**
     * Update the activity
     *
     * @param aActivity activity to set the rotation
     * @param aLock     true for sensor landscape else portrait
     */
    public static void setActivityOrientation(Activity aActivity, boolean aLock) {
        // true requests sensor landscape, which lets the device pick either landscape side; false
        // fixes portrait.
        aActivity.setRequestedOrientation(aLock ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Queries the MediaStore DATA column for the URI and returns the first row's value. The cursor
     * is closed in the finally block on both return and exception. A missing column makes
     * getColumnIndexOrThrow throw IllegalArgumentException, which propagates.
     */
    public static String getRealPathFromURI(Context aContext, Uri contentUri) {
        Cursor cursor = null;

        try {
            final String[] proj = {MediaStore.Images.Media.DATA};
            cursor = aContext.getContentResolver().query(contentUri, proj, null, null, null);
            final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Loads the full bitmap for the URI through MediaStore; a missing file or read error is
     * printed and yields null.
     */
    public static Bitmap extractImaghPathFromUri(Context aContext, Uri imageUri) {
        Bitmap retVal = null;
        try {
            retVal = MediaStore.Images.Media.getBitmap(aContext.getContentResolver(), imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix is "JPEG_" plus the local time in yyyyMMdd_HHmmss and a trailing underscore.
        // createTempFile appends a unique part and ".jpg", so two calls in the same second still
        // get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Uses the public pictures folder when it is a directory, else the external storage root.
        // An IOException from file creation propagates to the caller.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                picturesFolder.isDirectory() ? picturesFolder : Environment.getExternalStorageDirectory() /* directory */
        );

        return image;
    }

    /**
     * Decodes the image at path, scaled down to roughly the view's size, and shows it in the view.
     */
    public static void setThumb(ImageView imageView, String path) {
        // Get the dimensions of the View
        int targetW = imageView.getWidth();
        // Width and height are 0 before the view is laid out; scaleFactor then falls back to 1 and
        // the image decodes at full size.
        int targetH = imageView.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first pass reads only the image bounds into outWidth and outHeight, without
        // allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = (targetW > 0 && targetH > 0) ? Math.min(photoW / targetW, photoH / targetH) : 1;

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        // scaleFactor is the smaller integer ratio; for example, a 2000x1000 photo in a 500x500
        // view gives min(4, 2) = 2. A photo smaller than the view gives 0, which the decoder
        // treats like 1.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Decodes the file with a power-of-two inSampleSize chosen so that both sides end up below
     * 1024.
     */
    public static Bitmap decodeFile(String path) {

        final int IMAGE_MAX_SIZE = 1024;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        int inSampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;

        // Halves both sides until each is below 1024, doubling the sample size each time. For
        // example, 3000x2000 becomes 1500x1000 (2), then 750x500 (4), so the image decodes at 4. A
        // side of exactly 1024 still triggers one more halving.
        while (width >= IMAGE_MAX_SIZE || height >= IMAGE_MAX_SIZE) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }

        // Decode bitmap with inSampleSize set
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // A fresh Options object is used, so inJustDecodeBounds is off for the real decode.
        o2.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, o2);
    }

    public static String getApplicationName() {
        // Looks up "app_name" by name; if it does not exist the id is 0 and getString throws
        // Resources.NotFoundException.
        int stringId = OSUtil.getStringResourceIdentifier("app_name");
        return CustomApplication.getAppContext().getString(stringId);
    }

    /**
     * Getting advertising id from Google Play service
     *
     * @param aContext
     * @param aAsyncTaskListener
     */
    public static void getAdvertisingId(final Context aContext, final AsyncTaskListener<String> aAsyncTaskListener) {
        // Use the cached Advertising Id if it was already read.
        if (cachedAdvertisingId != null) {
            // A cached hit calls the listener synchronously on the caller's thread, while a fresh
            // lookup delivers its result later on the main thread.
            aAsyncTaskListener.onTaskComplete(cachedAdvertisingId);
        } else {
            // Weak reference to our context in order to avoid memory leaks.
            final WeakReference<Context> contextRef = new WeakReference<Context>(aContext);

            // Read the Advertising Id off the main thread
            new AsyncTask<Void, Boolean, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // If the context has been garbage collected, the lookup is skipped and the
                    // listener receives a null id rather than an exception.
                    final Context context = contextRef.get();

                    String advertisingId = null;
                    Exception exception = null;

                    if (context != null) {
                        try {
                            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                            // With limit ad tracking enabled the id stays null, so the listener
                            // gets null and nothing usable is cached.
                            if (!adInfo.isLimitAdTrackingEnabled()) {
                                advertisingId = adInfo.getId();
                            }
                        } catch (Exception e) {
                            exception = e;
                        }
                    }

                    final Exception finalException = exception;
                    final String finalId = advertisingId;
                    // Results are posted to the main looper, so the listener call and the cache
                    // write both run on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // An exception goes to handleException and leaves the cache unchanged.
                            if (finalException != null) {
                                aAsyncTaskListener.handleException(finalException);
                            } else {
                                cachedAdvertisingId = finalId;
                                aAsyncTaskListener.onTaskComplete(finalId);
                            }
                        }
                    });

                    // The AsyncTask's own return value is unused; delivery happens through the
                    // posted Runnable.
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Builds the "<package>.R$styleable" class name from the running package, scans its public
     * fields for an exact name match and returns that field's int array. No match, a missing class
     * or any Throwable yields null.
     */
    public static int[] getStyleableResourceIdentifierArray(String fieldName) {
        try {
            String cls = CustomApplication.getAppContext().getPackageName() + ".R$styleable";
            Field[] fields = Class.forName(cls).getFields();
            for (Field field : fields) {
                if (field.getName().equals(fieldName)) {
                    return (int[]) field.get(null);
                }

            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static boolean isGoogleLibsSupported(Context aContext) {
        PushUtilCommon.eGooglePlayStatus googlePlayStatus = PushUtil.getDeviceGooglePlayVersion(aContext);
        // True only when PushUtil reports the valid status; every other status gives false.
        return googlePlayStatus == PushUtilCommon.eGooglePlayStatus.valid;
    }

    /**
     * Java reports some languages under legacy codes, and those three are mapped to current codes,
     * so "iw" becomes "he". When the code holds "-" or "_", the part from that separator on is
     * upper-cased, so "pt_br" would become "pt_BR"; replace acts on every occurrence of that part.
     */
    public static String reverseJavaLocale() {
        Locale locale = AppData.getLocale();
        String reversedLocale = locale.getLanguage();
        if (locale.getLanguage().equals("iw")) {
            reversedLocale = "he";
        } else if (locale.getLanguage().equals("in")) {
            reversedLocale = "id";
        } else if (locale.getLanguage().equals("ji")) {
            reversedLocale = "yi";
        }

        String splitter = null;
        if (reversedLocale.contains("-")) {
            splitter = "-";
        } else if (reversedLocale.contains("_")) {
            splitter = "_";
        }

        if (splitter != null) {
            String subCode = reversedLocale.substring(reversedLocale.indexOf(splitter));
            reversedLocale = reversedLocale.replace(subCode, subCode.toUpperCase());
        }

        return reversedLocale;
    }

    private static Intent getBillingServiceIntent() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // setPackage limits resolution of the bind action to the store package, so only its
        // service can match.
        serviceIntent.setPackage("com.android.vending");

        return serviceIntent;
    }

    /**
     * True only when the billing permission is granted and at least one service resolves the
     * billing bind intent; a null or empty query result counts as unavailable.
     */
    public static boolean isIabServiceAvailable(Context aContext) {
        final PackageManager packageManager = aContext.getPackageManager();

        // Check the billing permission is granted
        boolean permissionGranted = PermissionsUtil.isPermissionGranted(aContext, "com.android.vending.BILLING");

        // Test the packages which can respond with the billing service intent
        List<ResolveInfo> services = packageManager.queryIntentServices(getBillingServiceIntent(), 0);
        boolean serviceAvailable = services != null && services.size() > 0;

        return permissionGranted && serviceAvailable;
    }
}
