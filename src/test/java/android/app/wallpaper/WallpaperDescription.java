package android.app.wallpaper;

/**
 * Host support for the tests: Robolectric 4.18.1's wallpaper shadow names this Android 16 class,
 * which the SDK 35 framework that the tests run on does not have.
 */
public final class WallpaperDescription {
}
