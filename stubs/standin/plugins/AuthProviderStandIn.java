// Stand-in for an AUTH_PROVIDER plugin (an authorization service): it has no token and refuses every authorization.
package standin.plugins;

import android.content.Intent;

import com.calletro.authprovider.AuthenticationProviderBaseHandler;

import java.util.HashMap;

public class AuthProviderStandIn extends AuthenticationProviderBaseHandler {

    @Override
    public void startAuthorization(HashMap<String, String> parameters) {
        System.out.println("auth provider: the service refuses the authorization with " + getProvider().getName());
        // No service is contacted and the parameters go unused; the error is reported at once with
        // null.
        onAuthenticationError(null);
    }

    @Override
    public boolean handleActivityResult(int requestCode, Intent intent) {
        return false;
    }
}
