/*
 * Holds one row's index, icons, sound, name, favourite flag and lock flag; only the favourite and
 * lock flags can change after construction.
 */
package com.valredor;

/**
 * One sound row of the list. Gson stores favourites as these objects, so equality is by index
 * alone: a stored copy equals the fresh row of the same sound, whatever its other fields.
 */
public class RingtoneItem {
    private int index;
    private int idleIcon;
    private int playingIcon;
    private int sound;
    private String name;
    private boolean favorite;
    private boolean locked;

    public RingtoneItem(int index, int idleIcon, int playingIcon, int sound, String name, boolean favorite, boolean locked) {
        this.index = index;
        this.idleIcon = idleIcon;
        this.playingIcon = playingIcon;
        this.sound = sound;
        this.name = name;
        this.favorite = favorite;
        this.locked = locked;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getIdleIcon() {
        return idleIcon;
    }

    public int getPlayingIcon() {
        return playingIcon;
    }

    @Override
    public boolean equals(Object obj) {
        // Example: a stored copy with index 5 and an old name equals a fresh item with index 5, so
        // contains and remove on a favourites list find it.
        return obj instanceof RingtoneItem && ((RingtoneItem) obj).index == index;
    }

    @Override
    public int hashCode() {
        // The index itself is the hash, which matches equals comparing by index alone.
        return index;
    }
}
