/*
 * Runs the main screen of a ringtone app: a splash that turns into a continue button after seven
 * seconds, a fragment container switched by the bottom bar and the back key, a side drawer, and
 * overlays for rewarded unlocks and a rate prompt. The ad manager is set up in onCreate and
 * reports back through the listener methods here. Timed ad steps share one Handler and the
 * hideLoaderRunnable field, so scheduling a loader hide or pausing cancels whatever that field
 * last held. The active list is kept in the static currentFragmentTag, which the back key reads to
 * decide where the options screen returns. The hardware volume keys and the on-screen seek bar
 * both drive the music stream.
 */
package com.valredor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import be.classic.oldphoneringtones.com.R;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;
import com.landarix.ads.AdEventListener;
import com.landarix.ads.CloseDialogReceiver;
import com.landarix.ads.NetworkChangeReceiver;
import com.landarix.ads.NetworkStateHolder;

import app.ringtones.InformationsFragment;
import app.ringtones.OptionsRingtoneFragment;
import app.ringtones.BottomSheetBehaviorInterface;
import app.ringtones.RingtonePlayer;

import java.util.List;
import java.util.Random;

/**
 * Implements the consent, ad and bottom-sheet callback interfaces, so ad events, reward unlocks
 * and list reloads all arrive in the methods below.
 */
@SuppressLint("InflateParams")

public class MainActivity extends AppCompatActivity implements GDPR.IGDPRCallback, AdEventListener, BottomSheetBehaviorInterface {
    /**
     * Static, so its value outlives this instance. It is set together with currentFragmentTag on
     * every fragment switch made here.
     */
    public static Fragment currentFragment;
    /**
     * Holds "FragmentRingtones", "FragmentFavorites" or "FragmentInformations". The back key reads
     * it when leaving the options screen, so it must name the list that opened it.
     * onBottomNavSelected reads it to skip reselecting the same list.
     */
    public static String currentFragmentTag;
    /**
     * A single main-thread handler carries the continue timer and the loader and ad runnables, so
     * onPause can remove them by reference.
     */
    final Handler handler = new Handler();
    public Toolbar toolbar;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Set in onCreate and again in setupVolumeSeekBar. The seek bar listener and showVolumeWarning
     * read it.
     */
    public AudioManager audioManager = null;
    BroadcastReceiver connectivityReceiver;
    CloseDialogReceiver closeDialogReceiver;
    RelativeLayout loaderLayout;
    LinearLayout bannerLayout;
    RelativeLayout volumeSeekBarHolder;
    TextView titleText;
    RelativeLayout rateDialogLayout;
    Snackbar currentSnackbar;
    RelativeLayout loadingLayout;
    TextView continueButton;
    Context appContext;
    Toast currentToast;
    BottomNavigationView bottomNavigation;
    int activeFlag = 0;
    String appVersion = "23.0";
    /**
     * Counts the low-volume hints that showVolumeWarning has shown. It belongs to this instance,
     * so it starts at zero again when the activity is recreated.
     */
    int lowVolumeToastCount = 0;
    private DrawerLayout drawerLayout;
    private SeekBar volumeSeekBar;
    private RelativeLayout rewardStartLayout;
    private RelativeLayout rewardCompletedLayout;
    private Button rewardWatchButton;
    private Button rewardCompletedOkayButton;
    private ImageView rewardStartCloseButton;
    private ImageView rewardCompletedCloseButton;
    private TextView rewardRingtoneNameText;
    /**
     * Position of the item the reward prompt was opened for. Both reward callbacks pass it to
     * refreshRingtoneItem.
     */
    private int selectedRewardIndex;
    private RelativeLayout splashLayout;
    private TextView splashStatusText;
    private Runnable splashTimeoutRunnable;
    private Runnable continueRunnable;
    private NavigationView navigationView;
    private ReviewManager reviewManager;
    /**
     * Holds whichever runnable was posted last for the loader: a plain hide from
     * scheduleLoaderHide, or the set-ringtone ad from scheduleRandomRingtoneAd. Removing it
     * cancels only that latest one.
     */
    private Runnable hideLoaderRunnable;
    private boolean isLoading = false;
    private boolean isBusy = false;
    private boolean isSplashShowing = false;
    /**
     * Shared instance from NetworkStateHolder.getInstance(), assigned in onCreate before any ad
     * call.
     */
    private NetworkStateHolder adManager;

    /**
     * pauseAds and resumeAds are null-guarded and run from onPause and onResume.
     */
    private void pauseAds() {
        if (adManager != null) {
            adManager.pauseAds();
        }
    }

    private void resumeAds() {
        if (adManager != null) {
            adManager.resumeAds();
            Log.e("testLog", "123");
        }
    }

    /**
     * Both consent callbacks required by GDPR.IGDPRCallback are empty, so consent results change
     * nothing in this class.
     */
    @Override
    public void onConsentInfoUpdate(GDPRConsentState consentState, boolean wasConsentShownDuringThisCall) {
    }

    @Override
    public void onConsentNeedsToBeRequested(GDPRPreperationData data) {
    }

    /**
     * Runs one second after scheduleRandomRingtoneAd shows the loader. The rate prompt is laid out
     * first if it is still enabled, then the interstitial is requested, then the loader is hidden.
     */
    private void showSetRingtoneAd() {
        if (Utils.isRateDialogEnabled()) {
            setupRateDialog();
        }
        Log.e("nativeadstest123344", "Set Ringtone");
        showSetInterstitial();
        hideLoader();
    }

    /**
     * Completion handler for requestReviewFlow. Only a successful task launches the review flow. A
     * failed request is dropped with no message, and the completion of the flow itself goes to the
     * empty onReviewFlowFinished.
     */
    private void onReviewInfoReceived(Task task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(MainActivity::onReviewFlowFinished);
        }
    }

    private static void onReviewFlowFinished(Task task) {
    }

    /**
     * Only requests the ad. The unlock happens later, when the ad manager calls onRewardEarned or
     * onRewardedInterstitialCompleted.
     */
    private void onRewardWatchClicked(View view) {
        showRewardedInterstitial();
    }

    /**
     * The okay and close buttons on the completion overlay do the same thing: they hide it.
     */
    private void onRewardCompletedOkayClicked(View view) {
        rewardCompletedLayout.setVisibility(View.GONE);
    }

    private void onRewardCompletedCloseClicked(View view) {
        rewardCompletedLayout.setVisibility(View.GONE);
    }

    private void onRewardStartCloseClicked(View view) {
        rewardStartLayout.setVisibility(View.GONE);
    }

    /**
     * Sets a static flag that this class never clears. After it is set, continue only hides the
     * splash (no fragment, no start ads) and scheduleRandomRingtoneAd returns early.
     */
    private void onSlowConnection() {
        loadingLayout.setVisibility(View.GONE);
        continueButton.setVisibility(View.VISIBLE);
        Utils.slowConnection = true;
        Toast.makeText(this, getString(R.string.slow_internet_connection_message), Toast.LENGTH_LONG).show();
    }

    /**
     * Posted by onCreate to run seven seconds after start. It swaps the loading indicator for the
     * continue button and leaves slowConnection untouched.
     */
    private void showContinueButton() {
        loadingLayout.setVisibility(View.GONE);
        continueButton.setVisibility(View.VISIBLE);
    }

    /**
     * Runs two seconds after continue is pressed. When offline it only removes the splash, so no
     * interstitial or banner is requested. When online, hideSplash schedules a 1.5 s loader hide,
     * and hideLoader then closes the loader at once, so that later post finds the loader already
     * gone. The start interstitial and the bottom banner follow.
     */
    private void onSplashFinished() {
        if (!Utils.isNetworkAvailable(this)) {
            hideSplash();
            return;
        }
        hideSplash();
        hideLoader();
        showStartInterstitial();
        showBanner();
    }

    /**
     * The button becomes invisible rather than gone, so it keeps its layout space. On a slow
     * connection the splash closes directly and no fragment is committed.
     */
    private void onContinueClicked(Bundle bundle, View view) {
        continueButton.setVisibility(View.INVISIBLE);
        if (Utils.slowConnection) {
            hideSplash();
        } else {
            showLoader();
            // Uses a fresh Handler rather than the field, so onPause does not remove this step.
            new Handler().postDelayed(this::onSplashFinished, 2000);
            // Only a first launch commits the ringtones list. After recreation the restored
            // fragment is kept, and replacing it would discard the screen the user was on.
            if (bundle == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new RingtonesFragment(), "FragmentRingtones").commit();
            }
        }
    }

    /**
     * Reselecting the current ringtones or favorites list returns early, so that list is not
     * rebuilt. The informations item has no such check and is rebuilt on every tap. Before the
     * swap, playback stops in RingtonePlayer and in any open options screen.
     */
    private boolean onBottomNavSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.bottom_navigation_ringtoes) {
            if (currentFragmentTag.equals("FragmentRingtones")) {
                return true;
            }
            currentFragment = new RingtonesFragment();
            currentFragmentTag = "FragmentRingtones";
            titleText.setText(getResources().getString(R.string.app_name));
        } else if (menuItem.getItemId() == R.id.bottom_navigation_favorites) {
            if (currentFragmentTag.equals("FragmentFavorites")) {
                return true;
            }
            currentFragment = new FavoritesFragment();
            currentFragmentTag = "FragmentFavorites";
            titleText.setText(getResources().getString(R.string.app_name));
        } else if (menuItem.getItemId() == R.id.bottom_navigation_informations) {
            currentFragment = new InformationsFragment();
            currentFragmentTag = "FragmentInformations";
            titleText.setText(getResources().getString(R.string.app_name));
        }
        RingtonePlayer.stopPlayback(this);
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragmentById instanceof OptionsRingtoneFragment) {
            ((OptionsRingtoneFragment) fragmentById).stopPlayback();
        }
        // commitAllowingStateLoss does not throw if the state has already been saved. In that case
        // the change may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment, currentFragmentTag).commitAllowingStateLoss();
        // Returning true marks the tapped item as selected.
        return true;
    }

    /**
     * All three Ok actions dismiss currentSnackbar, which is the latest one made by showSnackbar.
     */
    private void onNoInternetOk(View view) {
        currentSnackbar.dismiss();
    }

    private void onNoVideosOk(View view) {
        currentSnackbar.dismiss();
    }

    private void onUnexpectedErrorOk(View view) {
        currentSnackbar.dismiss();
    }

    /**
     * Item handling goes to Utils, with this activity passed as both arguments. The item is then
     * unchecked so no drawer entry stays highlighted.
     */
    private boolean onDrawerItemSelected(MenuItem menuItem) {
        Utils.handleNavigationItem(this, menuItem.getItemId(), this);
        drawerLayout.closeDrawers();
        menuItem.setChecked(false);
        return true;
    }

    /**
     * Closes the whole rate overlay whichever of its two screens is showing. If neither screen is
     * visible, the overlay stays as it is.
     */
    private void onRateDialogClosed(LinearLayout firstScreen, LinearLayout secondScreen, View view) {
        if (firstScreen.getVisibility() == View.VISIBLE) {
            firstScreen.setVisibility(View.GONE);
            rateDialogLayout.setVisibility(View.GONE);
        }
        if (secondScreen.getVisibility() == View.VISIBLE) {
            secondScreen.setVisibility(View.GONE);
            rateDialogLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Moves from the first question to the second screen. The overlay itself stays visible.
     */
    private static void onRateYesClicked(LinearLayout firstScreen, LinearLayout secondScreen, View view) {
        firstScreen.setVisibility(View.GONE);
        secondScreen.setVisibility(View.VISIBLE);
    }

    /**
     * No, confirm and decline all hide the overlay and call Utils.setRateDialogEnabled(false), so
     * showSetRingtoneAd stops opening the prompt. Only confirm starts the review flow.
     */
    private void onRateNoClicked(View view) {
        rateDialogLayout.setVisibility(View.GONE);
        Utils.setRateDialogEnabled(false);
    }

    private void onRateConfirmed(View view) {
        rateDialogLayout.setVisibility(View.GONE);
        requestReviewFlow();
        Utils.setRateDialogEnabled(false);
    }

    private void onRateDeclined(View view) {
        rateDialogLayout.setVisibility(View.GONE);
        Utils.setRateDialogEnabled(false);
    }

    /**
     * Listens for the system broadcast sent when system dialogs are dismissed, for example when
     * the home key is pressed. The receiver is removed in onDestroy.
     */
    private void registerCloseDialogReceiver() {
        closeDialogReceiver = new CloseDialogReceiver();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // On API 33 and up the flags overload is used.
        if (Build.VERSION.SDK_INT >= 33) {
            // RECEIVER_EXPORTED lets broadcasts sent from outside the app reach this receiver.
            registerReceiver(closeDialogReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(closeDialogReceiver, intentFilter);
        }
    }

    /**
     * Registers for CONNECTIVITY_CHANGE only on API 23 and up. Below that, the field is set but
     * nothing is registered. Any failure is swallowed, so a missing registration only shows up as
     * the exception that unregisterConnectivityReceiver catches.
     */
    private void registerConnectivityReceiver() {
        try {
            connectivityReceiver = new NetworkChangeReceiver();
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    if (Build.VERSION.SDK_INT >= 33) {
                        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), Context.RECEIVER_EXPORTED);
                    } else {
                        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                    }
                } catch (Throwable e) {
                    return;
                }
            }
        } catch (Throwable e2) {
        }
    }

    /**
     * drawerLayout and toolbar must already be bound, because setupDrawerToggle passes both to the
     * toggle.
     */
    private void setupNavigation() {
        navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);
        setupDrawerToggle();
    }

    /**
     * Has no null guard. adManager is assigned in onCreate before any path can reach this method.
     */
    private void showBanner() {
        adManager.showBanner("DOWN");
        Log.e("whatAdType", "showBanner");
    }

    /**
     * The set and start interstitials make the same call with true and differ only in their log
     * tag.
     */
    private void showSetInterstitial() {
        adManager.showInterstitial(true);
        Log.e("whatAdType", "showInterstitialSet");
    }

    private void showStartInterstitial() {
        adManager.showInterstitial(true);
        Log.e("whatAdType", "showInterstitialStart");
    }

    /**
     * First removes whatever hideLoaderRunnable held, which may be a pending set-ringtone ad. It
     * then shows the loader and hides it 1.5 s later.
     */
    private void scheduleLoaderHide() {
        handler.removeCallbacks(hideLoaderRunnable);
        showLoader();
        hideLoaderRunnable = this::hideLoader;
        handler.postDelayed(hideLoaderRunnable, 1500);
    }

    /**
     * Every way out of the splash passes through here, so each one ends with a scheduled loader
     * hide.
     */
    private void hideSplash() {
        splashLayout.setVisibility(View.GONE);
        isSplashShowing = false;
        scheduleLoaderHide();
    }

    /**
     * Examples: online, ads not removed, limit not reached and a rewarded ad ready opens the
     * prompt. The same case with no ad ready gives the type-1 snackbar. Offline, ads removed or
     * limit reached gives the type-0 snackbar. Playback stops in every case.
     */
    public void showRewardPrompt(int ringtoneIndex) {
        selectedRewardIndex = ringtoneIndex;
        RingtonePlayer.stopPlayback(this);
        if (Utils.isNetworkAvailable(this) && !Utils.isAdsRemoved() && !Utils.isRewardLimitReached()) {
            if (adManager.isRewardedReady()) {
                rewardStartLayout.setVisibility(View.VISIBLE);
            } else {
                showSnackbar(1, null);
            }
        } else {
            showSnackbar(0, null);
        }
    }

    /**
     * The null check covers a receiver that was never created. Any exception or error from
     * unregisterReceiver is discarded.
     */
    protected void unregisterCloseDialogReceiver() {
        if (closeDialogReceiver != null) {
            try {
                unregisterReceiver(closeDialogReceiver);
            } catch (Exception e) {
            } catch (Error e2) {
            }
        }
    }

    /**
     * Has no null check. An exception from unregisterReceiver, such as for a receiver that was
     * never registered below API 23, is printed and dropped.
     */
    protected void unregisterConnectivityReceiver() {
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e2) {
        }
    }

    public void scheduleRandomRingtoneAd() {
        // Only when the counter has run out, the connection is not slow and the network is up
        if (Utils.adCounter > 0 || Utils.slowConnection || !Utils.isNetworkAvailable(this)) {
            return;
        }
        // A coin flip sets Utils.useAlternateAdType before each scheduled ad, the same way
        // onCreate does at start.
        if (new Random().nextBoolean()) {
            Utils.useAlternateAdType = true;
        } else {
            Utils.useAlternateAdType = false;
        }
        Log.e("adType", " " + Utils.useAlternateAdType);
        showLoader();
        // The runnable is stored in the shared field, so onPause or a later scheduleLoaderHide
        // removes it before it fires, and then the ad is not shown.
        hideLoaderRunnable = this::showSetRingtoneAd;
        handler.postDelayed(hideLoaderRunnable, 1000);
    }

    public void showRewardedInterstitial() {
        adManager.showRewardedInterstitial();
        Log.e("whatAdType", "ShowRewInterstitial");
    }

    /**
     * Opening the drawer stops playback, and closing it adds nothing extra. syncState sets the
     * toolbar icon to match the drawer's current state and runs once the toggle is registered.
     */
    public void setupDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer) {
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            public void onDrawerOpened(View drawerView) {
                RingtonePlayer.stopPlayback(MainActivity.this);
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * Only shows hints and never changes the volume. Examples: a level of 0 gives a short hint on
     * every call, a level of 2 gives a long hint on the first two calls only, and a level of 4 or
     * more gives nothing.
     */
    public void showVolumeWarning() {
        // STREAM_MUSIC is the same stream the seek bar controls.
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (streamVolume == 0) {
            // The previous toast is cancelled so that repeated calls replace it instead of
            // queueing behind it.
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = Toast.makeText(appContext, R.string.increase_volume_text, Toast.LENGTH_SHORT);
            currentToast.show();
            return;
        }
        if (streamVolume >= 1 && streamVolume <= 3) {
            // The low-volume hint is shown at most twice
            // Counts 0 and 1 pass, which gives the two hints.
            if (lowVolumeToastCount <= 1) {
                lowVolumeToastCount++;
                if (currentToast != null) {
                    currentToast.cancel();
                }
                currentToast = Toast.makeText(appContext, R.string.low_volume_text, Toast.LENGTH_LONG);
                currentToast.show();
            }
        }
    }

    /**
     * Hiding a loader that is already hidden changes nothing. While the loader is visible, the
     * back key does nothing on the options screen.
     */
    public void hideLoader() {
        if (loaderLayout.getVisibility() == View.VISIBLE) {
            loaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the review manager for review info. The result arrives in onReviewInfoReceived.
     */
    public void requestReviewFlow() {
        reviewManager.requestReviewFlow().addOnCompleteListener(this::onReviewInfoReceived);
    }

    /**
     * Binds both reward overlays and starts them hidden. onCreate runs this before
     * showRewardPrompt, onBackPressed or the reward callbacks can touch these views.
     */
    @SuppressLint("SetTextI18n")
    public void bindRewardViews() {
        rewardStartLayout = findViewById(R.id.rewarded_video_layout_start);
        rewardStartLayout.setVisibility(View.GONE);
        rewardWatchButton = findViewById(R.id.rewarded_video_watch_button);
        rewardStartCloseButton = findViewById(R.id.rewarded_video_start_close_button);
        rewardStartCloseButton.setOnClickListener(this::onRewardStartCloseClicked);
        rewardWatchButton.setOnClickListener(this::onRewardWatchClicked);
        rewardCompletedLayout = findViewById(R.id.rewarded_video_layout_completed);
        rewardCompletedLayout.setVisibility(View.GONE);
        rewardCompletedCloseButton = findViewById(R.id.rewarded_video_completed_close_button);
        rewardCompletedOkayButton = findViewById(R.id.rewarded_video_completed_okay_button);
        rewardRingtoneNameText = findViewById(R.id.rewarded_video_completed_ringtone_name_text);
        rewardCompletedOkayButton.setOnClickListener(this::onRewardCompletedOkayClicked);
        rewardCompletedCloseButton.setOnClickListener(this::onRewardCompletedCloseClicked);
    }

    /**
     * Returns false while the ad manager is not yet set.
     */
    public boolean isInterstitialReady() {
        if (adManager != null) {
            return adManager.isInterstitialReady();
        }
        return false;
    }

    /**
     * Results are forwarded to every fragment the manager holds, whether visible or not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Both reward paths are handled the same way: hide the prompt, mark the selected item, reload
     * the list, and name the sound taken from Utils.unlockedSoundName.
     */
    @Override
    public void onRewardEarned() {
        rewardStartLayout.setVisibility(View.GONE);
        refreshRingtoneItem(selectedRewardIndex);
        rewardRingtoneNameText.setText("You have successfully unlocked sound: " + Utils.unlockedSoundName);
        rewardCompletedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one success toast for the pending action. Each matching branch clears
     * pendingSetAction, so the later checks fail and at most one toast appears. An unknown action
     * shows no toast and leaves both fields unchanged. adShowing is cleared in every case.
     */
    @Override
    public void onSetSuccess() {
        if (Utils.pendingSetAction.equals("ringtone_set")) {
            Toast.makeText(this, Utils.pendingSoundName + " " + getString(R.string.success_set_ringtone), Toast.LENGTH_SHORT).show();
            Utils.pendingSoundName = "";
            Utils.pendingSetAction = "";
        }
        if (Utils.pendingSetAction.equals("notif_set")) {
            Toast.makeText(this, Utils.pendingSoundName + " " + getString(R.string.success_set_notification), Toast.LENGTH_SHORT).show();
            Utils.pendingSoundName = "";
            Utils.pendingSetAction = "";
        }
        if (Utils.pendingSetAction.equals("alarm_set")) {
            Toast.makeText(this, Utils.pendingSoundName + " " + getString(R.string.success_set_alarm), Toast.LENGTH_SHORT).show();
            Utils.pendingSoundName = "";
            Utils.pendingSetAction = "";
        }
        Utils.adShowing = false;
    }

    /**
     * Paired with onSetSuccess, which clears the flag again.
     */
    @Override
    public void onAdShown() {
        Utils.adShowing = true;
    }

    /**
     * Bottom-sheet callback that reloads the current list. A NullPointerException is printed and
     * swallowed.
     */
    @Override
    public void toggleBottomSheet() {
        try {
            refreshListWithDelay();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedInterstitialCompleted() {
        rewardStartLayout.setVisibility(View.GONE);
        refreshRingtoneItem(selectedRewardIndex);
        rewardRingtoneNameText.setText("You have successfully unlocked sound: " + Utils.unlockedSoundName);
        rewardCompletedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Views are bound before the setup calls that use them: the seek bar before
     * setupVolumeSeekBar, and the drawer and toolbar before setupNavigation. The continue timer
     * can be posted early because it runs seven seconds later, once the layout is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer_main_activity);
        splashLayout = findViewById(R.id.splash_layout);
        splashLayout.setVisibility(View.VISIBLE);
        isSplashShowing = true;
        adManager = NetworkStateHolder.getInstance();
        // init receives this activity in all three argument positions.
        adManager.init(this, this, this);
        reviewManager = ReviewManagerFactory.create(this);
        if (new Random().nextBoolean()) {
            Utils.useAlternateAdType = true;
        } else {
            Utils.useAlternateAdType = false;
        }
        Log.e("adType", " " + Utils.useAlternateAdType);
        splashTimeoutRunnable = () -> {
            onSlowConnection();
        };
        continueRunnable = () -> {
            showContinueButton();
        };
        // After 7000 ms the loading indicator gives way to the continue button, which the user
        // must press to leave the splash.
        handler.postDelayed(continueRunnable, 7000);
        loadingLayout = findViewById(R.id.loading_progress_and_text_layout);
        continueButton = findViewById(R.id.continue_text_button);
        continueButton.setVisibility(View.GONE);
        splashStatusText = findViewById(R.id.splash_status_text);
        // Captures savedInstanceState so onContinueClicked can tell a first launch from a
        // recreation.
        continueButton.setOnClickListener(view -> {
            onContinueClicked(savedInstanceState, view);
        });
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);
        titleText = toolbar.findViewById(R.id.titleMainActivity);
        // A null tint list keeps the drawer icons in their own colours.
        navigationView.setItemIconTintList(null);
        bindRewardViews();
        bottomNavigation = findViewById(R.id.bottom_navigation_normal);
        bottomNavigation.setVisibility(View.VISIBLE);
        rateDialogLayout = findViewById(R.id.rate_dialog_layout);
        rateDialogLayout.setVisibility(View.GONE);
        bottomNavigation.setOnItemSelectedListener(this::onBottomNavSelected);
        // A recreated activity keeps its restored screen. The list fragments set their own tag when
        // their views are made and Informations does not, so its tag is taken here.
        currentFragmentTag = getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InformationsFragment
                ? "FragmentInformations" : "FragmentRingtones";
        setupNavigation();
        appContext = this;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeSeekBar = findViewById(R.id.volume_seekbar_main_activity);
        // The hardware volume keys then target the music stream, although onKeyDown consumes them
        // first and routes them through the seek bar.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setupVolumeSeekBar();
        loaderLayout = findViewById(R.id.loader_layout_main_activity);
        loaderLayout.setVisibility(View.GONE);
        volumeSeekBarHolder = findViewById(R.id.volumeSeekbarHolder);
        bannerLayout = findViewById(R.id.banner_holder_layout);
        bannerLayout.setVisibility(View.VISIBLE);
        Utils.isActivityVisible = true;
        registerCloseDialogReceiver();
        registerConnectivityReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        return true;
    }

    /**
     * Clears the visibility flag and removes both receivers registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        Utils.isActivityVisible = false;
        unregisterCloseDialogReceiver();
        unregisterConnectivityReceiver();
        super.onDestroy();
    }

    // Volume keys move the in-app seek bar, which in turn sets the music stream volume
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // SeekBar clamps progress to
        // 0..max, so pressing past either end has no effect. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeSeekBar.setProgress(volumeSeekBar.getProgress() + 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeSeekBar.setProgress(volumeSeekBar.getProgress() - 1);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Rate and share go to Utils. Any other item falls back to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.rate) {
            Utils.requestReview(this);
            return true;
        }
        if (id == R.id.share) {
            Utils.shareApp(this);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Removes the splash timeout and whatever hideLoaderRunnable holds, so a pending set-ringtone
     * ad is dropped. It then hides the loader and stops playback in RingtonePlayer and in any
     * options screen found by tag.
     */
    @Override
    protected void onPause() {
        Utils.isActivityVisible = false;
        pauseAds();
        try {
            handler.removeCallbacks(splashTimeoutRunnable);
            handler.removeCallbacks(hideLoaderRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideLoader();
        RingtonePlayer.stopPlayback(this);
        OptionsRingtoneFragment optionsFragment = (OptionsRingtoneFragment) getSupportFragmentManager().findFragmentByTag("FragmentOptionsRingtone");
        if (optionsFragment != null) {
            optionsFragment.stopPlayback();
        }
        super.onPause();
    }

    /**
     * Forwarded to all fragments, in the same way as onActivityResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Ads resume only after super.onResume has run.
     */
    @Override
    public void onResume() {
        Utils.isActivityVisible = true;
        super.onResume();
        resumeAds();
    }

    /**
     * The seek bar range is 0 to the music stream maximum, and it starts at the current level. The
     * listener is attached after setProgress, so this first sync does not call setStreamVolume.
     * Every later change, from a drag or from onKeyDown, sets the volume because fromUser is
     * ignored. Flag 0 shows no system volume panel.
     */
    public void setupVolumeSeekBar() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            if (audioManager != null) {
                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a fragment tagged FragmentOptionsRingtone is added.
     */
    public void showOptionsCheckMark(String currentSet) {
        OptionsRingtoneFragment optionsFragment = (OptionsRingtoneFragment) getSupportFragmentManager().findFragmentByTag("FragmentOptionsRingtone");
        if (optionsFragment != null) {
            optionsFragment.showCheckMark(currentSet);
        }
    }

    public void showLoader() {
        if (loaderLayout.getVisibility() == View.GONE) {
            loaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebinds every listener on each call, so earlier listeners are replaced rather than stacked.
     * It ends with the overlay and its second screen visible and the first screen hidden.
     */
    public void setupRateDialog() {
        LinearLayout firstScreen = findViewById(R.id.rate_dialog_screen_1);
        firstScreen.setVisibility(View.GONE);
        LinearLayout secondScreen = findViewById(R.id.rate_dialog_screen_2);
        secondScreen.setVisibility(View.GONE);
        ImageView closeButton = findViewById(R.id.rate_dialog_close_button);
        Button yesButton = findViewById(R.id.rate_dialog_1_yes_button);
        Button noButton = findViewById(R.id.rate_dialog_1_no_button);
        Button confirmButton = findViewById(R.id.rate_dialog_rate_confirmed);
        Button declineButton = findViewById(R.id.rate_dialog_rate_declined);
        closeButton.setOnClickListener(view -> {
            onRateDialogClosed(firstScreen, secondScreen, view);
        });
        yesButton.setOnClickListener(view -> {
            onRateYesClicked(firstScreen, secondScreen, view);
        });
        noButton.setOnClickListener(this::onRateNoClicked);
        confirmButton.setOnClickListener(this::onRateConfirmed);
        declineButton.setOnClickListener(this::onRateDeclined);
        rateDialogLayout.setVisibility(View.VISIBLE);
        secondScreen.setVisibility(View.VISIBLE);
    }

    public void showVolumeHolder() {
        volumeSeekBarHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public List<NativeAd> getNativeAds() {
        return adManager.getNativeAds();
    }

    /**
     * Redraws without reloading. The fragment in the container decides which list is refreshed,
     * and that list is then fetched by its tag. If the tag lookup finds nothing, no refresh
     * happens. Any throwable becomes an error toast.
     */
    public void refreshCurrentList() {
        try {
            Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragmentById instanceof RingtonesFragment) {
                RingtonesFragment ringtonesFragment = (RingtonesFragment) getSupportFragmentManager().findFragmentByTag("FragmentRingtones");
                if (ringtonesFragment != null) {
                    ringtonesFragment.notifyAdapterChanged();
                }
            } else if (fragmentById instanceof FavoritesFragment) {
                FavoritesFragment favoritesFragment = (FavoritesFragment) getSupportFragmentManager().findFragmentByTag("FragmentFavorites");
                if (favoritesFragment != null) {
                    favoritesFragment.refreshAdapter();
                }
            }
        } catch (Throwable th) {
            Toast.makeText(this, "Error loading list!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the data first and redraws again 700 ms later. Favorites is refreshed both
     * immediately and after the delay. The delayed runnables use fresh Handlers, so onPause does
     * not remove them.
     */
    public void refreshListWithDelay() {
        try {
            Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragmentById instanceof RingtonesFragment) {
                RingtonesFragment ringtonesFragment = (RingtonesFragment) getSupportFragmentManager().findFragmentByTag("FragmentRingtones");
                if (ringtonesFragment != null) {
                    ringtonesFragment.loadRingtones();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ringtonesFragment.notifyAdapterChanged();
                        }
                    }, 700L);
                }
            } else if (fragmentById instanceof FavoritesFragment) {
                FavoritesFragment favoritesFragment = (FavoritesFragment) getSupportFragmentManager().findFragmentByTag("FragmentFavorites");
                if (favoritesFragment != null) {
                    favoritesFragment.setupAdapter();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            favoritesFragment.refreshAdapter();
                        }
                    }, 700L);
                    favoritesFragment.refreshAdapter();
                }
            }
        } catch (Throwable th) {
            Toast.makeText(this, "Error loading list!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Type 0 shows the no-internet text, type 1 the no-videos text, and any other value appends
     * errorMessage to a generic text. Every snackbar is anchored above the bottom bar, allowed two
     * lines and shown for 4000 ms, which overrides the LENGTH_LONG passed to make.
     */
    public void showSnackbar(int typeOfSnackbar, String errorMessage) {
        if (typeOfSnackbar == 0) {
            currentSnackbar = Snackbar.make(findViewById(android.R.id.content), "No internet connection.", Snackbar.LENGTH_LONG).setAction("Ok", this::onNoInternetOk);
        } else if (typeOfSnackbar == 1) {
            currentSnackbar = Snackbar.make(findViewById(android.R.id.content), "No videos available. Please try later.", Snackbar.LENGTH_LONG).setAction("Ok", this::onNoVideosOk);
        } else {
            currentSnackbar = Snackbar.make(findViewById(android.R.id.content), "Unexpected error:" + errorMessage, Snackbar.LENGTH_LONG).setAction("Ok", this::onUnexpectedErrorOk);
        }
        currentSnackbar.setAnchorView(bottomNavigation);
        currentSnackbar.setDuration(4000);
        ((TextView) currentSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setMaxLines(2);
        currentSnackbar.setActionTextColor(Color.parseColor("#b39917"));
        currentSnackbar.setBackgroundTint(Color.parseColor("#333333"));
        currentSnackbar.setTextColor(Color.parseColor("#FFFFFF"));
        currentSnackbar.show();
    }

    /**
     * Marks the item at that position in the ringtones list, if that fragment is added, then
     * reloads whichever list is showing through toggleBottomSheet.
     */
    public void refreshRingtoneItem(int positionOfItem) {
        RingtonesFragment ringtonesFragment = (RingtonesFragment) getSupportFragmentManager().findFragmentByTag("FragmentRingtones");
        if (ringtonesFragment != null) {
            ringtonesFragment.markItemSeen(positionOfItem);
        }
        toggleBottomSheet();
    }

    /**
     * Each press closes only one thing, in this order: the drawer, then each overlay, then one
     * fragment step. The exit path is reached only from the ringtones list.
     */
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        if (rateDialogLayout.getVisibility() == View.VISIBLE) {
            rateDialogLayout.setVisibility(View.GONE);
            return;
        }
        if (rewardStartLayout.getVisibility() == View.VISIBLE) {
            rewardStartLayout.setVisibility(View.GONE);
            return;
        }
        if (rewardCompletedLayout.getVisibility() == View.VISIBLE) {
            rewardCompletedLayout.setVisibility(View.GONE);
            return;
        }
        // Informations and favorites both return to the ringtones list. The tag is set before
        // setSelectedItemId, so when that call reaches onBottomNavSelected it returns early
        // instead of committing a second replace.
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragmentById instanceof InformationsFragment) {
            currentFragment = new RingtonesFragment();
            currentFragmentTag = "FragmentRingtones";
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment, currentFragmentTag).commitAllowingStateLoss();
            bottomNavigation.setSelectedItemId(R.id.bottom_navigation_ringtoes);
            return;
        }
        if (fragmentById instanceof OptionsRingtoneFragment) {
            // While the loader is visible, the press is ignored.
            if (loaderLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            ((OptionsRingtoneFragment) fragmentById).stopPlayback();
            // Returns to the list named by currentFragmentTag, which is left unchanged. Any tag
            // other than favorites produces a new ringtones list under that same tag.
            if (currentFragmentTag.equals("FragmentFavorites")) {
                currentFragment = new FavoritesFragment();
            } else {
                currentFragment = new RingtonesFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment, currentFragmentTag).commitAllowingStateLoss();
            ((TextView) findViewById(R.id.titleMainActivity)).setText(getString(R.string.app_name));
            return;
        }
        if (fragmentById instanceof FavoritesFragment) {
            currentFragment = new RingtonesFragment();
            currentFragmentTag = "FragmentRingtones";
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment, currentFragmentTag).commitAllowingStateLoss();
            bottomNavigation.setSelectedItemId(R.id.bottom_navigation_ringtoes);
            Utils.logEvent("complete, bottom nav set as well" + currentFragmentTag);
            return;
        }
        // Reached from the ringtones list or an empty container. Playback stops, then the exit ad
        // is shown if it is ready, otherwise exitWithoutAd is called. Any exception or error is
        // dropped.
        RingtonePlayer.stopPlayback(appContext);
        try {
            if (adManager.isExitAdReady()) {
                adManager.showExitAd();
            } else {
                adManager.exitWithoutAd();
            }
        } catch (Exception | Error e) {
        }
    }
}
