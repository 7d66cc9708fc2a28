// Stand-in for the Google IMA SDK v3 (not served here): no ads are served; a request reports an ad error.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    public AdError(String message) {
        super(message);
    }
}
