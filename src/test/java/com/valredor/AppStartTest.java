/*
 * Runs the app from launch through the splash, the continue button and the start ad. It then
 * checks each list row against the sound names and the lock list, and draws the window into a PNG.
 * Native graphics and a fixed 360 by 640 dp xhdpi screen give the picture real pixels and a fixed
 * size.
 */
package com.valredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import be.classic.oldphoneringtones.com.R;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app as a phone would and writes a picture of the
 * ringtones list to target/ringtones-list.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestBase {

    @Test
    public void splashThenListWithEverySoundAndTheStartAds() throws Exception {
        launch();
        View continueButton = activity.findViewById(R.id.continue_text_button);
        // The button is still hidden at 6.9 s and visible 100 ms later, so it appears between 6.9
        // s and 7 s.
        idle(6900);
        assertEquals(View.GONE, continueButton.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, continueButton.getVisibility());

        continueButton.performClick();
        idle(4000);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_layout).getVisibility());
        LinearLayout banner = activity.findViewById(R.id.banner_holder_layout);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Which interstitial the start shows depends on Utils.useAlternateAdType, the same flag
        // that orders the slots in showInterstitial.
        View startAd = activity.findViewById(Utils.useAlternateAdType ? R.id.native_fullscreen_interstitial3 : R.id.native_fullscreen_interstitial);
        assertEquals(View.VISIBLE, startAd.getVisibility());
        startAd.findViewById(R.id.x_button).performClick();
        idle(1000);

        String[] names = activity.getResources().getStringArray(R.array.sound_names);
        RecyclerView list = ringtonesList();
        for (int i = 0; i < names.length; i++) {
            SoundViewHolder row = row(list, i);
            assertEquals(names[i], row.nameText.getText().toString());
            // Lock state comes from Utils.lockedItems, which is keyed by position as a string,
            // like lockedByDefault.
            boolean locked = Utils.lockedItems.contains(String.valueOf(i));
            assertEquals(locked ? View.VISIBLE : View.GONE, row.lockLayout.getVisibility());
        }

        // row() walked the whole list, so it is scrolled back to the top and the picture starts
        // with the first sounds.
        list.scrollToPosition(0);
        idle(500);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream needs the target directory to exist; try-with-resources closes the
        // stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream(new File("target", "ringtones-list.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
