package com.valredor;

import android.content.Context;
import android.media.MediaPlayer;

@SuppressWarnings("ALL")
public class MediaPlayerHelper {

	/**
	 * App-wide player state. isPausedAtSamePosition tells pauseMediaPlayer whether the next call
	 * resumes or pauses.
	 */
	public static boolean isMpPlaying = false;
	public static int playingPosition = 0;
	public static MediaPlayer mp = new MediaPlayer();
	public static boolean isPausedAtSamePosition = false;

	public static void startMediaPlayer(Context context, int sound, int position) {
		try {
			// Any current sound is stopped first, so only one sound plays at a time. A paused or
			// finished player is not stopped there, so the old player is released here.
			stopMediaPlayer(context);
			if (mp != null)
				mp.release();
			isPausedAtSamePosition = false;
			mp = MediaPlayer.create(context, sound);
			mp.start();
			isMpPlaying = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggle: the first call pauses, and the next call resumes from the same point.
	 */
	public static void pauseMediaPlayer() {
		if (isPausedAtSamePosition) { //Continue playing
			mp.start();
			isPausedAtSamePosition = false;
		} else { //Pause
			try {
				mp.pause();
				isPausedAtSamePosition = true;
			} catch (Exception e) {

			}
		}
	}

	public static void stopMediaPlayer(Context context) {
		try {
			// Only a playing player is refreshed, stopped and released. context must be a
			// MainActivity, or the cast fails into the catch.
			if (mp.isPlaying()) {
				((MainActivity) context).refreshCurrentList();
				mp.stop();
				mp.release();
				isMpPlaying = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
