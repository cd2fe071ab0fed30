package com.landarix.ads;

import android.app.Activity;
import android.util.Log;

import be.classic.oldphoneringtones.com.R;

/**
 * Wraps the on-resume native view R.id.native_on_resume. show only displays an ad that has already
 * loaded and never starts a load.
 */
public class OnResumeNativeAd {

    public Activity activity;
    AdMobNativeOnResume onResumeAd;
    OnResumeInterstitialListener listener;
    public boolean loading = false;

    public OnResumeNativeAd(Activity activity) {
        this.activity = activity;
    }

    private boolean showIfReady() {
        if (onResumeAd != null && onResumeAd.isAdLoaded()) {
            onResumeAd.show();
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
            if (onResumeAd == null) {
                onResumeAd = activity.findViewById(R.id.native_on_resume);
                onResumeAd.setAdMobNativeFullScreenInterface(new AdMobNativeOnResume.NativeOnResumeListener() {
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
            onResumeAd.loadAd(activity, "YOUR_NATIVE_ON_RESUME_AD_UNIT_ID");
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

    public void setListener(OnResumeInterstitialListener listener) {
        this.listener = listener;
    }

    public interface OnResumeInterstitialListener {
        void onAdOpened(); // Called when Ad is opened
        void onAdFailed(); // Called when Ad failed to load
        void onAdClosed(); // Called when Ad is closed
        void onAdLoaded(); // Called when Ad is loaded
    }

}
