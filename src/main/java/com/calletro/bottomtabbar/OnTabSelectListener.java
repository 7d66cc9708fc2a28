package com.calletro.bottomtabbar;

/** Tab taps of a BottomBar; also called once for the initial tab when the listener is set. */
public interface OnTabSelectListener {

    /** Whether a tapped tab becomes the highlighted one (false for items that only act). */
    boolean shouldHighlightNewlySelectedTab(int newlySelectedTabId);

    /** Called before the bar's current tab changes, so getCurrentTabId still gives the previous tab. */
    void onTabSelected(int tabId, boolean isReselection);
}
