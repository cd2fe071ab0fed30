/*
 * A full-screen overlay view that fetches one native ad through the Google Mobile Ads AdLoader,
 * binds its headline, body, call to action, icon and media into an inflated layout, and shows or
 * hides itself on request. The constructor inflates the layout and leaves the view hidden. The
 * caller then sets a NativeInterstitialListener, calls loadAd, and waits for onInterstitialLoaded
 * before calling show(). When a native ad arrives, the previous ad is destroyed, populateAd binds
 * the new one, sets adLoaded and arms a reset that clears the flag after refreshDelay. The close
 * button and the SDK's ad-closed event both route to dismiss().
 */
package com.landarix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import be.classic.oldphoneringtones.com.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdMobNativeInterstitialRewarded extends RelativeLayout {
    private String adUnitId;
    /**
     * The ad currently bound to nativeAdView; it is destroyed when a newer ad replaces it.
     */
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    private View mainViewWrapper;
    TextView headlineView;
    TextView bodyView;
    TextView callToActionView;
    ImageView iconView;
    RelativeLayout closeButton;
    MediaView mediaView;
    View contentWrap;
    /**
     * Set by each loadAd call with a non-null activity and used to post UI work in populateAd and
     * show(); it stays null until such a call.
     */
    private Activity hostActivity = null;
    AdLoader adLoader;
    AdLoader.Builder adLoaderBuilder;
    NativeInterstitialListener fullScreenListener;
    Context context;

    /**
     * True from populateAd() until resetRunnable runs, so isAdLoaded() reports a bound ad for at
     * most refreshDelay after the latest binding.
     */
    boolean adLoaded = false;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * this view, and the reset runs on that thread.
     */
    Handler handler = new Handler();
    Runnable resetRunnable = new ResetAdLoadedRunnable();

    /**
     * 59 minutes in milliseconds: 1000 * 60 * 59 = 3,540,000.
     */
    long refreshDelay = (1000 * 60 * 59);

    class ResetAdLoadedRunnable implements Runnable {
        @Override
        public void run() {
            adLoaded = false;
        }
    }

    /**
     * Removing any queued resetRunnable before posting keeps one pending reset at a time. For an
     * ad bound at minute 0 and another at minute 30, the reset moves to minute 89 instead of
     * clearing the flag at minute 59, only 29 minutes after the second ad.
     */
    private void scheduleReset() {
        cancelPending();
        handler.removeCallbacks(resetRunnable);
        handler.postDelayed(resetRunnable, refreshDelay);
    }


    private void cancelPending() {
    }

    private void beforeLoad() {
    }

    class CloseClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    /**
     * onInterstitialLoaded follows each bound ad, and onLoadFailed and onAdOpened relay the SDK's
     * AdListener events. onPrepareShow comes before both showing and hiding, while onAfterHide
     * comes after hiding.
     */
    public static interface NativeInterstitialListener {
        void onPrepareShow();

        void onAfterHide();

        void onLoadFailed();

        void onInterstitialLoaded();

        void onAdOpened();
    }

    public AdMobNativeInterstitialRewarded(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Returning true claims every touch on the wrapper, so taps on the overlay's empty areas do
     * not fall through to views behind it.
     */
    class ConsumeTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    private void initViews() {
        final View mainInterstitialView;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mainInterstitialView = View.inflate(context, R.layout.native_fullscreen_interstitial, this);
            Log.e("OrientNative", "ORIENTATION_PORTRAIT");
        } else {
            mainInterstitialView = View.inflate(context, R.layout.native_fullscreen_interstitial, this);
            Log.e("OrientNative", "ORIENTATION_LANDSCAPE");
        }

        mainViewWrapper = mainInterstitialView.findViewById(R.id.main_view_wrapper);
        mainViewWrapper.setOnTouchListener(new ConsumeTouchListener());

        nativeAdView = mainInterstitialView.findViewById(R.id.native_unified_ad_wrap);
        headlineView = mainInterstitialView.findViewById(R.id.ad_headline);
        // Selecting these text views lets a TextView run a marquee when its layout asks for
        // marquee ellipsizing.
        headlineView.setSelected(true);
        bodyView = mainInterstitialView.findViewById(R.id.ad_body);
        bodyView.setSelected(true);
        callToActionView = mainInterstitialView.findViewById(R.id.ad_call_to_action);
        callToActionView.setSelected(true);
        iconView = mainInterstitialView.findViewById(R.id.ad_icon);
        mediaView = mainInterstitialView.findViewById(R.id.media_view);
        // View.inflate with a root attaches the layout to this view and returns it, so searching
        // this view covers the same tree as mainInterstitialView.
        contentWrap = this.findViewById(R.id.ad_content_wrap);

        closeButton = findViewById(R.id.x_button);

        closeButton.setOnClickListener(new CloseClickListener());

        // Starts hidden; only show() makes it visible.
        this.setVisibility(GONE);
    }

    /**
     * Starts an asynchronous native ad request for the given unit, with results arriving through
     * NativeInterstitialAdLoadedListener and the AdListener below. A null activity returns before
     * any state changes, leaving the previous host activity and loader in place. Each call builds
     * a fresh AdLoader that replaces the earlier one.
     */
    public void loadAd(Activity activity, String adUnitId) {
        beforeLoad();
        Log.e("interstitialTest123", "567 ");

        if (activity == null)
            return;

        hostActivity = activity;
        this.adUnitId = adUnitId;
        adLoaderBuilder = new AdLoader.Builder(activity, adUnitId);
        adLoaderBuilder.forNativeAd(new NativeInterstitialAdLoadedListener());

        // Video ads start muted.
        adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                .build());
        Log.e("interstitialTest123", "778 ");
        adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // An SDK close event hides the overlay through the same path as the close button.
                dismiss();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Load failures reach the caller only through onLoadFailed; adLoaded keeps
                // whatever value it had.
                fullScreenListener.onLoadFailed();
                Log.e("interstitialTest123", "onAdFailedToLoad 135ff: " + adError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("interstitialTest123", "onAdLoaded 777ff: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                fullScreenListener.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
        cancelPending();
    }

    /**
     * Runs on each newly delivered ad after nativeAd has been replaced. It binds the asset views
     * to nativeAdView, fills them, and then marks the ad loaded.
     */
    private void populateAd() {
        // Set the media view.
        nativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoLifecycleListener());
        // Registering each view with the NativeAdView lets the SDK attribute interactions with it.
        // The casts below read these registrations back.
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setIconView(iconView);
        nativeAdView.setMediaView(mediaView);


        // Populate the ad view with the ad assets.
        // Some assets are guaranteed to be in every NativeAd.
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        // An icon view hidden for an ad without an icon becomes visible again only when a later ad
        // does have one.
        if (icon == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());

            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeAdView.getIconView().setVisibility(View.VISIBLE);
                }
            });

        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adview's MediaView
        // with the media content from this native ad.
        nativeAdView.setNativeAd(nativeAd);
        // This is set only after setNativeAd, so isAdLoaded() turns true once the views are bound.
        adLoaded = true;

        scheduleReset();

    }

    /**
     * Changes visibility directly on the calling thread, unlike show(). onPrepareShow fires before
     * the hide and onAfterHide after it. The bound ad and adLoaded are left untouched, so show()
     * can display the same ad again.
     */
    public void dismiss() {
        cancelPending();
        fullScreenListener.onPrepareShow();
        this.setVisibility(GONE);
        fullScreenListener.onAfterHide();
    }

    /**
     * The visibility change is posted to the UI thread, so callers on other threads are allowed.
     * hostActivity comes from loadAd, so that call must succeed first.
     */
    public void show() {
        cancelPending();
        // onPrepareShow runs on the calling thread before the visibility change is posted, so the
        // overlay is still hidden when the listener hears of it.
        fullScreenListener.onPrepareShow();
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobNativeInterstitialRewarded.this.setVisibility(VISIBLE);
            }
        });

    }


    /**
     * Receives each native ad the loader delivers. The previous ad is released before its
     * reference is overwritten.
     */
    class NativeInterstitialAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
        @Override
        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
            Log.e("interstitialTest123", "native ad loaded 135 fff: ");
            if (AdMobNativeInterstitialRewarded.this.nativeAd != null) {
                AdMobNativeInterstitialRewarded.this.nativeAd.destroy();
            }
            AdMobNativeInterstitialRewarded.this.nativeAd = nativeAd;
            populateAd();
            // Notified after populateAd, so the listener may call show() at once with the views
            // already filled.
            fullScreenListener.onInterstitialLoaded();
        }
    }

    /**
     * Registered on each ad's video controller in populateAd; onVideoEnd only defers to the base
     * callback.
     */
    class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
        @Override
        public void onVideoEnd() {
            super.onVideoEnd();
        }
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * Must be called before loadAd, show() or dismiss(); every one of them calls the listener
     * without a null check.
     */
    public void setAdMobNativeFullScreenInterface(NativeInterstitialListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }
}
