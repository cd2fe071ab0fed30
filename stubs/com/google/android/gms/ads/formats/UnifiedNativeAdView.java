// Stand-in for the Google Mobile Ads SDK, which no package registry serves: only the members this app calls.
// Older API: the current NativeAdView's asset views, plus price, star rating and the older MediaView.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;

public class UnifiedNativeAdView extends NativeAdView {
    private View priceView;
    private View starRatingView;
    private MediaView mediaView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    /**
     * Does nothing here; the SDK binds the ad to this view for clicks and impressions.
     */
    public void setNativeAd(UnifiedNativeAd ad) { }
}
