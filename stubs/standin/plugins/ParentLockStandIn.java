// Stand-in for the parent lock plugin (a validation flow): its flow is a plain parental gate, ParentGateActivity, started for the request code.
package standin.plugins;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.Map;

public class ParentLockStandIn {

    /**
     * The configuration is ignored, so every caller gets the same gate.
     */
    public static void launchVerificationFlowActivity(Activity activity, Fragment fragment, Map configuration, int requestCode) {
        System.out.println("parent lock: the gate asks the year of birth");
        if (fragment != null) {
            fragment.startActivityForResult(new Intent(fragment.getContext(), ParentGateActivity.class), requestCode);
        } else {
            activity.startActivityForResult(new Intent(activity, ParentGateActivity.class), requestCode);
        }
    }
}
