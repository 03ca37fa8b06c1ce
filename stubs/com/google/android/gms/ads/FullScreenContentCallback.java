// Stand-in for Google Mobile Ads' FullScreenContentCallback: the events of a shown interstitial or
// app-open ad. Every method is an open no-op.
package com.google.android.gms.ads;

/** Override the events of interest. Every event arrives on the main thread, after show() returns. */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
