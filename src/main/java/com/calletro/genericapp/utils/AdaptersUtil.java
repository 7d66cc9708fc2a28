package com.calletro.genericapp.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.activities.SubCategoryActivity;
import com.calletro.genericapp.components.utils.CellClickListener;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.interfaces.OnReminderSetListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APChannel;
import com.calletro.util.AppData;
import com.calletro.util.FavoritesClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared bindings of list adapters: channel names, the EPG and live-drawer action button, the
 * favorites button and opening a sub-category.
 */
public class AdaptersUtil {

    /** The channel's name from the account, or "N/A" when the channel is unknown. */
    public static String getChannelName(String channelId) {
        APChannel channel = channelId == null || AppData.getAPAccount() == null ? null : AppData.getAPAccount().getChannel(channelId);
        return channel != null && channel.getName() != null ? channel.getName() : "N/A";
    }

    public static void launchSubCategoryActivity(Context context, String categoryId, String name, String color,
                                                 String bannerId, String analyticsScreenName) {
        SubCategoryActivity.launchSubCategoryActivity(context, categoryId, name, color, bannerId, analyticsScreenName);
    }

    public static void handleActionButtonInEpg(Context context, ImageView actionButton, ImageLoader.ImageHolder program,
                                               OnReminderSetListener listener, boolean cellClick) {
        handleActionButton(context, actionButton, program, listener, cellClick, GenericAppConstants.ReminderScreenType.EPG);
    }

    public static void handleActionButtonInLiveDrawer(Context context, ImageView actionButton, ImageLoader.ImageHolder program,
                                                      OnReminderSetListener listener, boolean cellClick) {
        handleActionButton(context, actionButton, program, listener, cellClick, GenericAppConstants.ReminderScreenType.LIVE_DRAWER);
    }

    /**
     * By the program's state: a future program gets the reminder toggle, a program on air plays
     * (the cell's own click), an ended one has no action.
     */
    private static void handleActionButton(Context context, ImageView actionButton, ImageLoader.ImageHolder program,
                                           OnReminderSetListener listener, boolean cellClick,
                                           GenericAppConstants.ReminderScreenType screenType) {
        if (actionButton == null || program == null) return;
        String state = program.getExtension("cell program state");
        if ("FUTURE".equalsIgnoreCase(state)) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setImageDrawable(ProgramReminderUtil.getReminderStateImage(program, screenType));
            actionButton.setOnClickListener(ProgramReminderUtil.getReminderButtonClickListener(context, program, listener, cellClick, screenType));
        } else if ("ON_AIR".equalsIgnoreCase(state)) {
            actionButton.setVisibility(View.VISIBLE);
            // A recycled cell may still show a future program's reminder icon.
            actionButton.setImageDrawable(null);
            actionButton.setOnClickListener(new CellClickListener(context, actionButton, program, null));
        } else {
            actionButton.setOnClickListener(null);
            actionButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the item's favorite state (selected = favorite) and toggles it on click; the overlay
     * flag picks the overlay analytics events.
     */
    public static void handleFavoritesButton(Context context, final ImageView favoritesButton,
                                             final ImageLoader.ImageHolder item, final boolean isOverlay) {
        if (favoritesButton == null || item == null) return;
        favoritesButton.setVisibility(View.VISIBLE);
        favoritesButton.setSelected(FavoritesClientUtil.isInFavorites(item.getImageId()));
        favoritesButton.setOnClickListener(v -> {
            boolean added = FavoritesClientUtil.toggleFavoriteState(item);
            favoritesButton.setSelected(added);
            Map<String, String> params = new HashMap<>();
            params.put("Item Name", item.getTitle());
            AnalyticsAgentUtil.logEvent(isOverlay
                    ? (added ? AnalyticsAgentUtil.OVERLAY_FAVORITE_ITEM_ADDED : AnalyticsAgentUtil.OVERLAY_FAVORITE_ITEM_REMOVED)
                    : (added ? AnalyticsAgentUtil.FAVORITE_ITEM_ADDED : AnalyticsAgentUtil.FAVORITE_ITEM_REMOVED), params);
        });
    }
}
