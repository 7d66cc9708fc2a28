/*
 * Fetches the plugin configuration JSON for the running app from a fixed HTTPS host. The path
 * combines the crossDomainAccountsId property, the package name, the app store name and the
 * installed versionName. The raw response string goes to the listener unparsed, and errors are
 * logged and passed on.
 */
package com.calletro.loader.json;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calletro.loader.APJsonLoader;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

/**
 * Loader that gets the plugin_configurations JSON.
 */
public class APPluginsLoader  extends APJsonLoader
{
    /**
     * Receives either the response or the error. It is set once in the constructor.
     */
    AsyncTaskListener listener;
    private Context context;

    public APPluginsLoader(Context context, AsyncTaskListener listener)
    {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected String getQueryUrl()
    {
        String result = null;
        try {
            Uri.Builder builder = new Uri.Builder();
            String packageName = context.getApplicationContext().getPackageName();
            // versionName comes from the installed package. If the lookup throws
            // NameNotFoundException, the method logs it and returns null instead of a URL.
            String version = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
            builder.scheme("https").authority("assets-secure.example");
            builder.appendPath("zapp")
                .appendPath("accounts")
                .appendPath(AppData.getProperty("crossDomainAccountsId"))
                .appendPath("apps")
                .appendPath(packageName)
                .appendPath(AppData.getApplicationStore().getZappStore().toString())
                .appendPath(version)
                .appendPath("plugin_configurations")
                .appendPath("plugin_configurations.json");
            result = builder.build().toString();

            APLogger.debug(TAG, "Url " + result);
        } catch (PackageManager.NameNotFoundException e) {
            APLogger.error(TAG,"can't get build url to get plugin_configurations", e);
        }
        return result;
    }

    @Override
    protected void handleResponse(String response)
    {
        APLogger.debug(TAG, "response=" + response);
        // The listener receives the raw JSON text, not a model object.
        listener.onTaskComplete(response);
    }

    @Override
    protected void handleError(Exception error) {
        APLogger.error(TAG,"fail to get plugin_configurations", error);
        // The exception is forwarded as is, after logging.
        listener.handleException(error);
    }
}
