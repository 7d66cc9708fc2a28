/*
 * Resolves ad unit strings for prerolls, midrolls and postrolls and launches players with or
 * without ads. Each ad slot maps to an extension key chosen by device class, live state and inline
 * mode; the value is read either from a category's extensions or from the account's, with
 * item-specific preroll keys falling back to the account key. Launch methods build a
 * PlayableConfiguration, ask PlayersManager for a player and play fullscreen; when midrolls are
 * enabled they may also create a Midrolls object held in a static field. That object receives ad
 * analytics while set; otherwise events are logged here with duration and break time from the
 * configured player.
 */
package com.calletro.player;

import android.app.Activity;
import android.content.Context;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.model.APAdProviderType;
import com.calletro.model.APCategory;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.Map;

public class VideoAdsUtil {
    private static final String TAG = VideoAdsUtil.class.getSimpleName();

    /**
     * Extension key names; the getters below pick one by device class, live state and inline mode.
     */
    public static final String PREROLL_SMARTPHONE_EXTENSION = "preroll_android_phone";
    public static final String DEFAULT_POSTROLL_SMARTPHONE_EXTENSION = "postroll_android_phone";
    public static final String DEFAULT_MIDDROLL_SMARTPHONE_EXTENSION = "midroll_android_phone";

    public static final String PREROLL_TABLET_EXTENSION = "preroll_android_tablet";
    public static final String DEFAULT_POSTROLL_TABLET_EXTENSION = "postroll_android_tablet";
    public static final String DEFAULT_MIDDROLL_TABLET_EXTENSION = "midroll_android_tablet";

    public static final String PREROLL_INLINE_SMARTPHONE_EXTENSION = "preroll_inline_android_phone";
    public static final String PREROLL_INLINE_TABLET_EXTENSION = "preroll_inline_android_tablet";

    public static final String PREROLL_LIVE_SMARTPHONE_EXTENSION = "preroll_live_android_phone";
    public static final String PREROLL_LIVE_TABLET_EXTENSION = "preroll_live_android_tablet";

    public static final String PREROLL_INLINE_LIVE_SMARTPHONE_EXTENSION = "preroll_inline_live_android_phone";
    public static final String PREROLL_INLINE_LIVE_TABLET_EXTENSION = "preroll_inline_live_android_tablet";

    public static final String MIDROLL_INTERVAL = "midroll_interval";

    public static final int SECOND_TO_MILLISECOND = 1000;

    /**
     * Keys for ad analytics event maps; sentAdVideoAnalytics fills CONTENT_VIDEO_DURATION and
     * AD_BREAK_TIME itself.
     */
    public static final String AD_PROVIDER = "Ad Provider";
    public static final String AD_UNIT = "Ad Unit";
    public static final String VIDEO_AD_TYPE = "Video Ad Type";
    public static final String CONTENT_VIDEO_DURATION = "Content Video Duration";
    public static final String AD_BREAK_DURATION = "Ad Break Duration";
    public static final String AD_BREAK_TIME = "Ad Break Time";
    public static final String AD_EXIT_METHOD = "Ad Exit Method";

    public static final String TIME_WHEN_SKIPPED = "Time when skipped";
    public static final String TIME_WHEN_EXITED = "Time when exited";

    public static final String SKIPPED = "Skipped";
    public static final String CLICKED = "Clicked";
    public static final String SKIPPABLE = "Skippable";

    public static final String AD_SERVER_ERROR = "Ad Server Error";

    /**
     * Shared by every launch: a new launch with midrolls enabled replaces it, and while it is set
     * all ad analytics are routed through it.
     */
    private static Midrolls midrolls; // midroll

    public static void stopMidrolls(){
        if (midrolls != null) {
            midrolls.clear();
        }
    }

    public enum AdExitMethod {
        COMPLETED, SKIPPED, SERVER_ERROR, CLOSED_APP, CLICKED, UNSPECIFIED, ANDOID_BACK_BUTTON
    }

    public enum AdVideoType {
        Preroll, Midroll, Postroll
    }

    /**
     * Inline mode is checked first, then live, then tablet; for example live, not inline, on a
     * phone gives preroll_live_android_phone.
     */
    public static String getPrerollExtension(boolean isLive, boolean isAdInlineMode) {
        if(isAdInlineMode){
            if (isLive) {
                return  OSUtil.isTablet() ? PREROLL_INLINE_LIVE_TABLET_EXTENSION
                        : PREROLL_INLINE_LIVE_SMARTPHONE_EXTENSION;
            }

            return (OSUtil.isTablet() ? PREROLL_INLINE_TABLET_EXTENSION
                    : PREROLL_INLINE_SMARTPHONE_EXTENSION);

        }else{
            if (isLive) {
                return OSUtil.isTablet() ? PREROLL_LIVE_TABLET_EXTENSION
                        : PREROLL_LIVE_SMARTPHONE_EXTENSION;
            }

            return (OSUtil.isTablet() ? PREROLL_TABLET_EXTENSION
                    : PREROLL_SMARTPHONE_EXTENSION);
        }

    }

    public static String getPostrollExtension() {
        return (OSUtil.isTablet() ? DEFAULT_POSTROLL_TABLET_EXTENSION
                : DEFAULT_POSTROLL_SMARTPHONE_EXTENSION);
    }

    public static String getMidrollExtension() {
        return OSUtil.isTablet() ? DEFAULT_MIDDROLL_TABLET_EXTENSION
                : DEFAULT_MIDDROLL_SMARTPHONE_EXTENSION;
    }

    public static String getCategoryPreroll(APCategory category, boolean isLive, boolean isAdInlineMode) {
        String extension = getPrerollExtension(isLive, isAdInlineMode);
        // The extension value is cast to String, so a stored value of another type throws
        // ClassCastException.
        String preroll = (String) category.getExtension(extension);
        return preroll;
    }

    public static String getCategoryPostroll(APCategory category) {
        String extension = getPostrollExtension();
        String postroll = (String) category.getExtension(extension);
        return postroll;
    }

    public static String getCategoryMidroll(APCategory category) {
        String extension = getMidrollExtension();
        String midroll = (String) category.getExtension(extension);
        return midroll;
    }

    public static String getExtension(String extensionKey) {
        String extension = null;
        // Without a loaded account every key resolves to null.
        if (AppData.getAPAccount() != null) {
            extension = (String) AppData.getAPExtension(extensionKey);
        }
        return extension;
    }

    public static String getItemPreroll(String itemId, boolean isLive, boolean isAdInlineMode) {
        String extension = getPrerollExtension(isLive, isAdInlineMode);
        // Item-specific key is the preroll key plus an underscore and the item id; for example
        // item 42 on a phone, not live, not inline, gives preroll_android_phone_42.
        extension += ("_" + itemId);
        String preroll = getExtension(extension);
        // When no item-specific value is found, the account-wide preroll for the same live and
        // inline flags is used instead.
        if (StringUtil.isEmpty(preroll)) {
            // retry with the default extension
            preroll = getAccountPreroll(isLive, isAdInlineMode);
        }
        return preroll;
    }

    public static String getAccountPreroll(boolean isLive, boolean isAdInlineMode) {
        String extension = getPrerollExtension(isLive, isAdInlineMode);
        String preroll = getExtension(extension);
        return preroll;
    }

    public static String getAccountPostroll() {
        String extension = getPostrollExtension();
        String postroll = getExtension(extension);
        return postroll;
    }

    public static String getAccountMidroll() {
        String extension = getMidrollExtension();
        String midroll = getExtension(extension);
        return midroll;
    }

    /**
     * @return // The time interval (in milliseconds) between each midroll Ad request.
     */
    public static int getAccountMidrolIntervall() {
        String midrollIntervall = getExtension(MIDROLL_INTERVAL);
        if (midrollIntervall != null) {
            try {
                // The extension holds whole seconds; for example "30" gives 30000. A non-numeric
                // value is logged and treated as 0, which disables midrolls in isMidrollEnable.
                return Integer.parseInt((String) AppData.getAPExtension(MIDROLL_INTERVAL)) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public static void launchPlayerActivity(Context context, Playable playable) {
          // PlayerContract.NO_REQUEST_CODE is passed as the request code when the caller gives none.
          launchPlayerActivity(context, playable, PlayerContract.NO_REQUEST_CODE);

    }

    public static void launchPlayerActivity(Context context, Playable playable, int requestCode) {

        APLogger.debug(TAG, "launchPlayerActivity called with playable: " + playable.toString());

        PlayerContract player = PlayersManager.getInstance().createPlayer(playable, context);

        // A null configuration is passed here, unlike startPlayerSegment and playAdVideo.
        player.playInFullscreen(null, requestCode, context);

        // Midrolls start only when enabled for the playable and a Google ad provider is
        // configured; otherwise any earlier midrolls object is kept.
        if (isMidrollEnable(playable)) {
            if (AppData.getAdProvider(APAdProviderType.Google) != null) {
                midrolls = new Midrolls(playable, playable.getPlayableName());
            }
        }
    }

    public static void startPlayerSegment(Activity activity, Playable playable, int requestCode, String startTime, String stopTime){

        APLogger.debug(TAG, "startPlayerSegment called with playable: " + playable.toString() +
                "requestCode: " + requestCode + " startPosition: " + startTime + " endPosition: " + stopTime);

        PlayerContract player = PlayersManager.getInstance().createPlayer(playable, activity);

        PlayableConfiguration.Builder configurationBuilder = new PlayableConfiguration.Builder();

        // Start and end arrive as strings of whole seconds; if either is null or non-numeric, no
        // range is set on the configuration.
        try {
            int startTimeSeconds = Integer.valueOf(startTime);
            int stopTimeSeconds = Integer.valueOf(stopTime);
            configurationBuilder.setStartEndTime(startTimeSeconds, stopTimeSeconds);
        } catch (NumberFormatException e) {
        }

        player.playInFullscreen(configurationBuilder.build(), requestCode, activity);

    }

    public static boolean isMidrollEnable(Playable playable) {

        // Enabled only for on-demand playables with an account midroll unit and a positive
        // interval; an interval of "0", a missing one or an unparsable one disables them.
        if (!playable.isLive() && getAccountMidroll() != null && getAccountMidrolIntervall() > 0) {
            return true;
        }
        return false;
    }

    public static void playAdVideo(Context context, Playable playable, int requestCode, AdsConfiguration adsConfiguration) {

        PlayableConfiguration.Builder builder = new PlayableConfiguration.Builder();

        builder.setAdsConfiguration(adsConfiguration);

        PlayerContract player = PlayersManager.getInstance().createPlayer(playable, context);
        player.playInFullscreen(builder.build() , requestCode, context);

        /*
        * start midrolls unless the ads are skipped
        * */
        if (isMidrollEnable(playable)) {
            // Midrolls are created only when this ad configuration is not marked skipped; their
            // name comes from the analytics screen name here but from the playable name in
            // launchPlayerActivity.
            if (!adsConfiguration.isSkipAd()) {
                midrolls = new Midrolls(playable, adsConfiguration.getAnalyticsScreenName());
            }
        }

        if (context instanceof Activity) {
            // Screen views are reported only for Activity contexts; a missing screen type falls
            // back to a fixed loading-screen label.
            if (StringUtil.isNotEmpty(adsConfiguration.getScreenType())){
                AnalyticsAgentUtil.setScreenView((Activity) context, adsConfiguration.getScreenType(),
                        adsConfiguration.getAnalyticsScreenName());
            } else {
                AnalyticsAgentUtil.setScreenView((Activity) context,
                        "Video Loading Screen", adsConfiguration.getAnalyticsScreenName());
            }
        }
    }

    /**
     * Events go to the Midrolls object whenever one exists; otherwise they are logged here as
     * preroll or postroll events.
     */
    public static void sentAdVideoAnalytics(Map<String, String> eventMap) {

        if (midrolls != null) {
            midrolls.sentAdVideoAnalytics(eventMap);
        } else {
            // preroll or postroll
            if(APDynamicConfiguration.getPlayerConfiguration() != null && APDynamicConfiguration.getPlayerConfiguration().getPlayer() != null) {
                // The player's duration and current position become the content duration and break
                // time; without a configured player both are sent as zero.
                eventMap.put(CONTENT_VIDEO_DURATION, timeInFormat(APDynamicConfiguration.getPlayerConfiguration().getPlayer().getDuration()));
                eventMap.put(AD_BREAK_TIME, timeInFormat(APDynamicConfiguration.getPlayerConfiguration().getPlayer().getCurrentPosition()));
            } else {
                eventMap.put(CONTENT_VIDEO_DURATION, timeInFormat(0));
                eventMap.put(AD_BREAK_TIME, timeInFormat(0));
            }
            // Non-midroll events always carry a zero midroll interval.
            eventMap.put(MIDROLL_INTERVAL, timeInFormat(0));
            AnalyticsAgentUtil.logEvent("Watch Video Advertisement", eventMap);
        }
    }

    public static String timeInFormat(long timeInMilliSec) {
        return StringUtil.parseDuration(timeInMilliSec, true);
    }


}
