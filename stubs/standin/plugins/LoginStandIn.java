// Stand-in for a LOGIN plugin (a sign-in service): it accepts no token (logged out), locks paid items and refuses every login.
package standin.plugins;

import android.content.Context;

import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.plugin_manager.login.BaseLoginContract;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.plugin_manager.playersmanager.Playable;

import java.util.Map;

public class LoginStandIn extends BaseLoginContract {

    @Override
    public boolean isTokenValid() {
        return false;
    }

    @Override
    public boolean isItemLocked(Object item) {
        // An item that ImageHoldersUtil does not call free stays locked, since no login here ever
        // succeeds to unlock it.
        return !ImageHoldersUtil.isModelFree(item);
    }

    @Override
    public void isItemLocked(Context context, Object item, Callback callback) {
        super.isItemLocked(context, item, callback);
        notifyEvent(context, LoginManager.RequestType.LOCKED, isItemLocked(item));
    }

    @Override
    public void getToken(Context context, Callback callback) {
        super.getToken(context, callback);
        notifyEvent(context, LoginManager.RequestType.GET_TOKEN, isTokenValid());
    }

    @Override
    protected void login(Context context, Map additionalParams) {
        System.out.println("login: the sign-in service refuses the login");
        notifyEvent(context, LoginManager.RequestType.LOGIN, false);
    }

    @Override
    protected void login(Context context, Playable playable, Map additionalParams) {
        System.out.println("login: the sign-in service refuses the login for " + playable.getPlayableName());
        notifyEvent(context, LoginManager.RequestType.LOGIN, false);
    }

    @Override
    protected void logout(Context context, Map additionalParams) {
        setToken(null);
        notifyEvent(context, LoginManager.RequestType.LOGOUT, true);
    }
}
