/*
 * Static accessors for runtime app configuration. Most read a key from the AppData property set.
 * Some first check PreferenceUtil and use the AppData value as the default, so a stored preference
 * overrides the built-in setting. A few add their own defaults, rewrite date patterns to match the
 * 12-hour setting, or cache a ScreensManager lookup. The only mutable state is the cached
 * favorites-screen flag.
 */
package com.calletro.genericapp.configuration;

import com.calletro.app.CustomApplication;
import com.calletro.genericapp.R;
import com.calletro.genericapp.contstants.LiveMode;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;

/**
 * Utility class with methods that allow the ability to
 * configure behavior of app in runtime
 */

@SuppressWarnings("all")
public class GenericAppConfigurationUtil {

	/**
	 * Screen type strings that are passed to ScreensManager.getScreenByType.
	 */
	public static final String ZAPPSCREEN_TYPE_FAVORITES = "favorites";
	public static final String ZAPPSCREEN_TYPE_GENERAL = "general_content";
	
	//config keys mapping from AppData property json   
	
	private static final String SUBCATEGORY_ACTIVITY_ACTIVITY = "subcategort_activity_flavor";
	/**
	 * Private keys are read only through the accessors below, while public keys are also visible
	 * to other classes that read or write the same settings.
	 */
	private static final String SHOW_SMARTPHONE_FRAGMENT_FLAVOR = "show_smartphone_fragment_flavor";
	private static final String SHOW_TABLET_FRAGMENT_FLAVOR = "show_tablet_fragment_flavor";
	private static final String ALL_SHOWS_SMARTPHONE_FRAGMENT_FLAVOR = "all_shows_smartphone_fragment_flavor";
	private static final String ALL_SHOWS_TABLET_FRAGMENT_FLAVOR = "all_shows_tablet_fragment_flavor";
	private static final String TOPBAR_BUTTONS_NUMBER = "topbarButtonsNumber";
	private static final String HIDE_INFO_ON_SHOW_IMAGE = "hide_info_on_promoted_show";
	private static final String SHOULD_OPEN_SETTINGS_AS_ACTIVITY = "shouldOpenSettingsAsActivity";

	// app config
	public static final String HIDE_SCHEDULED_PROGRAMS = "hideScheduledPrograms";
	public static final String FORCE_HIDE_FEED_BUTTON = "forceHideFeedButton";
	public static final String IS_LIVE_SECTION_ENABLED = "isLiveSectionEnabled";
	public static final String DISPLAY_SEARCH_BOX_IN_SIDEMENU = "shouldDisplaySearchBox";
	public static final String IS_TOP_LEVEL_CATEGORY_IMAGE = "isTopLevelCategoryImage";
	public static final String IS_LOGIN_ENABLED = "isLoginEnabled";
	public static final String IS_MULTICHANNEL = "isMultiChannel";
	private static final String USE_OLD_MULTICHANNEL_EPG = "useOldMultiChannelEpg";
	public static final String IS_UI_BUILDER = "isUIBuilder";
	private static final String PLAY_VOD_ONLY_IF_SUBSCRIBED = "playVodOnlyIfSubscribed";

	/**
	 * This key is read from preferences first and from AppData second; see getLiveMode.
	 */
	public static final String LIVE_MODE = "liveMode";

	private static final String NATIVE_SHARE_ENABLED = "nativeShareEnabled";
	private static final String SHOULD_DISPLAY_AUDIO_PARENT_TITLE = "should_display_audio_item_parent_title";


	// Menu configuration
	public static final String USE_TWO_LEVEL_MENU = "useTwoLevelMenu";
	public static final String MENU_FLAVOR = "menu_flavor";
	public static final String SUPPORT_FAVORITES = "supportFavorites";
	private static final String SHOW_INNERSCREEN_TITLE_INSTEAD_OF_ICON = "showInnerscreenTitleInsteadOfIcon";

	private static final String SUBSCRIPTION_SCREEN_SCHEME = "subscription_screen_scheme";
	
	
	// Cell configuration
	private static final String DISPLAY_MODEL_CELLS_ICONS_IN_CELLS = "displayModelIconsInCells";
	private static final String SHOULD_HIDE_AUDIO_PLAYER_CONTROLS_ON_LINE = "should_hide_controls_when_is_live";
	public static final String SHOW_COMPANY_LABEL = "showCompanyLabel";

	
	public static final String LIVE_DRAWER_FLAVOR = "live_drawer_flavor";
	public static final String LIVE_DRAWER_ITEM_LIMIT = "live_drawer_item_limit";
	public static final String LIVE_DRAWER_DONT_DISPLAY_FUTURE_PROGRAMS_BUTTON = "dont_display_livedrawer_future_programs_button";
	private static final String IS_INTERMEDIATE_SUPPORTED = "isIntermediateSupported";
	private static final String IS_INTERMEDIATE_HEIGHT_FLEXIBLE = "isIntermediateHeightFlexible";


	public static final String FULL_DATE_FORMAT = "fullDateFormat";
	public static final String HOUR_DATE_FORMAT = "hourDateFormat";
	/**
	 * Boolean key, where true selects the 12-hour form in getFullDateFormat and getHourDateFormat.
	 */
	public static final String TIME_FORMAT = "12hrFormat";
	/**
	 * This key is read only from preferences, with "0" as the fallback in getItemsLimitation.
	 */
	public static final String ITEMS_LIMIT = "itemsLimit";

	/**
	 * This stays null until isZappFavoritesScreenPresents first runs, and afterwards holds that
	 * first answer for the rest of the process.
	 */
	private static Boolean zappFavoritesScreenPresents;

	public static boolean isLiveSectionEnabled() {
		return AppData.getBooleanProperty(IS_LIVE_SECTION_ENABLED);
	}

	public static boolean shouldDisplaySearchInSidemenu() {
		// A stored preference under the same key wins, and otherwise the AppData value is used.
		return PreferenceUtil.getInstance().getBooleanPref(DISPLAY_SEARCH_BOX_IN_SIDEMENU,
																AppData.getBooleanProperty(DISPLAY_SEARCH_BOX_IN_SIDEMENU));
	}

	public static boolean isTopLevelCategoryImage() {
		return AppData.getBooleanProperty(IS_TOP_LEVEL_CATEGORY_IMAGE);
	}

	public static boolean isLoginEnabled() {
		return AppData.getBooleanProperty(IS_LOGIN_ENABLED);
	}

    public static boolean isIntermediateSupported() {
        return AppData.getBooleanProperty(IS_INTERMEDIATE_SUPPORTED);
    }

    /**
	 * Helper method to get Live mode
	 * Default mode is: FULL
	 * @return LiveMode
	 */
	public static LiveMode getLiveMode() {

		LiveMode finalValue = LiveMode.FULL;

		// The preference is checked first, with the AppData value as fallback. Matching ignores
		// case through toUpperCase, so "none" gives NONE. A non-empty value with no matching
		// constant makes valueOf throw IllegalArgumentException.
		String liveModeVar = PreferenceUtil.getInstance().getStringPref(LIVE_MODE, AppData.getProperty(LIVE_MODE));

		if(!StringUtil.isEmpty(liveModeVar)) {
			finalValue = LiveMode.valueOf(liveModeVar.toUpperCase());
		}

		return finalValue;
	}

	public static boolean isLiveModeEnabled() {
		// Every mode except NONE counts as enabled, including the FULL default used when nothing
		// is configured.
		return getLiveMode() != LiveMode.NONE;
	}

	public static boolean forceHideFeedButton() {
		return AppData.getBooleanProperty(FORCE_HIDE_FEED_BUTTON);
	}
	
	public static boolean supportFavorites() {
		return AppData.getBooleanProperty(SUPPORT_FAVORITES);
	}
	
	public static boolean isMultiChannel() {
		return AppData.getBooleanProperty(IS_MULTICHANNEL);
	}
	
	public static boolean useOldMultiChannel() { return AppData.getBooleanProperty(USE_OLD_MULTICHANNEL_EPG); }
	
	public static boolean useTwoLevelMenu() {
		return PreferenceUtil.getInstance().getBooleanPref(USE_TWO_LEVEL_MENU,
															AppData.getBooleanProperty(USE_TWO_LEVEL_MENU));
	}

	public static String getMenuFlavor() {
		// Defaults to "1" when the property is absent, while the two live drawer getters below
		// default to 1.
		return AppData.getProperty(MENU_FLAVOR, "1");
	}
	
	public static int getLiveDrawerFlavor() {
        return AppData.getIntegerProperty(LIVE_DRAWER_FLAVOR, 1);
    }

	public static int getLiveDrawerItemLimit() {
		return AppData.getIntegerProperty(LIVE_DRAWER_ITEM_LIMIT, 1);
	}

    public static boolean dontDisplayLiveDrawerFutureProgramsButton() {
        return AppData.getBooleanProperty(LIVE_DRAWER_DONT_DISPLAY_FUTURE_PROGRAMS_BUTTON);
    }

	public static String subcategoryFlavor() {
		return AppData.getProperty(SUBCATEGORY_ACTIVITY_ACTIVITY);
	}

	public static String showSmartphoneFlavor() {
		return AppData.getProperty(SHOW_SMARTPHONE_FRAGMENT_FLAVOR);
	}
	
	public static String showTabletFlavor() {
		return AppData.getProperty(SHOW_TABLET_FRAGMENT_FLAVOR);
	}
	
	public static String allShowsSmartphoneFlavor() {
		return AppData.getProperty(ALL_SHOWS_SMARTPHONE_FRAGMENT_FLAVOR);
	}
	
	public static String allShowsTabletFlavor() {
		return AppData.getProperty(ALL_SHOWS_TABLET_FRAGMENT_FLAVOR);
	}

	public static boolean hideShowInfoButton() { return  AppData.getBooleanProperty(HIDE_INFO_ON_SHOW_IMAGE);}

	public static boolean hideScheduledPrograms() { return  AppData.getBooleanProperty(HIDE_SCHEDULED_PROGRAMS);}

	public static boolean displayModelIconsInCells() { return  AppData.getBooleanProperty(DISPLAY_MODEL_CELLS_ICONS_IN_CELLS);}

	public static boolean showCompanyLabel() {
		return PreferenceUtil.getInstance().getBooleanPref(SHOW_COMPANY_LABEL,
															AppData.getBooleanProperty(SHOW_COMPANY_LABEL));
	}

    public static boolean isFlexibleIntermediate() {
        return AppData.getBooleanProperty(IS_INTERMEDIATE_HEIGHT_FLEXIBLE);
    }

    /**
	 * Full date format, adjusted to the 12-hour setting
	 */
	public static String getFullDateFormat() {
		// The 12-hour flag comes from preferences with AppData as fallback, and the pattern comes
		// from preferences with the fullDateFormat string resource as fallback.
		boolean timeFormat = PreferenceUtil.getInstance().getBooleanPref(TIME_FORMAT, AppData.getBooleanProperty(TIME_FORMAT));
		String dateFormat = PreferenceUtil.getInstance().getStringPref(FULL_DATE_FORMAT,
													CustomApplication.getAppContext().getResources().getString(R.string.fullDateFormat));

		// A trailing " aa" marks a 12-hour pattern. With the flag on, "HH:mm" becomes "HH:mm aa"
		// and then "h:mm aa". With the flag off, "h:mm aa" loses its last three characters and
		// every lowercase h becomes HH, giving "HH:mm". A pattern that is already in the wanted
		// form is returned unchanged.
		if(timeFormat && !dateFormat.endsWith(" aa")) {
			dateFormat =dateFormat.concat(" aa").replace("HH", "h");
		} else if(!timeFormat && dateFormat.endsWith(" aa")) {
			dateFormat = dateFormat.substring(0, dateFormat.length()-3).replace("h", "HH");
		}
		return dateFormat;
	}
	/**
	 * Hour date format, adjusted to the 12-hour setting
	 */
	public static String getHourDateFormat() {
		boolean timeFormat = PreferenceUtil.getInstance().getBooleanPref(TIME_FORMAT, AppData.getBooleanProperty(TIME_FORMAT));
		String dateFormat = PreferenceUtil.getInstance().getStringPref(HOUR_DATE_FORMAT,
													CustomApplication.getAppContext().getResources().getString(R.string.hourDateFormat));

		// This is the same conversion as in getFullDateFormat, applied to the hour pattern and its
		// hourDateFormat resource fallback.
		if(timeFormat && !dateFormat.endsWith(" aa")) {
			dateFormat = dateFormat.concat(" aa").replace("HH", "h");
		} else if(!timeFormat && dateFormat.endsWith(" aa")) {
			dateFormat = dateFormat.substring(0, dateFormat.length()-3).replace("h", "HH");
		}

		return dateFormat;
	}

	public static String getItemsLimitation() {
		// Preferences are the only source here, and AppData is not consulted.
		return PreferenceUtil.getInstance().getStringPref(ITEMS_LIMIT, "0");
	}

	public static boolean nativeShareEnabled() { return AppData.getBooleanProperty(NATIVE_SHARE_ENABLED);}
	
	/**
	 * The value is returned as a string, and an empty or missing property gives "3".
	 */
	public static String getTopbarButtonsNumber() { 
		String buttonNumberString = AppData.getProperty(TOPBAR_BUTTONS_NUMBER);
		
		if(StringUtil.isEmpty(buttonNumberString)) {			
            buttonNumberString = "3";
		}		
		
		return buttonNumberString;
	}
	
	public static String getSubscriptionScreenScheme() {
		return AppData.getProperty(SUBSCRIPTION_SCREEN_SCHEME);
	}

    /**
     * Returns the raw property string, not a parsed boolean.
     */
    public static String shouldShowInnerscreenTitleInsteadOfIcon() {
        return AppData.getProperty(SHOW_INNERSCREEN_TITLE_INSTEAD_OF_ICON);
    }

    public static boolean isUIBuilder() {
        return AppData.getBooleanProperty(IS_UI_BUILDER);
    }
	public static boolean shouldOpenSettingsAsActivity() {
		return AppData.getBooleanProperty(SHOULD_OPEN_SETTINGS_AS_ACTIVITY);
	}
	public static boolean shouldHideAudioPlayerControlsInLive() { return AppData.getBooleanProperty(SHOULD_HIDE_AUDIO_PLAYER_CONTROLS_ON_LINE);}

	public static boolean isZappFavoritesScreenPresents() {
		if(zappFavoritesScreenPresents == null) {
			// The result is cached on the first call, so screens registered later do not change
			// it.
			zappFavoritesScreenPresents = ScreensManager.getInstance().getScreenByType(ZAPPSCREEN_TYPE_FAVORITES).size() > 0;
		}

		return zappFavoritesScreenPresents;
	}

	public static boolean shouldDisplayAudioParentTitle() {
		return AppData.getBooleanProperty(SHOULD_DISPLAY_AUDIO_PARENT_TITLE);
	}
}
