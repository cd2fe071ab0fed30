/*
 * Holds every ad object of the app in one lazily created instance per process: four native
 * interstitial slots, a rewarded ad, an on-resume ad, two app-open managers, the exit ad manager
 * and a pool of native ads for the list. init must run first, because every other method uses the
 * activity and the ad objects it creates. init wires inner listener objects that keep a loaded
 * flag for each ad, starts every load, and reloads whatever is missing whenever networkState turns
 * true. Closing an interstitial or the rewarded ad clears its flag and loads it again. pauseAds
 * and resumeAds together decide when an ad shows on return to the app.
 */
package com.landarix.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import be.classic.oldphoneringtones.com.R;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.valredor.Utils;

import app.ringtones.BottomSheetBehaviorInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's ad manager, one per process. init binds it to the activity whose layout holds the ad
 * views and loads every ad; the activity then asks it to show them.
 */
public class NetworkStateHolder implements AppOpenAdListener {

    /**
     * Connectivity as NetworkChangeReceiver last saw it. When it turns true, whatever is not
     * loaded is loaded again.
     */
    public static MutableLiveData<Boolean> networkState = new MutableLiveData<>();
    /**
     * The number of native ads the list pool aims to hold; loadMissingAds tops the pool up to this
     * count.
     */
    private static final int LIST_AD_COUNT = 3;
    /**
     * Created by the first getInstance call and kept for the rest of the process.
     */
    private static NetworkStateHolder instance;

    private Activity activity;
    private AdEventListener adEventListener;
    private BottomSheetBehaviorInterface host;
    private NativeInterstitial interstitial1;
    private NativeInterstitial2 interstitial2;
    private NativeInterstitial3 interstitial3;
    private NativeInterstitial4 interstitial4;
    /**
     * One loaded flag per interstitial slot, 0 to 3; InterstitialEvents sets and clears them and
     * init resets them.
     */
    private final boolean[] interstitialLoaded = new boolean[4];
    private RewardedNativeInterstitial rewarded;
    private boolean rewardedLoaded;
    private OnResumeNativeAd onResumeAd;
    private boolean onResumeLoaded;
    private AppOpenManagerResume appOpen;
    private AppOpenManagerResume2 appOpen2;
    private ExitAdManager exitAdManager;
    /**
     * Native ads for the list rows, added as each one arrives.
     */
    private final List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Set by pauseAds and cleared by resumeAds, so a resume with no pause before it shows nothing.
     */
    private boolean paused = false;

    public static NetworkStateHolder getInstance() {
        if (instance == null) {
            instance = new NetworkStateHolder();
        }
        return instance;
    }

    /**
     * The activity's layout must hold the ad views. A later call binds a new activity and loads
     * again.
     */
    public void init(Activity activity, AdEventListener adEventListener, BottomSheetBehaviorInterface host) {
        // A non-null appOpen means init ran before. The old pair of app-open managers is unhooked
        // from the old activity's application callbacks and from the process lifecycle before new
        // ones replace them.
        if (appOpen != null) {
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(appOpen);
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(appOpen2);
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(appOpen);
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(appOpen2);
        }
        // The flags are reset because the ad objects they describe are replaced below.
        this.activity = activity;
        this.adEventListener = adEventListener;
        this.host = host;
        paused = false;
        rewardedLoaded = false;
        onResumeLoaded = false;
        nativeAds.clear();
        interstitial1 = new NativeInterstitial(activity);
        // Each listener carries its slot index, so one class updates the right entry of
        // interstitialLoaded.
        interstitial1.setListener(new InterstitialEvents(0));
        interstitial2 = new NativeInterstitial2(activity);
        interstitial2.setListener(new InterstitialEvents(1));
        interstitial3 = new NativeInterstitial3(activity);
        interstitial3.setListener(new InterstitialEvents(2));
        interstitial4 = new NativeInterstitial4(activity);
        interstitial4.setListener(new InterstitialEvents(3));
        rewarded = new RewardedNativeInterstitial(activity);
        rewarded.setListener(new RewardedEvents());
        onResumeAd = new OnResumeNativeAd(activity);
        onResumeAd.setListener(new OnResumeEvents());
        appOpen = new AppOpenManagerResume(activity, this);
        appOpen2 = new AppOpenManagerResume2(activity, this);
        activity.getApplication().registerActivityLifecycleCallbacks(appOpen);
        activity.getApplication().registerActivityLifecycleCallbacks(appOpen2);
        exitAdManager = new ExitAdManager(activity);
        // Each flag is cleared before its load, so a failed load leaves it false.
        for (int slot = 0; slot < 4; slot++) {
            interstitialLoaded[slot] = false;
            loadInterstitial(slot);
        }
        rewarded.loadAd();
        onResumeAd.loadAd();
        appOpen.loadAd();
        appOpen2.loadAd();
        loadListAds(LIST_AD_COUNT);
        // The activity is the lifecycle owner, so the observer stops with it. Any true value,
        // including one already held when observing starts, reloads what is missing.
        networkState.observe((LifecycleOwner) activity, connected -> {
            if (Boolean.TRUE.equals(connected)) {
                loadMissingAds();
            }
        });
    }

    /**
     * One AdLoader sends count requests; each ad it delivers joins the pool and toggles the host's
     * bottom sheet.
     */
    private void loadListAds(int count) {
        AdLoader adLoader = new AdLoader.Builder(activity, "YOUR_LIST_NATIVE_AD_UNIT_ID")
                .forNativeAd(ad -> {
                    nativeAds.add(ad);
                    host.toggleBottomSheet();
                }).build();
        for (int i = 0; i < count; i++) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The loading checks keep a second request from being sent while one is already running.
     * Example: with 1 list ad held, 3 − 1 = 2 more are requested.
     */
    private void loadMissingAds() {
        if (!interstitialLoaded[0] && !interstitial1.loading) loadInterstitial(0);
        if (!interstitialLoaded[1] && !interstitial2.loading) loadInterstitial(1);
        if (!interstitialLoaded[2] && !interstitial3.loading) loadInterstitial(2);
        if (!interstitialLoaded[3] && !interstitial4.loading) loadInterstitial(3);
        if (!rewardedLoaded && !rewarded.loading) rewarded.loadAd();
        if (!onResumeLoaded && !onResumeAd.loading) onResumeAd.loadAd();
        if (!appOpen.isAdAvailable()) appOpen.loadAd();
        if (!appOpen2.isAdAvailable()) appOpen2.loadAd();
        if (!exitAdManager.isAdLoaded()) exitAdManager.reloadAds();
        if (nativeAds.size() < LIST_AD_COUNT) loadListAds(LIST_AD_COUNT - nativeAds.size());
    }

    /**
     * Slots 0 to 2 map to interstitial1 to interstitial3; any other value goes to interstitial4.
     */
    private void loadInterstitial(int slot) {
        switch (slot) {
            case 0: interstitial1.loadAd(); break;
            case 1: interstitial2.loadAd(); break;
            case 2: interstitial3.loadAd(); break;
            default: interstitial4.loadAd();
        }
    }

    private boolean showInterstitialSlot(int slot) {
        switch (slot) {
            case 0: return interstitial1.show(activity, "interstitial");
            case 1: return interstitial2.show(activity, "interstitial");
            case 2: return interstitial3.show(activity, "interstitial");
            default: return interstitial4.show(activity, "interstitial");
        }
    }

    /**
     * Shows the first loaded of the four native interstitials. Utils.useAlternateAdType puts 3
     * and 4 before 1 and 2.
     */
    public boolean showInterstitial(boolean flag) {
        // Example: with the alternate flag on, slot 2 is tried first, then 3, 0 and 1. The loop
        // stops at the first show that returns true, and false means none of them showed.
        int[] order = Utils.useAlternateAdType ? new int[]{2, 3, 0, 1} : new int[]{0, 1, 2, 3};
        for (int slot : order) {
            if (showInterstitialSlot(slot)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any slot is loaded; it does not say which one.
     */
    public boolean isInterstitialReady() {
        for (boolean loaded : interstitialLoaded) {
            if (loaded) {
                return true;
            }
        }
        return false;
    }

    public boolean isRewardedReady() {
        return rewardedLoaded;
    }

    /**
     * Calls the rewarded ad's show directly; rewardedLoaded changes only through RewardedEvents.
     */
    public void showRewardedInterstitial() {
        rewarded.show(activity, "rewarded");
    }

    /**
     * A bottom banner in R.id.banner_holder_layout; where is not used.
     */
    public void showBanner(String where) {
        // A new AdView is built on every call, and removeAllViews drops any earlier banner, so the
        // holder keeps only one.
        AdView banner = new AdView(activity);
        banner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        banner.setAdSize(AdSize.BANNER);
        LinearLayout holder = activity.findViewById(R.id.banner_holder_layout);
        holder.removeAllViews();
        holder.addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }

    public List<NativeAd> getNativeAds() {
        // A copy of the list, so callers cannot add to or remove from the pool.
        return new ArrayList<>(nativeAds);
    }

    public void pauseAds() {
        // Only sets the flag; no ad is hidden or unloaded.
        paused = true;
    }

    /**
     * Only a resume that follows a pause shows an ad: an app-open ad when one is loaded, else the
     * on-resume native ad.
     */
    public void resumeAds() {
        if (!paused) {
            return;
        }
        paused = false;
        // The first app-open manager is tried, then the second, and the native ad shows only if
        // neither showed and it is loaded. Because of short-circuiting, the second manager is not
        // asked once the first has shown.
        if (!appOpen.showAdIfAvailable() && !appOpen2.showAdIfAvailable() && onResumeLoaded) {
            onResumeAd.show(activity, "resume");
        }
    }

    public boolean isExitAdReady() {
        return exitAdManager.isAdLoaded();
    }

    public void showExitAd() {
        exitAdManager.showExitDialog();
    }

    public void exitWithoutAd() {
        exitAdManager.showNoAdExitDialog();
    }

    /**
     * Closes whichever exit dialog is open.
     */
    public void closeExitDialogs() {
        // Returns when init has not run, since there is no exit ad manager yet.
        if (exitAdManager == null) {
            return;
        }
        // Besides the dialogs, any exit interstitial still held is closed and the no-ad dialog is
        // dismissed.
        exitAdManager.dismissDialogs();
        if (exitAdManager.interstitialAd != null) {
            exitAdManager.closeInterstitial();
        }
        if (exitAdManager.noAdExitDialog != null) {
            exitAdManager.noAdExitDialog.dismiss();
        }
    }

    /**
     * Both app-open managers report here, and these callbacks only log; reloading happens in
     * loadMissingAds.
     */
    @Override
    public void onAdLoadFailed() {
        Log.e("AppOpenAd", "load failed");
    }

    @Override
    public void onAdLoaded() {
        Log.e("AppOpenAd", "loaded");
    }

    /**
     * One listener type for the four interstitials, whose listener interfaces declare the same
     * methods.
     */
    private class InterstitialEvents implements NativeInterstitial.NativeInterstitialListener,
            NativeInterstitial2.NativeInterstitial2Listener, NativeInterstitial3.NativeInterstitial3Listener,
            NativeInterstitial4.NativeInterstitial4Listener {
        /**
         * The interstitialLoaded entry this listener owns, 0 to 3.
         */
        private final int slot;

        InterstitialEvents(int slot) {
            this.slot = slot;
        }

        @Override
        public void onAdOpened() {
            adEventListener.onAdShown();
        }

        @Override
        public void onAdFailed() {
            // A failure only clears the flag; loadMissingAds tries again once the network comes
            // back.
            interstitialLoaded[slot] = false;
        }

        @Override
        public void onAdClosed() {
            // Closing uses up the ad: the flag is cleared, the host is told, and the same slot
            // loads a new ad.
            interstitialLoaded[slot] = false;
            adEventListener.onSetSuccess();
            loadInterstitial(slot);
        }

        @Override
        public void onAdLoaded() {
            interstitialLoaded[slot] = true;
        }
    }

    /**
     * Follows the same flag cycle as the interstitials, but a close reports a completed rewarded
     * interstitial.
     */
    private class RewardedEvents implements RewardedNativeInterstitial.RewardedInterstitialListener {
        @Override
        public void onAdOpened() {
            adEventListener.onAdShown();
        }

        @Override
        public void onAdFailed() {
            rewardedLoaded = false;
        }

        @Override
        public void onAdClosed() {
            rewardedLoaded = false;
            adEventListener.onRewardedInterstitialCompleted();
            rewarded.loadAd();
        }

        @Override
        public void onAdLoaded() {
            rewardedLoaded = true;
        }
    }

    /**
     * Opening needs no report, and a close reloads so the next resume has an ad ready.
     */
    private class OnResumeEvents implements OnResumeNativeAd.OnResumeInterstitialListener {
        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdFailed() {
            onResumeLoaded = false;
        }

        @Override
        public void onAdClosed() {
            onResumeLoaded = false;
            onResumeAd.loadAd();
        }

        @Override
        public void onAdLoaded() {
            onResumeLoaded = true;
        }
    }
}
