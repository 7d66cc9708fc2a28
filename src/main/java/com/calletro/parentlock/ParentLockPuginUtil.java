/*
 * Creates a parent-lock controller by loading a class by name and calling its first public
 * constructor with no arguments, returning null when the name is empty or any step fails.
 */
package com.calletro.parentlock;

import android.util.Log;

import com.calletro.util.StringUtil;

import java.lang.reflect.Constructor;

public class ParentLockPuginUtil {

    private static final String logTag = ParentLockPuginUtil.class.getSimpleName();

    public static APParentLockControllerI getGenericParentLockConroller() {

        return getParentLockController("com.calletro.parentlockplugin.APParentLockControllerImp");

    }

    public static APParentLockControllerI getParentLockController(String className) {

        APParentLockControllerI apMediaPlayer = null;

        try {

            if (!StringUtil.isEmpty(className)) {
                Class tempClass = Class.forName(className);
                // The first listed public constructor must take no arguments; with no public
                // constructor the index throws, and null is returned.
                Constructor constructor = tempClass.getConstructors()[0];
                apMediaPlayer = (APParentLockControllerI) constructor.newInstance();

            }

        } catch (Throwable e) {
            Log.e(logTag, "getPlayerClass: ", e);
        }

        return apMediaPlayer;

    }


}
