package com.calletro.genericapp.androidTv.interfaces;

/**
 * Implementors that need no focus reaction can rely on the empty default.
 */
public interface ItemFocusedHelper {

    /**
     * This method will be called when a card item gets focus
     */
    public default void notifyItemFocused() {
    }

}
