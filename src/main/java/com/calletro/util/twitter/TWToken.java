/*
 * Holds a Twitter token and secret pair and keeps it in app preferences under two fixed keys.
 * Static methods save, load and clear the pair; loadFromPreferences reads both keys with a null
 * default, so a missing entry yields an instance whose isValid returns false.
 */
package com.calletro.util.twitter;

import com.calletro.util.PreferenceUtil;

public class TWToken {
    private static final String TOKEN_KEY = "twitterToken";
    private static final String SECRET_KEY = "twitterSecret";
    private String token;
    private String secret;

    public static TWToken loadFromPreferences() {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        String token = prefs.getStringPref(TOKEN_KEY,null);
        String secret = prefs.getStringPref(SECRET_KEY,null);
        return new TWToken(token, secret);
    }

    public static void save(String token, String secret) {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        prefs.setStringPref(TOKEN_KEY, token);
        prefs.setStringPref(SECRET_KEY, secret);
    }

    public TWToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    public boolean isValid(){
        // Checks only for null, so an empty token or secret still counts as valid.
        return (token != null && secret != null);
    }

    public static void clear() {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        // Writes null to both keys; what that does to the stored entries is up to PreferenceUtil.
        prefs.setStringPref(TOKEN_KEY, null);
        prefs.setStringPref(SECRET_KEY, null);
    }

    @Override
        public String toString() {
            return String.format("Token[%s , %s]", token, secret);
       }
}
