/*
 * Represents one navigation menu entry that can travel through a Parcel. An entry is built from an
 * APCategory, whose type is derived from its nature, link and menu UI tag; from an APCollection,
 * which is always COLLECTION; or from explicit fields via Builder. getName and getAPModel prefer
 * the wrapped category, then the collection, and otherwise fall back to the plain title.
 * writeToParcel and the Parcel constructor share one field order; only category, collection,
 * position, type, children, title and screenId make the round trip, so id, sourceUrl, sourceType,
 * iconUrl, styleJson and menuOrigin come back null.
 */
package com.calletro.zapproot.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APLink;
import com.calletro.model.APModel;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NavigationMenuItem implements Parcelable {

    // region [Constants]

    // region [Public]

    public enum MenuOrigin {
        NAV_BAR,
        MENU
    }

    public enum SourceType {
        ATOM_FEED,
        WEB_URL
    }

    /**
     * Used when a Parcel or Bundle rebuilds items, including the nested children read in the
     * Parcel constructor.
     */
    public static final Creator<NavigationMenuItem> CREATOR = new Creator<NavigationMenuItem>() {
        public NavigationMenuItem parseItem(Parcel parcel) {
            return new NavigationMenuItem(parcel);
        }

        @Override
        public NavigationMenuItem createFromParcel(Parcel parcel) {
            return parseItem(parcel);
        }

        @Override
        public NavigationMenuItem[] newArray(int i) {
            return createItemArray(i);
        }

        public NavigationMenuItem[] createItemArray(int length) {
            return new NavigationMenuItem[length];
        }
    };

    // endregion

    // region [Static]

    public enum Type {
        /**
         * Ordinals are written to parcels, so writer and reader need the same constant order;
         * adding or moving a constant shifts every later ordinal.
         */
        UNSUPPORTED,
        HOME,
        ALL_SHOWS,
        EPG,
        SETTINGS,
        FAVORITES,
        EXTERNAL_LINK,
        URL_SCHEME,
        TOP_LEVEL_CATEGORY,
        SHOW,
        CUSTOMIZATION,
        BUILDER,
        GENERIC_SET,
        LIVE_AUDIO,
        PODCAST,
        LIVE,
        SEARCH,
        CHROMECAST,
        SUB_CATEGORY,
        ARTICLE,
        PHOTO_GALLERY,
        SUBSCRIBED_USER,
        CHANNEL_LIST,
        BUTTON,
        COLLECTION,
        LABEL,
        NESTED_MENU,
        HEADER
    }

    public enum MenuUITag {
        MENU_UI_TAG_SETTINGS("menu_settings"),
        MENU_UI_TAG_HOME("menu_home"),
        MENU_UI_TAG_ALL_SHOWS("menu_all_shows"),
        MENU_UI_TAG_CUSTOMIZATION("menu_customisation"),
        MENU_UI_TAG_EPG("menu_epg"),
        MENU_UI_TAG_FAVORITES("menu_favorites"),
        MENU_UI_TAG_SHOW("menu_show"),
        MENU_UI_TAG_GENERIC_SET("generic_"),
        MENU_UI_TAG_LIVE_AUDIO("audio_live"),
        MENU_UI_TAG_PODCAST("audio_podcast"),
        MENU_UI_TAG_BUILDER("menu_builder"),
        MENU_UI_TAG_LIVE("menu_livedrawer"),
        MENU_UI_TAG_SEARCH("menu_search");

        public final String value;

        MenuUITag(String value) {
            this.value = value;
        }

        /**
         * Walks the constants in declaration order. GENERIC_SET and LIVE_AUDIO match by prefix and
         * keep scanning, so a later exact match could still replace them; every other tag needs an
         * exact, case-sensitive match, which stops the loop. For example "generic_news" gives
         * MENU_UI_TAG_GENERIC_SET, "menu_home" gives MENU_UI_TAG_HOME, and null or "Menu_Home"
         * gives null.
         */
        public static MenuUITag fromString(String value) {

            MenuUITag result = null;

            if (value != null) {
                for (MenuUITag flowAction : values()) {

                    if (flowAction == MENU_UI_TAG_GENERIC_SET && value.startsWith(flowAction.value)) {
                        result = flowAction;
                    } else if (flowAction == MENU_UI_TAG_LIVE_AUDIO && value.startsWith(flowAction.value)) {
                        result = flowAction;
                    } else if (value.equals(flowAction.value)) {
                        result = flowAction;
                        break;
                    }
                }
            }

            return result;
        }
    }

    // endregion

    // region [Private]

    private APCategory category;
    private APCollection collection;

    // endregion

    // endregion

    // region [Internal classes]

    public static class Builder {
        /**
         * Unset builder fields stay null, and position stays 0; build() never creates the children
         * list, so built items have null children.
         */
        private String id;
        private String sourceUrl;
        private int position;
        private Type type;
        private String screenId;
        private SourceType sourceType;
        private String title;
        private NavigationMenuItem.MenuOrigin menuOrigin;
        private JsonObject styleJson;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setScreenId(String screenId) {
            this.screenId = screenId;
            return this;
        }

        public Builder setSourceType(SourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMenuOrigin(MenuOrigin menuOrigin) {
            this.menuOrigin = menuOrigin;
            return this;
        }

        public Builder setStyleJson(JsonObject styleJson) {
            this.styleJson = styleJson;
            return this;
        }

        public NavigationMenuItem build() {
            return new NavigationMenuItem(id, sourceUrl, sourceType, screenId, position, type, title, menuOrigin, styleJson);
        }
    }

    // endregion

    // region [Constructor]

    public NavigationMenuItem() {
    }

    /**
     * All other fields keep their defaults, so getName() returns the title, which is null until
     * assigned.
     */
    public NavigationMenuItem(Type type) {
        this.type = type;
    }

    public NavigationMenuItem(APCategory category, int position, String menuUiTag) {
        this.category = category;
        this.position = position;
        // getType returns null when none of nature, link or tag decides, and such a category
        // becomes SUB_CATEGORY.
        this.type = getType(category, menuUiTag);
        if (this.type == null) {
            this.type = Type.SUB_CATEGORY;
        }
        this.screenId = category.getScreenId();
        // An empty promotion name falls back to the model name; for example promotion "" and name
        // "News" give the title "News".
        this.title = StringUtil.isEmpty(category.getPromotionName()) ? category.getName() : category.getPromotionName();
    }

    public NavigationMenuItem(APCollection collection, int position) {
        this.collection = collection;
        this.position = position;
        // Collections skip type derivation entirely.
        this.type = Type.COLLECTION;
        this.screenId = collection.getScreenId();
        this.title = StringUtil.isEmpty(collection.getPromotionName()) ? collection.getName() : collection.getPromotionName();
    }

    public NavigationMenuItem(String id, String sourceUrl, SourceType sourceType, String screenId, int position,
            Type type, String title, MenuOrigin menuOrigin, JsonObject styleJson) {
        this.id = id;
        this.sourceUrl = sourceUrl;
        this.sourceType = sourceType;
        this.position = position;
        this.type = type;
        this.screenId = screenId;
        this.title = title;
        this.menuOrigin = menuOrigin;
        this.styleJson = styleJson;
    }

    // endregion

    // region [Methods]

    public APModel getAPModel() {
        // Returns the category when present, otherwise the collection, which is null for items
        // made from explicit fields or a bare type.
        if (isAPCategory()) {
            return getCategory();
        } else {
            return getCollection();
        }
    }

    public String getName() {
        // When a category or collection is present its name is returned, even if that name is
        // null; title is used only when there is no model.
        return getAPModel() != null ? getAPModel().getName() : this.title;
    }

    public boolean isAPCategory() {
        return this.category != null;
    }

    public APCategory getCategory() {
        return category;
    }

    public APCollection getCollection() {
        return collection;
    }

    // endregion

    // region [Static methods]

    public static NavigationMenuItem getNavigationMenuItemByType(List<NavigationMenuItem> navigationMenuItemList, Type type) {
        // Compares enum identity and returns the first match in list order, or null if none
        // matches; the list itself must not be null.
        NavigationMenuItem result = null;

        Iterator<NavigationMenuItem> iterator = navigationMenuItemList.iterator();
        while (iterator.hasNext()) {
            NavigationMenuItem navigationMenuItem = iterator.next();
            if (navigationMenuItem.type == type) {
                result = navigationMenuItem;
                break;
            }
        }

        return result;
    }

    // endregion

    // region [Private methods]

    protected NavigationMenuItem(Parcel parcel) {
        // Reads fields in exactly the order writeToParcel writes them; a change on one side must
        // be mirrored on the other.
        this.category = (APCategory) parcel.readSerializable();
        this.collection = (APCollection) parcel.readSerializable();
        this.position = parcel.readInt();
        int int1 = parcel.readInt();
        // -1 marks a null type; any other value indexes Type.values(), so 2 gives ALL_SHOWS.
        this.type = int1 == -1 ? null : Type.values()[int1];
        // After unparceling, children is always a new ArrayList, filled by readList using this
        // class's loader so nested items are rebuilt through CREATOR.
        this.children = new ArrayList<>();
        parcel.readList(this.children, NavigationMenuItem.class.getClassLoader());
        this.title = parcel.readString();
        this.screenId = parcel.readString();
    }

    /**
     * A nature of TopLevel or Show decides the type outright, and the link and UI tag are not
     * consulted. Otherwise a link with a non-empty URL gives URL_SCHEME or EXTERNAL_LINK, and a
     * recognised tag then replaces that: no nature, an external link and tag "menu_home" give
     * HOME. With none of these the result is null.
     */
    private static Type getType(APCategory category, String menuUiTag) {
        Type type = null;
        if (category.getNature() != null) {
            // Matches on the nature constant's name(), so renaming those constants changes the
            // result.
            switch (category.getNature().name()) {
                case "TopLevel":
                    type = Type.TOP_LEVEL_CATEGORY;
                    break;
                case "Show":
                    type = Type.SHOW;
                    break;
                default:
                    break;
            }
        }

        if (type == null) {
            APLink apLink = category.getLink();
            if (apLink != null && !StringUtil.isEmpty(apLink.getUrl())) {
                type = UrlSchemeUtil.isUrlScheme(apLink.getUrl()) ? Type.URL_SCHEME : Type.EXTERNAL_LINK;
            }
            //Ui tag overrides default type
            Type tempType = getType(menuUiTag);
            if (tempType != null) {
                type = tempType;
            }
        }
        return type;
    }

    /**
     * Maps a UI tag string to a Type via MenuUITag.fromString; unknown or null tags give null.
     */
    private static Type getType(String menuUiTag) {
        MenuUITag menuItemType = MenuUITag.fromString(menuUiTag);
        if (menuItemType != null) {
            switch (menuItemType) {
                case MENU_UI_TAG_HOME:
                    return Type.HOME;
                case MENU_UI_TAG_ALL_SHOWS:
                    return Type.ALL_SHOWS;
                case MENU_UI_TAG_EPG:
                    return Type.EPG;
                case MENU_UI_TAG_SETTINGS:
                    return Type.SETTINGS;
                case MENU_UI_TAG_FAVORITES:
                    return Type.FAVORITES;
                case MENU_UI_TAG_SHOW:
                    return Type.SHOW;
                case MENU_UI_TAG_CUSTOMIZATION:
                    return Type.CUSTOMIZATION;
                case MENU_UI_TAG_GENERIC_SET:
                    return Type.GENERIC_SET;
                case MENU_UI_TAG_LIVE_AUDIO:
                    return Type.LIVE_AUDIO;
                case MENU_UI_TAG_BUILDER:
                    return Type.BUILDER;
                case MENU_UI_TAG_LIVE:
                    return Type.LIVE;
                case MENU_UI_TAG_SEARCH:
                    return Type.SEARCH;
                default:
                    break;
            }
        }
        return null;
    }

    // endregion

    // region [Overriding behavior]

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(this.category);
        parcel.writeSerializable(this.collection);
        parcel.writeInt(this.position);
        // Writes -1 for a null type so the reader can restore null instead of indexing the enum.
        parcel.writeInt(this.type == null ? -1 : this.type.ordinal());
        parcel.writeList(this.children);
        parcel.writeString(this.title);
        parcel.writeString(this.screenId);
    }

    // endregion

    // region [Public attributes]

    public List<NavigationMenuItem> children;
    public int position;
    public String title;
    public String id;
    public String sourceUrl;
    public SourceType sourceType;
    public String iconUrl;
    public Type type;
    public String screenId;
    public JsonObject styleJson;
    public NavigationMenuItem.MenuOrigin menuOrigin = null;

    // endregion

}
