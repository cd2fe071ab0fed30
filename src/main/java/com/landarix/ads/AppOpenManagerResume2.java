/*
 * Keeps one prefetched app-open ad for its own ad unit and shows it over the current activity when
 * asked. loadAd skips the request while an ad is held; otherwise it requests one and reports
 * success or failure to the AppOpenAdListener passed in. showAdIfAvailable either shows the held
 * ad or falls back to loading. Dismissal or a failed show clears the ad and starts the next load.
 * currentActivity is kept current by the activity lifecycle callbacks.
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
public class AppOpenManagerResume2
        implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * The single held ad; null means nothing is ready. It is cleared when the ad is dismissed or
     * fails to show.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    /**
     * An instance field, so this manager's on-screen ad does not block other managers from showing
     * theirs.
     */
    private boolean isShowingAd = false;

    /**
     * Context used for every load request.
     */
    private final Activity initialActivity;

    private AppOpenAdListener adListener;
    public AppOpenManagerResume2(Activity initialActivity, AppOpenAdListener l) {
        this.initialActivity = initialActivity;
        this.adListener = l;
        // Observes the process lifecycle, so onStart runs each time the app returns to the
        // foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.e("TestNewAds123", "onStart");
    }

    /** Request an ad. */
    public void loadAd() {
        Log.e("AdsLoaded123", "start");
        // Keeps an ad that has not yet been shown instead of requesting a replacement.
        if(isAdAvailable()) return;
        Log.e("AdsLoaded123", "start2");

        loadCallback = new AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                // Stored before the listener is told, so a show from onAdLoaded finds it.
                AppOpenManagerResume2.this.appOpenAd = appOpenAd;
                adListener.onAdLoaded();
                android.util.Log.e("loadAds", "onResume2  -  onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // No ad is stored on failure, so the next load or show attempt issues a new
                // request.
                adListener.onAdLoadFailed();
                android.util.Log.e("loadAds", "onResume2  -  onAdFailedToLoad");
            }
        };
        AdRequest request = buildRequest();
        AppOpenAd.load(
                initialActivity, "YOUR_RESUME2_AD_UNIT_ID", request,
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
     * True means a show was started; false means a load was started instead, or skipped because an
     * ad is already held.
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
                            // Set only after the SDK confirms the ad is on screen; cleared again
                            // on dismissal.
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // The ad appears over whichever activity the lifecycle callbacks last recorded.
            appOpenAd.show(currentActivity);
            return true;
        } else {
            Log.e("AdsTest453", "On test.");
            loadAd();
            return false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Tracks the most recently started or resumed activity.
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
        // Any destroyed activity clears the reference, not only the current one.
        currentActivity = null;
    }
}
