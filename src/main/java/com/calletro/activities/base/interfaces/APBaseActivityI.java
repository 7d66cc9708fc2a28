/*
 * Combines all activity capabilities and names the bundle key for the state-save timestamp.
 */
package com.calletro.activities.base.interfaces;

public interface APBaseActivityI extends APBaseActivityCommonI, APBaseActivityEPGI,
        APBaseActivityFacebookI, APBaseActivityStoreFrontI {
    public static final String SAVED_TIMESTAMP = "onSaveInstanceStateTimestamp";
}
