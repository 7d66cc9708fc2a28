/*
 * Opens a URL in a web view whose screen orientation, zoom, background, top bar and title come
 * from OrientedWebViewOptions, sent to the activity as a Serializable extra. The static launchers
 * first test the URL with isKnownScheme and hand mail, phone, store and app-scheme links to
 * handleSpecialUrl instead of opening the screen. Links followed inside the screen go through the
 * same test via handleNavigation. An intent with only plain extras is also accepted and turned
 * into options in onCreate, and subclasses reuse createIntent to launch themselves with the same
 * extras.
 */
package com.calletro.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.model.APCategory;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;

import java.io.Serializable;

/**
 * Full-screen web view locked to an orientation. Links with an app URL scheme or a special scheme
 * (mail, phone, store...) leave the web view; a link starting with the options' callback scheme
 * ends the screen with RESULT_OK and that link as the result data (used by sign-in flows).
 */
public class OrientedWebView extends APBaseActivity {

    private static final String TAG = "OrientedWebView";
    private static final String URL_KEY = "url";
    private static final String PORTRAIT_KEY = "orientation";
    private static final String OPTIONS_KEY = "oriented_web_view_options";
    /**
     * Matched as lowercase prefixes in isKnownScheme; mailto: is also sent with ACTION_SENDTO by
     * handleSpecialUrl.
     */
    private static final String[] SPECIAL_SCHEMES = {"mailto:", "tel:", "sms:", "smsto:", "market:", "geo:", "intent:"};

    public enum Orientation {
        PORTRAIT, LANDSCAPE, BOTH;

        /** The orientation with this name, ignoring case; BOTH for a missing or unknown name. */
        public static Orientation getTypeByName(String name) {
            for (Orientation orientation : values()) {
                if (orientation.name().equalsIgnoreCase(name)) return orientation;
            }
            return BOTH;
        }
    }

    /**
     * Immutable after construction and Serializable so it can travel in the intent; the activity
     * reads its private fields directly.
     */
    public static class OrientedWebViewOptions implements Serializable {
        private final Orientation orientation;
        private final boolean zoomEnabled;
        private final int backgroundColor;
        private final boolean showContext;
        private final String title;
        /**
         * Prefix that ends the screen with a result; null or empty skips that check in
         * handleNavigation.
         */
        private final String schemeCallback;

        /** With a callback scheme: the screen closes with a result when a link starts with it. */
        public OrientedWebViewOptions(Orientation orientation, boolean zoomEnabled, int backgroundColor, String schemeCallback) {
            // Keeps the top bar but sets no title.
            this(orientation, zoomEnabled, backgroundColor, true, null, schemeCallback);
        }

        /** showContext: keep the top bar (with the title) above the page. */
        public OrientedWebViewOptions(Orientation orientation, boolean zoomEnabled, int backgroundColor, boolean showContext, String title) {
            this(orientation, zoomEnabled, backgroundColor, showContext, title, null);
        }

        private OrientedWebViewOptions(Orientation orientation, boolean zoomEnabled, int backgroundColor,
                                       boolean showContext, String title, String schemeCallback) {
            // A null orientation is stored as BOTH, so onCreate never sees null here.
            this.orientation = orientation == null ? Orientation.BOTH : orientation;
            this.zoomEnabled = zoomEnabled;
            this.backgroundColor = backgroundColor;
            this.showContext = showContext;
            this.title = title;
            this.schemeCallback = schemeCallback;
        }

        public boolean isShowContext() {
            return showContext;
        }
    }

    // region launching

    public static void launchOrientedWebView(Context context, APCategory category) {
        // Categories without a link open nothing; the category's name becomes the title.
        if (category == null || category.getLink() == null) return;
        launchOrientedWebView(context, category.getLink().getUrl(),
                new OrientedWebViewOptions(category.getLinkOrientation(), false, -1, true, category.getName()));
    }

    public static void launchOrientedWebView(Context context, String url, OrientedWebViewOptions options) {
        // Request code -1 means the screen is started without waiting for a result.
        launchOrientedWebViewForResult(context, url, options, -1);
    }

    /** A request code of -1, or a context that is not an Activity, starts it without a result. */
    public static void launchOrientedWebViewForResult(Context context, String url, OrientedWebViewOptions options, int requestCode) {
        if (isKnownScheme(url)) {
            handleSpecialUrl(context, url);
            return;
        }
        Intent intent = createIntent(context, OrientedWebView.class, url, options);
        // Both conditions are needed: only an Activity can start for a result, and a negative code
        // means no result was asked for.
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Protected and typed over the screen class, so subclasses such as TakeoverEventActivity
     * launch with the same keys this class reads.
     */
    protected static Intent createIntent(Context context, Class<? extends OrientedWebView> screen, String url,
                                         OrientedWebViewOptions options) {
        return new Intent(context, screen).putExtra(URL_KEY, url).putExtra(OPTIONS_KEY, options);
    }

    // endregion

    // region special URLs

    /** App URL schemes and special (non-web) schemes, which a web view can't show. */
    public static boolean isKnownScheme(String url) {
        // http and https links, and empty ones, are never special, so they always open in the web
        // view.
        if (StringUtil.isEmpty(url) || UrlSchemeUtil.isHttpScheme(url)) return false;
        // Lowercasing makes the prefix test ignore case, so "TEL:123" matches "tel:".
        String lower = url.toLowerCase();
        for (String scheme : SPECIAL_SCHEMES) {
            if (lower.startsWith(scheme)) return true;
        }
        // Anything else counts only if UrlSchemeUtil sees an app URL scheme in it.
        return UrlSchemeUtil.isUrlScheme(url);
    }

    /** App URL schemes go to the app's scheme handling, other special schemes to the system. */
    public static void handleSpecialUrl(Context context, String url) {
        // App schemes are tested first, so they never reach the system intent below.
        if (UrlSchemeUtil.isUrlScheme(url)) {
            handleInternalUrlScheme(context, url);
            return;
        }
        // mailto: opens a compose screen through ACTION_SENDTO; all other schemes use ACTION_VIEW
        // with the URL as data.
        Intent intent = new Intent(url.toLowerCase().startsWith("mailto:") ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app handles " + url);
        }
    }

    public static boolean handleInternalUrlScheme(Context context, String url) {
        return UrlSchemeUtil.handleInternalUrlScheme(context, url);
    }

    // endregion

    private WebView webView;
    private OrientedWebViewOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        options = (OrientedWebViewOptions) intent.getSerializableExtra(OPTIONS_KEY);
        if (options == null) {
            // Started with the plain extras ("url" and a boolean "orientation" meaning portrait).
            Orientation orientation = intent.hasExtra(PORTRAIT_KEY)
                    ? (intent.getBooleanExtra(PORTRAIT_KEY, false) ? Orientation.PORTRAIT : Orientation.LANDSCAPE) : Orientation.BOTH;
            options = new OrientedWebViewOptions(orientation, false, -1, true, null);
        }
        // PORTRAIT and LANDSCAPE lock the screen to that orientation, allowing either side by
        // sensor; BOTH leaves it unspecified.
        setRequestedOrientation(options.orientation == Orientation.PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : options.orientation == Orientation.LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The theme may have no action bar, in which case showContext has no effect.
        if (getSupportActionBar() != null) {
            if (options.showContext) getSupportActionBar().show(); else getSupportActionBar().hide();
        }
        if (StringUtil.isNotEmpty(options.title)) setTitle(options.title);

        // The layout is built in code: the web view fills the frame, with a spinner centred on
        // top.
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        webView.setBackgroundColor(options.backgroundColor);
        final ProgressBar progress = new ProgressBar(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(root);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(options.zoomEnabled);
        // Zoom follows the option, but the on-screen zoom buttons are always hidden.
        settings.setBuiltInZoomControls(options.zoomEnabled);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleNavigation(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner hides after the first finished page and is not shown again for later
                // pages.
                progress.setVisibility(View.GONE);
            }
        });
        String url = intent.getStringExtra(URL_KEY);
        // Without a URL there is nothing to show, so the screen closes at once.
        if (StringUtil.isEmpty(url)) {
            finish();
        } else {
            webView.loadUrl(url);
        }
    }

    /** True when the link left the web view (callback, app scheme or special scheme). */
    private boolean handleNavigation(String url) {
        if (StringUtil.isNotEmpty(options.schemeCallback) && url.startsWith(options.schemeCallback)) {
            setResult(RESULT_OK, new Intent().setData(Uri.parse(url)));
            finish();
            return true;
        }
        if (isKnownScheme(url)) {
            handleSpecialUrl(this, url);
            return true;
        }
        // False lets the web view load the link itself.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when there is no history
        // left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity's own teardown.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
