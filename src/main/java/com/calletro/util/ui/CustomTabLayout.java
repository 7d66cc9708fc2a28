/*
 * Reads an optional tab view layout from its XML attributes at construction and reports which
 * layout id tab views should use. updateTabMode measures the tabs present when it is called and
 * picks fixed or scrollable mode from their total width.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.util.OSUtil;

/**
 * Tab layout whose tabs fill the width when they fit and scroll when they don't. Its tab view is
 * the layout set with the {@code customTabView} attribute (then it overrides the CMS cell layout),
 * or else the app's {@code custom_tab_view} layout.
 */
public class CustomTabLayout extends TabLayout {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private int overriddenTabViewId;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attribute is read by its raw name in the res-auto namespace. When it is absent, or
        // there are no attributes, the id is 0, which means not overridden.
        overriddenTabViewId = attrs == null ? 0 : attrs.getAttributeResourceValue(RES_AUTO, "customTabView", 0);
    }

    public boolean isTabViewOverridden() {
        return overriddenTabViewId != 0;
    }

    public int getTabCustomViewId() {
        return isTabViewOverridden() ? overriddenTabViewId : OSUtil.getLayoutResourceIdentifier("custom_tab_view");
    }

    /** Fixed mode when every tab fits its natural width into the layout's width, else scrollable. */
    public void updateTabMode() {
        // Before the first layout the width is 0, so the screen width is used instead.
        int available = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // The first child is taken as the strip that holds the tab views. With no strip, needed
        // stays 0 and the mode becomes fixed.
        ViewGroup strip = getChildCount() > 0 && getChildAt(0) instanceof ViewGroup ? (ViewGroup) getChildAt(0) : null;
        int needed = 0;
        if (strip != null) {
            for (int i = 0; i < strip.getChildCount(); i++) {
                View tab = strip.getChildAt(i);
                // UNSPECIFIED lets each tab report its natural width. Three tabs of 300 px need
                // 900 px, which gives fixed mode in a 1080 px layout and scrollable mode in a 720
                // px one.
                tab.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                needed += tab.getMeasuredWidth();
            }
        }
        setTabMode(needed <= available ? MODE_FIXED : MODE_SCROLLABLE);
        // Fill gravity is set only in fixed mode; scrollable mode keeps whatever gravity was set
        // before.
        if (getTabMode() == MODE_FIXED) setTabGravity(GRAVITY_FILL);
    }
}
