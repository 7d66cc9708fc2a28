/*
 * Turns navigation menu items into the data a menu row binds to, and routes a tapped item to the
 * screen it targets. handleNavigationClick first tries the search and live types. Otherwise it
 * either runs hook screens through HookScreenManager and navigates only after they complete, or
 * navigates at once. Navigation then splits on three things: plugin screen, nav-bar origin, and
 * whether the context is a GenericMainFragmentActivity. The main activity swaps in fragments by
 * item type, while other contexts start a new activity, a web view or the browser. Helpers build
 * DataSourceHolder and GenericSetActivityOptions for GenericSetActivity, and parse URL schemes
 * into React Native or internal handling.
 */
package com.calletro.genericapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.calletro.activities.OrientedWebView;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.AudioPlayerActivity;
import com.calletro.genericapp.activities.AudioPlaylistActivity;
import com.calletro.genericapp.activities.AudioPlaylistContainerActivity;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.activities.GenericSearchActivity;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.activities.GenericSetFragmentActivity;
import com.calletro.genericapp.activities.LiveDrawerActivity;
import com.calletro.genericapp.activities.ShowComponentActivity;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.configuration.urlscheme.GenericURLSchemePolicy;
import com.calletro.genericapp.configuration.urlscheme.SpecialUrlScheme;
import com.calletro.genericapp.fragments.GenericSettingsPreferenceFragment;
import com.calletro.genericapp.hook_screen.HookScreenUtil;
import com.calletro.genericapp.pluginScreen.PluginScreenUtil;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp_root.RootManager;
import com.calletro.hook_screen.HookScreen;
import com.calletro.hook_screen.HookScreenManager;
import com.calletro.hook_screen.HookScreenMangerListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;

import java.util.HashMap;
import java.util.List;

public class NavigationUtils {

    public static final String TAG = "NavigationUtils";

    /**
     * Screen name passed by launchTlcActivity for top-level categories; the field is static but
     * not final, so reassigning it changes that screen name for every later launch.
     */
    public static String TLC_JSON_KEY_NAME = "tlc";
    public static String ATOM_FEED_JSON_KEY_NAME = "atom_feed";
    public static String SUBCATEGORY_JSON_KEY_NAME = "subcategory";
    public static String ITEM_LIST_JSON_KEY_NAME = "item_list";
    /**
     * Query parameter read from React Native scheme URIs; PRESENT_AS_CHILD and
     * PRESENT_NO_NAVIGATION are the values compared against it in handleRNScheme and
     * shouldHighlightNavigationMenuItemOnSelection.
     */
    public static String PRESENTATION = "presentation";
    public static String PRESENT_AS_CHILD = "asChild";
    public static String PRESENT_NO_NAVIGATION = "presentNoNavigation";
    /**
     * Intent extra key written by handleLiveDrawerPresentation when starting LiveDrawerActivity.
     */
    public static String DISPLAY_FUTURE_PROGRAMMING = "displayFutureProgramming";

    /**
     * Builds the holder a menu row binds to: an image holder from the item's category or
     * collection, plus the highlight flag. A null type returns a bare holder with neither set. A
     * null category or collection leaves defaultImageHolder unset but still computes the highlight
     * flag.
     */
    public static NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationMenuItem navigationMenuItem) {
        ImageLoader.ImageHolder imageUrl;
        NavigationMenuViewHolder menuViewHolder = new NavigationMenuViewHolder();

        if(navigationMenuItem.type == null) {
            return menuViewHolder;
        }

        if(navigationMenuItem.isAPCategory()) {
            APCategory category = navigationMenuItem.getCategory();
            if (category != null) {
                imageUrl = ImageHoldersUtil.createCategoryHolder(category, null);
                // Only a non-empty promotion name replaces the holder's title; otherwise the title
                // is left as the holder was created.
                if(!StringUtil.isEmpty(category.getPromotionName())) {
                    imageUrl.setTitle(category.getPromotionName());
                }
                menuViewHolder.defaultImageHolder = imageUrl;
            }
        }
        else { // We have a collection
            // Every item that is not a category is read as a collection here, whatever its type.
            APCollection collection = navigationMenuItem.getCollection();
            if (collection != null) {
                imageUrl = ImageHoldersUtil.createCollectionHolder(collection, null);
                if(!StringUtil.isEmpty(collection.getPromotionName())) {
                    imageUrl.setTitle(collection.getPromotionName());
                }
                menuViewHolder.defaultImageHolder = imageUrl;
            }
        }

        // False only for URL_SCHEME items whose React Native scheme asks for presentNoNavigation;
        // see shouldHighlightNavigationMenuItemOnSelection.
        menuViewHolder.shouldHighlightOnSelection = shouldHighlightNavigationMenuItemOnSelection(navigationMenuItem);

        return menuViewHolder;
    }

    /**
     * Reached only in UI builder mode with a non-empty screenId. It adds a fragment for the
     * configured screen, or just logs an error when ScreensManager does not know the id, leaving
     * the current screen and title as they were.
     */
    private static void showScreenForId(GenericMainFragmentActivity mainFragmentActivity, NavigationMenuItem navigationMenuItem) {
        if (ScreensManager.getInstance().hasScreen(navigationMenuItem.screenId)) {

            // Because the only caller already checked isUIBuilder(), the configured screen name is
            // the branch reached from this file; the menu title is the fallback.
            final String screenName = GenericAppConfigurationUtil.isUIBuilder() ? ScreensManager.getInstance()
                    .getScreenForID(navigationMenuItem.screenId).screenName : navigationMenuItem.title;

            mainFragmentActivity.addGenericFragmentForScreenType(
                   navigationMenuItem.sourceUrl,
                   getType(navigationMenuItem),
                   screenName,
                    navigationMenuItem.screenId
           );
            // The activity title comes from the menu item even when the fragment was created under
            // the configured screen name.
            mainFragmentActivity.setTitle(navigationMenuItem.title);

        } else {
            APLogger.error(TAG, "No valid screen_type for " + navigationMenuItem.title);
        }

    }

    /**
     * Derives the fragment type from the attached model rather than navigationMenuItem.type: a
     * category gives SUB_CATEGORY, any other non-null model gives COLLECTION, and no model gives
     * GENERIC_SET.
     */
    private static NavigationMenuItem.Type getType(NavigationMenuItem navigationMenuItem) {
        if (navigationMenuItem.getAPModel() != null) {
            if (navigationMenuItem.getAPModel() instanceof APCategory) {
                return NavigationMenuItem.Type.SUB_CATEGORY;
            } else {
                return NavigationMenuItem.Type.COLLECTION;
            }
        } else {
            return NavigationMenuItem.Type.GENERIC_SET;
        }
    }

    /**
     * Public entry point for a menu tap. SEARCH and LIVE are launched at once and never run hooks.
     * For other items, the hook screens listed for screenId decide whether navigation is deferred
     * until HookScreenManager reports completion, or done immediately.
     */
    public static void handleNavigationClick(final Context context, final NavigationMenuItem navigationMenuItem) {

        boolean isHandled = tryCommonHandleNavigationClick(context, navigationMenuItem);

        if (!isHandled) {
            List<HookScreen> hookScreenList = HookScreenUtil.INSTANCE.generateHookScreenList(navigationMenuItem.screenId);
            if (HookScreenUtil.INSTANCE.shouldLoadHooks(hookScreenList)) {
                processHookScreen(context, navigationMenuItem, hookScreenList);
            } else {
                processNavigationClick(context, navigationMenuItem);
            }
        }
    }

    /**
     * Passes the target screen's map as hook parameters, or null when the screen id is unknown.
     * Offline handling is stopped while hooks run and restarted when they complete or fail, but
     * only for a GenericBaseFragmentActivity context.
     */
    private static void processHookScreen(final Context context, final NavigationMenuItem navigationMenuItem, List<HookScreen> hookScreenList) {
        ZappScreen zappScreen = ScreensManager.getInstance().getScreenForID(navigationMenuItem.screenId);
        HashMap params = zappScreen != null ? zappScreen.screenMap : null;

        HookScreenManager.INSTANCE.init(context, navigationMenuItem.screenId, new HookScreenMangerListener() {
            @Override
            public void hookManagerStarted() {
                if (context instanceof GenericBaseFragmentActivity) {
                    ((GenericBaseFragmentActivity) context).stopOfflineHandling();
                }
            }

            @Override
            public void hookManagerCompleted() {
                // Offline handling is restarted before navigating, so the destination screen opens
                // with it active again.
                startOfflineHandling(context);
                processNavigationClick(context, navigationMenuItem);
            }

            @Override
            public void hookManagerFailed() {
                // A failed hook chain never navigates; the user stays on the current screen.
                startOfflineHandling(context);
            }

            private void startOfflineHandling(Context context) {
                if (context instanceof GenericBaseFragmentActivity) {
                    ((GenericBaseFragmentActivity) context).startOfflineHandling();
                }
            }
        }, hookScreenList, null, params);

    }

    /**
     * Plugin screens are recognised by screenId alone; every other item goes through the general
     * path, which switches on the item type.
     */
    private static void processNavigationClick(Context context, NavigationMenuItem navigationMenuItem) {
        if(PluginScreenUtil.isPluginScreenTypeById(navigationMenuItem.screenId)) {
           processPluginScreenType(context , navigationMenuItem);
        }
        else {
            processGeneralScreenType(context , navigationMenuItem);
        }
    }

    /**
     * Nav-bar items always open in a new activity, even inside the main activity. Drawer items use
     * fragments in the main activity, and in any other context they also open a new activity.
     */
    private static void processGeneralScreenType(Context context, NavigationMenuItem navigationMenuItem){
        if(isToolbarOriginated(navigationMenuItem)){
            processToolBarOriginatedScreen(context,navigationMenuItem);
        }

        else if(context instanceof GenericMainFragmentActivity) {
            processGenericMainFragmentActivityScreen((GenericMainFragmentActivity)context,navigationMenuItem);
        } else {
            openInNewActivity(context , navigationMenuItem);
        }
    }

    /**
     * The configured screen path is taken only with a non-empty screenId in UI builder mode; every
     * other combination falls back to the per-type switch.
     */
    private static void processGenericMainFragmentActivityScreen(GenericMainFragmentActivity mainActivity, NavigationMenuItem navigationMenuItem) {
        if(StringUtil.isNotEmpty(navigationMenuItem.screenId)) {
            if(GenericAppConfigurationUtil.isUIBuilder()) {
                 showScreenForId(mainActivity, navigationMenuItem);
            }
            else{
                 handleNavigationClickFromMainActivity(mainActivity, navigationMenuItem);
            }
        }
        else {
            handleNavigationClickFromMainActivity(mainActivity, navigationMenuItem);
        }
    }

    private static void processToolBarOriginatedScreen(Context context, NavigationMenuItem navigationMenuItem) {
        openInNewActivity(context , navigationMenuItem);
    }

    /**
     * Nav-bar plugin items launch GenericSetActivity by screen id, so the looked-up ZappScreen is
     * used only by the other branch.
     */
    private static void processPluginScreenType(Context context , NavigationMenuItem navigationMenuItem){
        ZappScreen zappScreen = ScreensManager.getInstance().getScreenForID(navigationMenuItem.screenId);
        if(isToolbarOriginated(navigationMenuItem)){
            processNavBarItemClick(context, navigationMenuItem);
        }
        else {
            PluginScreenUtil.processPluginScreen(context, zappScreen , null , navigationMenuItem.title , 1);
        }

    }

    private static boolean isToolbarOriginated(NavigationMenuItem navigationMenuItem) {
        // Calling equals on the constant means a null menuOrigin counts as not nav-bar.
        return NavigationMenuItem.MenuOrigin.NAV_BAR.equals(navigationMenuItem.menuOrigin);
    }

    /**
     * Returns true when the item was fully handled here, so handleNavigationClick skips hooks and
     * further routing. navigationMenuItem.type must be non-null, since a switch on a null enum
     * throws NullPointerException.
     */
    private static boolean tryCommonHandleNavigationClick(Context context, NavigationMenuItem navigationMenuItem){
        switch (navigationMenuItem.type){
            case SEARCH: {
                GenericSearchActivity.launchGenericSearchActivity(context);
                return true;
            }
            case LIVE: {
                // Starts the live drawer without the DISPLAY_FUTURE_PROGRAMMING extra that
                // handleLiveDrawerPresentation adds.
                Intent intent = new Intent(context, LiveDrawerActivity.class);
                context.startActivity(intent);
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the item inside the main activity, by fragment or by launching another activity, then
     * sets the activity title. shouldSetTitle starts true. The builder and URL-scheme branches
     * return their own decision and the default branch clears it, so every other listed type sets
     * the title to the item title.
     */
    private static void handleNavigationClickFromMainActivity(GenericMainFragmentActivity mainFragmentActivity, NavigationMenuItem navigationMenuItem) {
        boolean shouldSetTitle = true;

        switch (navigationMenuItem.type) {
            case EPG:
                mainFragmentActivity.addEpgFragment(null);
                break;

            case LABEL:
            case BUTTON:
                // handleBuilderNavigationClick returns false for items with no source or target,
                // and for plain web URLs opened in a web view, so the title stays unchanged in
                // those cases.
                shouldSetTitle = handleBuilderNavigationClick(mainFragmentActivity, navigationMenuItem);
                break;

            case TOP_LEVEL_CATEGORY:
                mainFragmentActivity.addTopLevelFragment(navigationMenuItem.getCategory(), navigationMenuItem.type);
                break;

            case COLLECTION:
                APCollection collection = navigationMenuItem.getCollection();
                // A non-empty tag of eight characters or fewer maps to an empty name, so no
                // fragment is added, yet the title is still set below. A 12-character tag yields
                // its last four characters as the JSON name.
                String ui_tag = collection.getUi_tag();

                if (!StringUtil.isEmpty(ui_tag)) {
                    String jsonName = getMetaDataJSONNameFromUITag(ui_tag);
                    if (!StringUtil.isEmpty(jsonName)) {
                        mainFragmentActivity.addGenericFragment(collection, jsonName, navigationMenuItem.type);
                    }
                } else {
                    // Without a ui tag, the item title doubles as the screen name for the
                    // fragment.
                    mainFragmentActivity.addGenericFragment(collection, navigationMenuItem.title, navigationMenuItem.type);
                }
                break;

            case PODCAST:
            case LIVE_AUDIO:
                APCategory liveAudioCollection = navigationMenuItem.getCategory();
                String smallAudioImage = liveAudioCollection.getImage_json("audio_player");

                // The category's link URL is the stream source and its "audio_player" image the
                // artwork. The final argument is true only for LIVE_AUDIO and false for PODCAST.
                MediaItem mediaItem = new MediaItem(liveAudioCollection.getName(),
                        null,
                        null,
                        liveAudioCollection.getDescription(),
                        liveAudioCollection.getLink_url(),
                        smallAudioImage,
                        true,
                        NavigationMenuItem.Type.LIVE_AUDIO.equals(navigationMenuItem.type) ? true : false);

                AudioPlayerActivity.launchActivity(mainFragmentActivity, mediaItem);
                break;

            case EXTERNAL_LINK:
                // The screen view is recorded before branching. Public pages go to
                // OSUtil.launchBrowser; any other URL is shown in a link fragment inside the main
                // activity.
                String url = navigationMenuItem.getCategory().getLink().getUrl();

                AnalyticsAgentUtil.setScreenView(mainFragmentActivity, "Link Category", navigationMenuItem.title);
                if (APModel.isPublicPage(url)) {
                    OSUtil.launchBrowser(mainFragmentActivity, url);
                } else {
                    mainFragmentActivity.addLinkFragment(navigationMenuItem.getCategory());
                }
                break;

            case URL_SCHEME:
                String urlScheme = navigationMenuItem.getCategory().getLink().getUrl();
                // processUrlScheme returns false whenever it opened a separate screen or handled
                // the scheme internally, which suppresses the title update below.
                shouldSetTitle = processUrlScheme(mainFragmentActivity,shouldSetTitle,urlScheme,navigationMenuItem.getCategory().getPromotionName());
                break;


            case HOME:
                mainFragmentActivity.addHomeFragment();
                break;

            case FAVORITES:
                mainFragmentActivity.addFavoritesFragment();
                break;

            case SUB_CATEGORY:
                APCategory category = navigationMenuItem.getCategory();
                mainFragmentActivity.addGenericFragment(category, navigationMenuItem.title, navigationMenuItem.type);

                break;

            case CUSTOMIZATION:
                mainFragmentActivity.addCustomizationFragment();
                break;

            case SETTINGS:
                // Configuration decides between a separate settings activity and a settings
                // fragment in the main activity.
                if (GenericAppConfigurationUtil.shouldOpenSettingsAsActivity()){
                    handleSettingsScreenAsActivity(mainFragmentActivity, navigationMenuItem.title);
                } else {
                    mainFragmentActivity.addSettingFragment();
                }
                break;

            case SHOW:
                mainFragmentActivity.addShowFragment(navigationMenuItem.getCategory());
                break;

            case ALL_SHOWS:
                mainFragmentActivity.addAllShowsFragment(navigationMenuItem.getCategory());
                break;

            case GENERIC_SET:
                // check in resources if atom category has to be opened via audio player
                if (mainFragmentActivity.getResources().getBoolean(R.bool.audio_player_enabled_for_atom) &&
                        navigationMenuItem.getCategory().isAtomCategory()) {

                    // Tablets and landscape phones use the container activity; portrait phones use
                    // the plain playlist activity. Both receive the category's link URL.
                    if(OSUtil.isTablet() || APUIUtils.isPhoneLandscape()) {
                        AudioPlaylistContainerActivity.launchActivity(mainFragmentActivity, navigationMenuItem.getCategory().getLink().getUrl());
                    } else {
                        AudioPlaylistActivity.launchActivity(mainFragmentActivity, navigationMenuItem.getCategory().getLink().getUrl());
                    }
                } else {
                    // A non-atom set gets a fragment only when its ui tag is non-empty. A short
                    // tag still passes an empty JSON name through, and the title is set in every
                    // case.
                    String uiTag = navigationMenuItem.getCategory().getUi_tag();
                    if (!StringUtil.isEmpty(uiTag)) {
                        String jsonName = getMetaDataJSONNameFromUITag(uiTag);
                        mainFragmentActivity.addGenericFragment(navigationMenuItem.getCategory(), jsonName, navigationMenuItem.type);
                    }
                }
                break;

            default:
                // Types without a case here leave the current screen and title untouched. SEARCH
                // and LIVE never reach this switch, because tryCommonHandleNavigationClick
                // consumes them.
                shouldSetTitle = false;
                break;
        }

        if (shouldSetTitle) {
            mainFragmentActivity.setTitle(navigationMenuItem.title);
        }

    }

    /**
     * Returns the value the caller uses for shouldSetTitle. A present-layout scheme opens
     * GenericSetActivity and returns false, and any other non-React Native scheme is handled
     * internally and also returns false. Only the React Native branch passes the incoming value
     * through unchanged.
     */
    private static boolean processUrlScheme(GenericMainFragmentActivity mainFragmentActivity, boolean setScreenNavTitle, String urlScheme, String title) {
        // uri is null for an empty scheme. The contains() calls below still dereference urlScheme
        // itself, so a null urlScheme returns early and leaves the title untouched.
        if (urlScheme == null) {
            return false;
        }
        Uri uri = StringUtil.isNotEmpty(urlScheme) ? Uri.parse(urlScheme) : null;
        // A scheme carrying validation_flow_type skips the present-layout branch even when it also
        // contains PRESENT_LAYOUT.
        if (!urlScheme.contains("validation_flow_type") && urlScheme.contains(GenericURLSchemePolicy.PRESENT_LAYOUT)) {
            launchGenericSetActivityFromScheme(mainFragmentActivity, urlScheme, title);
            setScreenNavTitle = false;
        } else if (GenericURLSchemePolicy.isPresentReactNativeURLScheme(uri)) {
            handleRNScheme(mainFragmentActivity, uri);
        } else {
            UrlSchemeUtil.handleInternalUrlScheme(mainFragmentActivity, urlScheme);
            setScreenNavTitle = false;
        }

        return setScreenNavTitle;
    }

    /**
     * The fragment is handed over as a generator rather than an instance, so
     * GenericSetFragmentActivity creates a new GenericSettingsPreferenceFragment whenever it calls
     * generateSerializable.
     */
    public static void handleSettingsScreenAsActivity(Context context, String title) {
        GenericSetFragmentActivity.launchGenericSetFragmentActivity(context, title, new GenericSetFragmentActivity.SerializableGenerator<Fragment>() {
            @Override
            public Fragment generateSerializable() {
                return new GenericSettingsPreferenceFragment();
            }
        });
    }

    public static void handleLiveDrawerPresentation(Context context, Boolean displayFutureProgramming) {
        Intent intent = new Intent(context, LiveDrawerActivity.class);
        // A Boolean argument selects the Serializable overload of putExtra, so a null value is
        // stored rather than unboxed and does not throw here.
        intent.putExtra(DISPLAY_FUTURE_PROGRAMMING, displayFutureProgramming);
        context.startActivity(intent);
    }

    /**
     * Drops the first eight characters of the ui tag to get the metadata JSON name. Empty tags and
     * tags of eight characters or fewer give an empty string; for example, a 10-character tag
     * yields its last two characters.
     */
    private static String getMetaDataJSONNameFromUITag(String uiTag) {
        if (StringUtil.isEmpty(uiTag) || uiTag.length() <= 8) {
            return "";
        }
        return uiTag.substring(8);
    }

    /**
     * Used for nav-bar items and for contexts other than the main activity. Each handled type
     * starts its own screen, and unlisted types do nothing. The category is read once up front, so
     * the TOP_LEVEL_CATEGORY, SHOW, link and GENERIC_SET branches expect it to be non-null.
     */
    private static void openInNewActivity(final Context context, final NavigationMenuItem navigationMenuItem) {
        final APCategory navigationMenuCategory;

        navigationMenuCategory = navigationMenuItem.getCategory();

        switch (navigationMenuItem.type) {
            case TOP_LEVEL_CATEGORY:
                launchTlcActivity(context, navigationMenuCategory);
                break;
            case SHOW:
                ShowComponentActivity.launchComponentCategoryActivity(context,
                        navigationMenuCategory.getPromotionName(),
                        navigationMenuCategory.getId(),
                        navigationMenuCategory.getColor(),
                        navigationMenuItem.title);
                break;

            // Here a URL_SCHEME item is treated like a link: a public page opens in the browser,
            // anything else in OrientedWebView with the whole category.
            case EXTERNAL_LINK:
            case URL_SCHEME: {
                String url = navigationMenuCategory.getLink().getUrl();

                if (APModel.isPublicPage(url)) {
                    OSUtil.launchBrowser(context, url);
                } else {
                    OrientedWebView.launchOrientedWebView(context, navigationMenuCategory);
                }

                break;
            }
            case GENERIC_SET:
                // A tag of eight characters or fewer leaves screenName empty, and
                // GenericSetActivity is still launched with it.
                String uiTag = navigationMenuCategory.getUi_tag();
                String screenName = getMetaDataJSONNameFromUITag(uiTag);

                launchGenericSetActivity(context, navigationMenuCategory, screenName);
                break;

            case BUTTON:
            case LABEL: {
                // The returned title flag is ignored here, and the case falls into default, which
                // only breaks.
                handleBuilderNavigationClick(context, navigationMenuItem);
            }
            default:
                break;
        }
    }

    /**
     * Returns whether the caller should set the activity title. It returns false when the item has
     * neither a source URL nor a screen id, and false when a web URL that is not a URL scheme
     * opens in a web view. Every other path returns true, including non-web sources, which launch
     * GenericSetActivity by screen id.
     */
    private static boolean handleBuilderNavigationClick(Context context, NavigationMenuItem navigationMenuItem) {
        if (navigationMenuItem.sourceUrl == null && StringUtil.isEmpty(navigationMenuItem.screenId)) {
            Log.d(TAG, "navigation item with empty data source/target screen was clicked. Ignored");
            return false;
        }

        if (NavigationMenuItem.SourceType.WEB_URL.equals(navigationMenuItem.sourceType)) {

            if (!UrlSchemeUtil.isUrlScheme(navigationMenuItem.sourceUrl)) {
                OrientedWebView.OrientedWebViewOptions options = new OrientedWebView.OrientedWebViewOptions(OrientedWebView.Orientation.BOTH, false, -1, null);
                OrientedWebView.launchOrientedWebView(context, navigationMenuItem.sourceUrl, options);
                return false;
            }

            // At this point the source is a web URL that UrlSchemeUtil recognised as a scheme;
            // React Native schemes are split off, and the rest go to OrientedWebView's internal
            // scheme handling.
            Uri uri = StringUtil.isNotEmpty(navigationMenuItem.sourceUrl) ? Uri.parse(navigationMenuItem.sourceUrl) : null;
            if (GenericURLSchemePolicy.isPresentReactNativeURLScheme(uri)) {
                handleRNScheme(context, uri);
            } else {
                OrientedWebView.handleInternalUrlScheme(context, navigationMenuItem.sourceUrl);
            }

        } else {
            processNavBarItemClick(context, navigationMenuItem);
        }

        return true;
    }

    /**
     * Every source type other than WEB_URL is mapped to ATOM_FEED. screenId is used both as the
     * holder's screen name and as the launch id. The item title fills the first and third option
     * slots, with "Generic Category" in between.
     */
    private static void processNavBarItemClick(Context context, NavigationMenuItem navigationMenuItem) {
        GenericSetActivity.launchGenericSetActivityWithScreenId(context,
                new GenericFragmentUtil.DataSourceHolder(
                        NavigationMenuItem.SourceType.WEB_URL.equals(navigationMenuItem.sourceType) ?
                                ComponentMetaData.DataSourceType.WEB_URL.name() : ComponentMetaData.DataSourceType.ATOM_FEED.name(),
                        navigationMenuItem.id,
                        null,
                        navigationMenuItem.screenId),
                new GenericSetActivity.GenericSetActivityOptions(navigationMenuItem.title,
                        "Generic Category", navigationMenuItem.title
                ),
                navigationMenuItem.screenId
        );
    }

    /**
     * Reached only after isPresentReactNativeURLScheme accepted the uri, and both callers pass a
     * non-null uri.
     */
    private static void handleRNScheme(Context context, Uri uri) {
        String presentation = uri.getQueryParameter(PRESENTATION);
        // Child presentation adds the React fragment to the current screen. This is done only when
        // the context is a GenericMainFragmentActivity; otherwise the scheme policy handles it.
        if (PRESENT_AS_CHILD.equals(presentation) && context instanceof GenericMainFragmentActivity) {
            Fragment urlSchemeFragment = GenericURLSchemePolicy.getReactFragmentFromScheme(uri.toString());
            ((GenericMainFragmentActivity) context).addFragment(urlSchemeFragment, NavigationMenuItem.Type.EXTERNAL_LINK);
        } else {
            // A new policy object is created per call; nothing is kept between schemes.
            GenericURLSchemePolicy urlSchemePolicy = new GenericURLSchemePolicy();
            urlSchemePolicy.handleSpecialScheme(context, uri.toString());
        }
    }

    private static void launchTlcActivity(final Context context, final APCategory navigationMenuCategory) {
        launchGenericSetActivity(context, navigationMenuCategory, TLC_JSON_KEY_NAME);
    }

    /**
     * Source type, source id and screen name all come from the parsed scheme's data, while the
     * holder's third field is an empty string. The screen title fills the first and third option
     * slots, with "N/A" in between.
     */
    public static void launchGenericSetActivityFromScheme(final Context context, String specialUrlScheme, String screenTitle) {
        SpecialUrlScheme specialUrlSchemeObj = SpecialUrlScheme.parseData(Uri.parse(specialUrlScheme));
        GenericFragmentUtil.DataSourceHolder dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(specialUrlSchemeObj.data.get(GenericURLSchemePolicy.DATA_SOURCE_TYPE_KEY),
                specialUrlSchemeObj.data.get(GenericURLSchemePolicy.DATA_SOURCE_ID_KEY),
                "",
                specialUrlSchemeObj.data.get(GenericURLSchemePolicy.SCREEN_NAME_KEY));
        GenericSetActivity.GenericSetActivityOptions genericSetActivityOptions = new GenericSetActivity.GenericSetActivityOptions(screenTitle, "N/A", screenTitle);
        GenericSetActivity.launchGenericSetActivity(context,
                specialUrlSchemeObj.data.get(GenericURLSchemePolicy.SCREEN_NAME_KEY),
                dataSourceHolder,
                genericSetActivityOptions);
    }

    /**
     * Starts from a CATEGORY source carrying the category id and ui tag. setIdIfCollectionExist
     * may switch it to COLLECTION first, and it must run before the options are built, because the
     * options read the final sourceType.
     */
    private static void launchGenericSetActivity(final Context context, APCategory navigationMenuCategory, String screenName) {

        GenericFragmentUtil.DataSourceHolder dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.CATEGORY.name(), navigationMenuCategory.getId(), navigationMenuCategory.getUi_tag(), screenName);
        setIdIfCollectionExist(dataSourceHolder);

        GenericSetActivity.GenericSetActivityOptions genericSetActivityOptions = new GenericSetActivity.GenericSetActivityOptions(
                navigationMenuCategory.getPromotionName(),
                dataSourceHolder.sourceType.name(),
                navigationMenuCategory.getPromotionName());
        GenericSetActivity.launchGenericSetActivity(context, screenName, dataSourceHolder, genericSetActivityOptions);
    }

    /**
     * Remaps a holder to a collection through app properties. First, a non-empty property named by
     * the holder's id replaces the id. Otherwise the property "<screenName>_collection" is tried,
     * so screen name "tlc" looks up "tlc_collection". A null screenName concatenates to
     * "null_collection". If neither property is set, the holder is left unchanged.
     */
    public static void setIdIfCollectionExist(GenericFragmentUtil.DataSourceHolder dataSourceHolder) {
        if(!StringUtil.isEmpty(dataSourceHolder.id) && !StringUtil.isEmpty(AppData.getProperty(dataSourceHolder.id))){
            dataSourceHolder.id = AppData.getProperty(dataSourceHolder.id);
            dataSourceHolder.sourceType = ComponentMetaData.DataSourceType.COLLECTION;
        } else if(!StringUtil.isEmpty(AppData.getProperty(dataSourceHolder.screenName + "_collection"))) {
            dataSourceHolder.id = AppData.getProperty(dataSourceHolder.screenName + "_collection");
            dataSourceHolder.sourceType = ComponentMetaData.DataSourceType.COLLECTION;
        }
    }

    /**
     * Only URL_SCHEME items can return false, and for them the category and its link must be
     * non-null. A React Native scheme with presentation=presentNoNavigation returns false; the
     * same scheme with asChild, or any other URL, returns true.
     */
    public static boolean shouldHighlightNavigationMenuItemOnSelection(NavigationMenuItem navigationMenuItem) {

        if (navigationMenuItem.type == NavigationMenuItem.Type.URL_SCHEME) {
            String urlScheme = navigationMenuItem.getCategory().getLink().getUrl();

            if (StringUtil.isNotEmpty(urlScheme)) {
                Uri uri = Uri.parse(urlScheme);

                if (GenericURLSchemePolicy.isPresentReactNativeURLScheme(uri)) {
                    String presentation = uri.getQueryParameter(PRESENTATION);

                    if (PRESENT_NO_NAVIGATION.equals(presentation)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * True only when AppData reports UI builder mode and the root activity manager forces
     * in-fragment navigation; UI builder mode here comes from AppData rather than
     * GenericAppConfigurationUtil, which the rest of this class uses.
     */
    public static boolean shouldOpenContentInInnerFragment() {
        return (AppData.isUIBuilder() && RootManager.getInstance().rootActivityManager().shouldForceInFragmentNavigation());
    }
}
