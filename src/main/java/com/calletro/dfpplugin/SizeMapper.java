package com.calletro.dfpplugin;

import com.calletro.plugins.advertisement.view.AdType;
import com.calletro.plugins.advertisement.view.Size;

/**
 * Maps an ad type plus a size string onto the plugin's own Size type.
 */
public interface SizeMapper {
    /**
     * Returns the size for the given ({@link AdType}, {@link String}).
     *
     * @param adType ad type
     * @param adSize ad size
     * @return the matching size
     */
    Size map(AdType adType, String adSize);
}
