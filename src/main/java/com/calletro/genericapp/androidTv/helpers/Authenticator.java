/*
 * Decides whether a VOD item needs an authentication flow and, if so, runs that flow through a
 * provider handler. shouldStartAuthenticationFlow must be called first. It stores the handler for
 * the first relevant provider and that handler's configuration in fields, which
 * startAuthenticationFlow then uses. An item needs authentication only when it is not free, has at
 * least one provider id, and at least one of those ids resolves to a relevant provider.
 */
package com.calletro.genericapp.androidTv.helpers;

import android.app.Activity;

import com.calletro.authprovider.AuthenticationProviderBaseHandler;
import com.calletro.authprovider.AuthenticationProviderUtil;
import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APVodItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Authenticator {

    /**
     * Assigned only when a handler is found, so a false result from shouldStartAuthenticationFlow
     * leaves any earlier handler and configuration in place.
     */
    AuthenticationProviderBaseHandler authenticationHandler;
    Map pluginConfiguration;

    public boolean shouldStartAuthenticationFlow(APVodItem item, Activity activity) {
        if (doesVodNeedAuthentication(item)) {
            authenticationHandler = getAuthenticationHandler(item, activity);
            if (authenticationHandler != null) {
                pluginConfiguration = authenticationHandler.getConfigurationParams();
                return true;
            }
        }

        return false;
    }

    public void startAuthenticationFlow() {
        if (authenticationHandler != null) {
            // The configuration is copied into a new String-to-String HashMap before it is passed
            // on, and a null configuration is passed as null.
            authenticationHandler.startAuthorization(pluginConfiguration != null ? new HashMap<String, String>(pluginConfiguration) : null);
        }
    }

    private boolean doesVodNeedAuthentication(APVodItem item) {
        if (!isVodFree(item)) {
            // Checking the raw id count first skips the provider lookup when the item has a null
            // or empty id array.
            if (getNumberOfProviders(item) == 0) return false;
            if (getNumberOfRelevantProviders(item) == 0) return false;
            return true;
        }
        return false;
    }

    boolean isVodFree(APVodItem item) {
        return item.isFree();
    }

    int getNumberOfProviders(APVodItem item) {
        return item.getAuthorization_providers_ids() != null ? item.getAuthorization_providers_ids().length : 0;
    }

    int getNumberOfRelevantProviders(APVodItem item) {
        return getRelevantAuthenticationProviders(item).size();
    }

    public AuthenticationProviderBaseHandler getAuthenticationHandler(final APVodItem item, final Activity activity) {
        final List<APAuthenticationProvider> relevantAuthenticationProviders = getRelevantAuthenticationProviders(item);
        // Only the first relevant provider is used. With none, null is returned, which
        // shouldStartAuthenticationFlow treats as no flow.
        return (relevantAuthenticationProviders.size() > 0 ? AuthenticationProviderUtil.getAuthHandlerInstance(relevantAuthenticationProviders.get(0), activity, item) : null);
    }

    // In case there is no Authentication Providers we will get a list of items anyway
    private List<APAuthenticationProvider> getRelevantAuthenticationProviders(APVodItem item) {
        final List<APAuthenticationProvider> relavantProviders = AuthenticationProviderUtil.getRelavantProviders(item.getAuthorization_providers_ids());
        // A null lookup result becomes an empty list, so callers can call size() without a null
        // check.
        return (relavantProviders == null) ? new ArrayList<APAuthenticationProvider>() : relavantProviders;
    }

}
