// Stand-in for the Unity Ads SDK, which no package registry serves: only the members this app calls.
package com.unity3d.ads;

import android.app.Activity;

// Never initialised here, so no ad is ever ready.
public class UnityAds {
    public static boolean isReady() {
        return false;
    }

    /**
     * Shows nothing, where the SDK plays an ad.
     */
    public static void show(Activity activity) { }

    public enum FinishState { }

    public enum UnityAdsError { }

    public enum UnityAdsInitializationError { }
}
