/*
 * Holds one sound entry: its id, raw sound file and icon resource ids, display name, duration text
 * and a favorite flag. FavoritesDataSaver stores these objects as JSON through Gson, field by
 * field, and reads them back into this type. Equality depends on the sound id alone, so favorite
 * lookups and removals match entries by id whatever their other fields hold.
 */
package com.valredor;

class AdapterListItemData {
    private int sound_id;
    private boolean sound_isFavorite;
    private int sound_icon;
    private int sound_icon_playing;
    /**
     * Raw resource id handed to MediaPlayerHelper.startMediaPlayer when the row is played.
     */
    private int sound_file;
    private String sound_name;
    /**
     * Already formatted text; it is shown as given and never parsed.
     */
    private String sound_total_duration;

    /**
     * The arguments arrive in a different order from the fields: sound_raw_set becomes the sound
     * file and sound_isFav_set the favorite flag.
     */
    public AdapterListItemData(int sound_id_set, int sound_icon_set, int sound_icon_playing_set, int sound_raw_set, String sound_name, String sound_total_duration, boolean sound_isFav_set) {
        setSoundFile(sound_raw_set);
        setSoundId(sound_id_set);
        setIsSoundFavorite(sound_isFav_set);
        setSoundIcon(sound_icon_set);
        setSoundIconPlaying(sound_icon_playing_set);
        setSoundName(sound_name);
        this.sound_total_duration = sound_total_duration;
    }

    public AdapterListItemData(AdapterListItemData otherData) {
        this.setIsSoundFavorite(otherData.sound_isFavorite());
    }

    public int getSoundId() {
        return sound_id;
    }

    public void setSoundId(int sound_id) {
        this.sound_id = sound_id;
    }

    /**
     * Read by AdapterRingtonesAdMob's favorite button to decide whether a tap adds or removes the
     * entry.
     */
    public boolean sound_isFavorite() {
        return sound_isFavorite;
    }

    public void setIsSoundFavorite(boolean sound_isFavorite) {
        this.sound_isFavorite = sound_isFavorite;
    }

    public int getSoundFile() {
        return sound_file;
    }

    public void setSoundFile(int sound_file) {
        this.sound_file = sound_file;
    }

    public void setSoundIcon(int resId) {
        sound_icon = resId;
    }

    public String getSoundDuration() {
        return sound_total_duration;
    }

    public int getSoundIconNormal() {
        return sound_icon;
    }

    public int getSoundIconPlaying() {
        return sound_icon_playing;
    }

    public void setSoundIconPlaying(int resId) {
        sound_icon_playing = resId;
    }

    public String getSoundName() {
        return sound_name;
    }

    public void setSoundName(String sound_name) {
        this.sound_name = sound_name;
    }

    /**
     * Two entries with the same sound id are equal even if their names, icons or files differ;
     * FavoritesDataSaver.removeFromFavorite and AdapterRingtonesAdMob.checkFavoriteItem depend on
     * this.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AdapterListItemData other = (AdapterListItemData) obj;
        if (sound_id != other.sound_id)
            return false;
        return true;
    }

    /**
     * Lists every field except the favorite flag and ends with a newline.
     */
    @Override
    public String toString() {
        return "Sound [sound_id= " + sound_id + ",sound_icon= " + sound_icon + ",sound_icon_playing= " + sound_icon_playing + ",sound_file= " + sound_file + ",sound_name= " + sound_name + ",sound_duration= " + sound_total_duration + "]\n";
    }
}
