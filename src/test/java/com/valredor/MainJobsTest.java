/*
 * Drives MainActivity under Robolectric through taps, tab changes, back presses and volume keys,
 * then checks views, toasts, started intents and stored state. Most tests call startApp, act on
 * holders from row(ringtonesList(), index), and call idle so posted work and delays run before the
 * asserts. Static state such as RingtonePlayer.playing, MediaPlayerHelper.mp and the lists that
 * Utils stores is read directly, to show that an effect reached beyond the views. Tests that
 * destroy or recreate the activity must go on with the new instance from controller.
 */
package com.valredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.ringtones.RingtonePlayer;
import app.ringtones.RingtoneResources;
import be.classic.oldphoneringtones.com.R;

/** The jobs of the main screen, each through MainActivity as the app joins it. */
public class MainJobsTest extends AppTestBase {

    /**
     * The service is looked up on the current activity each time, so it still works after a test
     * replaces activity.
     */
    private AudioManager audio() {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void tappingARowPlaysItAndTappingAgainStops() {
        startApp();
        // Volume 10 keeps the music stream well above the muted (0) and low (2) levels that the
        // warning test uses.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        SoundViewHolder row = row(ringtonesList(), 0);
        // The player held before the tap is kept, so the test can show that the tap released it
        // (END) and started a new one.
        MediaPlayer first = RingtonePlayer.mediaPlayer;
        row.clickableArea.performClick();
        idle(200);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(RingtonePlayer.playing);
        assertTrue(RingtonePlayer.mediaPlayer.isPlaying());
        // The holder is fetched again after playback starts, and the dim is read from that fresh
        // holder.
        row = row(ringtonesList(), 0);
        assertEquals(View.VISIBLE, row.backgroundDim.getVisibility());

        row.clickableArea.performClick();
        idle(200);
        assertFalse(RingtonePlayer.playing);
        assertEquals(View.GONE, row(ringtonesList(), 0).backgroundDim.getVisibility());
    }

    @Test
    public void mutedStreamAlwaysWarnsAndLowVolumeHintsAtMostTwice() {
        startApp();
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.showVolumeWarning();
        assertEquals(activity.getString(R.string.increase_volume_text), ShadowToast.getTextOfLatestToast());

        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // Four calls at volume 2 add exactly two toasts, which shows the low-volume hint stops
        // after two, while a muted stream warns on every call.
        int before = ShadowToast.shownToastCount();
        for (int i = 0; i < 4; i++) {
            activity.showVolumeWarning();
        }
        assertEquals(before + 2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.low_volume_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesAreAddedListedRemovedAndKeptOverARestart() {
        startApp();
        row(ringtonesList(), 3).favoriteButton.performClick();
        idle(200);
        assertEquals(activity.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());

        // The activity is torn down completely and started again, so the favourite listed below
        // must come from storage, not from memory.
        controller.pause().stop().destroy();
        startApp();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation_normal);
        nav.setSelectedItemId(R.id.bottom_navigation_favorites);
        idle(500);
        RecyclerView favorites = activity.findViewById(R.id.recycler_view_favorites);
        SoundViewHolder favorite = row(favorites, 0);
        // The first favourite shows sound_names[3], the sound starred on row 3 before the restart.
        assertEquals(activity.getResources().getStringArray(R.array.sound_names)[3], favorite.nameText.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_favorites_found_layout).getVisibility());

        favorite.favoriteButton.performClick();
        idle(200);
        assertEquals(activity.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_favorites_found_layout).getVisibility());
        // Reading FavoritesStore shows that the removal reached storage, not only the empty-list
        // view.
        assertTrue(new FavoritesStore().getFavorites(activity).isEmpty());
    }

    @Test
    public void watchingTheRewardedAdUnlocksTheSoundForGood() {
        startApp();
        String name = activity.getResources().getStringArray(R.array.sound_names)[4];
        SoundViewHolder row = row(ringtonesList(), 4);
        // Row 4 starts locked, and tapping its lock area opens the rewarded start layout.
        assertEquals(View.VISIBLE, row.lockLayout.getVisibility());
        row.lockClickableArea.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rewarded_video_layout_start).getVisibility());

        activity.findViewById(R.id.rewarded_video_watch_button).performClick();
        idle(100);
        View rewarded = activity.findViewById(R.id.native_interstitial_rewarded);
        assertEquals(View.VISIBLE, rewarded.getVisibility());
        // Closing the rewarded native interstitial with x_button completes the watch; idling for
        // 1000 ms lets the completion layout and the unlock run.
        rewarded.findViewById(R.id.x_button).performClick();
        idle(1000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rewarded_video_layout_completed).getVisibility());
        TextView text = activity.findViewById(R.id.rewarded_video_completed_ringtone_name_text);
        assertTrue(text.getText().toString().endsWith(name));
        assertEquals(View.GONE, row(ringtonesList(), 4).lockLayout.getVisibility());
        // Entry "4" is gone from the stored lockedItems list, so the unlock outlasts this screen.
        assertFalse(Utils.loadLockedItems("lockedItems").contains("4"));
    }

    @Test
    public void lockedRowOfflineShowsTheNoInternetSnackbar() {
        startApp();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so the lock tap shows a snackbar instead of the
        // rewarded start layout.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(ringtonesList(), 4).lockClickableArea.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rewarded_video_layout_start).getVisibility());
        assertTrue(activity.currentSnackbar.isShownOrQueued());
        TextView text = activity.currentSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No internet connection.", text.getText().toString());
    }

    @Test
    public void informationsOpensHelpCreditsAndThePrivacyLink() {
        startApp();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation_normal);
        nav.setSelectedItemId(R.id.bottom_navigation_informations);
        idle(500);
        activity.findViewById(R.id.informations_help_button).performClick();
        // getNextStartedActivity takes queued intents in order, so each click's intent is read
        // straight after that click.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationsHelp.class.getName(), help.getComponent().getClassName());
        activity.findViewById(R.id.informations_credits_button).performClick();
        assertEquals(InformationsCredits.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.informations_privacy_policy_button).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.privacy_policy_link), privacy.getDataString());

        // The help screen is built from the captured intent, so it starts exactly as the app would
        // start it.
        InformationsHelp helpScreen = Robolectric.buildActivity(InformationsHelp.class, help).setup().get();
        assertNotNull(helpScreen.getSupportActionBar());
        helpScreen.onSupportNavigateUp();
        assertTrue(helpScreen.isFinishing());
    }

    @Test
    public void drawerAndToolbarItemsSendTheirIntents() {
        startApp();
        // The activity is passed both as the context and as the third argument.
        Utils.handleNavigationItem(activity, R.id.nav_app_funnysounds, activity);
        assertEquals("https://play.google.com/store/apps/details?id=be.funnysounds.com",
                shadowOf(activity).getNextStartedActivity().getDataString());
        Utils.handleNavigationItem(activity, R.id.nav_more_apps, activity);
        // Only the prefix is checked, so the publisher name after pub: may be anything.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
        Utils.handleNavigationItem(activity, R.id.nav_feedback, activity);
        // Feedback starts a chooser, and the mail intent inside it carries contact_mail as its
        // first address.
        Intent feedback = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.contact_mail), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // On this host the review request fails at once and nothing is shown.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.rate));
        idle(100);
        // A null result means neither the rate item nor the idle after it started any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void volumeSeekBarAndKeysFollowTheMusicStream() {
        // audioStart sets the music volume to 4 before the activity exists, so the seek bar takes
        // its first value from the stream.
        audioStart();
        SeekBar seekBar = activity.findViewById(R.id.volume_seekbar_main_activity);
        assertEquals(audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC), seekBar.getMax());
        assertEquals(4, seekBar.getProgress());
        // Moving the seek bar to 6 writes volume 6; each volume key then moves the stream by
        // exactly one step, 6 to 7 and back to 6.
        seekBar.setProgress(6);
        assertEquals(6, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(7, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(6, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * The application's AudioManager is used because the activity is created only in launch below.
     */
    private void audioStart() {
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        launch();
    }

    @Test
    public void rateDialogMovesBetweenItsScreensAndAnyAnswerTurnsItOff() {
        startApp();
        activity.setupRateDialog();
        View dialog = activity.findViewById(R.id.rate_dialog_layout);
        View screen1 = activity.findViewById(R.id.rate_dialog_screen_1);
        View screen2 = activity.findViewById(R.id.rate_dialog_screen_2);
        // Screen 2 is the one showing here, so the test switches to screen 1 by hand to exercise
        // its yes button.
        assertEquals(View.VISIBLE, screen2.getVisibility());
        screen2.setVisibility(View.GONE);
        screen1.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.rate_dialog_1_yes_button).performClick();
        assertEquals(View.GONE, screen1.getVisibility());
        assertEquals(View.VISIBLE, screen2.getVisibility());
        activity.findViewById(R.id.rate_dialog_close_button).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        // The close button hides the dialog but leaves it enabled; only the decline button below
        // turns it off.
        assertTrue(Utils.isRateDialogEnabled());

        activity.setupRateDialog();
        activity.findViewById(R.id.rate_dialog_rate_declined).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        assertFalse(Utils.isRateDialogEnabled());
    }

    @Test
    public void backClosesTheDrawerThenOverlaysThenStepsBackToTheList() {
        startApp();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once; closing is animated, hence the
        // loop of frames below.
        drawer.openDrawer(Gravity.START, false);
        idle(100);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.onBackPressed();
        // This host draws no frames, so the test moves the drawer's slide on as frames would.
        for (int frame = 0; frame < 10; frame++) {
            idle(100);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // The rewarded start layout is shown by hand to check that back hides it before it does
        // anything else.
        activity.findViewById(R.id.rewarded_video_layout_start).setVisibility(View.VISIBLE);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.rewarded_video_layout_start).getVisibility());

        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation_normal);
        nav.setSelectedItemId(R.id.bottom_navigation_informations);
        idle(500);
        activity.onBackPressed();
        idle(500);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RingtonesFragment);
        // The id is spelled ringtoes in the app's resources.
        assertEquals(R.id.bottom_navigation_ringtoes, nav.getSelectedItemId());

        nav.setSelectedItemId(R.id.bottom_navigation_favorites);
        idle(500);
        activity.onBackPressed();
        idle(500);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RingtonesFragment);

        // On the ringtones list, back shows the exit ad, loaded 8.3 s after the start.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_exit_dialog).getVisibility());
    }

    @Test
    public void backOnTheListWithoutAnExitAdShowsTheNoAdExitDialog() {
        // No idle follows launch, so the exit ad, which loads 8.3 s after the start, isn't ready
        // and back falls back to the plain dialog.
        launch();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.button1));
        // button1 must exist, and button3 dismisses the dialog.
        dialog.findViewById(R.id.button3).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clearingFavoritesThatWereNeverStoredLeavesAnEmptyList() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing favourites that were never saved must not throw, and a load afterwards returns
        // an empty list.
        new FavoritesDataSaver().removeAllFavorite(context);
        assertTrue(new FavoritesDataSaver().loadAllFavorites(context).isEmpty());
    }

    @Test
    public void startingASoundReleasesThePausedPlayer() {
        launch();
        // Sound 0 starts and is paused, then sound 1 starts; the paused player reaching END shows
        // that a new start releases the old player even when it is paused.
        MediaPlayerHelper.startMediaPlayer(activity, RingtoneResources.ringtoneResIds[0], 0);
        MediaPlayer paused = MediaPlayerHelper.mp;
        MediaPlayerHelper.pauseMediaPlayer();
        MediaPlayerHelper.startMediaPlayer(activity, RingtoneResources.ringtoneResIds[1], 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        // mp is static, so it is stopped here to leave no player running for later tests.
        MediaPlayerHelper.stopMediaPlayer(activity);
    }

    @Test
    public void afterARotationTheRingtonesTabLeavesFavoritesAndInformations() {
        startApp();
        for (int tab : new int[]{R.id.bottom_navigation_favorites, R.id.bottom_navigation_informations}) {
            ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_normal)).setSelectedItemId(tab);
            idle(500);
            // recreate stands in for a rotation and builds a new activity, so activity is
            // reassigned; otherwise the old, destroyed views would be used.
            controller.recreate();
            activity = controller.get();
            idle(500);
            ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_normal)).setSelectedItemId(R.id.bottom_navigation_ringtoes);
            idle(500);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RingtonesFragment);
        }
    }

    @Test
    public void unlockingASoundPastTheFirstAdRowDropsItsLock() {
        startApp();
        SoundViewHolder row = row(ringtonesList(), 4);
        assertEquals(View.VISIBLE, row.lockLayout.getVisibility());
        ((RingtonesFragment) activity.getSupportFragmentManager().findFragmentByTag("FragmentRingtones")).markItemSeen(4);
        idle(100);
        assertEquals(View.GONE, row.lockLayout.getVisibility());
    }
}
