/*
 * Turns a tap on a content cell into navigation, playback, a plugin launch or a language change,
 * and logs analytics for it. The constructor reads the cell's type, UI tag and clickability from
 * the ImageHolder's extensions. onClick asks HookScreenUtil for hook screens tied to the resolved
 * screen id and, when they should load, runs them through HookScreenManager before continuing;
 * otherwise it goes straight to processCellClick. processCellClick reports analytics, offers the
 * model to a screen plugin, and then switches on the cell type to add a fragment, start an
 * activity, hand the model to a plugin presenter or React Native plugin, or start a player with an
 * ads configuration. Screen ids resolve from the holder's "cell_screen_id" extension, then the
 * metadata's target screen, then a per-type plugin screen id.
 */
package com.calletro.genericapp.components.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.calletro.activities.OrientedWebView;
import com.calletro.activities.OrientedWebView.Orientation;
import com.calletro.activities.OrientedWebView.OrientedWebViewOptions;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.activities.ArticleAtomActivity;
import com.calletro.genericapp.activities.AudioPlayerActivity;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.activities.GenericSetActivity.GenericSetActivityOptions;
import com.calletro.genericapp.activities.GenericWebFragmentActivity;
import com.calletro.genericapp.activities.PhotoGalleryAtomActivity;
import com.calletro.genericapp.activities.ShowComponentActivity;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.analytics.CellClickAnalyticsUtil;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants.CellItemType;
import com.calletro.genericapp.contstants.GenericAppConstants.ReminderScreenType;
import com.calletro.genericapp.fragments.WebViewFragment;
import com.calletro.genericapp.hook_screen.HookScreenUtil;
import com.calletro.genericapp.pluginScreen.PluginScreenUtil;
import com.calletro.genericapp.utils.AdaptersUtil;
import com.calletro.genericapp.utils.BrokerEventData;
import com.calletro.genericapp.utils.GenericAppUIUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil.DataSourceHolder;
import com.calletro.genericapp.utils.GenericShareUtils;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.genericapp.utils.ProgramReminderUtil;
import com.calletro.genericapp.utils.TopLevelCategoryUtils;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.hook_screen.HookScreen;
import com.calletro.hook_screen.HookScreenManager;
import com.calletro.hook_screen.HookScreenMangerListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.model.APCategory;
import com.calletro.model.APCategory.Natures;
import com.calletro.model.APChannel;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.player.VideoAdsUtil;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.player.audio.manager.TrackManager;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.PluginManager.InitiatedPlugin;
import com.calletro.plugin_manager.PluginPresenterI;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.calletro.genericapp.activities.GenericSetActivity.launchGenericSetActivity;
import static com.calletro.genericapp.activities.GenericSetActivity.launchGenericSetActivityWithScreenId;
import static com.calletro.genericapp.utils.GenericFragmentUtil.getArticleFragment;
import static com.calletro.genericapp.utils.GenericFragmentUtil.getGenericSetFragmentFromZappAPI;
import static com.calletro.genericapp.utils.GenericFragmentUtil.getPhotoGalleryFragment;

/**
 * Handles a user click on a teaser.
 */
public class CellClickListener implements View.OnClickListener {

    /**
     * Context used for every launch; its runtime type decides whether offline handling can be
     * paused, whether fragments can be added, and whether program dialogs and reminders are
     * allowed.
     */
    private Context mContext;
    /**
     * The clicked cell view; its own context is used to start some players and React Native
     * plugins, and it is searched for the reminder icon after a reminder is toggled.
     */
    private View view;
    /**
     * May be null; it is only read for the target screen id in the constructor and passed to click
     * analytics for atom entries.
     */
    private ComponentMetaData metaData;
    /**
     * Source of almost all cell data: string-keyed extensions, title, image id, list position, and
     * the serialized model stored under "model_key", which each switch case casts to the type it
     * expects.
     */
    private ImageHolder mHolder;
    /**
     * Fixed at construction and used by the switch in processCellClick and for plugin screen
     * lookup; reportCellClickEvent recomputes the type from the raw extension, so the GENERIC
     * override below does not reach analytics.
     */
    private CellItemType cellType;
    private String uiTag;
    /**
     * When false, processCellClick does nothing at all, but onClick still builds hook screens and
     * may run them first.
     */
    private boolean clickable;
    /**
     * Written by the VOD and LINK branches just before it is copied into the broker event data.
     */
    private String topLevelCategoryName;
    /**
     * Metadata target screen, used as the second fallback for screen id resolution and as the
     * fallback for models without their own screen id.
     */
    private String targetScreenId;
    private CellClickAnalyticsUtil clickAnalytics = new CellClickAnalyticsUtil();
    /**
     * Static, so it is shared by every instance; each constructor overwrites it, and every
     * listener reports the value set by the most recently constructed one.
     */
    private static String triggerScreen;

    /**
     * mHolder must be non-null because its extensions are read immediately; metaData may be null,
     * leaving targetScreenId null.
     */
    public CellClickListener(Context mContext, View view, ImageHolder mHolder, ComponentMetaData metaData) {
        targetScreenId = metaData != null ? metaData.getTargetScreen() : null;
        this.mContext = mContext;
        this.view = view;
        this.metaData = metaData;
        this.mHolder = mHolder;
        // The "cell type" extension must exactly match a CellItemType constant name, because
        // Enum.valueOf throws on an unknown name and on null.
        cellType = CellItemType.valueOf(mHolder.getExtension("cell type"));
        uiTag = mHolder.getExtension("category ui_tag");
        // A UI tag such as "generic_news" forces the GENERIC type whatever the cell type extension
        // says; the GENERIC case later strips the prefix to get "news".
        if (!StringUtil.isEmpty(uiTag) && uiTag.startsWith("generic_")) {
            cellType = CellItemType.GENERIC;
        }

        // Both conditions must hold: a UI tag containing "unclickable" (e.g. "row_unclickable")
        // disables the cell, and so does a "cell_is_clickable" extension that is not "true" in any
        // letter case, since Boolean.valueOf only accepts that; "true" is passed as the fallback
        // value.
        clickable = ((StringUtil.isEmpty(uiTag) || !uiTag.contains("unclickable")) &&
                Boolean.valueOf(mHolder.getExtension("cell_is_clickable", "true")));
        // The screen name is captured when the listener is built, not when the cell is tapped.
        triggerScreen = getTriggerScreenName(mContext);
    }

    @Override
    public void onClick(View v) {
        // Hook screens are generated for the same plugin screen id that processHooks later passes
        // to HookScreenManager, so both see one resolved id.
        List<HookScreen> hookScreenList = HookScreenUtil.INSTANCE.generateHookScreenList(getScreenIdForPluginScreen());
        if (HookScreenUtil.INSTANCE.shouldLoadHooks(hookScreenList)) {
            processHooks(v, hookScreenList);
        } else {
            processCellClick(v);
        }
    }

    /**
     * Runs hook screens before the click is handled; the target ZappScreen's screenMap is
     * forwarded when the screen is known, and null otherwise, together with the holder's model.
     */
    private void processHooks(final View v, List<HookScreen> hookScreenList) {
        ZappScreen zappScreen = ScreensManager.getInstance().getScreenForID(getScreenIdForPluginScreen());
        HashMap hashMap = null;
        if (zappScreen != null) {
            hashMap = zappScreen.screenMap;
        }
        Serializable model = mHolder.getSerializable("model_key");
        HookScreenManager.INSTANCE.init(mContext,getScreenIdForPluginScreen(), new HookScreenMangerListener() {
            @Override
            public void hookManagerStarted() {
                // Offline handling is paused while hook screens are shown, but only when the
                // context is a GenericBaseFragmentActivity.
                if (mContext instanceof GenericBaseFragmentActivity) {
                    ((GenericBaseFragmentActivity) mContext).stopOfflineHandling();
                }
            }

            @Override
            public void hookManagerCompleted() {
                // Offline handling is resumed before navigating so the destination starts with it
                // active again; the original clicked view is passed on to processCellClick.
                startOfflineHandling();
                processCellClick(v);
            }

            @Override
            public void hookManagerFailed() {
                // On failure offline handling resumes but processCellClick is not called, so the
                // tap produces no navigation.
                startOfflineHandling();
            }
        }, hookScreenList, model, hashMap);
    }

    /**
     * No-op for contexts that are not GenericBaseFragmentActivity.
     */
    private void startOfflineHandling() {
        if (mContext instanceof GenericBaseFragmentActivity) {
            ((GenericBaseFragmentActivity) mContext).startOfflineHandling();
        }
    }

    /**
     * Steps run in a fixed order: atom click analytics, general click analytics, screen plugin
     * attempt, then the type switch; analytics are therefore logged even when a screen plugin
     * takes over.
     */
    private void processCellClick(View v) {
        if (clickable) {
            // The metadata-based click report is only sent for types that CellClickAnalyticsUtil
            // treats as atom entries.
            if (clickAnalytics.isAtomEntry(cellType)) {
                clickAnalytics.reportCellClicked(metaData, mHolder.getPosition(), triggerScreen);
            }

            reportCellClickEvent(mContext, mHolder, triggerScreen);

            // A screen plugin that accepts the model ends handling here, so none of the
            // type-specific cases below run.
            if (openUsingScreenPlugin()) {
                return;
            }

            switch (cellType) {
                // Plays a VOD item with preroll ads; the item data comes either from the
                // serialized APVodItem or, when no model is stored, from individual holder
                // extensions.
                case VOD: {

                    String vod_external_id_key;

                    BrokerEventData eventData = new BrokerEventData();
                    APVodItem selectedVodItem = (APVodItem) mHolder.getSerializable("model_key");
                    String clickedTlcID;
                    //saving the cat_id of the vod item in order to have it for the ads configuration
                    String show_category_id;

                    String selectedVodTitle;
                    String selectedShowName;
                    APVodItem selectedVod = null;

                    // With a model, ids, titles and the ads category come from it; without one, an
                    // APVodItem is built from the holder's image id, title and "cell show name",
                    // and the category comes from "cell show id".
                    if (selectedVodItem != null) {
                        clickedTlcID = selectedVodItem.getId();
                        selectedVodTitle = selectedVodItem.getTitle();
                        selectedShowName = selectedVodItem.getShow_name();
                        selectedVod = selectedVodItem;
                        vod_external_id_key = selectedVodItem.getExternal_id();
                        show_category_id = selectedVodItem.getShow_category_id();
                    } else {
                        selectedVodTitle = mHolder.getTitle();
                        clickedTlcID = mHolder.getExtension("cell top level category id");
                        selectedShowName = mHolder.getExtension("cell show name");
                        selectedVod = new APVodItem(mHolder.getImageId(), mHolder.getTitle(), mHolder.getExtension("cell show name"));
                        vod_external_id_key = mHolder.getExtension("vod_external_id_key");
                        show_category_id = mHolder.getExtension("cell show id");
                    }

                    // The top-level category id is converted to a name, which becomes the channel
                    // name in the broker event.
                    topLevelCategoryName = TopLevelCategoryUtils.getTopLevelCategoryName(clickedTlcID);

                    eventData.setChannelName(topLevelCategoryName);
                    eventData.setShowTitle(selectedShowName);
                    eventData.setVodTitle(selectedVodTitle);
                    // Channel, show and VOD titles are broadcast through the message broker before
                    // playback is requested.
                    APMessageBroker.getInstance().fireNotificationsByType(
                            android.R.attr.permission, eventData);

                    // Audio currently playing through TrackManager is closed so it does not
                    // overlap the video.
                    if (TrackManager.getSharedInstance().isCurrentlyPlaying()) {
                        TrackManager.getSharedInstance().forceClose();
                    }

                    // The ads configuration carries the show category id, a preroll extension
                    // chosen by whether the item is live, a fixed screen type label and the
                    // analytics screen name; the player starts from the cell view's context with
                    // no request code.
                    AdsConfiguration configuration = new AdsConfiguration();
                    configuration.setCategoryId(show_category_id);
                    configuration.setExtensionName(VideoAdsUtil.getPrerollExtension(selectedVod.isLive(), false));
                    configuration.setScreenType("Video Loading Screen");
                    configuration.setAnalyticsScreenName(AnalyticsAgentUtil.getScreenName(mHolder));
                    VideoAdsUtil.playAdVideo(view.getContext(), selectedVod, PlayerContract.NO_REQUEST_CODE, configuration);

                    break;
                }

                // Program cells first give an atom entry's plugin a chance, then act on the
                // program state.
                case PROGRAM:

                    Serializable program = mHolder.getSerializable("model_key");
                    String programState = mHolder.getExtension("cell program state");
                    boolean isAtomFeedEntryWithExtensionPlugin = program instanceof APAtomEntry;
                    String plugin_id = "";

                    if (isAtomFeedEntryWithExtensionPlugin) {
                        APAtomEntry atomEntry = (APAtomEntry) program;

                        plugin_id = atomEntry.getExtension("open_with_plugin_id", String.class);
                        // A React Native plugin, one with a non-empty reactBundleUrl, wins over a
                        // PluginPresenterI instance; either one breaks out of the switch so the
                        // state handling below is skipped, and a plugin id with no usable plugin
                        // falls through to it.
                        if (plugin_id != null) {
                            PluginManager.InitiatedPlugin initiatedPlugin = PluginManager.getInstance().getInitiatedPlugin(plugin_id);
                            if (initiatedPlugin != null && StringUtil.isNotEmpty(initiatedPlugin.plugin.reactBundleUrl)) {

                                UrlSchemeUtil.handleRNplugin(view.getContext(), initiatedPlugin, atomEntry);

                                break;
                            } else if (initiatedPlugin != null && initiatedPlugin.instance instanceof PluginPresenterI) {
                                PluginPresenterI pluginPresenter = (PluginPresenterI) initiatedPlugin.instance;
                                pluginPresenter.setPluginModel(initiatedPlugin.plugin);
                                pluginPresenter.present(mContext, atomEntry);
                                break;
                            }
                        }
                    }

                    // States are compared without regard to case; a state other than ON_AIR, ENDED
                    // or FUTURE does nothing beyond the analytics already logged.
                    if (programState.equalsIgnoreCase("ON_AIR")) {

                        // Live programs open a player only when ComponentsUtil.shouldOpenPlayer
                        // allows it for this holder.
                        if (ComponentsUtil.shouldOpenPlayer(mHolder)) {
                            String channelId = mHolder.getExtension("cell program channel id");

                            Playable playable = null;

                            // A channel id on the holder takes precedence over the atom entry's
                            // playable; with neither, the click ends without opening a player.
                            if (StringUtil.isNotEmpty(channelId)) {
                                playable = AppData.getAPAccount().getChannel(channelId);
                            } else if (isAtomFeedEntryWithExtensionPlugin) {
                                playable = ((APAtomEntry) program).getPlayable();
                            }

                            if (playable == null) {
                                return;
                            }

                            // The preroll unit id is looked up from the channel id and live flag,
                            // even when the playable came from the atom entry and the channel id
                            // is empty.
                            String preRollId = VideoAdsUtil.getItemPreroll(channelId, playable.isLive(), false);

                            // Unlike the VOD case, audio is closed unconditionally before the live
                            // stream starts.
                            TrackManager.getSharedInstance().forceClose();

                            AdsConfiguration configuration = new AdsConfiguration();
                            configuration.setUnitId(preRollId);
                            configuration.setAnalyticsScreenName(AnalyticsAgentUtil.getScreenName(mHolder));
                            VideoAdsUtil.playAdVideo(mContext, playable, PlayerContract.NO_REQUEST_CODE, configuration);
                        }

                    } else if (programState.equalsIgnoreCase("ENDED")) {

                        // Ended programs show the intermediate dialog only when the context is an
                        // Activity and configuration supports intermediate screens.
                        if (mContext instanceof Activity && GenericAppConfigurationUtil.isIntermediateSupported()) {
                            GenericAppUIUtil.showNewIntermediateDialog((Activity) mContext, view, v, mHolder, null, ReminderScreenType.DEFAULT);
                        }

                    } else if (programState.equalsIgnoreCase("FUTURE")) {

                        // The reminder toggles on each tap: set becomes removed and unset becomes
                        // created. reportCellClickEvent already ran with the state before this
                        // toggle, so a set reminder was logged as "New State" OFF.
                        if (mContext instanceof Activity) {
                            //If in 'future' state, we either set or clear a reminder to the program that is in future
                            boolean isReminderSet = ProgramReminderUtil.isReminderSetForProgram(mHolder);
                            if (isReminderSet) {
                                ProgramReminderUtil.removeReminderForProgram(mContext, mHolder);
                            } else {
                                ProgramReminderUtil.createReminderForProgram(mContext, mHolder);
                            }

                            // The icon is refreshed from the new reminder state; if none of the
                            // candidate views exist the toggle still happens without a visual
                            // change.
                            ImageView reminderImageView = getReminderImageView();
                            if (reminderImageView != null) {
                                reminderImageView.setImageDrawable(ProgramReminderUtil.getReminderStateImage(mHolder, ReminderScreenType.DEFAULT));
                            }

                        }

                    }
                    break;
                // Opens a top-level category as a generic set, with the holder's image id as the
                // category id and the TLC JSON key; the screen id comes from the model, else from
                // the metadata target.
                case TLC:

                    APModel category = (APModel) mHolder.getSerializable("model_key");

                    GenericSetActivityOptions options = new GenericSetActivityOptions(
                            mHolder.getTitle(),
                            "TLC Category",
                            AnalyticsAgentUtil.getScreenName(mHolder));
                    // The configuration chooses between adding a fragment inside the current
                    // activity and launching a new GenericSetActivity; both receive the same data
                    // source and screen id.
                    if (NavigationUtils.shouldOpenContentInInnerFragment()) {
                        openContentInFragment(getGenericSetFragmentFromZappAPI(mContext, "", new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.CATEGORY.name(),
                                mHolder.getImageId(), "", NavigationUtils.TLC_JSON_KEY_NAME), getScreenIdForApModel(category), null));
                    } else {
                        launchGenericSetActivityWithScreenId(mContext, new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.CATEGORY.name(),
                                mHolder.getImageId(), "", NavigationUtils.TLC_JSON_KEY_NAME), options, getScreenIdForApModel(category));
                    }
                    break;
                // Same flow as TLC, but the data source is typed ITEM_LIST and uses the item list
                // JSON key.
                case ITEM_LIST:

                    APModel list = (APModel) mHolder.getSerializable("model_key");

                    GenericSetActivityOptions listOptions = new GenericSetActivityOptions(
                            mHolder.getTitle(),
                            "TLC Category",
                            AnalyticsAgentUtil.getScreenName(mHolder));
                    if (NavigationUtils.shouldOpenContentInInnerFragment()) {
                        openContentInFragment(getGenericSetFragmentFromZappAPI(mContext, "", new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.ITEM_LIST.name(),
                                mHolder.getImageId(), "", NavigationUtils.ITEM_LIST_JSON_KEY_NAME), getScreenIdForApModel(list), null));
                    } else {
                        launchGenericSetActivityWithScreenId(mContext, new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.ITEM_LIST.name(),
                                mHolder.getImageId(), "", NavigationUtils.ITEM_LIST_JSON_KEY_NAME), listOptions, getScreenIdForApModel(list));
                    }
                    break;
                case SHOW:
                    // In UI builder mode the show is opened as a category data source built from
                    // the model's id and name; otherwise ShowComponentActivity is launched with
                    // the show id and CMS color extensions.
                    if (GenericAppConfigurationUtil.isUIBuilder()) {
                        APModel showCategory = (APModel) mHolder.getSerializable("model_key");

                        DataSourceHolder dataSourceHolder = new DataSourceHolder(ComponentMetaData.DataSourceType.CATEGORY.name(), showCategory.getId(), "", showCategory.getName());
                        GenericSetActivityOptions showOptions = new GenericSetActivityOptions(mHolder.getTitle(),
                                "Generic Category",
                                AnalyticsAgentUtil.getScreenName(mHolder));
                        if (NavigationUtils.shouldOpenContentInInnerFragment()) {
                            openContentInFragment(getGenericSetFragmentFromZappAPI(mContext, "",
                                    dataSourceHolder, getScreenIdForApModel(showCategory), null));
                        } else {
                            launchGenericSetActivityWithScreenId(mContext, dataSourceHolder, showOptions, getScreenIdForApModel(showCategory));
                        }
                    } else {
                        ShowComponentActivity.launchComponentCategoryActivity(mContext, mHolder.getTitle(),
                                mHolder.getExtension("cell show id"),
                                mHolder.getExtension("generic cms color"),
                                AnalyticsAgentUtil.getScreenName(mHolder));
                    }
                    break;
                // Opens a link cell; orientation, zoom and top-bar visibility are read from
                // extensions, and the URL itself is taken from the "cell link url type" extension.
                case LINK:

                    APCategory selectedCategory = (APCategory) mHolder.getSerializable("model_key");
                    String urlOrientation = mHolder.getExtension("cell link orientation");
                    String isZoomEnabled = mHolder.getExtension("is_zoom_enabled");
                    String urlToOpen = mHolder.getExtension("cell link url type");
                    Orientation currentOrientation = Orientation.getTypeByName(urlOrientation);
                    boolean isZoomActive = Boolean.parseBoolean(isZoomEnabled);
                    // Whether a top bar is shown is derived from the URL and stored in the options
                    // used by openWebViewInActivity.
                    boolean isShowContext = GenericAppUIUtil.shouldOpenWebViewWithTopBar(urlToOpen);

                    OrientedWebViewOptions webViewOptions = new OrientedWebViewOptions(currentOrientation, isZoomActive, -1, isShowContext,"");
                    // Three routes: an inner-fragment app with a URL not meant for fragment links
                    // gets a WebViewFragment; otherwise a URL meant for fragment links goes to
                    // openWebViewInActivity; anything else opens OrientedWebView from the category
                    // model.
                    if (NavigationUtils.shouldOpenContentInInnerFragment() && !GenericAppUIUtil.shouldOpenLinkInFragments(urlToOpen)) {
                        openContentInFragment(WebViewFragment.newInstance(urlToOpen, false));
                    } else {
                        if (GenericAppUIUtil.shouldOpenLinkInFragments(urlToOpen)) {
                            openWebViewInActivity(mContext, urlToOpen, webViewOptions, selectedCategory);
                        } else {
                            OrientedWebView.launchOrientedWebView(mContext, selectedCategory);
                        }
                    }
                    //link item was clicked
                    topLevelCategoryName = TopLevelCategoryUtils.getTopLevelCategoryName(mHolder.getExtension("cell top level category id"));

                    //set the appropriate title of the item for eventData
                    BrokerEventData linkEventData = new BrokerEventData();
                    linkEventData.setChannelName(topLevelCategoryName);
                    linkEventData.setShowTitle(mHolder.getExtension("cell show name"));
                    linkEventData.setShowActivityTitle(mHolder.getTitle());
                    APMessageBroker.getInstance().fireNotificationsByType(
                            android.R.attr.manageSpaceActivity,
                            linkEventData);

                    break;
                case SUBCATEGORY:
                    // In UI builder mode subcategories open as category data sources using the
                    // subcategory JSON key; otherwise only Season and Generic natures launch a
                    // subcategory activity, and any other nature does nothing.
                    if (GenericAppConfigurationUtil.isUIBuilder()) {
                        APModel subcategory = (APModel) mHolder.getSerializable("model_key");

                        DataSourceHolder dataSourceHolder = new DataSourceHolder(ComponentMetaData.DataSourceType.CATEGORY.name(),
                                subcategory.getId(), NavigationUtils.SUBCATEGORY_JSON_KEY_NAME, subcategory.getName());
                        GenericSetActivityOptions showOptions = new GenericSetActivityOptions(mHolder.getTitle(),
                                "Generic Category",
                                AnalyticsAgentUtil.getScreenName(mHolder));
                        if (NavigationUtils.shouldOpenContentInInnerFragment()) {
                            openContentInFragment(getGenericSetFragmentFromZappAPI(mContext, "",
                                    dataSourceHolder, getScreenIdForApModel(subcategory), null));
                        } else {
                            launchGenericSetActivityWithScreenId(mContext, dataSourceHolder, showOptions, getScreenIdForApModel(subcategory));
                        }
                    } else {
                        String categoryNature = mHolder.getExtension("category_nature");

                        if (Natures.Season.name().equals(categoryNature)) {
                            AdaptersUtil.launchSubCategoryActivity(mContext,
                                    mHolder.getImageId(),
                                    mHolder.getTitle(),
                                    mHolder.getExtension("generic cms color"),
                                    mHolder.getExtension("generic banner id"),
                                    AnalyticsAgentUtil.getScreenName(mHolder));
                        } else if (Natures.Generic.name().equals(categoryNature)) {
                            AdaptersUtil.launchSubCategoryActivity(mContext, mHolder.getImageId(), mHolder.getTitle(),
                                    mHolder.getExtension("generic cms color"), mHolder.getExtension("generic banner id"),
                                    AnalyticsAgentUtil.getScreenName(mHolder));
                        }
                    }
                    break;
                case COLLECTION:
                    // Collections are opened by the model's id and name; the activity path uses an
                    // overload that takes the collection name directly instead of options.
                    APModel collection = (APModel) mHolder.getSerializable("model_key");

                    GenericFragmentUtil.DataSourceHolder dataSourceHolder = new DataSourceHolder(ComponentMetaData.DataSourceType.COLLECTION.name(),
                            collection.getId(), "", collection.getName());
                    if (NavigationUtils.shouldOpenContentInInnerFragment()) {
                        openContentInFragment(getGenericSetFragmentFromZappAPI(mContext, "",
                                dataSourceHolder, getScreenIdForApModel(collection), null));
                    } else {
                        launchGenericSetActivityWithScreenId(mContext, dataSourceHolder, "", collection.getName(),
                                "", collection.getName(), getScreenIdForApModel(collection));
                    }
                    break;
                case GENERIC:
                    // The category name is the UI tag without its prefix, e.g. "generic_news"
                    // gives "news"; the constructor only chose GENERIC when the tag starts with
                    // "generic_", so the substring cannot fail on length.
                    String categoryName = uiTag.substring("generic_".length());
                    GenericSetActivityOptions genericOptions = new GenericSetActivityOptions(
                            mHolder.getTitle(),
                            "Generic",
                            AnalyticsAgentUtil.getScreenName(mHolder));
                    // Because cellType was overridden, the raw "cell type" extension is checked
                    // again: COLLECTION opens a collection, a non-empty AppData property named
                    // after the category stops here, ATOM_FEED uses the link URL as the feed
                    // source, and anything else opens a category by image id.
                    if (ComponentMetaData.DataSourceType.COLLECTION.name().equals(mHolder.getExtension("cell type"))) {
                        launchGenericSetActivity(mContext, categoryName,
                                new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.COLLECTION.name(),
                                        mHolder.getImageId(), "", categoryName), genericOptions);
                    } else if (!StringUtil.isEmpty(AppData.getProperty(categoryName))) {
                        // Do nothing
                    } else if (CellItemType.ATOM_FEED.name().equals(mHolder.getExtension("cell type"))) {
                        launchGenericSetActivity(mContext, categoryName,
                                new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.ATOM_FEED.name(),
                                        mHolder.getExtension("cell link url type"), "", categoryName), genericOptions);

                    } else {
                        launchGenericSetActivity(mContext, categoryName,
                                new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.CATEGORY.name(),
                                        mHolder.getImageId(), "", categoryName), genericOptions);
                    }
                    break;
                case ATOM_PHOTO_GALLERY:
                    // Photo galleries look up a plugin by the entry's plugin id or, failing that,
                    // by the PHOTO_GALLERY type, then fall back to the native gallery.
                    APAtomEntry selectedAtomPhotoGalleryItem = (APAtomEntry) mHolder.getSerializable("model_key");

                    String galleryPluginId = selectedAtomPhotoGalleryItem.getExtension("open_with_plugin_id", String.class);

                    InitiatedPlugin initiatedPlugin = PluginManager.getInstance().getInitiatedPluginByIdOrType(galleryPluginId, Plugin.Type.PHOTO_GALLERY);
                    if (initiatedPlugin != null && StringUtil.isNotEmpty(initiatedPlugin.plugin.reactBundleUrl)) {

                        UrlSchemeUtil.handleRNplugin(view.getContext(), initiatedPlugin, selectedAtomPhotoGalleryItem);
                        break;
                    }
                    if (initiatedPlugin != null && initiatedPlugin.instance instanceof PluginPresenterI) {
                        // Set the plugin model explicitly
                        PluginPresenterI pluginPresenter = (PluginPresenterI) initiatedPlugin.instance;
                        pluginPresenter.setPluginModel(initiatedPlugin.plugin);

                        // Invoke the present method of the plugin
                        pluginPresenter.present(mContext, selectedAtomPhotoGalleryItem);
                    } else {
                        if (NavigationUtils.shouldOpenContentInInnerFragment()) {
                            // Inside an inner-fragment app the gallery fragment is titled with the
                            // entry title; the activity path passes the raw model plus the feed
                            // name extension.
                            openContentInFragment(getPhotoGalleryFragment(mContext, selectedAtomPhotoGalleryItem,
                                    selectedAtomPhotoGalleryItem.getTitle()));
                        } else {
                            PhotoGalleryAtomActivity.launchPhotoGalleryActivity(mContext, mHolder.getSerializable("model_key"),
                                    mHolder.getExtension("atom_feed_name_key"),
                                    AnalyticsAgentUtil.getScreenName(mHolder));
                        }
                    }
                    break;
                case ATOM_FEED:
                    APAtomEntry selectedAtomFeed = (APAtomEntry) mHolder.getSerializable("model_key");

                    // Unlike the gallery, article, video and audio cases, the plugin here is
                    // looked up only by an explicit id, never by type.
                    String extensionPluginId = selectedAtomFeed.getExtension("open_with_plugin_id", String.class);

                    InitiatedPlugin plugin = StringUtil.isNotEmpty(extensionPluginId) ? PluginManager.getInstance().getInitiatedPlugin(extensionPluginId) : null;

                    if (plugin != null && StringUtil.isNotEmpty(plugin.plugin.reactBundleUrl)) {
                        UrlSchemeUtil.handleRNplugin(view.getContext(), plugin, selectedAtomFeed);
                    } else if (plugin != null && plugin.instance instanceof PluginPresenterI) {
                        // Set the plugin model explicitly
                        PluginPresenterI pluginPresenter = (PluginPresenterI) plugin.instance;
                        pluginPresenter.setPluginModel(plugin.plugin);

                        // Invoke the present method of the plugin
                        pluginPresenter.present(mContext, selectedAtomFeed);
                    } else {
                        // Launching article list
                        GenericSetActivityOptions feedOptions = new GenericSetActivityOptions(mHolder.getTitle(),
                                "ATOM Feed",
                                AnalyticsAgentUtil.getScreenName(mHolder));
                        // With a resolved screen id the feed opens as that Zapp screen using the
                        // "atom content src key" extension as its source.
                        if (StringUtil.isNotEmpty(getScreenIdForHolder())) {
                            if (NavigationUtils.shouldOpenContentInInnerFragment()) {
                                openContentInFragment(getGenericSetFragmentFromZappAPI(mContext, "",
                                        new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.ATOM_FEED.name(),
                                                mHolder.getExtension("atom content src key"), "", NavigationUtils.ATOM_FEED_JSON_KEY_NAME), getScreenIdForHolder(), null));
                            } else {
                                launchGenericSetActivityWithScreenId(mContext,
                                        new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.ATOM_FEED.name(),
                                                mHolder.getExtension("atom content src key"), "", NavigationUtils.ATOM_FEED_JSON_KEY_NAME),
                                        feedOptions, getScreenIdForHolder());
                            }
                        } else {
                            // Without a screen id the source is the link URL when present, else
                            // the atom content source; e.g. an empty link URL and a content source
                            // of "feedA" gives "feedA".
                            String linkUrlType = mHolder.getExtension("cell link url type");
                            String cellAtomSource = StringUtil.isEmpty(linkUrlType) ? mHolder.getExtension("atom content src key") : linkUrlType;
                            launchGenericSetActivity(mContext, NavigationUtils.ATOM_FEED_JSON_KEY_NAME,
                                    new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.ATOM_FEED.name(),
                                            cellAtomSource, "", NavigationUtils.ATOM_FEED_JSON_KEY_NAME)
                                    , feedOptions);
                        }
                    }

                    break;
                case BROADCASTER:
                    //handle lang clicking
                    String newLanguage = mHolder.getImageId();
                    CustomApplication.changeAppLanguage(newLanguage);
                    break;
                case ATOM_ARTICLE:
                    APAtomEntry selectedAtomEntry = (APAtomEntry) mHolder.getSerializable("model_key");

                      // Audio entries go straight to the audio player, before any plugin lookup,
                      // with the cell position as the playlist position.
                      if (selectedAtomEntry.isAudio()) {
                        //open audio player
                        MediaItem mediaItem = new MediaItem(selectedAtomEntry, true, false);
                        mediaItem.setPositionInPlayList(mHolder.getPosition());
                        AudioPlayerActivity.launchActivity(mContext, mediaItem);
                        break;
                    }
                    String articlePluginId = selectedAtomEntry.getExtension("open_with_plugin_id", String.class);

                    // Plugin resolution is by the entry's plugin id or by the ARTICLE type; React
                    // Native first, then a presenter, then the native article fragment or
                    // activity.
                    InitiatedPlugin alternativeArticlePlugin = PluginManager.getInstance().getInitiatedPluginByIdOrType(articlePluginId, Plugin.Type.ARTICLE);

                    if (alternativeArticlePlugin != null && StringUtil.isNotEmpty(alternativeArticlePlugin.plugin.reactBundleUrl)) {
                        UrlSchemeUtil.handleRNplugin(view.getContext(), alternativeArticlePlugin, selectedAtomEntry);
                    } else if (alternativeArticlePlugin != null && alternativeArticlePlugin.instance instanceof PluginPresenterI) {
                        // Set the plugin model explicitly
                        PluginPresenterI pluginPresenter = (PluginPresenterI) alternativeArticlePlugin.instance;
                        pluginPresenter.setPluginModel(alternativeArticlePlugin.plugin);

                        // Invoke the present method of the plugin
                        pluginPresenter.present(mContext, selectedAtomEntry);
                    } else {
                        if (NavigationUtils.shouldOpenContentInInnerFragment()) {
                            openContentInFragment(getArticleFragment(mContext, selectedAtomEntry));
                        } else {
                            ArticleAtomActivity.launchArticleAtomActivity(mContext, selectedAtomEntry, AnalyticsAgentUtil.getScreenName(mHolder));
                        }
                    }
                    break;
                case ATOM_VIDEO:
                    APAtomEntry selectedAtomVideoItem = (APAtomEntry) mHolder.getSerializable("model_key");

                    // A missing model ends the case silently; otherwise a PLAYER plugin is tried
                    // before the built-in player.
                    if (selectedAtomVideoItem != null) {
                        String fetchedClickedTlcID = selectedAtomVideoItem.getExtension("open_with_plugin_id", String.class);

                        InitiatedPlugin playerPlugin = PluginManager.getInstance().getInitiatedPluginByIdOrType(fetchedClickedTlcID, Plugin.Type.PLAYER);

                        if (playerPlugin != null && StringUtil.isNotEmpty(playerPlugin.plugin.reactBundleUrl)) {
                            UrlSchemeUtil.handleRNplugin(view.getContext(), playerPlugin, selectedAtomVideoItem);
                        } else if (playerPlugin != null && playerPlugin.instance instanceof PluginPresenterI) {
                            // Set the plugin model explicitly
                            PluginPresenterI pluginPresenter = (PluginPresenterI) playerPlugin.instance;
                            pluginPresenter.setPluginModel(playerPlugin.plugin);

                            // Invoke the present method of the plugin
                            pluginPresenter.present(mContext, selectedAtomVideoItem);
                        } else {
                            Playable selectedVodVideoItem = selectedAtomVideoItem.getPlayable();

                            // The built-in player gets a category id from "cell show id", a
                            // preroll extension chosen by the playable's live flag and the "ATOM
                            // Video Article" screen type.
                            AdsConfiguration config = new AdsConfiguration();
                            config.setCategoryId(mHolder.getExtension("cell show id"));
                            config.setExtensionName(VideoAdsUtil.getPrerollExtension(selectedVodVideoItem.isLive(), false));
                            config.setScreenType("ATOM Video Article");
                            config.setAnalyticsScreenName(AnalyticsAgentUtil.getScreenName(mHolder));

                            VideoAdsUtil.playAdVideo(view.getContext(), selectedVodVideoItem, PlayerContract.NO_REQUEST_CODE, config);
                        }

                    }

                    break;
                case ATOM_AUDIO:
                    APAtomEntry selectedAudioItem = (APAtomEntry) mHolder.getSerializable("model_key");
                    String pluginId = selectedAudioItem.getExtension("open_with_plugin_id", String.class);

                    // Plugin resolution is by plugin id or AUDIO type; with no usable plugin the
                    // native audio player opens at the cell position.
                    InitiatedPlugin audioPlugin = PluginManager.getInstance().getInitiatedPluginByIdOrType(pluginId, Plugin.Type.AUDIO);

                    if (audioPlugin != null && StringUtil.isNotEmpty(audioPlugin.plugin.reactBundleUrl)) {
                        UrlSchemeUtil.handleRNplugin(view.getContext(), audioPlugin, selectedAudioItem);
                    } else if (audioPlugin != null && audioPlugin.instance instanceof PluginPresenterI) {
                        // Set the plugin model explicitly
                        PluginPresenterI pluginPresenter = (PluginPresenterI) audioPlugin.instance;
                        pluginPresenter.setPluginModel(audioPlugin.plugin);

                        // Invoke the present method of the plugin
                        pluginPresenter.present(mContext, selectedAudioItem);
                    } else {
                        //there is no plugin, open native audio player
                        MediaItem mediaItem = new MediaItem(selectedAudioItem, true, false);
                        mediaItem.setPositionInPlayList(mHolder.getPosition());
                        AudioPlayerActivity.launchActivity(mContext, mediaItem);
                    }
                    break;
                case ATOM_CHANNEL:
                    APAtomEntry selectedAtomChannelEntry = (APAtomEntry) mHolder.getSerializable("model_key");

                    if (selectedAtomChannelEntry != null) {
                        //there is a valid channel to play here

                        APChannel selectedChannel = null;

                        // A channel known to the account, looked up by the
                        // "cell_channel_channel_id" extension, takes precedence over any plugin on
                        // the entry.
                        String channelId = mHolder.getExtension("cell_channel_channel_id");
                        selectedChannel = AppData.getAPAccount().getChannel(channelId);

                        // Liveness for the preroll comes from the account channel when found, else
                        // from the entry's playable.
                        boolean isChannelLive = selectedChannel != null ? selectedChannel.isLive() : selectedAtomChannelEntry.getPlayable().isLive();

                        AdsConfiguration config = new AdsConfiguration();
                        config.setExtensionName(VideoAdsUtil.getPrerollExtension(isChannelLive, false));
                        config.setAnalyticsScreenName(AnalyticsAgentUtil.getScreenName(mHolder));

                        if (selectedChannel != null) {

                            VideoAdsUtil.playAdVideo(view.getContext(), selectedChannel, PlayerContract.NO_REQUEST_CODE, config);
                        } else {
                            InitiatedPlugin channelPlugin = null;

                            String atomChannelPluginId = selectedAtomChannelEntry.getExtension("open_with_plugin_id", String.class);

                            // The plugin is only looked up when the entry names a plugin id; with
                            // none, the entry's own playable is played with the same ads
                            // configuration.
                            if (!StringUtil.isEmpty(atomChannelPluginId)) {
                                channelPlugin = PluginManager.getInstance().getInitiatedPlugin(atomChannelPluginId);
                            }

                            if (channelPlugin != null && StringUtil.isNotEmpty(channelPlugin.plugin.reactBundleUrl)) {
                                UrlSchemeUtil.handleRNplugin(view.getContext(), channelPlugin, selectedAtomChannelEntry);
                            } else if (channelPlugin != null && channelPlugin.instance instanceof PluginPresenterI) {
                                // Set the plugin model explicitly
                                PluginPresenterI pluginPresenter = (PluginPresenterI) channelPlugin.instance;
                                pluginPresenter.setPluginModel(channelPlugin.plugin);

                                // Invoke the present method of the plugin
                                pluginPresenter.present(mContext, selectedAtomChannelEntry);
                            } else {
                                //there is no plugin, play the stream that came in ATOM feed.

                                VideoAdsUtil.playAdVideo(view.getContext(), selectedAtomChannelEntry.getPlayable(), PlayerContract.NO_REQUEST_CODE, config);
                            }

                        }

                    }

                    break;
                case ATOM_PLAYLIST:
                    APAtomEntry selectedAtomPlaylistEntry = (APAtomEntry) mHolder.getSerializable("model_key");
                    if (selectedAtomPlaylistEntry != null) {

                        // Playlists play the entry's list playable rather than its single
                        // playable, with the same ads labels as atom videos.
                        Playable playlistPlayable = selectedAtomPlaylistEntry.getListPlayable();

                        AdsConfiguration configuration = new AdsConfiguration();
                        configuration.setCategoryId(mHolder.getExtension("cell show id"));
                        configuration.setExtensionName(VideoAdsUtil.getPrerollExtension(playlistPlayable.isLive(), false));
                        configuration.setScreenType("ATOM Video Article");
                        configuration.setAnalyticsScreenName(AnalyticsAgentUtil.getScreenName(mHolder));

                        VideoAdsUtil.playAdVideo(view.getContext(), playlistPlayable, PlayerContract.NO_REQUEST_CODE, configuration);
                    }
                    break;
                case ATOM_LINK:

                    // Reuses the LINK case's local variables, but takes the URL from "atom entry
                    // link" and opens the web view with no category.
                    APAtomEntry selectedAtomLinkItem = (APAtomEntry) mHolder.getSerializable("model_key");
                    if (selectedAtomLinkItem != null) {

                        urlOrientation = mHolder.getExtension("cell link orientation");
                        isZoomEnabled = mHolder.getExtension("is_zoom_enabled");
                        urlToOpen = mHolder.getExtension("atom entry link");
                        currentOrientation = Orientation.getTypeByName(urlOrientation);
                        isZoomActive = Boolean.parseBoolean(isZoomEnabled);
                        isShowContext = GenericAppUIUtil.shouldOpenWebViewWithTopBar(urlToOpen);

                        OrientedWebViewOptions atomLinkWebViewOptions = new OrientedWebViewOptions(currentOrientation, isZoomActive, -1, isShowContext,"");
                        // The fragment decision here uses OrientedWebView.isKnownScheme, not
                        // shouldOpenLinkInFragments as in LINK, so the two link types can route
                        // the same URL differently.
                        if (NavigationUtils.shouldOpenContentInInnerFragment() && !OrientedWebView.isKnownScheme(urlToOpen)) {
                            openContentInFragment(WebViewFragment.newInstance(urlToOpen, false));
                        } else {
                            if (GenericAppUIUtil.shouldOpenLinkInFragments(urlToOpen)) {
                                openWebViewInActivity(mContext, urlToOpen, atomLinkWebViewOptions, null);
                            } else {
                                OrientedWebView.launchOrientedWebView(mContext, urlToOpen, atomLinkWebViewOptions);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true when the click was handed to a plugin screen. The entry's own plugin screen is
     * tried first; otherwise, if the holder's screen id is a plugin screen type, the screen for
     * the resolved plugin screen id is used. The holder title is passed as the columns argument.
     */
    private boolean openUsingScreenPlugin() {
        Serializable model = mHolder.getSerializable("model_key");
        String columns = mHolder.getTitle();
        ZappScreen currentZappScreen = getScreenFromPluginId(model);
        if (currentZappScreen == null && PluginScreenUtil.isPluginScreenTypeById(getScreenIdForHolder())) {
            currentZappScreen = ScreensManager.getInstance().getScreenForID(getScreenIdForPluginScreen());
        }
        if (currentZappScreen != null) {
            PluginScreenUtil.processPluginScreen(mContext, currentZappScreen, model, columns, -1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds the fragment to the current GenericBaseFragmentActivity's content; in any other context
     * nothing happens. The frame id stays 0 except in GenericSetActivity, where the named set
     * fragment frame is used.
     */
    private void openContentInFragment(Fragment fragment) {
        if (mContext instanceof GenericBaseFragmentActivity) {
            int frameId = 0;
            if (mContext instanceof GenericSetActivity) {
                frameId = OSUtil.getResourceId("generic_set_fragment_frame");
            }
            ((GenericBaseFragmentActivity) mContext).getContentConfigurator().addFragment(fragment, frameId, true, true, NavigationMenuItem.Type.GENERIC_SET);
        }
    }

    /**
     * Resolves the current screen's name only in UI builder apps hosted in a
     * GenericBaseFragmentActivity; otherwise, or when the screen id is unknown, the result is
     * "N/A".
     */
    private String getTriggerScreenName(Context context) {
        String screenName = null;

        if ((context instanceof GenericBaseFragmentActivity) && AppData.isUIBuilder()) {
            //get the current active screen ID
            GenericBaseFragmentActivity activity = (GenericBaseFragmentActivity) context;
            ZappScreen screen = ScreensManager.getInstance().getScreenForID(activity.getCurrentScreenId());
            if (screen != null) {
                screenName = screen.screenName;
            }
        }

        // The double negation means an empty or null name is replaced by "N/A".
        if (!StringUtil.isNotEmpty(screenName)) {
            screenName = "N/A";
        }

        return screenName;
    }

    /**
     * Returns a screen only when the model is an atom entry whose plugin id names an initiated
     * plugin flagged as a screen; the first screen registered with that plugin id as its type is
     * chosen.
     */
    private ZappScreen getScreenFromPluginId(Serializable model) {
        ZappScreen currentZappScreen = null;
        if ((model instanceof APAtomEntry)) {
            String entryPluginId = ((APAtomEntry) model).getExtension("open_with_plugin_id", String.class);

            if (StringUtil.isNotEmpty(entryPluginId)) {
                PluginManager.InitiatedPlugin pluginById = PluginManager.getInstance().getInitiatedPlugin(entryPluginId);
                if (pluginById != null && pluginById.plugin.screen) {
                    List<ZappScreen> screenByType = ScreensManager.getInstance().getScreenByType(entryPluginId);
                    if (screenByType != null && !screenByType.isEmpty()) {
                        currentZappScreen = screenByType.get(0);
                    }
                }
            }
        }
        return currentZappScreen;
    }

    /**
     * Holder extension first, then the metadata target; e.g. an empty "cell_screen_id" with target
     * "home" returns "home", and both empty returns an empty or null value.
     */
    private String getScreenIdForHolder() {
        String targetScreenId = mHolder.getExtension("cell_screen_id");
        return StringUtil.isEmpty(targetScreenId) ? this.targetScreenId : targetScreenId;
    }

    /**
     * Adds a last fallback to the plugin screen id registered for the cell type when neither the
     * holder nor the metadata gives a screen id.
     */
    private String getScreenIdForPluginScreen() {
        String targetScreenId = getScreenIdForHolder();
        return StringUtil.isEmpty(targetScreenId) ? PluginScreenUtil.getScreenIdByType(cellType) : targetScreenId;
    }

    /**
     * Prefers the model's own screen id over the metadata target and ignores the holder's
     * "cell_screen_id" extension.
     */
    private String getScreenIdForApModel(APModel model) {
        return StringUtil.isEmpty(model.getScreenId()) ? targetScreenId : model.getScreenId();
    }

    /**
     * Tries three view ids in order, the reminder button and then two play buttons, and returns
     * null when the cell layout has none of them.
     */
    private ImageView getReminderImageView() {
        int id = OSUtil.getResourceId("program_item_reminder_button");
        ImageView reminderImageView = (ImageView) view.findViewById(id);
        if (reminderImageView == null) {
            reminderImageView = (ImageView) view.findViewById(OSUtil.getResourceId("program_item_play_button"));
        }
        if (reminderImageView == null) {
            reminderImageView = (ImageView) view.findViewById(OSUtil.getResourceId("item_play_button"));
        }

        return reminderImageView;
    }

    /**
     * The title is taken from the original URL; for a known scheme whose parsed data carries a
     * link URL, the URL is swapped for it and the title is recomputed from the new URL only if the
     * first title was empty. Category may be null.
     */
    public static void openWebViewInActivity(Context context, String url, OrientedWebViewOptions options, APCategory category) {
        String customScheme = UrlSchemeUtil.getTitleFromURL(url);
        if (OrientedWebView.isKnownScheme(url)) {
            Uri selectedItem = Uri.parse(url);
            UrlSchemeUtil.UrlScheme scheme = UrlSchemeUtil.parseData(selectedItem);
            if (StringUtil.isNotEmpty(scheme.linkUrl)) {
                url = scheme.linkUrl;
                if (StringUtil.isEmpty(customScheme)) {
                    customScheme = UrlSchemeUtil.getTitleFromURL(url);
                }
            }
        }
        GenericWebFragmentActivity.launchGenericWebFragmentActivity(context, customScheme, url, options.isShowContext(), category);
    }

    /**
     * Static so it can be called without a listener. The type is recomputed from the raw extension
     * and must be a valid constant. "Triggered from" is only sent with events built on params; the
     * VOD and atom player branches log the item's own analytics map instead.
     */
    public static void reportCellClickEvent(Context context, ImageLoader.ImageHolder mHolder, String screenName) {
        Map<String, String> params = new HashMap<>();
        CellItemType cellType = CellItemType.valueOf(mHolder.getExtension("cell type"));

        params.put("Triggered from", screenName);

        // SHOW, ITEM_LIST and BROADCASTER, and types with no case, log nothing here.
        switch (cellType) {
            case TLC:

                params.put("TLC Name", mHolder.getTitle());
                AnalyticsAgentUtil.logEvent("Category was Clicked", params);

                break;
            case SHOW:
                break;
            case SUBCATEGORY:

                String categoryNature = mHolder.getExtension("category_nature");
                // Season and Generic natures log different event names with the same show and TLC
                // fields; other natures log nothing.
                if (Natures.Season.name().equals(categoryNature)) {
                    params.put("Season Name", mHolder.getTitle());
                    params.put("Show Name", mHolder.getExtension("cell show name"));
                    params.put("TLC Name", mHolder.getExtension("cell top level category name"));
                    AnalyticsAgentUtil.logEvent("Season was Clicked", params);
                } else if (Natures.Generic.name().equals(categoryNature)) {
                    params.put("Generic Category Name", mHolder.getTitle());
                    params.put("Show Name", mHolder.getExtension("cell show name"));
                    params.put("TLC Name", mHolder.getExtension("cell top level category name"));
                    AnalyticsAgentUtil.logEvent("Category was Clicked", params);
                }
                break;
            case VOD:

                APVodItem selectedVodItem = (APVodItem) mHolder.getSerializable("model_key");
                if (selectedVodItem != null) {
                    // The VOD item's own analytics map is extended with the view mode and logged;
                    // with no model nothing is logged.
                    Map<String, String> analyticsParams = selectedVodItem.getAnalyticsParams();
                    analyticsParams.put("View", "Full screen Player");

                    AnalyticsAgentUtil.logEvent("VOD Item: Play was Triggered", analyticsParams);
                }

                break;
            case LINK:

                //link item was clicked
                params.put("Link Category Item Name", mHolder.getTitle());
                params.put("Show Name", mHolder.getExtension("cell show name"));
                // An empty or missing season name is reported as "Promoted Items".
                params.put("Season Name", StringUtil.isEmpty(mHolder.getExtension("cell Season Name")) ? "Promoted Items" : mHolder.getExtension("cell Season Name"));
                params.put("TLC Name", mHolder.getExtension("cell top level category name"));
                params.put("Shareable", GenericShareUtils.isShareableItem(mHolder) + "");

                AnalyticsAgentUtil.logEvent("Link Category was Clicked", params);
                break;

            case PROGRAM:
                String state = mHolder.getExtension("cell program state");
                // Live programs log a play event with "Unlinked" as the show name fallback; future
                // programs log the reminder state the tap will produce, since this runs before
                // processCellClick toggles it.
                if (state.equalsIgnoreCase("ON_AIR")) {
                    params.put("Name of Program", mHolder.getTitle());
                    params.put("Show Name", mHolder.getExtension("cell show name", "Unlinked"));
                    params.put("Channel Name", AdaptersUtil.getChannelName(mHolder.getExtension("cell program channel id")));
                    AnalyticsAgentUtil.logEvent("Program: Play Live was Triggered from Cell", params);

                } else if (state.equalsIgnoreCase("FUTURE")) {

                    // The same Activity check as the reminder toggle keeps the logged event in
                    // step with whether a toggle actually happens.
                    if (context instanceof Activity) {
                        //If in 'future' state, we either set or clear a reminder to the program that is in future
                        boolean isReminderSet = ProgramReminderUtil.isReminderSetForProgram(mHolder);

                        if (isReminderSet) {
                            params.put("New State", "OFF");
                        } else {
                            params.put("New State", "ON");
                        }

                        String channelId = mHolder.getExtension("cell program channel id");
                        params.put("Program Name", mHolder.getTitle());
                        params.put("Channel Name", AdaptersUtil.getChannelName(channelId));
                        if (StringUtil.isEmpty(mHolder.getExtension("cell show name"))) {
                            params.put("Show Name", "N/A");
                        } else {
                            params.put("Show Name", mHolder.getExtension("cell show name"));
                        }

                        AnalyticsAgentUtil.logEvent("Program: Personal Reminder Turned On/Off", params);
                    }
                }

                break;
            case ITEM_LIST:
                break;
            case ATOM_ARTICLE:
                //article item was clicked
                params.put("Article Id", mHolder.getImageId());
                params.put("Article Name", mHolder.getTitle());
                params.put("Author Name", mHolder.getExtension("author_name"));
                AnalyticsAgentUtil.logEvent("Article Clicked", params);
                break;
            case ATOM_FEED:
                //atom feed item was clicked
                params.put("Name of Atom Feed", mHolder.getTitle());
                params.put("Show Name", mHolder.getExtension("cell show name"));
                // Same "Promoted Items" fallback for the season name as link cells.
                params.put("Season Name", StringUtil.isEmpty(mHolder.getExtension("cell Season Name")) ? "Promoted Items" : mHolder.getExtension("cell Season Name"));
                params.put("TLC Name", mHolder.getExtension("cell top level category name"));
                AnalyticsAgentUtil.logEvent("Tap ATOM Feed", params);
                break;
            case ATOM_PHOTO_GALLERY:
                //photo gallery item was clicked
                params.put("Photo Gallery Name", mHolder.getTitle());
                AnalyticsAgentUtil.logEvent("Photo Album Clicked", params);
                break;
            case ATOM_VIDEO:
                // Video taps reuse the VOD play event name, adding the cell title to the
                // playable's own analytics map; a null model logs nothing.
                APAtomEntry selectedAtomVideoItem = (APAtomEntry) mHolder.getSerializable("model_key");
                if (selectedAtomVideoItem != null) {
                    Playable selectedVideoItem = selectedAtomVideoItem.getPlayable();
                    Map<String, String> analyticsParams = selectedVideoItem.getAnalyticsParams();

                    analyticsParams.put("Atom Video Name", mHolder.getTitle());
                    analyticsParams.put("View", "Full screen Player");

                    AnalyticsAgentUtil.logEvent("VOD Item: Play was Triggered", analyticsParams);
                }
                break;
            case ATOM_CHANNEL:
                // Channel taps also log the VOD play event, keyed by the channel title under its
                // own parameter name.
                APAtomEntry selectedAtomChannelItem = (APAtomEntry) mHolder.getSerializable("model_key");
                if (selectedAtomChannelItem != null) {
                    Playable selectedChannelItem = selectedAtomChannelItem.getPlayable();
                    Map<String, String> analyticsParams = selectedChannelItem.getAnalyticsParams();

                    analyticsParams.put("Atom Channel Name", mHolder.getTitle());
                    analyticsParams.put("View", "Full screen Player");

                    AnalyticsAgentUtil.logEvent("VOD Item: Play was Triggered", analyticsParams);
                }
                break;
            case BROADCASTER:
                break;
            case ATOM_PLAYLIST:
                // Playlists read analytics from the list playable, matching the playable used for
                // playback in processCellClick.
                APAtomEntry selectedAtomPlaylistItem = (APAtomEntry) mHolder.getSerializable("model_key");
                if (selectedAtomPlaylistItem != null) {
                    Playable selectedPlaylistItem = selectedAtomPlaylistItem.getListPlayable();
                    Map<String, String> analyticsParams = selectedPlaylistItem.getAnalyticsParams();

                    analyticsParams.put("Atom Video Name", mHolder.getTitle());
                    analyticsParams.put("View", "Full screen Player");

                    AnalyticsAgentUtil.logEvent("VOD Item: Play was Triggered", analyticsParams);
                }
                break;
            default:
                break;
        }
    }
}
