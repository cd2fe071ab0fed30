// Stand-in for the Meta Audience Network SDK, which no package registry serves: only the members this app calls.
package com.facebook.ads;

public class AdSettings {
    /**
     * Does nothing here; the SDK registers the hash for test ads.
     */
    public static void addTestDevice(String deviceHash) { }
}
