/*
 * Checks the app-wide rules held in Utils static state, plus RingtoneAdapter and FavoritesStore.
 * It covers the locked-sound list across two starts, the unlockAll override, time formatting, the
 * five-click reward limit, how many ad rows the adapter adds and favourite equality. Tests read
 * and write Utils statics directly, so any flag a test changes must be reset afterwards, as
 * unlockAll is in a finally block.
 */
package com.valredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.ringtones.RingtoneResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void firstStartSeedsTheLockedListAndLaterStartsLoadTheSavedOne() {
        // After the one start that ran before this test, the count is 1 and the locked list equals
        // the default list.
        assertEquals(1, Utils.launchCount);
        assertEquals(Arrays.asList(RingtoneResources.lockedByDefault), Utils.lockedItems);
        assertTrue(((RingtoneItem) Utils.sounds.get(4)).isLocked());
        // Unlocking 4 must drop "4" from the saved list, which the second start below loads
        // instead of seeding again.
        Utils.unlockSound(4);

        // Clearing the rows and the id counter makes onCreate build the sound list afresh, so
        // get(4) reads a row made by this second start.
        Utils.sounds.clear();
        Utils.soundIdCounter = 0;
        Utils.getInstance().onCreate();
        assertEquals(2, Utils.launchCount);
        assertFalse(Utils.lockedItems.contains("4"));
        assertFalse(((RingtoneItem) Utils.sounds.get(4)).isLocked());
        // Sound 9 stays locked, so only the unlocked id left the list, not the whole list.
        assertTrue(((RingtoneItem) Utils.sounds.get(9)).isLocked());
    }

    @Test
    public void unlockAllLocksNothing() {
        ArrayList<String> locked = new ArrayList<>(Collections.singletonList("3"));
        // Ids are matched whole as strings: "3" locks id 3 but not 30.
        assertTrue(Utils.isSoundLocked(locked, 3));
        assertFalse(Utils.isSoundLocked(locked, 30));
        // unlockAll overrides the list; the finally resets it so later tests see locked sounds
        // again.
        Utils.unlockAll = true;
        try {
            assertFalse(Utils.isSoundLocked(locked, 3));
        } finally {
            Utils.unlockAll = false;
        }
    }

    @Test
    public void timeIsHoursMinutesAndPaddedSeconds() {
        // 65000 ms is 1 min 5 s with seconds padded to two digits; 3725000 ms is 1 h 2 min 5 s,
        // and below an hour no hour field is shown.
        assertEquals("1:05", Utils.formatTime(65000));
        assertEquals("1:02:05", Utils.formatTime(3725000));
        // Under a minute the minutes still show as 0.
        assertEquals("0:30", Utils.formatTime(30000));
    }

    @Test
    public void rewardLimitIsFiveAdClicks() {
        // The limit counts as reached at 5 clicks itself: 4 is below it, 5 is at it.
        Utils.clickCount = 4;
        assertFalse(Utils.isRewardLimitReached());
        Utils.clickCount = 5;
        assertTrue(Utils.isRewardLimitReached());
    }

    @Test
    public void adRowsFollowTheListSizeAndTheLoadedAds() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Null ads are enough here, since only how many there are matters to getItemCount.
        List<NativeAd> threeAds = new ArrayList<>(Collections.nCopies(3, (NativeAd) null));
        // Pairs of list size and expected ad rows; they fit one ad row for each item at index 1,
        // 11, 21 that exists, so 2 items give 1, 11 still give 1, 12 give 2.
        int[][] sizeToAds = {{1, 0}, {2, 1}, {11, 1}, {12, 2}, {21, 2}, {22, 3}};
        for (int[] pair : sizeToAds) {
            List<Object> items = new ArrayList<>(Collections.nCopies(pair[0], new Object()));
            assertEquals(pair[0] + pair[1], new RingtoneAdapter(activity, items, threeAds).getItemCount());
        }
        List<Object> fifteen = new ArrayList<>(Collections.nCopies(15, new Object()));
        // Fifteen items would allow 2 ad rows, but only 1 ad is loaded, so the count is capped at
        // 15 + 1.
        assertEquals(16, new RingtoneAdapter(activity, fifteen, threeAds.subList(0, 1)).getItemCount());
        // A null ad list adds no rows and does not throw.
        assertEquals(15, new RingtoneAdapter(activity, fifteen, null).getItemCount());
    }

    @Test
    public void aStoredFavouriteEqualsTheFreshRowOfTheSameSound() {
        FavoritesStore store = new FavoritesStore();
        RingtoneItem fresh = (RingtoneItem) Utils.sounds.get(6);
        store.addFavorite(Utils.getAppContext(), fresh);
        assertEquals(fresh, store.getFavorites(Utils.getAppContext()).get(0));
        // A new row built with 6 and made-up other values still removes the stored favourite, so
        // removal matches on that first value.
        store.removeFavorite(Utils.getAppContext(), new RingtoneItem(6, 0, 0, 0, "other", true, false));
        assertTrue(store.getFavorites(Utils.getAppContext()).isEmpty());
    }
}
