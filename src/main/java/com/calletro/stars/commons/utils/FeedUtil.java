/*
 * Stores feeds, timelines and feed customization as JSON strings in AppData properties, and reads
 * them back into lists. Per-schedule feeds live under FEEDS plus the schedule id, and setFeedsData
 * also keeps a combined list under the bare FEEDS key, which getFeedById(String) searches. The
 * sortData overloads look up each feed's newest entry timestamp through APFeedDBHandler, then sort
 * in place: the selected feed comes first, then public feeds, then the rest, and each group runs
 * newest first. Timeline helpers search the stored timeline list to find banners, a matching time
 * zone or feed timelines. Other helpers send a device-usage request at most once per 86400 seconds
 * and open a share chooser with a cached entry image.
 */
package com.calletro.stars.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.DeviceLastUsedRequest;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APModel;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.stars.commons.model.APFeedCustomization;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.APStarsBanner;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.model.EntryImage;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.FileDownloader;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.database.APFeedDBHandler;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FeedUtil {

	/**
	 * Key prefix for feed lists: FEEDS + scheduleId holds one schedule's feeds, and FEEDS alone
	 * holds the combined list across schedules.
	 */
	public static final String FEEDS = "feeds";
	/**
	 * Timelines share one key with no schedule part, so setTimelines replaces the whole stored
	 * set.
	 */
	public static final String TIMELINES = "timelines";
    public static final String CUSTOMIZATION = "customization";
    public static final String UNREAD_MSGS = "unread_msgs";
    public static final String WELCOME_SUFFIX = "welcome";

    public static final int FEED_SELECTED = 1;
    public static final int FEED_NOT_SELECTED = 2;

    /**
     * Passed to startActivityForResult when attachImage opens the share chooser directly, so the
     * activity's result handler can tell that chooser apart.
     */
    public static final int SHARE_GENERAL_REQUEST_CODE = 7;
    public static final int VIDEO_ENDED_RESULT_CODE = 9;
	public static final int CHALLENGE_WELCOME_CLOSED = 8;

	public static final String TAG = "FeedUtil";

    /**
     * Delegates with an empty suffix, so the key is CUSTOMIZATION + scheduleHeader.
     */
    public static void setFeedsCustomizationData(APFeedCustomization customization, String scheduleHeader) {
        setFeedsCustomizationData(customization,scheduleHeader,"");
    }

    /**
     * The key is the plain join of the three parts with no separator. For example, header "s1"
     * with suffix "x" gives "customizations1x", the same key as header "s1x" with an empty suffix.
     */
    public static void setFeedsCustomizationData(APFeedCustomization customization, String scheduleHeader,String suffix) {
        final String result = SerializationUtils.toJson(customization);
        AppData.setProperty(CUSTOMIZATION + scheduleHeader + suffix,result);
    }

    public static APFeedCustomization getFeedsCustomizationData(String scheduleHeader){
        return getFeedsCustomizationData(scheduleHeader,"");
    }

    /**
     * Must build the key exactly as the matching setter does. The result is whatever
     * SerializationUtils.fromJson returns for the stored string.
     */
    public static APFeedCustomization getFeedsCustomizationData(String scheduleHeader,String suffix){
        String appData = AppData.getProperty(CUSTOMIZATION + scheduleHeader + suffix);
        return SerializationUtils.fromJson(appData, APFeedCustomization.class);
    }

    public static void setFeedsData(String schedule, List<APFeed> values) {
        // Read before the overwrite below. Read after it, this would return the new list, and
        // feeds dropped from this schedule would stay in the combined list.
        List<APFeed> previous = getFeedsData(schedule);
        final String result = SerializationUtils.toJson(values);
        AppData.setProperty(FEEDS + schedule,result);

        // The unsuffixed FEEDS key gathers the feeds of every schedule. The first save seeds it,
        // and later saves append. Feeds saved earlier for the same schedule are replaced.
        if(StringUtil.isEmpty(AppData.getProperty(FEEDS))) {
            AppData.setProperty(FEEDS, result);
        }
        else {
            // An empty schedule id reads the combined FEEDS key.
            List<APFeed> feeds = getFeedsData("");
            if (previous != null) {
                // Clears this schedule's old feeds from the combined list. Then the next call
                // clears any ids being saved now, so each id appears once. Example: combined
                // [A,B,C], old schedule list [B,C], new [C,D]: after both removals [A] remains,
                // and adding gives [A,C,D].
                removeFeedsWithIds(feeds, previous);
            }
            removeFeedsWithIds(feeds, values);
            feeds.addAll(values);

            final String feedsJsonString = SerializationUtils.toJson(feeds);
            AppData.setProperty(FEEDS,  feedsJsonString);
        }

	}

    /**
     * For each feed in toRemove, scans the whole list and drops every entry with an equal id,
     * duplicates included. Entries whose id is null are never removed.
     */
    private static void removeFeedsWithIds(List<APFeed> feeds, List<APFeed> toRemove) {
        for (APFeed removed : toRemove) {
            Iterator<APFeed> it = feeds.iterator();
            while (it.hasNext()) {
                APFeed feed = it.next();
                if (feed.getId() != null && feed.getId().equals(removed.getId())) {
                    it.remove();
                }
            }
        }
    }

	/**
	 * Returns an empty ArrayList when nothing is stored under the key. Otherwise it returns the
	 * deserialized list. Passing "" reads the combined list that setFeedsData maintains.
	 */
	public static List<APFeed> getFeedsData(String scheduleId) {
        List<APFeed> result = new ArrayList<APFeed>();

        Type listType = new TypeToken<List<APFeed>>() {}.getType();

		String appData = AppData.getProperty(FEEDS + scheduleId);

		result = appData != null ? (List<APFeed>) SerializationUtils.fromJson(appData, listType) : result;

		return result;
	}

    /**
     * Searches the combined list and returns the first feed with the given id, or null. The
     * comparison calls getId() on each stored feed, so stored feeds need non-null ids here.
     */
    public static APFeed getFeedById(String feedId) {
        List<APFeed> currFeeds = getFeedsData("");

        for (APFeed currFeed : currFeeds) {
            if (currFeed.getId().equals(feedId)) {
                return currFeed;
            }
        }

        return null;
    }

    /**
     * Searches only the given schedule's list. A null or empty feedId returns null without reading
     * storage. The comparison runs as feedId.equals(...), so stored feeds with null ids are simply
     * skipped.
     */
    public static APFeed getFeedById(String scheduleId,String feedId) {
        APFeed result = null;

        if(!StringUtil.isEmpty(feedId)) {

            List<APFeed> feedsList = FeedUtil.getFeedsData(scheduleId);

            for (APFeed feed : feedsList) {
                if (feedId.equals(feed.getId())) {
                    result = feed;
                    break;
                }
            }
        }

        return  result;

    }

    /**
     * Keeps feeds that are neither public nor narrator, which is exactly the complement of
     * getPublicFeedsData for the same schedule.
     */
    public static List<APFeed> getNoPublicFeedsData(String scheduleId){
        List<APFeed> result = new ArrayList<APFeed>();
        List<APFeed> resultFeeds = new ArrayList<APFeed>();
        Type listType = new TypeToken<List<APFeed>>() {}.getType();

        String appData = AppData.getProperty(FEEDS + scheduleId);

        resultFeeds = appData != null ? (List<APFeed>) SerializationUtils.fromJson(appData, listType) : resultFeeds;

        for(APFeed resFeed:resultFeeds){
            if (!resFeed.isPublic() && !resFeed.isNarrator()){
                result.add(resFeed);
            }
        }
        return result;
    }

    /**
     * The selected feed id comes first, then each public or narrator feed id in stored order. If
     * the selected feed is also public, its id appears twice.
     */
    public static ArrayList<String> getFollowingfeedIdsWithPublicFeeds(String scheduleId) {
        ArrayList<String> feedsIds = new ArrayList<String>();

        //Add the selected feed id
        feedsIds.add(FeedPersistentUtil.getSelectedFeedId(scheduleId));

        List<APFeed> publicFeeds = FeedUtil.getPublicFeedsData(scheduleId);

        for (APFeed feed : publicFeeds) {
            feedsIds.add(feed.getId());
        }

        return feedsIds;
    }

    /**
     * A feed counts as public here when either its public flag or its narrator flag is set.
     */
    public static List<APFeed> getPublicFeedsData(String scheduleId){
        List<APFeed> result = new ArrayList<APFeed>();
        List<APFeed> resultFeeds = new ArrayList<APFeed>();

        Type listType = new TypeToken<List<APFeed>>() {}.getType();

        String appData = AppData.getProperty(FEEDS + scheduleId);

        resultFeeds = appData != null ? (List<APFeed>) SerializationUtils.fromJson(appData, listType) : resultFeeds;

        for(APFeed resFeed:resultFeeds){
            if (resFeed.isPublic() || resFeed.isNarrator()){
                result.add(resFeed);
            }
        }

        return result;
    }

    /**
     * Both times are in seconds, and 86400 seconds is one day. For example, last sent at 1000: at
     * 87399 the gap is 86399, giving false; at 87400 the gap is 86400, giving true.
     */
    private static boolean shouldSendMAUEvent() {
        long now = System.currentTimeMillis() / 1000L;
        long lastSentTimeStarmediaSeconds = FeedPersistentUtil.getLastMAUTime();
        boolean result = now - lastSentTimeStarmediaSeconds >= 86400;

        APLogger.debug("MAURequest", "shouldSendMAUEvent result is " + result);
        return result;
    }

    public static void sendMAUEvent(android.content.Context context) {
        sendMAUEvent(context,false);

    }

    /**
     * The request carries the device UUID and the current time in seconds, and update() starts it.
     * The send time is recorded only on completion, so after a failure the check passes again on
     * the next call.
     */
    public static void sendMAUEvent(android.content.Context context, boolean test) {

        if(shouldSendMAUEvent()) {
            // sending stars MAU event
            new DeviceLastUsedRequest(AISUtil.getUUID(context), System.currentTimeMillis() / 1000L, test, new AsyncTaskListener() {
                @Override
                public void onTaskComplete(Object o) {
                    // The Boolean result is only logged. The send time is stored whatever the
                    // result.
                    recordMAUSent((Boolean) o);
                }

                private void recordMAUSent(Boolean result) {
                    APLogger.debug("MAURequest", "MAURequest task completed with result = " + result);
                    // record the send time so the event goes out at most once a day
                    FeedPersistentUtil.setMAUEventSentTime();
                }

                @Override
                public void onTaskStart() {
                }

                @Override
                public void handleException(Exception exception) {
                    Log.d("MAURequest", "MAURequest task failed  " + exception.getMessage());
                }

            }).update();
        }
    }

    /**
     * Rebuilds an APFeed from a holder's string extensions. last_message_recieved must hold a
     * numeric string, because Long.valueOf throws for anything else. is_public becomes true only
     * for "true", ignoring case. feed_image is parsed as EntryImage JSON.
     */
    public static APFeed createFeedFromHolder(ImageLoader.ImageHolder holder){

        APFeed feed = new APFeed();

        feed.setId(holder.getImageId());

        feed.setName(holder.getTitle());
        feed.setLastMessageRecievedTimeStamp(Long.valueOf(holder.getExtension("last_message_recieved")));

        feed.setDescription(holder.getExtension("description"));

        feed.setPublic(Boolean.parseBoolean(holder.getExtension("is_public")));
        feed.setWelcome_text(holder.getExtension("welcome_text"));
        feed.setTag(holder.getExtension("feed_tag"));

        EntryImage image = SerializationUtils.fromJson(holder.getExtension("feed_image"), EntryImage.class);

        feed.setImage(image);
        return feed;
    }

    /**
     * Converts each holder to an APFeed, then sorts with the APFeed overload. Conversion parses
     * last_message_recieved before the database step runs, so the holders must already carry that
     * extension.
     */
    public static ArrayList<APFeed> sortData(android.content.Context context,List<ImageLoader.ImageHolder> allHoldersinData, String scheduleId,boolean wtf){

        ArrayList<APFeed> myDataArray = new ArrayList<>();
        for(ImageLoader.ImageHolder holder : allHoldersinData){
            myDataArray.add(createFeedFromHolder(holder));
        }

        return sortData(context, scheduleId, myDataArray);
    }

    /**
     * Writes each holder's newest entry timestamp into its extensions, then sorts the given list
     * in place. The same list object is returned, cast to ArrayList, so callers must pass an
     * ArrayList.
     */
    public static ArrayList<ImageLoader.ImageHolder> sortData(android.content.Context context,String scheduleId,List<ImageLoader.ImageHolder> holders) {

        ArrayList<ImageLoader.ImageHolder> result = new ArrayList<>();

        APFeedDBHandler dbHandler = APFeedDBHandler.init(context);

        for(ImageLoader.ImageHolder holder : holders){
            Cursor cursor = dbHandler.getLastEntryQuery(holder.getImageId());
            int columnIndex = cursor.getColumnIndex("timestamp");

            // A feed with no stored entries gets 0, which places it last within its group.
            long lastMessageRecievedTimeStamp = cursor.getCount() > 0 ? cursor.getLong(columnIndex) : 0;
            holder.setExtension("last_message_recieved",String.valueOf(lastMessageRecievedTimeStamp));
        }

        // Sort order: the selected feed first, then public holders, then non-public ones, each
        // group ordered by newest last message. The selected id is read again for every
        // comparison.
        Collections.sort(holders, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareHoldersByFeedPriority((ImageLoader.ImageHolder) o1, (ImageLoader.ImageHolder) o2);
            }

            public int compareHoldersByFeedPriority(ImageLoader.ImageHolder o1, ImageLoader.ImageHolder o2) {
                // A selected o1 sorts before any other holder. Two selected holders fall back to
                // comparing time.
                if(o1.getImageId().equals(FeedPersistentUtil.getSelectedFeedId(scheduleId))){
                    if(o2.getImageId().equals(FeedPersistentUtil.getSelectedFeedId(scheduleId))){
                        long o1Time = 0;
                        long o2Time = 0;

                        o1Time = Long.valueOf(o1.getExtension("last_message_recieved"));
                        o2Time = Long.valueOf(o2.getExtension("last_message_recieved"));

                        // Equal timestamps return 0, otherwise the newer message sorts first. The
                        // long timestamps are compared directly, so any gap keeps its sign. For
                        // example, 0 against 3000000000 gives a positive result.
                        return Long.compare(o2Time, o1Time);
                    }else return -1;
                }else{
                    // A selected o2 always sorts ahead of a non-selected o1.
                    if(o2.getImageId().equals(FeedPersistentUtil.getSelectedFeedId(scheduleId))) return 1;
                    if(!Boolean.parseBoolean(o1.getExtension("is_public"))){
                        // A public o2 sorts ahead of a non-public o1, so public holders come
                        // before non-public ones.
                        if(Boolean.parseBoolean(o2.getExtension("is_public"))) return 1;
                        long o1Time = 0;
                        long o2Time = 0;

                        o1Time = Long.valueOf(o1.getExtension("last_message_recieved"));
                        o2Time = Long.valueOf(o2.getExtension("last_message_recieved"));

                        return Long.compare(o2Time, o1Time);
                    }else {
                        // Two public holders are ordered by time. A public o1 against a non-public
                        // o2 returns -1, which keeps public first.
                        if(Boolean.parseBoolean(o2.getExtension("is_public"))){
                            long o1Time = 0;
                            long o2Time = 0;

                            o1Time = Long.valueOf(o1.getExtension("last_message_recieved"));
                            o2Time = Long.valueOf(o2.getExtension("last_message_recieved"));

                            return Long.compare(o2Time, o1Time);
                        }else return -1;
                    }
                }
            }
        });

        // Returns the sorted input list itself, and the empty list created at the start is
        // discarded. The handler is closed only after all cursors have been read.
        result = (ArrayList<ImageLoader.ImageHolder>)holders;
        dbHandler.close();
        return result;
    }

    /**
     * Same ordering as the holder overload, but it reads the public flag and timestamp from APFeed
     * fields. It mutates and returns the passed list.
     */
    public static ArrayList<APFeed> sortData(android.content.Context context,String scheduleId,ArrayList<APFeed> holders) {

        ArrayList<APFeed> result = new ArrayList<>();

        APFeedDBHandler dbHandler = APFeedDBHandler.init(context);

        for(APFeed feed : holders){
            Cursor cursor = dbHandler.getLastEntryQuery(feed.getId());
            int columnIndex = cursor.getColumnIndex("timestamp");

            long lastMessageRecievedTimeStamp = cursor.getCount() > 0 ? cursor.getLong(columnIndex) : 0;
            // Stores the timestamp on the feed object itself, so the caller's list keeps it after
            // sorting.
            feed.setLastMessageRecievedTimeStamp(lastMessageRecievedTimeStamp);
        }

        Collections.sort(holders, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareFeedsByPriority((APFeed) o1, (APFeed) o2);
            }

            public int compareFeedsByPriority(APFeed o1, APFeed o2) {
                if(o1.getId().equals(FeedPersistentUtil.getSelectedFeedId(scheduleId))){
                    if(o2.getId().equals(FeedPersistentUtil.getSelectedFeedId(scheduleId))){
                        long o1Time = 0;
                        long o2Time = 0;

                        o1Time = o1.getLastMessageRecievedTimeStamp();
                        o2Time = o2.getLastMessageRecievedTimeStamp();

                        return Long.compare(o2Time, o1Time);
                    }else return -1;
                }else{
                    if(o2.getId().equals(FeedPersistentUtil.getSelectedFeedId(scheduleId))) return 1;
                    if(!o1.isPublic()){
                        if(o2.isPublic()) return 1;
                        long o1Time = 0;
                        long o2Time = 0;

                        o1Time = o1.getLastMessageRecievedTimeStamp();
                        o2Time = o2.getLastMessageRecievedTimeStamp();

                        return Long.compare(o2Time, o1Time);
                    }else {
                        if(o2.isPublic()){
                            long o1Time = 0;
                            long o2Time = 0;

                            o1Time = o1.getLastMessageRecievedTimeStamp();
                            o2Time = o2.getLastMessageRecievedTimeStamp();

                            return Long.compare(o2Time, o1Time);
                        }else return -1;
                    }
                }
            }
        });

        return holders;
    }

    /**
     * Overwrites every stored timeline with the given list.
     */
    public static void setTimelines(ArrayList<APTimeline> values){
		final String result = SerializationUtils.toJson(values);
		AppData.setProperty(TIMELINES,result);
	}

	/**
	 * Returns an empty list when no timelines are stored.
	 */
	public static List<APTimeline> getTimelinesData() {
		List<APTimeline> result = new ArrayList<APTimeline>();
		Type listType = new TypeToken<List<APTimeline>>() {}.getType();
        String appData = AppData.getProperty(TIMELINES);

		result = appData != null ? (List<APTimeline>) SerializationUtils.fromJson(appData, listType) : result;

		return result;
	}

    /**
     * Ids of the timelines whose type is feed, in stored order.
     */
    public static List<String > getFeedLiveTimelines() {
        List<String> result = new ArrayList<>();
        List<APTimeline> timelines = getTimelinesData();
        for (APTimeline timeline: timelines) {
            if(APTimeline.TimelineType.feed.equals(timeline.getType())) {
                result.add(timeline.getId());
            }
        }
        return result;
    }

	/**
	 * Picks the zone whose offset is closest to the device's current offset. The offset is
	 * converted from milliseconds to seconds to match the zone values. Example: device offset
	 * 7200000 ms gives 7200 s; zones {a:3600, c:6000} give differences 3600 and 1200, so c wins.
	 * The timelineId must name a stored timeline. A timeline with no zones returns null.
	 */
	public static String getTimezoneId(String timelineId) {

        APLogger.debug(TAG, "getTimezoneId: timeline = " + timelineId);

        APTimeline timeline = getTimeline(timelineId);

        HashMap<String, Integer> tzIds = timeline.getZones();
        String result = null;
		// Only a starting value: the first entry always replaces it, through firstPass.
		long minSecondsDiff = 1000000000;
		boolean firstPass = true;
		long offset = DateUtil.getTimezoneOffsetInMilis();
		long seconds = offset / 1000;
		for(Map.Entry<String, Integer> entry : tzIds.entrySet()) {
			if(firstPass) {
				minSecondsDiff = Math.abs(entry.getValue() - seconds);
				result = entry.getKey();
				firstPass = false;
			} else {
				// Strict less-than, so on a tie the zone seen first wins, and HashMap iteration
				// order decides which one that is.
				if(Math.abs(entry.getValue() - seconds) < minSecondsDiff) {
					minSecondsDiff = Math.abs(entry.getValue() - seconds);
					result = entry.getKey();
				}
			}
		}
		return result;
	}

    /**
     * Linear search by id, returning null when no timeline matches. Each stored timeline needs a
     * non-null id.
     */
    public static APTimeline getTimeline(String timelineId) {
        APTimeline result = null;
        List<APTimeline> timelines = getTimelinesData();
        for (APTimeline timeline: timelines) {
            if(timeline.getId().equals(timelineId)) {
                result = timeline;
                break;
            }
        }
        return result;
    }

    /**
     * Counts unread welcome messages among this schedule's public feeds and its selected feed. A
     * feed that is both is counted once.
     */
    public static int getNumOfUnreadWelcomeMsgs(String scheduleId) {
        int result = 0;
        ArrayList<APFeed> feedsData = (ArrayList)FeedUtil.getFeedsData(scheduleId);
        for (APFeed feed : feedsData) {
            if ((feed.isPublic() || feed.getId().equals(FeedPersistentUtil.getSelectedFeedId(scheduleId)))) {
                if (FeedPersistentUtil.isWelcomeMsgRead(feed.getId()) == false) {
                    ++result;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first feed-type timeline in stored order, or null if there is none.
     */
    public static APTimeline getFeedFirstTimeLine() {
        APTimeline result = null;
        List<APTimeline> timelines = getTimelinesData();
        for (APTimeline timeline: timelines) {
            if(APTimeline.TimelineType.feed.equals(timeline.getType())) {
                result = timeline;
                break;
            }
        }
        return result;
    }


    /**
     * Builds the broadcaster's public app page URL from the broadcasterId property. It then
     * appends a scheme query parameter that carries the timeline, feed and event ids with type
     * "crossmates".
     */
    public static String createSharingLink(String feedId, String eventId, String timelineId){
        String pageUrl = APAccount.getPublicPageUrl(AppData.getProperty("broadcasterId"), APModel.PublicPageType.app);
        Map<String, String> payload = new HashMap<String, String>();
        payload.put("timelineid", timelineId);
        payload.put("feedid", feedId);
        payload.put("eventid", eventId);
        payload.put("type", "crossmates");
        pageUrl = pageUrl + "?scheme=" + UrlSchemeUtil.buildUrlSchemeForPublicPage(UrlSchemeUtil.UrlScheme.Action.Present, payload ,true);
        return pageUrl;
    }

    /**
     * The entry image is cached as <entryId>.jpg in the external cache directory. If the file is
     * missing, it is downloaded first and the chooser opens from the callback. If it is cached, it
     * is attached at once. With no external cache directory, the chooser opens with no attachment.
     * In the last two cases, context must be an Activity for the cast.
     */
    public static void attachImage(final android.content.Context context, final APFeedEntry feedEntry, final Intent intent){
        File file;
        if(context.getExternalCacheDir()!=null) {
            final String baseAppDir = context.getExternalCacheDir().getPath() + File.separator;
            final String fileName = feedEntry.getId() + ".jpg";
            file = new File(baseAppDir + fileName);
        }else{
            file = null;
        }

        if (file!=null && !file.exists()) {
                final FileDownloader fileDownloader = new FileDownloader(context, feedEntry.getImage().getDefault_image(), feedEntry.getId(), new AsyncTaskListener() {
                    @Override
                    public void onTaskComplete(Object o) {
                        onImageDownloaded((String) o);
                    }

                    // Attaches the file at the path built from the entry id, the same path checked
                    // above, rather than the filePath argument. This branch uses startActivity, so
                    // no request code comes back.
                    public void onImageDownloaded(String filePath) {
                        APLogger.debug(TAG, context.getExternalCacheDir().getPath() + File.separator + feedEntry.getId() + ".jpg");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(context.getExternalCacheDir().getPath() + File.separator + feedEntry.getId() + ".jpg")));
                        context.startActivity(Intent.createChooser(intent, "Send"));
                    }

                    @Override
                    public void onTaskStart() {
                    }

                    @Override
                    public void handleException(Exception exception) {
                        APLogger.debug(TAG, "failed to download image");
                    }
                });

                fileDownloader.execute(feedEntry.getImage().getDefault_image());

        }else if ((file!=null && file.exists())) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(context.getExternalCacheDir().getPath() + File.separator + feedEntry.getId() + ".jpg")));
            ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Send"), SHARE_GENERAL_REQUEST_CODE);
        }else{
            ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Send"), SHARE_GENERAL_REQUEST_CODE);
        }
    }

    /**
     * True when any banner on the timeline has the bottom location. False for an unknown timeline
     * or one with no banners.
     */
    public static boolean isBottomBannerEnabled(String timelineId){

        boolean result = false;
        APTimeline currTimeline = getTimeline(timelineId);

        if(currTimeline!= null &&
                currTimeline.getBanners()!= null ) {
            for (APStarsBanner currBanner : currTimeline.getBanners()) {
               if(APStarsBanner.BannerLocation.bottom.equals(currBanner.getLocation())){
                    result = true;
                    break;
               }

            }
        }
        return  result;
    }

    /**
     * Returns the first bottom banner, or null under the same conditions in which
     * isBottomBannerEnabled is false.
     */
    public static APStarsBanner getBottomBanner(String timelineId){

        APStarsBanner result = null;
        APTimeline currTimeline = getTimeline(timelineId);

        if(currTimeline!= null &&
                currTimeline.getBanners()!= null ) {

            for (APStarsBanner currBanner : currTimeline.getBanners()) {

                if(APStarsBanner.BannerLocation.bottom.equals(currBanner.getLocation())){
                    result = currBanner;
                    break;
                }

            }

        }

        return  result;
    }

    /**
     * True when any banner has the inline location. False for an unknown timeline or one with no
     * banners.
     */
    public static boolean isInlineBannerEnabled(String timelineId){

        boolean result = false;
        APTimeline currTimeline = getTimeline(timelineId);

        if(currTimeline!= null &&
                currTimeline.getBanners()!= null ) {

            for (APStarsBanner currBanner : currTimeline.getBanners()) {

                if(APStarsBanner.BannerLocation.inline.equals(currBanner.getLocation())){
                    result = true;
                    break;
                }
            }
        }

        return  result;
    }

    /**
     * Returns the first inline banner, or null when isInlineBannerEnabled would be false.
     */
    public static APStarsBanner getInlineBanner(String timelineId){

        APStarsBanner result = null;
        APTimeline currTimeline = getTimeline(timelineId);

        if(currTimeline!= null &&
                currTimeline.getBanners()!= null ) {

            for (APStarsBanner currBanner : currTimeline.getBanners()) {

                if(APStarsBanner.BannerLocation.inline.equals(currBanner.getLocation())){
                    result = currBanner;
                    break;
                }

            }
        }

        return  result;
    }

    /**
     * True when any banner has the splash location. False for an unknown timeline or one with no
     * banners.
     */
    public static boolean isSplashEnabled(String timelineId){

        boolean result = false;
        APTimeline currTimeline = getTimeline(timelineId);

        if(currTimeline!= null &&
                currTimeline.getBanners()!= null ) {
            for (APStarsBanner currBanner : currTimeline.getBanners()) {
                if(APStarsBanner.BannerLocation.splash.equals(currBanner.getLocation())){
                    result = true;
                    break;
                }

            }
        }
        return  result;
    }

    /**
     * Returns the first splash banner, or null when isSplashEnabled would be false.
     */
    public static APStarsBanner getSplashBanner(String timelineId){

        APStarsBanner result = null;
        APTimeline currTimeline = getTimeline(timelineId);

        if(currTimeline!= null &&
                currTimeline.getBanners()!= null ) {

            for (APStarsBanner currBanner : currTimeline.getBanners()) {

                if(APStarsBanner.BannerLocation.splash.equals(currBanner.getLocation())){
                    result = currBanner;
                    break;
                }

            }

        }

        return  result;
    }
}
