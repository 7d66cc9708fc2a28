/*
 * Collects string keys and values, int codes, a ratio and small enums used across the app. Most
 * strings are named as keys: cell extension keys, JSON keys, show and subcategory keys, settings
 * tags, advertising slots and link screen options. A few are literal values, such as SHOW_NATURE.
 * Each static final String or primitive set from a literal is a compile-time constant that the
 * compiler copies into its readers, so changing a value requires rebuilding those readers. Each
 * enum's constant order fixes its ordinal() values.
 */
package com.calletro.genericapp.contstants;

public class GenericAppConstants {
    public static final String MODEL_KEY = "model_key";

    /**
     * Several cell extension keys use lowercase words separated by spaces, such as "cell type",
     * while most JSON keys use underscores. Matching is exact, so the full text, spaces included,
     * must agree wherever a key is written and read.
     */
    public static final String CELL_TYPE_EXTENSION_KEY = "cell type";
    public static final String CELL_PROMOTION_TEXT_EXTENSION_KEY = "cell promotion";
    public static final String CELL_SUBPROMOTION_TEXT_EXTENSION_KEY = "cell subpromotion";
    public static final String CELL_LINK_URL_EXTENSION_KEY = "cell link url type";
    public static final String CELL_LINK_ORIENTATION_KEY = "cell link orientation";
    /**
     * The shortest key here, "section", has no "cell" prefix unlike its neighbours.
     */
    public static final String CELL_SECTION_TEXT_EXTENSION_KEY = "section";
    public static final String CELL_SEASON_CATEGORY_ID_EXTENSION_KEY = "cell season category id";
    public static final String CELL_PARENT_CATEGORY_ID_EXTENSION_KEY = "cell parent category id";
    public static final String CELL_SHOW_ID_EXTENSION_KEY = "cell show id";
    public static final String CELL_PROGRAM_START_TIME_EXTENSION_KEY = "cell program start";
    public static final String CELL_PROGRAM_END_TIME_EXTENSION_KEY = "cell program end";
    public static final String CELL_PROGRAM_TIME_AS_STRING_KEY = "cell program time";
    public static final String CELL_PROGRAM_IS_SET_AS_LIVE = "cell program is set as live";
    public static final String CELL_PROGRAM_STATE_KEY = "cell program state";
    public static final String CELL_SCREEN_ID = "cell_screen_id";
    /**
     * The key text is "large_thumbnail", not a form of the constant name.
     */
    public static final String CELL_IMAGE_JSON_KEY = "large_thumbnail";
    public static final String CELL_IMAGE_BASE_JSON_KEY = "image_base";
    public static final String CELL_IS_HIGHLIGHT = "is_highlight";

    public static final String KEY_HEADER_CONTENT_BACKGROUND = "header_content_background";
    public static final String CELL_HEADER_ACTION_TITLE = "header action title";
    public static final String CELL_HEADER_ACTION_URL = "header_action_url";
    public static final String CELL_DATA_SOURCE_TYPE = "header data source type";
    public static final String CELL_DATA_SOURCE_ID = "header data source id";


    /**
     * Same text, "icon_1", as ICON_1 further down. The FALLBACK constant below holds a different
     * key, "logo_image_tag".
     */
    public static final String CELL_MODEL_ICON_IMAGE_JSON_KEY = "icon_1";
    public static final String CELL_MODEL_ICON_IMAGE_JSON_KEY_FALLBACK = "logo_image_tag";

    public static final String CELL_ICON_IMAGE_URL_KEY = "icon logo image";
    /**
     * Identical to CELL_TOP_LEVEL_CATEGORY_LOGO_IMAGE_JSON_KEY: both are "channel_logo_thumbnail".
     */
    public static final String CELL_CHANNEL_LOGO_IMAGE_JSON_KEY = "channel_logo_thumbnail";
    /**
     * The text names the top level category logo even though the constant is named for a channel
     * logo.
     */
    public static final String CELL_CHANNEL_LOGO_IMAGE_URL_KEY = "top level category logo image";
    public static final String CELL_CHANNEL_CHANNEL_ID = "cell_channel_channel_id";

    public static final String CELL_CHANNEL_IMAGE_JSON_KEY = "channel_smartphone_epg";
    public static final String CELL_PROMO_VIDEO_URL_KEY = "promo_video";


    public static final String IS_PROGRAM_IMAGE_THE_CHANNEL_IMAGE = "is_program_image_the_channel_image";
    /**
     * "category_color" differs from SUBCATEGORY_COLOR's "category_color_key", so the two never
     * match.
     */
    public static final String CELL_CATEGORY_COLOR_HEX_EXTENSION_KEY = "category_color";

    public static final String CELL_PROGRAM_IMAGE_JSON_KEY = "program_image_thumbnail";

    public static final String CELL_TOP_LEVEL_CATEGORY_NAME_EXTENSION_KEY = "cell top level category name";
    public static final String CELL_TOP_LEVEL_CATEGORY_LOGO_IMAGE_JSON_KEY = "channel_logo_thumbnail";
    public static final String CELL_TOP_LEVEL_CATEGORY_ID_EXTENSION_KEY = "cell top level category id";
    public static final String CELL_PROGRAM_CHANNEL_ID = "cell program channel id";


    /**
     * "cell Season Name" has capitals unlike its neighbours. Keys are case-sensitive, so "cell
     * season name" would not match it.
     */
    public static final String CELL_SEASON_NAME_EXTENSION_KEY = "cell Season Name";
    public static final String CELL_SHOW_NAME_EXTENSION_KEY = "cell show name";
    public static final String CELL_DESCRIPTION_EXTENSION_KEY = "cell description";

    /**
     * Two distinct keys, one for a list of images and one for a hash map of them; their texts
     * share no prefix.
     */
    public static final String CELL_IMAGES_JSON_KEY = "images_json_list_key";
    public static final String CELL_IMAGES_JSON_HASHMAP_KEY = "images_json_hashmap_key";

    public static final String CELL_IS_CLICKABLE = "cell_is_clickable";


    public static final String ENTRY_KEY = "gallery_entry_key";

    public static final String CELL_ATOM_SHARE_URL_KEY = "cell atom share url key";

    public static final String CELL_ATOM_PUBLISH_DATE_KEY = "cell_atom_published_date";
    public static final String CELL_ATOM_UPDATED_DATE_KEY = "cell_atom_updated_date";

    public static final String CELL_ATOM_ENTRY_LINK = "atom entry link";

    public static final String CELL_ATOM_CONTENT_SRC = "atom content src key";

    public static final String CELL_AUTHOR_NAME = "author_name";

    public static final String CELL_ICON_2_IMAGE_URL_KEY = "icon_2";

    public static final String CELL_ATOM_OPEN_WITH_PLUGIN_ID_EXTENSION_KEY = "open_with_plugin_id";

    public static final String ICON_1 = "icon_1";


    public static final String OPEN_EXTERNAL = "external_and";

    public static final String LINK_SHOW_CONTEXT = "showcontext";


    public static final String CELL_THIRD_IMAGE_URL = "cell_third_image_url";

    /**
     * CATEGORY_NATURE is a key, while SHOW_NATURE, SEASON_NATURE and TOP_LEVEL_CATEGORY_NATURE
     * hold plain values: "Show", "Season" and "TopLevel".
     */
    public static final String CATEGORY_NATURE = "category_nature";
    public static final String SHOW_NATURE = "Show";

    public static final String SHOW_ID_KEY = "show_id";
    public static final String SHOW_NAME_KEY = "show_name";
    /**
     * The key text is "image_2", not a form of the constant name.
     */
    public static final String SHOW_IMAGE_KEY = "image_2";
    public static final String SHOW_FREE_INDICATOR_KEY = "vod_free_indicator_key";
    public static final String SHOW_LOCK_INDICATOR_KEY = "show_lock_indicator_key";
    public static final String SHOW_EXTERNAL_ID = "show_external_id_key";
    public static final String VOD_EXTERNAL_ID = "vod_external_id_key";

    public static final String SHOW_COLOR_KEY = "show_color";

    public static final String SHOW_LAUNCH_ITEM_ID_KEY = "show_launch_item_id";
    public static final String SHOW_LAUNCH_SEASON_ID_KEY = "show_launch_season_id";
    public static final String SHOW_LAUNCH_MODE_KEY = "show_launch_mode";

    public static final String VOUCHER_PARAMS = "voucher_params";
    public static final String VOUCHER_MARKET_PRODUCT_IDENTIFIER = "voucher_market_product_identifier";

    public static final String VOUCHER_IS_ARS = "voucher_is_ars";

    public static final String SEASON_NATURE = "Season";
    public static final String TOP_LEVEL_CATEGORY_NATURE = "TopLevel";

    public static final String ALL_SHOWS_KEY = "all_shows";

    public static final String ALL_SHOWS_CURRENTLY_SELECTED_CATEGORY_INDEX = "all_shows_currently_selected_category_index";

    public static final String ALL_SHOWS_ACTIVITIES_CATEGORY_ID_KEY = "all_shows_activities_category_id";


    /**
     * Despite the SUBCATEGORY prefix, the text is "category_id_key".
     */
    public static final String SUBCATEGORY_ID = "category_id_key";
    public static final String SUBCATEGORY_NAME_KEY = "subcategory_name_key";
    public static final String SUBCATEGORY_COLOR = "category_color_key";
    public static final String SUBCATEGORY_BANNER_ID = "subcategory_banner_id_key";

    public static final String CARD_IMAGE_TV_JSON_KEY = "image_tv";

    public static final String CARD_IMAGE_TV_HERO_JSON_KEY = "image_tv_hero";

    public static final String CELL_SECOND_IMAGE_URL = "cell_second_image_url";

    /**
     * The text mixes a space and an underscore, "category ui_tag", and must be matched exactly.
     */
    public static final String CATEGORY_UI_TAG = "category ui_tag";

    public static final String SHOW_ACTIVITIES_UI_TAG = "shows_activities";

    public static final String SETTINGS_COLLECTION_UI_TAG = "settings_collection";


    //ZappScreen Constants
    public static final String ZAPPSCREEN_ADVERTISING_KEY = "advertising";
    public static final String GENERIC_CMS_COLOR = "generic cms color";

    //Zapp EPG Constants
    public static final String EPG_SINGLE_CHANNEL_ID = "singleChannelId";
    public static final String EPG_SINGLE_CHANNEL_NAME = "singleChannelName";

    //Generic Categoty Constants

    public static final String GENERIC_CATEGOTY_BANNER_ID = "generic banner id";

    //Link Screen Contants
    public static final String WEB_URL = "web_url";
    public static final String FORCE_SCREEN_TYPE = "forceScreenType";
    /**
     * Lowercase "shareable", which does not equal AnalyticsConstants.SHAREABLE ("Shareable") under
     * case-sensitive comparison.
     */
    public static final String SHARABALE = "shareable";

    public static final String LINK_ZOOM_ENABLED_KEY = "is_zoom_enabled";


    //SETTINGS CATEGORIES
    public static final String SETTINGS_LOGIN = "settings_mediaCorp";
    public static final String SETTINGS_FACEBBOK = "settings_facebook";
    public static final String SETTINGS_CONTACT_US = "settings_contact_us";
    public static final String SETTINGS_TWITTER = "settings_twitter";
    public static final String SETTINGS_ABOUT = "settings_about";
    public static final String SETTINGS_CUSTOM = "settings_custom";

    //BROADCASTER CONSTANTS
    public static final String BROADCASTER_LOCALIZATION = "localization";
    public static final String BROADCASTER_SUPPORTED_LANGUAGES = "supported_languages";

    public static final String USER_FONT_SIZE_MULTIPLIER = "user_font_size_multiplier";


    //ADVERTISING CONSTANTS
    public static final String GENERIC_SMARTPHONE_AD = "generic_smart_phone_banner";
    public static final String GENERIC_TABLET_AD = "generic_tablet_banner";
    public static final String BANNER_AD_UNIT_ID = "banner_ad_unit_id";
    public static final String INTERSTITIAL_AD_UNIT_ID = "interstitial_ad_unit_id";
    public static final String DISPLAY_INTERSTITIAL_ONCE = "display_interstitial_once";
    public static final String ACTIVITY_PHONE_INTERSTITIAL = "interstitial_android_phone";
    public static final String ACTIVITY_TABLET_INTERSTITIAL = "interstitial_android_tablet";
    public static final String GENERIC_ACTIVITY_TABLET_BANNER = "banner_android_tablet";
    public static final String GENERIC_ACTIVITY_PHONE_BANNER = "banner_android_phone";
    public static final String DISABLE_PREROLLS_EXTENSION_KEY = "disable_prerolls";

    public static final String SCREEN_ORIENTATION = "screen_orientation";

    public static final String NAVIGATION_JSON_KEY = "navigation_json";

    public static final String NAVIGATION_BUTTONS_JSON_KEY = "navigation_buttons_json";

    /**
     * The button index is spelled into each string, urlscheme_0 to urlscheme_2, so the three are
     * wholly separate keys.
     */
    public static final String CELL_ACTION_BUTTON_0_URL = "urlscheme_0";
    public static final String CELL_ACTION_BUTTON_1_URL = "urlscheme_1";
    public static final String CELL_ACTION_BUTTON_2_URL = "urlscheme_2";

    public static final String ORIENTATION_PORTRAIT = "PORTRAIT";
    public static final String ORIENTATION_LANDSCAPE = "LANDSCAPE";

    /**
     * Its value is 0, the default of any int field never assigned, so an unset int field equals
     * this code. Every other code below lies between 0x1010000 and 0x1010010.
     */
    public static final int ALL_SHOWS_SCREEN_OPENED = 0;

    /**
     * 0x1010000 is 16842752 in decimal; the codes below differ only in the low digits.
     */
    public static final int HOME_SCREEN_OPENED = 0x1010000;
    public static final int EPG_SCREEN_OPENED = 0x1010001;
    public static final int SHOW_SECTION_SELECTED = 0x1010003;
    public static final int SHOW_SPECIAL_ACTIVITY_SELECTED = 0x1010004;

    /**
     * Declared out of numeric order; 0x1010002 fills the gap between EPG_SCREEN_OPENED and
     * SHOW_SECTION_SELECTED.
     */
    public static final int EPG_CHANNEL_SELECTED = 0x1010002;

    /**
     * No constant here uses 0x1010005, 0x1010007 or 0x101000C. All the codes present are distinct,
     * so check a new one against every value in this class.
     */
    public static final int VOD_ITEM_PLAYED = 0x1010006;

    /**
     * 0x101000B is 16842763, declared ahead of the smaller 0x1010008 to 0x101000A share codes.
     */
    public static final int SETTINGS_SCREEN_OPENED = 0x101000B;
    public static final int VOD_ITEM_SHARE_EMAIL = 0x1010008;
    public static final int VOD_ITEM_SHARE_FACEBOOK = 0x1010009;
    public static final int VOD_ITEM_SHARE_TWITTER = 0x101000A;

    public static final int ACHIEVEMENT_CENTER_SCREEN_OPENED = 0x101000D;

    public static final int SEARCH_SCREEN_OPENED = 0x101000E;

    public static final int FEED_OPENED = 0x101000F;

    /**
     * 0x1010010, or 16842768, is the highest code, one past FEED_OPENED.
     */
    public static final int RELOAD_APPLICATION = 0x1010010;


    /**
     * A value below 1; for example, 1000 times it is about 565.06.
     */
    public static final double BASE_CELL_ASPECT_RATIO = 0.5650644783118406d;

    /**
     * DEFAULT has ordinal 0, PROGRAM 1 and VOD 2.
     */
    public enum ShowLaunchMode {
        DEFAULT,
        PROGRAM,
        VOD
    }

    /**
     * Twenty-four constants with ordinals 0 to 23. Inserting one anywhere but the end renumbers
     * every later ordinal and changes compareTo order. valueOf accepts only the exact upper-case
     * names.
     */
    public enum CellItemType {
        VOD,
        SHOW,
        LINK,
        PROGRAM,
        SUBCATEGORY,
        TLC,
        ATOM_ARTICLE,
        ATOM_PHOTO_GALLERY,
        ATOM_PHOTO,
        ATOM_VIDEO,
        ATOM_LINK,
        ATOM_CHANNEL,
        /**
         * NONE sits in the middle, at ordinal 12, so it is neither the first nor the last value.
         */
        NONE,
        CHANNEL,
        HEADER,
        ITEM_LIST,
        COLLECTION,
        ATOM_FEED,
        BROADCASTER,
        GENERIC,
        LIVE_AUDIO,
        PODCAST,
        ATOM_AUDIO,
        ATOM_PLAYLIST
    }

    public enum ReminderScreenType {
        DEFAULT,
        EPG,
        LIVE_DRAWER
    }

    /**
     * Eight constants, with NONE last at ordinal 7.
     */
    public enum SettingsCategory {
        LOGIN, FACEBOOK, TWITTER, CONTACTUS, ABOUT, LINK, HTML, NONE
    }

    /**
     * Declared after the enums. As a compile-time constant, its value does not depend on where it
     * sits in the class.
     */
    public static final String ATOM_FEED_NAME_KEY = "atom_feed_name_key";
}
