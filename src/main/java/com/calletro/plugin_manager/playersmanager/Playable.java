/*
 * Contract every playable item meets, so player plugins can read its ids, media and preroll URLs,
 * live and list flags and analytics values without knowing its concrete class.
 */
package com.calletro.plugin_manager.playersmanager;

import com.calletro.plugin_manager.playersmanager.internal.PlayableType;

import java.io.Serializable;
import java.util.Map;

/**
 * Extending Serializable means implementations, and every object their fields hold, must be
 * serializable before Java serialization can write them out.
 */
public interface Playable extends Serializable {
    PlayableType getPlayableType();

    String getPlayableId();

    void setPlayableId(String id);

    String getFacebookObjectID();

    String getPlayableName();

    String getPlayableDescription();

    String getContentVideoURL();

    void setContentVideoUrl(String contentVideoUrl);

    String getPrerollVideoURL();

    String getPrerollSplashURL();

    String getOverlayURL();

    boolean isCaptureMomentEnabled();

    boolean isLive();

    Map<String, String> getAnalyticsParams();

    Object getExternalPolicy();

    String getPublicPageURL();

    boolean isList();
    boolean isEqualToPlayable(Playable playable);
}
