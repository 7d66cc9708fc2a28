/*
 * Holds one tab item's text color, text size in pixels and typeface, filled either from an Android
 * style resource or from config strings. Fields start at black, 12dp converted to pixels and a
 * null typeface, and each apply step replaces a value only when its input can be used. Callers
 * read the result through the getters.
 */
package com.calletro.bottomtabbar.style;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TextUtil;

public class TabBarItemStyle {

    // Default values
    private static int defaultColor = Color.BLACK;
    /**
     * In dp; exposed through getDefaultDPSize and converted to pixels wherever it is used as a
     * fallback.
     */
    private static int defaultTextSizeDp = 12;

    private int textColor = defaultColor;
    /**
     * Field initializers run before either constructor body, so a null style name leaves every
     * value at these defaults.
     */
    private int textSizePx = OSUtil.convertDPToPixels(defaultTextSizeDp);
    private Typeface typeface = null;

    public TabBarItemStyle(String styleResourceName) {
        if (styleResourceName != null) {
            applyStyleResource(styleResourceName);
        }
    }

    public TabBarItemStyle(String textColor, String textSize, String typefaceName) {
        applyColor(textColor);
        applyTextSize(textSize);
        applyTypeface(typefaceName);
    }

    /**
     * An empty string keeps the current color; an unparsable one such as "#12" resets it to black.
     * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and named colors.
     */
    private void applyColor(String textColor) {
        if (StringUtil.isNotEmpty(textColor)) {
            try {
                this.textColor = Color.parseColor(textColor);
            } catch (IllegalArgumentException e) {
                this.textColor = defaultColor;
            }
        }
    }

    /**
     * An empty key, or a NullPointerException from the lookup, leaves the typeface null.
     */
    private void applyTypeface(String typeface) {
        if (StringUtil.isNotEmpty(typeface)) {
            try {
                this.typeface = TextUtil.getTypefaceFromFontKey(typeface);
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Unlike color and typeface, this always rewrites textSizePx: "14" gives the pixel size of
     * 14dp, while "", null or "abc" gives 12dp.
     */
    private void applyTextSize(String textSize) {
        int textSizeValue = defaultTextSizeDp;
        if (StringUtil.isNotEmpty(textSize)) {
            try {
                textSizeValue = Integer.parseInt(textSize);
            } catch (NumberFormatException e) {}
        }
        this.textSizePx = OSUtil.convertDPToPixels(textSizeValue);
    }

    /**
     * The TypedArray obtained here is recycled by readStyledAttributes, which must therefore be
     * its only reader.
     */
    private void applyStyleResource(String styleResourceName) {
        int[] attributesId = getStyleAttributeIds();
        int styleResourceId = OSUtil.getStyleResourceIdentifier(styleResourceName);
        TypedArray attributesStyle = CustomApplication.getAppContext()
                .getTheme().obtainStyledAttributes(styleResourceId, attributesId);
        readStyledAttributes(attributesStyle);
    }

    /**
     * The order here fixes the indices read in readStyledAttributes: 0 text size, 1 color, 2
     * typeface key. Ids must stay in ascending order for obtainStyledAttributes.
     */
    private int[] getStyleAttributeIds() {
        return new int[] {
                android.R.attr.textSize,
                android.R.attr.textColor,
                OSUtil.getAttributeResourceIdentifier("customtypeface") };
    }


    /**
     * Indices match the attribute order in getStyleAttributeIds; the finally block recycles the
     * array even if a read throws.
     */
    private void readStyledAttributes(TypedArray styleAttributes) {
        try {
            textColor = styleAttributes.getColor(1, defaultColor);
            String typefaceKey = styleAttributes.getString(2);
            // Falls back to the 12dp default in pixels when the style does not set a text size.
            textSizePx = styleAttributes.getDimensionPixelSize(0, OSUtil.convertDPToPixels(defaultTextSizeDp));
            // A style without the typeface attribute leaves the typeface unchanged.
            if (typefaceKey != null) {
                typeface = TextUtil.getTypefaceFromFontKey(typefaceKey);
            }
        } finally {
            styleAttributes.recycle();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getTextSizePx() {
        return textSizePx;
    }


    public static int getDefaultDPSize() {
        return defaultTextSizeDp;
    }
}
