/*
 * A WebView that loads a page with JavaScript, DOM storage and muted-gesture media playback
 * enabled, and lets page script trigger native actions through a bridge registered as
 * "ClientInterface". Callers pick a loadUrl overload: URLs with a scheme OrientedWebView
 * recognizes are handed off and never loaded, while all others go through initWebView, which
 * stores the options, configures settings, installs the clients and loads the page.
 * CallbackWebViewClient filters later navigations and, after each finished page, starts the
 * optional exposure timer that finishes the hosting Activity. Script messages for sharing,
 * tweeting and screen on/off arrive in a Handler.Callback, and the screen messages acquire or
 * release two wake locks kept in fields. The host is expected to forward its lifecycle through
 * pauseWebView, resumeWebView and destroyWebView.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calletro.activities.OrientedWebView;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.analytics.AnalyticsUtils;
import com.calletro.util.APLogger;
import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.facebook.listeners.FBActionListener;
import com.calletro.util.facebook.model.FBModel;
import com.calletro.util.facebook.permissions.APPermissionsType;
import com.calletro.util.facebook.share.model.FBShare;
import com.calletro.util.javascript.JSInterface;
import com.calletro.util.javascript.JavaScriptChromeClient;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Expects its Context to be an Activity: initWebView, the JS callback and CallbackWebViewClient
 * cast mContext to Activity without checking, so loading a URL from any other context throws
 * ClassCastException.
 */
public class APWebView extends WebView {

    public static final String TAG = APWebView.class.getSimpleName();
    /**
     * Global page functions invoked by resumeWebView and pauseWebView through a javascript: URL;
     * the page must define them with no arguments for the call to do anything.
     */
    public static final String JS_METHOD_WEBVIEW_RESUMED = "onAPWebViewResume";
    public static final String JS_METHOD_WEBVIEW_PAUSED = "onAPWebViewPause";

    /**
     * Seconds before the hosting Activity is finished after a page load; stays -1 until
     * initWebView runs, and any value of 0 or less means no timer.
     */
    int mExposureTime = -1;
    Context mContext;
    protected String url;
    /**
     * Prefix that, when a navigation URL starts with it, ends the Activity with that URL as its
     * result; the shorter loadUrl overloads pass an empty string, which turns the check off.
     */
    String mSchemeCallBack;


    /**
     * Both locks are non-null only between a SCREEN_ON and the next SCREEN_OFF or destroyWebView;
     * releaseWakeLocks relies on null meaning not held.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private PowerManager.WakeLock mDimLock = null;

    public APWebView(Context context) {
        this(context, null);
    }

    public APWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // The colour is looked up by resource name at runtime, so the app must define that colour
        // resource or construction fails.
        setBackgroundColor(context.getResources().getColor(
                OSUtil.getColorResourceIdentifier("ap_webview_background_color")));
    }

    /**
     * Stores its arguments in fields read later by setTimerIfNeeded and CallbackWebViewClient,
     * then configures and loads; calling it again reconfigures this same view and adds the bridge
     * again.
     */
    private void initWebView(Context context, String mUrl, boolean isZoom, int exposureTime, String callbackScheme) {

        mContext = context;
        mExposureTime = exposureTime;
        url = mUrl;
        mSchemeCallBack = callbackScheme;
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript is required both for the ClientInterface bridge and for the javascript: calls
        // made by pauseWebView and resumeWebView.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setUseWideViewPort(true);
        getSettings().setDomStorageEnabled(true);

        // Mixed-content mode exists only from Lollipop; older versions keep their default handling
        // of http content on https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Zoom and overview mode are turned on only when asked; with isZoom false the WebView
        // defaults remain.
        if (isZoom) {
            getSettings().setSupportZoom(isZoom);
            getSettings().setLoadWithOverviewMode(true);
        }

        // Called through reflection so the code also runs where the method is missing; any failure
        // is swallowed and media then keeps the default gesture requirement.
        if (OSUtil.getAPIVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method m = WebSettings.class.getMethod("setMediaPlaybackRequiresUserGesture",
                        Boolean.TYPE);
                m.invoke(getSettings(), false);
            } catch (Exception e) {
                // Nothing to do
            }
        }

        // The client must be installed before loadUrl so that the first page's navigations and
        // onPageFinished reach it.
        setWebViewClient(new CallbackWebViewClient());

        // JSInterface gets this view and the callback below, so script messages end up in
        // getDefaultJSCallback.
        addJavascriptInterface(JSInterface.getInstance(mContext, this,
                getDefaultJSCallback((Activity) mContext)), "ClientInterface");
        setWebChromeClient(new JavaScriptChromeClient(mContext));
        // Loaded last so the page starts with every setting, client and bridge already in place.
        loadUrl(mUrl);
    }

    /**
     * Runs from onPageFinished, so every finished page schedules its own Timer and nothing here
     * cancels an earlier one; for example mExposureTime 5 schedules closeActivity after 5000 ms on
     * the Timer's background thread.
     */
    protected void setTimerIfNeeded() {
        if (mExposureTime > 0) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    closeActivity();
                }
            }, mExposureTime * 1000);
        }

    }

    /**
     * Reports horizontal scrollability in every direction regardless of content, so any parent
     * that consults this check leaves horizontal drags to this view.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {

        return true;
    }

    /**
     * Does nothing when the view's context is not an Activity.
     */
    protected void closeActivity() {
        if (getContext() != null && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Load url
     *
     * @param context - context
     * @param url     - url to load in web view
     * @param isZoom  - true to support zoom
     */
    public void loadUrl(Context context, final String url, boolean isZoom) {

        // An exposure time of 0 means setTimerIfNeeded never schedules an auto-close.
        loadUrl(context, url, isZoom, 0);
    }

    /**
     * Load url
     *
     * @param context      - context in case of need to call intent
     * @param url          - url to load in web view
     * @param isZoom       - true to support zoom
     * @param exposureTime
     */
    public void loadUrl(Context context, final String url, boolean isZoom, int exposureTime) {
        // An empty callback scheme makes isSchemeCallback always false, so no navigation finishes
        // the Activity with a result.
        loadUrl(context, url, isZoom, exposureTime, "");
    }

    public void loadUrl(Context context, final String url, boolean isZoom, int exposureTime, String callbackScheme) {

        // A known scheme is handed off without touching this view: settings, fields and clients
        // stay as they were and nothing is loaded.
        if (isKnownScheme(url)) {
            handleSpecialUrl(context, url);
        } else {
            initWebView(context, url, isZoom, exposureTime, callbackScheme);
        }
    }

    /**
     * Builds the Handler.Callback given to JSInterface; returning false for unknown message codes
     * lets the Handler fall back to its own handleMessage. Share and tweet work is posted to the
     * Activity's UI thread, while the wake-lock cases run on whichever thread delivers the
     * message.
     */
    private Handler.Callback getDefaultJSCallback(final Activity activity) {
        return new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean isEventHandled = true;

                // Captured as a final local so the runnables below can read it after handleMessage
                // returns.
                final Object obj = msg.obj;

                switch (msg.what) {
                    case JSInterface.OPEN_FACEBOOK:
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // OPEN_FACEBOOK expects msg.obj to be a JSIntefaceMessage carrying
                                // name, description, link and picture; any other object throws
                                // ClassCastException here.
                                JSInterface.JSIntefaceMessage message = (JSInterface.JSIntefaceMessage) obj;
                                Map<String, String> params = getAnalyticsParams();
                                AnalyticsAgentUtil.logEvent("Facebook Dialog Opened", params);
                                AnalyticsAgentUtil.logEvent("Facebook Dialog Opened", params);
                                FBShare shareModel = new FBShare(message.name, message.description, message.link,
                                        message.picture);

                                FBActionListener listener = new FBActionListener() {
                                    @Override
                                    public void onSuccess(FBModel fbModel) {
                                        AnalyticsAgentUtil.logEvent("Facebook Share Posted",
                                                getAnalyticsParams());
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        Log.d(TAG, "Facebook feed onFacebookError " + e.getMessage());
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                };

                                // Only a successful share is reported to analytics; errors are
                                // just logged and cancellation is ignored.
                                FacebookUtil.share(activity, shareModel, APPermissionsType.Player, listener);
                            }

                        });
                        break;
                    case JSInterface.TWEET:
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // TWEET uses only the originalTweet field of the message.
                                JSInterface.JSIntefaceMessage message = (JSInterface.JSIntefaceMessage) obj;
                                AnalyticsAgentUtil.logEvent("Overlay Twitter Opened");
                                TwitterUtil.tweet(activity, message.originalTweet, new TwitterUtil.TweetListener() {

                                    @Override
                                    public void onSuccess() {
                                        AnalyticsAgentUtil.logEvent("Overlay Twitter Sent");
                                    }

                                    @Override
                                    public void onError() {
                                        AnalyticsAgentUtil.logEvent("Overlay Twitter Sent");
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }

                        });
                        break;
                    case JSInterface.SCREEN_ON:
                        // Handled directly without posting, so the locks are taken on the thread
                        // that delivered the message.
                        acquireWakeLocks();
                        break;
                    case JSInterface.SCREEN_OFF:
                        releaseWakeLocks();
                        break;
                    default:
                        isEventHandled = false;
                        break;
                }

                return isEventHandled;
            }
        };
    }

    /**
     * Releasing first means a repeated SCREEN_ON replaces the held locks instead of stacking new
     * ones. The bright lock also wakes the screen and leaves it on briefly after release; both are
     * acquired with no timeout, so they stay held until SCREEN_OFF or destroyWebView, and the app
     * needs the WAKE_LOCK permission.
     */
    private void acquireWakeLocks() {
        releaseWakeLocks();
        Context context = this.mContext;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Player");
        mDimLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NexPlayer");
        mWakeLock.acquire();
        mDimLock.acquire();
    }

    /**
     * Nulling each field after release makes repeated calls no-ops.
     */
    private void releaseWakeLocks() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (mDimLock != null) {
            mDimLock.release();
            mDimLock = null;
        }
    }

    /**
     * Static so callers can test a URL before deciding whether to load it here.
     */
    public static boolean isKnownScheme(String url) {
        return OrientedWebView.isKnownScheme(url);
    }

    public static void handleSpecialUrl(Context context, String url) {
        OrientedWebView.handleSpecialUrl(context, url);
    }

    private class CallbackWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true stops the WebView from loading the URL; false lets it load normally.
            boolean gotCallback = true;

            // The callback prefix is checked first, so a URL matching both the prefix and a known
            // scheme finishes the Activity rather than being handed off.
            if (isSchemeCallback(url)) {
                finishWithResult(url);
            } else if (isKnownScheme(url)) {
                handleSpecialUrl(view.getContext(), url);
            } else {
                gotCallback = false;
            }

            return gotCallback;
        }

        protected boolean isSchemeCallback(String url) {
            return !StringUtil.isEmpty(url) && !StringUtil.isEmpty(mSchemeCallBack)
                    && url.startsWith(mSchemeCallBack);
        }

        /**
         * The whole URL becomes the result Intent's data with RESULT_OK, for whoever started the
         * Activity for a result to read.
         */
        protected void finishWithResult(String url) {
            Intent i = new Intent();
            Uri uri = Uri.parse(url);
            i.setData(uri);
            ((Activity) mContext).setResult(Activity.RESULT_OK, i);
            ((Activity) mContext).finish();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors are only logged; the view keeps whatever it shows and no timer starts from
            // here.
            APLogger.error(TAG, failingUrl + "   " + errorCode);

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            APLogger.debug(TAG, "onPageFinished   " + url);
            // Hides a view with id "progressbar" in the hosting Activity's layout if it has one;
            // layouts without it are left alone.
            if (mContext != null && ((Activity) mContext).findViewById(OSUtil.getResourceId("progressbar")) != null) {
                ((Activity) mContext).findViewById(OSUtil.getResourceId("progressbar"))
                        .setVisibility(View.GONE);

            }

            // Analytics and the exposure timer fire on every finished page, not only the first.
            AnalyticsUtils.sendOpenWebViewAnalytics(url);
            setTimerIfNeeded();

        }

    }

    /**
     * The page's pause hook is queued before WebView.onPause is called.
     */
    public void pauseWebView() {
        callJavascriptMethod(JS_METHOD_WEBVIEW_PAUSED);
        onPause();
    }

    /**
     * The page's resume hook is queued, then WebView.onResume is called.
     */
    public void resumeWebView() {
        callJavascriptMethod(JS_METHOD_WEBVIEW_RESUMED);
        onResume();
    }

    /**
     * Wake locks are released before destroy; the view must not be used afterwards.
     */
    public void destroyWebView() {
        releaseWakeLocks();
        destroy();
    }

    /**
     * Returns a new empty map on every call.
     */
    private Map<String, String> getAnalyticsParams() {
        return new HashMap<String, String>(0);
    }

    /**
     * The method name is inserted verbatim and called with no arguments, so it must be a plain
     * global function name.
     */
    private void callJavascriptMethod(String methodName) {
        loadUrl("javascript:" + methodName + "()");
    }
}
