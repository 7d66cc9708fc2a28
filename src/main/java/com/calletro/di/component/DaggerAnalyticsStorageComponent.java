/*
 * Implements the analytics-storage component by building one cached AnalyticsStorage provider and
 * one members injector per supported type, all fed from that provider. Components come only from
 * the nested builder, which supplies an AnalyticsStorageModule, and initialize wires the provider
 * before any injector. Each inject overload forwards to its matching injector, so every object
 * injected through one component instance shares the same AnalyticsStorage. Separate component
 * instances, for example from two calls to create, each hold their own storage.
 */
package com.calletro.di.component;

import com.calletro.activities.base.AppIntroActivity;
import com.calletro.activities.base.AppIntroActivity_MembersInjector;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.analytics.AnalyticsAgentUtil_MembersInjector;
import com.calletro.analytics.BaseAnalyticsAgent;
import com.calletro.analytics.BaseAnalyticsAgent_MembersInjector;
import com.calletro.bridge.BridgeCommands;
import com.calletro.bridge.BridgeCommandsInjector;
import com.calletro.di.network.AnalyticsStorageModule;
import com.calletro.di.network.AnalyticsStorageModuleFactory;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.loader.json.APAccountLoader_MembersInjector;
import com.calletro.loader.json.APBillingLoader;
import com.calletro.loader.json.APBillingLoader_MembersInjector;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.facebooksdk.loader.APCommentsRequest;
import com.calletro.util.facebooksdk.loader.APCommentsRequest_MembersInjector;
import com.calletro.util.facebooksdk.loader.APFeedRequest;
import com.calletro.util.facebooksdk.loader.APFeedRequest_MembersInjector;
import com.calletro.util.facebooksdk.loader.APFriendsLoader;
import com.calletro.util.facebooksdk.loader.APFriendsLoader_MembersInjector;
import com.calletro.util.facebooksdk.loader.APLikeRequest;
import com.calletro.util.facebooksdk.loader.APLikeRequest_MembersInjector;
import com.calletro.util.facebooksdk.loader.APPostCommentRequest;
import com.calletro.util.facebooksdk.loader.APPostCommentRequest_MembersInjector;
import com.calletro.util.facebooksdk.loader.APPostToFeedRequest;
import com.calletro.util.facebooksdk.loader.APPostToFeedRequest_MembersInjector;
import com.calletro.util.facebooksdk.loader.APUserProfileRequest;
import com.calletro.util.facebooksdk.loader.APUserProfileRequest_MembersInjector;
import com.calletro.util.facebooksdk.loader.FacebookPhotoLoader;
import com.calletro.util.facebooksdk.loader.FacebookPhotoLoader_MembersInjector;
import com.calletro.util.javascript.JSInterface;
import com.calletro.util.javascript.JSInterface_MembersInjector;

public final class DaggerAnalyticsStorageComponent implements AnalyticsStorageComponent {
    /**
     * The static block sets this to true, so the builder null check in the constructor never
     * throws. The flag only gates that check.
     */
    private static final boolean $assertionsOff;

    /**
     * Each injector field is written once in initialize and afterwards only read by its matching
     * inject overload. Because initialize runs inside the private constructor, no inject call can
     * see an unassigned field.
     */
    private dagger.MembersInjector<APAccountLoader> accountLoaderInjector;

    private dagger.MembersInjector<BridgeCommands> bridgeCommandsInjector;

    private dagger.MembersInjector<JSInterface> jsInterfaceInjector;

    private dagger.MembersInjector<APCommentsRequest> commentsRequestInjector;

    private dagger.MembersInjector<APFeedRequest> feedRequestInjector;

    private dagger.MembersInjector<APFriendsLoader> friendsLoaderInjector;

    private dagger.MembersInjector<APLikeRequest> likeRequestInjector;

    private dagger.MembersInjector<APPostCommentRequest> postCommentRequestInjector;

    private dagger.MembersInjector<APPostToFeedRequest> postToFeedRequestInjector;

    private dagger.MembersInjector<APUserProfileRequest> userProfileRequestInjector;

    private dagger.MembersInjector<AnalyticsAgentUtil> analyticsAgentUtilInjector;

    private dagger.MembersInjector<FacebookPhotoLoader> facebookPhotoLoaderInjector;

    private dagger.MembersInjector<BaseAnalyticsAgent> baseAnalyticsAgentInjector;

    private dagger.MembersInjector<APBillingLoader> billingLoaderInjector;

    private dagger.MembersInjector<AppIntroActivity> appIntroActivityInjector;

    static {
        $assertionsOff = true;
    }

    /**
     * DoubleCheck makes the module's factory run on the first get, and later gets return that same
     * instance. All fifteen injectors share this one provider.
     */
    private javax.inject.Provider<AnalyticsStorage> analyticsStorageProvider;

    /**
     * Private, so instances come only from the builder, which guarantees analyticsModule is
     * non-null before initialize reads it.
     */
    private DaggerAnalyticsStorageComponent(AnalyticsStorageComponentBuilder builder) {
        if (!$assertionsOff && builder == null) {
            throw new AssertionError();
        }
        initialize(builder);
    }

    /**
     * Returns a new builder on each call; builders are not shared between components.
     */
    public static AnalyticsStorageComponentBuilder builder() {
        return new AnalyticsStorageComponentBuilder();
    }

    /**
     * Equivalent to builder().build(), and since the builder has no module setter, it produces the
     * same kind of component a manual build would.
     */
    public static AnalyticsStorageComponent create() {
        return builder().build();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AnalyticsStorageComponentBuilder builder) {

        // Must be assigned first: every create call below captures the provider reference it is
        // given at that moment. Moving an injector above this line would hand it a null provider.
        this.analyticsStorageProvider =
                dagger.internal.DoubleCheck.provider(AnalyticsStorageModuleFactory.create(builder.analyticsModule));

        // Each injector gets the same cached provider rather than a storage of its own, which is
        // what makes the injected objects share state.
        this.accountLoaderInjector = APAccountLoader_MembersInjector.create(analyticsStorageProvider);
        this.bridgeCommandsInjector = BridgeCommandsInjector.create(analyticsStorageProvider);
        this.jsInterfaceInjector = JSInterface_MembersInjector.create(analyticsStorageProvider);

        this.commentsRequestInjector = APCommentsRequest_MembersInjector.create(analyticsStorageProvider);

        this.feedRequestInjector = APFeedRequest_MembersInjector.create(analyticsStorageProvider);

        this.friendsLoaderInjector =
                APFriendsLoader_MembersInjector.create(analyticsStorageProvider);

        this.likeRequestInjector = APLikeRequest_MembersInjector.create(analyticsStorageProvider);

        this.postCommentRequestInjector =
                APPostCommentRequest_MembersInjector.create(analyticsStorageProvider);

        this.postToFeedRequestInjector =
                APPostToFeedRequest_MembersInjector.create(analyticsStorageProvider);

        this.userProfileRequestInjector =
                APUserProfileRequest_MembersInjector.create(analyticsStorageProvider);

        this.analyticsAgentUtilInjector =
                AnalyticsAgentUtil_MembersInjector.create(analyticsStorageProvider);

        this.facebookPhotoLoaderInjector =
                FacebookPhotoLoader_MembersInjector.create(analyticsStorageProvider);

        this.baseAnalyticsAgentInjector =
                BaseAnalyticsAgent_MembersInjector.create(analyticsStorageProvider);

        this.billingLoaderInjector =
                APBillingLoader_MembersInjector.create(analyticsStorageProvider);

        this.appIntroActivityInjector =
                AppIntroActivity_MembersInjector.create(analyticsStorageProvider);
    }

    /**
     * Fills the loader's injectable members in place and returns nothing. Passing the same loader
     * twice injects it twice, using values from the same cached provider.
     */
    @Override
    public void inject(APAccountLoader loader) {
        accountLoaderInjector.injectMembers(loader);
    }

    @Override
    public void inject(BridgeCommands bridgeCommands) {
        bridgeCommandsInjector.injectMembers(bridgeCommands);
    }

    @Override
    public void inject(JSInterface jsInterface) {
        jsInterfaceInjector.injectMembers(jsInterface);
    }

    @Override
    public void inject(APCommentsRequest request) {
        commentsRequestInjector.injectMembers(request);
    }

    @Override
    public void inject(APFeedRequest request) {
        feedRequestInjector.injectMembers(request);
    }

    @Override
    public void inject(APFriendsLoader loader) {
        friendsLoaderInjector.injectMembers(loader);
    }

    @Override
    public void inject(APLikeRequest request) {
        likeRequestInjector.injectMembers(request);
    }

    @Override
    public void inject(APPostCommentRequest request) {
        postCommentRequestInjector.injectMembers(request);
    }

    @Override
    public void inject(APPostToFeedRequest request) {
        postToFeedRequestInjector.injectMembers(request);
    }

    @Override
    public void inject(APUserProfileRequest request) {
        userProfileRequestInjector.injectMembers(request);
    }

    @Override
    public void inject(AnalyticsAgentUtil util) {
        analyticsAgentUtilInjector.injectMembers(util);
    }

    @Override
    public void inject(FacebookPhotoLoader loader) {
        facebookPhotoLoaderInjector.injectMembers(loader);
    }

    @Override
    public void inject(BaseAnalyticsAgent agent) {
        baseAnalyticsAgentInjector.injectMembers(agent);
    }

    @Override
    public void inject(APBillingLoader loader) {
        billingLoaderInjector.injectMembers(loader);
    }

    @Override
    public void inject(AppIntroActivity activity) {
        appIntroActivityInjector.injectMembers(activity);
    }

    public static final class AnalyticsStorageComponentBuilder {
        private AnalyticsStorageModule analyticsModule;

        private AnalyticsStorageComponentBuilder() {
        }

        /**
         * Each call builds a separate component. A second build on the same builder reuses the
         * module created by the first, because the null check then fails, but each component wraps
         * it in its own cached provider.
         */
        public AnalyticsStorageComponent build() {
            // Only this method writes analyticsModule, so the first build on a builder always
            // creates a new AnalyticsStorageModule.
            if (analyticsModule == null) {
                analyticsModule = new AnalyticsStorageModule();
            }
            return new DaggerAnalyticsStorageComponent(this);
        }
    }
}
