/*
 * Gathers the string keys and a few fixed values used across the app as constants of one
 * interface. Classes can refer to them by name or pick them up by implementing the interface. The
 * use shown here is APDynamicConfiguration passing PLAYER_360_CLASS_NAME to AppData.getProperty to
 * find the player class for 360-degree video.
 */
package com.calletro.app;

/**
 * Classes that implement this interface inherit every constant and can use it unqualified; other
 * classes refer to it as APProperties followed by the constant name.
 */
public interface APProperties {
	/**
	 * The eleven constants from here through CHARACTER_PUSH_ID carry an explicit public modifier,
	 * which changes nothing in an interface, since every field here is implicitly public, static
	 * and final.
	 */
	public static final String ALERT = "alert";
	public static final String SOUND = "sound";
	public static final String BANNER_PATERN = "%@";
	public static final String COLLAPSE_KEY = "collapse_key";
	public static final String FROM = "from";
	public static final String SILENT_UUID_FAILURE = "uuid_failure";
	public static final String FEED_PUSH_ID = "feed_id";
	public static final String FEED_PUSH_TAG = "feed_tag";
	public static final String TIMELINE_PUSH_ID = "timeline_id";
	public static final String EVENT_PUSH_ID = "event_id";
	public static final String CHARACTER_PUSH_ID = "character_id";

	static final String MEDIA_PLAYER_CONTROLLER = "mediaPlayerController";
	static final String USER_ALLOWED_PUSH = "userAllowedPush";
	/**
	 * A compile-time constant, so the compiler inlines it and folds branches that test it into the
	 * using classes; changing it needs those classes recompiled too.
	 */
	static final boolean IS_LOGGER = true;
	static final String INTERSTITIAL_INTERVAL = "interstitial_expiration_interval";
	static final String EPG_DISABLED_KEY = "epgDisabled";
	static final String TIMEZONE_ID = "timezoneId_";
	/**
	 * Holds the same string as EVENT_PUSH_ID above, so code using either constant reads and writes
	 * one shared key.
	 */
	static final String EVENT_ID = "event_id";
	static final String EVENT_SOURCE_IMAGE_URL = "event_source_image_url";
	static final String CHARACTER_FEED_JSON_KEY = "characterJson";
	static final String APP_LOCALE = "appLocale";

	static final String VCAS_COMPANY_NAME = "vcasCompanyName";
	static final String VCAS_BOOT_ADDRESS = "vcasBootAddress";
	static final String ALTERNATIVE_BUNDLE_ID = "alternativeBundleId";

	static final String AIS_SERVER_TYPE = "ais_server_type";
	static final String ZAPP_VERSION = "zapp_app_version";
	static final String SERVER_TYPE = "server_type";
	static final String ZAPP_SERVER_TYPE = "zapp_server_type";
	static final String STARS_SERVER_TYPE = "stars_server_type";
	static final String CUSTOM_CALLETRO2_SERVER = "custom_calletro_server";
	static final String CUSTOM_ZAPP_SERVER = "custom_zapp_server";
	static final String CUSTOM_STARS_SERVER = "custom_stars_server";
	static final String FORCE_SERVERS_FROM_PROPERTIES = "force_servers_from_properties";

	static final String LEGACY_APP = "legacyApp";

	static final String STOREFRONT_REDEEM_VOUCHER_ENABLED = "storefront-redeem-voucher-enable";

	/**
	 * The annotation covers only GOOGLE_API_KEY and only silences unused-member warnings; the
	 * constant is still compiled and visible like the rest.
	 */
	@SuppressWarnings("unused")
	static final String GOOGLE_API_KEY = "googleApiKey";
	static final String API_KEY = "apiPrivateKey";
	static final String SINGLE_BUNDLE_VERSION = "single_bundle_version";
	/**
	 * Same string as FEED_PUSH_ID, so both constants address one key, and a change to either value
	 * splits them apart.
	 */
	static final String FEED_ID = "feed_id";
	static final String PUBLIC_ID_KEY = "publicIdKey";
	static final String HIDE_TITLES_IN_STOREFRONT_KEY = "hideTitlesInStoreFront";
	static final String TWITTER_CONSUMER_KEY = "twitterKey";
	static final String TWITTER_CONSUMER_SECRET = "twitterSecret";
	static final String FACEBOOK_ID_KEY = "facebookAppId";
	static final String FACEBOOK_PEMISSIONS_KEY = "facebookPermission";
	static final String FACEBOOK_ACCESS_TOKEN_KEY = "facebookAccessToken";
	static final String FACEBOOK_ACCESS_EXPIRATION_KEY = "facebookAccessExpiration";
	static final String FACEBOOK_USER_PROFILE_ID = "facebookUserProfileID";
	public static final String BROADCASTER_ID_KEY = "broadcasterId";
	static final String IS_INTERSTITIAL = "isInterstitial";
	static final String IS_PHONE_LANDSCAPE = "isPhoneLandscape";
	static final String IS_RTL = "isRtl";
	static final String SHOW_IN_PORTRAIT = "set_intetitial_orientation_portrait";
	static final String APP_PUBLIC_PAGE = "app_public_page";
	static final String ENHANCED_FACEBOOK_PERMISSION = "enhanced_Facebook_Permission";
	static final String DO_NOT_USE_UDID = "dont_use_udid";
	static final String DISABLE_PLAYER_RESUME_PERSISTANT_KEY = "disablePlayerResume";
	static final String NEW_ACCOUNTS_ID_KEY = "crossDomainAccountsId";
	static final String GOOGLE_API_PROJECT_NUMBER = "googleApiProjectNumber";
	static final String VALIDATION_FLOW_CLASS_NAME = "validationFlowClassName";
	static final String DISABLE_IMA_CLICK = "disableImaClick";

	static final String FAVORITES_LIST_KEY = "favoritesList";
	static final String SORTED_FAVORITES_LIST_KEY = "favListSorted";
	static final String IS_FEED_FEATURE_ACTIVE_KEY = "isFeedFeatureActive";

	static final String IS_EPG_HANDLER_ENABLED = "isEPGHandlerEnabled";
	static final String IS_INTERNAL_PUSH_HANDLER_ENABLED = "isInternalPushHandlerEnabled";
	static final String USES_AKAMAI = "useAkamai";
	static final String AKAMAI_BEACON = "akamai_beacon";
	static final String AKAMAI_KEY = "akamaiLicenseKey";
	static final String USES_VITAMIO = "useVitamio";
	static final String USES_LVPLAYER = "useLVPlayer";
	static final String USE_REDIRECT_FOR_VIDEO_PREROLL = "useRedirectForVideoPreroll";

	/**
	 * Unlike the surrounding keys, these five hold absolute base URLs, each ending in a slash, so
	 * a relative path can be appended without adding one.
	 */
	static final String PRODUCTION_HOST = "https://admin.vendor.example/";
	static final String QA_SERVER_HOST = "https://admin.qa.vendor.example/";
	static final String DEV_SERVER_HOST = "https://admin.d8v.vendor.example/";
	static final String DEMO_SERVER_HOST = "https://admin.demo.vendor.example/";
	static final String PUBLIC_PAGE_HOST = "http://publicpage.example/";

	static final String PLAYER_OFF_FEATURE_ENABLED = "playerOffFeatureEnabled";
        static final String AKAMAI_KEY_EXTENSION = "akamai_lisence_key";
	static final String APP_VERION_CODE = "appVersionCode"; 
	static final String LOCALE = "locale";

	static final String FORCE_VOD_MP4_STREAM = "force_vod_mp4_stream";
	static final String AVOID_REMOTE_PLUGIN_CONFIGURATIONS_FETCHING = "avoidRemotePluginConfigurationsFetching";
	static final String TO_CANCEL_UN_CAUGHT_EXCEPTION = "cancelMailException";
	static final String PLAYER_SOCIALBAR_KEY = "usePlayerSocialbar";
	static final String IS_TABLET_PORTRAIT = "isTabletPortrait";

	static final String IS_GOOGLE_PLUS_ENABLE = "google_plus_enable";
	static final String IGNORE_DEBUG_DIALOG = "ignore_debug_dialog";

	static final String COUNT = "count";
	static final String TIME = "time";
	static final String DISPLAY_CUSTOM_NOTIFICATION = "displayCustomNotification";
	static final String ALARM_MANGER_NOTIFICATION_TO_PLAY_CHANNEL = "alarmManegerNotificationToPlayChannel";
	static final String ALARM_MANGER_PROGRAM_JSON = "alarmManegerProgramJson";
	static final String VIDEO_ADS_PROVIDER = "videoAdsProvider";

	// achievments
	static final String ACHIEVMENTS_URL = "achievments_url";
	/**
	 * Several values are spelled differently from their constant names, as here and with
	 * SHOW_IN_PORTRAIT. Lookups match only the string value, so renaming a constant is harmless,
	 * but editing its string stops it matching any entry written under the old one.
	 */
	static final String ACHIEVMENTS_VIP_IMG_URL = "achievementImagePlaceHolder";

	static final String USE_PLAYER_FOLLOW_REDIRECT = "usePlayerFollowRedirect";
	// Zapp PIPE Feature
	static final String ZAPP_PIPES_ENABLED = "zappPipesEnabled";

	static final String DID_USE_FEATURE = "did_use_feature";

	static final String SHOULD_OVERRIDE_TABLET_BEHAVIOR = "shouldOverrideTabletBehavior";
	static final String REMOVE_FONT_PADDING = "removeFontPadding";

	static final String ZAPP_UIBUILDER_USED = "isUIBuilder";
	static final String ZAPP_UIBUILDER_ROOT_API_USED = "ui_builder_root_api";
	static final String ZAPP_UIBUILDER_NAVIGATION_BAR_API_USED = "ui_builder_navigation_bar_api";
	static final String GCM_REGISTRATION_ID = "gcmRegistrationId";

	/**
	 * Read by APDynamicConfiguration.getPlayerClass through AppData.getProperty. When the property
	 * is non-empty and the playable is Video_360, the class it names replaces the configured
	 * player class, and a name that fails to load is only logged.
	 */
	static final String PLAYER_360_CLASS_NAME = "player360ClassName";
	static final String ACCOUNT_ID_KEY = "accountId";
	static final String URL_SCHEME_PREFIX = "url_scheme_prefix";
	static final String URL_SCHEME_DATA = "url";

	static final String CONVERTED = "converted";
	static final String LOAD_ACCOUNT_WITH_VOUCHER_TEMPLATES = "loadAccountWithVoucherParams";
	static final String VODITEM_PAYLOAD_PARAMS = "voditemPayloadParams";
	static final String CHANNEL_PAYLOAD_PARAMS = "channelPayloadParams";
	static final String ULTIMATE_QUESTION_CONTEXT = "questionContext";
	static final String ULTIMATE_QUESTION_DATA = "questionData";
	static final String POST_VOD_PROMOTED_LIST = "post_vod_promoted_list";

	static final String TIMELINE_GENERAL_INFO = "timeline_general_info";

	static final String ZOOM_OUT_PRELOADER_WEBVIEW = "zoomOutPreloaderWebview";

	static final String GOOGLE_INTERSTITIAL_AD_TYPE = "google_adunit_interstitial_type";
        
	static final String PUBLIC_REGISTERED_KEY = "publicRegisteredKey";
	static final String PUBLIC_WELCOME_TEXT_KEY = "publicWelcomeKey";
	static final String PUBLIC_TAG_KEY = "publicTagKey";
	static final String SHOULD_HIDE_AUDIO_PLAYER_NOTIFICATION = "shouldHideAudioPlayerNotification";

	static final String TIMELINES = "timelines";
	/**
	 * Differs from TIMELINE_PUSH_ID, whose value uses an underscore and lower case, so the two are
	 * separate keys even though they look alike.
	 */
	static final String TIMELINEID = "timelineId";
	static final String CHROMECAST_APP_ID = "chromecast_app_id";
}
