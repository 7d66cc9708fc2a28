/*
 * Callbacks through which RefreshBubblePresenter pushes style values and backgrounds into the
 * bubble's widgets.
 */
package com.calletro.genericapp.components.views.refreshBubble;

import android.graphics.drawable.Drawable;

public interface RefreshBubbleView {
    void setRefreshTextColor(String color);
    void setRefreshTextSize(String size);
    void setRefreshTextFont(String font);
    void setBackground(Drawable drawable);
}
