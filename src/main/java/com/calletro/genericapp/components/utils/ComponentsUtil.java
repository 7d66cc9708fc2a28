/*
 * Binds item data onto list and grid cells and also carries helpers for sizing, backgrounds,
 * images and inline video. The data arrives as string extensions and a serialized model on
 * ImageLoader.ImageHolder. A bind first inflates the per-type ViewStub container, then resolves
 * subviews by resource name into a CellViewHolder. updateViewHolder fills those subviews from the
 * extensions, an optional plugin fills extra views, and CMS-colored views are tinted last. Image
 * loads go through Glide for URLs containing ".gif" and through CustomImageLoader otherwise,
 * retrying once the view has a measured size. Per-view tags carry state between binds: the
 * converted-view holder, the progress-bar Timer, the pending layout listener and the inline
 * PlayerContract.
 */
package com.calletro.genericapp.components.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.ShowComponentActivity;
import com.calletro.genericapp.analytics.GenericAnalyticsUtils;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.views.ComponentLayout;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.contstants.GenericAppConstants.CellItemType;
import com.calletro.genericapp.helpers.BroadcasterViewHelper;
import com.calletro.genericapp.interfaces.OnReminderSetListener;
import com.calletro.genericapp.loaders.CustomImageLoader;
import com.calletro.genericapp.utils.AdaptersUtil;
import com.calletro.genericapp.utils.ColorUtil;
import com.calletro.genericapp.utils.GenericAppUIUtil;
import com.calletro.genericapp.utils.GenericDateUtil;
import com.calletro.genericapp.utils.GenericShareUtils;
import com.calletro.genericapp.utils.ProgramReminderUtil;
import com.calletro.genericapp.views.CustomProgressBar;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APProgram;
import com.calletro.model.APVodItem;
import com.calletro.player.VideoAdsUtil;
import com.calletro.plugin_manager.ExtraDataBinderPluginI;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.CustomTextView;
import com.calletro.util.ui.DateTextView;
import com.calletro.zapproot.internal.helpers.ButtonStatesImageLoader;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stateless static utility apart from the plugin reference resolved at class load; every per-cell
 * state it needs lives in CellViewHolder instances or in view tags.
 */
public class ComponentsUtil {
    /**
     * Key passed to View.setTag(int, Object) and getTag on the broadcast progress bar to store its
     * Timer, so a later bind can find the previous timer and cancel it before starting another.
     */
    private static final int BROADCASTER_TIME_PROGRESS_BAR_TAG = 82827771;

    public static final String TAG = ComponentsUtil.class.getSimpleName();

    /**
     * Key in CellViewHolder.extraViewsForReuse under which the transparent tap-to-play overlay is
     * kept, so removeInline can find it and detach it from the video container.
     */
    public static final String LAZY_PLAY_BUTTON = "lazy_play_btn";
    /**
     * View tag searched by GenericAppUIUtil.getViewsByTag; the matching views are recolored on
     * every bind with the item's "generic cms color" extension.
     */
    public static final String CMS_COLOR_1 = "CMS_color_1";
    /**
     * Period in milliseconds of the Timer that refreshes the broadcast progress bar; the first
     * refresh runs at once, so a bar bound at time t updates at t, t+7s, t+14s and so on.
     */
    public final static int PROGRESS_BAR_DELAY = 7000;

    public static final String AUDIO_IMAGE_KEY = "audio_player";

    /**
     * Caches a cell's subviews, resolved by resource name, so binds avoid repeated findViewById
     * calls. A field stays null when the current cell type's layout has no such view, and
     * updateViewHolder checks each one for null before use. The holder also carries state that
     * survives rebinding: the type it was resolved for, plugin extra views, views added at runtime
     * and the CMS-colorable views cached per type.
     */
    public static class CellViewHolder extends RecyclerView.ViewHolder {
        /**
         * The root view the holder was built for; it is the same object RecyclerView keeps as
         * itemView.
         */
        public View cellView;

        /**
         * Not resolved with the other fields: updateViewHolder looks it up again on every bind,
         * because the image id depends on the item's cell type and on list mode.
         */
        public ImageView imageView;

        public CustomTextView primaryTextView;
        public CustomTextView secondaryTextView;
        public CustomTextView channelName;
        public CustomTextView programTimeView;
        public ImageView liveIcon;
        public ImageView favoritesButton;
        public ImageView infoButton;
        public ImageView programPlayButton;
        public ImageView programReminderButton;
        public CustomTextView authorTextView;
        public ImageView secondCellImage;
        public ImageView thirdCellImage;
        public ImageView topLevelCategoryImage;
        public CustomTextView description;
        public CustomTextView categoryTextView;
        public CustomTextView sectionTextView;

        public ImageView actionButton_0;
        public ImageView actionButton_1;
        public ImageView actionButton_2;

        public DateTextView broadcastDateTextView;
        public CustomTextView durationTextView;
        public CustomTextView promotionTextView;

        public SimpleExoPlayerView simpleExoPlayerView;

        public RelativeLayout videoContainerView;
        public ImageView nativeShareButton;
        public CustomProgressBar broadcastTimeProgressBar;
        public WebView webView;
        public ImageView freeRibbonImage;
        public ImageView lockedRibbonImage;
        public ImageView cellIcon2Image;
        public CustomTextView hintTextView;

        /**
         * Filled by the extra-data plugin's getExtraViews when the holder is resolved for an atom
         * item; it stays null when no plugin is loaded.
         */
        public Map<String, View> extraViews;

        /**
         * Views created during binding that must be removed before the cell is reused; the inline
         * player code stores the lazy play overlay here.
         */
        public Map<String,View> extraViewsForReuse = new HashMap<String, View>();
        /**
         * The type whose layout the view fields currently point into. populateCellData compares it
         * with the incoming item's type to decide whether to re-resolve. It remains null for tab
         * cells and for holders whose stub could not be inflated.
         */
        public CellItemType cellType ;
        /**
         * Views tagged CMS_COLOR_1, gathered once per cell type. Later binds of the same type
         * reuse the list instead of searching the view tree again.
         */
        public Map<CellItemType, ArrayList<View>> colorableViews = new HashMap<>();

        /**
         * The view must already hold the cell layout; nothing is resolved here, so callers run
         * initViewHolder or initRiverViewHolder afterwards.
         */
        public CellViewHolder(View cellView) {
            super(cellView);
            this.cellView = cellView;
        }
    }

    /**
     * Set at most once, by the static initializer. When no plugin qualifies it stays null, and
     * handleExtraViews and handleExtraDataPopulation then do nothing.
     */
    private static ExtraDataBinderPluginI extraDataBinderPlugin;

    static {
        // Runs at class load, so PluginManager must have initiated its GENERAL plugins before
        // ComponentsUtil is first touched. The first instance implementing ExtraDataBinderPluginI
        // wins and receives its plugin model. Any exception is logged and leaves the field null.
        try {
            List<PluginManager.InitiatedPlugin> initiatedPlugins = PluginManager.getInstance()
                                                                                .getInitiatedPlugins(
                                                            Plugin.Type.GENERAL);
            for (PluginManager.InitiatedPlugin initiatedPlugin : initiatedPlugins) {
                if (initiatedPlugin.instance instanceof ExtraDataBinderPluginI) {
                    extraDataBinderPlugin = (ExtraDataBinderPluginI) initiatedPlugin.instance;
                    extraDataBinderPlugin.setPluginModel(initiatedPlugin.plugin);
                    break;
                }
            }
        } catch (Exception e) {
            APLogger.error(TAG, "could not load data extension binder plugin: " + e.getMessage());
        }

    }

    /**
     * RecyclerView variant. It builds the holder and inflates or re-shows the container for the
     * type outside list mode. It then resolves subviews and asks the plugin for extra views. No
     * data is bound here; populateCellViewHolder does that later.
     */
    public static CellViewHolder createCellViewHolder(
            View parentView,
            ImageLoader.ImageHolder payload,
            CellItemType cellItemType) {
        CellViewHolder cellViewHolder = new CellViewHolder(parentView);
        // Returns null for a type without a stub mapping; the holder then keeps null fields and a
        // null cellType, and every later binding step skips it.
        ViewGroup viewGroupContainer = inflateViewStub(parentView, cellItemType, false);
        if (viewGroupContainer != null) {
            initViewHolder(cellItemType, viewGroupContainer, cellViewHolder, false);
            handleExtraViews(payload, cellViewHolder, parentView, cellItemType);
        }

        // Guarded by cellType so an unresolved holder caches nothing, and by containsKey so the
        // tagged-view search runs once per type.
        if (cellViewHolder.cellType != null && !cellViewHolder.colorableViews.containsKey(cellViewHolder.cellType)) {
            cellViewHolder.colorableViews.put(cellViewHolder.cellType, GenericAppUIUtil.getViewsByTag(parentView,CMS_COLOR_1));
        }


        return cellViewHolder;
    }

    /**
     * Second half of the RecyclerView flow, called with a holder from createCellViewHolder. It
     * fills fields, plugin extras and CMS colors, then loads the main image with the component
     * placeholder. The image load comes last because updateViewHolder reassigns
     * viewHolder.imageView and resets it to the placeholder.
     */
    public static void populateCellViewHolder(
            final Context context,
            final View parentView,
            final ComponentMetaData metaData,
            final ImageLoader.ImageHolder imageHolder,
            final CellViewHolder viewHolder,
            final CellItemType cellItemType,
            final IconSetter iconSetter) {
        // Icons are applied only when the component style names a cell layout; without one, the
        // IconSetter is ignored even if supplied.
        if(metaData.getComponentStyle() != null && StringUtil.isNotEmpty(
                metaData.getComponentStyle().getCellLayoutName())) {
            populateIcons(iconSetter, cellItemType, viewHolder);
        }

        updateViewHolder(parentView, imageHolder, viewHolder,false,metaData);
        handleExtraDataPopulation(imageHolder, viewHolder);
        // Uses the list cached for the holder's current type; the color comes from the item's
        // "generic cms color" extension.
        GenericAppUIUtil.setViewColor(viewHolder.colorableViews.get(viewHolder.cellType),
                ColorUtil.getColorFromString(imageHolder.getExtension("generic cms color")));

        // imageView can be null when the image id for this type and mode is absent from the
        // layout.
        if (viewHolder.imageView != null) {
            ComponentsUtil.loadScaledImage(context, viewHolder.imageView, imageHolder, metaData.getCellPlaceholder());
        }
    }

    /**
     * No-op when no IconSetter is given; otherwise the setter decides per cell type which holder
     * views get icons.
     */
    private static void populateIcons(final IconSetter iconSetter,
                                      final CellItemType cellItemType,
                                      final CellViewHolder viewHolder) {
        if (iconSetter != null) {
            iconSetter.apply(cellItemType,viewHolder);
        }
    }

    /**
     * Convenience overload that passes no IconSetter, so no icons are applied.
     */
    public static void populateCellData(
            final ImageLoader.ImageHolder payload,
            CellViewHolder cellViewHolder,
            View parentView,
            boolean isListItem,
            ComponentMetaData metaData,
            String componentID) {
        populateCellData(payload, cellViewHolder, parentView,isListItem, metaData, componentID, null);
    }

    /**
     * Adapter-style binding, where the view itself carries its holder as a tag. The holder is
     * created or re-resolved only when the cell type changes, and data is then bound on every
     * call. The click listener is also replaced on every call.
     */
    public static void populateCellData(
            final ImageLoader.ImageHolder payload,
            CellViewHolder cellViewHolder,
            View parentView,
            boolean isListItem,
            ComponentMetaData metaData,
            String componentID,
            final IconSetter iconSetter) {
        // Enum.valueOf throws for a null or unknown name, so each item reaching this method must
        // carry a valid "cell type" extension.
        CellItemType cellItemType = CellItemType.valueOf(payload.getExtension("cell type"));

        // init viewholder object only if the view does not contains one of if the viewholder contains other type of cell.
        CellViewHolder convertViewCellViewHolder = ((CellViewHolder) parentView.getTag(OSUtil.getStringResourceIdentifier("converted_cell_view_holder")));

        // Same-type reuse skips inflation and lookups entirely. For example, a view last bound as
        // VOD that now gets a PROGRAM item hides the VOD container and inflates or re-shows the
        // PROGRAM container. Its fields are then resolved against the PROGRAM ids.
        if (convertViewCellViewHolder == null || convertViewCellViewHolder.cellType != cellItemType) {

            // First bind of this view: the new holder is stored under the
            // "converted_cell_view_holder" string resource id, so the next call with the same view
            // finds it.
            if (convertViewCellViewHolder == null) {
                convertViewCellViewHolder = new CellViewHolder(parentView);
                parentView.setTag(OSUtil.getStringResourceIdentifier("converted_cell_view_holder"), convertViewCellViewHolder);
            } else if (convertViewCellViewHolder.cellType != null) {
                // Hides the previous type's container so that, inside one parent holding several
                // stubs, only the current type's layout stays visible.
                setGoneOldCellView((ViewGroup) parentView, convertViewCellViewHolder.cellType);
            }

            // In list mode the stub path is taken even in UI-builder apps, matching
            // initViewHolder, which also ignores UI-builder mode when inList is true.
            ViewGroup viewGroupContainer = inflateViewStub(parentView, cellItemType, isListItem);

            if (viewGroupContainer != null) {
                initViewHolder(cellItemType, viewGroupContainer, convertViewCellViewHolder, isListItem);
                handleExtraViews(payload, convertViewCellViewHolder, parentView, cellItemType);
                // Icons here depend only on metadata being present, unlike populateCellViewHolder,
                // which also requires a cell layout name in the component style.
                if(metaData != null) {
                    populateIcons(iconSetter, cellItemType, convertViewCellViewHolder);
                }
            }

            // Runs inside the type-change branch, so the tagged-view search happens once per type
            // per view.
            if (convertViewCellViewHolder.cellType != null && !convertViewCellViewHolder.colorableViews.containsKey(convertViewCellViewHolder.cellType)) {
                convertViewCellViewHolder.colorableViews.put(convertViewCellViewHolder.cellType, GenericAppUIUtil.getViewsByTag(parentView,CMS_COLOR_1));
            }
        }

        // Built from the current payload on every bind, so a recycled view never keeps the
        // previous item's click target.
        parentView.setOnClickListener(new CellClickListener(parentView.getContext(), parentView, payload, metaData));
        // update the cell with data
        updateViewHolder(parentView, payload, convertViewCellViewHolder,isListItem, metaData);
        // Runs after updateViewHolder, so plugin-bound extra views are filled after the standard
        // fields.
        handleExtraDataPopulation(payload, convertViewCellViewHolder);

        // Applies the item's CMS color to the views cached for the holder's current type; another
        // type's cached list is left untouched.
        GenericAppUIUtil.setViewColor(convertViewCellViewHolder.colorableViews.get(convertViewCellViewHolder.cellType),
                ColorUtil.getColorFromString(payload.getExtension("generic cms color")));
    }

    /**
     * Lightweight bind for tab cells. A new holder is built on every call and resolved with the
     * generic ids and a null cell type. Only the primary text is set; no stub is inflated and no
     * other field is bound.
     */
    public static void populateTabCellData(
            final ImageLoader.ImageHolder payload,
            View parentView) {
        // The holder is not stored as a tag, so nothing is reused between calls for tabs.
        CellViewHolder cellViewHolder = new CellViewHolder(parentView);
        initRiverViewHolder(null, parentView, cellViewHolder);
        handlePrimaryText(payload, cellViewHolder);
    }

    /**
     * Resolves the unprefixed ids used by UI-builder layouts, the same ids for every cell type.
     * Fields not looked up here keep their previous value, which is null for a new holder. These
     * include liveIcon, programReminderButton, the action buttons and broadcastTimeProgressBar.
     */
    private static void initRiverViewHolder(
            CellItemType cellItemType,
            View viewGroup,
            CellViewHolder viewHolder) {
        // May be null for tab cells; updateViewHolder is not called for those holders, so its
        // switches on cellType are not reached with null.
        viewHolder.cellType = cellItemType;

        /**
         * Common
         */
        viewHolder.nativeShareButton = (ImageView) viewGroup.findViewById(
                OSUtil.getResourceId("native_share_button"));
        viewHolder.videoContainerView = (RelativeLayout) viewGroup.findViewById(
                OSUtil.getResourceId("video_container_view"));
        // simpleExoPlayerView is resolved only on this path, so updateViewHolder starts the muted
        // background video only for cells resolved here.
        viewHolder.simpleExoPlayerView = (SimpleExoPlayerView) viewGroup.findViewById(
                OSUtil.getResourceId("simple_player_view"));
        viewHolder.broadcastDateTextView = (DateTextView) viewGroup.findViewById(
                OSUtil.getResourceId("broadcast_date_textview"));
        viewHolder.durationTextView = (CustomTextView) viewGroup.findViewById(
                OSUtil.getResourceId("duration_textview"));
        viewHolder.promotionTextView = (CustomTextView) viewGroup.findViewById(
                OSUtil.getResourceId("promotion_textview"));
        viewHolder.lockedRibbonImage = (ImageView) viewGroup
                .findViewById(OSUtil.getResourceId("locked_ribbon_image"));
        viewHolder.freeRibbonImage = (ImageView) viewGroup
                .findViewById(OSUtil.getResourceId("free_ribbon_image"));
        viewHolder.description = (CustomTextView) viewGroup.findViewById(
                OSUtil.getResourceId("description"));
        viewHolder.topLevelCategoryImage = (ImageView) viewGroup
                .findViewById(OSUtil.getResourceId("cell_icon_logo"));
        viewHolder.thirdCellImage = (ImageView) viewGroup
                .findViewById(OSUtil.getResourceId("item_third_image"));
        viewHolder.secondCellImage = (ImageView) viewGroup
                .findViewById(OSUtil.getResourceId("item_second_image"));

        /**
         * Common CMS Cell
         */
        viewHolder.programTimeView = (DateTextView) viewGroup.findViewById(
                OSUtil.getResourceId("program_broadcast_time"));
        // The channel, info and favorites ids are shared across all types here; a UI-builder
        // layout decides which of them exist, and absent ones stay null.
        viewHolder.channelName = (CustomTextView) viewGroup
                .findViewById(OSUtil.getResourceId("item_channel_name"));
        viewHolder.infoButton = (ImageView) viewGroup.findViewById(OSUtil.getResourceId
                ("info_button"));
        viewHolder.favoritesButton = (ImageView) viewGroup.findViewById(
                OSUtil.getResourceId("favorite_star_button"));
        viewHolder.secondaryTextView = (CustomTextView) viewGroup
                .findViewById(OSUtil.getResourceId("item_secondary_text"));
        viewHolder.primaryTextView = (CustomTextView) viewGroup
                .findViewById(OSUtil.getResourceId("item_primary_text"));
        viewHolder.sectionTextView = (CustomTextView) viewGroup
                .findViewById(OSUtil.getResourceId("item_section_text"));
        viewHolder.authorTextView = (CustomTextView) viewGroup
                .findViewById(OSUtil.getResourceId("author"));
        viewHolder.programPlayButton = (ImageView) viewGroup.findViewById(
                OSUtil.getResourceId("item_play_button"));
        viewHolder.cellIcon2Image = (ImageView) viewGroup.findViewById(
                OSUtil.getResourceId("cell_icon_2_image"));
        viewHolder.categoryTextView = (CustomTextView) viewGroup.findViewById(
                OSUtil.getResourceId("item_category_text"));
        // webView, sectionTextView, categoryTextView, cellIcon2Image and hintTextView are looked
        // up only here; holders resolved by initViewHolder leave these fields untouched.
        viewHolder.webView = (WebView) viewGroup.findViewById(
                OSUtil.getResourceId("item_web_view"));
        viewHolder.hintTextView = (CustomTextView) viewGroup.findViewById(OSUtil.getResourceId(
                "item_hint_text"));
    }

    // Setup the viewholder object
    private static void initViewHolder(
            CellItemType cellItemType,
            View viewGroup,
            CellViewHolder viewHolder,
            boolean inList) {
        // UI-builder cells outside lists use the generic ids. Lists in the same app keep the
        // per-type prefixed layouts, so the same item type can resolve differently depending on
        // inList.
        if (GenericAppConfigurationUtil.isUIBuilder() && !inList) {
            initRiverViewHolder(cellItemType, viewGroup, viewHolder);
            return;
        }

        // Set before the lookups so the holder records the type even when some ids are missing
        // from the layout.
        viewHolder.cellType = cellItemType;

        /**
         * Common
         */
        viewHolder.nativeShareButton = (ImageView) viewGroup.findViewById(
                OSUtil.getResourceId("native_share_button"));
        viewHolder.videoContainerView = (RelativeLayout) viewGroup.findViewById(
                OSUtil.getResourceId("video_container_view"));
        viewHolder.broadcastDateTextView = (DateTextView) viewGroup.findViewById(
                OSUtil.getResourceId("broadcast_date_textview"));
        viewHolder.durationTextView = (CustomTextView) viewGroup.findViewById(
                OSUtil.getResourceId("duration_textview"));
        viewHolder.promotionTextView = (CustomTextView) viewGroup.findViewById(
                OSUtil.getResourceId("promotion_textview"));
        // broadcastTimeProgressBar is resolved only on this path; UI-builder holders never receive
        // one here.
        viewHolder.broadcastTimeProgressBar = (CustomProgressBar) viewGroup.findViewById(
                OSUtil.getResourceId("broadcast_time_progress_bar"));
        viewHolder.lockedRibbonImage = (ImageView) viewGroup
                .findViewById(OSUtil.getResourceId("locked_ribbon_image"));
        viewHolder.freeRibbonImage = (ImageView) viewGroup
                .findViewById(OSUtil.getResourceId("free_ribbon_image"));

        // Most cases set to null the fields their layout lacks. A holder reused after a type
        // change then holds no references into the now hidden container of the previous type.
        switch (cellItemType) {
            case VOD:
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("vod_item_primary_text"));
                viewHolder.secondaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("vod_item_secondary_text"));
                viewHolder.favoritesButton = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("vod_favorite_star_button"));
                viewHolder.infoButton = (ImageView) viewGroup.findViewById(OSUtil.getResourceId
                        ("vod_info_button"));
                viewHolder.channelName = (CustomTextView) viewGroup
                        .findViewById(OSUtil.getResourceId("vod_item_channel_name"));
                // VOD cells show no live icon, play button or author, so those fields are set to
                // null.
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = (CustomTextView) viewGroup
                        .findViewById(OSUtil.getResourceId("program_broadcast_time"));
                viewHolder.programPlayButton = null;
                viewHolder.authorTextView = null;
                viewHolder.secondCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("vod_item_second_image"));
                viewHolder.thirdCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("vod_item_third_image"));
                viewHolder.topLevelCategoryImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("vod_cell_icon_logo"));
                viewHolder.description = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("vod_description"));
                viewHolder.freeRibbonImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("vod_free_ribbon_image"));
                viewHolder.lockedRibbonImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("vod_locked_ribbon_image"));
                break;
            // ATOM_AUDIO reuses the article layout ids, matching supportInflateViewStub and
            // setGoneOldCellView, which both map it to the article container.
            case ATOM_ARTICLE:
            case ATOM_AUDIO:
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_article_item_primary_text"));
                viewHolder.secondaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_article_item_secondary_text"));
                viewHolder.favoritesButton = null;
                viewHolder.infoButton = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("article_info_button"));
                viewHolder.channelName = null;
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_article_publish_time"));
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                // "atom_author" is shared by the article, link and photo gallery layouts;
                // playlist, video and channel have their own author ids.
                viewHolder.authorTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_author"));
                viewHolder.topLevelCategoryImage = null;
                viewHolder.description = null;
                break;
            case ATOM_LINK:
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_link_item_primary_text"));
                viewHolder.secondaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_link_item_secondary_text"));
                viewHolder.favoritesButton = null;
                viewHolder.infoButton = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("article_info_button"));
                viewHolder.channelName = null;
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_link_publish_time"));
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_author"));
                viewHolder.topLevelCategoryImage = null;
                viewHolder.description = null;
                break;
            case ATOM_PLAYLIST:
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_playlist_primary_text"));
                viewHolder.secondaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_playlist_secondary_text"));
                viewHolder.favoritesButton = null;
                viewHolder.infoButton = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_playlist_info_button"));
                viewHolder.channelName = null;
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_playlist_publish_time"));
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = (CustomTextView) viewGroup
                        .findViewById(OSUtil.getResourceId("atom_playlist_author"));
                viewHolder.topLevelCategoryImage = null;
                viewHolder.description = null;
                break;
            case ATOM_VIDEO:
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_video_primary_text"));
                viewHolder.secondaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_video_secondary_text"));
                viewHolder.favoritesButton = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_video_favorite_star_button"));
                viewHolder.infoButton = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_video_info_button"));
                viewHolder.channelName = null;
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_video_publish_time"));
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = (CustomTextView) viewGroup
                        .findViewById(OSUtil.getResourceId("atom_video_author"));
                viewHolder.topLevelCategoryImage = null;
                viewHolder.description = (CustomTextView) viewGroup
                        .findViewById(OSUtil.getResourceId("atom_video_description"));
                break;
            case ATOM_CHANNEL:
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_channel_primary_text"));
                viewHolder.secondaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_channel_secondary_text"));
                viewHolder.favoritesButton = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_channel_favorite_star_button"));
                viewHolder.infoButton = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_channel_info_button"));
                viewHolder.channelName = null;
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_channel_publish_time"));
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = (CustomTextView) viewGroup
                        .findViewById(OSUtil.getResourceId("atom_channel_author"));
                viewHolder.topLevelCategoryImage = null;
                viewHolder.description = (CustomTextView) viewGroup
                        .findViewById(OSUtil.getResourceId("atom_channel_description"));
                break;
            case ATOM_PHOTO_GALLERY:
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_photo_gallery_item_primary_text"));
                viewHolder.secondaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_photo_gallery_item_secondary_text"));
                viewHolder.favoritesButton = null;
                viewHolder.infoButton = null;
                viewHolder.channelName = null;
                viewHolder.liveIcon = null;
                viewHolder.programTimeView =
                        (CustomTextView) viewGroup.findViewById(
                                OSUtil.getResourceId("atom_photo_gallery_published_at"));
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = (CustomTextView) viewGroup
                        .findViewById(OSUtil.getResourceId("atom_author"));
                viewHolder.topLevelCategoryImage = null;
                // Description and secondary text point at the same view. updateViewHolder sets the
                // description after the secondary text, so the "cell description" extension is
                // what stays on screen. If the secondary text was empty, that view remains GONE.
                viewHolder.description =
                        (CustomTextView) viewGroup
                                .findViewById(
                                        OSUtil.getResourceId("atom_photo_gallery_item_secondary_text"));
                break;
            // PROGRAM is the only non-UI-builder type that resolves liveIcon, programPlayButton
            // and programReminderButton together, which handleProgramPlayButton needs for its
            // reminder logic.
            case PROGRAM:
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("program_item_primary_text"));
                viewHolder.secondaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("program_item_secondary_text"));
                viewHolder.liveIcon = (ImageView) viewGroup.findViewById(OSUtil.getResourceId
                        ("program_in_app_live_icon"));
                viewHolder.programTimeView = (CustomTextView) viewGroup
                        .findViewById(OSUtil.getResourceId("program_broadcast_time"));
                viewHolder.programPlayButton = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("program_item_play_button"));
                viewHolder.programReminderButton = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("program_item_reminder_button"));
                viewHolder.infoButton = (ImageView) viewGroup.findViewById(OSUtil.getResourceId
                        ("program_info_button"));
                viewHolder.favoritesButton = null;
                viewHolder.channelName = null;
                viewHolder.authorTextView = null;
                viewHolder.secondCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("program_item_second_image"));
                viewHolder.thirdCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("program_item_third_image"));
                viewHolder.topLevelCategoryImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("program_cell_icon_logo"));
                viewHolder.description = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("program_description"));
                break;
            case SHOW:
                viewHolder.channelName = null;
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("show_item_primary_text"));
                viewHolder.secondaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("show_item_secondary_text"));
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = null;
                viewHolder.favoritesButton = null;
                viewHolder.infoButton = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("show_info_button"));
                // The three action buttons are looked up only for SHOW. updateViewHolder wires
                // them to "urlscheme_0" to "urlscheme_2", and a null button is skipped.
                viewHolder.actionButton_0 = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("show_action_button_0"));
                viewHolder.actionButton_1 = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("show_action_button_1"));
                viewHolder.actionButton_2 = (ImageView) viewGroup.findViewById(
                        OSUtil.getResourceId("show_action_button_2"));
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = null;
                viewHolder.secondCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("show_item_second_image"));
                viewHolder.thirdCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("show_item_third_image"));
                viewHolder.topLevelCategoryImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("show_cell_icon_logo"));
                viewHolder.description = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("show_description"));
                break;
            // The following cell type does not support all of the placeholders.
            case SUBCATEGORY:
                viewHolder.channelName = (CustomTextView) viewGroup
                        .findViewById(OSUtil.getResourceId("subcategory_item_channel_name"));
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("subcategory_item_primary_text"));
                viewHolder.secondaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("subcategory_item_secondary_text"));
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = null;
                viewHolder.favoritesButton = null;
                viewHolder.infoButton = null;
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = null;
                viewHolder.secondCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("subcategory_item_second_image"));
                viewHolder.thirdCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("subcategory_item_third_image"));
                viewHolder.topLevelCategoryImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("subcategory_cell_icon_logo"));
                viewHolder.description = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("subcategory_description"));
                break;
            case LINK:
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("link_item_primary_text"));
                viewHolder.secondaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("link_item_secondary_text"));
                viewHolder.channelName = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("link_item_channel_name"));
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = null;
                viewHolder.favoritesButton = null;
                viewHolder.infoButton = null;
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = null;
                viewHolder.secondCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("link_item_second_image"));
                viewHolder.thirdCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("link_item_third_image"));
                viewHolder.topLevelCategoryImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("link_cell_icon_logo"));
                viewHolder.description = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("link_description"));
                break;
            case TLC:
                viewHolder.channelName = null;
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("tlc_item_primary_text"));
                viewHolder.secondaryTextView = null;
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = null;
                viewHolder.favoritesButton = null;
                viewHolder.infoButton = null;
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = null;
                viewHolder.secondCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("tlc_item_second_image"));
                viewHolder.thirdCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("tlc_item_third_image"));
                viewHolder.topLevelCategoryImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("tlc_cell_icon_logo"));
                viewHolder.description = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("tlc_description"));
                break;
            case ITEM_LIST:
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("itemlist_item_primary_text"));
                viewHolder.secondaryTextView = null;
                viewHolder.channelName = null;
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = null;
                viewHolder.favoritesButton = null;
                viewHolder.infoButton = null;
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = null;
                viewHolder.topLevelCategoryImage = null;
                viewHolder.description = null;
                break;
            case ATOM_FEED:
                viewHolder.primaryTextView = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_feed_item_title"));
                viewHolder.secondaryTextView = null;
                viewHolder.channelName = null;
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = null;
                viewHolder.favoritesButton = null;
                viewHolder.infoButton = null;
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = null;
                viewHolder.topLevelCategoryImage = null;
                viewHolder.description = (CustomTextView) viewGroup.findViewById(
                        OSUtil.getResourceId("atom_feed_description"));
                break;
            case BROADCASTER:
                viewHolder.primaryTextView = (CustomTextView) viewGroup
                        .findViewById(OSUtil.getResourceId("broadcaster_item_title"));
                viewHolder.secondaryTextView = null;
                viewHolder.channelName = null;
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = null;
                viewHolder.favoritesButton = null;
                viewHolder.infoButton = null;
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = null;
                viewHolder.topLevelCategoryImage = null;
                viewHolder.description = null;
                break;
            case COLLECTION:
                // COLLECTION reads the unprefixed primary text id but prefixed ids for its second
                // and third images.
                viewHolder.primaryTextView = (CustomTextView) viewGroup
                        .findViewById(OSUtil.getResourceId("item_primary_text"));
                viewHolder.secondaryTextView = null;
                viewHolder.channelName = null;
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = null;
                viewHolder.favoritesButton = null;
                viewHolder.infoButton = null;
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = null;
                viewHolder.topLevelCategoryImage = null;
                viewHolder.description = null;
                viewHolder.secondCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("collection_item_second_image"));
                viewHolder.thirdCellImage = (ImageView) viewGroup
                        .findViewById(OSUtil.getResourceId("collection_item_third_image"));
                break;
            // Reached by NONE, PODCAST, LIVE_AUDIO, ATOM_PHOTO and any other unlisted type.
            // PODCAST and LIVE_AUDIO still have the atom feed container inflated, but no text or
            // image field is resolved for them.
            default:
                // set all views to null so it won't display anything unneeded
                viewHolder.primaryTextView = null;
                viewHolder.secondaryTextView = null;
                viewHolder.channelName = null;
                viewHolder.liveIcon = null;
                viewHolder.programTimeView = null;
                viewHolder.favoritesButton = null;
                viewHolder.infoButton = null;
                viewHolder.programPlayButton = null;
                viewHolder.programReminderButton = null;
                viewHolder.authorTextView = null;
                viewHolder.secondCellImage = null;
                viewHolder.thirdCellImage = null;
                viewHolder.topLevelCategoryImage = null;
                viewHolder.description = null;
                break;
        }
    }

    /**
     * A non-empty "cell promotion" extension replaces the title. For example, promotion "Tonight"
     * with title "News" shows "Tonight", and with no promotion it shows "News".
     */
    private static String getPrimaryText(ImageLoader.ImageHolder itemModel) {
        String primaryTextString = itemModel.getExtension("cell promotion");
        return StringUtil.isEmpty(primaryTextString) ? itemModel
                .getTitle() : primaryTextString;
    }

    /**
     * Fallback order: "cell subpromotion", then the show name for PROGRAM, SHOW and VOD. For the
     * cell types listed below, it falls back to the description. Empty results are returned as
     * "" so the caller can hide the view.
     */
    private static String getSecondaryText(ImageLoader.ImageHolder itemModel, CellViewHolder viewHolder) {
        // The explicit subpromotion wins for every cell type; the fallbacks below apply only when
        // it is empty.
        String secondaryTextString = itemModel.getExtension("cell subpromotion");

        if (StringUtil.isEmpty(secondaryTextString)) {
            // Example: a VOD item with no subpromotion and show name "Morning Show" returns
            // "Morning Show". An ATOM_VIDEO item with neither returns its "cell description".
            switch (viewHolder.cellType) {
                case PROGRAM:
                case SHOW:
                case VOD:
                    secondaryTextString = itemModel.getExtension("cell show name");
                    break;
                default:
                    // Cell types that fall back to the description.
                    switch (viewHolder.cellType) {
                        case SHOW:
                        case LINK:
                        case ATOM_ARTICLE:
                        case ATOM_PHOTO_GALLERY:
                        case ATOM_VIDEO:
                        case ATOM_LINK:
                        case ATOM_CHANNEL:
                        case ATOM_FEED:
                        case ATOM_AUDIO:
                        case ATOM_PLAYLIST:
                            secondaryTextString = itemModel.getExtension("cell description");
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }

        // Empty or missing results are normalized to "" so the caller's isEmpty check decides
        // visibility.
        return StringUtil.isEmpty(secondaryTextString) ? "" : secondaryTextString;

    }

    /**
     * Normalized so setText receives a non-null string; an absent "section" extension clears the
     * view instead of leaving a recycled cell's old text.
     */
    private static String getSectionText(ImageLoader.ImageHolder itemModel) {
        String sectionTextString = itemModel.getExtension("section");
        sectionTextString = StringUtil.isEmpty(sectionTextString) ? "" : sectionTextString;
        return sectionTextString;
    }

    /**
     * Same normalization for the category, which comes from the holder's category property rather
     * than from an extension.
     */
    private static String getCategoryText(ImageLoader.ImageHolder itemModel) {
        String categoryText = itemModel.getCategory();
        categoryText = StringUtil.isEmpty(categoryText) ? "" : categoryText;
        return categoryText;
    }

    /**
     * A parse failure is logged and 0 is returned, which as an ARGB int is fully transparent, so
     * the category label gets no visible background.
     */
    private static int getCategoryColor(ImageLoader.ImageHolder itemModel) {
        String categoryColorString = itemModel.getExtension("category_color");
        int color = 0;
        try {
            color = ColorUtil.getColorFromString(categoryColorString);
        } catch (IllegalArgumentException e) {
            APLogger.error(TAG, "getCategoryColor thrown a color parsing exception", e);
        }

        return color;
    }

    /**
     * Central binder: each field is filled only when the holder resolved it. The order matters.
     * The image view is reassigned before the placeholder is set, and the description comes after
     * the secondary text. Highlighting comes after all text, because it wraps the current text in
     * a span. Any Throwable ends the bind at that step, prints the stack trace, and leaves later
     * fields as they were.
     */
    private static void updateViewHolder(
            final View cellView,
            final ImageLoader.ImageHolder itemModel,
            final CellViewHolder viewHolder,
            boolean inList,
            final ComponentMetaData metaData) {
        try {
            if (viewHolder.sectionTextView != null) {
                String sectionTextString = getSectionText(itemModel);
                viewHolder.sectionTextView.setText(sectionTextString);
            }

            if (viewHolder.categoryTextView != null) {
                String categoryTextString = getCategoryText(itemModel);
                viewHolder.categoryTextView.setText(categoryTextString);
                viewHolder.categoryTextView.setBackgroundColor(getCategoryColor(itemModel));
            }

            // Made visible here because the background video listener hides the image once a promo
            // video starts playing; a recycled cell needs it back.
            viewHolder.imageView = (ImageView) cellView.findViewById(
                    OSUtil.getResourceId(getImageViewName(itemModel, inList)));
            if (viewHolder.imageView != null) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
            }
            // A placeholder drawable is shown at once; populateCellViewHolder then loads the real
            // image over it.
            String cellPlaceholder = metaData != null ? metaData.getCellPlaceholder() : "";
            if (cellPlaceholder != null && viewHolder.imageView != null) {
                viewHolder.imageView
                        .setImageResource(OSUtil.getDrawableResourceIdentifier(cellPlaceholder));
            }

            // Handling background.
            String backgroundVideoUrl = itemModel.getExtension("promo_video");
            // Starts only when the holder has a player view, which only UI-builder resolution
            // supplies, and the item has a "promo_video" URL.
            if (viewHolder.simpleExoPlayerView != null && backgroundVideoUrl != null) {
                initiateBackgroundPlayer(cellView, viewHolder, backgroundVideoUrl);
            }

            // JavaScript is enabled before loading; with no URL the view is hidden, which also
            // clears a web view left visible by a previous item.
            String webUrlString = itemModel.getExtension("web_url");
            if (viewHolder.webView != null) {
                if (!StringUtil.isEmpty(webUrlString)) {
                    viewHolder.webView.getSettings().setJavaScriptEnabled(true);
                    viewHolder.webView.loadUrl(webUrlString);
                    viewHolder.webView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.webView.setVisibility(View.GONE);
                }
            }

            handlePrimaryText(itemModel, viewHolder);
            // Empty secondary text hides the view. Present text shows it again, so a recycled
            // cell hidden earlier becomes visible.
            if (viewHolder.secondaryTextView != null) {
                // Returns "" rather than null, so an empty fallback chain hides the view.
                String secondaryTextString = getSecondaryText(itemModel, viewHolder);
                if (StringUtil.isEmpty(secondaryTextString)) {
                    viewHolder.secondaryTextView.setVisibility(View.GONE);
                } else {
                    viewHolder.secondaryTextView.setVisibility(View.VISIBLE);
                    viewHolder.secondaryTextView.setText(secondaryTextString);
                }
            }
            if (viewHolder.favoritesButton != null) {

                // In UI-builder apps without a favorites screen the star is hidden; otherwise
                // AdaptersUtil sets its state and behavior for this item.
                if(GenericAppConfigurationUtil.isUIBuilder() && !GenericAppConfigurationUtil.isZappFavoritesScreenPresents()){
                    viewHolder.favoritesButton.setVisibility(View.GONE);
                }
                else {
                    AdaptersUtil.handleFavoritesButton(cellView.getContext(), viewHolder.favoritesButton, itemModel, false);
                }
            }
            if (viewHolder.infoButton != null) {
                // The info button appears and opens the intermediate dialog only when the
                // configuration supports intermediate screens; otherwise it is hidden.
                if (GenericAppConfigurationUtil.isIntermediateSupported()) {
                    viewHolder.infoButton.setVisibility(View.VISIBLE);
                    setInfoButtonListener(cellView.getContext(), cellView,
                                          viewHolder.infoButton, itemModel);
                } else {
                    viewHolder.infoButton.setVisibility(View.GONE);
                }
            }

            // Handle share button
            if (viewHolder.nativeShareButton != null) {
                // Visibility follows GenericShareUtils.isShareableItem; the click listener below
                // is set either way.
                if (GenericShareUtils.isShareableItem(itemModel)) {
                    viewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.nativeShareButton.setVisibility(View.GONE);
                }
                // Shares with source label "Cell" using the cell's context; the item is captured
                // at bind time.
                viewHolder.nativeShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GenericShareUtils.shareNative(cellView.getContext(), itemModel, "Cell",
                                                      null);
                    }
                });
            }

            // Handle Action Buttons
            updateActionButton(cellView.getContext(), viewHolder.actionButton_0,
                               itemModel.getExtension("urlscheme_0"));
            // Each "urlscheme_N" extension drives actionButton_N; since only SHOW resolves these
            // buttons, updateActionButton returns early for the other types.
            updateActionButton(cellView.getContext(), viewHolder.actionButton_1,
                               itemModel.getExtension("urlscheme_1"));
            updateActionButton(cellView.getContext(), viewHolder.actionButton_2,
                               itemModel.getExtension("urlscheme_2"));

            // PROGRAM uses a preformatted "cell program time" string. Atom types format their
            // updated date, or the published date if no updated date exists. That date uses the
            // "today" pattern when it falls on the current day and the past pattern otherwise.
            // Other types leave the string null, which clears the view.
            if (viewHolder.programTimeView != null) {
                String programTimeString = null;

                switch (viewHolder.cellType) {
                    case PROGRAM:
                        programTimeString = itemModel.getExtension("cell program time");
                        break;
                    case ATOM_ARTICLE:
                    case ATOM_AUDIO:
                    case ATOM_LINK:
                    case ATOM_PLAYLIST:
                    case ATOM_VIDEO:
                    case ATOM_CHANNEL:
                    case ATOM_PHOTO_GALLERY:
                        String dateString = itemModel.getExtension("cell_atom_updated_date");
                        // Fall back to the published date when there is no updated date.
                        if (StringUtil.isEmpty(dateString)){
                            dateString = itemModel.getExtension("cell_atom_published_date");
                        }
                        // A parse failure is logged and leaves the string null, so the view is
                        // hidden below.
                        if (StringUtil.isNotEmpty(dateString)) {
                            try {
                                Date date = DateUtil.parse(dateString);
                                if (date != null) {
                                    if (DateUtil.isDateToday(date)) {
                                        programTimeString = GenericDateUtil.getAtomCellTodayDateFormat().format(
                                                date);
                                    } else {
                                        programTimeString = GenericDateUtil.getAtomCellPastDateFormat()
                                                                           .format(date);
                                    }
                                }
                            } catch (ParseException e) {
                                APLogger.error(TAG, e.getMessage());
                            }
                        }
                        break;
                    default:
                }
                // Hidden when empty; this method has no branch that makes the view visible again.
                viewHolder.programTimeView.setText(programTimeString);

                if (viewHolder.programTimeView.getText().length() == 0) {
                    viewHolder.programTimeView.setVisibility(View.GONE);
                }
            }

            // DateTextView receives zero, one or two dates from getBroadcastDates and formats them
            // itself; an empty result hides the view.
            if (viewHolder.broadcastDateTextView != null) {
                viewHolder.broadcastDateTextView.setDates(getBroadcastDates(itemModel));

                if (viewHolder.broadcastDateTextView.getText().length() == 0) {
                    viewHolder.broadcastDateTextView.setVisibility(View.GONE);
                }
            }

            // A null duration becomes empty text and hides the view.
            if (viewHolder.durationTextView != null) {
                viewHolder.durationTextView.setText(getDurationString(itemModel));

                if (viewHolder.durationTextView.getText().length() == 0) {
                    viewHolder.durationTextView.setVisibility(View.GONE);
                }
            }

            if (viewHolder.authorTextView != null) {
                viewHolder.authorTextView.setText(itemModel.getExtension("author_name"));
            }

            // The promotion label reflects whether the program has ended, is on air or lies in the
            // future; for non-program items it may be null.
            if (viewHolder.promotionTextView != null) {
                viewHolder.promotionTextView.setText(getPromotionString(itemModel));
            }

            if (viewHolder.liveIcon != null) {

            }

            // Program play and reminder visibility depend on the "cell program state" extension,
            // which handleProgramPlayButton reads.
            if (viewHolder.programPlayButton != null) {
                handleProgramPlayButton(itemModel, cellView, viewHolder, inList);
            }
            // Channel name reuses the "cell top level category name" extension rather than a
            // dedicated channel field.
            if (viewHolder.channelName != null) {
                viewHolder.channelName.setText(itemModel.getExtension("cell top level category name"));
            }

            if (viewHolder.topLevelCategoryImage != null) {
                // Top-level icons appear only when the configuration enables model icons in cells
                // or the app is UI-builder driven.
                if (GenericAppConfigurationUtil.displayModelIconsInCells() || AppData.isUIBuilder()) {
                    handleTopLevelCategoryImage(cellView.getContext(), itemModel, viewHolder);
                }
            }

            // The second and third images load from their own URL extensions and do not change
            // view visibility.
            if (viewHolder.secondCellImage != null) {
                handleSecondCellImage(itemModel, viewHolder);
            }

            if (viewHolder.thirdCellImage != null) {
                handleThirdCellImage(itemModel, viewHolder);
            }

            if (viewHolder.description != null) {
                viewHolder.description.setText(itemModel.getExtension("cell description"));
            }

            // Boolean.parseBoolean is true only for "true" in any case, so a missing or malformed
            // flag hides the ribbon.
            if (viewHolder.freeRibbonImage != null) {
                if (Boolean.parseBoolean(itemModel.getExtension("vod_free_indicator_key"))) {
                    viewHolder.freeRibbonImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.freeRibbonImage.setVisibility(View.GONE);
                }
            }

            // Applied after all text is set, because highlightTextView copies the current text
            // into a span.
            if (metaData != null && metaData.isAlwaysHighlighted()) {
                highlightCell(viewHolder, cellView.getContext());
            }

            // Passes the component's lazy-inline flag: when true the player waits behind a
            // transparent tap target instead of starting at once.
            if (viewHolder.videoContainerView != null) {
                ComponentsUtil.updateInlinePlayer(itemModel, viewHolder,
                                                  viewHolder.videoContainerView,
                                                  metaData.isLazyInlinePlayer());
            }

            // Only initViewHolder resolves this bar; it is driven by the item's program start and
            // end.
            if(viewHolder.broadcastTimeProgressBar != null) {
                ComponentsUtil.handleBroadcastTimeProgressBar(itemModel, viewHolder.broadcastTimeProgressBar);
            }

            if (viewHolder.lockedRibbonImage != null) {
                if (Boolean.parseBoolean(itemModel.getExtension("show_lock_indicator_key"))) {
                    viewHolder.lockedRibbonImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lockedRibbonImage.setVisibility(View.GONE);
                }
            }

            // Loads "icon_2" through ButtonStatesImageLoader with a single enabled-state image;
            // with no URL the view keeps whatever it showed.
            if (viewHolder.cellIcon2Image != null) {
                String urlString = itemModel.getExtension("icon_2");
                if(StringUtil.isNotEmpty(urlString)) {
                    ImageLoader.ImageHolder imageHolder = new ImageLoader.ImageHolder(urlString);
                    ButtonStatesImageLoader loader = new ButtonStatesImageLoader();
                    loader.buttonImageView = viewHolder.cellIcon2Image;
                    // StateContext is an inner class of ButtonStatesImageLoader, so it is created
                    // through this loader instance.
                    ButtonStatesImageLoader.StateContext stateContext = loader.new StateContext();
                    stateContext.imageHolder = imageHolder;
                    stateContext.stateResId = android.R.attr.state_enabled;
                    loader.addState(stateContext);
                    loader.loadAll();
                }
            }

            // Runs last so BroadcasterViewHelper sees the primary text already set for this item.
            BroadcasterViewHelper.configure(itemModel, viewHolder.primaryTextView);
        } catch (Throwable t) {
            // Failures are printed, not rethrown, so a single bad item cannot break the adapter
            // bind; fields after the failing step keep stale values.
            t.printStackTrace();
        }
    }

    /**
     * Shared by updateViewHolder and the tab path. An empty text hides the view; non-empty text
     * makes it visible again for recycled cells.
     */
    private static void handlePrimaryText(ImageLoader.ImageHolder itemModel, CellViewHolder viewHolder) {
        if (viewHolder.primaryTextView != null) {
            String primaryTextString = getPrimaryText(itemModel);
            if (StringUtil.isEmpty(primaryTextString)) {
                viewHolder.primaryTextView.setVisibility(View.GONE);
            } else {
                viewHolder.primaryTextView.setVisibility(View.VISIBLE);
                viewHolder.primaryTextView.setText(primaryTextString);
            }
        }
    }

    /**
     * Plugin binding happens only for atom items. The "model_key" serializable is cast to
     * APAtomEntry, so an ATOM cell type with another model class throws here, and the error is
     * logged.
     */
    private static void handleExtraDataPopulation(ImageLoader.ImageHolder itemModel, CellViewHolder viewHolder) {
        if (extraDataBinderPlugin != null && isAtomEntry(itemModel)) {
            try {
                APAtomEntry atomEntry = (APAtomEntry) itemModel
                        .getSerializable("model_key");
                extraDataBinderPlugin.populateExtraViews(viewHolder.extraViews, atomEntry);
            } catch (Exception e) {
                APLogger.error(TAG, "could not populate extra data fields: " + e.getMessage());
            }
        }
    }

    /**
     * Extra views are requested at resolution time, keyed by the cell type name, and kept on the
     * holder for later population.
     */
    private static void handleExtraViews(
            ImageLoader.ImageHolder itemModel,
            CellViewHolder viewHolder,
            View cellView,
            CellItemType cellType) {
        if (extraDataBinderPlugin != null && isAtomEntry(itemModel)) {

            try {
                viewHolder.extraViews = extraDataBinderPlugin.getExtraViews(cellView, cellType.name());
            } catch (Exception e) {
                APLogger.error(TAG, "could not handle extra views: " + e.getMessage());
            }
        }
    }

    /**
     * True when the cell type name starts with "ATOM", for example ATOM_PHOTO. It is also true
     * when the model is an APAtomEntry, so a PODCAST item backed by an atom entry counts too.
     */
    public static boolean isAtomEntry(ImageLoader.ImageHolder itemModel) {
        String CellType = itemModel.getExtension("cell type");
        if (StringUtil.isNotEmpty(CellType) && CellType.startsWith("ATOM")){
            return true;
        }

        // instanceof already rejects null, so the null test adds no extra case.
        Serializable model = itemModel.getSerializable("model_key");
        return model != null && model instanceof APAtomEntry;
    }

    /**
     * Plays a muted, controller-less looping promo video behind the cell. The thumbnail fades out
     * when playback is ready and returns on error.
     */
    private static void initiateBackgroundPlayer(
            View cellView,
            final CellViewHolder viewHolder,
            String backgroundVideoUrl) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        // Releases the player left by a previous bind of this recycled view before creating a new
        // one.
        SimpleExoPlayer oldPlayer = viewHolder.simpleExoPlayerView.getPlayer();
        if (oldPlayer != null) {
            oldPlayer.release();
        }
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(cellView.getContext(), trackSelector);
        // No controller, because the video is decorative.
        viewHolder.simpleExoPlayerView.setUseController(false);
        viewHolder.simpleExoPlayerView.setPlayer(player);
        player.setVideoScalingMode(2);
        viewHolder.simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(cellView.getContext(),
                                                Util.getUserAgent(cellView.getContext(), OSUtil.getApplicationName()),
                                                bandwidthMeter);
        // MediaSourceBuilder turns the URL into the source prepared next, using the data source
        // factory built above.
        MediaSourceBuilder mediaSourceBuilder = new MediaSourceBuilder(dataSourceFactory);
        MediaSource mediaSource = mediaSourceBuilder.getMediaSource(backgroundVideoUrl);
        player.prepare(mediaSource);
        player.setRepeatMode(1);
        // Volume 0 keeps the background video silent.
        player.setVolume(0.0F);
        player.setPlayWhenReady(true);
        player.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                // Reacts only when playback is ready and set to play, which avoids hiding the
                // thumbnail during buffering.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    // Fades the thumbnail to transparent over 300 ms so the video underneath
                    // becomes visible.
                    viewHolder.imageView.animate().alpha(0).setDuration(300)
                                       .setListener(new AnimatorListenerAdapter() {
                                           @Override
                                           public void onAnimationEnd(Animator animation) {
                                               super.onAnimationEnd(animation);
                                               viewHolder.imageView.setVisibility(View.GONE);
                                               // Alpha is reset after hiding, so when a later bind
                                               // sets the image visible again it appears at full
                                               // opacity.
                                               viewHolder.imageView.setAlpha(1);
                                           }
                                       });
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                super.onPlayerError(error);
                // On a playback error the thumbnail is shown again so the cell is not left blank.
                viewHolder.imageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Primary text, secondary text and description use the title palette, and the section label
     * uses the subtitle palette.
     */
    private static void highlightCell(final CellViewHolder viewHolder, final Context context) {
        if (viewHolder.primaryTextView != null) {
            highlightTextView(context, viewHolder.primaryTextView, true);
        }
        if (viewHolder.secondaryTextView != null) {
            highlightTextView(context, viewHolder.secondaryTextView, true);
        }
        if (viewHolder.sectionTextView != null) {
            highlightTextView(context, viewHolder.sectionTextView, false);
        }
        if (viewHolder.description != null) {
            highlightTextView(context, viewHolder.description, true);
        }
    }

    private static void highlightTextView(
            final Context context,
            final TextView textView,
            final boolean isTitle) {
        // Example: isTitle false selects "highlight_subtitle_background_color" and
        // "highlight_subtitle_text_color" as resource names.
        String backgroundName = isTitle
                ? "highlight_title_background_color"
                : "highlight_subtitle_background_color";
        String colorName =
                isTitle ? "highlight_title_text_color" : "highlight_subtitle_text_color";
        textView.setTextColor(
                context.getResources().getColor(OSUtil.getColorResourceIdentifier(colorName)));
        // The span covers the text as it stands now, so the text must be set before this call; a
        // later setText drops the highlight.
        final SpannableString spannableString = new SpannableString(textView.getText());
        spannableString.setSpan(new BackgroundColorSpan(
                                        context.getResources().getColor(
                                                OSUtil.getColorResourceIdentifier(backgroundName))),
                                0,
                                spannableString.length(),
                                0);
        textView.setText(spannableString);
    }

    /**
     * PROGRAM yields start then end when present, VOD yields its order date, and the listed atom
     * types yield their published date. Any other type yields an empty list. Initial capacity 2
     * matches the largest result.
     */
    private static List<Date> getBroadcastDates(ImageLoader.ImageHolder itemModel) {
        List<Date> dates = new ArrayList<>(2);

        // Reads "cell type" again instead of the holder's type, so the item's own extension
        // decides which dates apply.
        CellItemType cellItemType =
                CellItemType.valueOf(itemModel.getExtension("cell type"));
        switch (cellItemType) {
            case PROGRAM:
                String startDate = itemModel.getExtension("cell program start");

                if (StringUtil.isNotEmpty(startDate)) {
                    dates.add(DateUtil.getOrderDate(startDate));
                }

                String endDate = itemModel.getExtension("cell program end");
                if (StringUtil.isNotEmpty(endDate)) {
                    dates.add(DateUtil.getOrderDate(endDate));
                }
                break;
            case VOD:
                // The cast requires a VOD item's "model_key" to be an APVodItem.
                String vodOrderDate =
                        ((APVodItem) itemModel
                                .getSerializable("model_key"))
                                .getOrder_date();
                if (StringUtil.isNotEmpty(vodOrderDate)) {
                    dates.add(DateUtil.getOrderDate(vodOrderDate));
                }
                break;
            default:
                // Cell types that show their published date.
                switch (cellItemType) {
                    case ATOM_ARTICLE:
                    case ATOM_PHOTO_GALLERY:
                    case ATOM_VIDEO:
                    case ATOM_LINK:
                    case ATOM_CHANNEL:
                    case ATOM_FEED:
                    case ATOM_AUDIO:
                        String atomPublishedDate = itemModel.getExtension("cell_atom_published_date");
                        if (StringUtil.isNotEmpty(atomPublishedDate)) {
                            dates.add(DateUtil.getOrderDate(atomPublishedDate));
                        }
                        break;
                    default:
                }
        }
        return dates;
    }

    private static String getDurationString(ImageLoader.ImageHolder itemModel) {
        Serializable model =
                itemModel.getSerializable("model_key");
        String duration = null;

        if (model instanceof APVodItem) {
            duration = ((APVodItem) model).getDuration();
        } else if (model instanceof APAtomEntry) {
            duration = ((APAtomEntry) model).getExtension("duration", String.class);
        }
        // The duration is read from the VOD model or from the atom "duration" extension. Other
        // models produce null, and the caller then hides the view.
        return StringUtil.isNotEmpty(duration) ? StringUtil.parseDuration(duration, false) : null;
    }

    /**
     * Models without program timing give a null program; getPromotionText turns the state into a
     * localized label.
     */
    private static String getPromotionString(ImageLoader.ImageHolder itemModel) {
        Serializable model =
                itemModel.getSerializable("model_key");
        APProgram program = getProgramFromModel(model);
        return getPromotionText(program);
    }

    /**
     * Returns the model itself for APProgram, and builds a temporary APProgram for atom entries of
     * type PROGRAM from their "start_time" and "end_time" extensions. Any other model, such as an
     * APVodItem, gives null.
     */
    private static APProgram getProgramFromModel(Serializable model) {
        if (model instanceof APProgram) {
            return (APProgram) model;
        } else if (model != null && model instanceof APAtomEntry) {
            APAtomEntry atomEntry = (APAtomEntry) model;
            if (atomEntry.getType() == APAtomEntry.Type.PROGRAM) {
                APProgram atomProgram = new APProgram();
                atomProgram.setStarts_at(atomEntry.getExtension("start_time", String.class));
                atomProgram.setEnds_at(atomEntry.getExtension("end_time", String.class));
                return atomProgram;
            }
        }
        return null;
    }

    /**
     * Maps ENDED, ON_AIR and FUTURE to the "promotion_past", "promotion_now" and
     * "promotion_future" text keys; any other state returns null.
     */
    private static String getPromotionText(APProgram item) {
        DateUtil.ProgramState programState =
                DateUtil.getProgramState(item);
        switch (programState) {
            case ENDED:
                return StringUtil.getTextFromKey("promotion_past");
            case ON_AIR:
                return StringUtil.getTextFromKey("promotion_now");
            case FUTURE:
                return StringUtil.getTextFromKey("promotion_future");
            default:
                return null;
        }
    }

    /**
     * An empty or missing scheme hides the button. A present scheme shows it and sends taps to
     * UrlSchemeUtil.
     */
    public static void updateActionButton(
            final Context context,
            final ImageView actionButton,
            final String urlScheme) {
        if (actionButton != null) {
            if (!StringUtil.isEmpty(urlScheme)) {
                actionButton.setVisibility(View.VISIBLE);
                setActionButtonListener(context, actionButton, urlScheme);
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The scheme is captured at bind time, so a recycled button's listener is replaced on every
     * call.
     */
    private static void setActionButtonListener(
            final Context context,
            final ImageView actionButton,
            final String urlScheme) {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlSchemeUtil.handleInternalUrlScheme(context, urlScheme);
            }
        });
    }

    /**
     * Loaded with the application context, not the cell's; with no "cell_second_image_url" the
     * holder URL is empty and CustomImageLoader handles it.
     */
    public static void handleSecondCellImage(
            ImageLoader.ImageHolder itemModel,
            CellViewHolder viewHolder) {
        String secondImageUrl = itemModel.getExtension("cell_second_image_url");
        ImageLoader.ImageHolder secondImageHolder = new ImageLoader.ImageHolder(secondImageUrl);

        ComponentsUtil.loadScaledImage(CustomApplication.getAppContext(), viewHolder.secondCellImage, secondImageHolder);
    }

    public static void handleThirdCellImage(
            ImageLoader.ImageHolder itemModel,
            CellViewHolder viewHolder) {
        String thirdImageUrl = itemModel.getExtension("cell_third_image_url");
        ImageLoader.ImageHolder thirdImageHolder = new ImageLoader.ImageHolder(thirdImageUrl);

        ComponentsUtil.loadScaledImage(CustomApplication.getAppContext(), viewHolder.thirdCellImage, thirdImageHolder);
    }

    /**
     * Shows and loads the icon from "icon logo image" when it exists; otherwise hides the view,
     * which clears an icon left by a previous item.
     */
    public static void handleTopLevelCategoryImage(
            Context context,
            ImageLoader.ImageHolder itemModel,
            CellViewHolder viewHolder) {
        String iconUrl = itemModel.getExtension("icon logo image");
        if(!StringUtil.isEmpty(iconUrl)) {
            ImageLoader.ImageHolder iconHolder = new ImageLoader.ImageHolder(iconUrl);
    
            loadScaledImage(context, viewHolder.topLevelCategoryImage, iconHolder);
            viewHolder.topLevelCategoryImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topLevelCategoryImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows how far a program has run: max is the length in ms and progress is the time since
     * start. For example, 20:00 to 21:00 gives max 3,600,000, and at 20:15 progress is 900,000, a
     * quarter full. Items that are not programs leave the bar unchanged.
     */
    public static void handleBroadcastTimeProgressBar(
            final ImageLoader.ImageHolder itemModel,
            final CustomProgressBar customProgressBar) {

        // Any Timer from a previous bind is cancelled first, so a recycled bar is never driven by
        // two timers.
        Timer timer =  (Timer)customProgressBar.getTag(BROADCASTER_TIME_PROGRESS_BAR_TAG);
        clearBroadcastProgressBarTimer(timer);

        APProgram program = getProgramFromModel(itemModel.getSerializable("model_key"));

        if (program != null) {
            String startDateString = program.getStarts_at();
            Date startDate = StringUtil.isNotEmpty(startDateString) ? DateUtil.getOrderDate(startDateString) : null;
            String endDateString = program.getEnds_at();
            Date endDate = StringUtil.isNotEmpty(endDateString) ? DateUtil.getOrderDate(endDateString) : null;

            if (startDate != null && endDate != null) {
                long totalBroadCastTime = endDate.getTime() - startDate.getTime();

                // The int cast keeps values exact only for programs shorter than Integer.MAX_VALUE
                // ms, about 24.8 days.
                customProgressBar.setMax((int)totalBroadCastTime);
                setBroadcastProgressBarTimer(customProgressBar, startDate);
            } else {
                // A program missing either date hides the bar instead of showing an empty one.
                customProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * cancel stops future runs; purge then drops the cancelled tasks from the timer's queue.
     */
    private static void clearBroadcastProgressBarTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * The timer is stored on the bar so the next bind can cancel it. Its task holds the bar and
     * the timer only through weak references. Once the bar has been collected, the task cancels
     * its own timer, which stops the background thread.
     */
    private static void setBroadcastProgressBarTimer(final CustomProgressBar customProgressBar, final Date startDate) {
        final Timer timer = new Timer();

        if (customProgressBar != null) {
            customProgressBar.setTag(BROADCASTER_TIME_PROGRESS_BAR_TAG, timer);
            final WeakReference<CustomProgressBar> weakCustomProgressBar = new WeakReference<>(customProgressBar);
            final WeakReference<Timer> weakTimer = new WeakReference<>(timer);

            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    final CustomProgressBar customProgressBar = weakCustomProgressBar.get();

                    if (customProgressBar != null) {
                        final Date currentDate = new Date();
                        // Elapsed time from start to now; before the start it is negative, and
                        // after the end it exceeds max.
                        final long currentBroadCastTime = currentDate.getTime() - startDate.getTime();

                        customProgressBar.setProgress((int)currentBroadCastTime);
                    } else {
                        // Reached only after the bar has been garbage collected; the timer then
                        // ends itself.
                        final Timer timer  = weakTimer.get();

                        if (timer != null) {
                            clearBroadcastProgressBarTimer(timer);
                        }
                    }
                }
            }, 0, PROGRESS_BAR_DELAY);
        }
    }

    /**
     * Reads the program state from "cell program state". ENDED hides both buttons, and ON_AIR
     * shows play only when shouldOpenPlayer allows it. FUTURE turns a button into a reminder
     * toggle. A missing extension leaves both buttons unchanged, and an unknown name throws from
     * valueOf.
     */
    public static void handleProgramPlayButton(
            ImageLoader.ImageHolder itemModel,
            View cellView,
            final CellViewHolder viewHolder,
            boolean inList) {
        if (itemModel.getExtension("cell program state") != null) {
            DateUtil.ProgramState programState =
                    DateUtil.ProgramState
                            .valueOf(itemModel.getExtension("cell program state"));
            switch (programState) {
                case ENDED:
                    viewHolder.programPlayButton.setVisibility(View.GONE);
                    if (viewHolder.programReminderButton != null) {
                        viewHolder.programReminderButton.setVisibility(View.GONE);
                    }
                    break;
                case ON_AIR:
                    if (shouldOpenPlayer(itemModel)) {
                        viewHolder.programPlayButton.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.programPlayButton.setVisibility(View.GONE);
                    }
                    if (viewHolder.programReminderButton != null) {
                        viewHolder.programReminderButton.setVisibility(View.GONE);
                    }
                    break;
                case FUTURE:
                    // In list mode the view's context is assumed to be a ContextWrapper and is
                    // unwrapped one level for the reminder listener.
                    final Context context;
                    if (inList) {
                        context = ((ContextWrapper) cellView.getContext()).getBaseContext();
                    } else {
                        context = cellView.getContext();
                    }

                    // Without a separate reminder view, the play button is shown with a set or
                    // not-set reminder selector and acts as the reminder toggle.
                    if (viewHolder.programReminderButton == null) {
                        // Make the Play button act as a Reminder Button.
                        viewHolder.programPlayButton.setVisibility(View.VISIBLE);
                        if(ProgramReminderUtil.isReminderSetForProgram(itemModel)) {
                            viewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("program_reminder_set_button_selector"));
                        }
                        else  {
                            viewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("program_reminder_not_set_button_selector"));
                        }
    
                        // The OnReminderSetListener passed here is empty, so a toggle changes
                        // nothing else in this cell until the next bind.
                        viewHolder.programPlayButton.setOnClickListener(ProgramReminderUtil
                                                           .getReminderButtonClickListener(context, itemModel,
                                                                                           new OnReminderSetListener() {
                                                                                               @Override
                                                                                               public void onClicked(boolean isSet) {
 
                                                                                               }
                                                                                           }, false,
                                                                           GenericAppConstants.ReminderScreenType.DEFAULT
                                                           ));
                    } else {
                        viewHolder.programPlayButton.setVisibility(View.GONE);
                        // The reminder view's drawable must be a LevelListDrawable: level 2 marks
                        // a set reminder and level 0 an unset one.
                        viewHolder.programReminderButton.setVisibility(View.VISIBLE);
                        ((LevelListDrawable) viewHolder.programReminderButton.getDrawable()).setLevel(
                                ProgramReminderUtil.isReminderSetForProgram(itemModel)? 2:0);
                        viewHolder.programReminderButton
                                .setOnClickListener(ProgramReminderUtil.getReminderButtonClickListener(context,itemModel,
                                                                                                       new OnReminderSetListener() {
                                                                                                           @Override
                                                                                                           public void onClicked(boolean isSet) {
 
                                                                                                           }
                                                                                                       }, false,
                                                                                                       GenericAppConstants.ReminderScreenType.DEFAULT
                                ));
                    }
                    break;
            }
        }
    }

    /**
     * Maps a cell type to its container id, mirroring supportInflateViewStub, and hides that
     * container if it exists. Unlisted types, including NONE, keep the none-container default.
     */
    private static void setGoneOldCellView(
            ViewGroup parentView,
            CellItemType cellItemType) {
        ViewGroup viewGroup = null;
        String viewGroupName = "none_cell_viewgroup_container";
        switch (cellItemType) {
            case VOD:
                viewGroupName = "vod_cell_viewgroup_container";
                break;
            case ATOM_ARTICLE:
            case ATOM_AUDIO:
                viewGroupName = "atom_article_cell_viewgroup_container";
                break;
            case ATOM_LINK:
                viewGroupName = "atom_link_cell_viewgroup_container";
                break;
            case ATOM_PLAYLIST:
                viewGroupName = "atom_playlist_cell_viewgroup_container";
                break;
            case ATOM_VIDEO:
                viewGroupName = "atom_video_cell_viewgroup_container";
                break;
            case ATOM_CHANNEL:
                viewGroupName = "atom_channel_cell_viewgroup_container";
                break;
            case ATOM_PHOTO_GALLERY:
                viewGroupName = "atom_photo_gallery_cell_viewgroup_container";
                break;
            case PROGRAM:
                viewGroupName = "program_cell_viewgroup_container";
                break;
            case SHOW:
                viewGroupName = "show_cell_viewgroup_container";
                break;
            case SUBCATEGORY:
                viewGroupName = "subcategory_cell_viewgroup_container";
                break;
            case LINK:
                viewGroupName = "link_cell_viewgroup_container";
                break;
            case TLC:
                viewGroupName = "tlc_cell_viewgroup_container";
                break;
            case ITEM_LIST:
                viewGroupName = "itemlist_cell_viewgroup_container";
                break;
            case ATOM_FEED:
            case PODCAST:
            case LIVE_AUDIO:
                viewGroupName = "atom_feed_cell_viewgroup_container";
                break;
            case BROADCASTER:
                viewGroupName = "broadcaster_cell_viewgroup_container";
                break;
            case COLLECTION:
                viewGroupName = "collection_cell_viewgroup_container";
                break;
            default:
                break;
        }
        if (!StringUtil.isEmpty(viewGroupName)) {
            viewGroup = (ViewGroup) parentView.findViewById(OSUtil.getResourceId(viewGroupName));
        }
        if (viewGroup != null) {
            viewGroup.setVisibility(View.GONE);
        }
    }

    // When the stub is no longer found it was already inflated; in that case the existing
    // container is looked up by id and made visible again.
    private static ViewGroup inflateViewStub(
            final View parentView,
            CellItemType cellItemType,
            boolean inList) {
        // UI-builder cells outside lists have no stubs: the parent itself serves as the container.
        if (GenericAppConfigurationUtil.isUIBuilder() && !inList) {
            return (ViewGroup) parentView;
        }

        return supportInflateViewStub(parentView, cellItemType);
    }

    /**
     * The first call inflates the stub. Android then replaces the ViewStub in the hierarchy, so
     * later calls find no stub and look up the container id instead, making it visible again.
     * Types without a mapping, such as ATOM_PHOTO, return null.
     */
    private static ViewGroup supportInflateViewStub(
            final View parentView,
            CellItemType cellItemType) {
        ViewGroup viewGroup = null;
        String viewGroupName = null;
        String stubName = null;
        switch (cellItemType) {
            case VOD:
                viewGroupName = "vod_cell_viewgroup_container";
                stubName = "vod_cell_stub_container";
                break;
            case ATOM_ARTICLE:
                viewGroupName = "atom_article_cell_viewgroup_container";
                stubName = "atom_article_cell_stub_container";
                break;
            case ATOM_AUDIO:
                viewGroupName = "atom_article_cell_viewgroup_container";
                stubName = "atom_article_cell_stub_container";
                break;
            case ATOM_LINK:
                viewGroupName = "atom_link_cell_viewgroup_container";
                stubName = "atom_link_cell_stub_container";
                break;
            case ATOM_PLAYLIST:
                viewGroupName = "atom_playlist_cell_viewgroup_container";
                stubName = "atom_playlist_cell_stub_container";
                break;
            case ATOM_VIDEO:
                viewGroupName = "atom_video_cell_viewgroup_container";
                stubName = "atom_video_cell_stub_container";
                break;
            case ATOM_CHANNEL:
                viewGroupName = "atom_channel_cell_viewgroup_container";
                stubName = "atom_channel_cell_stub_container";
                break;
            case ATOM_PHOTO_GALLERY:
                viewGroupName = "atom_photo_gallery_cell_viewgroup_container";
                stubName = "atom_photo_gallery_cell_stub_container";
                break;
            case PROGRAM:
                viewGroupName = "program_cell_viewgroup_container";
                stubName = "program_cell_stub_container";
                break;
            case SHOW:
                viewGroupName = "show_cell_viewgroup_container";
                stubName = "show_cell_stub_container";
                break;
            case SUBCATEGORY:
                viewGroupName = "subcategory_cell_viewgroup_container";
                stubName = "subcategory_cell_stub_container";
                break;
            case LINK:
                viewGroupName = "link_cell_viewgroup_container";
                stubName = "link_cell_stub_container";
                break;
            case TLC:
                viewGroupName = "tlc_cell_viewgroup_container";
                stubName = "tlc_cell_stub_container";
                break;
            case ITEM_LIST:
                viewGroupName = "itemlist_cell_viewgroup_container";
                stubName = "itemlist_cell_stub_container";
                break;
            case ATOM_FEED:
            case PODCAST:
            case LIVE_AUDIO:
                viewGroupName = "atom_feed_cell_viewgroup_container";
                stubName = "atom_feed_cell_stub_container";
                break;
            case BROADCASTER:
                viewGroupName = "broadcaster_cell_viewgroup_container";
                stubName = "broadcaster_cell_stub_container";
                break;
            case COLLECTION:
                viewGroupName = "collection_cell_viewgroup_container";
                stubName = "collection_cell_stub_container";
                break;
            case NONE:
                viewGroupName = "none_cell_viewgroup_container";
                stubName = "none_cell_stub_container";
                break;
        }
        if (viewGroupName != null && stubName != null) {
            ViewStub stub = (ViewStub) parentView.findViewById(OSUtil.getResourceId(stubName));
            // A "border" layout, if present, is shown on every resolve, whatever the type.
            RelativeLayout borderLayout = (RelativeLayout) parentView.findViewById(OSUtil.getResourceId("border"));
            if (borderLayout != null) {
                borderLayout.setVisibility(View.VISIBLE);
            }
            if (stub != null) {
                // Returns the inflated root, whose resource id must be the container name looked
                // up in the else branch on later calls.
                viewGroup = (ViewGroup) stub.inflate();
            } else {
                viewGroup = (ViewGroup) parentView.findViewById(OSUtil.getResourceId(viewGroupName));
                if (viewGroup != null) {
                    viewGroup.setVisibility(View.VISIBLE);
                }
            }
        }
        return viewGroup;
    }

    /**
     * A listener is attached only when the context is an Activity, because the intermediate dialog
     * needs one. Taps open the dialog for the item captured at bind time and send a "Tap
     * Intermediate Button" analytics event.
     */
    private static void setInfoButtonListener(final Context context, final View cellView,
                                              final ImageView infoButton, final ImageLoader
                                                      .ImageHolder itemModel) {
        if (context instanceof Activity) {
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GenericAppUIUtil.showNewIntermediateDialog((Activity) context,
                                                               cellView, v, itemModel,
                                                               null, GenericAppConstants.ReminderScreenType.DEFAULT);
                    GenericAnalyticsUtils.sendGeneralAnalytics("Tap Intermediate Button",
                                                               itemModel, null);
                }
            });
        }
    }

    /**
     * The view must be a ComponentLayout; without metadata nothing changes.
     */
    public static void setComponentLayoutHeightSize(View componentLayout) {
        ComponentLayout compLayout = (ComponentLayout) componentLayout;
        if (compLayout.getComponentMetaData() != null) {
            double aspectRatio = compLayout.getComponentMetaData().getAspectRatio();
            setComponentLayoutHeightSize(componentLayout, aspectRatio);
        }
    }

    /**
     *
     * @param view The view to be set.
     * @param aspectRatio Aspect Ratio Number.
     * @param referenceView Optional: Uses default if null. View to be refrenced for width if the layout param in the view is set to match parent.
     */
    public static void setComponentLayoutHeightSize(View view, double aspectRatio,
                                                    View referenceView) {
        // Height becomes width × ratio; a non-positive ratio leaves the height as is. Example:
        // width 1080 and ratio 0.5625 give 607, since the cast truncates 607.5.
        if (aspectRatio > 0) {
            int width = view.getLayoutParams().width;
            // For MATCH_PARENT, the reference view's current width is used, or else the activity
            // display width, which requires the view's context to be an Activity.
            if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                width = referenceView == null ? OSUtil.getActivityDisplayWidth((Activity) view.getContext()) : referenceView.getWidth();
            }
            view.getLayoutParams().height = (int) (width * aspectRatio);
        }
    }

    /**
     * Given view, sets the view's height taking into account width according to the aspect ratio provided and applies
     * the Rect padding to the view.
     */
    public static void setViewPaddingAndHeight(View viewToSet, View referenceView, double aspectRatio, Rect padding) {
        // Without a reference view, the activity display width serves as parent width, so the
        // view's context must then be an Activity.
        int parentWidth = referenceView == null ? OSUtil.getActivityDisplayWidth((Activity) viewToSet.getContext()) : referenceView.getWidth();
        setViewPaddingAndHeight(viewToSet, parentWidth, aspectRatio, padding);
    }

    /**
     * Given view, sets the view's height taking into account the given width according to the aspect ratio provided and applies
     * the Rect padding to the view.
     */
    static void setViewPaddingAndHeight(View viewToSet, int parentWidth, double aspectRatio, Rect padding) {
        // A null padding counts as zero on all sides.
        if(padding == null){
            padding = new Rect();
        }

        // Example: parent 1000, horizontal padding 20+20, vertical padding 10+10 and ratio 0.5
        // give content width 960, height 480, then 500 after adding padding.
        if (aspectRatio > 0) {
            int width = getExpectedWidth(viewToSet, parentWidth);
            width -= padding.left + padding.right;
            viewToSet.getLayoutParams().height = (int) (width * aspectRatio);
        }

        // With a non-positive ratio the existing height is kept and only the vertical padding is
        // added to it.
        viewToSet.getLayoutParams().height += padding.top + padding.bottom;
        viewToSet.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    /**
     * Returns the actual width of the view according to the layout param set or the width given.
     * @param viewToSet The view to check.
     * @param parentWidth The parent width given.
     * @return Actual width if can be full, otherwise parent width.
     */
    static int getExpectedWidth(View viewToSet, int parentWidth) {
        // A fixed width is returned unchanged and MATCH_PARENT becomes the given parent width;
        // other negative markers such as WRAP_CONTENT pass through as is.
        int width = viewToSet.getLayoutParams().width;
        if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            width = parentWidth;
        }

        return width;
    }

    /**
     * Uses the activity display width for MATCH_PARENT, since no reference view is given.
     */
    public static void setComponentLayoutHeightSize(View layout, double aspectRatio) {
        setComponentLayoutHeightSize(layout, aspectRatio, null);
    }

    /**
     * Reads the ratio from the ComponentLayout's metadata and passes it to
     * setComponentLayoutHeightSize, so this call sets the height from the width.
     */
    public static void setComponentLayoutWidhtSize(View componentLayout) {
        ComponentLayout compLayout = (ComponentLayout) componentLayout;
        double aspectRatio = compLayout.getComponentMetaData().getAspectRatio();
        setComponentLayoutHeightSize(componentLayout, aspectRatio);
    }

    public static void setComponentLayoutWidhtSize(View componentLayout, double aspectRatio) {
        setComponentLayoutWidhtSize(componentLayout, aspectRatio, null);
    }

    /**
     * Width becomes height × ratio. MATCH_PARENT height is taken from the reference view or else
     * the activity display height. Example: height 400 and ratio 1.5 give width 600.
     */
    public static void setComponentLayoutWidhtSize(View componentLayout, double aspectRatio, View referenceView) {
        if (aspectRatio > 0) {
            int height = componentLayout.getLayoutParams().height;
            if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                height = referenceView != null ? referenceView.getHeight() : OSUtil.getActivityDisplayHeight((Activity) componentLayout.getContext());
            }
            componentLayout.getLayoutParams().width = (int) (height * aspectRatio);
        }
    }

    /**
     * Resolves the non-list image name, so in UI-builder apps it yields the generic image id.
     */
    public static int getImageViewId(final ImageLoader.ImageHolder data) {
        String imageViewName = getImageViewName(data, false);

        int imageViewId = OSUtil.getResourceId(imageViewName);

        return imageViewId;
    }

    /**
     * UI-builder cells outside lists use generic names; every other case uses a type-prefixed
     * name. Types not listed, such as BROADCASTER, PODCAST and LIVE_AUDIO, fall back to
     * "item_image".
     */
    public static String getImageViewName(final ImageLoader.ImageHolder data, boolean inList) {
        if (GenericAppConfigurationUtil.isUIBuilder() && !inList) {
            return getUiBuilderImageViewName(data);
        }

        CellItemType cellType =
                CellItemType.valueOf(data.getExtension("cell type"));

        String resourceString = "item_image";
        switch (cellType) {
            case VOD:
                resourceString = "vod_item_image";
                break;
            case ATOM_ARTICLE:
            case ATOM_AUDIO:
                resourceString = "atom_article_item_image";
                break;
            case ATOM_LINK:
                resourceString = "atom_link_item_image";
                break;
            case ATOM_PLAYLIST:
                resourceString = "atom_playlist_image";
                break;
            case ATOM_VIDEO:
                resourceString = "atom_video_image";
                break;
            case ATOM_CHANNEL:
                resourceString = "atom_channel_image";
                break;
            case ATOM_PHOTO_GALLERY:
                resourceString = "atom_photo_gallery_item_image";
                break;
            case PROGRAM:
                resourceString = "program_item_image";
                break;
            case SHOW:
                resourceString = "show_item_image";
                break;
            case SUBCATEGORY:
                resourceString = "subcategory_item_image";
                break;
            case LINK:
                resourceString = "link_item_image";
                break;
            case TLC:
                resourceString = "tlc_item_image";
                break;
            case ITEM_LIST:
                resourceString = "itemlist_item_image";
                break;
            case ATOM_FEED:
                resourceString = "atom_feed_item_image";
                break;
            case COLLECTION:
                resourceString = "collection_item_image";
                break;
            case NONE:
                resourceString = "item_image";
                break;
            case ATOM_PHOTO:
                resourceString = "atom_photo_item_image";
                break;
        }
        return resourceString;
    }

    /**
     * "images_json_hashmap_key" holds a JSON object of key-to-URL pairs. For example,
     * {"image_base":"u1"} with metadata key "image_base" returns "u1". Null comes back when the
     * key is empty, the JSON yields no map, or the map lacks the key.
     */
    public static String getImageUrlFromMetadata(ImageLoader.ImageHolder item, ComponentMetaData metaData) {
        String imageUrl = null;
        String imageKey = metaData.getImageJsonKey();

        if (!StringUtil.isEmpty(imageKey)) {
            String images_json_hashmap = item.getExtension("images_json_hashmap_key");
            Map<String, String> imagesDic = SerializationUtils.<Map<String, String>>fromJson(images_json_hashmap, new TypeToken<Map<String, String>>() { }.getType());
            if (imagesDic != null) {
                imageUrl = imagesDic.get(imageKey);
            }
        }

        return imageUrl;
    }

    /**
     * UI-builder layouts share one image id, except ATOM_PHOTO, which has its own.
     */
    private static String getUiBuilderImageViewName(final ImageLoader.ImageHolder data) {
        CellItemType cellType = CellItemType.valueOf(data.getExtension("cell type"));

        String resourceName = "item_image";
        switch (cellType) {
            case ATOM_PHOTO:
                resourceName = "atom_photo_item_image";
                break;
        }

        return resourceName;
    }

    /**
     * A per-type entry in the metadata's images map wins, then the general image key, then
     * "image_base". For example, the map {"VOD":"image_wide"} makes VOD use image_wide while
     * PROGRAM falls back.
     */
    public static String getComponentImageJsonKey(final CellItemType cellType,
                                                  ComponentMetaData metaData) {
        String imageJsonKey = "image_base";

        if (!StringUtil.isEmpty(metaData.getImagesKeys().get(cellType.name()))) {
            imageJsonKey = metaData.getImagesKeys().get(cellType.name());
        } else if (!StringUtil.isEmpty(metaData.getImageJsonKey())) {
            imageJsonKey = metaData.getImageJsonKey();
        }

        return imageJsonKey;
    }

    /**
     * Returns the metadata's second image key, or "" when none is configured.
     */
    public static String getSecondImageJsonKey(final CellItemType cellType,
                                               ComponentMetaData metaData) {
        String imageJsonKey = "";
        if (!StringUtil.isEmpty(metaData.getSecondImageJsonKey())) {
            imageJsonKey = metaData.getSecondImageJsonKey();
        }

        return imageJsonKey;
    }

    /**
     * Returns the metadata's third image key, or "" when none is configured.
     */
    public static String getThirdImageJsonKey(final CellItemType cellType,
                                               ComponentMetaData metaData) {
        String imageJsonKey = "";

        if (!StringUtil.isEmpty(metaData.getThirdImageJsonKey())) {
            imageJsonKey = metaData.getThirdImageJsonKey();
        }

        return imageJsonKey;
    }

    /**
     * Removes ENDED programs in place through the iterator and returns the same list. Each item
     * must carry "cell type", and each PROGRAM item must carry "cell program state"; the
     * comparisons ignore case.
     */
    public static ArrayList<ImageLoader.ImageHolder> filterPastPrograms(ArrayList<ImageLoader.ImageHolder>  imageHolders) {
        Iterator<ImageLoader.ImageHolder> iterator = imageHolders.iterator();
        while (iterator.hasNext()) {
            ImageLoader.ImageHolder item = iterator.next();
            String type = item.getExtension("cell type");
            if(type.equalsIgnoreCase(CellItemType.PROGRAM.name())){
                String state = item.getExtension("cell program state");
                if(state.equalsIgnoreCase(DateUtil.ProgramState.ENDED.name())){
                    iterator.remove();
                }
            }
        }

        return imageHolders;
    }

    public static boolean shouldOpenPlayer(ImageLoader.ImageHolder itemModel) {
        // && binds tighter than ||, so this is true when the live flag is "true" and the mode is
        // PARTIAL, or whenever the mode is FULL. The live flag is read first in every case.
        return itemModel.getExtension("cell program is set as live").equals("true") &&
                GenericAppConfigurationUtil.getLiveMode().toString().equals("PARTIAL") ||
                GenericAppConfigurationUtil.getLiveMode().toString().equals("FULL");
    }

    /**
     * sets the background color if it's presented in the json config file, this is only for components.
     *
     * @param context          the context
     * @param metaData         the meta data object
     * @param cmsGeneralColor  the cms general color if exists.
     * @param componentLayout  the componnet layout
     */
    public static void setComponentBackgroundColor(
            Context context,
            ComponentMetaData metaData,
            String cmsGeneralColor,
            View componentLayout) {
        //set background color to root container view
        View backgroundView = componentLayout;
        // A full-screen background colors the activity's content root instead of the component,
        // and needs an Activity context.
        if (metaData.isBackgroundFullScreen() && context instanceof Activity) {
            backgroundView = ((Activity) context).findViewById(android.R.id.content);
        }
        if (backgroundView != null) {
            // A non-empty CMS color on a CMS-colored component wins over the metadata color, which
            // names a color resource.
            if(shouldUseCmsColor(metaData, cmsGeneralColor)) {
                backgroundView.setBackgroundColor(ColorUtil.getColorFromString(cmsGeneralColor));
            } else if (!StringUtil.isEmpty(metaData.getBackgroundColor())) {
                // A missing color resource throws; the stack trace is printed and the background
                // stays unchanged.
                try {
                    int argbColor = backgroundView.getContext().getResources()
                            .getColor(OSUtil
                                    .getColorResourceIdentifier(metaData.getBackgroundColor()));
                    backgroundView.setBackgroundColor(argbColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the metadata's drawable name and applies it to the component, or to the activity
     * content when full-screen. A lookup failure leaves the background unchanged.
     */
    public static void setBackgroundImageFromResources(final Context context, final ComponentMetaData metaData, final View componentLayout) {
        // background image is related only for this component!
        if (!StringUtil.isEmpty(metaData.getBackgroundImageKey())) {
            try {
                Drawable backgroundDrawable = context.getResources().getDrawable(OSUtil.getDrawableResourceIdentifier(metaData.getBackgroundImageKey()));

                if (backgroundDrawable != null) {
                    setComponentBackgroundImage(context, metaData, componentLayout, backgroundDrawable);
                }
            } catch (Exception e) {
                // Resource not found or not applicable. Don't do anything.
            }
        }
    }

    /**
     * Checks whether to use the cms color or not, a single validation place.
     *
     * @param metaData  the available component meta data.
     * @param cmsGeneralColor  The cms genral color, if exists.
     * @return true if cms color is in use, and not empty.
     */
    public static boolean shouldUseCmsColor(ComponentMetaData metaData, String cmsGeneralColor) {
        return metaData.isCmsColored() && !StringUtil.isEmpty(cmsGeneralColor);
    }

    /**
     * Without metadata, setComponentBackgroundImage uses the component itself, never the activity
     * content.
     */
    public static void loadBackgroundImage(final String backgroundUrl, final View componentLayout) {
        loadBackgroundImage(backgroundUrl, componentLayout, null);
    }

    /**
     * Loads the URL asynchronously and applies the first delivered drawable; loader exceptions are
     * ignored, and nothing happens for a null layout or an empty URL.
     */
    public static void loadBackgroundImage(final String backgroundUrl, final View componentLayout, final ComponentMetaData metaData) {
        if (componentLayout != null && !StringUtil.isEmpty(backgroundUrl)) {
            final ImageLoader imageLoader = new ImageLoader(new ImageLoader.APImageListener() {
                @Override
                public void onTaskStart() {

                }

                @Override
                public void onRequestSent(ImageLoader.ImageHolder imageHolder) {

                }

                @Override
                public void onTaskComplete(ImageLoader.ImageHolder[] imagesHolder) {
                    // sanity check - in case our image loader failed to receive the response
                    if (imagesHolder != null && imagesHolder.length > 0) {
                        // Only the first holder is used, since exactly one URL is requested.
                        ImageLoader.ImageHolder imageHolder = imagesHolder[0];
                        if (imageHolder.getDrawable() != null) {
                            final Drawable backgroundDrawable = imageHolder.getDrawable();
                            ComponentsUtil.setComponentBackgroundImage(componentLayout.getContext(), metaData, componentLayout, backgroundDrawable);
                        }
                    }
                }

                @Override
                public void handleException(Exception exception) {

                }
            }, new ImageLoader.ImageHolder[]{new ImageLoader.ImageHolder(backgroundUrl)});

            imageLoader.loadImages();
        }
    }

    /**
     * Passes zero dimensions, so the image loads unscaled, with no placeholder.
     */
    public static void loadImage(Context context, ImageView imageView, ImageLoader.ImageHolder imageHolder){
        loadScaledImage(context, imageView, imageHolder, 0, 0, null);
    }

    /**
     * Earlier requests on the view are cleared first, so a recycled view never receives an older
     * image late. A URL containing ".gif" anywhere, such as "a.gif?x=1", goes to Glide so it can
     * animate. Other URLs go to CustomImageLoader, scaled only when both dimensions are positive.
     */
    public static void loadScaledImage(Context context, ImageView imageView, ImageLoader.ImageHolder imageHolder, int width, int height, String placeholderDrawableName){
        clearImageLoadRequest(context, imageView);

        String url = imageHolder.getUrl();
        if(!StringUtil.isEmpty(url) && url.contains(".gif")){
            Glide.with(context).load(url).into(imageView);
        }
        else {
            CustomImageLoader customImageLoader = new CustomImageLoader(imageView, imageHolder, null, placeholderDrawableName);
            if(width > 0 && height > 0){
                customImageLoader.loadImage(width, height);
            }
            else {
                customImageLoader.loadImage();
            }
        }
    }

    public static void loadScaledImage(Context context, ImageView imageView, ImageLoader.ImageHolder imageHolder){
        loadScaledImage(context, imageView, imageHolder, null);
    }

    /**
     * A measured view loads at its size right away. An unmeasured view loads unscaled now and
     * registers a layout listener. That listener reloads at the real size once both dimensions are
     * positive.
     */
    public static void loadScaledImage(Context context, final ImageView imageView, final ImageLoader.ImageHolder imageHolder, String placeholderDrawableName) {

        ComponentsUtil.clearImageLoadRequest(context, imageView);
        int imageViewWidth = imageView.getWidth();
        int imageViewHeight = imageView.getHeight();

        if(imageViewWidth > 0 && imageViewHeight > 0){
            ComponentsUtil.loadScaledImage(context, imageView, imageHolder, imageViewWidth, imageViewHeight, placeholderDrawableName);
        }
        else {

            // Width or height is zero here, so this call takes the unscaled branch.
            ComponentsUtil.loadScaledImage(context, imageView, imageHolder, imageViewWidth, imageViewHeight, placeholderDrawableName);

            // Set a Listener to handle the case where the view wasn't measured yet.
            final WeakReference<ImageView> weakImageView = new WeakReference<>(imageView);
            // Weak references let the listener avoid keeping the view or its context alive.
            final WeakReference<Context> weakContext = new WeakReference<>(context);
            View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Context context = weakContext.get();
                    ImageView view = weakImageView.get();
                    if(view != null && context != null){
                        int viewWidth = view.getWidth();
                        int viewHeight = view.getHeight();

                        // The clear call removes this listener from the view and its tag, so the
                        // sized reload runs at most once per registration.
                        if(viewWidth > 0 && viewHeight > 0){
                            ComponentsUtil.clearImageLoadRequest(context, imageView);
                            ComponentsUtil.loadScaledImage(context, view, imageHolder, viewWidth, viewHeight, placeholderDrawableName);
                        }
                    }
                }
            };
            // Stored under a string resource id, which is valid as a view tag key, so
            // clearImageLoadRequest can find and remove it on the next load.
            imageView.addOnLayoutChangeListener(onLayoutChangeListener);
            // Keep reference to the listener so can be cancelled later.
            imageView.setTag(getOnLayoutChangeListenerResourceID(), onLayoutChangeListener);
        }
    }

    /**
     * Cancels pending Glide and CustomImageLoader work on the view and drops any layout listener
     * still waiting to reload it.
     */
    private static void clearImageLoadRequest(Context context, ImageView imageView) {
        Glide.with(context).clear(imageView);
        CustomImageLoader.clear(imageView);

        int tagID = getOnLayoutChangeListenerResourceID();
        View.OnLayoutChangeListener onLayoutChangeListener = (View.OnLayoutChangeListener) imageView.getTag(tagID);
        if(onLayoutChangeListener != null){
            imageView.removeOnLayoutChangeListener(onLayoutChangeListener);
            imageView.setTag(tagID, null);
        }
    }

    /**
     * The tag key is an application resource id, as View.setTag(int, Object) requires.
     */
    private static int getOnLayoutChangeListenerResourceID() {
        return R.string.imageview_on_layout_change_listener;
    }

    /**
     * Without a playable, the container is cleared and hidden. When the container's tagged player
     * already plays an equal playable, it is kept, so rebinding does not restart playback.
     * Otherwise the old player is removed and a new one added.
     */
    private static void updateInlinePlayer(final ImageLoader.ImageHolder itemModel, final ComponentsUtil.CellViewHolder viewHolder, ViewGroup videoContainerView, boolean shouldTriggerLotame) {
        if(!isInlinePlayerAvailable(itemModel, viewHolder)) {
            removeInline(viewHolder, videoContainerView);
            return;
        }

        boolean reuseView = false;
        // A non-positive id disables tag storage: no player is found for reuse, so every bind
        // recreates it.
        int playerAdapterTag = getPlayerAdapterTag();
        if (playerAdapterTag > 0) {
            PlayerContract oldPlayer = (PlayerContract) videoContainerView.getTag(playerAdapterTag);

            Playable playable =  getPlayableForHolder(itemModel);
            if (oldPlayer != null) {
                Playable currentPlayable = oldPlayer.getFirstPlayable();
                // Uses isEqualToPlayable rather than reference identity, so an equal playable
                // rebuilt from a new model still reuses the player.
                if (currentPlayable.isEqualToPlayable(playable)){
                    // We are playing the playable that we are trying to play again, should not start playing it again.
                    reuseView = true;
                }
            }
        }

        if (!reuseView){
            removeInline(viewHolder, videoContainerView);
            addInlinePlayer(itemModel, viewHolder, videoContainerView, shouldTriggerLotame);
        }
    }

    private static boolean isInlinePlayerAvailable(ImageLoader.ImageHolder itemModel, ComponentsUtil.CellViewHolder viewHolder) {
        return viewHolder.videoContainerView != null && getPlayableForHolder(itemModel) != null;
    }

    /**
     * Clears the container and shows it. Without the lazy flag, the player attaches and the play
     * event is logged at once. With it, the player attaches directly only when the global current
     * player holds this exact playable instance and is on hold. Otherwise a transparent full-size
     * button waits for a tap.
     */
    private static void addInlinePlayer(final ImageLoader.ImageHolder imageHolder, final ComponentsUtil.CellViewHolder viewHolder, final ViewGroup videoContainerView, boolean shouldTriggerLotame) {
        removeInline(viewHolder, videoContainerView);
        videoContainerView.setVisibility(View.VISIBLE);
        Playable playable =  getPlayableForHolder(imageHolder);

        PlayersManager playersManager = PlayersManager.getInstance();
        PlayerContract currentPlayer = playersManager.getCurrentPlayer();
        // Compares with ==, so only the same playable instance counts; an equal copy does not.
        boolean isPlayerOnHold =
                currentPlayer != null && currentPlayer.getFirstPlayable() != null &&
                        currentPlayer.getFirstPlayable() == playable &&
                        currentPlayer.isPlayerOnHold();

        if(!shouldTriggerLotame){
            attachInlinePlayer(viewHolder, imageHolder, videoContainerView, false);
            Map<String, String> analyticsParams = playable.getAnalyticsParams();
            analyticsParams.put("View", "Inline Player");
            AnalyticsAgentUtil.logEvent(
                    "VOD Item: Play was Triggered", analyticsParams);
        }
        else{
            if(isPlayerOnHold) {
                attachInlinePlayer(viewHolder, imageHolder, videoContainerView, true);
            } else {
                // The overlay intercepts the first tap so the player is not created until the user
                // asks for it.
                ImageButton btn = new ImageButton(videoContainerView.getContext());
                btn.setBackgroundColor(Color.TRANSPARENT);
                videoContainerView.addView(btn, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Registered so removeInline can detach the overlay if the cell is rebound before
                // the tap.
                viewHolder.extraViewsForReuse.put(LAZY_PLAY_BUTTON, btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The overlay entry is dropped first, so a later removeInline does not
                        // look for it.
                        viewHolder.extraViewsForReuse.remove(LAZY_PLAY_BUTTON);
                        // Brought to front so the player attached next draws above sibling views
                        // such as the thumbnail.
                        videoContainerView.bringToFront();
                        final boolean lotameEnabled = true;
                        attachInlinePlayer(viewHolder, imageHolder, videoContainerView, lotameEnabled);
                        Map<String, String> analyticsParams = ComponentsUtil.getPlayableForHolder(imageHolder).getAnalyticsParams();
                        analyticsParams.put("View", "Inline Player");
                        AnalyticsAgentUtil.logEvent(
                                "VOD Item: Play was Triggered", analyticsParams);
                    } });
            }
        }
    }

    /**
     * Creates a player through PlayersManager for the item's playable. It attaches inline, records
     * the player on the container for reuse and removal, and starts playback with preroll ad
     * settings. A null player adapter skips all of this.
     */
    private static void attachInlinePlayer(ComponentsUtil.CellViewHolder viewHolder, ImageLoader.ImageHolder itemModel, ViewGroup videoContainerView, boolean shouldTriggerLotame) {
        Playable playable = getPlayableForHolder(itemModel);
        Context context = videoContainerView.getContext();
        PlayerContract playerAdapter = PlayersManager.getInstance().createPlayer(playable, context);
        PlayableConfiguration config = buildAdsConfiguration(playable);

        if (playerAdapter != null) {
            // Passes the lazy flag through, so the player knows whether it was started by a tap.
            playerAdapter.setIsLazyLoadedPlayer(shouldTriggerLotame);
            playerAdapter.attachInline(videoContainerView);
            int playerAdapterTag = getPlayerAdapterTag();
            if (playerAdapterTag > 0) {
                videoContainerView.setTag(playerAdapterTag, playerAdapter);
            }
            playerAdapter.playInline(config);
        }
    }

    /**
     * The preroll extension depends on whether the playable is live; a null playable yields an ads
     * configuration with nothing set.
     */
    private static PlayableConfiguration buildAdsConfiguration(Playable playable) {
        AdsConfiguration adsConfiguration = new AdsConfiguration();
        if (playable != null) {
            adsConfiguration.setExtensionName(VideoAdsUtil.getPrerollExtension(playable.isLive(), true));
        }
        PlayableConfiguration.Builder builder = new PlayableConfiguration.Builder();
        builder.setAdsConfiguration(adsConfiguration);
        return builder.build();
    }

    /**
     * Detaches the lazy overlay, stops and detaches any tagged player, clears the tag and hides
     * the container. Each step tolerates its object being absent, so calling twice is harmless.
     */
    private static void removeInline(ComponentsUtil.CellViewHolder viewHolder, ViewGroup videoContainerView) {
        View lazyPlayButton = viewHolder.extraViewsForReuse.remove(LAZY_PLAY_BUTTON);
        if (lazyPlayButton != null) {
            videoContainerView.removeView(lazyPlayButton);
        }
        int playerAdapterTag = getPlayerAdapterTag();
        if (playerAdapterTag > 0) {
            PlayerContract playerAdapter = (PlayerContract)videoContainerView.getTag(playerAdapterTag);
            if (playerAdapter != null) {
                playerAdapter.stopInline();
                // The overlay entry was already removed at the top, so the map is unchanged here.
                viewHolder.extraViewsForReuse.remove(LAZY_PLAY_BUTTON);
                playerAdapter.removeInline(videoContainerView);
            }
            // Note that in any case we clear the tag we saved, regardless of a player being there.
            videoContainerView.setTag(playerAdapterTag, null);
        }

        // The container stays hidden until addInlinePlayer makes it visible again.
        videoContainerView.setVisibility(View.GONE);
    }

    /**
     * The container's own resource id doubles as the tag key for the player adapter.
     */
    private static int getPlayerAdapterTag() {
        return OSUtil.getResourceId("video_container_view");
    }

    /**
     * A "cell_channel_channel_id" extension takes priority and is resolved through the account's
     * channels; otherwise the serialized model is used.
     */
    private static Playable getPlayableForHolder(ImageLoader.ImageHolder itemModel) {
        Serializable data = null;

        String channelId = itemModel.getExtension("cell_channel_channel_id");
        if (StringUtil.isNotEmpty(channelId)) {
            data = AppData.getAPAccount().getChannel(channelId);
        } else {
            data = itemModel.getSerializable("model_key");
        }

        return getPlayableForModel(data);
    }

    /**
     * A Playable model is used directly and an atom entry supplies its own playable. A program
     * maps to its channel only while ON_AIR. Any other model, or null, yields null, which disables
     * inline playback.
     */
    private static Playable getPlayableForModel(Serializable data) {
        Playable playable = null;
        if (data instanceof Playable) {
            playable = (Playable)data;
        } else if (data instanceof APAtomEntry) {
            playable = ((APAtomEntry)data).getPlayable();
        } else if (data instanceof APProgram) {
            APProgram program = (APProgram)data;
            if (DateUtil.getProgramState(program) == DateUtil.ProgramState.ON_AIR) {
                playable = AppData.getAPAccount().getChannel(program.getChannel_id());
            }
        }

        return playable;
    }

    /**
     * Full-screen metadata with an Activity context targets the content root; otherwise the
     * component view receives the drawable.
     */
    private static void setComponentBackgroundImage(
            Context context,
            ComponentMetaData metaData,
            View componentLayout,
            Drawable backgroundDrawable) {
        //set background image to root container view
        View backgroundView = componentLayout;
        if (metaData != null && metaData.isBackgroundFullScreen() && context != null && context instanceof Activity) {
            backgroundView = ((Activity) context).findViewById(android.R.id.content);
        }
        setBackgroundDrawable(backgroundView, backgroundDrawable);
    }

    /**
     * Returns whether the screen title should be updated for the given context.
     */
    public static boolean shouldUpdateScreenTitle(Context context){
        // False for ShowComponentActivity and its subclasses, because instanceof matches those
        // too, and true for every other context.
        return !(context instanceof ShowComponentActivity);
    }

    /**
     * Applies the "activity_background_image" drawable to the activity's content root; a missing
     * resource throws and is ignored.
     */
    public static void setActivityBackgroundImage(Activity context) {
        try {
            Drawable backgroundDrawable = context.getResources().getDrawable(
                    OSUtil.getDrawableResourceIdentifier("activity_background_image"));

            if (backgroundDrawable != null) {
                View rootView = context.findViewById(android.R.id.content);
                setBackgroundDrawable(rootView, backgroundDrawable);
            }
        }
        catch (Exception e){
            // Not found or not defined.
        }
    }

    @SuppressWarnings("deprecation")
    private static void setBackgroundDrawable(View rootView, Drawable backgroundDrawable) {
        if(rootView != null) {
            // setBackground exists from API 16; older devices use the deprecated
            // setBackgroundDrawable, which is why the warning is suppressed.
            if(Build.VERSION.SDK_INT >= 16){
                rootView.setBackground(backgroundDrawable);
            }
            else {
                rootView.setBackgroundDrawable(backgroundDrawable);
            }
        }
    }
}
