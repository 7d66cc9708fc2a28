/*
 * Default implementation of UrlSchemePolicyI, turning parsed URL-scheme requests into app actions.
 * These actions are starting the player for a VOD item or an account channel, opening feeds, web
 * pages, a confirmation dialog and the store front, posting a broker notification, and registering
 * push tags. Feed launching goes through reflection to a class looked up by name at runtime, and
 * failures there are printed rather than thrown. The category and special-scheme hooks return
 * false, so this policy handles none of those requests.
 */
package com.calletro.util.UrlScheme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calletro.activities.OrientedWebView;
import com.calletro.identityservice.tags.DeviceTagRequest;
import com.calletro.model.APChannel;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.player.VideoAdsUtil;
import com.calletro.stars.commons.model.APFeedInfo;
import com.calletro.storefront.StoreFrontUtil;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.widgets.ConfirmationDialogFragment;

import java.lang.reflect.Method;
import java.util.HashMap;

public class DefaultUrlSchemePolicy implements UrlSchemePolicyI {
    private static final String TAG = "DefaultUrlSchemePolicy";

    /**
     * Returns true once a player launch has started. VOD items are built from the scheme's ids,
     * and channels are used only when the current account reports the id as valid. Any other item
     * type, or any exception, gives false.
     */
    @Override
    public boolean launchPlayer(Context context, UrlSchemeUtil.UrlScheme urlScheme, boolean forResult) {
        if (UrlSchemeUtil.UrlScheme.ItemType.Vod.equals(urlScheme.itemType)) {
            try {
                APVodItem vodItem = new APVodItem(urlScheme.itemId, null, null, urlScheme.itemExternalID);
                // Snippet mode takes precedence over forResult and always starts for a result,
                // using the scheme's start and end positions. It casts the context to Activity, so
                // a non-Activity context throws, lands in the catch and returns false.
                if (urlScheme.isSnippestMode) {
                    VideoAdsUtil.startPlayerSegment((Activity)context, vodItem, UrlSchemeUtil.PLAYER_REQUEST_CODE, urlScheme.startPosition, urlScheme.endPosition);
                    return true;
                }
                // With forResult, the player starts under PLAYER_REQUEST_CODE, so the caller can
                // receive its result.
                if (forResult) {
                    VideoAdsUtil.launchPlayerActivity(context, vodItem, UrlSchemeUtil.PLAYER_REQUEST_CODE);
                } else {
                    VideoAdsUtil.launchPlayerActivity(context, vodItem);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (UrlSchemeUtil.UrlScheme.ItemType.Channel.equals(urlScheme.itemType) && AppData.getAPAccount().isChannelValidInAccount(urlScheme.itemId)) {
            try {
                APChannel channel = AppData.getAPAccount().getChannel(urlScheme.itemId);
                if (forResult) {
                    VideoAdsUtil.launchPlayerActivity(context, channel, UrlSchemeUtil.PLAYER_REQUEST_CODE);
                } else {
                    VideoAdsUtil.launchPlayerActivity(context, channel);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean launchCategory(Context context, UrlSchemeUtil.UrlScheme urlScheme) {
        return false;
    }

    /**
     * Reflection lets this class call the feed launcher without a compile-time reference, and
     * invoke(null, ...) targets a static method. Any Throwable, including a missing class or
     * method, is printed and swallowed.
     */
    @Override
    public void launchFeed(Context context, String feedID, boolean isAmsId) {

        try {
            Class c = Class.forName("com.calletro.feed.util.CombinedFeedUrlSchemeUtil");
            Method method = c.getMethod("launchFeed", Context.class, String.class, boolean.class);
            method.invoke(null,context,feedID,isAmsId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both special-scheme hooks return false, so this policy treats no URL as special.
     */
    @Override
    public boolean isSpecialUrlScheme(String url) {
        return false;
    }

    @Override
    public boolean handleSpecialScheme(Context context, String url) {
        return false;
    }

    /**
     * Takes the same reflective route as the id-based overload, but resolves the overload that
     * takes an APFeedInfo.
     */
    @Override
    public void launchFeed(Context context, APFeedInfo feedInfo) {
        try {

            Class c = Class.forName("com.calletro.feed.util.CombinedFeedUrlSchemeUtil");

            Method method = c.getMethod("launchFeed", Context.class, APFeedInfo.class);

            method.invoke(null,context,feedInfo);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The request runs asynchronously through execute2(); its outcome is only logged, and the
     * caller gets nothing back.
     */
    @Override
    public void registerToPushTag(String registrationId, boolean toRegister) {
        (new DeviceTagRequest(registrationId, toRegister, new AsyncTaskListener() {


            @Override
            public void onTaskStart() {

            }

            @Override
            public void onTaskComplete(Object result) {
                logRegistrationSucceeded((Boolean) result);
            }

            public void logRegistrationSucceeded(Boolean success) {
                Log.d("registerToPushTag", "registerToPushTag succeed");
            }

            @Override
            public void handleException(Exception e) {
                Log.d("registerToPushTag", "registerToPushTag failed");
            }
        })).execute2();
    }

    /**
     * The broker notification carries the context and the scheme's data map under
     * "questionContext" and "questionData", which are the keys its subscribers must read.
     */
    @Override
    public void launchUltimateQuestion(Context context, UrlSchemeUtil.UrlScheme urlScheme) {
        HashMap<String, String> data = urlScheme.data;
        HashMap<String, Object> map = new HashMap<>();
        map.put("questionContext", context);
        map.put("questionData", data);
        APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.SHOW_UlTIMATE_QUESTION, map);
    }

    @Override
    public void launchWebViewActivity(Context context, String url, boolean openBuiltInBrowserForUrls, boolean shouldHidePlayerBar, String titleIfIsSalesforce) {
        Log.d(TAG, "urlToOpenInWebActivity");
        // True opens the device browser for a result under CATEGORY_REQUEST_CODE. False opens the
        // in-app OrientedWebView, allowing both orientations and passing on the hide-player-bar
        // flag.
        if (openBuiltInBrowserForUrls) {
            OSUtil.launchBrowserForResult(context, url, UrlSchemeUtil.CATEGORY_REQUEST_CODE);
        } else {
            OrientedWebView.OrientedWebViewOptions orientedWebViewOptions = new OrientedWebView.OrientedWebViewOptions(
                    OrientedWebView.Orientation.BOTH, false, -1, shouldHidePlayerBar, "");
            OrientedWebView.launchOrientedWebView(context, url, orientedWebViewOptions);
        }
    }

    @Override
    public void launchAlertDialogFragment(Context context, String message, String actionButtonText) {
        ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
        // The message and the button text reach the fragment as its arguments under these two
        // keys.
        Bundle arguments = new Bundle();
        arguments.putString("dialog_message_key", message);
        arguments.putString("dialog_confirmation_key", actionButtonText);
        dialogFragment.setArguments(arguments);
        // show() needs an Activity's fragment manager, so a non-Activity context throws a
        // ClassCastException, which is printed, and no dialog appears.
        try {
            dialogFragment.show(((Activity) context).getFragmentManager(), "confirmation_dialog");
        } catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public void launchStoreFrontActivity(Context context) {
        Log.d(TAG, "launchStoreFrontActivity");
        StoreFrontUtil.openStoreFrontForSubscription(context);
    }
}
