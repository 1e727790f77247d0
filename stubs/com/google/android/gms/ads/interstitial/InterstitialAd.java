/*
 * Stand-in for Google Mobile Ads (not served here, and an ad service): only what this app calls.
 * It shows no real ad; see the README.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in: load answers later on the main looper, as the real service does after its network
 * round trip, with an ad whose show only logs.
 */
public class InterstitialAd {

    static final String TAG = "InterstitialAd";
    static final long RESPUESTA_MS = 1000;

    private final String adUnitId;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback callback) {
        // Always loads here; the real SDK can call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> callback.onAdLoaded(new InterstitialAd(adUnitId)), RESPUESTA_MS);
    }

    public void show(Activity activity) {
        Log.i(TAG, "Interstitial " + adUnitId + " shown over " + activity.getLocalClassName());
    }
}
