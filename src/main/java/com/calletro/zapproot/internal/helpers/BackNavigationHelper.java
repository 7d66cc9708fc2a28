/*
 * Lets the fragment currently in a container consume a back press. It returns true only when that
 * fragment implements BackNavigationFragmentI and its handlebBack returns true.
 */
package com.calletro.zapproot.internal.helpers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calletro.zapproot.internal.liseners.BackNavigationFragmentI;

public class BackNavigationHelper {


    public static boolean handleBackPressedInFragmentIfNeeded(FragmentManager fragmentManager, int containerId) {
        boolean result = false;
        // An empty container gives null, which fails the instanceof check, so the result is false.
        Fragment currentActivePageFragment = fragmentManager.findFragmentById(containerId);
        if (currentActivePageFragment instanceof BackNavigationFragmentI) {
            if (((BackNavigationFragmentI) currentActivePageFragment).handlebBack()) {
                result = true;
            }
        }
        return result;
    }
}
