// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback: the answer to InterstitialAd.load.
// Both methods are open no-ops.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/** Exactly one of the two methods is called, on the main thread, after load() returns. */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
