package com.calletro.genericapp.androidTv.interfaces;

public abstract class ItemFocusedHelper$$CC {
    /**
     * Empty default: focusing a card has no effect unless overridden.
     */
    public static void notifyItemFocused(com.calletro.genericapp.androidTv.interfaces.ItemFocusedHelper $this) {
    }
}
