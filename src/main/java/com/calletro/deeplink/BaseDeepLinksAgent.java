/*
 * Starts the app from an incoming link. At startup it reads the data URI of the intro activity's
 * intent, hands it to a subclass's convertUrlToUrlScheme, and acts on the asynchronous result. A
 * converted scheme goes to UrlSchemeUtil.handleInternalUrlScheme, and a failed conversion of a web
 * URL opens a browser. The HookListener is told the hook finished whenever the link leads nowhere
 * in the app, and the application-ready hook finishes at once.
 */
package com.calletro.deeplink;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calletro.activities.base.AppIntroActivity;
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI;
import com.calletro.plugin_manager.hook.HookListener;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;

import java.util.Map;

/**
 * Subclasses supply only the URL-to-scheme conversion; the startup flow and the browser fallback
 * live here.
 */
public abstract class BaseDeepLinksAgent implements ApplicationLoaderHookUpI {

    @Override
    public void executeOnApplicationReady(Context context, final HookListener listener) {
        listener.onHookFinished();
    }

    @Override
    public void executeOnStartup(final Context context, final HookListener listener) {
        // Only an AppIntroActivity context is read for a launch intent; any other context returns
        // without calling the listener.
        if (context instanceof AppIntroActivity) {
            Intent extras = ((AppIntroActivity) context).getIntent();

            Uri uri = extras.getData();
            // A null URI becomes the empty string, so one emptiness check covers both a launch
            // without data and an empty link.
            final String urlFrom = uri == null ? "" : uri.toString();

            if (StringUtil.isEmpty(urlFrom)) {
                listener.onHookFinished();
                return;
            }

            // The outcome arrives through one of the two callbacks below, possibly after this
            // method has returned.
            convertUrlToUrlScheme(context, urlFrom, new UrlConversionListener() {
                @Override
                public void onConversionSuccess(String urlScheme) {
                    if(StringUtil.isNotEmpty(urlScheme)) {
                        // A false result means the scheme was not acted on, so startup continues;
                        // a true result leaves the listener uncalled.
                        if (!UrlSchemeUtil.handleInternalUrlScheme(context, urlScheme)) {
                            listener.onHookFinished();
                        }
                    } else {
                        listener.onHookFinished();
                    }

                }

                @Override
                public void onConversionFailed() {
                    if (StringUtil.isNotEmpty(urlFrom)) {
                        // The first test already accepts both web schemes; such a URL is opened
                        // outside the app and the listener is not called on this path.
                        if (urlFrom.startsWith("http") || urlFrom.startsWith("https")) {
                            openInChromeOrBrowser(context, urlFrom);
                        } else {
                            listener.onHookFinished();
                        }
                    } else {
                        listener.onHookFinished();
                    }

                }
            });
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context. The intent is
     * first pinned to one fixed browser package; if that app is missing, ActivityNotFoundException
     * leads to clearing the package so the system picks any handler.
     */
    private void openInChromeOrBrowser(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.setPackage("com.android.chrome");

        try {
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException ex) {
            // Chrome browser presumably not installed so allow user to choose instead
            browserIntent.setPackage(null);
            context.startActivity(browserIntent);
        }
    }

    /**
     * Called from executeOnStartup only with a non-empty URL; implementations report back through
     * the listener.
     */
    protected abstract void convertUrlToUrlScheme(Context context, String url, UrlConversionListener listener);

    @Override
    public void setPluginConfigurationParams(Map params) {}

    /**
     * Result callback for convertUrlToUrlScheme; an empty scheme passed to onConversionSuccess is
     * treated like a link with nothing to open.
     */
    protected interface UrlConversionListener {
        void onConversionSuccess(String urlScheme);
        void onConversionFailed();
    }
}
