/*
 * Holds at most one prefetched app-open ad from the Google Mobile Ads SDK and shows it over the
 * current activity on request. loadAd requests an ad unless one is already held, and reports the
 * result through the AppOpenAdListener given to the constructor. showAdIfAvailable shows the held
 * ad when none is on screen. A dismissal or a failed show drops the ad and immediately requests
 * the next one. The activity callbacks point currentActivity at the latest started or resumed
 * activity, which is where the ad is shown.
 */
package com.landarix.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback;

/**
 * Prefetches App Open Ads.
 */
public class AppOpenManagerResume
        implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * At most one loaded ad is held at a time. It is null when nothing is ready, and is cleared on
     * dismissal or when it fails to show.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * Replaced on each load request, so only the newest callback is referenced here.
     */
    private AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    /**
     * Static, so an ad on screen blocks showAdIfAvailable on every instance of this class, not
     * only the one that showed it.
     */
    private static boolean isShowingAd = false;

    /**
     * Context for every load request, fixed at construction.
     */
    private final Activity initialActivity;

    private AppOpenAdListener adListener;
    public AppOpenManagerResume(Activity initialActivity, AppOpenAdListener l) {
        this.initialActivity = initialActivity;
        this.adListener = l;
        // Registers with the process lifecycle, so the ON_START handler below runs when the app
        // comes to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.e("TestNewAds123", "onStart");
    }

    /** Request an ad. */
    public void loadAd() {
        Log.e("AdsLoaded123", "start");
        // A held ad ends the call early, keeping the ad that has not yet been shown.
        if(isAdAvailable()) return;
        Log.e("AdsLoaded123", "start2");

        loadCallback = new AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                // Storing the ad before notifying lets the listener call showAdIfAvailable from
                // within onAdLoaded.
                AppOpenManagerResume.this.appOpenAd = appOpenAd;
                adListener.onAdLoaded();
                android.util.Log.e("loadAds", "onResume  -  onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // appOpenAd stays null after a failure, so the next loadAd or showAdIfAvailable
                // call requests again.
                adListener.onAdLoadFailed();
                android.util.Log.e("loadAds", "onResume  -  onAdFailedToLoad");
            }
        };
        AdRequest request = buildRequest();
        AppOpenAd.load(
                initialActivity, "YOUR_RESUME_AD_UNIT_ID", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        Log.e("AdsLoaded123", "end");
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /** Creates and returns ad request. */
    private AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Returns true when a show was started. Otherwise it starts a load and returns false so the
     * caller can carry on without an ad.
     */
    public boolean showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.e("AdsTest453", "Will show ad.   resume");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed ad is dropped so loadAd() requests a new one.
                            appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // isShowingAd turns true only once the SDK reports the ad on screen.
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // The ad is shown over the last started or resumed activity recorded by the callbacks
            // below.
            appOpenAd.show(currentActivity);
            return true;
        } else {
            Log.e("AdsTest453", "On test.");
            // Not showing still requests an ad, unless one is already held and loadAd returns
            // early, as when another ad is on screen.
            loadAd();
            return false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // currentActivity follows the most recently started or resumed activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even one other than currentActivity.
        currentActivity = null;
    }
}
