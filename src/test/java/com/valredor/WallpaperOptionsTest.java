/*
 * Drives the wallpaper activity under Robolectric: each test builds it from an explicit intent,
 * lets its startup work run, then taps speed-dial items by their label. It then checks the toasts,
 * WallpaperManager state, saved files, broadcasts and started intents that follow. Tests that need
 * the file written grant storage permission before the screen opens, and save, crop and the
 * failure case all use the Wallpapers folder under external storage. One test forces SDK_INT to
 * 24, so its finally block must restore the level.
 */
package com.valredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import be.classic.oldphoneringtones.com.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** The wallpaper screen, started by an explicit intent as Android starts a declared activity. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperOptionsTest {

    /**
     * FileProvider caches its roots in a static field, which Robolectric keeps between tests while
     * each test gets its own storage folder.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is static, so get(null) reads it; if the name does not match the FileProvider
        // class in use, getDeclaredField throws NoSuchFieldException and every test fails in
        // setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private WallpaperOptions open() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // findViewById and clicks work on real views.
        WallpaperOptions screen = Robolectric.buildActivity(WallpaperOptions.class,
                new Intent(RuntimeEnvironment.getApplication(), WallpaperOptions.class)).setup().get();
        // Lets the screen's posted startup work run before any check.
        AppTestBase.idle(500);
        return screen;
    }

    /** Opens the speed dial and taps the item with the given title. */
    private static void pick(WallpaperOptions screen, int title) {
        // The code takes child 1 of the dial as the button that opens it and child 0 as the group
        // of item buttons, so the test depends on that order.
        ViewGroup dial = screen.findViewById(R.id.options_wallpaper_fab_dial_above_24);
        dial.getChildAt(1).performClick();
        ViewGroup items = (ViewGroup) dial.getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            Button item = (Button) items.getChildAt(i);
            // Items are matched by their shown text, so this follows label changes in resources;
            // with two items of one label the first would be picked.
            if (item.getText().toString().equals(screen.getString(title))) {
                item.performClick();
                return;
            }
        }
        // Fails at once when no item has that label, instead of letting a later assert fail less
        // clearly.
        throw new AssertionError("no dial item " + screen.getString(title));
    }

    private static void grantStorage() {
        // With the permission granted up front, save and crop go straight to writing the file
        // instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static File wallpapersDir() {
        // The folder the saved copy is expected in; each test builds the file name itself.
        return new File(Environment.getExternalStorageDirectory(), "BeautifulRingtones/Wallpapers");
    }

    @Test
    public void showsTheWallpaperAndItsName() {
        WallpaperOptions screen = open();
        // With no extras in the intent, the screen shows entry 0 of WallpaperData.
        assertEquals(screen.getString(WallpaperData.names[0]),
                ((TextView) screen.findViewById(R.id.options_wallpaper_sound_name)).getText().toString());
        ImageView preview = screen.findViewById(R.id.options_wallpaper_image_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertNotNull(preview.getDrawable());
    }

    @Test
    public void setsTheHomeAndTheLockScreenWallpaper() {
        WallpaperOptions screen = open();
        // Robolectric's shadow WallpaperManager keeps what was set, so the test can read it back.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(screen);
        pick(screen, R.string.set_wallpaper_home_screen);
        assertEquals(screen.getString(R.string.wallpaper_set_success_home_screen), ShadowToast.getTextOfLatestToast());
        // The home screen is checked by the resource id it was set from, while the lock screen
        // below is checked through a stored bitmap.
        assertTrue(wallpaperManager.hasResourceWallpaper(WallpaperData.imageResIds[0]));

        pick(screen, R.string.set_wallpaper_lock_screen);
        assertEquals(screen.getString(R.string.wallpaper_set_success_lock_screen), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void saveAsksForStorageAndADenialLeadsToTheAppSettings() {
        WallpaperOptions screen = open();
        pick(screen, R.string.save_wallpaper);
        // 105 is the request code the screen uses for storage; the result call below must pass the
        // same code.
        assertEquals(105, shadowOf(screen).getLastRequestedPermission().requestCode);

        // Calls the result callback directly, as the system would after the user refused; -1
        // equals PackageManager.PERMISSION_DENIED.
        screen.onRequestPermissionsResult(105, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the dialog shown after the denial starts the settings screen;
        // idling lets that start happen.
        AppTestBase.idle(100);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this package, so settings opens on this app's details.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }

    @Test
    public void saveWritesTheImageAndAnnouncesIt() {
        grantStorage();
        WallpaperOptions screen = open();
        pick(screen, R.string.save_wallpaper);
        // The name joins the app name, " wallpaper_", the image resource id and ".jpg"; for
        // resource id N it is "<app name> wallpaper_N.jpg".
        File saved = new File(wallpapersDir(), screen.getString(R.string.app_name) + " wallpaper_" + WallpaperData.imageResIds[0] + ".jpg");
        // File.length() is 0 for a missing file, so this checks both that the file exists and that
        // bytes were written.
        assertTrue(saved.length() > 0);
        // The first broadcast must be the media scan, so the new file is announced.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getAbsolutePath(), scan.getData().getPath());
        // The toast is the saved text with the folder path appended.
        assertEquals(screen.getString(R.string.wallpaper_saved_text) + wallpapersDir(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropOffersTheSavedImageThroughTheFileProvider() {
        grantStorage();
        WallpaperOptions screen = open();
        pick(screen, R.string.crop_wallpaper);
        // Crop starts an activity for a result, through a chooser wrapping the ATTACH_DATA intent.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The file is offered as a content URI under the provider authority and the wallpapers
        // path, with the file name URI-encoded, so its spaces become %20.
        assertEquals("content://be.classic.oldphoneringtones.com.provider/wallpapers/"
                + Uri.encode(screen.getString(R.string.app_name) + " wallpaper_" + WallpaperData.imageResIds[0] + ".jpg"), attach.getDataString());
    }

    @Test
    public void cropOnApi24OffersAContentUriAlsoForTheExistingCopy() {
        grantStorage();
        WallpaperOptions screen = open();
        pick(screen, R.string.crop_wallpaper);
        // The first crop writes the copy; reading its intent here leaves the next read for the
        // second crop.
        shadowOf(screen).getNextStartedActivityForResult();
        // The second crop runs at level 24 and finds the copy already saved; from 24 a file URI
        // shared with another app throws FileUriExposedException, hence the check for a content
        // scheme.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        try {
            pick(screen, R.string.crop_wallpaper);
        } finally {
            // Restored in finally to the level the other tests run at, so they are unaffected even
            // if the pick fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        Intent attach = shadowOf(screen).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", attach.getData().getScheme());
    }

    @Test
    public void saveThatCannotWriteTheCopySaysSo() throws Exception {
        grantStorage();
        // A plain file takes the place of the Wallpapers folder, so the screen can neither create
        // that folder nor write into it.
        wallpapersDir().getParentFile().mkdirs();
        assertTrue(wallpapersDir().createNewFile());
        WallpaperOptions screen = open();
        pick(screen, R.string.save_wallpaper);
        assertEquals(screen.getString(R.string.error_wallpaper_failed_to_save), ShadowToast.getTextOfLatestToast());
        // No scan is announced when writing fails.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void rateOpensTheStoreAndBackOrTheArrowReturnToTheList() {
        WallpaperOptions screen = open();
        // A menu item with the rate id is passed straight in, without inflating the toolbar menu.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.rate));
        assertEquals("market://details?id=" + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());

        Toolbar toolbar = screen.findViewById(R.id.toolbar_options_wallpaper_activity);
        // The toolbar's navigation arrow is an ImageButton child; clicking every ImageButton
        // presses it without relying on its index.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(screen.isFinishing());

        // A fresh screen is opened because the first one is already finishing.
        WallpaperOptions again = open();
        // Back takes the same path as the arrow: start MainActivity, then finish.
        again.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
