/*
 * Builds a horizontal row of BottomBarTab views from navigation menu items and tracks the current
 * tab by its index in the tabs list. setItems creates the tabs through BottomBarTabFactory,
 * handing it the shared tabConfig. The text and style setters only write tabConfig, so call them
 * before setItems. Taps go through onTabClicked, which asks the select listener whether the
 * highlight should move. Background and hide-on-scroll behaviour are reapplied whenever their
 * setters run, and the behaviour again on attach.
 */
package com.calletro.bottomtabbar;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calletro.bottomtabbar.style.TabBarItemStyle;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bar of tabs at the bottom of the screen, one per navigation menu item; a tab's id is its
 * position. It can hide while content scrolls down (in a CoordinatorLayout) and be translucent.
 */
public class BottomBar extends LinearLayout {

    /** AUTOMATIC fills the width up to 5 tabs, then centres tabs of their own width. */
    public enum ItemPositioningMode {AUTOMATIC, FILL, CENTERED}

    /** setBehavior value that hides the bar while content scrolls down. */
    public static final int BEHAVIOR_HIDE_ON_SCROLL = 2;
    /**
     * AUTOMATIC uses the fill layout while there are at most this many tabs. Five tabs share the
     * width equally; a sixth tab switches the bar to centred, wrap-content tabs.
     */
    private static final int MAX_FILLED_TABS = 5;

    private final BottomBarTab.Config tabConfig = new BottomBarTab.Config();
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private ItemPositioningMode positioningMode = ItemPositioningMode.AUTOMATIC;
    private int backgroundColor = Color.WHITE;
    private boolean translucent;
    private boolean rtl;
    private int behavior;
    /**
     * This is an index into tabs, not a view id. setItems clamps it into range, and
     * getCurrentTabId reads the id stored at it.
     */
    private int currentTabPosition;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    // region configuration

    public void setBehavior(int behavior) {
        this.behavior = behavior;
        applyBehavior();
    }

    public void setTranslucency(boolean translucent) {
        this.translucent = translucent;
        applyBackground();
    }

    /** An RRGGBB or RRGGBBAA hex colour, with or without '#'; the alpha counts only when translucent. */
    public void setDefaultBackgroundColor(String hexColor) {
        // Strips every '#' and any surrounding spaces. A length other than 6 or 8, or a non-hex
        // digit, leaves the previous colour in place.
        String hex = hexColor == null ? "" : hexColor.replace("#", "").trim();
        try {
            if (hex.length() == 8) {
                // Moves the trailing alpha pair to the front to get Android's AARRGGBB order:
                // "FF000080" becomes "80FF0000", a half-transparent red. Parsing as a long avoids
                // the overflow Integer.parseInt would hit above 7FFFFFFF, and the cast keeps the
                // low 32 bits.
                backgroundColor = (int) Long.parseLong(hex.substring(6) + hex.substring(0, 6), 16);
            } else if (hex.length() == 6) {
                // Six digits carry no alpha, so the colour is made fully opaque.
                backgroundColor = 0xFF000000 | Integer.parseInt(hex, 16);
            }
        } catch (NumberFormatException ignored) {
            // keeps the previous colour
        }
        // This runs even when parsing failed, so the previous colour is reapplied with the current
        // translucency.
        applyBackground();
    }

    public void setTextVerticalOffset(int offset) {
        tabConfig.textVerticalOffset = offset;
    }

    public void setTextHidden(boolean hidden) {
        tabConfig.textHidden = hidden;
    }

    public void setInactiveZappStyle(TabBarItemStyle style) {
        tabConfig.inactiveStyle = style;
    }

    public void setActiveZappStyle(TabBarItemStyle style) {
        tabConfig.activeStyle = style;
    }

    public void setItemPositioningMode(ItemPositioningMode mode) {
        positioningMode = mode == null ? ItemPositioningMode.AUTOMATIC : mode;
    }

    /** The items are already in display order; RTL only lays the bar out right to left. */
    public void setRTL(boolean rtl) {
        this.rtl = rtl;
        setLayoutDirection(rtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }

    // endregion

    // region tabs

    /** Replaces the tabs with one per item and selects the tab at selectedIndex. */
    public void setItems(List<NavigationMenuItem> items, int selectedIndex) {
        removeAllViews();
        tabs.clear();
        tabs.addAll(new BottomBarTabFactory(getContext(), tabConfig, items).getTabs());
        // For example, AUTOMATIC with 4 tabs fills the width. With 7 tabs, each tab wraps its
        // content and the bar's CENTER gravity groups them in the middle.
        boolean fill = positioningMode == ItemPositioningMode.FILL
                || (positioningMode == ItemPositioningMode.AUTOMATIC && tabs.size() <= MAX_FILLED_TABS);
        List<BottomBarTab> ordered = new ArrayList<>(tabs);
        if (rtl) Collections.reverse(ordered); // RTL layout direction reverses again: list order shows left to right
        for (final BottomBarTab tab : ordered) {
            // A width of 0 with weight 1 splits the bar's width equally among filled tabs.
            LayoutParams params = fill ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The click looks the tab up in tabs, not among the child views. So positions stay in
            // item order even when the views were added reversed for RTL.
            tab.setOnClickListener(v -> onTabClicked(tab));
            addView(tab, params);
        }
        // Out-of-range indexes are clamped: -3 gives 0, and 9 with 4 tabs gives 3. An empty list
        // keeps 0, and getCurrentTabId guards that case by returning NO_ID.
        currentTabPosition = tabs.isEmpty() ? 0 : Math.max(0, Math.min(selectedIndex, tabs.size() - 1));
        updateSelection();
    }

    /** Also reports the current tab at once, as the initial selection. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(getCurrentTabId(), false);
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getCurrentTabId() {
        return tabs.isEmpty() ? View.NO_ID : tabs.get(currentTabPosition).getId();
    }

    public int findPositionForTabWithId(int tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == tabId) return i;
        }
        // Returns -1 when no tab has that id.
        return -1;
    }

    private void onTabClicked(BottomBarTab tab) {
        int position = tabs.indexOf(tab);
        // Tapping the current tab calls only the reselect listener. The select listener is not
        // called and the highlight does not change.
        if (position == currentTabPosition) {
            if (onTabReselectListener != null) onTabReselectListener.onTabReSelected(tab.getId());
            return;
        }
        // With no select listener, every tap moves the highlight. With a listener that answers
        // false, the tap is still reported through onTabSelected, but the previous tab stays
        // highlighted.
        boolean highlight = onTabSelectListener == null || onTabSelectListener.shouldHighlightNewlySelectedTab(tab.getId());
        if (onTabSelectListener != null) onTabSelectListener.onTabSelected(tab.getId(), false);
        if (highlight) {
            currentTabPosition = position;
            updateSelection();
        }
    }

    private void updateSelection() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == currentTabPosition);
        }
    }

    // endregion

    private void applyBackground() {
        // When not translucent, the alpha bits are forced on. So an RRGGBBAA colour with alpha 80
        // still draws opaque.
        setBackgroundColor(translucent ? backgroundColor : (backgroundColor | 0xFF000000));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setBehavior may run before the bar has CoordinatorLayout params. Applying the behaviour
        // again on attach covers that order of calls.
        applyBehavior();
    }

    private void applyBehavior() {
        // Outside a CoordinatorLayout, the behaviour value is stored but has no effect. Any value
        // other than BEHAVIOR_HIDE_ON_SCROLL clears a behaviour set earlier.
        if (getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) getLayoutParams()).setBehavior(
                    behavior == BEHAVIOR_HIDE_ON_SCROLL ? new HideOnScrollBehavior() : null);
        }
    }

    /** Slides the bar out while content scrolls down and back in when it scrolls up. */
    private static class HideOnScrollBehavior extends BottomBarScrollBehavior<BottomBar> {
        /**
         * Holds the last applied state, so repeated events in the same direction start no new
         * animation.
         */
        private boolean hidden;

        @Override
        void onVerticalScrollInternal(CoordinatorLayout parent, BottomBar child, int direction, int dyConsumed, int dyTotal) {
            // A positive direction hides the bar, and zero or negative shows it. The nested-scroll
            // and fling handlers use the same rule.
            setHidden(child, direction > 0);
        }

        @Override
        void onNestedScrollInternal(CoordinatorLayout parent, BottomBar child, View target, int dx, int dy, int[] consumed, int direction) {
            setHidden(child, direction > 0);
        }

        @Override
        boolean onFlingInternal(CoordinatorLayout parent, BottomBar child, View target, float velocityX, float velocityY, int direction) {
            setHidden(child, direction > 0);
            return false;
        }

        private void setHidden(BottomBar bar, boolean hide) {
            if (hide == hidden) return;
            hidden = hide;
            // Translates the bar by its own height over 200 ms, so it slides fully below its
            // bottom edge. Translating back to 0 returns it to its place.
            bar.animate().translationY(hide ? bar.getHeight() : 0).setDuration(200).start();
        }
    }
}
