/*
 * Holds the side menu's visual settings: text sizes, font families, colors, the separator margin
 * and the arrow icon URLs. loadFromResources fills every field except the arrow icons from the
 * app's styles, dimensions and string resources. applyOverrides then replaces only the values
 * whose keys appear in a JSON object, and applyArrowOverrides does the same for the three arrow
 * icon URLs. The getters return the fields as last written, so overrides must be applied after
 * loadFromResources or it overwrites them. Every color, from resources or JSON, goes through
 * parseColor, so a bad color string becomes 0 instead of throwing.
 */
package com.calletro.zapproot.internal.navigation.sidemenu.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;

import com.calletro.util.StringUtil;
import com.calletro.zapproot.AppResources.Attr;
import com.calletro.zapproot.AppResources.Dimen;
import com.calletro.zapproot.AppResources.StringRes;
import com.calletro.zapproot.AppResources.Styleable;
import com.calletro.zapproot.model.NavigationStyle;
import com.google.gson.JsonObject;

public class SideMenuStyle {

    /**
     * Shared instance; the load and override methods change its fields in place, so every caller
     * using INSTANCE sees the same settings.
     */
    public static final SideMenuStyle INSTANCE = new SideMenuStyle();

    /**
     * JSON keys read by applyArrowOverrides; their values are stored as given.
     */
    public static final String SIDE_MENU_ARROW = "side_menu_arrow";
    public static final String SIDE_MENU_ARROW_EXPANDABLE = "side_menu_arrow_expandable";
    public static final String SIDE_MENU_ARROW_EXPANDED = "side_menu_arrow_expanded";

    /**
     * JSON keys read by applyOverrides; the font size and margin keys hold numbers, the others
     * hold strings, and color strings must be in a form android.graphics.Color.parseColor accepts,
     * such as "#RRGGBB".
     */
    public static final String ANDROID_CELL_FONT_SIZE = "android_cell_font_size";
    public static final String ANDROID_CELL_FONT_FAMILY = "android_cell_font_family";
    public static final String ANDROID_CELL_SELECTED_FONT_SIZE = "android_cell_selected_font_size";
    public static final String ANDROID_CELL_SELECTED_FONT_FAMILY = "android_cell_selected_font_family";
    public static final String SIDE_MENU_BACKGROUND_COLOR = "side_menu_background_color";
    public static final String SIDE_MENU_RIGHT_BORDER_COLOR = "side_menu_right_border_color";
    public static final String CELL_SEPARATOR_COLOR = "cell_separator_color";
    public static final String CELL_SEPARATOR_MARGIN = "cell_separator_margin";
    public static final String CELL_TEXT_COLOR = "cell_text_color";
    public static final String CELL_BACKGROUND_COLOR = "cell_background_color";
    public static final String CELL_SELECTED_TEXT_COLOR = "cell_selected_text_color";
    public static final String CELL_SELECTED_BACKGROUND_COLOR = "cell_selected_background_color";

    /**
     * The arrow URLs start empty and are set only by applyArrowOverrides.
     */
    private String arrowIcon = "";
    private String arrowExpandableIcon = "";
    private String arrowExpandedIcon = "";
    private float fontSize;
    private String fontFamily;
    private float selectedFontSize;
    private String selectedFontFamily;
    /**
     * Colors are packed ARGB ints from Color.parseColor; 0 is fully transparent and is also what a
     * failed parse yields.
     */
    private int backgroundColor = 0;
    private int rightBorderColor = 0;
    private int separatorColor = 0;
    private float separatorMargin;
    private int textColor = 0;
    private int cellBackgroundColor = 0;
    private int selectedTextColor = 0;
    private int selectedBackgroundColor = 0;

    public float getTextSize() {
        return fontSize;
    }

    public float getSelectedTextSize() {
        return selectedFontSize;
    }

    /**
     * The cast truncates toward zero, so a margin of 16.7 becomes 16.
     */
    public int getSeparatorMargin() {
        return (int) separatorMargin;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getCellBackgroundColor() {
        return cellBackgroundColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    public String getArrowIconUrl() {
        // Falls back to the expandable arrow when no arrow override is set
        return (StringUtil.isNotEmpty(arrowIcon) ? arrowIcon : arrowExpandableIcon);
    }

    public String getExpandIconUrl() {
        return arrowExpandableIcon;
    }

    public String getCollapseIconUrl() {
        return arrowExpandedIcon;
    }

    public String getTextFont() {
        return fontFamily;
    }

    public String getSelectedTextFont() {
        return selectedFontFamily;
    }

    /**
     * Overwrites any earlier override and leaves the arrow icons untouched. The menu background,
     * right border and cell background colors all read the same string resource.
     */
    @SuppressLint("ResourceType")
    public void loadFromResources(Context context) {
        fontSize = readTextSize(context, Styleable.SideMenuText);
        selectedFontSize = readTextSize(context, Styleable.SideMenuTextSelected);
        // getDimension returns the value in pixels, already scaled for the device's density.
        separatorMargin = context.getResources().getDimension(Dimen.side_menu_side_padding);
        backgroundColor = parseColor(context.getResources().getString(StringRes.navigation_drawer_background));
        rightBorderColor = parseColor(context.getResources().getString(StringRes.navigation_drawer_background));
        separatorColor = parseColor(context.getResources().getString(StringRes.navigation_drawer_separator_color));
        textColor = parseColor(context.getResources().getString(StringRes.navigation_drawer_item_unselected_color));
        cellBackgroundColor = parseColor(context.getResources().getString(StringRes.navigation_drawer_background));
        selectedTextColor = parseColor(context.getResources().getString(StringRes.navigation_drawer_item_selected_color));
        selectedBackgroundColor = parseColor(context.getResources().getString(StringRes.navigation_drawer_item_selected_background));
        fontFamily = readFontFamily(context, Styleable.SideMenuText);
        selectedFontFamily = readFontFamily(context, Styleable.SideMenuTextSelected);
    }

    /**
     * Each key is tested with get(...) != null, so an absent key leaves its field unchanged and a
     * null object changes nothing. For example, {"cell_text_color":"#FF0000"} sets only textColor,
     * to 0xFFFF0000.
     */
    public void applyOverrides(JsonObject overrides) {
        if (overrides != null) {
            if (overrides.get(ANDROID_CELL_FONT_SIZE) != null) {
                fontSize = overrides.get(ANDROID_CELL_FONT_SIZE).getAsFloat();
            }
            if (overrides.get(CELL_SEPARATOR_MARGIN) != null) {
                // Read as an int and stored in the float field.
                separatorMargin = overrides.get(CELL_SEPARATOR_MARGIN).getAsInt();
            }
            if (overrides.get(ANDROID_CELL_SELECTED_FONT_SIZE) != null) {
                selectedFontSize = overrides.get(ANDROID_CELL_SELECTED_FONT_SIZE).getAsFloat();
            }
            if (overrides.get(ANDROID_CELL_FONT_FAMILY) != null) {
                fontFamily = overrides.get(ANDROID_CELL_FONT_FAMILY).getAsString();
            }
            if (overrides.get(ANDROID_CELL_SELECTED_FONT_FAMILY) != null) {
                selectedFontFamily = overrides.get(ANDROID_CELL_SELECTED_FONT_FAMILY).getAsString();
            }
            if (overrides.get(SIDE_MENU_BACKGROUND_COLOR) != null) {
                backgroundColor = parseColor(overrides.get(SIDE_MENU_BACKGROUND_COLOR).getAsString());
            }
            if (overrides.get(SIDE_MENU_RIGHT_BORDER_COLOR) != null) {
                rightBorderColor = parseColor(overrides.get(SIDE_MENU_RIGHT_BORDER_COLOR).getAsString());
            }
            if (overrides.get(CELL_SEPARATOR_COLOR) != null) {
                separatorColor = parseColor(overrides.get(CELL_SEPARATOR_COLOR).getAsString());
            }
            if (overrides.get(CELL_TEXT_COLOR) != null) {
                textColor = parseColor(overrides.get(CELL_TEXT_COLOR).getAsString());
            }
            if (overrides.get(CELL_BACKGROUND_COLOR) != null){
                cellBackgroundColor = parseColor(overrides.get(CELL_BACKGROUND_COLOR).getAsString());
            }
            if (overrides.get(CELL_SELECTED_TEXT_COLOR) != null){
                selectedTextColor = parseColor(overrides.get(CELL_SELECTED_TEXT_COLOR).getAsString());
            }
            if (overrides.get(CELL_SELECTED_BACKGROUND_COLOR) != null){
                selectedBackgroundColor = parseColor(overrides.get(CELL_SELECTED_BACKGROUND_COLOR).getAsString());
            }
        }
    }

    public void applyArrowOverrides(JsonObject overrides) {
        if (overrides != null) {
            if (overrides.get(SIDE_MENU_ARROW) != null) {
                arrowIcon = overrides.get(SIDE_MENU_ARROW).getAsString();
            }
            if (overrides.get(SIDE_MENU_ARROW_EXPANDABLE) != null) {
                arrowExpandableIcon = overrides.get(SIDE_MENU_ARROW_EXPANDABLE).getAsString();
            }
            if (overrides.get(SIDE_MENU_ARROW_EXPANDED) != null) {
                arrowExpandedIcon = overrides.get(SIDE_MENU_ARROW_EXPANDED).getAsString();
            }
        }
    }

    /**
     * Any exception from Color.parseColor, including one from a null or unrecognized string, is
     * logged and turned into 0, so one bad value does not stop the others from loading.
     */
    private int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            Log.e(SideMenuStyle.class.getName(), "Error parsing color for " + color + " " + e.getMessage());
            return 0;
        }
    }

    /**
     * Reads android:textSize from the given style as a string and strips every character that is
     * not a digit or a dot before parsing, so "14.0sp" becomes "14.0" and then 14.0f. Because the
     * unit is dropped, the number is returned as written in the style, not converted to pixels.
     * The starting value of 12.0 remains only when an Error is thrown.
     */
    private float readTextSize(Context context, int styleableResId) {
        TypedArray attributes;
        float result = 12.0f;
        attributes = context.obtainStyledAttributes(styleableResId, new int[]{android.R.attr.textSize});

        try {
            result = Float.parseFloat(attributes.getString(0).replaceAll("[^\\d.]", ""));
        } catch (Error e) {
            Log.e(NavigationStyle.class.getName(), "Template Text Size can not be retrieved from style - defaulting to 12.0, " + e.getMessage());
        }

        return result;
    }

    /**
     * Reads the custom typeface attribute from the given style. The starting "Roboto-Regular" is
     * replaced by whatever getString returns, which is null when the style does not set the
     * attribute; only an Error keeps the starting value.
     */
    private String readFontFamily(Context context, int styleableResId) {
        TypedArray attributes;
        String result = "Roboto-Regular";
        attributes = context.obtainStyledAttributes(styleableResId, new int[]{Attr.customtypeface});

        try {
            result = attributes.getString(0);
        } catch (Error e) {
            Log.e(NavigationStyle.class.getName(), "Template Text Size can not be retrieved from style - defaulting to 12.0, " + e.getMessage());
        }

        return result;
    }
}
