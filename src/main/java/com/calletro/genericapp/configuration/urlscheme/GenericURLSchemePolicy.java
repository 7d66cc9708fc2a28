/*
 * Routes app-specific URLs, whose host acts as the action and whose query parameters carry the
 * data, to screens, players, share sheets and plugins. isSpecialUrlScheme decides whether a string
 * is claimed, and handleSpecialScheme then tries the same host checks in a fixed order, so the
 * first matching branch wins. Handlers read and often Base64-decode parameters, resolve UI builder
 * screen IDs through ScreensManager, and launch activities, fragments or fullscreen players. The
 * only per-instance state is the atom handler, which is swappable through setAtomHandler and used
 * only when a layout is presented from an atom entry.
 */
package com.calletro.genericapp.configuration.urlscheme;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;

import com.calletro.genericapp.activities.AudioPlayerActivity;
import com.calletro.genericapp.activities.AudioPlaylistActivity;
import com.calletro.genericapp.activities.AudioPlaylistContainerActivity;
import com.calletro.genericapp.activities.GenericEPGFragmentActivity;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.activities.GenericSetFragmentActivity;
import com.calletro.genericapp.activities.GenericWebFragmentActivity;
import com.calletro.genericapp.activities.ShowComponentActivity;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.fragments.LegacyReactNativeFragment;
import com.calletro.genericapp.fragments.mappers.ReactNativeFragmentMapper;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APURLPlayable;
import com.calletro.model.APVodItem;
import com.calletro.player.VideoAdsUtil;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.player.audio.manager.TrackManager;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.playersmanager.internal.PlayableType;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.FavoritesClientUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlScheme.DefaultUrlSchemePolicy;
import com.calletro.util.UrlScheme.UrlSchemeAtomHandlerI;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.share.ShareUtils;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Specialises DefaultUrlSchemePolicy: it adds special-scheme detection and dispatch, and overrides
 * category, player and web view launching.
 */
public class GenericURLSchemePolicy extends DefaultUrlSchemePolicy {

    private static final String TAG = "GenericURLSchemePolicy";



    /**
     * Used only by handlePresentAtom. Each policy instance starts with its own
     * UrlSchemeAtomHandler.
     */
    UrlSchemeAtomHandlerI atomUrlSchemeHandler = new UrlSchemeAtomHandler();

    /**
     * Affects only later handlePresentAtom calls. Passing null makes those calls throw once they
     * reach a load call.
     */
    public void setAtomHandler(UrlSchemeAtomHandlerI handler) {
        this.atomUrlSchemeHandler = handler;
    }


    private static String TIMELINE_ID = "timelineid";
    public static String NEW_FEED = "newFeed";
    /**
     * Compared case-insensitively with the parsed action's enum name, not with the raw host.
     */
    public static String PRESENT_LAYOUT = "presentlayout";
    /**
     * This and the other present/action constants below are matched case-insensitively against the
     * URI host by the is...URLScheme checks.
     */
    public static String PRESENT_EPG = "presentEPG";
    public static String CHANNEL_ID_PARAM_KEY = "channel_id";
    public static String PRESENT_SETTINGS = "presentSettings";
    public static String PRESENT_LIVE_DRAWER = "presentLiveDrawer";
    public static String PRESENT_REACT_NATIVE = "presentRN";
    /**
     * The value under this key is Base64-encoded and is read through getBase64DecodedParam.
     */
    public static final String DATA_SOURCE_KEY = "data_source";
    public static String DATA_SOURCE_TYPE_KEY = "dstype";
    public static String DATA_SOURCE_ID_KEY = "dsid";
    public static String DATA_SOURCE_ITEM_ID_KEY = "item_id";
    public static String SHARE_DESCRIPTION_PARAM_KEY = "description";
    public static String SHARE_LINK_PARAM_KEY = "link_url";
    public static final String ENTRY_ID_KEY = "entry_id";
    public static final String SCREEN_MAP = "screenMap";
    public static String PLUGIN_TYPE = "type";
    public static String PLUGIN_IDENTIFIER = "plugin_identifier";
    public static String SKIP_ADS = "skip_ads";

    public static String UNWRAPPED_JSON_PROPS = "unwrappedJSONProps";
    public static String DATA_SOURCE_URL = "dsurl";
    public static String TITLE_PARAM_KEY = "title";
    public static String DATA_SOURCE_TYPE_ATOM_ENTRY = "atom_entry";
    public static String DATA_SOURCE_TYPE_ATOM_FEED = "atom_feed";
    public static final String SOURCE_TYPE_KEY = "source_type";
    public static String SCREEN_NAME_KEY = "screenname";
    /**
     * Matches "screen_id" alone or with a numeric index such as "screen_id[3]". Group 1 is the
     * bracketed part, and group 2 is the digits, 3 in that example.
     */
    public static final String SCREENS_ID_PATTERN = "screen_id(\\[([0-9]+)\\])?";
    /**
     * A presentlayout scheme whose screenname equals this value opens the storefront instead of a
     * generic set.
     */
    public static String SCREEN_NAME_OPEN_STOREFRONT = "subscription_root";
    /**
     * play all handling
     *
     * @param context
     * @param scheme
     */
    public boolean handlePlayAll(Context context, SpecialUrlScheme scheme) {
        // Boolean.valueOf yields true only for "true" in any case, so a missing or misspelled
        // value means false.
        boolean hasFavorites = Boolean.valueOf(scheme.data.get("favorites"));
        boolean isShuffle = Boolean.valueOf(scheme.data.get("shuffle"));
        // Comma-separated VOD ids, for example "11,12".
        String vodIdsString = scheme.data.get("voditemids");

        boolean playing = false;
        List<Playable> playableArray = new ArrayList<>();
        // Favorites come first and ids are appended after them. getFavoritesPlayableArray returns
        // a new ArrayList, so addAll is allowed on it.
        if (hasFavorites) playableArray = getFavoritesPlayableArray();

        if (StringUtil.isNotEmpty(vodIdsString)) {
            playableArray.addAll(getVodsByIds(vodIdsString));
        }

        // With no favorites and no ids nothing is launched, and the method returns false.
        if (playableArray.size() > 0) {
            // UrlSchemeUtil.PLAYER_REQUEST_CODE is the same request code used for youtube playlists and fullscreen playback in
            // launchPlayer.
            int requestCode = UrlSchemeUtil.PLAYER_REQUEST_CODE;
            playing = true;
            if (isShuffle) {
                // Shuffles in place, so favorites and id-built items are mixed together.
                Collections.shuffle(playableArray);
            }
            PlayersManager.getInstance().createPlayer(playableArray, context).playInFullscreen(null, requestCode, context);
        }

        return playing;
    }

    /**
     * Builds placeholder VOD items that carry only an id. String.split drops trailing empty
     * pieces, so "1,2," gives two items, while "1,,2" yields an empty id in the middle and " 2"
     * keeps its space.
     */
    private List<Playable> getVodsByIds(String vodIdsString) {
        String[] vodids = vodIdsString.split(",");
        ArrayList<Playable> playables = new ArrayList<>();
        for (String id : vodids) {
            APVodItem avodItem = new APVodItem();
            avodItem.setId(id);
            playables.add(avodItem);
        }
        return playables;
    }

    /**
     * Keeps only favorites whose "model_key" serializable is an APVodItem and skips every other
     * kind. A null or empty favorites list gives an empty list.
     */
    private List<Playable> getFavoritesPlayableArray() {
        List<Playable> playableArray;
        playableArray = new ArrayList<>();
        ArrayList<ImageLoader.ImageHolder> mItems = FavoritesClientUtil.getFavorites();
        if (mItems != null && mItems.size() > 0) {
            for (ImageLoader.ImageHolder item : mItems) {
                Serializable serializable = item.getSerializable("model_key");
                if (serializable instanceof APVodItem)
                    playableArray.add((APVodItem) serializable);
            }
        }
        return playableArray;
    }

    /**
     * Claims a URL when its host is one of the handled actions. Plugin hosts return at once; every
     * other check can only turn the result to true. The checks mirror the dispatch in
     * handleSpecialScheme.
     */
    @Override
    public boolean isSpecialUrlScheme(String str) {
        boolean isSpecial = false;


        Uri uri = Uri.parse(str);

        SpecialUrlScheme urlScheme = SpecialUrlScheme.parseData(uri);

        // getAction maps a null uri to a null host, which makes every host comparison false.
        if (uri != null) {
            if (isShareNativeScheme(urlScheme) || isPresentEPGURLScheme(uri) || isPresentSettingsURLScheme(uri)
                    || isPresentingLiveDrawerURLScheme(uri) || isPlayAllURLSceheme(uri) || isYoutubeRLScheme(uri)) {
                isSpecial = true;
            } else if (isPluginScheme(uri)) {
                return true;
            }
            // Audio playlist hosts are claimed directly; every other host goes through the
            // present-style checks below.
            if (!isAudioPlayListScheme(uri)) {
                if (isPresentReactNativeURLScheme(uri)) {
                    isSpecial = true;
                } else if (isPresentUiBuilderScreen(urlScheme)) {
                    isSpecial = true;
                } else if (urlScheme != null && urlScheme.action != null &&
                        (PRESENT_LAYOUT.equalsIgnoreCase(urlScheme.action.name()) || SpecialUrlScheme.SpecialAction.audioPlayer.equals(urlScheme.action) || isPresentAtomEntry(urlScheme))) {
                    isSpecial = true;
                }
            } else {
                isSpecial = true;
            }
        }

        return isSpecial;
    }

    /**
     * The call is made on the enum constant, so a null action simply yields false.
     */
    private boolean isShareNativeScheme(SpecialUrlScheme urlScheme) {
        return SpecialUrlScheme.SpecialAction.nativeshare.equals(urlScheme.action);
    }

    /**
     * Resolves the host through SpecialAction.fromName and compares identity with audioPlaylist.
     */
    private boolean isAudioPlayListScheme(Uri uri) {
        SpecialUrlScheme.SpecialAction audioPlaylist = SpecialUrlScheme.SpecialAction.audioPlaylist;
        String action = getAction(uri);
        return SpecialUrlScheme.SpecialAction.fromName(action) == audioPlaylist;
    }

    /**
     * True only when the host is "present" in any case and at least one parameter key fully
     * matches SCREENS_ID_PATTERN. String.matches needs the whole key to match, so "screen_id[2]"
     * qualifies and "my_screen_id" does not.
     */
    private boolean isPresentUiBuilderScreen(SpecialUrlScheme urlScheme) {
        if (urlScheme == null ||
                urlScheme.originalUri == null ||
                (!SpecialUrlScheme.SpecialAction.present.name().equalsIgnoreCase(urlScheme.originalUri.getHost())) ||
                urlScheme.data == null) {
            return false;
        }

        for (String key : urlScheme.data.keySet()) {
            if (key != null && key.matches(SCREENS_ID_PATTERN)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPluginScheme(Uri uri) {
        String action = getAction(uri);
        return SpecialUrlScheme.SpecialAction.fromName(action) == SpecialUrlScheme.SpecialAction.plugin;
    }

    private boolean isYoutubeRLScheme(Uri uri) {
        String action = getAction(uri);
        return SpecialUrlScheme.SpecialAction.fromName(action) == SpecialUrlScheme.SpecialAction.youtube;
    }

    /**
     * Branch order sets priority, and the first matching host wins. Void handlers leave the result
     * at true, and so does a URL that matches no branch. Branches that return directly report
     * their handler's own success.
     */
    @Override
    public boolean handleSpecialScheme(Context context, String str) {
        boolean handled = true;

        Uri uri = Uri.parse(str);
        SpecialUrlScheme urlScheme = SpecialUrlScheme.parseData(uri);

        if (uri != null) {
            if (isShareNativeScheme(urlScheme)) {
                handleShareNative(context, urlScheme);
            } else if (isPresentEPGURLScheme(uri)) {
                handlePresentEPG(context, uri);
            } else if (isPresentSettingsURLScheme(uri)) {
                handlePresentSettings(context, uri);
            } else if (isPresentingLiveDrawerURLScheme(uri)) {
                boolean autoDisplayFuturePrograms = false;
                // The flag defaults to false when absent. parseBoolean accepts only "true",
                // ignoring case.
                if (urlScheme.data.containsKey("autoDisplayFuturePrograms")) {
                    autoDisplayFuturePrograms = Boolean.parseBoolean(urlScheme.data.get("autoDisplayFuturePrograms"));
                }
                handlePresentLiveDrawer(context, autoDisplayFuturePrograms);
            } else if (isPlayAllURLSceheme(uri)) {
                return handlePlayAll(context, urlScheme);
            } else if (isYoutubeRLScheme(uri)) {
                return playYoutube(context, urlScheme);
            } else if (isPresentReactNativeURLScheme(uri)) {
                handlePresentReactNative(context, uri);
            } else if (isPluginScheme(uri)) {
                return handlePluginScheme(context, urlScheme);
            } else if (isPresentUiBuilderScreen(urlScheme)) {
                return handlePresentUiBuilderScreen(context, urlScheme);
            } else if (isAudioPlayListScheme(uri)) {
                return handleAudioPlayListScheme(context, urlScheme);
            } else if (urlScheme != null && urlScheme.data != null) {
                // Order inside presentlayout: an atom_entry dstype goes to the atom handler, an
                // atom_feed dstype opens a set using dsurl as the source, the storefront screen
                // name opens the storefront, and anything else opens a set using dsid. These
                // values are used as given, without Base64 decoding.
                if (PRESENT_LAYOUT.equalsIgnoreCase(urlScheme.action.name())) {
                    String screenName = urlScheme.data.get(SCREEN_NAME_KEY);
                    if (DATA_SOURCE_TYPE_ATOM_ENTRY.equalsIgnoreCase(urlScheme.data.get(DATA_SOURCE_TYPE_KEY))) {
                        handlePresentAtom(context, urlScheme);
                    } else if (DATA_SOURCE_TYPE_ATOM_FEED.equalsIgnoreCase(urlScheme.data.get(DATA_SOURCE_TYPE_KEY))) {
                        launchGenericSetActivity(context, urlScheme.data.get(DATA_SOURCE_TYPE_KEY), urlScheme.data.get(DATA_SOURCE_URL), urlScheme.data.get(TITLE_PARAM_KEY), "", screenName, false);
                    } else if (SCREEN_NAME_OPEN_STOREFRONT.equals(screenName)) {
                        launchStoreFrontActivity(context);
                    } else {
                        launchGenericSetActivity(context, urlScheme.data.get(DATA_SOURCE_TYPE_KEY), urlScheme.data.get(DATA_SOURCE_ID_KEY), urlScheme.data.get(TITLE_PARAM_KEY), "", screenName, false);
                    }
                } else if (SpecialUrlScheme.SpecialAction.audioPlayer.equals(urlScheme.action)) {
                    // Missing parameters become null fields. isLive is false unless the value is
                    // "true".
                    String mediaTitle = urlScheme.data.get("title");
                    String mediaDate = urlScheme.data.get("date");
                    String mediaParentTitle = urlScheme.data.get("parentTitle");
                    String mediaSummary = urlScheme.data.get("summary");
                    String mediaPlayableUrl = urlScheme.data.get("mediaUrl");
                    String mediaImageUrl = urlScheme.data.get("imageUrl");
                    String mediaHtmlUrl = urlScheme.data.get("htmlUrl");
                    String mediaShareUrl = urlScheme.data.get("shareUrl");
                    boolean isLive = Boolean.parseBoolean(urlScheme.data.get("isLive"));
                    MediaItem item = new MediaItem(mediaTitle, mediaDate, mediaParentTitle, mediaSummary, mediaPlayableUrl, mediaImageUrl, true, isLive);
                    item.setHtmlDetailslUrl(mediaHtmlUrl);
                    item.setShareUrl(mediaShareUrl);
                    AudioPlayerActivity.launchActivity(context, item);
                } else if (isPresentAtomEntry(urlScheme)) {
                    // Reached for a present host carrying entry_id but no screen_id key.
                    return presentAtomEntry(context, urlScheme);
                }
            }
        }

        return handled;
    }

    /**
     * Shares only when both link_url and description are present; otherwise nothing happens. Title
     * defaults to empty. Example: description "Watch" and link "x" give the body "Watch\nx".
     */
    private void handleShareNative(Context context, SpecialUrlScheme urlScheme) {
        if (urlScheme.data != null && urlScheme.data.containsKey(SHARE_LINK_PARAM_KEY) && urlScheme.data.containsKey(SHARE_DESCRIPTION_PARAM_KEY)) {

            String link = urlScheme.data.get(SHARE_LINK_PARAM_KEY);
            String title = urlScheme.data.containsKey(TITLE_PARAM_KEY) ? urlScheme.data.get(TITLE_PARAM_KEY) : "";
            String description = urlScheme.data.get(SHARE_DESCRIPTION_PARAM_KEY);

            ShareUtils.share(context, StringUtil.getTextFromKey("native_share_dialog_title"), title, description + "\n" + link, null);
        }
    }

    /**
     * dsurl is Base64-decoded. Tablets and landscape phones get the container activity, and other
     * devices get the single playlist activity. Invalid Base64 throws inside the try, so the
     * method prints the trace and returns false. A missing dsurl passes null on as the playlist
     * URL.
     */
    private boolean handleAudioPlayListScheme(Context context, SpecialUrlScheme urlScheme) {
        boolean launched = false;
        try {
            String playlistUrl = getBase64DecodedParam(urlScheme, DATA_SOURCE_URL);
            if (OSUtil.isTablet() || APUIUtils.isPhoneLandscape()) {
                AudioPlaylistContainerActivity.launchActivity(context, playlistUrl);
            } else {
                AudioPlaylistActivity.launchActivity(context, playlistUrl);
            }
            launched = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return launched;
    }

    /**
     * Both data_source and entry_id are Base64-decoded. A decode error or other exception is
     * logged, and the method returns false.
     */
    private boolean presentAtomEntry(Context context, SpecialUrlScheme urlScheme) {
        boolean launched;
        try {
            String atomFeedUrl = getBase64DecodedParam(urlScheme, DATA_SOURCE_KEY);
            String atomEntryId = getBase64DecodedParam(urlScheme, ENTRY_ID_KEY);
            AtomEntryHandler atomLauncher = new AtomEntryHandler();
            launched = atomLauncher.launchAtomEntryScreen(context, atomFeedUrl, atomEntryId, urlScheme);
        } catch (Exception e) {
            launched = false;
            APLogger.debug(TAG, "could not present atom entry: " + e.getMessage());
        }
        return launched;
    }

    /**
     * Needs the action named "present" in any case plus an entry_id key. The key only has to
     * exist, so its value may be empty.
     */
    private boolean isPresentAtomEntry(SpecialUrlScheme urlScheme) {
        return SpecialUrlScheme.SpecialAction.present.name().equalsIgnoreCase(urlScheme.action.name()) &&
                urlScheme.data.containsKey(ENTRY_ID_KEY);
    }

    /**
     * Tries screen IDs in the order given by parseScreenIds and launches the first one
     * ScreensManager knows. If that launch throws, the error is logged and the next ID is tried.
     * The method returns false when no ID resolves or every launch fails.
     */
    private boolean handlePresentUiBuilderScreen(Context context, SpecialUrlScheme urlScheme) {
        for (String screenId : parseScreenIds(urlScheme.data)) {
            if (ScreensManager.getInstance().getScreenForID(screenId) != null)
                try {
                    return launchUiBuilderScreen(context, urlScheme, screenId);
                } catch (Exception e) {
                    APLogger.debug(TAG, "error while trying to present ui builder screen from url scheme: id = " + screenId);
                }
        }
        APLogger.debug(TAG, "could not find a screen for the given url scheme");
        return false;
    }

    /**
     * With entry_id the screen is fed from an atom entry. Otherwise the source type is derived
     * from data_source and source_type, and priority is set whenever a data source was given. The
     * method returns true unless decoding or launching throws.
     */
    private boolean launchUiBuilderScreen(Context context, SpecialUrlScheme urlScheme, String screenId) throws Exception {
        String dataSource = getBase64DecodedParam(urlScheme, DATA_SOURCE_KEY);

        if (urlScheme.data.containsKey(ENTRY_ID_KEY)) {
            return launchUiBuilderScreenWithAtomEntrySource(context, urlScheme, screenId, dataSource, getBase64DecodedParam(urlScheme, ENTRY_ID_KEY));
        }
        String dataSourceType = getDataSourceType(urlScheme, dataSource);
        boolean shouldPrioritize = dataSource != null;

        // With in-place navigation inside a base fragment activity, the screen is added as a
        // fragment whose holder always uses the ATOM_FEED type. Otherwise a separate generic set
        // activity is started with the derived type.
        if (NavigationUtils.shouldOpenContentInInnerFragment() && context instanceof GenericBaseFragmentActivity){
            GenericFragmentUtil.DataSourceHolder dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.ATOM_FEED.name(),
                    dataSource, "", screenId);

            Fragment  fragment = GenericFragmentUtil.getGenericSetFragmentForScreenType(context, screenId, dataSourceHolder, screenId, null);
             GenericBaseFragmentActivity genericBaseFragmentActivity = ((GenericBaseFragmentActivity)context);
            // The current screen id is recorded before the fragment is added to the content
            // configurator.
            genericBaseFragmentActivity.setCurrentScreenId(screenId);

             genericBaseFragmentActivity.getContentConfigurator().addFragment(fragment,0,true,true, NavigationMenuItem.Type.GENERIC_SET);
        }
        else {

        launchGenericSetActivity(context, dataSourceType, dataSource, urlScheme.data.get(TITLE_PARAM_KEY), "", screenId, shouldPrioritize);
        }

        return true;
    }

    private boolean launchUiBuilderScreenWithAtomEntrySource(Context context, SpecialUrlScheme urlScheme, String screenId, String dataSource, String entryId) {
        AtomEntryHandler atomEntryHandler = new AtomEntryHandler();
        return atomEntryHandler.launchAtomEntryScreenWithScreenId(context, dataSource, entryId, urlScheme, screenId);
    }

    /**
     * Returns null when the key is absent or empty. Flag 0 is Base64.DEFAULT, and the bytes are
     * turned into text with the platform default charset. Example: "aGVsbG8=" becomes "hello".
     * Malformed input throws IllegalArgumentException.
     */
    private String getBase64DecodedParam(SpecialUrlScheme urlScheme, String paramKey) throws Exception {
        String paramValue = null;
        String param = urlScheme.data.get(paramKey);
        if (StringUtil.isNotEmpty(param)) {
            byte[] decodedBytes = Base64.decode(param, 0);
            paramValue = new String(decodedBytes);
        }
        return paramValue;
    }

    /**
     * Maps a data source to a type name. Example: "123" with CALLETRO_COLLECTION gives
     * "COLLECTION"; "123" with an unknown source_type gives null; a non-numeric source gives
     * "WEB_URL" when source_type is WEB_URL and "ATOM_FEED" otherwise. An empty or null source
     * gives null.
     */
    private String getDataSourceType(SpecialUrlScheme urlScheme, String dataSource) {
        String sourceType = urlScheme.data.get(SOURCE_TYPE_KEY);
        ComponentMetaData.DataSourceType dataSourceType = null;
        if (StringUtil.isNotEmpty(dataSource)) {
            // An all-digit source is treated as an id, so its type must come from source_type.
            if (dataSource.matches("[0-9]+")) {
                if ("CALLETRO_CATEGORY".equals(sourceType)) {
                    dataSourceType = ComponentMetaData.DataSourceType.CATEGORY;
                } else if ("CALLETRO_COLLECTION".equals(sourceType)) {
                    dataSourceType = ComponentMetaData.DataSourceType.COLLECTION;
                } else if ("CALLETRO_ATOM_FEED".equals(sourceType)) {
                    dataSourceType = ComponentMetaData.DataSourceType.ATOM_FEED;
                }
            } else if ("WEB_URL".equals(sourceType)) {
                dataSourceType = ComponentMetaData.DataSourceType.WEB_URL;
            } else {
                dataSourceType = ComponentMetaData.DataSourceType.ATOM_FEED;
            }
        }
        return dataSourceType != null ? dataSourceType.toString() : null;
    }

    /**
     * Collects screen IDs from parameter keys. Indexed keys are sorted by number through the
     * TreeMap, so screen_id[2]=b and screen_id[0]=a give [a, b], and a repeated index keeps the
     * last value seen. find() also accepts keys that only contain the pattern.
     */
    private Collection<String> parseScreenIds(Map<String, String> schemeParameters) {
        TreeMap<Integer, String> screenIds = new TreeMap<>();
        Pattern screenIdsPattern = Pattern.compile(SCREENS_ID_PATTERN);
        for (Map.Entry<String, String> entry : schemeParameters.entrySet()) {

            Matcher matcher = screenIdsPattern.matcher(entry.getKey());
            // A match without brackets ends the scan and returns only that value, dropping any
            // indexed IDs collected so far. The result therefore depends on map iteration order.
            if (matcher.find()) {
                try {
                    if (matcher.group(1) == null) {
                        return Collections.singletonList(entry.getValue());
                    }
                    // An index too large for int, such as "screen_id[99999999999]", throws
                    // NumberFormatException; the key is logged and skipped.
                    screenIds.put(Integer.valueOf(matcher.group(2)), entry.getValue());
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    APLogger.debug(TAG, "Could not parse parameter key - " + entry.getKey());
                }
            }
        }
        return screenIds.values();
    }

    /**
     * Priority is set on the holder only when requested. The options reuse the title on both sides
     * of "Generic".
     */
    private void launchGenericSetActivity(Context context, String dataSourceType, String dataSourceId, String title, String dataSourceName, String screenId, boolean shouldPrioritize) {
        GenericFragmentUtil.DataSourceHolder dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(dataSourceType, dataSourceId, dataSourceName, screenId);
        if (shouldPrioritize) {
            dataSourceHolder.setShouldPrioritize(true);
        }

        GenericSetActivity.GenericSetActivityOptions categoryContentActivityOptions = new GenericSetActivity.GenericSetActivityOptions(title, "Generic", title);
        GenericSetActivity.launchGenericSetActivityWithScreenId(context, dataSourceHolder, categoryContentActivityOptions, screenId);
    }

    /**
     * Delegates to PluginManager with the type, the identifier (empty when absent) and the
     * scheme's own parameter map. The result is whatever the plugin manager reports.
     */
    private boolean handlePluginScheme(Context context, SpecialUrlScheme urlScheme) {
        boolean isHandled = false;

        String pluginType = urlScheme.data.get(PLUGIN_TYPE);
        String pluginId = urlScheme.data.containsKey(PLUGIN_IDENTIFIER) ? urlScheme.data.get(PLUGIN_IDENTIFIER) : "";

        Map<String, String> params = urlScheme.data;
        // In UI builder apps the screen named by screenname is looked up, and its screen map is
        // added as a JSON string under "screenMap". The put writes into urlScheme.data itself, not
        // into a copy.
        if(AppData.isUIBuilder() && params != null) {
            String screenId = params.get(SCREEN_NAME_KEY);
            ZappScreen screen = ScreensManager.getInstance().getScreenForID(screenId);

            if(screen != null) {
                JSONObject parameters = new JSONObject(screen.screenMap);
                params.put(SCREEN_MAP, parameters.toString());
            }
        }

        PluginManager pluginManager = PluginManager.getInstance();
        isHandled = pluginManager.handlePluginScheme(context, Plugin.Type.fromStr(pluginType), pluginId, params);

        return isHandled;
    }

    /**
     * Requires playlistid. Builds a list-type YouTube playable and plays it fullscreen with
     * PLAYER_REQUEST_CODE, and returns false without playing when the id is missing or empty.
     */
    private boolean playYoutube(Context context, SpecialUrlScheme urlScheme) {
        boolean playurlPlayable = true;
        String playlistId = urlScheme.data.get("playlistid");
        String title = urlScheme.data.get("name");
        String description = urlScheme.data.get("description");
        if (StringUtil.isNotEmpty(playlistId)) {
            APURLPlayable youtubePlaylist = new APURLPlayable(playlistId, title, description);
            youtubePlaylist.setIsList(true);
            youtubePlaylist.setType(PlayableType.Youtube);
            PlayersManager.getInstance().createPlayer(youtubePlaylist, context).playInFullscreen(null, UrlSchemeUtil.PLAYER_REQUEST_CODE, context);
        } else {
            playurlPlayable = false;
        }
        return playurlPlayable;

    }

    /**
     * Opens the category component using the scheme's item id and external id, and always reports
     * success.
     */
    @Override
    public boolean launchCategory(Context context, UrlSchemeUtil.UrlScheme urlScheme) {
        ShowComponentActivity.launchComponentCategoryActivity(context, null, urlScheme.itemId, null, null, urlScheme.itemExternalID);
        return true;
    }

    /**
     * A channel is looked up in the account, and a VOD is built from the item id. Any other item
     * type, or an unknown channel, leaves pl null, so the method returns false without playing.
     */
    @Override
    public boolean launchPlayer(Context context, UrlSchemeUtil.UrlScheme urlScheme, boolean playFullscreen) {

        boolean openPlayback = false;

        Playable pl = null;
        String adUnitID = null;

        if (UrlSchemeUtil.UrlScheme.ItemType.Channel.equals(urlScheme.itemType)) {
            pl = AppData.getAPAccount().getChannel(urlScheme.itemId);
            // If the channel is not found in the account, pl is null and no preroll is looked up.
            adUnitID = pl != null ? VideoAdsUtil.getItemPreroll(urlScheme.itemId, pl.isLive(), false) : null;
        } else if (UrlSchemeUtil.UrlScheme.ItemType.Vod.equals(urlScheme.itemType)) {
            pl = new APVodItem(urlScheme.itemId, null, null, urlScheme.itemExternalID);
            adUnitID = VideoAdsUtil.getItemPreroll(urlScheme.itemId, pl.isLive(), false);
        }

        // UrlSchemeUtil.PLAYER_REQUEST_CODE requests fullscreen playback and PlayerContract.NO_REQUEST_CODE requests the non-fullscreen case. The two
        // values must stay distinct.
        int requestCode = playFullscreen ? UrlSchemeUtil.PLAYER_REQUEST_CODE : PlayerContract.NO_REQUEST_CODE;

        if (pl != null) {
            openPlayback = true;

            // The shared track manager is force-closed before video playback starts.
            TrackManager.getSharedInstance().forceClose();
            // Snippet mode casts context to Activity, so callers must pass an Activity for VOD
            // snippet URLs.
            if (UrlSchemeUtil.UrlScheme.ItemType.Vod.equals(urlScheme.itemType) && urlScheme.isSnippestMode) {
                //if its a VOD and we are in snippet mode
                VideoAdsUtil.startPlayerSegment((Activity) context, pl, requestCode, urlScheme.startPosition, urlScheme.endPosition);
            } else {
                AdsConfiguration playBack = new AdsConfiguration();
                playBack.setUnitId(adUnitID);
                // Ads are skipped only when skip_ads is "true". A missing value means ads play.
                playBack.setSkipAd(Boolean.parseBoolean(urlScheme.data.get(SKIP_ADS)));
                VideoAdsUtil.playAdVideo(context, pl, requestCode, playBack);
            }

        }
        return openPlayback;
    }

    /**
     * openBrowser hands the URL to an external browser. Otherwise it opens the in-app web activity
     * with the title and navigation flag.
     */
    @Override
    public void launchWebViewActivity(Context context, String url, boolean openBrowser, boolean showNavigation, String title) {
        Log.d(TAG, "urlToOpenInWebActicivity =" + url);
        if (openBrowser) {
            OSUtil.launchBrowswer(context, url);
        } else {
            GenericWebFragmentActivity.launchGenericWebFragmentActivity(context, title, url, showNavigation);
        }

    }

    /**
     * A null host makes equalsIgnoreCase return false.
     */
    private boolean isPresentEPGURLScheme(Uri uri) {
        String action = getAction(uri);
        return PRESENT_EPG.equalsIgnoreCase(action);
    }

    private boolean isPresentSettingsURLScheme(Uri uri) {
        String action = getAction(uri);
        return PRESENT_SETTINGS.equalsIgnoreCase(action);
    }

    private boolean isPresentingLiveDrawerURLScheme(Uri uri) {
        String action = getAction(uri);
        return PRESENT_LIVE_DRAWER.equalsIgnoreCase(action);
    }

    /**
     * Public and static, so the React fragment path can be detected without a policy instance.
     */
    public static boolean isPresentReactNativeURLScheme(Uri uri) {
        String action = getAction(uri);
        return PRESENT_REACT_NATIVE.equalsIgnoreCase(action);
    }

    /**
     * Opens a generic set activity titled from the title parameter. Its fragment is produced later
     * by the generator from the captured URI string.
     */
    private static void handlePresentReactNative(Context context, Uri uri) {
        String title = uri.getQueryParameter(TITLE_PARAM_KEY);
        final String uriStr = uri.toString();
        GenericSetFragmentActivity.launchGenericSetFragmentActivity(context, title, new GenericSetFragmentActivity.SerializableGenerator<Fragment>() {
            @Override
            public Fragment generateSerializable() {
                return getReactFragmentFromScheme(uriStr);
            }
        });
    }

    /**
     * The single-bundle setting chooses between the mapper-based fragment and the legacy fragment.
     * Both are built from the same parsed URI.
     */
    public static Fragment getReactFragmentFromScheme(String uriStr) {
        //single bundle react mapping from the url scheme
        if (APUIUtils.isSingleBundleReactNative()) {
            return ReactNativeFragmentMapper.INSTANCE.createFromUrlScheme(Uri.parse(uriStr));
        }
        else {
            return LegacyReactNativeFragment.createFromUrlScheme(Uri.parse(uriStr));
        }
    }

    /**
     * Compared with the PlayAll action's toString value, ignoring case.
     */
    private boolean isPlayAllURLSceheme(Uri uri) {
        String action = getAction(uri);
        return UrlSchemeUtil.UrlScheme.Action.PlayAll.toString().equalsIgnoreCase(action);
    }

    /**
     * Missing title or channel_id parameters are passed on as null.
     */
    private void handlePresentEPG(Context context, Uri uri) {

        String title = uri.getQueryParameter(TITLE_PARAM_KEY);
        String channelId = uri.getQueryParameter(CHANNEL_ID_PARAM_KEY);
        GenericEPGFragmentActivity.launchGenericEPGActivity(context, title, channelId);
    }

    private void handlePresentSettings(Context context, Uri uri) {
        String title = uri.getQueryParameter(TITLE_PARAM_KEY);;
        NavigationUtils.handleSettingsScreenAsActivity(context, title);
    }

    private void handlePresentLiveDrawer(Context context, boolean autoDisplayFuturePrograms) {
        NavigationUtils.handleLiveDrawerPresentation(context, autoDisplayFuturePrograms);
    }


    /**
     * The URI host serves as the scheme's action name; a null uri gives null.
     */
    private static String getAction(Uri uri) {
        return uri != null ? uri.getHost() : null;
    }

    /**
     * A non-empty dsid takes precedence and loads an atom category; otherwise a non-empty dsurl
     * loads an atom feed. With neither, or with null data, nothing happens. Values are passed on
     * without Base64 decoding.
     */
    public void handlePresentAtom(Context context, SpecialUrlScheme urlScheme) {
        Map<String, String> params = urlScheme.data;
        if (params != null) {
            String dataSource = params.get(DATA_SOURCE_URL);
            String categoryId = params.get(DATA_SOURCE_ID_KEY);

            if (StringUtil.isNotEmpty(categoryId)) {
                atomUrlSchemeHandler.loadAtomCategory(context, params, categoryId);
                return;
            }

            if (StringUtil.isNotEmpty(dataSource)) {
                atomUrlSchemeHandler.loadAtomFeed(context, params, dataSource);
            }
        }
    }
}
