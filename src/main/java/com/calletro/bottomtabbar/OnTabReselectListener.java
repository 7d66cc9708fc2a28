/*
 * Callback for a repeated tap on the current BottomBar tab; it receives that tab's id.
 */
package com.calletro.bottomtabbar;

/** A tap on the tab that is already selected. */
public interface OnTabReselectListener {

    void onTabReSelected(int tabId);
}
