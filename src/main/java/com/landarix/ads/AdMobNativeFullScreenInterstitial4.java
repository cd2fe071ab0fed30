/*
 * Full-screen native ad overlay driven by an AdMob AdLoader. load() stores the activity and
 * requests a muted-video native ad. Each delivered ad destroys the one before it, is filled into
 * the inflated headline, body, call-to-action, icon and media views, and sets the loaded flag that
 * a handler clears 59 minutes later. show() and close() toggle the overlay's visibility around
 * Listener callbacks, and the loader's closed event also routes into close(). The listener must be
 * set before any of this runs, and show() needs a prior load() with a non-null activity.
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

public class AdMobNativeFullScreenInterstitial4 extends RelativeLayout {

    //AdMob
    private Activity activity;
    /**
     * The ad currently bound to adView; the next delivered ad destroys it.
     */
    private NativeAd nativeAd;
    private NativeAdView adView;
    private String adUnitId;

    AdLoader.Builder loaderBuilder;
    AdLoader adLoader;


    TextView headlineView;
    TextView ctaView;
    TextView bodyView;
    ImageView iconView;
    MediaView mediaView;
    RelativeLayout closeButton;
    View contentWrap;
    private View mainViewWrapper;
    /**
     * Only populateAd() sets this and only resetTask clears it.
     */
    boolean loaded;

    Handler handler;
    Runnable resetTask;
    long timeoutMillis;

    Listener listener;

    Context context;

    public AdMobNativeFullScreenInterstitial4(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // 3,540,000 ms, that is 59 minutes of loaded state after each bound ad.
        timeoutMillis = 60 * 59 * 1000;
        loaded = false;
        // Bound to the looper of the constructing thread, where the delayed reset will run.
        handler = new Handler();
        resetTask = new ResetLoadedTask();
        this.context = context;
        inflateLayout();
    }

    // the loaded flag is cleared again once timeoutMillis has passed since the latest ad
    private void restartTimer() {
        onLoadStart();
        // Cancelling the earlier reset means each new ad restarts the full 59 minutes. For
        // example, an ad at minute 10 followed by one at minute 40 keeps the flag until minute 99.
        handler.removeCallbacks(resetTask);
        handler.postDelayed(resetTask, timeoutMillis);

    }

    private void inflateLayout() {
        View root;

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

            // Both branches inflate the same layout; only the logged text differs. root is this
            // view, because this view is the attach root.
            root = View.inflate(context, R.layout.native_fullscreen_interstitial, this);

            Log.e("OrientNative", "ORIENTATION_PORTRAIT");

        }
        else {
            root = View.inflate(context, R.layout.native_fullscreen_interstitial, this);

            Log.e("OrientNative", "ORIENTATION_LANDSCAPE");


        }

        mainViewWrapper = root.findViewById(R.id.main_view_wrapper);
        mainViewWrapper.setOnTouchListener(new TouchConsumer());

        adView = root.findViewById(R.id.native_unified_ad_wrap);

        headlineView = root.findViewById(R.id.ad_headline);
        headlineView.setSelected(true);

        bodyView = root.findViewById(R.id.ad_body);
        bodyView.setSelected(true);

        ctaView = root.findViewById(R.id.ad_call_to_action);
        ctaView.setSelected(true);

        iconView = root.findViewById(R.id.ad_icon);

        mediaView = root.findViewById(R.id.media_view);

        contentWrap = findViewById(R.id.ad_content_wrap);

        closeButton = findViewById(R.id.x_button);
        closeButton.setOnClickListener(new CloseClickListener());

        // The overlay starts hidden.
        this.setVisibility(GONE);

    }

    private void populateAd() {



        nativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoEndListener());

        // The asset views are registered with the NativeAdView before the ad is bound at the end
        // of this method.
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(ctaView);
        adView.setIconView(iconView);
        adView.setMediaView(mediaView);

        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
        ctaView.setText(nativeAd.getCallToAction());

        // The icon may be missing from a native ad.
        NativeAd.Image icon = nativeAd.getIcon();

        // Hiding the view when there is no icon stops the previous ad's icon from staying on
        // screen, and the VISIBLE branch undoes that hide for the next ad that has one.
        if (icon != null) {
            iconView.setImageDrawable(icon.getDrawable());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iconView.setVisibility(VISIBLE);
                }
            });
        } else {
            iconView.setVisibility(GONE);
        }

        // Binding runs once every asset view is registered and filled.
        adView.setNativeAd(nativeAd);


        // The listener hears about the ad only after it is bound, and the reset timer restarts
        // from this moment.
        loaded = true;
        listener.onInterstitialLoaded();
        restartTimer();

    }

    public void close() {
        onLoadStart();
        // The listener is told before and after the overlay goes GONE. The loaded flag is not
        // reset here.
        listener.onPrepare();
        this.setVisibility(GONE);
        listener.onDismissed();
    }

    public interface Listener {
        void onPrepare();
        void onInterstitialLoaded();

       void onFailed();

       void onDismissed();

        void onAdOpened();

    }

    class ResetLoadedTask implements Runnable {
        @Override
        public void run() {
            loaded = false;
        }
    }

    public void load(Activity activity, String adUnitId) {
        onLoadBegin();
        Log.e("interstitialTest123", "567 ");
        // A null activity skips the whole request without telling the listener.
        if (activity != null) {
            this.activity = activity;
            this.adUnitId = adUnitId;

            // A new loader per call; all ads it delivers replace the single nativeAd field.
            loaderBuilder = new AdLoader.Builder(activity, adUnitId);

            loaderBuilder.forNativeAd(new NativeAdLoadListener());


            // Requested ads start their video muted.
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                    .build();

            loaderBuilder.withNativeAdOptions(adOptions);

            Log.e("interstitialTest123", "778 ");

            adLoader = loaderBuilder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {

                    super.onAdClosed();

                    // The loader's closed event reuses close(), so the listener sees the same
                    // onPrepare and onDismissed pair as for the close button.
                    close();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    // Any previously bound ad and the loaded flag survive a failed request.
                    listener.onFailed();

                    Log.e("interstitialTest123", "onAdFailedToLoad 135ff: " + loadAdError);

                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {

                    super.onAdLoaded();

                    Log.e("interstitialTest123", "onAdLoaded 777ff: ");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();


                    listener.onAdOpened();

                }
            })
                    .build();

            // Returns before the ad arrives; NativeAdLoadListener handles the result later.
            adLoader.loadAd(new AdRequest.Builder().build());
            onLoadStart();
        }


    }

    public void show() {

        onLoadStart();
        listener.onPrepare();
        // The visibility change is posted to the UI thread of the activity stored by load().
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
            }
        });

    }

    private void onLoadBegin() {
    }

    private void onLoadStart() {
    }

    public boolean isLoaded() {
        // Reports only the flag, which stays true for up to 59 minutes after the latest bound ad,
        // shown or not.
        return loaded;

    }

    public void setAdMobNativeFullScreenInterface(Listener listener) {
        this.listener = listener;
    }

    // don't pass touch events on to host view
    class TouchConsumer implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Handling ACTION_DOWN means the wrapper also receives, and swallows, the rest of each
            // gesture.
            return true;
        }
    }

    class NativeAdLoadListener implements NativeAd.OnNativeAdLoadedListener {
        @Override
        public void onNativeAdLoaded(@NonNull NativeAd ad) {

            Log.e("interstitialTest123", "native ad loaded 135 fff: ");
            // Each delivered ad replaces the stored one, which is destroyed, and is bound at once.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = ad;

            populateAd();
        }
    }


    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            close();
        }
    }

    class VideoEndListener extends VideoController.VideoLifecycleCallbacks {
        @Override
        public void onVideoEnd() {
            super.onVideoEnd();

        }
    }


}
