// Stand-in for Google Mobile Ads (play-services-ads not served here): with a unit id a load fills the banner with a plain placeholder and reports it loaded; without one it reports no fill.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        // Reports no fill without a unit id, and uses BANNER without sizes, where the library
        // throws IllegalStateException.
        boolean fill = adUnitId != null && !adUnitId.isEmpty();
        if (fill && getChildCount() == 0) {
            AdSize size = adSizes != null && adSizes.length > 0 ? adSizes[0] : AdSize.BANNER;
            float dp = getResources().getDisplayMetrics().density;
            View placeholder = new View(getContext());
            placeholder.setBackgroundColor(0xFFB0BEC5);
            addView(placeholder, new LayoutParams(size.getWidth() > 0 ? (int) (size.getWidth() * dp) : LayoutParams.MATCH_PARENT,
                    (int) ((size.getHeight() > 0 ? size.getHeight() : 50) * dp)));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) return;
            if (fill) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
        });
    }

    /**
     * Only drops the listener; the library also frees the ad.
     */
    public void destroy() {
        adListener = null;
    }
}
