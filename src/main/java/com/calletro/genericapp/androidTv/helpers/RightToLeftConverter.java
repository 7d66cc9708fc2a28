/*
 * Sets a view's layout direction to right-to-left when AppData reports RTL, and otherwise leaves
 * it unchanged.
 */
package com.calletro.genericapp.androidTv.helpers;

import android.view.View;

import com.calletro.util.AppData;

public class RightToLeftConverter {

    public static void changeToRtlIfNeeded(View view) {

        if (AppData.isRTL()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

}
