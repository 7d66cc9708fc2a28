package com.calletro.genericapp.androidTv.interfaces;

/**
 * Static defaults for Screen: no family name, no preview and no side bar unless overridden.
 */
public abstract class Screen$$CC {
    public static String getFamilyName(com.calletro.genericapp.androidTv.interfaces.Screen $this) {
        return null;
    }

    public static boolean willHavePreview(com.calletro.genericapp.androidTv.interfaces.Screen $this) {
        return false;
    }

    public static boolean willHaveSideBar(com.calletro.genericapp.androidTv.interfaces.Screen $this) {
        return false;
    }
}
