/*
 * Sends analytics events that describe the item behind a cell, given as an
 * ImageLoader.ImageHolder. getDefaultAnalyticParams turns the holder's title, id and extensions
 * into named parameters. sendGeneralAnalytics merges the caller's parameters over those defaults
 * and logs the event. sendShareAnalytics adds the share type and location, then goes through
 * sendGeneralAnalytics.
 */
package com.calletro.genericapp.analytics;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.utils.AdaptersUtil;
import com.calletro.genericapp.utils.GenericShareUtils;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class GenericAnalyticsUtils {

    private static final String TAG = "GenericAnalyticsUtils";

    public static void sendGeneralAnalytics(final String event, final ImageLoader.ImageHolder ih,
                                            final Map<String, String> analyticsMap) {

        // The defaults are built first, so any caller entry with the same key replaces the default
        // value.
        Map<String, String> resultMap = getDefaultAnalyticParams(ih);

        if (analyticsMap != null) {
            resultMap.putAll(analyticsMap);
        }

        AnalyticsAgentUtil.logEvent(event, resultMap);
    }

    public static void sendShareAnalytics(final String shareLocation, final String shareType,
                                          final ImageLoader.ImageHolder ih, final Map<String, String> analyticsMap) {

        Map<String, String> finalMap;

        // A non-null caller map is written to directly, so the caller sees the two share keys
        // added below.
        if (analyticsMap == null) {
            finalMap = new HashMap<String, String>();
        } else {
            finalMap = analyticsMap;
        }

        finalMap.put("Share Type", shareType);
        finalMap.put("Share Location", shareLocation);

        sendGeneralAnalytics("Tap Share Button", ih, finalMap);

    }

    private static Map<String, String> getDefaultAnalyticParams(final ImageLoader.ImageHolder ih) {

        final Map<String, String> analyticsMap = new HashMap<String, String>();

        String id = null;
        String title = null;
        String type = null;
        String showName = null;
        String seasonName = null;
        String photoGalleryName = null;
        String tlcName = null;
        String programType = null;
        String channelName = null;

        // A null holder yields an empty map, so the event carries only the caller's parameters.
        if (ih != null) {
            title = ih.getTitle();
            seasonName = ih.getExtension("cell Season Name");
            showName = ih.getExtension("cell show name");
            tlcName = ih.getExtension("cell top level category name");
            programType = ih.getExtension("cell program state");

            String channelID = ih.getExtension("cell program channel id");

            // Channel Name is looked up only for a non-empty channel id extension; otherwise it
            // stays null.
            if (!StringUtil.isEmpty(channelID)) {
                channelName = AdaptersUtil.getChannelName(channelID);
            }

            // The cell type extension must name a CellItemType constant; valueOf throws for any
            // other string and for null.
            final GenericAppConstants.CellItemType cellType =
                    GenericAppConstants.CellItemType.valueOf(ih.getExtension("cell type"));

            switch (cellType) {

                case VOD:
                    type = "VOD";
                    id = ih.getImageId();
                    break;
                case SHOW:
                    type = "Show";
                    id = ih.getImageId();
                    break;
                case TLC:
                    type = "TLC";
                    id = ih.getImageId();
                    break;
                case SUBCATEGORY:
                    // Type becomes Season or Generic from the category_nature extension, and stays
                    // null for an empty or other nature.
                    type = null;
                    String cType = ih.getExtension("category_nature");
                    if (!StringUtil.isEmpty(cType))
                        if (cType.equals(APCategory.Natures.Season.name())) {
                            type = "Season";
                        } else if (cType.equals(APCategory.Natures.Generic.name())) {
                            type = "Generic";
                        }
                    id = ih.getImageId();
                    break;
                case LINK:
                    // Only link cells add a URL parameter, taken from GenericShareUtils.
                    final String linkUrl = GenericShareUtils.getLinkUrl(ih);
                    analyticsMap.put("URL", linkUrl);
                    type = "Link";
                    id = ih.getImageId();
                    break;
                case ITEM_LIST:
                    type = "Item List";
                    id = ih.getImageId();
                    break;
                case PROGRAM:
                    id = ih.getImageId();
                    type = "Program";

                    break;
                // The ATOM cases set no Item ID, so that key is present with a null value. Only
                // ATOM_PHOTO also records the gallery name.
                case ATOM_ARTICLE:
                    type = "Article";
                    break;
                case ATOM_PHOTO_GALLERY:
                    type = "Photo Gallery";
                    break;
                case ATOM_PHOTO:
                    type = "Photo";
                    photoGalleryName = ih.getExtension("atom_feed_name_key");
                    break;
                case ATOM_VIDEO:
                    type = "ATOM VOD";
                    break;
                case ATOM_CHANNEL:
                    type = "ATOM Channel";
                    break;
                case ATOM_FEED:
                    type = "ATOM Feed";
                    break;
                // Any other type is logged as an error and leaves Item Type null.
                default:
                    APLogger.error(TAG,
                            "unexpected cellType when sending analytic = '" + cellType.name() + "'");
                    break;
            }

            // All nine keys are written whenever the holder is non-null, including those whose
            // value stayed null, which HashMap accepts.
            analyticsMap.put("Item Type", type);
            analyticsMap.put("Item Name", title);
            analyticsMap.put("Item ID", id);
            analyticsMap.put("Season Name", seasonName);
            analyticsMap.put("Show Name", showName);
            analyticsMap.put("TLC Name", tlcName);
            analyticsMap.put("Photo Gallery Name", photoGalleryName);
            analyticsMap.put("Channel Name", channelName);
            analyticsMap.put("Program Type", programType);
        }

        return analyticsMap;

    }

}
