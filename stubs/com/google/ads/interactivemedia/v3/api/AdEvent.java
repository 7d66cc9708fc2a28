// Stand-in for the Google IMA SDK v3 (not served here): no ads are served; a request reports an ad error.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    AdEventType getType();

    enum AdEventType { LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED, SKIPPED, CLICKED }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
