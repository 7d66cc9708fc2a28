/*
 * Decides whether a video ad plays with a piece of content, and which path plays it. If the
 * playable's ads configuration exists and is not marked skip, the first advertisement plugin
 * supporting video ads is asked to load one asynchronously. Otherwise, if a Google ad provider is
 * configured in app data, an IMA player activity is started. Preroll placements resume the current
 * player in fullscreen when the ad completes, errors or fails to load, while midrolls are shown
 * with no state callback.
 */
package com.calletro.plugin_manager.advertisement;

import android.content.Context;

import com.calletro.activities.IMAPlayerActivity;
import com.calletro.model.APAdProviderType;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.util.AppData;

import java.util.List;

import rx.functions.Action1;

public class AdManager {

    /**
     * Instantiates all ADVERTISEMENT plugins through the plugin manager and returns the first one
     * that is an AdProviderContract listing VIDEO, or null.
     */
    private static AdProviderContract getVideoAdPlugins() {
        List<PluginManager.InitiatedPlugin> initiatedPlugins = PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.ADVERTISEMENT);

        for (PluginManager.InitiatedPlugin initiatedPlugin : initiatedPlugins) {
            boolean isAdProvider = initiatedPlugin != null &&
                    initiatedPlugin.instance instanceof AdProviderContract &&
                    ((AdProviderContract) initiatedPlugin.instance).getSupportedAdTypes().contains(AdProviderContract.AdType.VIDEO);

            if (isAdProvider) {
                return (AdProviderContract) initiatedPlugin.instance;
            }
        }

        return null;
    }

    /**
     * True means an ad path was started, not that an ad played. The plugin path loads
     * asynchronously, so it returns true even if the load fails later.
     */
    public static boolean displayAdIfAvailable(final Context context, final Playable playable, PlayableConfiguration playableConfiguration, final int pluginRequestId) {

        if (shouldDisplayAd(playableConfiguration)) {

            AdProviderContract plugin = getVideoAdPlugins();

            if (plugin != null) {
                // The ads configuration's extension name serves as the placement that picks
                // preroll or midroll handling.
                playPluginAd(context, plugin, playable, playableConfiguration.getAdsConfiguration().getExtensionName());
                return true;
            } else {
                // The IMA fallback is used only when no video ad plugin exists; a plugin that
                // later fails to load does not fall back to it.
                if (AppData.getAdProvider(APAdProviderType.Google) != null) {
                    playDefaultAd(playable, playableConfiguration, pluginRequestId, context);
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shouldDisplayAd(PlayableConfiguration playableConfiguration) {
        AdsConfiguration adsConfiguration = playableConfiguration != null ? playableConfiguration.getAdsConfiguration() : null;
        return adsConfiguration != null && !(adsConfiguration.isSkipAd());
    }

    private static void playDefaultAd(final Playable playable, PlayableConfiguration playableConfiguration, final int pluginRequestId, Context context) {
        IMAPlayerActivity.startIMAPlayerActivity(
                context,
                playable,
                playableConfiguration.getAdsConfiguration().getUnitId(),
                playableConfiguration.getAdsConfiguration().isCallPlayer(),
                playableConfiguration.getAdsConfiguration().getCategoryId(),
                playableConfiguration.getAdsConfiguration().getExtensionName(),
                pluginRequestId
        );
    }

    private static void playPluginAd(final Context context, AdProviderContract adProviderContract, final Playable playable, final String placement) {

        adProviderContract.loadAd(AdProviderContract.AdType.VIDEO)
                .subscribe(new Action1<AdContract>() {
                       @Override
                       public void call(AdContract adContract) {
                           // Any placement starting with "preroll" is treated as a preroll, and
                           // every other value as a midroll.
                           if (placement.startsWith("preroll")) {
                               // The loaded ad is cast to VideoAdContract, so a provider returning
                               // another AdContract type throws inside this subscriber.
                               playPluginPreroll(context, (VideoAdContract) adContract, playable);
                           } else {
                               playPluginMidroll((VideoAdContract) adContract, playable);
                           }
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           // A preroll that fails to load resumes playback, like a preroll ad error.
                           if (placement.startsWith("preroll") && PlayersManager.getCurrentPlayer() != null) {
                               PlayersManager.getCurrentPlayer().playInFullscreen(null, PlayerContract.NO_REQUEST_CODE, context);
                           }
                       }
                   }
                );

    }

    private static void playPluginPreroll(final Context context, VideoAdContract adContract, final Playable playable) {
        adContract.setPlayable(playable);
        adContract.showAd(null, new AdContract.AdStateCallback() {
            @Override
            public void onStateChanged(AdContract.AdState state) {
                switch (state) {
                    case COMPLETED:
                    case ERROR:
                        // Both completion and error resume playback, so the content starts even
                        // when the preroll fails to show; without a current player nothing
                        // resumes.
                        if (PlayersManager.getCurrentPlayer() != null) {
                            PlayersManager.getCurrentPlayer().playInFullscreen(null, PlayerContract.NO_REQUEST_CODE, context);
                        }
                        break;
                    default:
                }
            }
        });
    }

    private static void playPluginMidroll(VideoAdContract adContract, Playable playable) {
        adContract.setPlayable(playable);
        // No view and no callback, so the midroll's state changes are not observed here.
        adContract.showAd(null, null);
    }

}
