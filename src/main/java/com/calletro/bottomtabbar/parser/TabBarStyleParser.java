/*
 * Turns a tab bar JSON config into style objects and plain values for the bottom bar. Every
 * extractor reads through getJsonString, which yields null for a null config or a missing key, so
 * each caller falls back to its own default. Font size keys differ between tablets and phones,
 * chosen through OSUtil.isTablet.
 */
package com.calletro.bottomtabbar.parser;

import com.calletro.bottomtabbar.BottomBar;
import com.calletro.bottomtabbar.style.TabBarItemStyle;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class TabBarStyleParser {

    /**
     * Returns null only when the config is null; missing keys still give a style built from
     * defaults.
     */
    public static TabBarItemStyle extractInactiveStyle(JsonObject tabbarConfig) {
        TabBarItemStyle inactiveStyle = null;
        if (tabbarConfig != null) {
            String textColor = getJsonString(tabbarConfig, "item_color");
            String textSizeKey;
            // Tablets read a separate size key, so a config with only the phone key leaves tablet
            // text at the default size.
            if(OSUtil.isTablet()){
                textSizeKey =  "item_font_size_android_tablet";
            }else {
                textSizeKey =  "item_font_size_android";
            }
            String textSize = getJsonString(tabbarConfig, textSizeKey);
            String typeface = getJsonString(tabbarConfig, "item_font_android");

            inactiveStyle = new TabBarItemStyle(textColor, textSize, typeface);
        }

        return inactiveStyle;
    }

    /**
     * Uses the same typeface key as the inactive style, so only color and size differ between
     * selected and unselected items.
     */
    public static TabBarItemStyle extractActiveStyle(JsonObject tabbarConfig) {
        TabBarItemStyle activeStyle = null;

        if (tabbarConfig != null) {
            String selectedColor = getJsonString(tabbarConfig, "item_selected_color");
            String textSizeKey;
            if(OSUtil.isTablet()){
                textSizeKey =  "item_selected_font_size_android_tablet";
            }else {
                textSizeKey =  "item_selected_font_size_android";
            }
            String selectedFontSize = getJsonString(tabbarConfig, textSizeKey);
            String typeface = getJsonString(tabbarConfig, "item_font_android");

            activeStyle = new TabBarItemStyle(selectedColor, selectedFontSize, typeface);
        }

        return activeStyle;
    }

    /**
     * Values are expected to be JSON primitives; numbers and booleans come back in their string
     * form, e.g. 14 as "14".
     */
    private static String getJsonString(JsonObject jsonObject, String key) {
        if (jsonObject != null && StringUtil.isNotEmpty(key)){
            JsonElement element = jsonObject.get(key);
            if(element != null){
                return element.getAsString();
            }
        }

        return null;
    }

    public static String extractTintColorString(JsonObject tabbarConfig) {
        String backgroundColor = getJsonString(tabbarConfig, "background_color");
        return toArgbColor(backgroundColor);
    }

    /**
     * Expects "#RRGGBBAA" and returns the digits without '#': "#11223344" becomes "44112233", and
     * a seven-character "#112233" becomes "112233". Inputs shorter than seven characters throw
     * from substring.
     */
    private static String toArgbColor(String rgbaColor) {
        if (StringUtil.isNotEmpty(rgbaColor)) {
            // drops the leading '#' and moves the last two hex digits (alpha) to the front
            return rgbaColor.substring(7) + rgbaColor.substring(1, 7);
        } else {
            return null;
        }
    }

    /**
     * Missing or empty values give 0; a non-numeric value throws NumberFormatException, since
     * parseInt is not guarded.
     */
    public static int extractTitleVerticalOffset(JsonObject tabbarConfig) {
        String offsetStr =  getJsonString(tabbarConfig, "title_vertical_offset");
        return StringUtil.isNotEmpty(offsetStr) ? Integer.parseInt(offsetStr) : 0 ;
    }

    public static boolean extractShouldHideTitles(JsonObject tabbarConfig) {
        String shouldHideTitles = getJsonString(tabbarConfig, "should_hide_tabbar_items_title");
        return StringUtil.booleanValue(shouldHideTitles);
    }

    /**
     * Only the exact lowercase strings "fill" and "centered" change the mode; anything else,
     * including a missing key, keeps AUTOMATIC.
     */
    public static BottomBar.ItemPositioningMode extractPositioningMode(JsonObject tabbarConfig) {
        BottomBar.ItemPositioningMode positioningMode = BottomBar.ItemPositioningMode.AUTOMATIC;
        String positioning = getJsonString(tabbarConfig, "item_positioning");
        if (StringUtil.isNotEmpty(positioning)) {
            if (positioning.equals("fill")) {
                positioningMode = BottomBar.ItemPositioningMode.FILL;
            } else if(positioning.equals("centered")) {
                positioningMode = BottomBar.ItemPositioningMode.CENTERED;
            }
        }
        return positioningMode;
    }




}
