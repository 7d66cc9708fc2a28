/*
 * Holds fixed text for analytics event names, parameter names and parameter values, grouped by the
 * inline comments into type names, field names, screen names and events. Every member is a public
 * static final String set from a literal, so each one is a compile-time constant. The compiler
 * copies its text into every class that reads it, so a changed value reaches a caller only after
 * that caller is recompiled. Many constants with different names hold identical text, so
 * parameters built from different constants can still produce the same key.
 */
package com.calletro.genericapp.contstants;

public class AnalyticsConstants {

    // type names
    public static final String TYPE_SHOW = "Show";
    public static final String TYPE_PROGRAM = "Program";
    public static final String TYPE_SEASON = "Season";
    public static final String TYPE_GENERIC = "Generic";
    public static final String TYPE_LINK = "Link";
    public static final String TYPE_ITEM_LIST = "Item List";
    /**
     * The only type value made of letters and a slash; string comparison is exact, so "N/A" does
     * not equal "NA" or "n/a".
     */
    public static final String TYPE_NA = "N/A";

    // field names
    public static final String ITEM_TYPE = "Item Type";
    public static final String ITEM_NAME = "Item Name";
    public static final String ITEM_ID = "Item ID";
    /**
     * Same text as VOD_TLC_NAME further down; both produce the key "TLC Name".
     */
    public static final String TLC_NAME = "TLC Name";
    public static final String GENERIC_CATEGORY_NAME = "Generic Category Name";
    /**
     * The key text is "Link Category Item Name", longer than the constant's name; search reports
     * by this string, not by the name.
     */
    public static final String LINK_CATEGORY_NAME = "Link Category Item Name";
    public static final String LINK_URL = "URL";
    /**
     * "Show Name" is also the value of PERSONAL_REMINDER_SHOW_NAME_PARAM_NAME,
     * SEARCH_SHOW_NAME_PARAM_NAME, VOD_SHOW_NAME and PROGRAM_PLAY_SHOW_NAME_PARAM_NAME. Editing
     * one of these five leaves the other four as they were, so keys that match today would then
     * split.
     */
    public static final String SHOW_NAME_PARAM_NAME = "Show Name";
    /**
     * The key text is "Share Type", not a spelling of the constant name.
     */
    public static final String SHARING_METHOD = "Share Type";
    /**
     * "Program Name" is shared with PERSONAL_REMINDER_PROGRAM_NAME_PARAM_NAME and
     * CHANNEL_SCHEDULE_PROGRAM_NAME_PARAM_NAME. NAME_OF_PROGRAM and
     * PROGRAM_PLAY_PROGRAM_NAME_PARAM_NAME both hold "Name of Program", so the two wordings are
     * distinct keys.
     */
    public static final String PROGRAM_NAME = "Program Name";
    /**
     * Capitalised "Shareable"; Java string equality is case-sensitive, so it never equals
     * GenericAppConstants.SHARABALE, whose value is "shareable".
     */
    public static final String SHAREABLE = "Shareable";
    public static final String SHARE_LOCATION = "Share Location";
    public static final String FACEBOOK = "Facebook";
    public static final String LOCATION_CELL = "Cell";
    public static final String LOCATION_INTERMEDIATE = "Intermediate";
    public static final String TWITTER = "Twitter";
    public static final String ARTICLE_NAME = "Article Name";
    public static final String ARTICLE_ID = "Article Id";
    public static final String ARTICLE_CLICKED = "Article Clicked";
    /**
     * Same text as TYPE_ATOM_ARTICLE, just as LOCATION_PHOTO matches TYPE_ATOM_PHOTO, so a
     * location value cannot be told from a type value by its text alone.
     */
    public static final String LOCATION_ARTICLE = "Article";
    public static final String OPENE_LIVE_DRAWER ="Open Live Drawer";
    public static final String INTERACT_WITH_ARTICLE = "Interact with Article";
    public static final String AUTHOR_NAME = "Author Name";
    public static final String LEAVE_ARTICLE = "Leave Article";
    public static final String PHOTO_NAME = "Photo Name";
    public static final String PHOTO_ALBUM_NAME = "Photo Gallery Name";
    public static final String LOCATION_PHOTO = "Photo";
    public static final String NATIVE_SHARE = "Native Share";
    public static final String EMAIL = "Email";
    /**
     * "Channel Name" is also held by PERSONAL_REMINDER_CHANNEL_NAME_PARAM_NAME,
     * CHANNEL_LIST_CHANNEL_NAME_PARAM_NAME, CHANNEL_SCHEDULE_CHANNEL_NAME_PARAM_NAME and
     * PROGRAM_PLAY_CHANNEL_NAME_PARAM_NAME.
     */
    public static final String CHANNEL_NAME = "Channel Name";
    /**
     * The key text says "Program Type" although the constant is named as a state. FAVORITES_STATE
     * uses "Status", so go by each string.
     */
    public static final String PROGRAM_STATE = "Program Type";
    public static final String HAS_LIVE_PROGRAMS = "Has Live Programs";
    public static final String FAVORITES_STATE = "Favorites Status";
    /**
     * Identical text to LIVE_DRAWER_SCREEN_NAME below.
     */
    public static final String LIVE_DRAWER = "Live Drawer";
    public static final String SEASON_NAME = "Season Name";
    public static final String NAME_OF_PROGRAM = "Name of Program";
    public static final String TV_APP_LAUNCH = "Launch App";
    public static final String LINK_CATEGORY_CLICKED = "Link Category was Clicked";
    public static final String GENERIC_CATEGORY_CLICKED = "Category was Clicked";
    /**
     * NO and Yes hold "No" and "Yes", with only the first letter capitalised, whereas TYPE_ON and
     * TYPE_OFF are fully upper case.
     */
    public static final String NO = "No";
    public static final String Yes = "Yes";
    public static final String UNLINKED = "Unlinked";
    public static final String SEASON_CLICKED = "Season was Clicked";
    public static final String TRIGGER_LIVE_PLAY = "Trigger Live Play";
    public static final String TRIGGERED_FROM = "Triggered from";
    public static final String TRIGGER = "Trigger";
    /**
     * Event names here put an area prefix before a colon, "Live Drawer: ...". The same pattern
     * runs through the Program:, VOD Item:, Settings: and Channel List: events below.
     */
    public static final String SHOW_ALL_CHANNELS_CLICKED = "Live Drawer: Show All Channels Clicked";
    /**
     * Shares the suffix "Personal Reminder Turned On/Off" with PERSONAL_REMINDER_EVENT_NAME. Only
     * the prefix, "Live Drawer:" versus "Program:", tells the two events apart.
     */
    public static final String LIVE_DRAWER_REMINDER_CLICKED = "Live Drawer: Personal Reminder Turned On/Off";
    public static final String LIVE_PROGRAM_FROM_DRAWER_CLICKED = "Live Drawer: Live Program Clicked";
    public static final String LIVE_DRAWER_SCREEN_NAME = "Live Drawer";
    public static final String TYPE_PROBLEM = "Problem";
    public static final String TYPE_FEEDBACK = "Feedback";
    /**
     * Not every ATOM type value contains "ATOM": TYPE_ATOM_ARTICLE, TYPE_ATOM_PHOTO_GALLERY and
     * TYPE_ATOM_PHOTO hold plain words.
     */
    public static final String TYPE_ATOM_CHANNEL = "ATOM Channel";
    public static final String TYPE_ATOM_VIDEO = "ATOM VOD";
    public static final String TYPE_ATOM_ARTICLE = "Article";
    public static final String TYPE_ATOM_PHOTO_GALLERY = "Photo Gallery";
    public static final String TYPE_ATOM_PHOTO = "Photo";
    public static final String TYPE_ATOM_FEED = "ATOM Feed";
    public static final String PHOTO_ALBUM_CLICKED = "Photo Album Clicked";
    public static final String PHOTO_VIEWED = "Photo Album: Photo Viewed";
    public static final String ATOM_FEED_CLICKED = "Tap ATOM Feed";
    public static final String TYPE_ON = "ON";
    public static final String TYPE_OFF = "OFF";
    public static final String PROGRAM_PLAY_TRIGGERED_FROM_CELL = "Program: Play Live was Triggered from Cell";
    public static final String PERSONAL_REMINDER_EVENT_NAME = "Program: Personal Reminder Turned On/Off";
    public static final String PERSONAL_REMINDER_SHOW_NAME_PARAM_NAME = "Show Name";
    public static final String PERSONAL_REMINDER_PROGRAM_NAME_PARAM_NAME = "Program Name";
    public static final String PERSONAL_REMINDER_CHANNEL_NAME_PARAM_NAME = "Channel Name";
    /**
     * "New State" here differs from the "New Status" used by the settings events, so the two are
     * separate keys.
     */
    public static final String PERSONAL_REMINDER_NEW_STATE_PARAM_NAME = "New State";
    public static final String TYPE_VOD = "VOD";
    public static final String TYPE_TLC = "TLC";


    // screen names
    public static final String EPG_SCREEN_NAME = "EPG";
    public static final String HOME_SCREEN_NAME = "Home";
    public static final String ALL_SHOWS_SCREEN_NAME = "All Shows";
    public static final String SETTINGS_SCREEN_NAME = "Settings";

    // events
    public static final String SHOW_SCREEN_OPENED_EVENT_NAME = "Show was Clicked";
    public static final String SHOW_SECTION_SWITCHED_EVENT_NAME = "Show: Section Switched";
    public static final String NEWLY_SELECTED_SECTION_NAME = "Newly Selected Section Name";

    public static final String EPG_NOW_BTN_CLICKED_EVENT_NAME = "EPG: Now Button Clicked";

    public static final String CHANNEL_LIST_CHANNEL_CLICKED_EVENT_NAME = "Channel List: Channel Clicked";
    public static final String CHANNEL_LIST_CHANNEL_NAME_PARAM_NAME = "Channel Name";

    public static final String CHANNEL_SCHEDULE_PROGRAM_CLICKED_EVENT_NAME = "Channel List: Program Clicked";
    public static final String CHANNEL_SCHEDULE_CHANNEL_NAME_PARAM_NAME = "Channel Name";
    public static final String CHANNEL_SCHEDULE_PROGRAM_NAME_PARAM_NAME = "Program Name";

    public static final String SEARCH_RESULT_CLICKED_EVENT_NAME = "Side Menu: Search Results Clicked";
    public static final String SEARCH_SEARCHED_STRING_PARAM_NAME = "Searched String";
    public static final String SEARCH_SHOW_NAME_PARAM_NAME = "Show Name";

    public static final String VOD_FAVORITE_ICON_CLICKED ="VOD Item: Marked/Unmarked as Favorite";
    public static final String VOD_PLAY_TRIGGERED ="VOD Item: Play was Triggered";
    public static final String VOD_ITEM_NAME ="VOD Item Name";
    public static final String VOD_SHOW_NAME ="Show Name";
    public static final String VOD_TLC_NAME ="TLC Name";


    public static final String SETTINGS_APP_LOGIN_SWITCHED_EVENT_NAME = "Settings: Acmevision Login Button Switched";
    /**
     * All three SETTINGS_*_NEW_STATUS_PARAM_NAME constants hold the same text, "New Status".
     */
    public static final String SETTINGS_APP_LOGIN_NEW_STATUS_PARAM_NAME = "New Status";

    public static final String SETTINGS_FB_LOGIN_SWITCHED_EVENT_NAME = "Settings: Facebook Login Button Switched";
    public static final String SETTINGS_FB_LOGIN_NEW_STATUS_PARAM_NAME = "New Status";

    /**
     * The text reads "Connect to Twitter Clicked", unlike the "Login Button Switched" wording of
     * the other two settings login events.
     */
    public static final String SETTINGS_TWITTER_LOGIN_SWITCHED_EVENT_NAME = "Settings: Connect to Twitter Clicked";
    public static final String SETTINGS_TWITTER_LOGIN_NEW_STATUS_PARAM_NAME = "New Status";

    public static final String SETTINGS_APP_SIGNUP_CLICKED_EVENT_NAME = "Settings: Sign Up to Acmevision Clicked";

    public static final String SETTINGS_FACEBOOK_AREA_CLICKED = "Settings: Facebook Area Clicked";
    public static final String SETTINGS_EMAIL_BTN_CLICKED_EVENT_NAME = "Settings: Email Button Clicked";

    public static final String SETTINGS_CONTACT_US_AREA_CLICKED = "Settings: Contact Us Area Clicked";
    public static final String SETTINGS_EMAIL_TYPE_PARAM_NAME = "Email Type";

    public static final String SETTINGS_TWITTER_AREA_CLICKED = "Settings: Twitter Area Clicked";

    public static final String SETTINGS_ABOUT_AREA_CLICKED = "Settings: About Area Clicked";

    public static final String TAP_SHARE_BUTTON = "Tap Share Button";

    public static final String TAP_INTERMEDIATE_BUTTON = "Tap Intermediate Button";
    public static final String INTERMEDIATE_SHOW_BUTTON_PRESSED = "Intermediate: Show Screen Clicked";

    public static final String PROGRAM_PLAY_TRIGGERED_FROM_GENERIC_SCREEN = "Program: Play Icon Clicked on Generic Screen";

    /**
     * "Screen Name" appears only here. The program, channel and show parameters that follow reuse
     * texts already defined above.
     */
    public static final String PROGRAM_PLAY_SCREEN_NAME_PARAM_NAME = "Screen Name";
    public static final String PROGRAM_PLAY_PROGRAM_NAME_PARAM_NAME = "Name of Program";
    public static final String PROGRAM_PLAY_CHANNEL_NAME_PARAM_NAME = "Channel Name";
    public static final String PROGRAM_PLAY_SHOW_NAME_PARAM_NAME = "Show Name";


    /**
     * These use "Atom" in mixed case, while the TYPE_ATOM_ values use "ATOM"; the texts differ.
     */
    public static final String ATOM_VIDEO_NAME = "Atom Video Name";
    public static final String ATOM_CHANNEL_NAME = "Atom Channel Name";
    public static final String ATOM_FEED_NAME = "Name of Atom Feed";

    public static final String CHANNEL_DISPLAYED = "Channels Displayed";

    /**
     * "Click Category" and VOD_CELL_CLICKED's "Click Cell" differ only in the last word.
     */
    public static final String ZAPP_SCREEN_CELL_CLICKED = "Click Category";

    public static final String VOD_CELL_CLICKED = "Click Cell";
}
