/*
 * Callbacks through which the ad manager tells its host activity that an ad was shown, closed or
 * completed.
 */
package com.landarix.ads;

/**
 * What the ad manager reports to the activity that hosts the ads.
 */
public interface AdEventListener {
    void onRewardEarned();

    void onRewardedInterstitialCompleted();

    void onSetSuccess();

    void onAdShown();
}
