/*
 * Holds string constants for sign-in and registration. The three sign-in URLs share one query and
 * differ only in an appended logintype value, while the token strings give a query-parameter
 * prefix and a bare key name.
 */
package com.calletro.genericapp.contstants;

public class LoginConstants {
    public static final String CLICKED_BUTTON = "button_clicked";

    public static final String AUTHORIZATION_LINK = "https://profile.example/v2/MobileSignIn.aspx?clientid=YOUR_CLIENT_ID&web=toggle&sub=now";
    /**
     * Same query as AUTHORIZATION_LINK with a logintype parameter appended; FB_LINK follows the
     * same pattern with another value.
     */
    public static final String MA_LINK = "https://profile.example/v2/MobileSignIn.aspx?clientid=YOUR_CLIENT_ID&web=toggle&sub=now&logintype=ma";
    public static final String FB_LINK = "https://profile.example/v2/MobileSignIn.aspx?clientid=YOUR_CLIENT_ID&web=toggle&sub=now&logintype=facebook";
    public static final String REGISTRATION_LINK = "https://profile.example/v2/MobileSignUpOverlay.aspx?clientid=toggle&web=toggle&sub=now";
    /**
     * This is the parameter name with its '=' separator, while TOKEN_KEY is the bare name.
     */
    public static final String TOKEN_LINK = "token=";
    public static final String TOKEN_KEY = "token";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String WEB_TRACK = "toggle";
    public static final String SUB_TRACK = "now";

}
