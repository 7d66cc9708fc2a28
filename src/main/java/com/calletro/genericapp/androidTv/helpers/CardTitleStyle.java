/*
 * A text style whose typeface is resolved from the style's font name through TextUtil.
 */
package com.calletro.genericapp.androidTv.helpers;

import android.graphics.Typeface;

import com.calletro.util.TextUtil;

public class CardTitleStyle extends TextStyle {

    public CardTitleStyle(String styleName) {
        super(styleName);
    }

    public Typeface getTypeface() {
        return TextUtil.getTypefaceFromFontKey(getFontName());
    }
}
