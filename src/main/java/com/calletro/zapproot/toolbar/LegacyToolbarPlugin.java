package com.calletro.zapproot.toolbar;

import android.support.annotation.Nullable;

/**
 * A toolbar plugin that can also supply legacy collection UI tags. ToolbarManager.isLegacy checks
 * for this type.
 */
public interface LegacyToolbarPlugin extends ToolbarPlugin {

    /**
     * Allows retrieving the primary <i>Collection</i> data.
     *
     * @return The primary collection UI tag, or {@code null} if such is not supported.
     */
    @Nullable
    String getLegacyPrimaryCollectionUiTag();

    /**
     * Allows retrieving the secondary <i>Collection</i> data.
     *
     * @return The secondary collection UI tag, or {@code null} if such is not supported.
     */
    @Nullable
    String getLegacySecondaryCollectionUiTag();
}
