// Stand-in for the Google Mobile Ads SDK, which no package registry serves: only the members this app calls.
// Older API.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public static class Image {
        public Drawable getDrawable() {
            // A new gray placeholder on each call; the SDK returns the ad's image.
            return new ColorDrawable(Color.GRAY);
        }
    }
}
