/*
 * Routes the app's analytics calls to a set of plugin agents through one lazily created instance.
 * Most static entry points get the agent list from getAnalyticsAgentsList. On first use, when
 * stored settings say analytics is on, that method builds the list from the initiated ANALYTICS
 * plugins. The entry point then calls the matching method on every agent, each inside its own
 * try/catch so one failing agent does not stop the rest, and reports the call to APDebugUtil.
 * Shared state is the agent list, the video-event filter flag, the injected analyticsStorage and
 * the static preScreenView used for one-step screen back navigation. Agents are rebuilt only by
 * createAnalyticsAgents, which is reached from lazy creation, setAnalyticsEnabled(true) or
 * onAnalyticsDataLoaded.
 */
package com.calletro.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.calletro.app.CustomApplication;
import com.calletro.loader.image.ImageLoader;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.player.wrappers.PlayerViewWrapper;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.APDebugUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.facebook.permissions.BasicFBPermissions;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most public members are static and reach instance state through getInstance(). The instance
 * methods are the enable/disable switch, the configuration lookup, the video-event filter toggles
 * and onAnalyticsDataLoaded.
 */
public class AnalyticsAgentUtil {

	/**
	 * Null until the first build or set. clearAgents replaces it with an empty list, not null, so
	 * after analytics is switched off getAnalyticsAgentsList no longer rebuilds it lazily; only
	 * createAnalyticsAgents fills it again.
	 */
	private List<BaseAnalyticsAgent> analyticsAgentList;

	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static AnalyticsAgentUtil instance = null;


	/**
	 * While true, pauseTracking, startActivityTrackingSessions, logPlayEvent, logPauseEvent,
	 * logStopEvent and logPlayerEnterBackground do nothing at all, including their debug report.
	 * Other player calls such as seek, buffering and video end are not gated.
	 * createAnalyticsAgents calls startActivityTrackingSessions, so agents built while this is
	 * true start no session.
	 */
	private boolean filterVideoEvents = false;

	private static String ANALYTICS_SETTINGS_MODEL_KEY = "analytics_settings_model_key";

	public static String TAG = "AnalyticsAgentUtil";

	// Events
	public static final String APPLICATION_STARTED = "Launch App";
	public static final String FAVORITE_ITEM_ADDED = "Favorite Item Added";
	public static final String FAVORITE_ITEM_REMOVED = "Favorite Item Removed";
	public static final String AUTH_STARTED = "Launch Authentication";
	public static final String APPLICATION_PRELOAD_VIEW = "Application Preload Viewed";
	public static final String VIDEO_LOADING_SCREEN = "Video Loading Screen";
	public static final String FS_PLAYER = "Full screen Player";
	public static final String INLINE_PLAYER = "Inline Player";
	public static final String WEB_VIEW = "WebView";
	public static final String VIDEO_PREROLL_PLAYED = "Video Preroll Played";
	public static final String LOGIN_SUCCESS = "Login success";
	public static final String LOGIN_FAILURE = "Login failure";

	public static final String OVERLAY_AD_PRESSED = "Overlay Ad Pressed";
	public static final String AD_BANNER_PRESSED = "Ad Banner Pressed";
	public static final String OVERLAY_EMAIL_OPENED = "Overlay Email Opened";
	public static final String OVERLAY_SMS_OPENED = "Overlay SMS Opened";
	public static final String OVERLAY_FAVORITE_ITEM_ADDED = "Overlay Favorite Item Added";
	public static final String OVERLAY_FAVORITE_ITEM_REMOVED = "Overlay Favorite Item Removed";
	public static final String OVERLAY_TWITTER_OPENED = "Overlay Twitter Opened";
	public static final String OVERLAY_TWITTER_SENT = "Overlay Twitter Sent";
	public static final String DISLIKE_ITEM = "Dislike Item";
	public static final String LIKE_ITEM = "Like Item";
	public static final String PREROLL_URL = "PreRoll Video URL";
	public static final String VIDEO_SPLASH_IMAGE_DISPLAYED = "Player displayed splash image";
	public static final String BANNER_IMPRESSION = "Banner Impression";
	public static final String INTERSTITIAL_IMPRESSION = "Interstitial Impression";
	public static final String BANNER_TAP = "Tap Banner";
	public static final String INTERSTITIAL_TAP = "Tap Interstitial";
	public static final String INTERSTITIAL_DISMISS = "Dismiss Interstitial";
	public static final String SHARE_ON_FACEBOOK = "Facebook Share Posted";
	public static final String FACEBOOK_DIALOG_OPENED = "Facebook Dialog Opened";
	public static final String LOGOUT = "Logout";
	public static final String SUPPORT_EMAIL_OPENED= "Support Email View Opened";
	public static final String NEW_ITEMS_PAGE_OPENED = "New Items Viewed";
	public static final String MOST_VIEWED_PAGE_OPENED = "Most Viewed Items Page Opened";
	public static final String ABOUT_PAGE_OPENED = "About Page Opened";
	public static final String EXTERNAL_URL_OPENED = "External URL Opened";

	public static final String FAVORITES_SCREEN = "Favorites";
	public static final String SETTING_SCREEN = "Setting";

    // Social Player Actions
    public static final String FB_OPENGRAPH_ACTION = "Social Player - Post Action";
    public static final String FB_OPENGRAPH_WATCH = "Social Player - Watch Action Sent";
    public static final String FB_OPENGRAPH_OPTIN = "Social Player - Opt In";
    public static final String FB_OPENGRAPH_OPTOUT = "Social Player - Opt Out";

    public static final String FB_ACTION_NAME = "Facebook Action Name";
    public static final String FB_URL = "Public Page URL";

	public static final String FB_SP_SHARE = "Social Player - Share Button Clicked";
	
	public static final String CONTACT_US_BUTTON_PRESSED = "Contact us button pressed";
	public static final String TAKEOVER_ACTIVITY = "Takeover Activity";
	public static final String TAKEOVER_EVENT = "Takeover Event";
	public static final String LINK_CATEGORY = "Link Category";
	public static final String LINK_CATEGORY_CLICKED = "Link Category was Clicked";

	public static final String AUTH_TRIGERED_CLASS = "trigger";
	public static final String AUTH_PROVIDER_NAME = "provider";
	public static final String AUTH_PROVIDER_URL = "url";
	public static final String AUTH_FAILED = "Authentication Failure";
	public static final String AUTH_SUCCESS = "Authentication Success";
	public static final String AUTH_PROVIDER_CLIENT_NAME = "provider_type";

	public static final String CAPTURE_NUM_OF_CLICKS_BTN = "VOD Moment Share: Record Button Clicks";
	public static final String CAPTURE_NUM_OF_ITEMS_PLAYED = "Capture a Moment Played";
	public static final String CAPTURE_NUM_OF_FB_SHARES = "VOD moment share: facebook shares";
	public static final String CAPTURE_NUM_OF_TWITTER_SHARES = "VOD moment share: tweets";
	public static final String CAPTURE_NUM_OF_MAILS_SHARES = "VOD moment share: mail share";

	public static final String MUTE = "Mute";
	public static final String UNMUTE = "Unmute";
	public final static String AUTH_ERROR_MEGSAGE = "valdiation_error";
	
	public static final String PURCHASE_PROCESS_VOUCHER_CREATED = "Purchase Process Voucher Created";
	
	public static final String WATCHED_PROMO_VIDEO = "Watched promo video";

	public static final String COMPLETED = "Completed";
	public static final String RENEWABLE = "Renewable";
	public static final String SUBSCRIBER = "Subscriber";
	public static final String PURCHASE_TYPE = "Subscription";
	/**
	 * Placeholder used when a parameter value or screen name is empty. It is also the initial and
	 * reset value of preScreenView.
	 */
	public static final String TYPE_NA = "N/A";
	public static final String GENERIC = "Generic";
	public static final String GENERIC_CATEGORY = "Generic Category";
	public static final String INTERMEDIATE = "Intermediate";
	
	public final static String VOD_ITEM_STOPPED = "Vod Item Stopped"; 
	public final static String VOD_ITEM_RESTARTED = "Vod Item Restarted";
	public final static String VOD_PLAY_TRIGGERED = "VOD Item: Play was Triggered";
	
	

	public final static String FB_CHAT_LOGIN_SUCCEEDED = "Facebook chat - fb login succeeded";
	public final static String FB_CHAT_CHAT_BUTTON_CLICKED = "Facebook chat - chat button clicks";
	public final static String FB_CHAT_CHAT_BUTTON_CLICKS_PARAM = "chat button clicks params";
	public final static String FB_CHAT_CHAT_FIRST_TIME = "first time";
	public final static String FB_CHAT_CHAT_CHANGED_TO_OFF = "change to off";
	public final static String FB_CHAT_CHAT_CHANGED_TO_ON = "change to on";
	public final static String FB_CHAT_INTRO_SCREEN_NEXT = "Facebook chat - intro screen next";
	
	/**
	 * Key under which addBasicParams stores ServerUtil.getHostBaseUrl().
	 */
	private static final String SERVER_ENVIRONMENT = "Server URL";

	public static final String MULTI_CHANNEL_EPG = "Multichannel EPG";
	public static final String SINGLE_CHANNEL_EPG = "SingleChannel EPG";
	public static final String CHANNEL_TAPPED = "Channel tapped";

	public static final String TAP_NOTIFICATION = "Tap Notification";
	public static final String PLAY_CHANNEL = "Play Channel";
	public static final String PLAY_BUTTON_PRESSED = "Play button pressed";

	public static final String LIVE = "Live";
	public static final String COMPLETE_PERCHASE = "Complete Purchase";
	public static final String CANCEL_PURCHASE = "Cancel Purchase";
	public static final String ERROR_PURCHASE = "Receive Error in Purchase Process";

	public static final String VOUCHER_CREATION_FALLBACK = "Purchase Process Voucher Creation Fallback";
	public static final String VOUCHER_CREATION_FAILURE = "Purchase Process Voucher Creation Failed";
	public static final String PURCHASE_PROCESS_SUCCEEDED = "Purchase Process Succeeded";

	public static final String PURCHASE_RESTORE_SUCCEEDED = "Restore Purchase: Succeeded";
	public static final String PURCHASE_RESTORE_NOT_SUCCEEDED = "Restore Purchase: Did Not Succeed";
	public static final String SPLASH_IMAGE_URL = "Splash Image URL";
    public static final String FB_CHAT_VOD_EVENT = "Facebook Chat - Chat in VOD";
    public static final String FB_CHAT_CHANNEL_EVENT = "Facebook Chat - Chat in Live";
    public static final String FB_CHAT_OPEN_INVITE_DIALOG_EVENT = "Facebook Chat - Invite dialog";
    public static final String FB_CHAT_INVITE_SENT_EVENT = "Facebook Chat - Invite sent";
	public static final String IS_FREE_CHANNEL = "Free or Paid Channel";
	public static final String IS_FREE_VIDEO = "Free or Paid Video";

	public static final String FB_CHAT_HOUR_PARAM = "Hour of Day";
	public static final String FB_CHAT_INVITE_NUM_PARAM = "Num of friends invited";
	public static final String FB_CHAT_ID_PARAM = "Video ID";
	public static final String PLAY_VOD_ITEM = "Play VOD Item";

    public static final String SQ_SESSION_DURATION = "Events sequence - Timeline session duration";
    public static final String SQ_CLOSE_BTN = "Events sequence - Close button";
    public static final String SQ_NEXT_EVENT_BTN = "Events sequence - New button";
    public static final String SQ_SESSION_NUM_OF_EVENTS_PARAM = "Number of events";
    public static final String SQ_SESSION_SEQUENCE_ID_PARAM = "Event sequence";
    public static final String SQ_SESSION_NAME_PARAM = "Name";
	public static final String PURCHASE_STARTED = "purchase started";
	public static final String CHANNEL_NAME = "Channel name";
	private static final String SDK_VERSION = "sdk_version";
	/**
	 * Keys written by addBasicParams with the values "true" or "false".
	 */
	private static final String IS_FB_LOGIN = "Is user logged in to Facebook";
	private static final String IS_TWITTER_LOGIN = "Is user logged in to Twitter";
	public static final String ITEM_TITLE = "Item Title";
	private static final String APP_VERSION = "app_version";
	private static final String ACCOUNT_ID = "account_id";
	private static final String ACCOUNT_NAME = "account_name";
	public static final String EXCEPTION = "Exception";
	public static final String EXCEPTION_CLASS = "Type";
	public static final String EXCEPTION_MESSAGE = "Message";

    public static final String STOREFRONT_PROP_TRIGGER = "Trigger";
    public static final String STOREFRONT_PROP_ACTION = "Action";
    public static final String STOREFRONT_PROP_BUTTON_NAME = "Button Name";

    public static final String STOREFRONT_EVENT_VIEW = "View Storefront";
    public static final String STOREFRONT_EVENT_UNLOCK_PARENT_LOCK = "Unlock Parent Lock";
    public static final String STOREFRONT_EVENT_BUTTON_TAP = "Tap Storefront Button";

	public static final String VOUCHER_TEMPLATE_ID = "Voucher Template ID";
	public static final String VOUCHER_TEMPLATE_TYPE = "Voucher Template Type";
	public static final String TWEET_SENT = "Tweets sent";
	public static final String TWITTER_BUTTON_CLICKED = "Twitter button clicks";
	public static final String FOLLOW_TAG = "Follow Tag";
	public static final String UNFOLLOW_TAG = "Unfollow Tag";
	public static final String OPENED_WEB_PAGE = "Open Web Page: View Web Page";
	public static final String CLOSED_WEB_PAGE = "Open Web Page: Tap Close Button";
	public static final String UGC_FORM_SUBMITTED = "UGC From Submitted";

	public static final String STORE_FRONT = "Store Front";

	public static String EPG_REMIDER_CLICKED = "EPG Screen: Personal Reminder was Turned On/Off";
	public static final String CHANNEL_SCHEDULE_PROGRAM_CLICKED = "Channel Schedule: Program Clicked";

	public static final String EVENT_ID = "EventId";
	public static final String TLC_CATEGORY = "TLC Category";
	public static final String ITEM_DURATION= "Item Duration";
	public static final String VIEW = "View";
	
	public static final String CATEGORY_NAME = "Category Name";
	public static final String CATEGORY_ID = "Category ID";
	
	public static final String SYNC_BTN_CLICKED = "Sync Button Clicked";
	public static final String SYNC_BTN_CLOSED = "Sync Button Closed";
	public static final String SYNC_BTN_EXPOSURE = "Sync Button Exposure";
	
	/**
	 * Joins a screen name to its entry name in setScreenView, e.g. "Home" and "Item" become "Home
	 * - Item".
	 */
	public static final String DELIMITER_SIGN= " - ";

	public static final String WATCH_VIDEO_ADVERTISEMENT = "Watch Video Advertisement";

    public static final String FB_LOGIN_STARTED = "Facebook Login Started";
    public static final String FB_LOGIN_FAILED = "Facebook Login Failed";
    public static final String FB_LOGIN_SUCCEEDED = "Facebook Login Succeeded";
		
	public static final String ACTION_NAME = "Action Name";
	
	public static final String MODEL_TYPE = "Model Type";

	public static final String SHOW = "Show";
	public static final String SHOW_ID = "Show ID";
	public static final String SEASON = "Season";
	public static final String CHARACTER_NAME = "Character Name";
	public static final String SUBSCRIPTION_TYPE = "Subscription Type";
	public static final String PRODUCT_ID = "Product ID";
	public static final String ORDER_ID = "Order ID";

	public static final String AD_VIEWABLE = "Viewable";
	public static final String AD_UNIT_ID = "Ad Unit";
	public static final String AD_CMS_CONFIGURATION_FIELD = "CMS Configuration Field";
	public static final String AD_CONFIGURATION_SOURCE = "Configuration Source";
	public static final String AD_PROVIDER = "Ad Provider";
	public static final String ANALYTICS_PREROLL_OP = "Preroll Op";
	public static final String ANALYTICS_MIDROLL_OP = "Midroll Op";
	public static final String ID = "ID";
	/**
	 * Extension key read from an ImageHolder by getScreenName; when present and non-empty, it
	 * takes priority over the entity title.
	 */
	public static final String ANALYTICS_SCREEN_NAME = "analytics_screen_name";
	public static final String ANALYTICS_SCREEN_TYPE = "analytics_screen_type";
	public static final String URL_SCHEME = "UrlScheme";

	public static final String BANNER_TYPE = "Banner Type";
	public static final String BANNER_SIZING_TYPE = "Banner Sizing Type";
	public static final String BANNER_LOCATION = "Banner Location";
	public static final String BANNER_SIZE_DIMENSIONS = "Banner Size Dimensions";
	public static final String BANNER_SIZE_NAME = "Banner Size Name";
	public static final String URL = "URL";
	public static final String URL_PATH = "URL Path";

	public static final String ATOM_FEED = "ATOM Feed";
	public static final String ATOM_ENTRY = "ATOM Entry";
	public static final String ATOM_ARTICLE = "ATOM Article";
	public static final String ATOM_VIDEO_ARTICLE = "ATOM Video Article";
	public static final String ATOM_AUDIO = "ATOM Audio";
	public static final String ATOM_PHOTO_GALLERY = "ATOM Photo Gallery";


	/**
	 * Category tag passed to APDebugUtil with each report so the debug output can tell events,
	 * timed events, player calls, screen views, properties and real-time events apart.
	 */
	public static enum DataTypes {
		EVENT,
		TIME_EVENT_START,
		TIME_EVENT_END,
		PLAYER_EVENT,
		SCREEN_VIEW,
		USER_PROPERTY,
		STANDART_PROPERTIES,
		REAL_TIME_EVENT;
	}

	/**
	 * Screen name stored just before the latest setScreenView. popScreenView uses it once and then
	 * resets it to "N/A", so only one step back is remembered.
	 */
	private static String preScreenView = "N/A";
	
	public static AnalyticsAgentUtil getInstance() {
		// The first call runs the constructor, which injects analyticsStorage. The application
		// context must therefore already be a CustomApplication with its storage component ready.
		if(instance == null) {
			instance = new AnalyticsAgentUtil();
		}
		return instance;
	}

	/**
	 * Left without a modifier so the injection component can assign it. It must be set before
	 * getAnalyticsAgentsList, getAnalyticsEnabled or any screen-view method runs.
	 */
	AnalyticsStorage analyticsStorage;


	/**
	 * The cast fails with ClassCastException if the application context is not a
	 * CustomApplication.
	 */
	private AnalyticsAgentUtil() {
		// Set dependencies
		((CustomApplication)CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
	}

	public static void createTracking(Context context) {
		// If the list is still null and analytics is enabled, this call itself builds the agents
		// and logs APPLICATION_STARTED before the loop runs.
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
				agent.createTracking(context);
			} catch (Throwable e) {
				// A Throwable from one agent is only logged at debug level, and the loop goes on
				// to the next agent.
				handleException(e);
			}
		}
		APDebugUtil.logAnalyticsEventData(DataTypes.EVENT, agentsList, "createTracking", "createTracking");
	}

	public static void pauseTracking(Context context) {
        // Skipped entirely while video events are filtered; resumeTracking below has no such gate.
        if(!getInstance().filterVideoEvents) {
            List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
            for (BaseAnalyticsAgent agent : agentsList) {
                try {
                    agent.pauseTracking(context);
                } catch (Throwable e) {
                    handleException(e);
                }
            }
            APDebugUtil.logAnalyticsEventData(DataTypes.EVENT, agentsList, "pauseTracking", "pauseTracking");
        }
	}

	public static void resumeTracking(Context context) {
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
				agent.resumeTracking(context);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.logAnalyticsEventData(DataTypes.EVENT, agentsList, "resumeTracking", "resumeTracking");
	}

	public static void startActivityTrackingSessions(Context context) {
        if(!getInstance().filterVideoEvents) {
            List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
            for (BaseAnalyticsAgent agent : agentsList) {
                try {
                    agent.startTrackingSession(context);
                } catch (Throwable e) {
                    handleException(e);
                }
            }
            APDebugUtil.logAnalyticsEventData(DataTypes.EVENT, agentsList, "startTrackingSession", "startTrackingSession");
        }
	}

	public static void logEvent(String event) {
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
                // The blacklist is checked per agent, so an event may reach some agents and not
                // others.
                if (agent.isNotBlacklisted(event)) {
                    agent.logEvent(event);
                }
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.EVENT, agentsList, event, "logEvent");
		
		// This overload notifies LOG_EVENT subscribers with null data, so they get no event name.
		// The map overload below sends a Pair of name and parameters.
		Pair data = null;
		
		APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.LOG_EVENT, data);
	}
	
	
	public static void logEvent(String event, Map<String, String> parameters) {
		// Sorted copy with empty values replaced by "N/A". If parameters is null this is null, and
		// agents receive null as their map.
		TreeMap<String,String> eventData = getAnalyticsMap(parameters);
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
                if (agent.isNotBlacklisted(event)) {
                    agent.logEvent(event, eventData);
                }
			} catch (Throwable e) {
				handleException(e);
			}
		}
		// The debug report gets the caller's original map, not the normalized copy sent to agents.
		APDebugUtil.displayAnalyticsEventData(DataTypes.EVENT, agentsList, event, "logEvent", parameters);

		
		// Subscribers get the same normalized TreeMap the agents saw, paired with the event name.
		Pair data = new Pair<String, TreeMap<String,String>>(event, eventData);
		
		APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.LOG_EVENT, data);
	}

	public static void logTimedEvent(String event) {
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
				if (agent.isNotBlacklisted(event)) {
					agent.startTimedEvent(event);
				}
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.TIME_EVENT_START, agentsList, event, "logTimedEvent");
	}
	
	public static void logTimedEvent(String event, Map<String, String> parameters) {
		TreeMap<String,String> eventData = getAnalyticsMap(parameters);
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			// Unlike the other loops, a Throwable from an agent here is dropped without reaching
			// handleException, so nothing is logged.
			try {
				if (agent.isNotBlacklisted(event)) {
					agent.startTimedEvent(event, eventData);
				}
			} catch (Throwable e) {
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.TIME_EVENT_START, agentsList, event, "logTimedEvent", parameters);
	}
	
	public static void endTimedEvent(String event) {
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
                if (agent.isNotBlacklisted(event)) {
                    agent.endTimedEvent(event);
                }
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.TIME_EVENT_END, agentsList, event, "logTimedEvent");
	}
	public static void endTimedEvent(String event, Map<String, String> parameters) {
		// Normalized as in logEvent; the parameters are not included in the debug report below.
		TreeMap<String,String> eventData = getAnalyticsMap(parameters);
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
                if (agent.isNotBlacklisted(event)) {
                    agent.endTimedEvent(event, eventData);
                }
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.TIME_EVENT_END, agentsList, event, "logTimedEvent");
	}
	
	
	public static void sendUserProperties(JSONObject jsonObject){
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
				// Called with the object as given, even when it is null or empty; each agent
				// handles those cases itself.
				agent.sendUserProperties( jsonObject);

			} catch (Throwable e) {
				handleException(e);
			}
		}
		
		// The debug report is skipped for a null or empty object, although the agents were still
		// called.
		if (jsonObject != null && jsonObject.length() > 0) {
			APDebugUtil.displayAnalyticsEventData(DataTypes.USER_PROPERTY, agentsList, jsonObject.toString(), "sendUserProperties");
			
		}
	}
	
	public static void sendStandartProperties(JSONObject jsonObject){
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
				// Same pattern as sendUserProperties, with the same null and empty handling.
				agent.sendStandardProperties( jsonObject);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		
		if (jsonObject != null && jsonObject.length() > 0) {
			APDebugUtil.displayAnalyticsEventData(DataTypes.STANDART_PROPERTIES, agentsList, jsonObject.toString(), "sendStandardProperties");
		}
	}
	

	/**
	 * Never rethrows. It writes the exception's simple class name and message, e.g. a
	 * NullPointerException with no message logs "Exception NullPointerException null".
	 */
	private static void handleException(Throwable e) {

		Log.d(AnalyticsAgentUtil.class.getSimpleName(), "Exception " + e.getClass().getSimpleName()+ " " +e.getMessage());

	}

	public static void initPlayerSesssion(Playable playable, PlayerViewWrapper playerViewWrapper, int playbackPercents) {
		// This method has no video-event filter check, unlike logPlayEvent.
		List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

		for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
			try {
				baseAnalyticsAgent.initPlayerSession(playable, playerViewWrapper, playbackPercents);
			} catch (Throwable e) {
				handleException(e);
			}

		}
		// playable must be non-null: getAnalyticsParams is called outside any try, so a null
		// playable throws to the caller after the agents have run.
		APDebugUtil.logAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, "initPlayerSesssion", "initPlayerSesssion", playable.getAnalyticsParams());
	}
	public void disableVideoEvents(){
		// Instance method, called as getInstance().disableVideoEvents(). It affects the gated
		// calls listed at the flag.
		filterVideoEvents = true;
	}
	public void enableVideoEvents(){
		filterVideoEvents = false;
	}
	public static void logPlayEvent(long playbackPosition) {
        // Returns silently while video events are filtered, so agents see no play event for that
        // period.
        if(!getInstance().filterVideoEvents) {
            List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

            for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
                try {
                    baseAnalyticsAgent.logPlayEvent(playbackPosition);
                } catch (Throwable e) {
                    handleException(e);
                }
            }
            APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, "logPlayEvent", "logPlayEvent");
        }
	}

	public static void logPauseEvent(long playbackPosition) {
        if(!getInstance().filterVideoEvents) {
            List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

            for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
                try {
                    baseAnalyticsAgent.logPauseEvent(playbackPosition);
                } catch (Throwable e) {
                    handleException(e);
                }
            }
            APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, "logPauseEvent", "logPauseEvent");
        }
	}

    public static void logStopEvent(long playbackPosition) {
        // Gated like play and pause, so a filtered period also drops stop events.
        if(!getInstance().filterVideoEvents) {
            List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

            for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
                try {
                    baseAnalyticsAgent.logStopEvent(playbackPosition);
                } catch (Throwable e) {
                    handleException(e);
                }
            }
            APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, "logStopEvent", "logStopEvent");
        }
    }

	/**
	 * Not gated by the video-event filter, so a video end is reported even while play, pause and
	 * stop are suppressed.
	 */
	public static void logVideoEndEvent(long playbackPosition) {
		List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

		for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
			try {
				baseAnalyticsAgent.logVideoEndEvent(playbackPosition);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, "logVideoEndEvent", "logVideoEndEvent");
	}

	public static void logVideoEvent(String eventName, Map<String, String> parameters) {
		TreeMap<String,String> eventData = getAnalyticsMap(parameters);
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
				// The blacklist is checked against the event name, as in logEvent. The parameters
				// are normalized to a sorted map with "N/A" for empty values.
				if (agent.isNotBlacklisted(eventName)) {
					agent.logVideoEvent(eventName, eventData);
				}
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, agentsList, eventName, "logVideoEvent", parameters);
	}

	public static void handlePlayerError(String errorText) {
		List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

		for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
			try {
				// No blacklist check: every agent gets the error text.
				baseAnalyticsAgent.handlePlayerError(errorText);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, errorText, "handlePlayerError");
	}

	public static void generalPlayerInfoEvent(Map<String, String> parameters) {
        // Normalized like logEvent's parameters, but there is no event name, so no blacklist check
        // applies.
        TreeMap<String,String> eventData = getAnalyticsMap(parameters);
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
				agent.generalPlayerInfoEvent(eventData);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, agentsList, "generalPlayerInfoEvent", "generalPlayerInfoEvent", parameters);
	}

	public static void logSeekStartEvent(long seekPosition) {
		List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

		for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
			try {
				baseAnalyticsAgent.logSeekStartEvent(seekPosition);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		// This map exists only for the debug report; agents get the raw position. A position of
		// 15000 is reported as {"position": "15000"}.
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("position",Long.toString(seekPosition));
		APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, "logSeekStartEvent", "logSeekStartEvent", parameters);
	}

	/**
	 * Takes an int position, whereas logSeekStartEvent takes a long.
	 */
	public static void logSeekEndEvent(int seekPosition) {
		List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

		for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
			try {
				baseAnalyticsAgent.logSeekEndEvent(seekPosition);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("position",Integer.toString(seekPosition));
		APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, "logSeekEndEvent", "logSeekEndEvent", parameters);
	}

	public static void logBufferingEndEvent() {
		List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

		for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
			try {
				baseAnalyticsAgent.logBufferingEndEvent();
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, "logBufferingEndEvent", "logBufferingEndEvent");
	}

	public static void logBufferingStartEvent() {
		List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

		for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
			try {
				baseAnalyticsAgent.logBufferingStartEvent();
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, "logBufferingStartEvent", "logBufferingStartEvent");
	}

	public static void logPlayerEnterBackground() {
        // Gated by the video-event filter, like play, pause and stop.
        if(!getInstance().filterVideoEvents) {
            List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

            for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
                try {
                    baseAnalyticsAgent.logPlayerEnterBackground();
                } catch (Throwable e) {
                    handleException(e);
                }
            }
            APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, "logPlayerEnterBackground", "logPlayerEnterBackground");
        }
	}

	public static void logPauseButtonPressed() {
		List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

		for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
			try {
				baseAnalyticsAgent.logPauseButtonPressed();
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, "logPauseButtonPressed", "logPauseButtonPressed");
	}

	public static void logResumeButtonPressed() {
		List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

		for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
			try {
				baseAnalyticsAgent.logResumeButtonPressed();
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, "logResumeButtonPressed", "logResumeButtonPressed");
	}

	public static void logFullscreenPressed(int playbackPercent) {
		List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

		for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
			try {
				baseAnalyticsAgent.logFullscreenPressed(playbackPercent);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.PLAYER_EVENT, analyticsAgentList, "logFullscreenPressed", "logFullscreenPressed");
	}
	
	public static void trackCampaignParamsFromUrl(String url) {
		List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

		for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
			try {
				// Agents get the raw URL; the debug report names only the call, not the URL.
				baseAnalyticsAgent.trackCampaignParamsFromUrl(url);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.EVENT, analyticsAgentList, "trackCampaignParamsFromUrl", "trackCampaignParamsFromUrl");
	}
	
	/**
	 * Mutates the caller's map, which must be non-null and writable. Existing values under these
	 * three keys are overwritten.
	 */
	public static void addBasicParams(Map<String, String> parameters){
		parameters.put(IS_FB_LOGIN,String.valueOf(FacebookUtil.isTokenValid(BasicFBPermissions.getInstance())));
		parameters.put(IS_TWITTER_LOGIN, String.valueOf(TwitterUtil.isAuthenticated()));
		parameters.put(SERVER_ENVIRONMENT, ServerUtil.getHostBaseUrl());
	}

    //-------------------------ANALYTICS LOADING REGION-------------------------// 
	public static String getLatestScreenName() {
		// Reads the last name stored by setScreenView from storage; no agent is called.
		String screenName = getInstance().analyticsStorage.getLatestScreenView();
		return screenName;
	}

	/**
	 * Get the configuration of the first analytics agent of the given type.
	 * @param type -class type of the analytics agent
	 * @return Map<String,String> that is the model that is related to the given type, or null if there is none.
	 * */
	public Map<String, String> getAgentConfiguration(Class<? extends BaseAnalyticsAgent> type){
		// Going through getAnalyticsAgentsList can trigger lazy agent creation. When several
		// agents match, the first one in list order, which follows the plugin manager's order,
		// wins.
		if(type != null) {
			for (BaseAnalyticsAgent agent : getAnalyticsAgentsList()) {
				if(type.isInstance(agent)){
					return agent.getConfiguration();
				}
			}
		}
		return null;
	}

	
	public void setAnalyticsEnabled(boolean isEnabled, Context context){
 		// Acts only when the value changes; repeating the current value is a no-op. The new value
 		// is persisted before agents are built or cleared.
 		if (analyticsStorage.getAnalyticsEnabled() != isEnabled) {
 			analyticsStorage.setAnalyticsEnabled(isEnabled);
			if(isEnabled){
				createAnalyticsAgents(context);
				// Agents are switched on only after createAnalyticsAgents has built and
				// initialized them.
				analyticsSwitch(true);
			} else{
				// The switch-off is sent while the agents are still in the list. clearAgents then
				// stops their sessions and empties the list.
				analyticsSwitch(false);
 				clearAgents(context);
 			}
 		}
	}
	
	public boolean getAnalyticsEnabled(){
		return analyticsStorage.getAnalyticsEnabled();
	}
	
	private List<BaseAnalyticsAgent> createAnalyticsAgents(Context context) {
		// Any existing agents first get stopTrackingSession, and the field becomes an empty list
		// before the new one is set.
		clearAgents(context);
		List<BaseAnalyticsAgent> agentsList = new LinkedList<BaseAnalyticsAgent>();
		agentsList.addAll(getPluginsAgents());

		// The field is set before initializeAgents, so that method's getAnalyticsAgentsList call
		// finds a non-null list and does not start a second build.
		setAnalyticsAgentsList(agentsList);
		initializeAgents(context);
		startActivityTrackingSessions(context);

 		try {
 			// Default properties are pushed only after the agents are initialized and sessions
 			// started, so the new agents receive them. A JSONException or IllegalAccessException
 			// is logged, and the agents stay in place.
 			analyticsStorage.setDefaultProperty("Environment", ServerUtil.getServerName());
            if (OSUtil.isTv()) {
                analyticsStorage.setDefaultProperty("Platform", "Android TV");
            }
 			analyticsStorage.sendAnalyticsProperties();
 		} catch (JSONException e) {
 			APLogger.error(TAG, "fail to update providers", e);
 		} catch (IllegalAccessException e) {
 			APLogger.error(TAG, "fail to update providers", e);
		}
		return agentsList;
	}
	
	private List<BaseAnalyticsAgent> getPluginsAgents() {
		List<BaseAnalyticsAgent> agentsList = new LinkedList<BaseAnalyticsAgent>();
		// Stays null if the plugin lookup throws; the method then returns an empty list.
		List<PluginManager.InitiatedPlugin> instancesList = null;
		
		try {
			instancesList = PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.ANALYTICS);
		} catch (Exception e) {
			APLogger.error(TAG, "fail to read analytic plugins list", e);
		}
		
		if(instancesList != null){
            for (PluginManager.InitiatedPlugin initiatedPlugin : instancesList) {
                try {
                    // A plugin whose instance is not a BaseAnalyticsAgent fails this cast. It is
                    // logged and skipped, and the remaining plugins are still added.
                    BaseAnalyticsAgent agent = (BaseAnalyticsAgent) initiatedPlugin.instance;
                    // Each agent receives its plugin configuration before it is initialized;
                    // getAgentConfiguration later reads it back through getConfiguration.
                    agent.setParams(initiatedPlugin.configuration);
                    agentsList.add(agent);
                } catch (Exception e) {
                    APLogger.error(TAG, "fail to add analytic agent", e);
                }
            }
        }
		
		return agentsList;
	}
	

	private static void initializeAgents(Context context) {
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
				// Each agent is initialized separately, so one failure leaves the others
				// initialized.
				agent.initializeAnalyticsAgent(context);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.logAnalyticsEventData(DataTypes.EVENT, agentsList, "initializeAnalyticsAgent", "initializeAnalyticsAgent");
	}
	
	private static void analyticsSwitch(boolean isOn) {
		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
				agent.analyticsSwitch(isOn);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		// The map exists only for the debug report, e.g. {"isEnabled": "false"} when switching
		// off.
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("isEnabled", Boolean.toString(isOn));
		APDebugUtil.logAnalyticsEventData(DataTypes.EVENT, agentsList, "analyticsSwitch", "analyticsSwitch", parameters);
	}

	private static void clearAgents(Context context) {
		// Reads the field directly instead of calling getAnalyticsAgentsList, so a null list does
		// not trigger a build just to clear it. The debug report may then receive null.
		List<BaseAnalyticsAgent> agentsList = getInstance().analyticsAgentList;
		if (agentsList != null) {
			for (BaseAnalyticsAgent agent : agentsList) {
				try {
					agent.stopTrackingSession(context);
				} catch (Throwable e) {
					handleException(e);
				}
			}
		}
		APDebugUtil.logAnalyticsEventData(DataTypes.EVENT, agentsList, "clearAgents", "clearAgents");
		// Leaves an empty list rather than null, which stops getAnalyticsAgentsList from
		// rebuilding agents on its own.
		getInstance().setAnalyticsAgentsList(new LinkedList<BaseAnalyticsAgent>());
	}

	//------------------------getters and setters region----------------// 

	public static void setAnalyticsAgentsList(List<BaseAnalyticsAgent> analyticsAgentList) {
		// Replaces the list without stopping the old agents' sessions; clearAgents does that.
		getInstance().analyticsAgentList = analyticsAgentList;
	}

	public static List<BaseAnalyticsAgent> getAnalyticsAgentsList() {
		List<BaseAnalyticsAgent> agents = getInstance().analyticsAgentList;
		// Lazy build path: it runs only when no list has been set yet and storage says analytics
		// is enabled. It also logs APPLICATION_STARTED, which re-enters this method but finds the
		// list already set.
		if (agents == null && getInstance().analyticsStorage.getAnalyticsEnabled()) {
            agents = getInstance().createAnalyticsAgents(CustomApplication.getAppContext());
			logEvent(APPLICATION_STARTED);
		}
		
		if(agents == null){
			// When analytics is off and nothing was built, callers get a new empty list that is
			// not stored, so their loops do nothing and the field stays null.
			agents = new LinkedList<BaseAnalyticsAgent>();
		}
		
		return agents;
	}

    protected static String getAnalyticsString(String value) {
        // Maps values that StringUtil.isEmpty treats as empty to "N/A": "" becomes "N/A", "abc"
        // stays "abc".
        return StringUtil.isEmpty(value) ? TYPE_NA : value;
    }
    
    protected static TreeMap<String, String> getAnalyticsMap(Map<String, String> params) {

    	TreeMap<String,String> parameters = null;

    	if(params != null) {
    		// The TreeMap copy sorts the keys and leaves the caller's map unchanged. Copying a map
    		// that contains a null key throws NullPointerException under natural ordering.
    		parameters = new TreeMap<String, String>(params);

            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                // Each put replaces the value of a key that already exists, which is not a
                // structural change, so iterating entrySet meanwhile is allowed. {"b": "", "a":
                // "x"} becomes {"a": "x", "b": "N/A"}.
                parameters.put(entry.getKey(), getAnalyticsString(entry.getValue()));
            }
    	}
        
        return parameters;
    }

	public void onAnalyticsDataLoaded(Context context) {
		// Does not check whether agents already exist. If lazy creation has already run, the
		// agents are cleared and rebuilt, and APPLICATION_STARTED is logged again.
		if(getAnalyticsEnabled()){
			createAnalyticsAgents(context);
			logEvent(APPLICATION_STARTED);
		}
	}

	public static void setScreenView(Activity activity, String screenName, ImageLoader.ImageHolder entity) {
		// The entity's name goes to the three-string overload as the entry name, so "Home" with an
		// entity titled "Item" becomes "Home - Item". A null result leaves just "Home". entity
		// must be non-null.
		setScreenView(activity, screenName, getScreenName(entity));
	}

	public static String getScreenName(ImageLoader.ImageHolder entity) {
		String ret = null;
		// The extension wins when it is non-empty; otherwise the title is used, and null is
		// returned when both are empty.
		String analyticsScreenName = entity.getExtension(AnalyticsAgentUtil.ANALYTICS_SCREEN_NAME);
		if (StringUtil.isNotEmpty(analyticsScreenName)) {
			ret = entity.getExtension(AnalyticsAgentUtil.ANALYTICS_SCREEN_NAME);
		} else if(StringUtil.isNotEmpty(entity.getTitle())){
			ret = entity.getTitle();
		}

		return ret;
	}

	/**
	 * This method allows you to define screens that you would like to track.
	 *
	 * @param activity (null if no passed activity is available)
	 * @param screenName the name of the screen (e.g. 'Home' for Main Tab / list screen)
	 * @param entryName	the name of the specific screen's content (e.g. 'Justify and Reason Accused Nazi Guard', for the content screen of the NY Times article)
	 * @param sourceName the source (usually a screen name) of the navigation to the current screen (e.g. 'Life' when moving from Main Tab to content screen)
	 */
	public static void setScreenView(Activity activity, String screenName, String entryName, String sourceName) {

		// An empty screen name becomes "N/A", so an entry alone still gives "N/A - Item".
		if(StringUtil.isEmpty(screenName)) {
			screenName = TYPE_NA;
		}

		String screenNameWithEntry = screenName;
		if(StringUtil.isNotEmpty(entryName)){
			screenNameWithEntry = screenName + DELIMITER_SIGN + entryName;
		}

		// sourceName is passed on as the entryName of the three-argument overload, so it is
		// appended after another delimiter. For example, "Home", "Item" and "Life" become "Home -
		// Item - Life".
		setScreenView(activity, screenNameWithEntry, sourceName);
	}
	
	/**
	 * This method allows you to define screens that you would like to track.
	 *
	 * @param activity (null if no passed activity is available)
	 * @param screenName the name of the screen (e.g. 'Home' for Main Tab / list screen)
	 * @param entryName	the name of the specific screen's content (e.g. 'Justify and Reason Accused Nazi Guard', for the content screen of the NY Times article)
	 */
	public static void setScreenView(Activity activity, String screenName, String entryName) {
		// Same empty-name handling as above; the combined name then goes to the two-argument
		// overload that notifies agents.
		if(StringUtil.isEmpty(screenName)) {
			screenName = TYPE_NA;
		}

		String screenNameWithEntry = screenName;
		if(StringUtil.isNotEmpty(entryName)){
			screenNameWithEntry = screenName + DELIMITER_SIGN + entryName;
		}

		setScreenView(activity, screenNameWithEntry);
	}
	
	
	/**
	 * This method allows you to define screens that you would like to track.
	 *
	 * @param activity (null if no passed activity is available)
	 * @param screenName the name of the screen (e.g. 'Home' for Main Tab / list screen)
	 */
	public static void setScreenView(Activity activity, String screenName) {

		// The current stored name is saved as preScreenView before the new one is stored, which is
		// what popScreenView returns to. A storage failure is logged, and agents are still
		// notified. This overload does not replace an empty name with "N/A".
		try{
			preScreenView = getInstance().analyticsStorage.getLatestScreenView();
			getInstance().analyticsStorage.setScreenView(screenName);
		}catch(Exception e){
			APLogger.error(TAG, "can't set screen name", e);
		}

		List<BaseAnalyticsAgent> agentsList = getAnalyticsAgentsList();
		for (BaseAnalyticsAgent agent : agentsList) {
			try {
				// Agents get the name as passed in, possibly already joined as "Screen - Entry".
				agent.setScreenView(activity, screenName);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.displayAnalyticsEventData(DataTypes.SCREEN_VIEW, agentsList, screenName, "setScreenView");		
	}
	
	public static void popScreenView(Activity activity) {
		// setScreenView overwrites preScreenView with the screen being left, and the next line
		// resets it. After screens A then B, a pop reports A, and a second pop reports "N/A".
		setScreenView(activity, preScreenView);
		preScreenView = TYPE_NA;
	}

	public static void flushEvents(Context context) {
        // Reads the field directly, so flushing never triggers an agent build. A null list just
        // skips the loop.
        List<BaseAnalyticsAgent> analyticsAgentsList = getInstance().analyticsAgentList;
        if (analyticsAgentsList != null) {
            for (BaseAnalyticsAgent agent : analyticsAgentsList) {
                try {
                    agent.flushEvents(context);
                } catch (Throwable e) {
                    handleException(e);
                }
            }
        }
        APDebugUtil.logAnalyticsEventData(DataTypes.EVENT, analyticsAgentsList, "flushEvents", "flushEvents");
	}

	public static void logRealTimeInteractionEvent(String event){
		List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

		for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
			try {
				// No blacklist check, and unlike logEvent the event has no normalization step.
				baseAnalyticsAgent.logRealTimeInteractionEvent(event);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.logAnalyticsEventData(DataTypes.REAL_TIME_EVENT, analyticsAgentList, "logRealTimeInteractionEvent", "logRealTimeInteractionEvent");
	}

	public static void logRealTimeInteractionEvent(String event, Map<String, String> params){
		List<BaseAnalyticsAgent> analyticsAgentList = getAnalyticsAgentsList();

		for (BaseAnalyticsAgent baseAnalyticsAgent : analyticsAgentList) {
			try {
				// The parameters go to agents as given, without the "N/A" replacement that
				// getAnalyticsMap applies in logEvent.
				baseAnalyticsAgent.logRealTimeInteractionEvent(event, params);
			} catch (Throwable e) {
				handleException(e);
			}
		}
		APDebugUtil.logAnalyticsEventData(DataTypes.REAL_TIME_EVENT, analyticsAgentList, "logRealTimeInteractionEvent", "logRealTimeInteractionEvent", params);
	}
	//-------------------------ANALYTICS LOADING REGION END-------------------------//
}
