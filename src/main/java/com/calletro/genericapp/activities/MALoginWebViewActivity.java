/*
 * Opens a login page in a WebView and captures a token from the first URL that contains "token=".
 * onPageStarted and shouldOverrideUrlLoading both check each URL, and mReceivedToken makes sure
 * only the first match is stored and finish runs once. The token is all the text after the first
 * "token=". It is written to shared preferences named by the app_name text, and then the activity
 * closes. A spinner fills the empty frame until a page finishes loading.
 */
package com.calletro.genericapp.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.genericapp.R;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;

public class MALoginWebViewActivity extends APBaseActivity {

    /**
     * Guard shared by both callbacks: one navigation can reach both of them, and without the guard
     * the token would be written and finish called twice.
     */
    private boolean mReceivedToken = false;
    private WebView webview;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APUIUtils.setOrientation(this);
        APUIUtils.hidingStatusBar(this);

        setContentView(R.layout.ma_login_webview_activity);
        String passedUrl  = getIntent().getStringExtra("button_clicked");
        webview = (WebView) findViewById(R.id.webLogin);

        WebSettings webSettings = webview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webview.requestFocus(View.FOCUS_DOWN);
        webview.setWebViewClient(new TokenCaptureWebViewClient());

        webview.loadUrl(passedUrl);

        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.empty);
        frameLayout.removeAllViews();
        // The spinner is added after loadUrl starts and is cleared by onPageFinished.
        ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        frameLayout.addView(pb);
    }

    private class TokenCaptureWebViewClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(url.contains("token=") && !mReceivedToken){
                mReceivedToken = true;

                // The limit of 2 keeps everything after the first "token=", later parameters
                // included; for example cb?token=abc&x=1 gives abc&x=1.
                String[] urlParts = url.split("token=", 2);
                String token = urlParts[1];
                // commit writes the value synchronously, so it is stored before finish runs.
                getSharedPreferences(StringUtil
                        .getTextFromKey("app_name"), MODE_PRIVATE).edit().putString("token",token).commit();
                finish();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.contains("token=") && !mReceivedToken){
                mReceivedToken = true;

                String[] urlParts = url.split("token=", 2);
                String token = urlParts[1];
                getSharedPreferences(StringUtil
                        .getTextFromKey("app_name"), MODE_PRIVATE).
                        edit().putString("token",token).commit();
                finish();
            }

            // The default result is returned even after the token is captured, so the WebView
            // keeps loading while the activity finishes.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clears the spinner whenever a page finishes; clearing an empty frame again has no
            // effect.
            FrameLayout frameLayout = (FrameLayout)findViewById(R.id.empty);
            frameLayout.removeAllViews();
            super.onPageFinished(view, url);
        }
    }
}
