/*
 * Shared set-up for the app tests: it registers every sound with the media shadow, launches
 * MainActivity from a launcher intent, and advances the main looper's clock so timed splash and ad
 * steps run. startApp adds the splash and start-ad steps, and row finds a sound's row by the tag
 * on its name text. After each test, resetProcessState clears the static state that a phone would
 * lose along with its process.
 */
package com.valredor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.landarix.ads.NetworkStateHolder;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ringtones.RingtonePlayer;
import app.ringtones.RingtoneResources;
import be.classic.oldphoneringtones.com.R;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Starts the app as a phone would: Utils is the Application (Robolectric creates it for each
 * test), MainActivity comes from the launcher intent, and the host's media decoder knows every
 * sound as 30 s long.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /**
     * Each sound is keyed by the android.resource URI of its raw id and given 30000 ms of duration
     * with no preparation delay.
     */
    static void registerSounds() {
        for (int id : RingtoneResources.ringtoneResIds) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://be.classic.oldphoneringtones.com/" + id),
                    new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
    }

    protected static void idle(long millis) {
        // Advances the paused main looper's clock and runs every message that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches MainActivity without passing the splash. */
    protected MainActivity launch() {
        registerSounds();
        // setup runs create, start, post-create, resume and visible, as a start from the launcher
        // does.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        activity = controller.get();
        return activity;
    }

    /** Launches, waits for the continue button, taps it, and closes the start ad if one shows. */
    protected MainActivity startApp() {
        launch();
        // The continue button appears by 7 s, so 7000 ms is enough to reach it.
        idle(7000);
        activity.findViewById(R.id.continue_text_button).performClick();
        // Gives the splash time to close and the start ad time to appear.
        idle(4000);
        View startAd = shownInterstitial();
        // The start may show no ad, so closing one is conditional.
        if (startAd != null) {
            startAd.findViewById(R.id.x_button).performClick();
        }
        idle(1000);
        return activity;
    }

    /** The native interstitial on screen, or null. */
    protected View shownInterstitial() {
        for (int id : new int[]{R.id.native_fullscreen_interstitial, R.id.native_fullscreen_interstitial2,
                R.id.native_fullscreen_interstitial3, R.id.native_fullscreen_interstitial4}) {
            View ad = activity.findViewById(id);
            if (ad.getVisibility() == View.VISIBLE) {
                return ad;
            }
        }
        return null;
    }

    /** The bound row of the sound at itemIndex in the given list, scrolled into view. */
    protected static SoundViewHolder row(RecyclerView list, int itemIndex) {
        // Walks adapter positions rather than sound indices, because ad rows shift the sounds
        // down. A position whose holder is missing or has no name text, as with an ad row, is
        // skipped.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle(100);
            SoundViewHolder holder = (SoundViewHolder) list.findViewHolderForAdapterPosition(position);
            if (holder != null && holder.nameText != null && Integer.valueOf(itemIndex).equals(holder.nameText.getTag())) {
                return holder;
            }
        }
        // Reached only when no position holds the sound.
        throw new AssertionError("no row for sound " + itemIndex);
    }

    protected RecyclerView ringtonesList() {
        return activity.findViewById(R.id.recycler_view_ringtones);
    }

    /** Robolectric keeps static fields for the whole run, where a phone starts a new process. */
    @After
    public void resetProcessState() {
        Utils.sounds.clear();
        Utils.soundIdCounter = 0;
        Utils.lockedItems = new ArrayList<>();
        Utils.scrollPosition = 0;
        Utils.clickCount = 0;
        Utils.slowConnection = false;
        Utils.adShowing = false;
        Utils.pendingSetAction = "";
        Utils.pendingSoundName = "";
        RingtonePlayer.playing = false;
        // A fresh player, so the next test never starts with one that an earlier test released or
        // left playing.
        RingtonePlayer.mediaPlayer = new MediaPlayer();
        // A new LiveData drops the value and observers left by the earlier activity.
        NetworkStateHolder.networkState = new MutableLiveData<>();
    }
}
