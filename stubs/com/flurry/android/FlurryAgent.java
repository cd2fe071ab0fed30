// Stand-in for the Flurry Analytics SDK, which no package registry serves: only the members this app calls.
package com.flurry.android;

public class FlurryAgent {
    /**
     * Records nothing here; Flurry logs the event.
     */
    public static void logEvent(String eventId) { }
}
