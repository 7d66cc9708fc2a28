/*
 * Shows a title bar over a WebView that loads the Twitter authorization URL and checks each
 * navigation against a callback URL. When a navigation starts with that callback,
 * StringUtil.parseUrl turns it into a Bundle, DialogListener.onComplete receives it, and the
 * dialog closes; a page load error goes to onError instead. A separate progress dialog is shown
 * while each page loads and dismissed when it finishes, and a non-empty page title replaces the
 * title text.
 */
package com.calletro.util.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletro.util.StringUtil;
import com.calletro.util.exception.APException;

public class TwitterAuthDialog extends Dialog {

    /**
     * Landscape trims 20 dp of width and portrait 40 dp, both 60 dp of height; onCreate converts
     * these to pixels by density.
     */
    static final float[] DIMENSIONS_DIFF_LANDSCAPE = new float[]{20, 60};
    static final float[] DIMENSIONS_DIFF_PORTRAIT = new float[]{40, 60};
    static final int TWITTER_BLUE = 0xFF009AC9;
    static final int PADDING = 2;
    static final String DISPLAY_STRING = "touch";
    static final int MARGIN = 4;

    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    public static final String EXTRA_CALLBACK_URL = "CALLBACK_URL";
    public static final String EXTRA_URL = "URL";

    private static final String LOG_TAG = TwitterAuthDialog.class.getName();

    private String mUrl;
    private LinearLayout mContent;
    private TextView mTitle;
    private DialogListener mListener;
    private ProgressDialog mSpinner;
    private WebView mWebView;
    private String mCallbackUrl;

    public TwitterAuthDialog(Context context, String url, String callbackUrl, DialogListener listener) {
        super(context);
        mUrl = url;
        mListener = listener;
        mCallbackUrl = callbackUrl;
        Log.d(LOG_TAG, "Callback url: " + mCallbackUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner must exist before setUpWebView, because the load started there reaches
        // onPageStarted, which calls mSpinner.show.
        mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
        // mContent must exist before setUpTitle and setUpWebView, which add their views to it in
        // that order, title above page.
        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);
        setUpTitle();
        setUpWebView();

        WindowManager windowManager = getWindow().getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Resources resources = getContext().getResources();
        float scale = resources.getDisplayMetrics().density;
        Configuration config = resources.getConfiguration();
        int orientation = config.orientation;
        float[] diff = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? DIMENSIONS_DIFF_LANDSCAPE : DIMENSIONS_DIFF_PORTRAIT;

        // Example: landscape at density 1.5 subtracts (int)(20*1.5+0.5) = 30 px of width and
        // (int)(60*1.5+0.5) = 90 px of height.
        addContentView(mContent, new LinearLayout.LayoutParams(defaultDisplay.getWidth() - (int) (diff[0] * scale + 0.5f), defaultDisplay.getHeight()
                - (int) (diff[1] * scale + 0.5f)));
    }

    private void setUpTitle() {
        // Runs from onCreate before addContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTitle = new TextView(getContext());
        mTitle.setText("Twitter");
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setBackgroundColor(TWITTER_BLUE);
        // Left padding is 6 px (MARGIN plus PADDING) and the other sides 4; setPadding takes raw
        // pixels, not dp.
        mTitle.setPadding(MARGIN + PADDING, MARGIN, MARGIN, MARGIN);
        mTitle.setCompoundDrawablePadding(MARGIN + PADDING);
        mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mContent.addView(mTitle);
    }

    private void setUpWebView() {
        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new TwitterWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Loading starts before the WebView is attached to the layout; its callbacks go to
        // TwitterWebViewClient.
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(FILL);
        mContent.addView(mWebView);
    }

    private class TwitterWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(LOG_TAG, "TwitterWebViewClient - Url a procesar: " + url);
            if (url != null && url.startsWith(mCallbackUrl)) {
                Log.d(LOG_TAG, "TwitterWebViewClient - Callback twitter url : " + url);
                String schemFinal = mCallbackUrl.substring(0, mCallbackUrl.indexOf(":"));
                Bundle values = StringUtil.parseUrl(url, schemFinal);
                mListener.onComplete(values);
                TwitterAuthDialog.this.dismiss();
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(LOG_TAG, "TwitterWebViewClient - loading URL: " + url);
            mSpinner.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = mWebView.getTitle();
            if (title != null && title.length() > 0) {
                mTitle.setText(title);
            }
            // Any Throwable from closing the spinner is printed and swallowed so it cannot escape
            // the WebView callback.
            try {
                mSpinner.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mSpinner.dismiss();
            // Error code, description and failing URL are joined as "code - description - url"
            // inside the exception given to onError; the dialog then closes.
            mListener.onError(new APException.APTwitterException(new Exception(errorCode + " - " + description + " - " + failingUrl)));
            TwitterAuthDialog.this.dismiss();
        }
    }

    /**
     * This class itself calls only onComplete and onError; onCancel is left for other code to
     * call.
     */
    public interface DialogListener {
        public void onComplete(Bundle values);

        public void onError(APException.APTwitterException e);

        public void onCancel();
    }
}
