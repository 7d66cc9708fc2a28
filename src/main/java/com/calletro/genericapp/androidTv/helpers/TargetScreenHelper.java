/*
 * Resolves which screen a component leads to. A non-empty screen id on the feed takes priority
 * over the component's target id. In UI builder mode the chosen id is then turned into a screen
 * key through TvScreensManager.
 */
package com.calletro.genericapp.androidTv.helpers;

import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.util.StringUtil;

public class TargetScreenHelper {

    public String disambiguateScreenId(APAtomFeed feed, Component component) {
        String screenId = component.getTargetScreenId();
        String entryId = feed.getScreenId();

        // When the feed's id is empty, the component's target id is returned as it is, even if it
        // is also empty.
        return StringUtil.isNotEmpty(entryId) ? entryId : screenId;
    }

    public String extractScreenId(String screenId) {
        return GenericAppConfigurationUtil.isUIBuilder() ? extractUiBuilderScreenId(screenId) : screenId;
    }

    private String extractUiBuilderScreenId(String screenId) {
        return findScreenKey(screenId);
    }

    private String findScreenKey(String screenKey) {
        return TvScreensManager.getInstance().findScreenKey(screenKey);
    }
}
