/*
 * Describes one activity the manifest must declare, with its required launch mode and an optional
 * set of config-change flags, and compares that against the installed ActivityInfo.
 * APManifestChecker looks up each needed activity by getName() and passes the match to
 * checkActivity. That method logs every mismatch under the "ManifestChecker" tag and returns false
 * if any was found.
 */
package com.calletro.util.manifest;

import android.content.pm.ActivityInfo;
import android.util.Log;

import java.util.ArrayList;

public class APManifestActivity {

    String      name            = null;
    String      permission      = null;
    /**
     * Defaults to the standard launch mode, so an activity built with only a name must be declared
     * without a special launchMode.
     */
    int         launchMode      = ActivityInfo.LAUNCH_MULTIPLE;
    int[]       configChanges   = null;
    ArrayList<String> screenOrientation = null;

    /*
    * Generic
    * */
    public APManifestActivity(String name) {
        super();

        this.name = name;
    }

    /*
    * Generic with specific launchMode
    * */
    public APManifestActivity(String name, int launchMode) {
        super();

        this.name = name;
        this.launchMode = launchMode;
    }

    /*
    * Generic with specific launchMode + configChanges
    * */
    public APManifestActivity(String name, int launchMode, int [] configChanges ) {
        super();

        this.name = name;
        this.launchMode = launchMode;
        this.configChanges=configChanges;
    }

    public APManifestActivity(String name, int launchMode, int [] configChanges, ArrayList<String> orientation ) {
        super();

        this.name = name;
        this.launchMode = launchMode;
        this.configChanges=configChanges;
        this.screenOrientation = orientation;
    }

    /**
     * Runs both checks even after the first one fails, so every mismatch is logged. Any exception
     * is caught, and the result gathered up to that point is returned.
     */
    public boolean checkActivity(ActivityInfo acti)
    {
        boolean res = true;
        try
        {
            int tmpInt = 0;
            // Adds the flags into one mask. Because each flag is a distinct bit, the sum equals
            // their bitwise OR: orientation 0x0080 plus 0x0400 gives 0x0480.
            if (configChanges != null) {
                for (int i = 0; i < configChanges.length; i++) {
                    tmpInt += configChanges[i];
                }
            }

            // The declared mask must match exactly, so a manifest with an extra flag fails just
            // like one that lacks a flag. When no configChanges were given, this check is skipped.
            if (tmpInt != acti.configChanges && configChanges != null) {
                res = false;
                String errorMsg = "Activity " + acti.name + " need to contain ConfigChange = ";
                for (int i = 0; i < configChanges.length; i++) {
                    errorMsg += (APManifestChecker.getConfigChangeName(configChanges[i]) + " , ");
                }
                Log.e("ManifestChecker", errorMsg);
            }

            if (acti.launchMode != launchMode) {
                res = false;
                Log.e("ManifestChecker", "Activity " + acti.name + " need to contains launchMode = "
                        + launchMode);
            }
        }catch(Exception e)
        {
            // keep the result gathered before the failure
        }

        return res;
    }

    public String getName() {
        return name;
    }

}
