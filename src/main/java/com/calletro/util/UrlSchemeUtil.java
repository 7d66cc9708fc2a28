/*
 * Turns app URL-scheme links into navigation. parseData reads a Uri into an UrlScheme: the host
 * becomes the action, and the query, split by splitQuery, fills typed fields through setData.
 * handleUrlSchemeData then routes that object. Special schemes go to the UrlSchemePolicyI from
 * APDynamicConfiguration. Other links go through a first-match chain of action and item-type
 * checks that launch mail, feeds, categories, web views, alerts, the store front or the player.
 * The builder helpers produce query fragments and presentRN links that re-enter the same parsing
 * path, and the dialog helpers show timeline and feed status messages.
 */
package com.calletro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.calletro.activities.URLLauncherActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.APFeedInfo;
import com.calletro.util.UrlScheme.UrlSchemePolicyI;
import com.calletro.util.facebook.applink.APPLink;
import com.calletro.util.serialization.SerializationUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlSchemeUtil {
    /**
     * Query keys written by addSnippestParams and read back by setData, where either key switches
     * the scheme into snippet mode.
     */
    public static final String END_POSITION = "end_position";
    public static final String START_POSITION = "start_position";

    public static final String VALIDATION_FLOW_TYPE = "validation_flow_type";

    /**
     * Query key read both by the LinkUrl branch of handleUrlSchemeData and by getTitleFromURL.
     */
    public static final String LINK_TITLE = "title";

    public static final String IS_SNIPPEST_MODE = "snippestMode";
    public static final int PLAYER_REQUEST_CODE = 333;
    /**
     * Request code passed to startActivityForResult when the support-mail screen is opened from a
     * link.
     */
    public static final int SUPPORT_MAIL_REQUEST_CODE = 334;
    public static final int FEED_REQUEST_CODE = 335;
    public static final int CATEGORY_REQUEST_CODE = 336;
    public static final int VALIDATION_REQUEST_CODE = 339;
    public static final int MEDIAITEM_PLAYER_CODE = 340;
    public static final int LAUNCH_BROWSER_REQUEST_CODE = 341;
    public static final int CONFETTI_REQUEST_CODE = 338;

    /**
     * Never returns null. A null Uri yields an UrlScheme with every field unset, and any exception
     * while parsing leaves whatever fields were already filled, logging only at debug level.
     */
    public static UrlScheme parseData(Uri data){
        UrlScheme urlSchemeData = new UrlScheme();

        if (data != null) {
            urlSchemeData.originalUri = data;
            try {
                urlSchemeData.setAction(data.getHost());

                // splitQuery returns a LinkedHashMap. setData casts it to HashMap, which works
                // because LinkedHashMap extends HashMap, and it keeps the query order.
                Map<String, String> query = splitQuery(data);
                urlSchemeData.setData(query);

            } catch (Exception e) {
                Log.d("UrlSchemeUtil", "Failded to parse data: " + data);
            }
        }

        return urlSchemeData;
    }

    /**
     * Gets calletro special URL scheme data
     * @param intent intent to extract data from
     * @return extracted calletro scheme URL
     */
    public static Uri getUrlSchemeData(Intent intent) {
        APPLink applink = new APPLink(intent);
        // A link carried by the app-link wrapper takes priority, and the raw intent data is used
        // only when that is null.
        return applink.getUrlScheme() != null ? applink.getUrlScheme() : intent.getData();
    }

    /**
     * This function will append start and end positions
     */
    public static String addSnippestParams(int startPosition, int endPosition) {
        // Produces only the query fragment, with no leading "?" or "&". For example, 10 and 20
        // give "start_position=10&end_position=20", so the caller must join it to the rest of the
        // URL.
        StringBuilder sb = new StringBuilder();
        sb.append(START_POSITION).append("=").append(startPosition).append("&")
                .append(END_POSITION).append("=").append(endPosition);
        return sb.toString();
    }

     /**
     * Returns true in case calletro scheme is supported
     *
     * @param href - target href
     * @return - true if the href scheme is supported, false otherwise
     */
    public static boolean isUrlScheme(String href) {
        boolean result = false;

        // A link counts as an app scheme when it starts with the configured prefix, or when the
        // dynamic policy reports it as special even if no prefix is configured.
        String url_scheme_prefix = AppData.getProperty("url_scheme_prefix");
        if (href != null && ((url_scheme_prefix!=null &&
                href != null &&
                href.startsWith(url_scheme_prefix)) ||
                APDynamicConfiguration.getUrlSchemePolicy().isSpecialUrlScheme(href)))
            result = true;

        return result;
    }

    /**
     * Returns true in case the scheme is HTTP or HTTPS
     */
    public static boolean isHttpScheme(String href) {
        return href != null && (href.startsWith("http") || href.startsWith("https"));
    }

    /**
     * Checks if href has a supported scheme (http, https or calletro scheme)
     */
    public static boolean isSupportedScheme(String href) {
        return isHttpScheme(href) || isUrlScheme(href);
    }

    public static boolean handleInternalUrlScheme(Context context, String uri) {
        // shouldSetResult is always true here, so a Support link reached this way requires context
        // to be an Activity, because of the cast before startActivityForResult.
        UrlScheme urlSchemeData = parseData(Uri.parse(uri));
        return handleUrlSchemeData(context, urlSchemeData, true);
    }

    public static boolean handleUrlSchemeData(Context context, UrlScheme data,
                                              boolean shouldSetResult) {
        UrlSchemePolicyI urlSchemePolicy = APDynamicConfiguration.getUrlSchemePolicy();
        String uri = data.originalUri != null ? data.originalUri.toString() : "";

        // Campaign tracking runs before routing and only when an original Uri exists, so objects
        // built without parseData skip it.
        if (StringUtil.isNotEmpty(uri))
            AnalyticsAgentUtil.trackCampaignParamsFromUrl(uri);

        return handleUrlSchemeData(context,data,urlSchemePolicy, shouldSetResult, false );
    }

    public static boolean handleUrlSchemeData(Context context, UrlScheme data, UrlSchemePolicyI urlSchemePolicy,
                                              boolean shouldSetResult, boolean isHWD) {
        boolean result = false;

        String uri = data.originalUri != null ? data.originalUri.toString() : "";

        // Special schemes are checked first and bypass every branch below, even if their query
        // also sets an action or item type.
        if (urlSchemePolicy.isSpecialUrlScheme(uri)){
            result = urlSchemePolicy.handleSpecialScheme(context, uri);
        } else {
            // The branches form a first-match chain, so order matters. A Support action with a
            // recipient wins over any item type, and the player branch is a fallback for any
            // leftover item id. register_to_tag and unregister_to_tag leave result false.
            if (UrlScheme.Action.Support.equals(data.action) && data.recipient != null && data.recipient.length() > 0) {
                String recipient = data.recipient;
                String subject = StringUtil.getTextFromKey("suppurt_subject_1") + " " +
                        StringUtil.getTextFromKey("suppurt_subject_2") + " " +
                        StringUtil.getTextFromKey("suppurt_subject_3") + " " +
                        OSUtil.getAppVersion(context);
                Intent intent = new Intent(context, URLLauncherActivity.class);
                intent.putExtra("type_string", 1);
                intent.putExtra("address", recipient);
                intent.putExtra("subject", subject);
                intent.putExtra("body", StringUtil.getTextFromKey("support_mail_body"));

                if (shouldSetResult){
                    ((Activity) context).startActivityForResult(intent, UrlSchemeUtil.SUPPORT_MAIL_REQUEST_CODE);
                } else {
                    context.startActivity(intent);
                }
                result = true;
            } else if (UrlScheme.ItemType.Feed.equals(data.itemType)){
                // A Feed link without a timeline id returns false at once, without launching
                // anything.
                if (StringUtil.isEmpty(data.timelineid)){
                    return result;
                }

                result = true;

                if (data.isNewFeed){
                    // New-style feeds are re-expressed as a presentRN link and handed to the
                    // policy's special-scheme handler, whose result replaces the earlier true.
                    String nuewFeedUrlScheme = generateNewFeedURLScheme(data);
                    result = urlSchemePolicy.handleSpecialScheme(context, nuewFeedUrlScheme);

                }else {
                    APFeedInfo feedInfo = new APFeedInfo(data.timelineid, data.isPreview, data.feed_live_id);
                    urlSchemePolicy.launchFeed(context, feedInfo);
                }
            } else if (UrlScheme.Action.register_to_tag.equals(data.action) && data.tag != null) {
                urlSchemePolicy.registerToPushTag(data.tag, false);
            } else if (UrlScheme.Action.unregister_to_tag.equals(data.action) && data.tag != null) {
                // The same call serves both actions, with the boolean flag selecting
                // unregistration.
                urlSchemePolicy.registerToPushTag(data.tag, true);
            } else if (UrlScheme.ItemType.Category.equals(data.itemType)) {

                result = urlSchemePolicy.launchCategory(context, data);
            } else if (UrlScheme.ItemType.LinkUrl.equals(data.itemType) && !StringUtil.isEmpty(data.linkUrl)) {
                String titleFromUrlScheme = data.data.get(LINK_TITLE);
                // An explicit "title" query value wins. Otherwise the title is read from the
                // target link's own query, and it may end up null.
                String linkTitle = StringUtil.isEmpty(titleFromUrlScheme) ? getTitleFromURL(data.linkUrl) : titleFromUrlScheme;

                // Missing "external_and" or "showcontext" keys give Boolean.valueOf(null), which
                // is false.
                urlSchemePolicy.launchWebViewActivity(context, data.linkUrl, Boolean.valueOf(data.data.get("external_and")), Boolean.valueOf(data.data.get("showcontext")), linkTitle);
                result = true;

            } else if (UrlScheme.ItemType.NotificationAlert.equals(data.itemType)) {

                // Both arguments are raw query values and may be null if the keys are absent.
                urlSchemePolicy.launchAlertDialogFragment(context, data.data.get("message_key"), data.data.get("confirmation_key"));
                result = true;
            }
            else if (UrlScheme.ItemType.StoreFront.equals(data.itemType)) {
                urlSchemePolicy.launchStoreFrontActivity(context);
                result = true;
            }
            else if (data.itemId != null && data.itemId.length() > 0) {
                // Reached by Vod, Channel and NotificationAlert-less links that carry an item id,
                // for example a "voditemid=7" link with a Play action.
                result = urlSchemePolicy.launchPlayer(context, data, shouldSetResult);
            }
        }
        return result;
    }

    //*******************************
    //Build urlSchemes
    //*******************************
    public static String buildUrlSchemeForPublicPage(UrlScheme.Action action, Map<String, String> data, boolean encode) {
        // Values are appended without URL encoding. For example, action Play with {a=1, b=2}
        // builds "Play?a=1&b=2&", and the last character is then cut. An empty map gives "Play?",
        // which is cut to "Play".
        String url = action.toString() + "?";
        for (Map.Entry entry : data.entrySet()) {
            url = url + entry.getKey() + "=" + entry.getValue() + "&";
        }
        String ret = url.substring(0, url.length() - 1);
        if (encode) {
            // When encode is set, the whole string, action included, is passed through
            // HashUtil.fromStringToBase64.
            ret = HashUtil.fromStringToBase64(ret);
        }
        return ret;
    }

    /**
     * Publishes an AP_BROKER_URLSCHEME_FINISHED notification whose payload is an
     * EventParamsHolder, so listeners learn which screen type finished and for which episode.
     */
    public static void NotifyURLSchemeHandled(UrlScheme.ItemType screen, APEpisode episode) {
        APMessageBroker.getInstance().
                fireNotificationsByType(APBrokerNotificationTypes.AP_BROKER_URLSCHEME_FINISHED,
                        new EventParamsHolder(screen, episode));
    }

    /**
     * Payload of the URL-scheme-finished notification. getCorrectMessage also reads it, and there
     * the episode may be null.
     */
    public static class EventParamsHolder {
        public UrlScheme.ItemType itemType;
        public APEpisode episode;
        public EventParamsHolder(UrlScheme.ItemType itemType, APEpisode episode) {
            this.itemType = itemType;
            this.episode = episode;
        }
    }

    /**
     * Mutable result of parsing one link. Fields stay null or false unless a matching query key or
     * host set them.
     */
    public static class UrlScheme {
        public enum Action {Play, Present, View, Support, register_to_tag, unregister_to_tag,
            PlayAll ;}

        public enum ItemType { Vod, Channel, Category, MAIL, Feed, tag , LinkUrl, StoreFront, NotificationAlert}

        public ItemType itemType;
        /**
         * The full parsed query, kept so handlers can read keys that have no dedicated field, such
         * as "title" or "message_key".
         */
        public HashMap<String, String> data;
        public String feedid;
        public String feed_live_id;
        public String open_external;
        public String itemId;
        public String itemExternalID;
        public boolean isSnippestMode = false;
        public String startPosition;
        public String endPosition;
        public Action action;
        public String recipient;
        public String timelineid;
        public String eventid;
        public boolean isPreview = false;
        public boolean isInternal = false;
        public String broadcasterIds;
        public boolean isNewFeed = false;
        public String linkUrl;
        public String tag;
        public Uri originalUri;
        /**
         * Keys come from splitQuery, which does not decode them, so they are compared in their raw
         * encoded form. Most matches are case-sensitive. Keys are visited in query order, and a
         * later key overwrites itemType and itemId. For example, "categoryid=5&tag=x" ends as
         * ItemType.tag with itemId still "5".
         */
        public void setData(Map<String,String> data) {
            // The cast requires a HashMap or subclass. A map of another type fails with
            // ClassCastException, which parseData catches.
            this.data = (HashMap<String, String>) data;

            for (String key : data.keySet()) {

                if ("voditemid".equals(key) || "voditemids".equals(key)) {
                    itemType = ItemType.Vod;
                    itemId = data.get(key);
                }else if ("externalid".equalsIgnoreCase(key)) {
                    itemExternalID = data.get(key);
                }
                else if ("categoryids".equals(key)) {
                    itemType = ItemType.Category;
                    itemId = data.get(key);
                }
                else if ("categoryid".equals(key)) {
                    itemType = ItemType.Category;
                    itemId = data.get(key);
                }
                else if ("channelid".equals(key)) {
                    itemType = ItemType.Channel;
                    itemId = data.get(key);
                }
                else if ("recipient".equals(key)) {
                    itemType = ItemType.MAIL;
                    recipient = data.get(key);
                }
                else if (START_POSITION.equals(key)) {
                    isSnippestMode = true;
                    startPosition = data.get(key);
                }
                else if (END_POSITION.equals(key)) {
                    isSnippestMode  = true;
                    endPosition = data.get(key);
                }
                else if ("broadcasterids".equals(key)) {
                    broadcasterIds = data.get(key);
                }
                else if ("timelineid".equals(key) || "timeline_id".equals(key)) {
                    timelineid = data.get(key);
                }
                else if ("preview".equals(key)) {
                    isPreview = Boolean.parseBoolean(data.get(key));
                    Log.d("check", "setSchemeData is " + isPreview);
                }
                else if ("newFeed".equals(key)) {
                    isNewFeed = StringUtil.booleanValue(data.get(key));
                }
                else if ("eventid".equals(key) || "event_id".equals(key)) {
                    eventid = data.get(key);
                }
                else if ("feedid".equals(key) || "feed_id".equals(key)) {
                    feedid = data.get(key);
                }
                else if ("feed_live_id".equals(key) || "feedLiveId".equals(key)) {
                    feed_live_id = data.get(key);
                } else if ("type".equals(key)) {
                    if ("feed".equals(data.get(key))) {
                        itemType = ItemType.Feed;
                    }
                    else if ("category".equals(data.get(key))) {
                        itemType = ItemType.Category;
                    }
                }
                else if ("tag".equals(key)) {
                    itemType = ItemType.tag;
                    tag = data.get(key);
                }
                else if (ItemType.LinkUrl.toString().equalsIgnoreCase(key) || "WebUrl".equalsIgnoreCase(key)) {
                    itemType = ItemType.LinkUrl;
                    linkUrl = data.get(key);
                }
                else if (ItemType.NotificationAlert.toString().equalsIgnoreCase(key)) {
                    itemType = ItemType.NotificationAlert;
                    itemId = data.get(key);
                }
                else if ( ItemType.StoreFront.name().equals(key)) {
                    itemType = ItemType.StoreFront;
                }
            }
        }
        /**
         * The match is case-insensitive against enum names, so the host "playall" gives PlayAll.
         * An unmatched or null host leaves action unchanged, which is null on a fresh object.
         */
        public void setAction(String actionStr) {
            if (Action.Play.toString().equalsIgnoreCase(actionStr)) {
                action = Action.Play;
            }
            else if (Action.View.toString().equalsIgnoreCase(actionStr)) {
                action = Action.View;
            }
            else if (Action.Present.toString().equalsIgnoreCase(actionStr)) {
                action = Action.Present;
            }
            else if (Action.Support.toString().equalsIgnoreCase(actionStr)) {
                action = Action.Support;
            }
            else if (Action.register_to_tag.toString().equalsIgnoreCase(actionStr)) {
                action = Action.register_to_tag;
            }
            else if (Action.unregister_to_tag.toString().equalsIgnoreCase(actionStr)) {
                action = Action.unregister_to_tag;
            }
            else if (Action.PlayAll.toString().equalsIgnoreCase(actionStr)){
                action = Action.PlayAll;
            }
        }
    }


    /**
     * Builds and immediately shows a single-button dialog. The button only dismisses it, and the
     * dialog is returned so callers can hold or dismiss it.
     */
    public static AlertDialog showNoActiveTimelineDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(StringUtil.getTextFromKey("timeline_not_live"));

        builder.setNegativeButton(StringUtil.getTextFromKey("combined_feed_close_dialog"), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });

        return builder.show();
    }

    public static AlertDialog showTimelineExceptionDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(StringUtil.getTextFromKey("timeline_exception"));

        builder.setNegativeButton(StringUtil.getTextFromKey("combined_feed_close_dialog"), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });

        return builder.show();
    }

    /**
     * Same single-button dialog, with a message chosen by getCorrectMessage from the optional
     * episode.
     */
    public static AlertDialog showNoFeedActiveDialog(final Context context, EventParamsHolder paramsHolder ) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(getCorrectMessage(context,paramsHolder));

        builder.setNegativeButton(StringUtil.getTextFromKey("combined_feed_close_dialog"), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });

        return builder.show();
    }

    /**
     * Without an episode, the generic message is used. With one, the episode start is shown as
     * "HH:mm" when it falls today, for example "14:05". Otherwise it uses "E dd/MM HH:mm"
     * upper-cased, for example "TUE 03/09 14:05". Both use the default locale and time zone.
     */
    private static CharSequence getCorrectMessage(Context context, EventParamsHolder paramsHolder) {
        APEpisode episode = paramsHolder != null ? paramsHolder.episode : null;
        String correctMessage;

        if (paramsHolder == null || episode == null) {
            correctMessage = StringUtil.getTextFromKey("combined_feed_no_active_episode");
        } else {
            SimpleDateFormat sdf;
            Date episodeStartTime = new Date(episode.getStartsInMilli());

            if (DateUtil.isDateToday(episodeStartTime)) {
                sdf = new SimpleDateFormat("HH:mm");
                correctMessage = StringUtil.getTextFromKey("combined_feed_active_episode_later_today") + " " + sdf.format(episodeStartTime).toString();
            } else {
                sdf = new SimpleDateFormat("E dd/MM HH:mm");
                correctMessage = StringUtil.getTextFromKey("combined_feed_active_episode_later_this_week") + " " + sdf.format(episodeStartTime).toUpperCase().toString();
            }
        }

        return correctMessage;
    }

    ///**********
    ///Helpers
    //************

    public static Map<String, String> splitQuery(Uri url) throws UnsupportedEncodingException {
        // A LinkedHashMap keeps query order, which setData relies on when later keys override
        // earlier ones. A repeated key keeps its first position but its last value.
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        // The encoded query is used so that "&" and "=" inside encoded values do not split pairs.
        // Only values are decoded below, and keys stay encoded.
        String query = url.getEncodedQuery();
        if (query != null) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                // A pair without "=" becomes a key with an empty value. For example,
                // "a=1&b&c=x%20y" gives {a=1, b=, c=x y}, and URLDecoder also turns "+" into a
                // space.
                String key = idx >= 0 ? pair.substring(0, idx) : pair;
                String value = "";
                if (idx >= 0 && idx < pair.length()) {
                    value = URLDecoder.decode(pair.substring(idx + 1));
                }

                query_pairs.put(key, value);
            }
        }
        return query_pairs;
    }

    /**
     * Returns the decoded "title" query parameter of the given link, or null if it is absent.
     * Uri.getQueryParameter throws for opaque, non-hierarchical URIs.
     */
    public static String getTitleFromURL(String url) {
        String title = null;

        Uri parsedUrl = Uri.parse(url);

        title = parsedUrl.getQueryParameter(LINK_TITLE);

        return title;
    }

    private static String generateNewFeedURLScheme(UrlScheme data)
    {
        // Only the timeline id is encoded, with Uri.encode, because the rest of the link is fixed
        // text.
        return "applicasterfeed://presentRN?bundle=FeedReactNative&presentation=presentNoNavigation&module=RNRoot&plugin=FeedReactNative&newFeed=true&timelineId=" + Uri.encode(data.timelineid);
    }

    /**
     * Builds a presentRN link for a React Native plugin and routes it through
     * handleInternalUrlScheme. The link is made of the app scheme prefix from string resources,
     * the plugin name unencoded, an optional encoded title, and a presentation style. The atom
     * entry is serialized to JSON under "data" and URL-encoded as the data_source_model prop.
     */
    public static void handleRNplugin(Context context, PluginManager.InitiatedPlugin plugin, APAtomEntry atomEntry){
        String rnFeedTitle = "";
        try {
            // If encoding fails, the title fragment stays empty and the link is built without it.
            rnFeedTitle = "&title=" + URLEncoder.encode(atomEntry.getTitle(), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String pluginPresentationStyle = "&presentation=presentNoNavigation";
        // The plugin's own "presentation" setting overrides the default presentNoNavigation style,
        // and its value is appended as is.
        if(plugin.plugin.configuration!=null && plugin.plugin.configuration.containsKey("presentation")){
            pluginPresentationStyle = "&presentation=" + plugin.plugin.configuration.get("presentation");
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append(context.getString(OSUtil.getStringResourceIdentifier("scheme_url_prefix")));
            sb.append("://presentRN?");
            sb.append("plugin=");
            sb.append(plugin.plugin.name);
            sb.append("&unwrappedJSONProps=[data_source_model]");
            sb.append(rnFeedTitle);
            sb.append(pluginPresentationStyle);
            sb.append("&reactProps[data_source_model]=");
            // The JSON is encoded once here and decoded once by splitQuery when the link is parsed
            // back.
            sb.append(URLEncoder.encode(SerializationUtils.toJsonNode(atomEntry, "data"),"UTF-8"));
            handleInternalUrlScheme(context, sb.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
