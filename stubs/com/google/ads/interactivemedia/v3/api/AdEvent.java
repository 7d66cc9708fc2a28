// Stand-in for the Google IMA SDK v3 (not served here): loads the VAST ad tag and plays its media file on the app's ad player; a tag that fails reports an ad error.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    AdEventType getType();

    /**
     * Only a subset of IMA's event types.
     */
    enum AdEventType { LOADED, CONTENT_PAUSE_REQUESTED, STARTED, COMPLETED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED, SKIPPED, CLICKED }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
