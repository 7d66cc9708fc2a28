// Stand-in for the Google IMA SDK v3 (not served here): loads the VAST ad tag and plays its media file on the app's ad player; a tag that fails reports an ad error.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void resume();

    void destroy();
}
