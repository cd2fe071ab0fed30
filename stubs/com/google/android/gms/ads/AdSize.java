// Stand-in for the Google Mobile Ads SDK, which no package registry serves: only the members this app calls.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * No dimensions here, unlike the SDK sizes.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() { }
}
