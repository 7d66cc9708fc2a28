/*
 * Handles clicks on leanback rows by ignoring anything that is not a Card and then acting on the
 * card's type. Player cards for channel entries load the channel asynchronously, and the
 * authentication decision is made in the loader callback. Other player entries decide on
 * authentication at once. When no authentication is needed, both paths end in playAdVideo, which
 * hands the playable and an AdsConfiguration carrying the entry's show category to VideoAdsUtil,
 * then logs "Click Cell". Screen cards launch ZappTvActivity and log "Click Category".
 */
package com.calletro.genericapp.androidTv;

import android.app.Activity;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.androidTv.helpers.Authenticator;
import com.calletro.genericapp.androidTv.helpers.ModelBridge;
import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.views.ZappTvActivity;
import com.calletro.loader.json.APChannelLoader;
import com.calletro.model.APChannel;
import com.calletro.player.VideoAdsUtil;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.HashMap;
import java.util.Map;

public class CardClickedListener implements OnItemViewClickedListener {
    private static String TAG = "CardClickedListener";
    Activity activity;
    Authenticator authenticatorHelper = new Authenticator();
    ModelBridge bridge = new ModelBridge();

    public CardClickedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                              RowPresenter.ViewHolder rowViewHolder, Row row) {
        APLogger.debug(TAG, item.toString());
        // Clicks on rows holding anything other than a Card do nothing.
        if (!(item instanceof Card)) return;

        Card card = (Card) item;
        Card.Type type = card.getType();
        switch (type) {
            case PLAYER:
                APAtomEntry entry = card.getEntry();
                // The configuration is built before the branch, so channel and non-channel
                // playback both carry the entry's "show_category_id" extension as the category id.
                AdsConfiguration playerConfiguration = new AdsConfiguration();
                String categoryId = entry.getExtension("show_category_id", String.class);
                playerConfiguration.setCategoryId(categoryId);

                if (entry.getType() == APAtomEntry.Type.CHANNEL) {
                    // The channel is not played here; the authentication check and playback happen
                    // later in the loader's onTaskComplete.
                    createChannelLoader(entry, playerConfiguration).loadBean();
                } else {
                    // The authentication decision is made on a VOD item built from the atom entry
                    // by the bridge, not on the entry's own playable.
                    if (authenticatorHelper.shouldStartAuthenticationFlow(bridge.createVodItemFromAtom(entry), activity)) {
                        authenticatorHelper.startAuthenticationFlow();
                    } else {
                        Map<String, String> analyticsParams = entry.getPlayable().getAnalyticsParams();
                        // The analytics parameters always come from entry.getPlayable(), even when
                        // preparePlayable returns a bridged VOD item instead.
                        playAdVideo(preparePlayable(entry), playerConfiguration, analyticsParams);
                    }
                }
                break;
            case ZAPP_SCREEN:
                // The activity is launched before the category click is logged, and the log uses
                // the entry id as "Item ID".
                ZappTvActivity.launchZappTvActivity(activity, card.getEntry(), card.getTargetScreenId());
                reportScreenClickedAnalytics(card.getEntry());
                break;
        }
    }

    private void reportScreenClickedAnalytics(APAtomEntry entry) {
        final Map<String, String> parameters = new HashMap<>(1);
        parameters.put("Item ID", entry.getId());
        AnalyticsAgentUtil.logEvent("Click Category", parameters);
    }

    /**
     * The loader is keyed by the entry id and the "accountId" app property. Only onTaskComplete
     * acts, so on start or on an exception nothing is played and nothing is shown.
     */
    private APChannelLoader createChannelLoader(APAtomEntry entry, final AdsConfiguration playerConfiguration) {
        return new APChannelLoader(new AsyncTaskListener<APChannel>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(APChannel bean) {
                if (authenticatorHelper.shouldStartAuthenticationFlow(bean, activity)) {
                    authenticatorHelper.startAuthenticationFlow();
                } else {
                    // Channel playback uses the loaded channel's own analytics parameters rather
                    // than those of the clicked entry.
                    playAdVideo(bean, playerConfiguration, bean.getAnalyticsParams());
                }
            }

            @Override
            public void handleException(Exception e) {
            }
        }, entry.getId(), AppData.getProperty("accountId"));
    }

    /**
     * The playback request is sent first, and the "Click Cell" event is logged after it returns.
     */
    private void playAdVideo(Playable playable, AdsConfiguration playerConfiguration, Map<String, String> analyticsParams) {
        VideoAdsUtil.playAdVideo(activity, playable, PlayerContract.NO_REQUEST_CODE, playerConfiguration);
        AnalyticsAgentUtil.logEvent("Click Cell", analyticsParams);
    }

    private Playable preparePlayable(APAtomEntry entry) {
        // An entry whose content src is empty is converted to a VOD item through the bridge;
        // otherwise the entry's existing playable is used unchanged.
        return StringUtil.isEmpty(entry.getContent().src) ? bridge.createVodItemFromAtom(entry) : entry.getPlayable();
    }
}
