package com.calletro.zapproot.root_managers.interfaces;

public abstract class TvNavigation$$CC {
    /**
     * The requestFocus helper does nothing.
     */
    public static void requestFocus(TvNavigation _this) {}
}
