/*
 * Listens for the close-system-dialogs broadcast and asks the ad manager to close its exit dialogs
 * when the reason extra is "homekey"; any other reason is ignored.
 */
package com.landarix.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for CLOSE_SYSTEM_DIALOGS: on the home key the exit dialogs are closed, so none is
 * left open when the app comes back.
 */
public class CloseDialogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal makes a missing reason extra count as a non-match.
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            NetworkStateHolder.getInstance().closeExitDialogs();
        }
    }
}
