/*
 * Models one screen of the app as read from the screens JSON, with each field mapped to a JSON key
 * through SerializedName. Nested classes and enums describe data sources, styles, rules,
 * advertising, navigation menus and UI components, and components can hold child components of
 * their own. Gson fills all of these by reflection, and HashMapDeserializer adds a raw key/value
 * copy of each screen. The classes implement Serializable; Navigation and NavItem write their Gson
 * JsonObject fields as JSON text, since JsonObject is not Serializable, and parse them back on
 * read.
 */
package com.calletro.genericapp.zapp.model;

import com.calletro.genericapp.components.styles.RepeatPattern;
import com.calletro.genericapp.components.styles.TabStyle;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ZappScreen implements Serializable {
    @SerializedName("id")
    public String screenId;

    @SerializedName("type")
    public String screenType;

    @SerializedName("name")
    public String screenName;

    /**
     * Where the screen's content comes from; DataSource decides how its type text is interpreted.
     */
    @SerializedName("data")
    public DataSource dataSource;

    @SerializedName("rules")
    public ScreenRules rules;

    @SerializedName("styles")
    public Styles styles;

    /**
     * Missing keys leave boolean flags false, so a screen is home only when the JSON says so.
     */
    @SerializedName("home")
    public boolean isHome;

    @SerializedName("home_offline")
    public boolean isHomeOffline;

    /**
     * Each component may hold its own ui_components list, so the components form a tree.
     */
    @SerializedName("ui_components")
    public List<ZappUiComponent> uiComponents;

    @SerializedName("advertising")
    public Advertising advertising;

    @SerializedName("supports_offline")
    public boolean supportsOffline;

    @SerializedName("navigations")
    public List<Navigation> navigations;

    /**
     * Filled by HashMapDeserializer with every top-level key of the screen; having no
     * SerializedName, it is written and read by Gson under the key screenMap.
     */
    public HashMap<String, Object> screenMap;

    /**
     * Registered for ZappScreen.class by RiverJSONLoader when the screen list is downloaded;
     * ScreensManager reads its saved copy without it.
     */
    public static class HashMapDeserializer implements JsonDeserializer<ZappScreen> {

        @Override
        public ZappScreen deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            ZappScreen screen;
            JsonObject jobject = json.getAsJsonObject();
            //BuildHashMap
            Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
            // A new Gson without this adapter is used instead of context.deserialize, which would
            // route back into this same method and never return.
            screen = new Gson().fromJson(jobject, typeOfT); // default deserialization

            // The same object is parsed a second time into untyped values: nested objects become
            // maps, arrays become lists and numbers become Double, so 3 reads back as 3.0.
            screen.screenMap = new Gson().fromJson(jobject, type); // raw key/value map of the whole screen

            return screen;
        }
    }

    /**
     * Keeps its rules, styles, data and assets as raw JsonObject trees rather than typed classes.
     */
    public static class Navigation implements Serializable {

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("category")
        public NavigationCategory category;

        @SerializedName("navigation_type")
        public String navigationType;

        /**
         * Untyped JSON trees, so any keys the server sends survive without a matching Java class.
         */
        @SerializedName("rules")
        public JsonObject rulesJson;

        @SerializedName("styles")
        public JsonObject styleJson;

        @SerializedName("data")
        public JsonObject dataSourceJson;

        @SerializedName("assets")
        public JsonObject assetsJson;

        @SerializedName("nav_items")
        public List<NavItem> navItems;

        /**
         * The raw JSON objects are written to Java serialization as JSON text.
         */
        private static final ObjectStreamField[] serialPersistentFields = {
                new ObjectStreamField("id", String.class),
                new ObjectStreamField("name", String.class),
                new ObjectStreamField("category", NavigationCategory.class),
                new ObjectStreamField("navigationType", String.class),
                new ObjectStreamField("navItems", List.class),
                new ObjectStreamField("rulesJsonText", String.class),
                new ObjectStreamField("styleJsonText", String.class),
                new ObjectStreamField("dataSourceJsonText", String.class),
                new ObjectStreamField("assetsJsonText", String.class)
        };

        /**
         * Each name passed to put must match an entry in serialPersistentFields, and readObject
         * must ask for the same names; a mismatch throws IllegalArgumentException.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            ObjectOutputStream.PutField fields = out.putFields();
            fields.put("id", id);
            fields.put("name", name);
            fields.put("category", category);
            fields.put("navigationType", navigationType);
            fields.put("navItems", navItems);
            // For example a rules object {"refresh":"auto"} is stored as that text and parsed back
            // to an equal JsonObject, while null stays null.
            fields.put("rulesJsonText", toText(rulesJson));
            fields.put("styleJsonText", toText(styleJson));
            fields.put("dataSourceJsonText", toText(dataSourceJson));
            fields.put("assetsJsonText", toText(assetsJson));
            out.writeFields();
        }

        @SuppressWarnings("unchecked")
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            ObjectInputStream.GetField fields = in.readFields();
            // A field with no value in the stream reads as the given default, null here.
            id = (String) fields.get("id", null);
            name = (String) fields.get("name", null);
            category = (NavigationCategory) fields.get("category", null);
            navigationType = (String) fields.get("navigationType", null);
            navItems = (List<NavItem>) fields.get("navItems", null);
            rulesJson = fromText((String) fields.get("rulesJsonText", null));
            styleJson = fromText((String) fields.get("styleJsonText", null));
            dataSourceJson = fromText((String) fields.get("dataSourceJsonText", null));
            assetsJson = fromText((String) fields.get("assetsJsonText", null));
        }

        private static String toText(JsonObject value) {
            return value == null ? null : value.toString();
        }

        /**
         * Parses with a fresh Gson; the text comes from JsonObject.toString in toText, so it is
         * expected to be a JSON object.
         */
        private static JsonObject fromText(String text) {
            return text == null ? null : new Gson().fromJson(text, JsonObject.class);
        }
    }


    /**
     * Items can hold further items in navItems, forming a tree under each Navigation.
     */
    public class NavItem implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public String title;

        @SerializedName("type")
        public NavItemType type;

        @SerializedName("position")
        public int position;

        @SerializedName("styles")
        public JsonObject styleJson;

        @SerializedName("data")
        public DataSource data;

        @SerializedName("assets")
        public NavItemAssets assets;

        @SerializedName("nav_items")
        public List<NavItem> navItems;

        /**
         * The raw styles object is written to Java serialization as JSON text after the fields.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            ObjectOutputStream.PutField fields = out.putFields();
            fields.put("id", id);
            fields.put("title", title);
            fields.put("type", type);
            fields.put("position", position);
            fields.put("data", data);
            fields.put("assets", assets);
            fields.put("navItems", navItems);
            out.writeFields();
            // The styles text follows the declared fields, so readObject must read it at the same
            // point, straight after readFields, or the stream falls out of step.
            out.writeObject(Navigation.toText(styleJson));
        }

        @SuppressWarnings("unchecked")
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            ObjectInputStream.GetField fields = in.readFields();
            id = (String) fields.get("id", null);
            title = (String) fields.get("title", null);
            type = (NavItemType) fields.get("type", null);
            // position falls back to 0 when the stream has no value for it.
            position = fields.get("position", 0);
            data = (DataSource) fields.get("data", null);
            assets = (NavItemAssets) fields.get("assets", null);
            navItems = (List<NavItem>) fields.get("navItems", null);
            styleJson = Navigation.fromText((String) in.readObject());
        }
    }

    public class NavItemAssets implements Serializable {

        @SerializedName("icon")
        public String iconUrl;

        @SerializedName("icon_selected")
        public String iconSelected;

        @SerializedName("icon_new_event")
        public String iconNewEvent;
    }

    /**
     * Gson reads each constant from its SerializedName string; a string not listed here leaves the
     * field null.
     */
    public static enum NavItemType {
        @SerializedName("nested_menu")
        NESTED_MENU,
        @SerializedName("label")
        LABEL,
        @SerializedName("button")
        BUTTON,
        @SerializedName("header")
        HEADER,
        @SerializedName("ad")
        AD,
        @SerializedName("collapsed")
        COLLAPSED,
        @SerializedName("live_drawer")
        LIVE_DRAWER,
        @SerializedName("chromecast")
        CHROMECAST,
        @SerializedName("calletro_epg")
        CALLETRO_EPG,
        @SerializedName("calletro_settings")
        CALLETRO_SETTINGS
    }

    /**
     * Read from the category key: nav_bar gives NAVBAR and menu gives MENU.
     */
    public static enum NavigationCategory implements Serializable {
        @SerializedName("nav_bar")
        NAVBAR,
        @SerializedName("menu")
        MENU
    }

    /**
     * Used both for whole screens and for each ZappUiComponent.
     */
    public static class Styles implements Serializable {

        /**
         * Sentinel for no default tab. It stays in place when the JSON has no default_tab key,
         * because Gson keeps field initializers when it builds objects through the no-argument
         * constructor.
         */
        public static final int UNDEFINED_DEFAULT_TAB = -1;

        @SerializedName("main_color")
        public String mainColor;

        @SerializedName("secondary_color")
        public String secondaryColor;

        @SerializedName("secondary_text_color")
        public String secondaryTextColor;

        @SerializedName("cell_styles")
        public List<String> cellStyles;

        @SerializedName("cell_body_styles")
        public List<String> cellBodyStyles;

        @SerializedName("cell_body_component_type")
        public String cellBodyComponentType;

        @SerializedName("background")
        public boolean backgroundBanner;

        @SerializedName("background_label_text")
        public String backgroundLabelText;

        @SerializedName("tablet_font_size")
        public String backgroundTabletFontSize;

        @SerializedName("smartphone_font_size")
        public String backgroundPhoneFontSize;

        @SerializedName("background_label_color")
        public String backgroundLabelColor;

        @SerializedName("android_background_label_font")
        public String backgroundLabelFont;

        @SerializedName("background_color")
        public String backgroundColor;

        @SerializedName("borderType")
        public String borderType;

        @SerializedName("default_tab")
        public int defaultTab = UNDEFINED_DEFAULT_TAB;

        /**
         * TOP is kept when tabs_style is missing, for the same reason.
         */
        @SerializedName("tabs_style")
        public TabStyle tabStyle = TabStyle.TOP;

        @SerializedName("overlay")
        public boolean isTabOverlay;

        @SerializedName("hide_tabs")
        public boolean hideTabs;

        @SerializedName("layout")
        public String layout;

        @SerializedName("family")
        public String family;

        @SerializedName("banner_type")
        public String bannerType;

        @SerializedName("header")
        public ComponentHeader header;
    }

    public static class Advertising implements Serializable {
        @SerializedName("insert_banner_ads")
        public boolean insertBanner;

        @SerializedName("banner_ad_unit_id")
        public String banner_ad_unit_id;

        @SerializedName("interstitial_ad_unit_id")
        public String interstitial_ad_unit_id;

        @SerializedName("display_interstitial_once")
        public boolean display_interstitial_once;

        @SerializedName("ad_provider")
        public String ad_provider;

        @SerializedName("ad_unit_id")
        public String ad_unit_id;

        /**
         * Read from either banner_type or ad_type (if both appear, the later one in the JSON wins)
         * and written back as banner_type.
         */
        @SerializedName(value = "banner_type", alternate = "ad_type")
        public String bannerType;

        @SerializedName("background")
        public boolean backgroundBanner;

        @SerializedName("background_label_text")
        public String backgroundLabelText;

        @SerializedName("tablet_font_size")
        public String backgroundTabletFontSize;

        @SerializedName("smartphone_font_size")
        public String backgroundPhoneFontSize;

        @SerializedName("background_label_color")
        public String backgroundLabelColor;

        @SerializedName("android_background_label_font")
        public String backgroundLabelFont;

        @SerializedName("background_color")
        public String backgroundColor;

        @SerializedName("cell_styles")
        public List<String> adCellStyles;

        /**
         * Kept as the raw display_frequency string; no parsing happens here.
         */
        @SerializedName("display_frequency")
        public String adRepeatCount;

    }

    public static class ComponentHeader implements Serializable {

        @SerializedName("visible")
        public boolean isVisible;

        @SerializedName("clickable")
        public boolean isClickable;

        @SerializedName("style")
        public String style;

        @SerializedName("data")
        public HeaderDataSource headerDataSource;
    }

    public static class ComponentStyleOverride implements Serializable{
        @SerializedName("color")
        public String color;

        @SerializedName("font")
        public String font;

        @SerializedName("font_size")
        public String fontSize;
    }

    public static class HeaderDataSource implements Serializable{
        @SerializedName("target")
        public String targetScreen;
    }

    /**
     * A component carries its own child components, styles, rules and ads, so the same shape
     * describes both top-level and nested components.
     */
    public static class ZappUiComponent implements Serializable {
        @SerializedName("component_type")
        public ZappComponentType type;

        @SerializedName("data")
        public DataSource dataSource;

        @SerializedName("styles")
        public Styles styles;

        @SerializedName("rules")
        public ComponentRules rules;

        @SerializedName("ui_components")
        public List<ZappUiComponent> uiComponents;

        @SerializedName("advertising")
        public Advertising advertising;
    }

    public static class DataSource implements Serializable {
        @SerializedName(value = "target")
        public String targetScreen;

        @SerializedName(value = "source")
        public String source;

        /**
         * Private, so outside code reaches it only through getDataSourceType and
         * setDataSourceType; Gson still fills it from the type key by reflection.
         */
        @SerializedName("type")
        private String type;

        @SerializedName("ad_provider")
        public String ad_provider;

        @SerializedName("ad_unit_id")
        public String ad_unit_id;

        /**
         * Matches the stored text case-insensitively. CALLETRO_COLLECTION or calletro_collection
         * gives COLLECTION, any other non-null text such as CALLETRO_ATOM_FEED or rss falls
         * through to ATOM_FEED, and only null gives null.
         */
        public ZappDataSourceType getDataSourceType() {
            ZappDataSourceType res = null;
            if (type != null) {
                if (type.equalsIgnoreCase("CALLETRO_COLLECTION")) {
                    res = ZappDataSourceType.COLLECTION;
                } else if (type.equalsIgnoreCase("CALLETRO_CATEGORY")) {
                    res = ZappDataSourceType.CATEGORY;
                } else if (type.equalsIgnoreCase("WEB_URL")) {
                    res = ZappDataSourceType.WEB_URL;
                } else {
                    res = ZappDataSourceType.ATOM_FEED;
                }
            }
            return res;
        }
        /**
         * Stores enum names in their JSON form, so "collection" is stored as
         * "CALLETRO_COLLECTION". Any other value is stored unchanged.
         */
        public void setDataSourceType(String value) {
            // ATOM_FEED is not matched here and stays as ATOM_FEED, which getDataSourceType still
            // reads back as ATOM_FEED through its fallback.
            type = value;
            if (type != null) {
                if (type.equalsIgnoreCase(ZappDataSourceType.COLLECTION.name())) {
                    type = "CALLETRO_COLLECTION";
                } else if (type.equalsIgnoreCase(ZappDataSourceType.CATEGORY.name())) {
                    type = "CALLETRO_CATEGORY";
                } else if (type.equalsIgnoreCase(ZappDataSourceType.WEB_URL.name())) {
                    type = "WEB_URL";
                }
            }
        }
    }

    public static class ScreenRules implements Serializable {
        @SerializedName("refresh")
        public RefreshType refreshType;
        /**
         * Stored as the raw string from the JSON, not as a number.
         */
        @SerializedName("refresh_rate")
        public String refreshRate;

        @SerializedName("pull_to_refresh_loader_color")
        public String loaderColor;

        @SerializedName("auto_refresh_title_size")
        public String refreshTextSize;
        @SerializedName("auto_refresh_android_font_family")
        public String refreshTextFont;
        @SerializedName("auto_refresh_text_color")
        public String refreshTextColor;
        @SerializedName("auto_refresh_background_color")
        public String refreshBackgroundColor;
        @SerializedName("auto_refresh_image_url")
        public String refreshImageUrl;
    }

    public static class ComponentRules implements Serializable {
        @SerializedName("item_dispatch_action")
        public ItemAction onItemClickAction;
        @SerializedName("item_limit")
        public String itemsLimit;
        @SerializedName("repeat_num_of_components")
        public int repeatNum;
        @SerializedName("repeat_pattern")
        public ComponentRepeatCount repeatPattern;
        /**
         * NO_REPEAT stays when repeat_pattern_type is absent.
         */
        @SerializedName("repeat_pattern_type")
        public RepeatPattern repeatPatternType = RepeatPattern.NO_REPEAT;
        @SerializedName("repeat_count")
        public int repeatCount;
        /**
         * Has no SerializedName, so Gson maps it to a JSON key spelled exactly numOfColumns, and
         * it stays 0 when that key is absent.
         */
        public int numOfColumns;
    }

    /**
     * The component kind chosen by component_type; CAROUSEL is read from hero, WEB_VIEW from
     * webview, and NEXT_GP from ams-f1-next-gp.
     */
    public static enum ZappComponentType {
        @SerializedName("list")
        LIST,
        @SerializedName("grid")
        GRID,
        @SerializedName("horizontal_list")
        HORIZONTAL_LIST,
        @SerializedName("button")
        BUTTON,
        @SerializedName("html_ticker")
        HTML_TICKER,
        @SerializedName("webview")
        WEB_VIEW,
        @SerializedName("hero")
        CAROUSEL,
        /**
         * tab_bar is also listed as an alternate of SECTION_PICKER below, so both constants claim
         * that string when reading.
         */
        @SerializedName("tab_bar")
        TAB_BAR,
        @SerializedName("screen_picker")
        SCREEN_PICKER,
        @SerializedName(value = "section_picker", alternate = {"tab_bar", "segmented_control"})
        SECTION_PICKER,
        @SerializedName("standings")
        STANDINGS,
        @SerializedName("fixtures")
        FIXTURES,
        @SerializedName("live_ticker")
        LIVE_TICKER,
        @SerializedName("squad")
        SQUAD,
        @SerializedName("top_player")
        TOP_PLAYER,
        @SerializedName("transfers")
        TRANSFERS,
        @SerializedName("live_match")
        LIVE_MATCH,
        @SerializedName("match_box")
        MATCH_BOX,
        @SerializedName("rn_inline_video")
        RN_INLINE_VIDEO,
        @SerializedName("info")
        INFO,
        @SerializedName("stats")
        STATS,
        @SerializedName("fixtures_motorsport_calendar")
        FIXTURES_MOTORSPORT_CALENDAR,
        @SerializedName("fixtures_motorsport_schedule")
        FIXTURES_MOTORSPORT_SCHEDULE,
        @SerializedName("fixtures_tennis_calendar")
        FIXTURES_TENNIS_CALENDAR,
        @SerializedName("fixtures_tennis_grand_slam_calendar")
        FIXTURES_TENNIS_GRAND_SLAM_CALENDAR,
        @SerializedName("ams-f1-next-gp")
        NEXT_GP,
        @SerializedName("banner")
        BANNER,
        @SerializedName("group")
        GROUP,
        @SerializedName("group_info")
        GROUP_INFO,
        @SerializedName("preview")
        PREVIEW,
    }

    /**
     * These strings match the type text that DataSource.getDataSourceType recognises, except
     * CALLETRO_ATOM_FEED, which it reaches only through its fallback.
     */
    public static enum ZappDataSourceType {
        @SerializedName("CALLETRO_COLLECTION")
        COLLECTION,
        @SerializedName("CALLETRO_CATEGORY")
        CATEGORY,
        @SerializedName("CALLETRO_ATOM_FEED")
        ATOM_FEED,
        @SerializedName("WEB_URL")
        WEB_URL
    }

    public static enum RefreshType {
        @SerializedName("none")
        NONE,
        @SerializedName("auto")
        AUTO,
        @SerializedName("pull")
        PULL,
        @SerializedName("auto_and_pull")
        AUTO_AND_PULL
    }

    public static enum ComponentRepeatCount {
        @SerializedName("FIRST")
        FIRST,
        @SerializedName("LAST")
        LAST
    }

    /**
     * Values of item_dispatch_action in ComponentRules; the JSON strings equal the constant names.
     */
    public static enum ItemAction {
        @SerializedName("INTERNAL")
        INTERNAL,
        @SerializedName("NEW_SCREEN")
        NEW_SCREEN,
        @SerializedName("BROWSER")
        BROWSER
    }
}
