package com.landarix.ads;

import android.app.Activity;
import android.util.Log;

import be.classic.oldphoneringtones.com.R;

/**
 * Wraps the rewarded native view R.id.native_interstitial_rewarded. show only displays an ad that
 * has already loaded and never starts a load.
 */
public class RewardedNativeInterstitial {

    public Activity activity;
    AdMobNativeInterstitialRewarded rewardedAd;
    RewardedInterstitialListener listener;
    public boolean loading = false;

    public RewardedNativeInterstitial(Activity activity) {
        this.activity = activity;
    }

    private boolean showIfReady() {
        if (rewardedAd != null && rewardedAd.isAdLoaded()) {
            rewardedAd.show();
            return true;
        }
        return false;
    }

    /**
     * Needs a non-null activity that contains the view. The view and its callbacks are bound once,
     * and each call starts a new load.
     */
    private void requestAd() {
        if (activity != null) {
            if (rewardedAd == null) {
                rewardedAd = activity.findViewById(R.id.native_interstitial_rewarded);
                rewardedAd.setAdMobNativeFullScreenInterface(new AdMobNativeInterstitialRewarded.NativeInterstitialListener() {
                    @Override
                    public void onInterstitialLoaded() {
                        Log.e("interstitialRewarded123", "native int loaded: ");
                        // loading is cleared before the listener runs, so onAdLoaded already sees
                        // it false. setListener must have been called first.
                        loading = false; // loading finished
                        listener.onAdLoaded();
                    }

                    @Override
                    public void onPrepareShow() {
                    }

                    @Override
                    public void onAfterHide() {
                        listener.onAdClosed();
                        Log.e("interstitialTest123", "onInterstitialClosed: 123 ");
                    }

                    @Override
                    public void onLoadFailed() {
                        listener.onAdFailed();
                        loading = false; // loading failed
                        Log.e("!!!!!", "onNativeInterstitialFailedToLoad: ");
                    }

                    @Override
                    public void onAdOpened() {
                        listener.onAdOpened();
                    }
                });
            }
            // Mark as loading
            loading = true;
            // loading stays true until onInterstitialLoaded or onLoadFailed arrives.
            rewardedAd.loadAd(activity, "YOUR_NATIVE_REWARDED_AD_UNIT_ID");
        }
    }

    /**
     * Show Native Interstitial ad if it has already been loaded.
     *
     * @param act    not used
     * @param where  not used
     * @return true if the ad was shown, false otherwise
     */
    public boolean show(Activity act, String where) {
        if (showIfReady()) {
            return true;
        }
        return false;
    }
    public void loadAd() {
        requestAd();
    }

    public void setListener(RewardedInterstitialListener listener) {
        this.listener = listener;
    }

    public interface RewardedInterstitialListener {
        void onAdOpened(); // Called when Ad is opened
        void onAdFailed(); // Called when Ad failed to load
        void onAdClosed(); // Called when Ad is closed
        void onAdLoaded(); // Called when Ad is loaded
    }

}
