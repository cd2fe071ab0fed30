/*
 * Parallel arrays: entry i of names is the string resource for the image at entry i of
 * imageResIds.
 */
package com.valredor;

import be.classic.oldphoneringtones.com.R;

/**
 * The wallpapers of the wallpaper screen: names and images in the same order.
 */
public class WallpaperData {
    public static final int[] names = {R.string.wallpaper_name_01};
    public static final int[] imageResIds = {R.drawable.wallpaper_01};
}
