/*
 * Declares the entry points of the analytics-storage graph. Each overload takes an object that
 * already exists and fills its injectable members, so callers construct the object first and then
 * pass it in. The compiler picks the overload from the argument's static type, so passing a
 * subclass selects the overload of its nearest declared supertype.
 */
package com.calletro.di.component;

import com.calletro.activities.base.AppIntroActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.analytics.BaseAnalyticsAgent;
import com.calletro.bridge.BridgeCommands;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.loader.json.APBillingLoader;
import com.calletro.util.facebooksdk.loader.APCommentsRequest;
import com.calletro.util.facebooksdk.loader.APFeedRequest;
import com.calletro.util.facebooksdk.loader.APFriendsLoader;
import com.calletro.util.facebooksdk.loader.APLikeRequest;
import com.calletro.util.facebooksdk.loader.APPostCommentRequest;
import com.calletro.util.facebooksdk.loader.APPostToFeedRequest;
import com.calletro.util.facebooksdk.loader.APUserProfileRequest;
import com.calletro.util.facebooksdk.loader.FacebookPhotoLoader;
import com.calletro.util.javascript.JSInterface;

public interface AnalyticsStorageComponent {

    void inject(BridgeCommands bridgeCommands);

    void inject(JSInterface jsInterface);

    void inject(APAccountLoader loader);

    void inject(APCommentsRequest request);

    void inject(APFeedRequest request);

    void inject(APFriendsLoader loader);

    void inject(APLikeRequest request);

    void inject(APPostCommentRequest request);

    void inject(APPostToFeedRequest request);

    void inject(APUserProfileRequest request);

    void inject(AnalyticsAgentUtil util);

    void inject(FacebookPhotoLoader loader);

    /**
     * An instance of a subclass passed here is injected as a BaseAnalyticsAgent, so only the
     * members that injector knows for that declared type get filled.
     */
    void inject(BaseAnalyticsAgent agent);

    void inject(APBillingLoader loader);

    void inject(AppIntroActivity activity);
}
