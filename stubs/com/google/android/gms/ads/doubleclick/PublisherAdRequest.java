// Stand-in for Google Mobile Ads (play-services-ads not served here): an ad request with no targeting.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    /** Error code reported when no ad is served for a request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
