package com.calletro.player.defaultplayer.gmf.view;

import android.view.ViewGroup;

/**
 * Receives scroll notifications for a view placed in a scrollable parent.
 * For listening to list scrolling directly, consider {@link ScrollHelper.Builder}
 * and {@link ScrollHelper.Builder#setScrollListener(ScrollHelper.Listener)}.
 */
public interface OnScrollListener {
    /**
     * Notifies that ViewGroup has been scrolled
     *
     * @param parent       ViewGroup which is scrolled
     * @param modePosition position of the scrolled view in its list
     */
    void onScroll(ViewGroup parent, int modePosition);
}
