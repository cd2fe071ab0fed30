/*
 * Drives the started app through its ad paths: list ad rows, the app-open ad after a pause, the
 * home key closing the exit dialog, publishing of connectivity, full-screen ads reloaded late, and
 * app-open ads reloaded after a failed show. Each test either passes the splash with startApp or
 * only launches the activity.
 */
package com.valredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landarix.ads.AdMobNativeFullScreenInterstitial3;
import com.landarix.ads.AdMobNativeFullScreenInterstitial4;
import com.landarix.ads.AppOpenAdListener;
import com.landarix.ads.AppOpenManagerResume;
import com.landarix.ads.AppOpenManagerResume2;
import com.landarix.ads.NetworkChangeReceiver;
import com.landarix.ads.NetworkStateHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import be.classic.oldphoneringtones.com.R;

/** The ads as the app drives them through its ad manager. */
public class AdsTest extends AppTestBase {

    @Test
    public void listAdRowsAppearOnceTheListAdsLoad() {
        startApp();
        RecyclerView list = ringtonesList();
        // 24 sounds plus 3 list ad rows, one for each ad in the pool.
        assertEquals(24 + 3, list.getAdapter().getItemCount());
        // The ad rows are expected at positions 2, 13 and 23; each is scrolled into view and laid
        // out before its holder is read.
        for (int position : new int[]{2, 13, 23}) {
            list.scrollToPosition(position);
            idle(200);
            SoundViewHolder holder = (SoundViewHolder) list.findViewHolderForAdapterPosition(position);
            assertNotNull(holder.adView);
            assertEquals(View.VISIBLE, holder.adView.getVisibility());
            // A non-empty headline shows that the row was bound to a loaded ad and not merely made
            // visible.
            assertTrue(((TextView) holder.adView.getHeadlineView()).getText().length() > 0);
        }
    }

    @Test
    public void comingBackShowsTheAppOpenAd() {
        startApp();
        // No message under this tag before leaving the app shows that the start itself brings up
        // no app-open ad.
        assertTrue(ShadowLog.getLogsForTag("AdsTest453").isEmpty());
        // A pause followed by a resume is the only path on which resumeAds shows an ad.
        controller.pause().resume();
        assertTrue(ShadowLog.getLogsForTag("AdsTest453").get(0).msg.startsWith("Will show ad."));
    }

    @Test
    public void homeKeyClosesAnOpenExitDialog() {
        startApp();
        // Back opens the native exit dialog, as the visibility check below confirms.
        activity.onBackPressed();
        View exitDialog = activity.findViewById(R.id.native_exit_dialog);
        assertEquals(View.VISIBLE, exitDialog.getVisibility());
        // The broadcast reaches CloseDialogReceiver with the home key reason, which hides the
        // dialog through the ad manager.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Broadcasts are delivered through the main looper, so it must be idled before the check.
        idle(100);
        assertEquals(View.GONE, exitDialog.getVisibility());
    }

    @Test
    public void networkReceiverPublishesTheConnectionState() {
        // Launching is enough, because the receiver needs only a context and not the list.
        launch();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // With both wifi and mobile down, false must be published.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, down);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);
        new NetworkChangeReceiver().onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(Boolean.FALSE, NetworkStateHolder.networkState.getValue());

        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Wifi coming up on its own is enough to publish true.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, up);
        new NetworkChangeReceiver().onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(Boolean.TRUE, NetworkStateHolder.networkState.getValue());

        // A device with no mobile radio has no mobile network info.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With wifi down again and no mobile info at all, false must still be published.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, down);
        new NetworkChangeReceiver().onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(Boolean.FALSE, NetworkStateHolder.networkState.getValue());
    }

    @Test
    public void aReloadedFullScreenAdOutlivesTheEarlierAdsReset() {
        launch();
        AdMobNativeFullScreenInterstitial3 ad3 = activity.findViewById(R.id.native_fullscreen_interstitial3);
        AdMobNativeFullScreenInterstitial4 ad4 = activity.findViewById(R.id.native_fullscreen_interstitial4);
        // The ads are reloaded after the first half hour and must still report loaded after the
        // second, so nothing left over from the launch-time load may unset them.
        idle(30 * 60 * 1000);
        ad3.load(activity, "again");
        ad4.load(activity, "again");
        idle(30 * 60 * 1000);
        assertTrue(ad3.isLoaded());
        assertTrue(ad4.isLoaded());
    }

    @Test
    public void anAppOpenAdThatFailsToShowIsLoadedAgain() {
        launch();
        // An array, so the anonymous listener can increment it.
        int[] loads = {0};
        AppOpenAdListener counter = new AppOpenAdListener() {
            @Override public void onAdLoadFailed() { }
            @Override public void onAdLoaded() { loads[0]++; }
        };
        AppOpenManagerResume appOpen = new AppOpenManagerResume(activity, counter);
        AppOpenManagerResume2 appOpen2 = new AppOpenManagerResume2(activity, counter);
        // Each manager loads once here.
        appOpen.loadAd();
        appOpen2.loadAd();
        idle(100);
        // Neither is registered for activity callbacks, so each shows with no activity and fails.
        assertTrue(appOpen.showAdIfAvailable());
        assertTrue(appOpen2.showAdIfAvailable());
        idle(100);
        // Four loads in all: one from each loadAd above and one more from each manager after its
        // failed show.
        assertEquals(4, loads[0]);
    }
}
