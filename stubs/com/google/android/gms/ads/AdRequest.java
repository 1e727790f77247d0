/*
 * Stand-in for Google Mobile Ads (not served here, and an ad service): only what this app calls.
 * It shows no real ad; see the README.
 */
package com.google.android.gms.ads;

/** Stand-in: an ad request carries nothing here. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
