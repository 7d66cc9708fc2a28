// Stand-in for the Google IMA SDK v3 (not served here): no ads are served; a request reports an ad error.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
