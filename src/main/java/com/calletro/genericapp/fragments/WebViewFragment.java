/*
 * Shows either a web page or an inline HTML string in an APWebView, using arguments set by the
 * static factories. A URL gets an isTablet query parameter appended before loading. HTML is loaded
 * with pinch zoom enabled. A WebViewClient sends known schemes to OrientedWebView and hides the
 * progress bar when a page finishes. A chrome client handles page file inputs by launching a
 * content picker, then onActivityResult delivers the chosen URIs to the pending callback. When a
 * category is passed, a store front handler is also opened and gets the first look at activity
 * results. Back presses walk the web view's history.
 */
package com.calletro.genericapp.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calletro.activities.OrientedWebView;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.analytics.AnalyticsUtils;
import com.calletro.genericapp.R;
import com.calletro.interfaces.ShareableI;
import com.calletro.model.APCategory;
import com.calletro.storefront.StoreFrontUtil;
import com.calletro.storefront.calledviewhandlers.StoreFrontDefaultHandler;
import com.calletro.util.OSUtil;
import com.calletro.util.PermissionsUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.javascript.APCustomViewWebChromeClient;
import com.calletro.util.ui.APUIUtils;
import com.calletro.util.ui.APWebView;
import com.calletro.zapp_automation.AutomationManager;
import com.calletro.zapproot.internal.liseners.BackNavigationFragmentI;

@SuppressLint("ResourceAsColor")
public class WebViewFragment extends Fragment implements ShareableI, BackNavigationFragmentI {
    /**
     * Argument bundle keys shared by the factories and onCreateView.
     */
    private static final String URL = "URL";
    private static final String HTML = "HTML";
    private static final String CATEGORY_NAME = "CATEGORY_NAME";
    private static final String CATEGORY_MODEL = "category_model";
    private static final String ZOOM_ENABLED = "ZOOM_ENABLED";
    /**
     * Matched in onActivityResult to pick out file-picker results.
     */
    private static final int FILE_UPLOAD_REQUEST_CODE = 1011;
    private APWebView mWebView;
    private StoreFrontDefaultHandler storeFrontHandler;
    private String categoryName;
    private String screenName;
    /**
     * The page's pending upload callback: stored by showFileChooser, then answered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri[]> uploadFilePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.external_link_fragment_layout, container, false);
        AutomationManager.getInstance().setAccessibilityIdentifier(view, "web_view_screen");
        mWebView = (APWebView) view.findViewById(R.id.webview);

        final String url = getArguments().getString(URL);
        final String html = getArguments().getString(HTML);
        categoryName = getArguments().getString(CATEGORY_NAME);
        boolean zoomEnabled = getArguments().getBoolean(ZOOM_ENABLED);

        mWebView.setBackgroundColor(getResources().getColor(R.color.app_background_color));
        view.setBackgroundColor(getResources().getColor(R.color.app_background_color));

        // A URL takes precedence over HTML. For example, "page" becomes "page?isTablet=false" and
        // "page?a=1" becomes "page?a=1&isTablet=true". The final URL is also kept as the analytics
        // screen name.
        if (isAdded() && !StringUtil.isEmpty(url)) {
            String modifiedUrl = url;
            modifiedUrl += url.contains("?") ? "&" : "?";
            modifiedUrl += "isTablet=";
            modifiedUrl += APUIUtils.shouldUseTabletBehavior() ? "true" : "false";

            mWebView.loadUrl(getActivity(), modifiedUrl, zoomEnabled);
            screenName = modifiedUrl;
        } else if (!StringUtil.isEmpty(html)) {
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            // Built-in zoom gives pinch zoom; hiding the display controls removes the on-screen
            // zoom buttons.
            if (Build.VERSION.SDK_INT > 11) {
                mWebView.getSettings().setDisplayZoomControls(false);
            }
            mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            // For inline HTML, the whole HTML string serves as the analytics screen name.
            screenName = html;
        }
        final APCategory categoryModel = (APCategory) getArguments().getSerializable(CATEGORY_MODEL);
        if (categoryModel != null) {
            storeFrontHandler = new StoreFrontDefaultHandler(getActivity());
            StoreFrontUtil.openStoreFrontWithModel(storeFrontHandler, categoryModel);
        }
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        // Focus is requested so the page can take keyboard input.
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading a known scheme, after handing it
                // to OrientedWebView. Returning false loads any other URL in place.
                if (OrientedWebView.isKnownScheme(url)){
                    OrientedWebView.handleSpecialUrl(view.getContext(),url);
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress bar is a sibling looked up by resource name in the web view's
                // parent, and is hidden only if found.
                View progressbar =
                        ((ViewGroup) mWebView.getParent()).findViewById(
                                OSUtil.getResourceId("progressbar"));
                if (progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                }
                AnalyticsUtils.sendOpenWebViewAnalytics(url);
            }
        });

        final ViewGroup content = (ViewGroup) getActivity().findViewById(android.R.id.content);
        mWebView.setWebChromeClient(new APCustomViewWebChromeClient(getActivity(), content) {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // From API 23, storage read permission is requested first. If it is denied, the
                // callback is answered with null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionsUtil.requestPermission(WebViewFragment.this.getActivity(),
                            new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE },
                            "file_chooser_permission",
                            result -> {
                                if (result.get(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    showFileChooser(fileChooserParams, filePathCallback);
                                } else {
                                    filePathCallback.onReceiveValue(null);
                                }
                            });
                } else {
                    showFileChooser(fileChooserParams, filePathCallback);
                }
                // Returning true tells the WebView that filePathCallback will be answered later,
                // by the permission result or by onActivityResult.
                return true;
            }
        });

        return view;
    }

    private void showFileChooser(WebChromeClient.FileChooserParams fileChooserParams, ValueCallback<Uri[]> filePathCallback) {
        // createIntent needs API 21, so on older releases no picker opens. Any exception while
        // launching the picker is only logged.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                this.uploadFilePath = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                // GET_CONTENT with the openable category limits the picker to items that can be
                // opened as streams. Multiple mode also allows several selections.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                startActivityForResult(intent, FILE_UPLOAD_REQUEST_CODE);
            } catch (Exception e) {
                Log.e("showFileChooser", "Open file chooser failed");
            }
        }
    }

    public static WebViewFragment newInstance(String url, boolean zoomEnabled) {
        return newInstance(url, zoomEnabled, null);
    }

    /**
     * Takes the URL and zoom flag from the category's link, and passes the category on so a store
     * front opens too.
     */
    public static Fragment newInstance(APCategory category) {
        return newInstance(category.getLink().getUrl(), category.getLink().isZoomEnabled(), category);
    }

    public static WebViewFragment newInstance(String url, boolean zoomEnabled, APCategory category) {
        final WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putBoolean(ZOOM_ENABLED, zoomEnabled);
        if (category != null) {
            args.putSerializable(CATEGORY_MODEL, category);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.resumeWebView();
        }
        // Reported on every resume, with the category name and the URL or HTML kept as the screen
        // name.
        AnalyticsAgentUtil.setScreenView(getActivity(), "WebView", categoryName, screenName);
    }

   @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.pauseWebView();
        }
    }

    /**
     * Only HTML is set, so onCreateView takes the HTML branch with zoom enabled.
     */
    public static WebViewFragment newHTMLInstance(String htmlContent) {
        final WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(HTML, htmlContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store front handler sees results first, and the superclass only gets results it does
        // not handle. The upload check below runs regardless.
        if (storeFrontHandler != null) {
            if (!storeFrontHandler.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == FILE_UPLOAD_REQUEST_CODE){
            if (uploadFilePath != null) {
                Uri[] results = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // Several picked files arrive as clip data, for example two files give a
                    // two-element array. A single file arrives as getData. Cancelling or returning
                    // no data sends null.
                    if (data.getClipData() != null) {
                        int count = data.getClipData().getItemCount();
                        results  = new Uri[count];
                        for (int i = 0; i < count; ++i) {
                            results[i] = data.getClipData().getItemAt(i).getUri();
                        }
                    } else {
                        results = new Uri[]{data.getData()};
                    }
                }

                uploadFilePath.onReceiveValue(results);
                // Cleared so each callback is answered once.
                uploadFilePath = null;
            }
        }
    }

    @Override
    public boolean handlebBack() {
        boolean result = false;
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
        }
        return result;
    }

    @Override
    public String getLink() {
        // Returns the web view's current URL as the shareable link.
        return mWebView.getUrl();
    }
}
