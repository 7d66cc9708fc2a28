/*
 * A text style whose reported size is three units larger than the base TextStyle size.
 */
package com.calletro.genericapp.androidTv.helpers;

public class RailHeaderStyle extends TextStyle {

    private static int INCREASE_DP = 3;

    public RailHeaderStyle(String styleName) {
        super(styleName);
    }

    @Override
    public int getSize() {
        return super.getSize() + INCREASE_DP;
    }
}
