/*
 * Shows a full-screen layout that loads one native ad into its inflated ad view and offers two
 * buttons: exit, which finishes the activity and ends the process, and cancel, which only hides
 * the layout. loadAd must run before show, because the exit button finishes the activity stored
 * there. setAdMobNativeFullScreenInterface must run before a load completes, an ad opens or show
 * is called, because populateAd, onAdOpened and show all call the listener. isLoading and
 * isAdLoaded let a caller check the load state before starting another load.
 */
package com.landarix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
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
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Exit dialog with a native ad, R.id.native_exit_dialog in the activity layout. It starts hidden
 * (GONE), loads itself like AdMobNativeInterstitialRewarded and becomes visible through show().
 * Its exit and cancel buttons do what button1 and button3 of ExitAdManager's dialogs do.
 */
public class AdMobNativeExitDialog extends RelativeLayout {

    private Activity activity;
    /**
     * Kept so the previous ad can be destroyed when a new one arrives.
     */
    private NativeAd nativeAd;
    private final NativeAdView nativeAdView;
    /**
     * Set by the first successful load and never cleared, not even by dismiss.
     */
    private boolean adLoaded = false;
    /**
     * True while a load runs.
     */
    public boolean isLoading = false;
    /**
     * Package-visible and null until set; every call to it in this class expects it to be set.
     */
    NativeExitDialogListener listener;

    public interface NativeExitDialogListener {
        void onPrepareShow();

        void onInterstitialLoaded();

        void onAdOpened();
    }

    public AdMobNativeExitDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout as children, so findViewById on this
        // and on root search the same tree.
        View root = View.inflate(context, R.layout.native_exit_dialog, this);
        // Touches on the dialog never reach the views underneath it.
        root.findViewById(R.id.main_view_wrapper).setOnTouchListener((v, event) -> true);
        // Registering the asset views tells the SDK which views carry the headline, body, button,
        // icon and media.
        nativeAdView = root.findViewById(R.id.native_unified_ad_wrap);
        nativeAdView.setHeadlineView(root.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(root.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(root.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(root.findViewById(R.id.ad_icon));
        nativeAdView.setMediaView((MediaView) root.findViewById(R.id.media_view));
        // Exit hides the dialog, finishes the activity and then ends the whole process with status
        // 0.
        findViewById(R.id.button1).setOnClickListener(v -> {
            dismiss();
            activity.finish();
            System.exit(0);
        });
        findViewById(R.id.button3).setOnClickListener(v -> dismiss());
        // Stays hidden until show() is called.
        setVisibility(GONE);
    }

    public void setAdMobNativeFullScreenInterface(NativeExitDialogListener listener) {
        this.listener = listener;
    }

    /**
     * A null activity returns before anything is requested.
     */
    public void loadAd(Activity activity, String adUnitId) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        // Cleared in populateAd on success or in onAdFailedToLoad on failure.
        isLoading = true;
        // forNativeAd passes each loaded ad to populateAd; the ad listener only handles a failed
        // load and an opened ad.
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(this::populateAd)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        isLoading = false;
                    }

                    @Override
                    public void onAdOpened() {
                        listener.onAdOpened();
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void populateAd(NativeAd ad) {
        // The previous ad is destroyed before the view is rebound to the new one.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = ad;
        ((TextView) nativeAdView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) nativeAdView.getBodyView()).setText(ad.getBody());
        ((TextView) nativeAdView.getCallToActionView()).setText(ad.getCallToAction());
        // The icon is optional in a native ad, so its view is hidden rather than left showing the
        // icon of an earlier ad.
        if (ad.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(VISIBLE);
        }
        // Binding comes after the asset views hold their text, so the view carries the new ad's
        // content when the ad is attached.
        nativeAdView.setNativeAd(nativeAd);
        adLoaded = true;
        isLoading = false;
        listener.onInterstitialLoaded();
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * onPrepareShow runs while the dialog is still hidden.
     */
    public void show() {
        listener.onPrepareShow();
        setVisibility(VISIBLE);
    }

    /**
     * Only hides the dialog; the bound ad and adLoaded stay as they are, so show can be called
     * again.
     */
    public void dismiss() {
        setVisibility(GONE);
    }
}
