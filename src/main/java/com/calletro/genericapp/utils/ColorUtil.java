/*
 * Parses colour strings with android.graphics.Color and packs them into ColorStateLists keyed on
 * the selected state.
 */
package com.calletro.genericapp.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.calletro.util.StringUtil;

/**
 * CMS colours: strings such as "#ff0000", "ff0000" or "#80ff0000" turned into colour ints, and
 * selected/unselected colour pairs for tabs.
 */
public class ColorUtil {

    /** The colour, or 0 (transparent, meaning "no colour") when empty or not a colour. */
    public static int getColorFromString(String color) {
        if (StringUtil.isEmpty(color)) return 0;
        String value = color.trim();
        try {
            // A missing "#" is added, so "ff0000" and "#ff0000" parse the same. A string
            // Color.parseColor rejects gives 0, like an empty one, so callers can't tell bad input
            // from none.
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Text and background colours of a tab, selected and not selected. */
    public static class ColorStates {
        /**
         * Either list stays null until its setter runs, and PagerSlidingTabStrip skips a null
         * list.
         */
        private ColorStateList text;
        private ColorStateList background;

        public void setText(String selectedColor, String normalColor) {
            text = states(selectedColor, normalColor);
        }

        public void setBackground(String selectedColor, String normalColor) {
            background = states(selectedColor, normalColor);
        }

        public ColorStateList getText() {
            return text;
        }

        public ColorStateList getBackground() {
            return background;
        }

        private static ColorStateList states(String selected, String normal) {
            // Order matters: a ColorStateList takes the first matching spec, and the empty spec
            // matches any state, so it must come last as the unselected fallback.
            return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{getColorFromString(selected), getColorFromString(normal)});
        }
    }
}
