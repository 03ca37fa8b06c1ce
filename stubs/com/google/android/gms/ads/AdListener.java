// Stand-in for Google Mobile Ads' AdListener: the callbacks of a banner (AdView) or of a native ad
// loaded through AdLoader. Every method is an open no-op.
package com.google.android.gms.ads;

/** Override the events of interest. Every event arrives on the main thread. */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }
}
