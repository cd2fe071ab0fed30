/*
 * Drives an exit-dialog ad view taken from the host activity, loading it on demand and showing it
 * at exit time if an ad is ready. handleExit tries to show it. If nothing is loaded, it starts a
 * load and returns false so the caller exits normally. The dialog view and its listener are
 * attached on the first load and reused. Ready and opened events are relayed through an
 * ExitDialogListener that must be set with setListener first.
 */
package com.landarix.ads;

import android.app.Activity;

import be.classic.oldphoneringtones.com.R;

public class ExitDialogHelper {

    AdMobNativeExitDialog exitDialog;
    public boolean exitHandled = false;
    public boolean isLoading = false;
    public Activity activity;
    ExitDialogListener listener;

    public ExitDialogHelper(Activity activity) {
        this.activity = activity;
    }

    private boolean tryShowExitAd(){
        // Shows only a loaded ad; otherwise it starts a load and reports false.
        if (exitDialog != null && exitDialog.isAdLoaded()) {
            exitDialog.show();
            return true;
        }
        loadExitAd();
        return false;
    }

    private void loadExitAd(){
        if(activity == null)return;

        if (exitDialog == null) {
            // The activity's layout must contain native_exit_dialog; the view and its listener are
            // attached once and reused afterwards.
            exitDialog = activity.findViewById(R.id.native_exit_dialog);
            exitDialog.setAdMobNativeFullScreenInterface(new AdMobNativeExitDialog.NativeExitDialogListener() {

                @Override public void onPrepareShow() { }

                @Override
                public void onInterstitialLoaded() {
                    isLoading = false;
                    listener.onExitAdReady();
                }

                @Override
                public void onAdOpened() {
                    listener.onExitAdOpened();
                }
            });
        }
        // Cleared in onInterstitialLoaded; it stays true until a load delivers an ad.
        isLoading = true;
        exitDialog.loadAd(activity,"YOUR_EXIT_DIALOG_AD_UNIT_ID");
    }

    public boolean handleExit(Activity activity, String adUnit){

        if (tryShowExitAd()) {
            // Marks that the ad took over the exit; dismissExitAd resets it.
            exitHandled = true;
            return true;
        }
        return false;
    }

    public void preload() {
        loadExitAd();
    }

    /** Dismisses the exit dialog if it exists. */
    public void dismissExitAd() {
        if (exitDialog != null) {
            exitHandled = false;
            exitDialog.dismiss();
        }
    }

    public boolean isDialogLoading(){
        // Reads the dialog's own isLoading field rather than this helper's flag.
        return (exitDialog != null) && exitDialog.isLoading;
    }

    public void setListener(ExitDialogListener listener){
        this.listener = listener;
    }

    public interface ExitDialogListener{
        void onExitAdOpened();
        void onExitAdReady();
    }

}
