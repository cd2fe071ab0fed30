/*
 * Holds parallel per-sound tables indexed by list position: the raw sound of each row, its idle
 * and playing icons, and the positions locked on first start. The icon tables take their length
 * from ringtoneResIds, so adding a sound there lengthens them too.
 */
package app.ringtones;

import java.util.Arrays;

import be.classic.oldphoneringtones.com.R;

/**
 * The per-sound tables, all of one length and in the order of the sound_names array.
 */
public class RingtoneResources {

    /** The raw sound of each row, played and saved as ringtone. */
    public static final int[] ringtoneResIds = {
            R.raw.ringtone_01, R.raw.ringtone_02, R.raw.ringtone_03, R.raw.ringtone_04,
            R.raw.ringtone_05, R.raw.ringtone_06, R.raw.ringtone_07, R.raw.ringtone_08,
            R.raw.ringtone_09, R.raw.ringtone_10, R.raw.ringtone_11, R.raw.ringtone_12,
            R.raw.ringtone_13, R.raw.ringtone_14, R.raw.ringtone_15, R.raw.ringtone_16,
            R.raw.ringtone_17, R.raw.ringtone_18, R.raw.ringtone_19, R.raw.ringtone_20,
            R.raw.ringtone_21, R.raw.ringtone_22, R.raw.ringtone_23, R.raw.ringtone_24
    };

    /** Row icon while idle. */
    public static final int[] idleIcons = sameForEach(R.drawable.ic_sound_idle);

    /** Row icon while playing. */
    public static final int[] playingIcons = sameForEach(R.drawable.ic_sound_playing);

    /** List positions, as strings, that are locked on the first start. */
    public static final String[] lockedByDefault = {"4", "9", "15", "20"};

    /**
     * Field initializers run in the order they are written, so ringtoneResIds is already filled
     * when the icon tables call this. Example: 24 sounds give 24 copies of the icon.
     */
    private static int[] sameForEach(int icon) {
        int[] icons = new int[ringtoneResIds.length];
        Arrays.fill(icons, icon);
        return icons;
    }
}
