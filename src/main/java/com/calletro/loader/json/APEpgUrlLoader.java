/*
 * Computes EPG request URLs but never loads anything. Each static getter builds a throwaway
 * instance, whose private constructor assembles and prepares the URL, and returns that URL. The
 * bean and result hooks are inert because no load is started from here.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;

public class APEpgUrlLoader extends APLoader
{

    private static final String EPG = "epg";

    /**
     * Item form is v12/accounts/{accountId}/broadcasters/{broadcasterId}/vod_items/{itemId}/epg,
     * passed through the unsigned preparation with no params. The listener is null because the
     * instance is only kept for its URL.
     */
    private APEpgUrlLoader(String itemId, String accountId, String broadcasterId)
    {
        super(null);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(APLoaderRequestsHelper.getUriScheme())
                .authority(APLoaderRequestsHelper.getUriAuthority())
                .appendPath("v12")
                .appendPath("accounts")
                .appendPath(accountId)
                .appendPath("broadcasters")
                .appendPath(broadcasterId)
                .appendPath("vod_items")
                .appendPath(itemId)
                .appendPath(EPG);

        queryUrl = builder.build().toString();
        APLogger.debug(TAG, "Url " + queryUrl);

        queryUrl = super.prepareQueryURL(queryUrl, null);
    }

    /**
     * Channel form is v12/accounts/{accountId}/channels/{channelId}/programs/epg, prepared the
     * same unsigned way. Unlike the item form, it does not log the raw URL first.
     */
    private APEpgUrlLoader(String channelId, String accountId)
    {
        super(null);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(APLoaderRequestsHelper.getUriScheme())
                .authority(APLoaderRequestsHelper.getUriAuthority())
                .appendPath("v12")
                .appendPath("accounts")
                .appendPath(accountId)
                .appendPath("channels")
                .appendPath(channelId)
                .appendPath("programs")
                .appendPath(EPG);

        queryUrl = builder.build().toString();

        queryUrl = super.prepareQueryURL(queryUrl, null);

    }

    @Override
    public APModel getBean()
    {
        return null;
    }

    @Override
    protected void handleLoadResult(APLoader result)
    {

    }

    /**
     * Each call builds a new instance, so the returned URL reflects the scheme and authority the
     * helper reports at that moment.
     */
    public static String getUrl(String itemId, String accountId, String broadcasterId)
    {
        APEpgUrlLoader loader = new APEpgUrlLoader(itemId, accountId, broadcasterId);
        return loader.queryUrl;
    }

    public static String getChannelUrl(String channelId, String accountId)
    {
        APEpgUrlLoader loader = new APEpgUrlLoader(channelId, accountId);
        return loader.queryUrl;
    }
}
