// Stand-in for the Google Mobile Ads SDK, which no package registry serves: only the members this app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() { }

    public void onAdClosed() { }

    public void onAdFailedToLoad(LoadAdError error) { }

    public void onAdImpression() { }

    public void onAdLoaded() { }

    public void onAdOpened() { }

    // Older API.
    public void onAdFailedToLoad(int errorCode) { }
}
