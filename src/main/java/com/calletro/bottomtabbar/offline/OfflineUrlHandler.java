/*
 * Opens a configured screen through the app's internal URL scheme, but only while the device is
 * offline, offline mode is on, a screen id is set and no menu item carries that id.
 * openOfflineScreen asks isScreenMissingFromMenu, then builds a "present" URL with buildSchemeUrl
 * and hands it to UrlSchemeUtil. All three inputs are fixed at construction.
 */
package com.calletro.bottomtabbar.offline;

import android.app.Activity;

import com.calletro.util.APConnectivity;
import com.calletro.util.AppData;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class OfflineUrlHandler {

    private boolean offlineEnabled;
    private String screenId;
    private List<NavigationMenuItem> menuItems;

    public OfflineUrlHandler(boolean offlineEnabled,
                             String screenId,
                             List<NavigationMenuItem> menuItems) {
        this.offlineEnabled = offlineEnabled;
        this.screenId = screenId;
        this.menuItems = menuItems;
    }

    public void openOfflineScreen(Activity context) {
        if(isScreenMissingFromMenu(context)) {
            String schemeUrl = buildSchemeUrl(screenId);
            if(StringUtil.isNotEmpty(schemeUrl)){
                UrlSchemeUtil.handleInternalUrlScheme(context, schemeUrl);
            }
        }
    }

    /**
     * Returns false at once when any precondition fails, so an online device or an empty screen id
     * never reaches the menu scan.
     */
    private boolean isScreenMissingFromMenu(Activity context) {
        if (!offlineEnabled ||
        StringUtil.isEmpty(screenId) ||
        APConnectivity.isConnected(context)) {
            return false;
        }

        List<NavigationMenuItem> safeItems = CollectionsUtil.getIterationSafeList(menuItems);
        for (NavigationMenuItem item : safeItems) {
            // Null entries are skipped; a single matching item means the screen is reachable from
            // the menu, so the offline screen is not opened.
            if (item != null && StringUtil.equals(screenId, item.screenId)) {
                return false;
            }
        }
        return true;
    }

    private String buildSchemeUrl(String contentId) {
        String scheme = AppData.getProperty("url_scheme_prefix");
        String action = "present";
        String contentString = "screen_id=" + contentId;
        try {
            String uri = new URI(scheme, action, null, contentString, null).toString();
            return uri;
        } catch (URISyntaxException e) {
            // Null tells openOfflineScreen to skip opening anything.
            return null;
        }
    }
}
