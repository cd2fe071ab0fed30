package com.landarix.ads;

import android.app.Activity;
import android.util.Log;

import be.classic.oldphoneringtones.com.R;

/**
 * Same wrapper for R.id.native_fullscreen_interstitial2. show only displays an ad that has already
 * loaded and never starts a load.
 */
public class NativeInterstitial2 {

    public Activity activity;
    AdMobNativeFullScreenInterstitial3 nativeAd;
    NativeInterstitial2Listener listener;
    public boolean loading = false;

    public NativeInterstitial2(Activity activity) {
        this.activity = activity;
    }

    private boolean showIfReady() {
        if (nativeAd != null && nativeAd.isLoaded()) {
            nativeAd.show();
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
            if (nativeAd == null) {
                nativeAd = activity.findViewById(R.id.native_fullscreen_interstitial2);
                nativeAd.setAdMobNativeFullScreenInterface(new AdMobNativeFullScreenInterstitial3.Listener() {
                    @Override
                    public void onInterstitialLoaded() {
                        // setListener must come before the first callback, because listener is
                        // used without a null check. The listener runs while loading is still
                        // true.
                        listener.onAdLoaded();
                        Log.e("interstitialTest123", "native int loaded: ");
                        loading = false; // loading finished
                    }

                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onDismissed() {
                        listener.onAdClosed();
                        Log.e("interstitialTest123", "onInterstitialClosed: 123 ");
                    }

                    @Override
                    public void onFailed() {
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
            // loading stays true until onInterstitialLoaded or onFailed arrives.
            nativeAd.load(activity, "YOUR_NATIVE_FULLSCREEN_AD_UNIT_ID_2");
        }
    }

    /**
     * Show Native Fullscreen ad if it has already been loaded.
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

    public void setListener(NativeInterstitial2Listener listener) {
        this.listener = listener;
    }

    public interface NativeInterstitial2Listener {
        void onAdOpened(); // Called when Ad is opened
        void onAdFailed(); // Called when Ad failed to load
        void onAdClosed(); // Called when Ad is closed
        void onAdLoaded(); // Called when Ad is loaded
    }

}
