package com.valredor;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import be.classic.oldphoneringtones.com.R;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import app.ringtones.RingtonePlayer;
import app.ringtones.RingtoneResources;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Application subclass that builds process-wide static state in onCreate: the sound list, the
 * locked-item list and the review manager. The static helpers below read sContext, so they only
 * work after onCreate has run.
 */
public class Utils extends Application implements IUnityAdsInitializationListener {
    private static Utils INSTANCE;
    /**
     * Filled once per process in onCreate, with RingtoneItem entries in the same order as
     * RingtoneResources.ringtoneResIds.
     */
    public static List<Object> sounds = new ArrayList();
    public static boolean flagG;
    public static boolean firstRun = true;
    public static ReviewManager reviewManager;
    private static Context sContext;
    public static int soundIdCounter;
    public static int soundCount = 0;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static String festivity = "";
    public static boolean flagL = false;
    public static int[] thresholds = {14, 28, 50};
    public static boolean flagM = false;
    public static boolean unlockAll = false;
    public static int clickCount;
    public static int playCount;

    public static String selectedSoundName;
    public static boolean flagR = false;
    public static String videoKey = "videoHigh";
    public static String video = "video";
    public static boolean flagW = false;
    public static boolean flagX = false;

    public static boolean flagY = false;
    public static boolean flagZ = false;
    public static boolean flagC = false;
    public static String soundDelete = "";

    /** Set after the splash timed out on a slow connection; start ads are then skipped. */
    public static boolean slowConnection;
    /** Set-ringtone ads run only while this is 0. */
    public static int adCounter;
    /** Whether native interstitials 3 and 4 are tried before 1 and 2. */
    public static boolean useAlternateAdType;
    /** True while an interstitial shows. */
    public static boolean adShowing;
    public static boolean isActivityVisible;
    /** Index of the sound on the options screen. */
    public static int selectedSoundIndex;
    public static int counterC;
    public static int counter;
    /** The set-ringtone toast kept back while an ad shows; "" when none. */
    public static String pendingSetAction = "";
    public static String pendingSoundName = "";
    /** Name of the sound that the rewarded ad unlocks. */
    public static String unlockedSoundName;
    /** Nothing asks for consent, so none is given. */
    public static boolean GDPR_CONSENT_STATUS = false;
    /** The wallpaper on the wallpaper screen; nothing selects another, so the first one. */
    public static int selectedWallpaperIndex = 0;
    public static int selectedWallpaperResId = WallpaperData.imageResIds[0];
    public static ArrayList<Object> mRecyclerViewItemsRingtones = new ArrayList<>();
    public static boolean nativeAdsAdMobFailedToLoad;

    static {
        // Set in the static initializer so vector drawables from resources are enabled before any
        // activity inflates a layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public List<Object> getSounds() {
        return sounds;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, the earliest application hook, so that classes in secondary dex files can
        // load before onCreate and any library initialisation.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // getInstance returns null until this line runs.
        INSTANCE = this;
        super.onCreate();

        // From API 28, WebView cannot share one data directory between processes of the same app.
        // Any process other than the main one gets its own directory, named after its process
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Must be set before saveUuid, saveList, loadLockedItems and getAppContext below, because
        // they all read sContext.
        sContext = getApplicationContext();

        // This start is counted first, so the first start reads 1 and every later one more.
        saveLaunchCount(this, getLaunchCount(this) + 1);
        launchCount = getLaunchCount(this);

        scrollPosition = 0;

        /**
         *   starts to log analytics of the app
         * */
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // A stored count of 0 or 1 is treated as a fresh install. A new UUID is saved, and the
        // locked list is seeded from the defaults and persisted. Any higher count reloads the
        // saved list instead.
        if(launchCount<=1){
            saveUuid();
            Collections.addAll(lockedItems, RingtoneResources.lockedByDefault);
            saveList(lockedItems,"lockedItems");
        } else {
            lockedItems = loadLockedItems("lockedItems");
        }


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        reviewManager = ReviewManagerFactory.create(this);



        /**
         * Create the list of Sound Item Objects
         */

        String[] soundNames = getAppContext().getResources().getStringArray
                (R.array.sound_names);

        // idleIcons, playingIcons and sound_names must be at least as long as ringtoneResIds, as all
        // of them are indexed by i. The locked list has to be ready before this loop, because each
        // item's lock state is fixed here. unlockAll is also read at this point.
        for(int i=0; i<RingtoneResources.ringtoneResIds.length; i+=1) {


            // soundIdCounter is static, so ids keep counting from where they stopped. In a new
            // process they run 0, 1, 2, ...
            RingtoneItem sound = new RingtoneItem(soundIdCounter++, RingtoneResources.idleIcons[i],
                    RingtoneResources.playingIcons[i], RingtoneResources.ringtoneResIds[i],
                    soundNames[i], false, isSoundLocked(lockedItems,i));

            sounds.add(sound);
        }

    }


    public static boolean adsEnabled;

    /** No purchase flow exists, so ads are never removed. */
    public static boolean isAdsRemoved() {
        return false;
    }

    public static int getAdClickCount() {
        return clickCount;
    }

    public static void incrementAdClickCount() {
        clickCount++;
    }

    /** An interstitial is due by chance on a click of the older list, one time in five. */
    public static boolean shouldShowInterstitial() {
        return new Random().nextInt(5) == 0;
    }

    /** The older list's rows. */
    public ArrayList<Object> getRingtoneRecyclerViewItems() {
        return mRecyclerViewItemsRingtones;
    }

    /** The only limit in the app: 5 ad clicks. */
    public static boolean isRewardLimitReached() {
        return getAdClickCount() >= 5;
    }

    public static int launchCount = 0;
    public static int scrollPosition;
    public static ArrayList<String> lockedItems = new ArrayList<>();


    public static void saveUuid(){
        // 32 uppercase hex characters. Each call overwrites the previously stored value.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();

        SharedPreferences preferences = getAppContext().getSharedPreferences("UUID", Context
                .MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("UUID", uuid);
        editor.apply();
    }

    public static Context getAppContext() {
        return sContext;
    }


    /**
     * Reads the JSON that saveList wrote under the same key. When nothing is stored, json is null
     * and Gson returns null rather than an empty list.
     */
    public static ArrayList<String> loadLockedItems(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(sContext);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static Utils getInstance() {
        return INSTANCE;
    }


    public static int getLaunchCount(Context context){
        int n = 0;
        SharedPreferences pref = context.getSharedPreferences("Launch_Count", 0); // 0 - for private mode
        n = pref.getInt("Launch_Count", 0);
        return n;
    }

    /**
     * reviewManager is created in onCreate. The flow continues only after the request task
     * finishes.
     */
    public static void requestReview(final Activity activity) {
        Task<ReviewInfo> reviewRequest = reviewManager.requestReviewFlow();
        reviewRequest.addOnCompleteListener(
                (task) -> launchReviewFlow(activity, task)
        );
    }


    /**
     * Unity Ads initialisation listener; both callbacks do nothing.
     */

    @Override
    public void onInitializationComplete() {
        return;
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
        return;
    }


    /**
     * Simple check if we have internet connectivity.
     */

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is still connecting counts as connected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }


    /**
     * Method that determines if a ringtone is locked or not. The position is locked
     * if it is in the given list of locked positions; nothing is locked when
     * unlockAll is set.
     */

    public static boolean isSoundLocked(ArrayList<String> lockedSounds, int position) {
        // Positions are stored as strings, so index 3 matches the entry "3". When unlockAll is
        // set, the list is ignored entirely.
        if (!unlockAll) {
            return lockedSounds.contains(String.valueOf(position));
        } else {
            return false;
        }
    }


    private static void launchReviewFlow (Activity activity, Task task) {
        // A failed review request is ignored, and nothing is shown to the user.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            Task<Void> flow = reviewManager.launchReviewFlow( activity, reviewInfo);

            flow.addOnCompleteListener((taskFlow) -> onReviewFlowComplete(taskFlow));
        }
    }


    private static void onReviewFlowComplete( Task flow ){
    }



    /**
     * Method that helps represent time in a readable format. The supplied argument is in milliseconds
     * and the format that we return is either Hours:Minutes:Seconds or Minutes:Seconds if the argument
     * supplied contains only this metrics.
     */

    public static String formatTime(long totalTimeMS)
    {
        // Example: 3,725,000 ms gives 1 h, 2 min and 5 s, formatted "1:02:05". 65,000 ms gives
        // "1:05". Seconds are zero-padded, minutes only after hours, and hours are dropped when zero.
        int hours = (int)(totalTimeMS / (1000 * 60 * 60));
        int minutes = (int)(totalTimeMS % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int)((totalTimeMS % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

        return (hours>0?hours+":":"") + (hours>0 && minutes<10?"0":"") + minutes + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
    }


    public static void unlockSound(int soundIndex) {
        // Does nothing when the index is not locked.
        if (lockedItems.contains(String.valueOf(soundIndex))) {
            List<String> tempArrayList = new ArrayList<>(lockedItems);
            // remove(Object) removes only the first matching string, not the element at position
            // soundIndex.
            tempArrayList.remove(String.valueOf(soundIndex));
            // The old list object is emptied and replaced. Any reference to it taken earlier now
            // sees an empty list rather than the remaining locked items.
            lockedItems.clear();
            lockedItems = new ArrayList<>(tempArrayList);
            saveList(lockedItems, "lockedItems");
        }
    }


    public static void saveList(ArrayList<String> list, String key){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(sContext);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     *  returns whether the app was installed from Google Play, based on the installer
     *  package name; a null installer means it was not
     */

    public static boolean isInstalledFromStore(Context context) {

        // The Play Store and feedback installers are accepted. Any other installer, or a null one,
        // returns false.
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending",
                        "com.google.android.feedback"));
        final String installer = context.getPackageManager().getInstallerPackageName(context
                .getPackageName());

        return installer != null && validInstallers.contains(installer);
    }

    /**
     *
     * @param context
     *
     * opens a chooser to share a Play Store link to this app with other users
     */
    public static void shareApp(Context context) {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Hey, check this amazing app!");

        intent.putExtra(Intent.EXTRA_TEXT, "Hey, I have been using " + context.getString(R.string.app_name)
                + " and I love it. You should check " +
                "it out. It's free on GooglePlay store https://play" +
                ".google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R
                .string.share_via_text)));
        // Playback is stopped once the chooser has been started.
        RingtonePlayer.stopPlayback(context);
    }

    /**
     * Opens the developer's page in the Play Store app, or on the web if no store app is found.
     */
    public static void openDeveloperPage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + context
                    .getString(R.string.developer_name))));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com" + "/store/apps/developer?id=" + context
                    .getString(R.string.developer_name))));
        }
    }



    /**
     *  for any navigation action, redirect to specific action, for different apps when clicked
     *
     *  @param context
     *
     *  and @param activity used to launch the in-app review flow
     */
    public static void handleNavigationItem(Context context, int id, Activity activity) {

        // Ids not matched below do nothing. activity is used only for nav_rate.
        if (id == R.id.nav_app_birdanimalsounds) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=be.birdsounds.com");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } else if (id == R.id.nav_app_christmassounds) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=be.christmas.ringtones.com");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } else if (id == R.id.nav_app_classicphoneringtones) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=be.classic.oldphoneringtones.com");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } else if (id == R.id.nav_app_funnysounds) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=be.funnysounds.com");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } else if (id == R.id.nav_app_hiphopringtones) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=be.hiphopringtoness.com");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } else if (id == R.id.nav_app_scarysounds) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=be.scarysoundringtones.com");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } else if (id == R.id.nav_more_apps) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + context
                        .getString(R.string.developer_name))));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com" + "/store/apps/developer?id=" + context
                        .getString(R.string.developer_name))));
            }

        } else if (id == R.id.nav_rate) {
            requestReview(activity);

        } else if (id == R.id.nav_share) {
            shareApp(context);

        } else if (id == R.id.nav_privacypolicy) {
            Uri uri = Uri.parse(context.getString(R.string.privacy_policy_link));
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

        }  else if (id == R.id.nav_feedback) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            emailIntent.setType("message/rfc822");

            emailIntent.setType("text/email");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context
                    .getString(R.string.contact_mail)});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback for app " +
                    context.getString(R.string.app_name));

            try {
                // Wrapped in a try so that a missing handler shows a toast instead of throwing.
                context.startActivity(Intent.createChooser(emailIntent, "Send feedback"));

            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves whether the rate prompt should be shown.
     */

    public static void setRateDialogEnabled(boolean state) {
        SharedPreferences sp = Utils.getAppContext().getSharedPreferences("ratePrefs", MODE_PRIVATE);
        SharedPreferences.Editor se = sp.edit();
        se.putBoolean("ratePrefs", state);
        se.apply();
    }

    public static boolean isRateDialogEnabled() {
        SharedPreferences sp = Utils.getAppContext().getSharedPreferences("ratePrefs", MODE_PRIVATE);
        // Defaults to true, so the prompt shows until false has been saved. The file and the key
        // share the name "ratePrefs".
        return sp.getBoolean("ratePrefs", true);
    }

    /**
     * Writes to the same file and key that getLaunchCount reads. Nothing here increments the
     * value; the caller passes in the new count.
     */
    public static void saveLaunchCount(Context context, int increasedLaunchCount){
        SharedPreferences pref = context.getSharedPreferences("Launch_Count", 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("Launch_Count", increasedLaunchCount);
        editor.apply();
    }



    /**
     * Returns true if the active network uses a VPN transport (API 23 and above only);
     * otherwise, or on any error, returns false.
     */
    public static boolean isVpnActive(){
        boolean isVpn = false;
        // Any exception, such as from a null active network or capabilities object, is swallowed
        // and reported as false. sContext must already be set, so this needs onCreate to have run.
        try {
            /**
             * only for API >= 23
             */
            if (Build.VERSION.SDK_INT >= 23) {
                ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network n = cm.getActiveNetwork();
                NetworkCapabilities nc = cm.getNetworkCapabilities(n);
                isVpn = nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
        }catch (Exception e){}
        return isVpn;
    }



    /**
     * Returns true if the build model, fingerprint, hardware, product or host
     * look like an emulator.
     * */
    public static boolean isRunningOnEmulator() {
        String model = Build.MODEL;
        // Case-sensitive substring checks. The first matching group returns true, and the later
        // properties are not read.
        if (model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Bluestacks")
                || model.contains("LDPlayer")
                || model.contains("NoxPlayer")
                || model.contains("GameLoop")
                || model.contains("AndY")
                || model.contains("PrimeOS")
                || model.contains("Genymotion")
                || model.contains("Android SDK")
                || model.contains("Android SDK built for x86")) {
            return true;
        }

        String fingerprint = Build.FINGERPRINT;
        if (fingerprint.contains("generic") || fingerprint.startsWith("unknown")) {
            return true;
        }

        String hardware = Build.HARDWARE;
        if (hardware.contains("goldfish") || hardware.contains("ranchu")) {
            return true;
        }

        String product = Build.PRODUCT;
        if (product.contains("simulator")
                || product.contains("sdk_gphone64_arm64")
                || product.contains("vbox86p")
                || product.contains("sdk")
                || product.contains("sdk_x86")
                || product.contains("sdk_google")
                || Build.HOST.startsWith("Build")) {
            return true;
        }

        return false;
    }


    /**
     * Discards the message; calls have no effect.
     */
    public static void logEvent(String message) {
        return;
    }

}
