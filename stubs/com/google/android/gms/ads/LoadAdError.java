/*
 * Stand-in for Google Mobile Ads (not served here, and an ad service): only what this app calls.
 * It shows no real ad; see the README.
 */
package com.google.android.gms.ads;

/** Stand-in: why an ad did not load. */
public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
