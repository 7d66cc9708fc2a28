/*
 * Reads a text size and a custom typeface name from a named theme style. The constructor requests
 * textSize and the customtypeface attribute from that style, then stores the font name and the
 * pixel size. A null style name leaves sizePx at 16 and fontName null.
 */
package com.calletro.genericapp.androidTv.helpers;

import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;

class TextStyle {

    private static int DEFAULT_SIZE_PX = 16;

    protected int sizePx = DEFAULT_SIZE_PX;
    protected String fontName = null;

    public TextStyle(String styleName) {
        if (styleName != null)
            retrieveStyle(styleName);
    }

    private void retrieveStyle(String styleName) {
        int[] requestedAttributes = createStyleAttributes();
        final TypedArray array = parseAttributeSet(styleName, requestedAttributes);
        parseStyles(array);
    }

    private int[] createStyleAttributes() {
        // The index order here matches the order in parseStyles: index 0 is textSize and index
        // 1 is the typeface.
        return new int[]{android.R.attr.textSize, OSUtil.getAttributeResourceIdentifier("customtypeface")};
    }


    private void parseStyles(TypedArray array) {
        try {
            fontName = array.getString(1);
            // When the style has no textSize, the default is 16 dp converted to pixels, so getSize
            // then returns about 16.
            sizePx = array.getDimensionPixelSize(0, OSUtil.convertDPToPixels(DEFAULT_SIZE_PX));
        } finally {
            // Recycling in finally releases the TypedArray even if one of the reads throws.
            array.recycle();
        }
    }


    @NonNull
    private TypedArray parseAttributeSet(String styleName, int[] requestedAttributes) {
        final Theme theme = CustomApplication.getAppContext().getTheme();
        return theme.obtainStyledAttributes(OSUtil.getStyleResourceIdentifier(styleName), requestedAttributes);
    }

    public String getFontName() {
        return fontName;
    }

    public int getSize() {
        // Converts the stored pixels back to density-independent units. For example, 48 px at a
        // density of 3.0 gives 16.
        return Math.round(sizePx / OSUtil.getScreenDensity());
    }
}
