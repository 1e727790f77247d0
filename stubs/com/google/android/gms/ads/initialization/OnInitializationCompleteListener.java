/*
 * Stand-in for Google Mobile Ads (not served here, and an ad service): only what this app calls.
 * It shows no real ad; see the README.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
