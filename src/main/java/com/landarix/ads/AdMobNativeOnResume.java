/*
 * A full-screen native ad overlay for the resume flow, with a tap-to-continue control that unlocks
 * after a short wait. loadAd requests a native ad through the Google Mobile Ads AdLoader. The
 * loaded-ad listener destroys the old ad, populateAd binds the new one and sets adLoaded, and a
 * delayed reset clears the flag after refreshDelay. show() posts its UI changes through the host
 * activity and shows a progress view. After 3000 ms it swaps the progress view for a next icon and
 * makes continueView dismiss the overlay, while the tap-to-continue label dismisses it on any
 * click.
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

public class AdMobNativeOnResume extends RelativeLayout {
    private String adUnitId;
    /**
     * The ad bound to nativeAdView; it is destroyed when a newer one is delivered.
     */
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    private View mainViewWrapper;
    TextView headlineView;
    TextView bodyView;
    TextView callToActionView;
    ImageView iconView;
    MediaView mediaView;
    View contentWrap;
    View tapToContinueLabel;
    /**
     * Set by a loadAd call with a non-null activity. show() and populateAd post their UI work
     * through it, so it must be set before either runs.
     */
    private Activity hostActivity = null;
    AdLoader adLoader;
    AdLoader.Builder adLoaderBuilder;
    NativeOnResumeListener fullScreenListener;
    Context context;

    /**
     * True from populateAd() until resetRunnable runs refreshDelay later.
     */
    boolean adLoaded = false;
    /**
     * Takes the looper of the thread that constructs this view, so resetRunnable runs on that
     * thread.
     */
    Handler handler = new Handler();
    Runnable resetRunnable = new ResetOnResumeAdLoadedRunnable();

    /**
     * 1000 * 60 * 59 = 3,540,000 ms, which is 59 minutes.
     */
    long refreshDelay = (1000 * 60 * 59);

    class ResetOnResumeAdLoadedRunnable implements Runnable {
        @Override
        public void run() {
            adLoaded = false;
        }
    }

    /**
     * Clears any queued reset before posting a new one, so only the latest binding's 59-minute
     * window counts. For an ad bound at minute 0 and another at minute 40, adLoaded stays true
     * until minute 99.
     */
    private void scheduleReset() {
        cancelPending();
        handler.removeCallbacks(resetRunnable);
        handler.postDelayed(resetRunnable, refreshDelay);
    }

    /**
     * continueView, progressView and nextIconView form the delayed continue control that show()
     * arms.
     */
    View continueView;
    View progressView;
    View nextIconView;
    class ResumeContinueClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }


    private void cancelPending() {
    }

    private void beforeLoad() {
    }


    /**
     * onPrepareShow precedes both show and hide, and onAfterHide follows a hide.
     * onInterstitialLoaded follows each bound ad, while onLoadFailed and onAdOpened relay the
     * SDK's load-failure and ad-opened events.
     */
    public static interface NativeOnResumeListener {
        void onPrepareShow();

        void onAfterHide();

        void onLoadFailed();

        void onInterstitialLoaded();

        void onAdOpened();
    }

    public AdMobNativeOnResume(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Consumes every touch on the wrapper so touches on the overlay do not reach the views
     * underneath.
     */
    class OnResumeConsumeTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    private void initViews() {
        final View mainInterstitialView;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mainInterstitialView = View.inflate(context, R.layout.native_on_resume, this);
            Log.e("OrientNative", "ORIENTATION_PORTRAIT");
        } else {
            mainInterstitialView = View.inflate(context, R.layout.native_on_resume, this);
            Log.e("OrientNative", "ORIENTATION_LANDSCAPE");
        }
        mainViewWrapper = mainInterstitialView.findViewById(R.id.main_view_wrapper);
        mainViewWrapper.setOnTouchListener(new OnResumeConsumeTouchListener());

        nativeAdView = mainInterstitialView.findViewById(R.id.native_unified_ad_wrap);
        headlineView = mainInterstitialView.findViewById(R.id.ad_headline);
        // Selected text views can run a marquee if their layout requests one.
        headlineView.setSelected(true);
        bodyView = mainInterstitialView.findViewById(R.id.ad_body);
        bodyView.setSelected(true);
        callToActionView = mainInterstitialView.findViewById(R.id.ad_call_to_action);
        callToActionView.setSelected(true);
        iconView = mainInterstitialView.findViewById(R.id.ad_icon);
        mediaView = mainInterstitialView.findViewById(R.id.media_view);
        // View.inflate with a root attaches the layout to this view and returns it, so this search
        // covers the same tree.
        contentWrap = this.findViewById(R.id.ad_content_wrap);
        tapToContinueLabel = this.findViewById(R.id.tap_to_continue_label);
        continueView = this.findViewById(R.id.continue_view);
        // The label dismisses on any click, even while continueView is still locked during the
        // first 3000 ms of show().
        tapToContinueLabel.setOnClickListener(new ResumeContinueClickListener());
        progressView = this.findViewById(R.id.on_resume_progress);
        nextIconView = this.findViewById(R.id.next_icon);

        // Hidden until show().
        this.setVisibility(GONE);
    }

    /**
     * Starts an asynchronous request. A null activity returns early and keeps the previous host
     * activity and loader. Each call builds a new AdLoader with video set to start muted, and the
     * native ad arrives through NativeOnResumeAdLoadedListener.
     */
    public void loadAd(Activity activity, String adUnitId) {
        beforeLoad();
        Log.e("interstitialTest123", "567 ");

        if (activity == null)
            return;

        hostActivity = activity;
        this.adUnitId = adUnitId;
        adLoaderBuilder = new AdLoader.Builder(activity, adUnitId);
        adLoaderBuilder.forNativeAd(new NativeOnResumeAdLoadedListener());

        adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                .build());
        Log.e("interstitialTest123", "778 ");
        adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // SDK close events take the same dismiss path as the continue controls.
                dismiss();

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // This is the only failure signal to the caller; adLoaded is left unchanged.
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
     * Binds the newly stored nativeAd in these steps: it registers each asset view so the SDK can
     * attribute interactions, copies the text assets, and shows or hides the icon. It then hands
     * the ad to nativeAdView and starts the reset timer.
     */
    private void populateAd() {
        // Set the media view.
        nativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new OnResumeVideoLifecycleListener());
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

        // A hidden icon view becomes visible again only when a later ad carries an icon.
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
        // Set after setNativeAd, so the flag turns true only once the views are bound.
        adLoaded = true;

        scheduleReset();

    }

    /**
     * Hides the label and the overlay directly on the calling thread without posting. The bound ad
     * and adLoaded are kept, so show() can reuse the ad.
     */
    public void dismiss() {
        cancelPending();
        tapToContinueLabel.setVisibility(GONE);
        fullScreenListener.onPrepareShow();
        this.setVisibility(GONE);
        fullScreenListener.onAfterHide();
    }

    /**
     * Posts three UI steps through hostActivity, in call order: reveal the label, reveal the
     * overlay, then show the progress view, hide the next icon and give continueView a listener
     * that does nothing. onPrepareShow is called on the calling thread after the first step is
     * issued.
     */
    public void show() {
        cancelPending();
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tapToContinueLabel.setVisibility(VISIBLE);
            }
        });
        fullScreenListener.onPrepareShow();
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobNativeOnResume.this.setVisibility(VISIBLE);
            }
        });
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(VISIBLE);
                nextIconView.setVisibility(INVISIBLE);
                // The empty listener replaces any dismissing listener on continueView, so taps on
                // it do nothing until the delayed step below re-arms it.
                continueView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });

        // new Handler() binds to the calling thread's looper, so show() needs a thread that has
        // one. Each show() queues its own unlock. If show() is called again 1 s after the first
        // call, continueView unlocks 2 s later through the first call's step.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(GONE);
                        nextIconView.setVisibility(VISIBLE);
                        continueView.setOnClickListener(new ResumeContinueClickListener());
                    }
                });
            }
        }, 3000);

    }


    /**
     * Destroys the previously held ad, stores and binds the new one, and only then notifies the
     * listener, so show() is ready when onInterstitialLoaded arrives.
     */
    class NativeOnResumeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
        @Override
        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
            Log.e("interstitialTest123", "native ad loaded 135 fff: ");
            if (AdMobNativeOnResume.this.nativeAd != null) {
                AdMobNativeOnResume.this.nativeAd.destroy();
            }
            AdMobNativeOnResume.this.nativeAd = nativeAd;
            populateAd();
            fullScreenListener.onInterstitialLoaded();
        }
    }

    /**
     * Attached to each ad's video controller in populateAd; onVideoEnd only calls the base
     * callback.
     */
    class OnResumeVideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
        @Override
        public void onVideoEnd() {
            super.onVideoEnd();
        }
    }

    /**
     * True only within refreshDelay of the latest binding.
     */
    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * Must be set before loadAd, show() or dismiss(), because each of these paths calls the
     * listener without a null check.
     */
    public void setAdMobNativeFullScreenInterface(NativeOnResumeListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }
}
