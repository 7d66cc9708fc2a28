/*
 * Contract for loading an atom category or feed from a URL, given a context and a style map.
 */
package com.calletro.util.UrlScheme;

import android.content.Context;

import java.util.Map;

public interface UrlSchemeAtomHandlerI {
    void loadAtomCategory(Context context, Map<String, String> theStyle, String url);
    void loadAtomFeed(Context context, Map<String, String> theStyle, String url);
}
