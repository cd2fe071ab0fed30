/*
 * Shows one wallpaper, picked earlier and passed in through Utils as a resource id and a list
 * index, and lets the user crop it, set it on the home or lock screen, or save it, then tries to
 * show an interstitial ad. onCreate sets up the preview, the ad consent flags, an interstitial and
 * a chain of banner fallbacks (GAM banner, then GAM native, then Audience Network banner). The
 * floating dial menu turns each item into an action code from 1 to 4 for saveWallpaperToFile. Crop
 * and save need storage permission; when it is missing, the code is kept in actionType and run
 * again from onRequestPermissionsResult. Each finished action calls showAdsAfterAction, which
 * polls the GAM interstitial once a second and then falls back to the other networks.
 */
package com.valredor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import be.classic.oldphoneringtones.com.R;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.internal.NavigationMenu;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ConcurrentModificationException;

/**
 * Of the Unity callbacks, only onUnityAdsStart does any work: it hides the loader.
 */
public class WallpaperOptions extends AppCompatActivity implements IUnityAdsListener {


    /**
     * Runs the ad polling loop; posting and removing use this same handler, so onDestroy can
     * cancel a pending poll.
     */
    final Handler handler = new Handler();
    /**
     * Crop and save write here; because a file's existence is checked before copying, a wallpaper
     * is copied at most once and reused on later runs.
     */
    private final File wallpapersDir = new File(Environment.getExternalStorageDirectory() + "/BeautifulRingtones/Wallpapers");
    AdLoader nativeAdLoader;
    AdRequest.Builder adRequestBuilder;
    FrameLayout bannerLayout;
    FrameLayout nativeBannerLayout;
    TextView soundNameText;
    RelativeLayout loaderLayout;
    com.google.android.gms.ads.AdView gamBannerView;
    AdRequest.Builder bannerRequestBuilder;
    AdRequest.Builder interstitialRequestBuilder;
    /**
     * Copied from Utils.selectedWallpaperResId in onCreate; it is the preview source, the
     * wallpaper source and part of the saved file's name.
     */
    int wallpaperResId;
    /**
     * Written by saveWallpaperToFile just before cropWallpaper reads it, so a crop always works on
     * the file just resolved.
     */
    Uri imageUri;
    WallpaperManager wallpaperManager;
    FabSpeedDial fabDial;
    private InterstitialAd interstitialAd;
    private AdView fbBannerAd;
    private Runnable adCheckRunnable;
    private ImageView previewImage;
    private com.google.android.gms.ads.InterstitialAd gamInterstitial;
    /**
     * Set by the GAM interstitial's load-failure callback and read by the polling runnable;
     * showAdsAfterAction resets it on each new start.
     */
    private boolean adLoadFailed = false;
    private UnifiedNativeAd nativeAd;
    /**
     * Counts polling ticks; once it goes above 6, the runnable stops retrying GAM and tries the
     * fallback networks.
     */
    private int pollCount = 0;
    private File wallpaperFile;
    private Handler fbReloadHandler = new Handler();
    //Current wallpaper action. You can set, crop or download wallpapers.
    int actionType = 1;


    /**
     * requestCode seeds pollCount, and every caller here passes 0, so each run gets the full
     * number of ticks.
     */
    public void showAdsAfterAction(int requestCode) {
        if (!Utils.isNetworkAvailable(this)) {
            hideLoader();
            return;
        }

        // At six or more recorded ad clicks no interstitial is tried; the loader has not been
        // shown yet, so there is nothing to hide.
        if (Utils.getAdClickCount() > 5) {
            return;
        }

        // Polls for a loaded interstitial; after six tries (or a failed load) falls back to the other networks.
        showLoader();
        pollCount = requestCode;
        adLoadFailed = false;
        // Example: pollCount starts at 0 and the first check comes at 1900 ms; each miss adds 1
        // and checks again 1000 ms later, so the seventh miss (about 7.9 s in) is the first with
        // pollCount 7, which triggers the fallback.
        handler.postDelayed(adCheckRunnable = () -> {


            // When GAM is ready it is shown and the runnable is not posted again, which ends the
            // loop; its onAdOpened callback hides the loader.
            if (gamInterstitial.isLoaded()) {
                gamInterstitial.show();
            } else {

                // A connection lost while polling ends the loop at once, without trying any
                // fallback.
                if (!Utils.isNetworkAvailable(this)) {
                    hideLoader();
                    return;
                }

                pollCount++;
                // Fallback order is Audience Network, then IronSource, then Unity. At most one is shown,
                // and the loader is hidden before any of them appear.
                if (pollCount > 6) {
                    hideLoader();
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        if (IronSource.isInterstitialReady()) {
                            IronSource.showInterstitial();
                        } else {
                            if (UnityAds.isReady()) {
                                UnityAds.show(this);
                            }
                        }
                    }


                } else {

                    // Example: a failure reported before tick 2 turns pollCount 2 into 102, so the
                    // next tick reaches 103 and goes straight to the fallbacks, with no more
                    // waiting.
                    if (adLoadFailed) {
                        pollCount = pollCount + 100;
                    }

                    // A new load starts only when none is in flight, so repeated ticks don't
                    // restart a pending request.
                    if (!gamInterstitial.isLoading()) {
                        gamInterstitial.loadAd(interstitialRequestBuilder.build());
                    }

                    if (!IronSource.isInterstitialReady()) {
                        IronSource.loadInterstitial();
                    }


                    // Posting the same runnable field again is what lets onDestroy remove it while
                    // it is waiting.
                    handler.postDelayed(adCheckRunnable, 1000);
                }
            }
        }, 1900);
    }

    /**
     * Codes: 1 crop, 2 home screen, 3 save to storage, 4 lock screen. Codes 2 and 4 set the
     * wallpaper straight from the resource and need no file or storage permission.
     */
    public void saveWallpaperToFile(int action) {

        if (action == 2) {
            setHomeWallpaper();
            showAdsAfterAction(0);
            return;
        } else if (action == 4) {
            setLockWallpaper();
            showAdsAfterAction(0);
            return;
        }

        if (!wallpapersDir.exists())
            wallpapersDir.mkdirs();
        // Example: a resource id of 2131230900 gives "<app name> wallpaper_2131230900.jpg", so
        // each wallpaper has a fixed file name.
        wallpaperFile = new File(wallpapersDir, getString(R.string.app_name) + " wallpaper_" + wallpaperResId + ".jpg");
        if (wallpaperFile.exists()) {
            // API 24 and up gets a content URI through FileProvider. Older releases get a plain
            // file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(this, "be.classic.oldphoneringtones.com.provider", wallpaperFile);
            } else {
                imageUri = Uri.fromFile(wallpaperFile);
            }
            // On this reuse path, saving only shows the toast and the ad; the media scan broadcast
            // is sent only after a fresh copy.
            if (action == 1) {
                cropWallpaper();
            } else if (action == 3) {
                Toast.makeText(this, getString(R.string.wallpaper_saved_text) + wallpapersDir,
                        Toast.LENGTH_LONG)
                        .show();

                showAdsAfterAction(0);


            }
            return;
        }
        try {
            // Streams the raw resource bytes into the jpg unchanged; there is no decoding or
            // re-encoding.
            OutputStream os = new FileOutputStream(wallpaperFile.getPath());
            InputStream res = getResources()
                    .openRawResource(wallpaperResId);
            byte[] buffer = new byte[1024];
            int len;
            boolean copied = false;
            try {
                // read returns -1 at the end of the resource, which ends the loop; each pass
                // writes only the len bytes just read from the 1024-byte buffer.
                while ((len = res.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
                copied = true;
            } finally {
                // This runs whether or not the copy loop finishes. The URI is set and the streams
                // are closed; the chosen action runs only after a finished copy. Any exception,
                // including one from close(), ends in the outer catch.
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(this, "be.classic.oldphoneringtones.com.provider", wallpaperFile);
                } else {
                    imageUri = Uri.fromFile(wallpaperFile);
                }
                res.close();
                os.close();
                // copied stays false when the loop threw, so neither crop nor save runs on an
                // incomplete file.
                if (copied && action == 1) {
                    cropWallpaper();
                } else if (copied && action == 3) {
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The scan broadcast gets a plain file URI built from the absolute path, even
                    // on releases where imageUri is a FileProvider content URI.
                    Uri realUri = Uri.fromFile(new File(wallpaperFile.getAbsolutePath()));
                    mediaScanIntent.setData(realUri);
                    this.sendBroadcast(mediaScanIntent);
                    Toast.makeText(this, getString(R.string.wallpaper_saved_text) + wallpapersDir, Toast.LENGTH_LONG)
                            .show();
                    showAdsAfterAction(0);
                }
            }
        } catch (Exception e) {
            // A partial copy is removed, so it is not reused as the wallpaper next time.
            wallpaperFile.delete();
            Toast.makeText(this, getString(R.string.error_wallpaper_failed_to_save), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when the permission is already granted. Otherwise it asks, first showing an
     * explanation dialog when the system says one is due; there the request is made only if the
     * user taps OK. The result comes back to onRequestPermissionsResult with the same requestCode.
     */
    public void requestStoragePermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.grant_storage_permission));
                builder.setMessage(getString(R.string.text_storage_permission_wallpaper));
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityCompat
                        .requestPermissions(
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode));
                builder.setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss());
                builder.show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }

        }
    }

    public void cropWallpaper() {
        try {
            // ACTION_ATTACH_DATA offers the image to apps that can use it, such as wallpaper
            // croppers. The read-grant flag lets the chosen app open the FileProvider URI, and
            // request code 106 brings control back to onActivityResult.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            startActivityForResult(Intent.createChooser(intent, "Select App"), 106);
        } catch (ActivityNotFoundException ex) {
            Toast toast = Toast.makeText(this, getString(R.string.error_no_app_found_to_crop), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The ad follows the crop chooser whatever resultCode it returns, including a cancel.
        if (requestCode == 106) {
            showAdsAfterAction(0);
        }
    }

    @Override
    public void onBackPressed() {
        // REORDER_TO_FRONT brings an existing MainActivity in this task forward, and SINGLE_TOP
        // avoids a new instance when it is already on top.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // isActivityVisible is cleared on back, pause and destroy, and set again on create and
        // resume.
        Utils.isActivityVisible = false;
        this.finish();
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.options_wallpapers);
        Toolbar mToolbar = findViewById(R.id.toolbar_options_wallpaper_activity);
        this.setSupportActionBar(mToolbar);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.outline_arrow_back_ios_24);
            // The toolbar arrow goes back to MainActivity with the same flags as the back key, but
            // it does not clear Utils.isActivityVisible here; onPause clears it when the activity
            // leaves the screen.
            mToolbar.setNavigationOnClickListener(v -> {
                Intent intent = new Intent(WallpaperOptions.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            });
        }


        // The wallpaper is chosen by state left in Utils, not by intent extras, so Utils must be
        // set before this activity starts.
        wallpaperResId = Utils.selectedWallpaperResId;
        BitmapFactory.decodeResource(getResources(), wallpaperResId);
        previewImage = findViewById(R.id.options_wallpaper_image_preview);
        try {
            Glide
                    .with(this)
                    .load(wallpaperResId)
                    .into(previewImage);
        } catch (OutOfMemoryError ignored) {
            // When Glide runs out of memory, the preview falls back to WallpaperData.imageResIds
            // at the selected index.
            previewImage.setImageResource(WallpaperData.imageResIds[Utils.selectedWallpaperIndex]);
        }

        getApplicationContext().getSharedPreferences("RatedApp", MODE_PRIVATE);

        soundNameText = findViewById(R.id.options_wallpaper_sound_name);
        soundNameText.setText(WallpaperData.names[Utils.selectedWallpaperIndex]);


        try {
            // Without GDPR consent, Unity gets gdpr.consent=false and IronSource gets
            // setConsent(false), before any ads from either network are loaded.
            if (!Utils.GDPR_CONSENT_STATUS) {
                MetaData _metaData = new MetaData(this);
                _metaData.set("gdpr.consent", false);
                _metaData.commit();
                IronSource.setConsent(false);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        loaderLayout = findViewById(R.id.loader_layout_options_wallpaper);
        // The loader starts hidden; showLoader and hideLoader then switch it only between GONE and
        // VISIBLE.
        loaderLayout.setVisibility(View.GONE);

        // Create the interstitial --------------------------------------------------------------
        gamInterstitial = new com.google.android.gms.ads.InterstitialAd(WallpaperOptions.this);
        gamInterstitial.setAdUnitId(getResources().getString(R.string.GAM_INTERSTITIAL_ID));



        //Initialize banner layout and views ----------------------------------------------------
        nativeBannerLayout = findViewById(R.id.native_banner_layout_wallpaper_options);
        bannerLayout = findViewById(R.id.banner_layout_options_wallpapers);
        this.interstitialRequestBuilder = new AdRequest.Builder();

        // npa=1 is the AdMob extra that asks for non-personalized ads; the same bundle is added to
        // all three GAM request builders.
        if (!Utils.GDPR_CONSENT_STATUS) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            interstitialRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        // Set the AdListener-----------------------------------------------------------------
        {
            // The flag is set while the interstitial is being set up; onResume, onPause,
            // onBackPressed and onDestroy keep it up to date after that.
            Utils.isActivityVisible = true;
            gamInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {
                    // Only sets the flag; the polling runnable reads it on its next tick and moves
                    // on to the fallbacks.
                    adLoadFailed = true;
                }

                @Override
                public void onAdClicked() {
                    Utils.incrementAdClickCount();
                }

                @Override
                public void onAdOpened() {
                    hideLoader();
                }

                @Override
                public void onAdClosed() {
                }

            });

            // The interstitial is preloaded only under five recorded clicks, so an ad may be ready
            // when the first action finishes.
            if (Utils.getAdClickCount() < 5) {
                gamInterstitial.loadAd(interstitialRequestBuilder.build());
            }

        }


        // -----------------------------------------------------------------------------------

        // GAM BANNER -----------------------------------------------------------------------

        gamBannerView = findViewById(R.id.gam_banner_wallpaper_options);
        bannerRequestBuilder = new AdRequest.Builder();
        if (!Utils.GDPR_CONSENT_STATUS) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            bannerRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        gamBannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // First step of the banner fallback: the GAM banner failed, so its slot is hidden
                // and the native loader is asked for an ad.
                gamBannerView.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.GONE);
                nativeBannerLayout.setVisibility(View.VISIBLE);
                nativeAdLoader.loadAd(adRequestBuilder.build());
            }

            @Override
            public void onAdClicked() {
                Utils.incrementAdClickCount();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        // Add the views (if banner not removed)
        nativeBannerLayout.setVisibility(View.GONE);
        // With a connection and fewer than five clicks, the banner slot is shown and the GAM
        // banner is requested; otherwise the slot is hidden.
        if (Utils.isNetworkAvailable(this)) {
            bannerLayout.setVisibility(View.VISIBLE);
            //Show banner
            if (Utils.getAdClickCount() < 5) {
                gamBannerView.loadAd(bannerRequestBuilder.build());
            } else {
                bannerLayout.setVisibility(View.GONE);
            }


        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        // GAM NATIVE (FALLBACK) -------------------------
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.GAM_NATIVE_BANNER));
        // Each new native ad replaces the one before, which is destroyed first, and the ad fills
        // the native slot while the regular banner slot is hidden.
        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            // You must call destroy on old adGam when you have done with it
            if (nativeAd != null) {
                nativeAd.destroy();
            }

            nativeAd = unifiedNativeAd;
            // The layout is inflated with no parent, because the view is added to
            // nativeBannerLayout only after populateNativeAdView has filled it.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.native_ad_banner_normal, null);
            populateNativeAdView(unifiedNativeAd, adView);
            // Show banner
            nativeBannerLayout.removeAllViews();
            nativeBannerLayout.addView(adView);
            nativeBannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
        });

        // Native ad options
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();

        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        adOptionsBuilder.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE);
        NativeAdOptions adOptions = adOptionsBuilder.build();
        nativeAdLoader = builder.build();

        // adRequest
        adRequestBuilder = new AdRequest.Builder();
        if (!Utils.GDPR_CONSENT_STATUS) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        builder.withNativeAdOptions(adOptions);
        // Second step of the fallback: if the native ad fails as well, the Audience Network banner
        // is loaded into the regular banner slot.
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                nativeBannerLayout.setVisibility(View.GONE);
                fbBannerAd.loadAd();
            }

            @Override
            public void onAdClicked() {
                Utils.incrementAdClickCount();
            }
        });
        // This build includes the square-media options and the failure listener; the GAM banner's
        // failure handler uses this loader.
        nativeAdLoader = builder.build();

        // --- MEDIATION INTERSTITIAL --------------------------------------------------------

        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdClicked() {
                Utils.incrementAdClickCount();

            }

            @Override
            public void onInterstitialAdOpened() {
                hideLoader();
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {

            }

            @Override
            public void onInterstitialAdReady() {


            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {

            }

            @Override
            public void onInterstitialAdClosed() {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {


            }
        });
        // Preloads the IronSource interstitial so that IronSource.isInterstitialReady can be true
        // when the polling fallback checks it.
        if (Utils.getAdClickCount() < 5) {
            IronSource.loadInterstitial();
        }

        // --- FB AUDIENCE NETWORK -----------------------------------------------------------

        interstitialAd = new InterstitialAd(this, getString(R.string.FAN_MAIN_INTERSTITIAL));
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // The loader hides when the Audience Network interstitial appears, just as it does
                // for the other networks.
                hideLoader();

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {


            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                Utils.incrementAdClickCount();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        if (Utils.getAdClickCount() < 5) {
            interstitialAd.loadAd();
        }

        // Instantiate an AdView view
        fbBannerAd = new AdView(this, getString(R.string.FAN_SETAS_NORMAL_BANNER), AdSize.BANNER_HEIGHT_90);

        bannerLayout.addView(fbBannerAd);
        fbBannerAd.setVisibility(View.GONE);

        // Set a listener to receive callbacks when the ad is clicked or loaded
        // or encounters an error
        fbBannerAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                // Both the slot and the view are made visible, because earlier fallback steps may
                // have hidden bannerLayout.
                bannerLayout.setVisibility(View.VISIBLE);
                fbBannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Utils.incrementAdClickCount();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

        });


        // The layout holds two dial views, one for API 24 and up and one for older releases; the
        // one not used is hidden.
        if (Build.VERSION.SDK_INT >= 24) {
            fabDial = findViewById(R.id.options_wallpaper_fab_dial_above_24);
            findViewById(R.id.options_wallpaper_fab_dial_below_24).setVisibility(View.GONE);

        } else {
            fabDial = findViewById(R.id.options_wallpaper_fab_dial_below_24);
            findViewById(R.id.options_wallpaper_fab_dial_above_24).setVisibility(View.GONE);

        }

        fabDial.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onPrepareMenu(NavigationMenu menu) {
                // The lock screen item is made visible only on API 24 and up, since
                // setLockWallpaper uses FLAG_LOCK from that level.
                MenuItem menuItem = menu.findItem(R.id.action_set_wallpaper_lock_screen);
                // The lock screen option is only shown from API 24 on
                if (Build.VERSION.SDK_INT >= 24) {
                    menuItem.setVisible(true);
                }
                return false;
            }
        });

        fabDial.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {

                // From API 23 on, storage permission is checked at run time; if it is missing, the
                // request returns early with actionType already set to 1.
                if (menuItem.getItemId() == R.id.action_crop_wallpaper) {
                    actionType = 1;
                    if (Build.VERSION.SDK_INT > 22) {
                        if (ContextCompat.checkSelfPermission(WallpaperOptions.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestStoragePermission(105);
                            return true;
                        }
                    }
                    saveWallpaperToFile(1);
                }

                // Home and lock skip the permission check because they never write a file.
                if (menuItem.getItemId() == R.id.action_set_wallpaper_home_screen) {
                    saveWallpaperToFile(2);
                    actionType = 2;
                }

                // Same permission flow as crop, with code 3; before API 23 the permission granted
                // at install is enough.
                if (menuItem.getItemId() == R.id.action_save_wallpaper) {
                    actionType = 3;
                    if (Build.VERSION.SDK_INT > 22) {
                        if (ContextCompat.checkSelfPermission(WallpaperOptions.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestStoragePermission(105);
                            return true;
                        } else {
                            saveWallpaperToFile(3);
                        }
                    } else {
                        saveWallpaperToFile(3);
                    }

                } else {
                    if (menuItem.getItemId() == R.id.action_set_wallpaper_lock_screen) {
                        saveWallpaperToFile(4);
                        actionType = 4;
                    }
                }
                // The menu is closed only here, so the early returns for permission requests leave
                // it open behind the dialog.
                fabDial.closeMenu();
                return true;
            }
        });

        // The manager is fetched at the end of onCreate; only the menu actions use it, and they
        // run after onCreate.
        wallpaperManager = WallpaperManager.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_options_activity, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        Utils.isActivityVisible = false;
        // Stops the ad polling, so no ad is shown for a finished activity.
        handler.removeCallbacks(adCheckRunnable);
        // Destroy the native adGam before the activity is destroyed
        // Call destroy() on the NativeAd when you have finished displaying it.
        if (nativeAd != null) {
            // The native ad in use is released here, and the ad callback already destroyed any
            // earlier one.
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.rate) {
            try {
                // Opens the store app's page for this package; with no app to handle market:
                // links, the store's web page opens instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + getPackageName())));
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // IronSource needs the activity's pause and resume events passed on, so it is called in
        // both onPause and onResume.
        IronSource.onPause(this);
        Utils.isActivityVisible = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 105: {
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading index 0.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    saveWallpaperToFile(actionType);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_denied_title));
                    builder.setMessage(getString(R.string.storage_permission_denied_never_ask_again_wallpaper));
                    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
                    // Opens this app's system settings page so the user can grant storage by hand;
                    // NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen out of the back stack
                    // and the recents list.
                    builder.setPositiveButton(getString(R.string.give_permission), (dialog, which) -> {

                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    });

                    builder.show();
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once clicks go above five, both banner slots are hidden on every resume, whichever step
        // of the fallback filled them.
        if (Utils.getAdClickCount() > 5) {
            nativeBannerLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
        IronSource.onResume(this);

        Utils.isActivityVisible = true;
    }

    @Override
    public void onUnityAdsStart(String s) {
        hideLoader();
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    public void setHomeWallpaper() {
        try {
            // setResource sets the home wallpaper straight from the raw resource id; failure shows
            // a toast, and no ad follows in either case.
            wallpaperManager.setResource(wallpaperResId);
            Toast.makeText(this, getString(R.string.wallpaper_set_success_home_screen),
                    Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.error_wallpaper_failed_to_set),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @TargetApi(24)
    public void setLockWallpaper() {
        try (InputStream res = getResources()
                    .openRawResource(wallpaperResId)) {
            // A null crop hint uses the whole image, true allows backup, and FLAG_LOCK changes
            // only the lock screen; try-with-resources closes the stream even when setStream
            // throws.
            wallpaperManager.setStream(res, null, true, WallpaperManager.FLAG_LOCK);
            Toast.makeText(this, getString(R.string.wallpaper_set_success_lock_screen),
                    Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.error_wallpaper_failed_to_set),
                    Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onUnityAdsReady(String s) {

    }

    public void hideLoader() {

        // Checking visibility first means calling it while already hidden does nothing, so several
        // ad networks can each call it safely.
        if (loaderLayout.getVisibility() == View.VISIBLE) {
            loaderLayout.setVisibility(View.GONE);
        }
    }

    public void showLoader() {
        // Changes only a GONE loader; a loader in any other state is left as it is.
        if (loaderLayout.getVisibility() == View.GONE) {
            loaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers each asset view with the ad view, fills the views that have data and hides those
     * whose asset is null. The icon and the media view take turns: media shows only when there is
     * no icon. setNativeAd comes last, after every view is in place.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        // Populate the banner normal ad view ------------------------------------------------

        MediaView adMedia = adView.findViewById(R.id.banner_normal_ad_media);
        adView.setMediaView(adMedia);
        adMedia.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
        adView.setHeadlineView(adView.findViewById(R.id.banner_normal_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.banner_normal_ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.banner_normal_ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.banner_normal_ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.banner_normal_ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.banner_normal_ad_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
            adView.getMediaView().setVisibility(View.VISIBLE);
        } else {
            adView.getMediaView().setVisibility(View.GONE);
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon()
                    .getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }


        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);

    }

}
