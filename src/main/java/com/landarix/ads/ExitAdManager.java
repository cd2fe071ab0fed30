/*
 * Loads up to three exit ads for one activity and, when the user tries to leave, shows the first
 * one that is ready: the helper's interstitial, then a medium-rectangle banner, then a second
 * banner that is requested only after the first banner fails. Loading starts on a timer from the
 * constructor and again on reloadAds, and listener callbacks set the ready flags that the show
 * methods read. Both banners share one fullscreen dialog with quit, more-apps and stay buttons.
 * The exitDialogShowing flag, set in showExitDialog and cleared on dismiss, makes a repeat call
 * close an open ad instead of opening another.
 */
package com.landarix.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import be.classic.oldphoneringtones.com.R;

import com.valredor.Utils;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class ExitAdManager {

    Activity activity;
    /**
     * Created anew by each loadInterstitial, and null until the first delayed load runs.
     */
    ExitDialogHelper interstitialAd;
    /**
     * Each load replaces the previous AdView.
     */
    public AdView exitBanner;
    public AdView exitBanner2;
    /**
     * Ready flags, one per ad source, set true only from load callbacks; isAdLoaded ORs them.
     */
    private boolean interstitialLoaded;
    private boolean bannerLoaded;
    private boolean banner2Loaded;
    /**
     * True from the start of showExitDialog until a dialog's dismiss listener or the close path
     * clears it.
     */
    private boolean exitDialogShowing = false;
    /**
     * Fullscreen dialog shared by both banner show methods; it is built on first use and dropped
     * by reloadAds.
     */
    Dialog bannerExitDialog;
    Dialog extraDialog;
    Dialog noAdExitDialog;
    int lastAdIndex = -1;
    int failedAdCount = 0;
    public boolean exitFlag = false;
    boolean pendingExit = false;
    boolean[] loadedFlags;


    public ExitAdManager(Activity activity) {
        interstitialLoaded = false;
        bannerLoaded = false;
        banner2Loaded = false;
        this.activity = activity;
        loadedFlags = new boolean[4];
        // Java already sets a new boolean array to false, so this loop only makes that explicit.
        for (int i = 0; i < loadedFlags.length; i++) {
            loadedFlags[i] = false;
        }
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // Ad loads wait 8300 ms, so for at least 8.3 seconds after construction isAdLoaded returns
        // false and the show methods find nothing ready. The no-argument Handler binds to the
        // calling thread's Looper, so the constructor must run on a thread that has one, such as
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
                loadBanner();
            }
        }, 8300);
    }
    private void loadBanner() {
        // Clearing the flag first keeps showExitBanner from using the new view before it has
        // loaded.
        bannerLoaded = false;
        exitBanner = new AdView(activity);
        exitBanner.setAdUnitId("YOUR_EXIT_BANNER_AD_UNIT_ID");
        exitBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
        exitBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                bannerLoaded = false;
                // The fallback banner is requested only here, after the primary banner fails.
                loadBanner2();
            }
            @Override
            public void onAdLoaded() {
                Log.e("bannerLoaded123", "onAdLoaded: " );
                // Slot 1 of loadedFlags marks the primary banner; no other slot is written in this
                // class.
                loadedFlags[1] = true;
                bannerLoaded = true;
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClosed() {

            }
            @Override
            public void onAdClicked() {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        exitBanner.loadAd(adRequest);
    }

    /**
     * Fallback banner with its own ad unit; a failure only logs and leaves banner2Loaded false,
     * and this class does not retry it.
     */
    private void loadBanner2(){
        Log.e("newAds333", "loadAdmobBanner2: !!!!! 333");
        banner2Loaded = false;
        exitBanner2 = new AdView(activity);
        exitBanner2.setAdUnitId("YOUR_EXIT_BANNER_2_AD_UNIT_ID");
        exitBanner2.setAdSize(AdSize.MEDIUM_RECTANGLE);
        exitBanner2.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                banner2Loaded = false;
                Log.e("newAds333", "onAdFailedToLoad2: !!!!! 333");
            }
            @Override
            public void onAdLoaded() {
                banner2Loaded = true;
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdClicked() {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        exitBanner2.loadAd(adRequest);
    }

    private void loadInterstitial() {
        interstitialAd = new ExitDialogHelper(activity);
        interstitialAd.setListener(new ExitDialogHelper.ExitDialogListener() {
            @Override
            public void onExitAdReady() {
                // Interstitial loaded successfully: able to show when needed
                interstitialLoaded = true;
            }
            @Override
            public void onExitAdOpened() {
            }
        });
        // interstitialLoaded turns true only when the helper reports onExitAdReady.
        interstitialAd.preload(); // Preload the ad
    }

    public void dismissDialogs() {
        // Dismissing fires each dialog's dismiss listener, which clears exitDialogShowing; the
        // no-ad dialog is not touched here.
        if (bannerExitDialog != null) {
            bannerExitDialog.dismiss();
        }
        if (extraDialog != null) {
            extraDialog.dismiss();
        }
    }

    public void closeInterstitial() {
        interstitialAd.dismissExitAd();
    }

    public void closeExitDialog(){
        Log.e("CloseTest123", "closeExitDialog: " );
        // Used by showExitDialog's toggle path; it closes both banner dialogs and then the
        // helper's ad.
        dismissDialogs();
        closeInterstitial();
    }

    public boolean isAdLoaded() {
        // True when any source is ready; for example, with only banner2Loaded set the result is
        // still true.
        return interstitialLoaded || bannerLoaded || banner2Loaded;
    }

    public void reloadAds() {
        // The banner dialog holds the banner being replaced, so the next show builds it again.
        bannerExitDialog = null;
        loadInterstitial();
        loadBanner();
    }

    public boolean showExitBanner() {
        // Returns false with no side effects when the primary banner has not loaded, letting
        // showExitDialog fall through to the second banner.
        if (bannerLoaded) {
            // The dialog is shared with showExitBanner2 and built by whichever runs first. Later
            // calls reuse it with the banner view attached at creation, until reloadAds drops it.
            if (bannerExitDialog == null) { // Create dialog only once
                bannerExitDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                bannerExitDialog.setContentView(R.layout.custom_exit_dialog);
                bannerExitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                bannerExitDialog.setCancelable(true);
                bannerExitDialog.setCanceledOnTouchOutside(false);
                LinearLayout topLayout = (LinearLayout) bannerExitDialog.findViewById(R.id.top_lin);
                Window window = bannerExitDialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);

                bannerExitDialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bannerExitDialog.dismiss();
                        // Quit: the banner is detached from the layout before finishing, then
                        // System.exit(0) ends the whole process, not just this activity.
                        topLayout.removeAllViews();
                        activity.finish();
                        Utils.flagG = false;
                        System.exit(0);
                    }
                });

                bannerExitDialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If no app can handle the view intent, the exception is ignored and the
                        // dialog still closes.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                        }
                        catch (ActivityNotFoundException ignored) {
                        }
                        bannerExitDialog.dismiss();
                    }
                });

                bannerExitDialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stay: dismisses only, which clears exitDialogShowing through the dismiss
                        // listener.
                        bannerExitDialog.dismiss();
                    }
                });

                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                // Margins are in pixels, so 20 leaves a 20 px gap under the banner whatever the
                // screen density.
                lp1.setMargins(0, 0, 0, 20);

                // An AdView can have only one parent, and addView on a view that already has one
                // throws IllegalStateException. The catch here lets the dialog still show, without
                // the banner.
                try {
                    topLayout.removeAllViews();
                    topLayout.addView(exitBanner, lp1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bannerExitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("dismissTest123", "onDismiss: " );
                        // Lets the next showExitDialog take the normal show path.
                        exitDialogShowing = false;
                    }
                });
            }
            // Runs on every call while bannerLoaded holds, reusing the stored dialog.
            bannerExitDialog.show();
            return true;
        }
        return false;
    }

    public boolean showExitBanner2(){
        if (banner2Loaded) {
            // Same setup as showExitBanner but attaching exitBanner2. If bannerExitDialog already
            // exists, its current content is shown unchanged.
            if (bannerExitDialog == null) { // Create dialog only once
                bannerExitDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                bannerExitDialog.setContentView(R.layout.custom_exit_dialog);
                bannerExitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                bannerExitDialog.setCancelable(true);
                bannerExitDialog.setCanceledOnTouchOutside(false);
                LinearLayout topLayout = (LinearLayout) bannerExitDialog.findViewById(R.id.top_lin);
                Window window = bannerExitDialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);

                bannerExitDialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bannerExitDialog.dismiss();
                        topLayout.removeAllViews();
                        activity.finish();
                        Utils.flagG = false;
                        System.exit(0);
                    }
                });

                bannerExitDialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                        }
                        catch (ActivityNotFoundException ignored) {
                        }
                        bannerExitDialog.dismiss();
                    }
                });

                bannerExitDialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bannerExitDialog.dismiss();
                    }
                });

                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                lp1.setMargins(0, 0, 0, 20);

                try {
                    topLayout.removeAllViews();
                    topLayout.addView(exitBanner2, lp1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bannerExitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("dismissTest123", "onDismiss: " );
                        exitDialogShowing = false;
                    }
                });
            }
            bannerExitDialog.show();
            return true;
        }
        return false;
    }


    public void showExitDialog() {
        // A second call while an exit ad is up and the helper reports isDialogLoading closes
        // everything and stops. Exceptions from calls on interstitialAd are logged, and the normal
        // path continues.
        try {
            if (exitDialogShowing) {
                if (interstitialAd.isDialogLoading()) {
                    closeExitDialog();
                    exitDialogShowing = false;
                    return;
                }
            }
        }catch (NullPointerException e){
            Log.e("CloseExitError", "showExitDialog:"+e );
        }
        catch (Exception ex){
            Log.e("CloseExitError", "showExitDialog2:"+ex );
        }
        // Set before any show attempt; the dismiss listeners clear it.
        exitDialogShowing = true;
        Log.e("CloseTest1234", "closeExitDialog: 3" );
        // Sources are tried in a fixed order: interstitial, primary banner, fallback banner. When
        // all three return false, nothing is displayed and the flag stays true.
        if (tryShowInterstitial()) {
            Log.e("whatAd", "showNativeExitDialog");
            return;
        }else if (showExitBanner()) {
            Log.e("whatAd", "showAdmobExitBanner");
            return;
        }else if (showExitBanner2()){
            Log.e("whatAd", "showAdmobExitBanner2");
        }
    }

    // ------------------- Helper methods -------------------

    public boolean tryShowInterstitial() {
        Log.e("showExitAd", "NumberOfCalls : ");
        // The helper's return value decides the result, and each false adds one to failedAdCount;
        // for example, two failed exits leave it at 2.
        boolean adShown = interstitialAd.handleExit(activity, "not used");
        if (!adShown) failedAdCount++;
        else return true;
        return false;
    }

    public void showNoAdExitDialog() {
        // Built once and kept for reuse; reloadAds does not reset it.
        if (noAdExitDialog == null) {
            noAdExitDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            noAdExitDialog.setContentView(R.layout.no_ad_exit_dialog);
            noAdExitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noAdExitDialog.setCancelable(true);
            noAdExitDialog.setCanceledOnTouchOutside(false);
            Window window = noAdExitDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);

            noAdExitDialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noAdExitDialog.dismiss();
                    // Unlike the banner dialog's quit button, this one sets Utils.flagW rather
                    // than clearing Utils.flagG before the process exits.
                    Utils.flagW = true;
                    activity.finish();
                    System.exit(0);
                }
            });

            noAdExitDialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                    }
                    catch (ActivityNotFoundException ignored) {
                    }
                    noAdExitDialog.dismiss();
                }
            });

            noAdExitDialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noAdExitDialog.dismiss();
                }
            });
            noAdExitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the same flag as the banner dialog, so the next showExitDialog starts
                    // afresh.
                    exitDialogShowing = false;
                }
            });
        }
        noAdExitDialog.show();
    }
}
