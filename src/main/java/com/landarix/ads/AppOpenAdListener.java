/*
 * Receives the outcome of each app-open ad load request.
 */
package com.landarix.ads;

public interface AppOpenAdListener {
    void onAdLoadFailed();
    void onAdLoaded();
}
