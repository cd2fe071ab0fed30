/*
 * Polls the shared player every 100 ms on the view's own message queue, setting the bar's maximum
 * to the player's duration and its progress to the player's position.
 */
package com.valredor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.ringtones.RingtonePlayer;

/**
 * The progress bar of a list row. startProgress follows the position of RingtonePlayer's player
 * every 100 ms until stopProgress stops it and resets the bar.
 */
public class ListSeekBarHelper extends ProgressBar {

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            try {
                // The maximum is read on every tick, so a new sound's duration takes effect
                // without a restart.
                setMax(RingtonePlayer.mediaPlayer.getDuration());
                setProgress(RingtonePlayer.mediaPlayer.getCurrentPosition());
            } catch (IllegalStateException e) {
                // The player was released; the row is rebound when playback stops.
                return;
            }
            // The next tick is scheduled only after a successful read, so the loop ends once the
            // player throws.
            postDelayed(this, 100);
        }
    };

    public ListSeekBarHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startProgress() {
        // Removing first keeps a single loop running however often startProgress is called.
        removeCallbacks(updater);
        post(updater);
    }

    public void stopProgress() {
        removeCallbacks(updater);
        setProgress(0);
    }
}
