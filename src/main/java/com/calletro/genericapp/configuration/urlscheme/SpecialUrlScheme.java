/*
 * Turns an app URI into an action and its query parameters. parseData fills a fresh object: the
 * host picks the action, the query is split into the map, and the URI itself is kept for callers.
 */
package com.calletro.genericapp.configuration.urlscheme;

import android.net.Uri;

import com.calletro.util.UrlSchemeUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * An app URL scheme of the generic app, e.g. {@code <prefix>://presentlayout?screen_name=x}: the
 * host names the action and the query holds the (decoded) parameters.
 */
public class SpecialUrlScheme {

    public enum SpecialAction {
        present, presentlayout, audioPlayer, audioPlaylist, nativeshare, plugin, youtube;

        /** The action with this name, ignoring case; null for an unknown or missing name. */
        public static SpecialAction fromName(String name) {
            for (SpecialAction action : values()) {
                // The match ignores case, so a host of PresentLayout finds presentlayout; a null
                // name matches nothing.
                if (action.name().equalsIgnoreCase(name)) {
                    return action;
                }
            }
            return null;
        }
    }

    /** Null when the host is not a special action. */
    public SpecialAction action;
    /** Query parameters in URL order; empty when there are none. */
    public HashMap<String, String> data = new LinkedHashMap<>();
    public Uri originalUri;

    /** Never returns null: an unparsable query leaves the data empty. */
    public static SpecialUrlScheme parseData(Uri uri) {
        SpecialUrlScheme scheme = new SpecialUrlScheme();
        // A null URI gives an object with no action, no URI and empty data.
        if (uri != null) {
            scheme.originalUri = uri;
            scheme.action = SpecialAction.fromName(uri.getHost());
            try {
                // A failed split clears the map, so no partial set of parameters is left behind.
                scheme.data.putAll(UrlSchemeUtil.splitQuery(uri));
            } catch (Exception e) {
                scheme.data.clear();
            }
        }
        return scheme;
    }
}
