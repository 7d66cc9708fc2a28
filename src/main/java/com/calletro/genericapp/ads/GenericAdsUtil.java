package com.calletro.genericapp.ads;

import com.calletro.model.APCategory;
import com.calletro.util.AppData;
import com.calletro.util.ui.APUIUtils;

/**
 * Looks up ad unit ids from extensions, choosing the tablet or phone key by the current device
 * behavior.
 */
public class GenericAdsUtil {

    /**
     * Returns the interstitial ad unit to use depending on device type and category.
     * <p>
     *     In case the category is null empty string is returned.
     * </p>
     * @param category The interstitial category extension to pull ad unit ID from.
     * @return The ad unit to use or empty string.
     */
    public static String getInterstitialAdUnit(final APCategory category) {
        if (category != null) {
            final String adUnitContainerName = APUIUtils.shouldUseTabletBehavior() ? "interstitial_android_tablet" : "interstitial_android_phone";
            // This may return null when the category lacks the extension; the empty string is
            // returned only for a null category.
            return (String) category.getExtension(adUnitContainerName);
        } else {
            return "";
        }
    }

    /**
     * Returns the ad unit for banners.
     * <p></p>
     * Depending on device type the ID is pulled from the relevant extension in {@link com.calletro.model.APAccount}.
     *
     * @return The generic banner ad unit for the current device configuration.
     */
    public static String getGenericAdUnitID() {
        boolean isTablet = APUIUtils.shouldUseTabletBehavior();
        // The cast expects the account extension to hold a String. The result is null if the key
        // is absent.
        return (String) (isTablet ? AppData.getAPAccount().
                getExtension("generic_tablet_banner") :
                AppData.getAPAccount().getExtension("generic_smart_phone_banner"));
    }
}
