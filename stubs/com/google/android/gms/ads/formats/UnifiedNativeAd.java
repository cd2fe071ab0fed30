// Stand-in for the Google Mobile Ads SDK, which no package registry serves: only the members this app calls.
// Older API: a test ad whose texts name its ad unit id.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private final String adUnitId;

    public UnifiedNativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getHeadline() {
        return "Test ad: " + adUnitId;
    }

    public String getBody() {
        return "Test ad body for " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image();
    }

    public String getPrice() {
        // Always null here, as is the star rating; the SDK fills both when an ad has them.
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public void destroy() { }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
