package app.ringtones;

import android.content.Context;
import android.media.MediaPlayer;

import com.valredor.MainActivity;

/**
 * All state is static, so one player is shared app-wide.
 */
public class RingtonePlayer {

    public static boolean stopped = false;
    public static boolean playing;
    public static int playingPosition;
    public static MediaPlayer mediaPlayer = new MediaPlayer();

    public static void playResource(Context context, int id, int index) {
        try {
            // Stops any sound still playing before the next one starts, and releases the player
            // it replaces even when that one had finished or never played.
            stopPlayback(context);
            mediaPlayer.release();
            stopped = false;
            // create returns null on failure. start then throws, the exception is swallowed, and
            // playing is left unchanged.
            mediaPlayer = MediaPlayer.create(context, id);
            mediaPlayer.start();
            playing = true;
        } catch (Exception ignored) {
        }
    }

    public static void stopPlayback(Context context) {
        try {
            if (mediaPlayer.isPlaying()) {
                ((MainActivity) context).refreshCurrentList();
                mediaPlayer.stop();
                mediaPlayer.release();
                playing = false;
            }
        } catch (Exception ignored) {
        }
    }
}
