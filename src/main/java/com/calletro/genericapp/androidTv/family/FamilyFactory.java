/*
 * Maps a configured family name to its Family subclass. Null or empty names and unrecognised names
 * fall back to the default Family, so callers always receive an instance.
 */
package com.calletro.genericapp.androidTv.family;

import com.calletro.util.StringUtil;

public class FamilyFactory {

    private static final String FAMILY_CHAGRES = "FAMILY_3";
    private static final String FAMILY_DANUBE = "FAMILY_DANUBE";

    public static Family createFamily(String name) {
        if (StringUtil.isEmpty(name)) {
            return new Family();
        }
        switch (name) {
            case FAMILY_DANUBE:
                return new DanubeFamily();
            case FAMILY_CHAGRES:
                return new ChagresFamily();
            default:
                return new Family();
        }
    }
}
