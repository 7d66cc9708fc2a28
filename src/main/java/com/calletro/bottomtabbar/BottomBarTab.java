/*
 * A vertical tab view: a 24dp icon above a single-line title. Every setSelected or setConfig call
 * reapplies the active or inactive TabBarItemStyle from the Config. The icon is fetched
 * asynchronously by Glide from a URL.
 */
package com.calletro.bottomtabbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calletro.bottomtabbar.style.TabBarItemStyle;

/** One tab of the BottomBar: an icon (loaded from its URL) above a title, styled when selected. */
public class BottomBarTab extends LinearLayout {

    /** Appearance shared by all tabs of a bar. */
    public static class Config {
        public TabBarItemStyle activeStyle;
        public TabBarItemStyle inactiveStyle;
        public boolean textHidden;
        public int textVerticalOffset;
    }

    private final ImageView icon;
    private final TextView title;
    /**
     * A default Config has null styles, so applyStyle changes nothing until a Config with styles
     * is set.
     */
    private Config config = new Config();
    private int indexInContainer;

    public BottomBarTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int iconSize = DisplayUtils.dpToPixel(context, 24);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(iconSize, iconSize));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setConfig(Config config) {
        this.config = config;
        // Uses GONE rather than INVISIBLE, so a hidden title takes no space and the icon is
        // centred alone.
        title.setVisibility(config.textHidden ? GONE : VISIBLE);
        // The offset shifts the drawn title in pixels without changing the layout or the tab's
        // measured size.
        title.setTranslationY(config.textVerticalOffset);
        applyStyle();
    }

    public void setIndexInContainer(int index) {
        indexInContainer = index;
    }

    public int getIndexInContainer() {
        return indexInContainer;
    }

    public void setTitle(String text) {
        title.setText(text);
        // The title doubles as the accessibility description, so tabs with hidden text are still
        // announced.
        setContentDescription(text);
    }

    public void setIconUrl(String url) {
        // Loads with the application context, so the request is not tied to an Activity's
        // lifecycle.
        Glide.with(getContext().getApplicationContext()).load(url).into(icon);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyStyle();
    }

    private void applyStyle() {
        TabBarItemStyle style = isSelected() ? config.activeStyle : config.inactiveStyle;
        // Without a style for the current state, the title keeps whatever colour, size and
        // typeface it last had.
        if (style == null) return;
        title.setTextColor(style.getTextColor());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSizePx());
        // A null typeface keeps the previous one instead of resetting to the default.
        if (style.getTypeface() != null) title.setTypeface(style.getTypeface());
    }
}
