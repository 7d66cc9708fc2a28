/*
 * Chrome client that uses the page console as a channel to native code and hides a progress bar
 * once loading passes 25 percent. Messages that UrlSchemeUtil recognises as URL schemes are
 * handled internally, and a handled one finishes the hosting Activity.
 */
package com.calletro.util.javascript;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calletro.util.OSUtil;
import com.calletro.util.UrlSchemeUtil;

public class JavaScriptChromeClient extends WebChromeClient {

    private final Context context;
    static final String TAG = JavaScriptChromeClient.class
            .getSimpleName();
    private boolean isHidden = false;

    public JavaScriptChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, "Console Message: " + consoleMessage.message());

        if (UrlSchemeUtil.isUrlScheme(consoleMessage.message())) {
            // When a scheme is handled, the context must be an Activity, or the cast below throws.
            if (UrlSchemeUtil.handleInternalUrlScheme(context, consoleMessage.message())) {
                ((Activity) context).finish();
            }
        }
        // Returning true reports every console message as handled by this client.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        ViewParent parent = view.getParent();
        if (shouldHideProgressBar(parent, newProgress)) {
            hideProgressBar(parent);
            // isHidden is set even when no bar was found, so the lookup is never repeated for this
            // client.
            isHidden = true;
        }
    }

    private void hideProgressBar(ViewParent parent) {
        // The bar is searched among the descendants of the WebView's parent, using the id that
        // OSUtil.getResourceId returns for "progressbar". A missing view is skipped.
        View progerssBar = ((ViewGroup) parent).findViewById(OSUtil.getResourceId("progressbar"));
        if (progerssBar != null) {
            progerssBar.setVisibility(View.GONE);
        }
    }

    boolean shouldHideProgressBar(ViewParent parent, int newProgress) {
        // For example, progress 20 keeps the bar, and 30 with a ViewGroup parent hides it. Later
        // calls return false once isHidden is set.
        return !isHidden && parent != null && parent instanceof ViewGroup && newProgress > 25;
    }
}
