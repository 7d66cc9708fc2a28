package com.calletro.dfpplugin;

import com.calletro.plugins.advertisement.view.AdType;
import com.google.android.gms.ads.AdSize;

/**
 * Maps an ad type plus a size string onto Google Mobile Ads sizes.
 */
public interface AdSizeMapper {
    /**
     * Returns the ad size for the given ({@link AdType}, {@link String}).
     *
     * @param adType ad type
     * @param adSize ad size
     * @return the matching ad size
     */
    AdSize map(AdType adType, String adSize);

    /**
     * Returns the ad sizes for the given ({@link AdType}, {@link String}).
     *
     * @param adType ad type
     * @param adSize ad size
     * @return the ad sizes
     */
    AdSize[] adSizes(AdType adType, String adSize);
}
