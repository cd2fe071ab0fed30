// Stand-in for the IronSource mediation SDK, which no package registry serves: only the members this app calls.
// The interstitial entry point. It never loads, so isInterstitialReady stays false.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    public static boolean isInterstitialReady() {
        return false;
    }

    public static void setConsent(boolean consent) { }

    /**
     * Drops the listener, so none of its callbacks ever fire.
     */
    public static void setInterstitialListener(InterstitialListener listener) { }

    public static void onPause(Activity activity) { }

    public static void onResume(Activity activity) { }

    public static void loadInterstitial() { }

    public static void showInterstitial() { }
}
