/*
 * Launches a parent-lock verification activity through the configured "parent_lock" plugin and
 * then acts on its result. openParentLockIfNeeded loads the plugin's class by reflection,
 * remembers the trigger and calls the plugin's static launch method with VALIDATION_REQUEST_CODE.
 * handleActivityResult must later receive the activity result. A failed check then closes the
 * activity, and a passed check is forwarded with that trigger attached.
 */
package com.calletro.parentlock;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calletro.activities.base.behaviours.APBaseActivityBehaviour;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;

import java.lang.reflect.Method;
import java.util.Map;

public class APParentLockControllerImp implements APParentLockControllerI {


    /**
     * Trigger from the most recent open call, added to a successful result; nothing resets it, so
     * a later result reuses it.
     */
    private String trigger;

    @Override
    public void openParentLockIfNeeded(Activity activity, Fragment fragment, String trigger) {

        try {

            PluginManager.InitiatedPlugin plugin = PluginManager.getInstance().getInitiatedPlugin("parent_lock");

            if (plugin == null) {
                APLogger.warn("APParentLockControllerImp", "There is no validation flow plugin configured");
                return;
            }

            String classPath = plugin.plugin.className;

            // Stored before the class path check, so the trigger is kept even when nothing gets
            // launched.
            this.trigger = trigger;

            if (!StringUtil.isEmpty(classPath)) {

                Class claz = Class.forName(classPath);

                Method m = claz.getMethod("launchVerificationFlowActivity", Activity.class, Fragment.class, Map.class, int.class);
                // A null receiver means the plugin method has to be static, and its parameters
                // must be exactly Activity, Fragment, Map and int.
                m.invoke(null, activity, fragment, plugin.configuration, VALIDATION_REQUEST_CODE);

            }

        } catch (Throwable e) {
            // Any failure, such as a missing class or method, is only printed and the call returns
            // normally.
            e.printStackTrace();
        }

    }

    @Override
    public boolean handleActivityResult(Activity activity, int resultCode, Intent data, int requestCode) {

        boolean isVerificationResult = false;

        if (requestCode == APParentLockControllerI.VALIDATION_REQUEST_CODE) {
            isVerificationResult = true;

            if (resultCode != Activity.RESULT_OK) {
                APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED, null);
                activity.setResult(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED, null);
                finishActivity(activity);

            } else {
                if (trigger != null) {
                    if (data == null) {
                        data = new Intent();
                    }

                    data.putExtra("Trigger", trigger);
                }

                APBaseActivityBehaviour.onActivityResult( activity,requestCode, resultCode, data);

            }
        }

        return isVerificationResult;

    }


    private void finishActivity(Activity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }


}
