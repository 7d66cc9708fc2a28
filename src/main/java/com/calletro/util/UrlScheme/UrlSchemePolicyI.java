/*
 * Contract for the actions a URL scheme can trigger: playing content, opening categories, feeds,
 * web pages, dialogs and the store front, registering push tags, and handling app-specific special
 * URLs.
 */
package com.calletro.util.UrlScheme;

import android.content.Context;

import com.calletro.stars.commons.model.APFeedInfo;
import com.calletro.util.UrlSchemeUtil;

public interface UrlSchemePolicyI {

    /**
     * The return value reports whether the request was handled; DefaultUrlSchemePolicy returns
     * false when it launched nothing.
     */
    boolean launchPlayer(Context context, UrlSchemeUtil.UrlScheme urlScheme, boolean forResult);

    boolean launchCategory(Context context, UrlSchemeUtil.UrlScheme urlScheme);

    /**
     * Deprecated in favour of the APFeedInfo overload below.
     */
    @Deprecated
    void launchFeed(Context context, String feedID, boolean isAmsId);

    void launchFeed(Context context, APFeedInfo feedInfo);

    boolean isSpecialUrlScheme(String url);

    boolean handleSpecialScheme(Context context, String url);

    void registerToPushTag(String registrationId, boolean toRegister);

    void launchUltimateQuestion(Context context, UrlSchemeUtil.UrlScheme urlScheme);

    void launchWebViewActivity(Context context, String url, boolean openBuiltInBrowserForUrls, boolean shouldHidePlayerBar, String titleIfIsSalesforce);

    void launchAlertDialogFragment(Context context, String message, String actionButtonText);

    void launchStoreFrontActivity(Context context);

}
