/*
 * Handles connectivity broadcasts by publishing true to NetworkStateHolder.networkState when
 * mobile or Wi-Fi data is connected, and false otherwise.
 */
package com.landarix.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Log.e("internet!!!", "onReceive:");
        // Any Exception or Error is swallowed, so on failure no value is published and the holder
        // keeps its previous state.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // getNetworkInfo returns null for a network type the device lacks, which counts as not
            // connected.
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Either network alone is enough. A state such as CONNECTING counts as not connected,
            // so the holder gets false until the network is fully up.
            if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                    || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                Log.e("internet!!!", "onReceive:  internet connected");
                NetworkStateHolder.networkState.setValue(true);
            } else {
                Log.e("internet!!!", "onReceive: not internet connection");
                NetworkStateHolder.networkState.setValue(false);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }

    }
}
