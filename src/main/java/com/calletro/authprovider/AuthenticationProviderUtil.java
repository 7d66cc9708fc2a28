/*
 * Static helpers around authentication tokens and handlers. Tokens live in a dedicated preference
 * file keyed by provider id. Handlers write them on success, and the cleanup, lookup and JSON
 * export methods read that same store. Provider filtering compares ids against the account's
 * provider list from AppData. getAuthHandlerInstance chooses either the built-in web link handler
 * or an initialized AUTH plugin, and createCalletroJwtToken turns a JSON payload into a signed
 * HS256 token.
 */
package com.calletro.authprovider;

import android.content.Context;

import com.calletro.billing.v3.util.Base64;
import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APModel;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.Jwts;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationProviderUtil {
	public static int AUTH_PROVIDER_RESULT_CODE = 20;

	static final String AUTH_SHARE_FILE = "auth_share_file";

	/**
	 * Returns an empty string, not null, when no token is stored for the id.
	 */
	public static String getToken(String providerId) {
		return PreferenceUtil.getInstance(AUTH_SHARE_FILE).getStringPref(providerId, "");
	}

	public static void addToken(String providerId, String token) {
		PreferenceUtil.getInstance(AUTH_SHARE_FILE).setStringPref(providerId, token);
	}

	private static void deleteToken(String providerId) {
		PreferenceUtil.getInstance(AUTH_SHARE_FILE).deleteValue(providerId);
	}

	/**
	 * Removes every stored entry whose key matches no id in the list; an empty list clears the
	 * whole file.
	 */
	public static void deleteUnUsedTokens(List<APAuthenticationProvider> providers) {
		Map<String, ?> map = PreferenceUtil.getInstance(AUTH_SHARE_FILE).getAll();
		for (String key : map.keySet()) {
			if (!isProvidersContainId(key, providers)) {
				deleteToken(key);
			}
		}
	}

	/**
	 * Keeps the caller's order and duplicates and drops ids unknown to the account; a null array
	 * yields an empty list.
	 */
	public static List<String> getRelavantProviderIds(String[] providerIds) {
		List<String> relavants = new ArrayList<String>();
		List<APAuthenticationProvider> providers = AppData.getAPAccount().getAuthenticationProviders();
		if (providerIds != null) {
			for (String pId : providerIds) {
				if (isProvidersContainId(pId, providers)) {
					relavants.add(pId);
				}
			}
		}
		return relavants;
	}

	/**
	 * Uses the same id filter as above but returns provider objects and also skips background
	 * providers; a repeated id adds the same provider again.
	 */
	public static List<APAuthenticationProvider> getRelavantProviders(String[] providerIds) {
		List<APAuthenticationProvider> relavants = new ArrayList<APAuthenticationProvider>();
		List<APAuthenticationProvider> accountProviders = AppData.getAPAccount().getAuthenticationProviders();
		if (providerIds != null) {
			for (String id : providerIds) {
				for (APAuthenticationProvider provider : accountProviders) {
					if (id.equals(provider.getId()) && !provider.isBackground()) {
						relavants.add(provider);
					}
				}
				
			}
		}
		return relavants;
	}

	/**
	 * An exact, case-sensitive comparison of each provider id with the given id.
	 */
	private static boolean isProvidersContainId(String providerId, List<APAuthenticationProvider> providers) {
		for (APAuthenticationProvider provider : providers) {
			if (provider.getId().equals(providerId)) {
				return true;
			}
		}
		return false;
	}

	public static String getTokensJsonMap() {
		Type type = new TypeToken<Map<String, String>>() {
		}.getType();

		// The cast assumes every stored value is a string, as addToken writes them; the result is
		// a JSON object mapping provider id to token.
		Map<String, String> map = (Map<String, String>) PreferenceUtil.getInstance(AUTH_SHARE_FILE).getAll();

		return SerializationUtils.toJson(map, type);
	}

	public static AuthenticationProviderBaseHandler getAuthHandlerInstance(
            APAuthenticationProvider authProvider, Context context,
            APModel eventParam) {
		AuthenticationProviderBaseHandler authHandler;
        // This is web auth provider.
        if (AuthProviderType.WEB.name().equalsIgnoreCase(authProvider.getClient_type())) {
            authHandler = new LinkAuthenticationProviderHandler(authProvider,context,eventParam);
        }
        else {
            // Other plugin auth provider
            authHandler = getAuthHandlerClientReflectionClass(authProvider,context,eventParam);
        }
		// May be null when no plugin matches a non-web client type.
		return authHandler;
	}

    /**
     * Scans initiated AUTH plugins for one whose identifier begins with the provider's client
     * type: client type "abc" matches identifier "abc_sso" but not "xabc", and the check is
     * case-sensitive. Configuration is set before init so it is in place once init runs. If
     * several plugins match, each is initialized and the last one iterated is returned; if none
     * match, null is returned.
     */
    private static AuthenticationProviderBaseHandler getAuthHandlerClientReflectionClass(APAuthenticationProvider authProvider, Context context, APModel eventParam) {
		AuthenticationProviderBaseHandler selectedAuthProviderHandler = null;
        Collection<PluginManager.InitiatedPlugin> plugins = PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.AUTH);

        for (PluginManager.InitiatedPlugin  plugin : plugins) {
            //Check if plugin is instance of AuthenticationProviderBaseHandler.
            if(plugin.instance instanceof AuthenticationProviderBaseHandler){
                String identifier = plugin.plugin.identifier;

				if (identifier.startsWith(authProvider.getClient_type())) {
					selectedAuthProviderHandler = (AuthenticationProviderBaseHandler) plugin.instance;
                    selectedAuthProviderHandler.setPluginConfigurationParams(plugin.configuration);
                    selectedAuthProviderHandler.init(authProvider,context,eventParam);
				}
			}
		}
		return selectedAuthProviderHandler;
	}

    /**
     * Expects token to be JSON holding a payload object with string fields iss, uuid and exp,
     * which become claims. The signing key is the Base64 form of the secret's bytes in the
     * platform default charset. Malformed JSON or a missing field is caught, and the method
     * returns an empty string.
     */
    public static String createCalletroJwtToken(String token, String secret)
    {
        String jwtToken = "";
        try {
            JSONObject jsonObj = new JSONObject(token);
            JSONObject innerObj = jsonObj.getJSONObject("payload");

            jwtToken = Jwts.builder()
                    .claim("iss", innerObj.getString("iss"))
                    .claim("uuid", innerObj.getString("uuid"))
                    .claim("exp", innerObj.getString("exp"))
                    .signWith(SignatureAlgorithm.HS256, Base64.encode(secret.getBytes()))
                    .compact();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jwtToken;
    }

    /**
     * name() gives "WEB", which is compared ignoring case with the provider's client type.
     */
    private enum AuthProviderType {
        WEB
    }
}
