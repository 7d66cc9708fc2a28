/*
 * Turns a drawable into a two-layer side menu cell background. It makes two copies: one tinted
 * with the style's cell background color, and one tinted with its separator color and inset left
 * and right by the separator margin. A null drawable, or one without a constant state, is returned
 * unchanged.
 */
package com.calletro.zapproot.internal.helpers;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.calletro.zapproot.internal.navigation.sidemenu.list.SideMenuStyle;

public class MenuDrawableTinter {

    public Drawable tintDrawable(Drawable originalDrawable) {

        Drawable result = originalDrawable;
        if ((result != null) &&
                (result.getConstantState() != null)) {

            // Two separate copies are needed so that each color filter applies to its own
            // instance.
            Drawable backgroundDrawable = result.getConstantState().newDrawable();
            Drawable separatorDrawable = result.getConstantState().newDrawable();

            backgroundDrawable.setColorFilter(SideMenuStyle.INSTANCE.getCellBackgroundColor(), PorterDuff.Mode.SRC_OVER);
            separatorDrawable.setColorFilter(SideMenuStyle.INSTANCE.getSeparatorColor(), PorterDuff.Mode.SRC_OVER);

            result = new LayerDrawable(new Drawable[]{backgroundDrawable, separatorDrawable});
            ((LayerDrawable) result).setLayerInset(0, 0, 0, 0, 0);
            ((LayerDrawable) result).setLayerInset(1, SideMenuStyle.INSTANCE.getSeparatorMargin(), 0, SideMenuStyle.INSTANCE.getSeparatorMargin(), 0);
        }

        return result;
    }
}
