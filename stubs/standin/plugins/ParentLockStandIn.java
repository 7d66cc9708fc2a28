// Stand-in for the parent lock plugin (a validation flow): the flow it starts always refuses (RESULT_CANCELED for the request code).
package standin.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.lang.reflect.Method;
import java.util.Map;

public class ParentLockStandIn {

    public static void launchVerificationFlowActivity(Activity activity, Fragment fragment, Map configuration, int requestCode) {
        System.out.println("parent lock: the validation flow refuses");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                return;
            }
            try {
                Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                result.setAccessible(true);
                result.invoke(activity, requestCode, Activity.RESULT_CANCELED, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
