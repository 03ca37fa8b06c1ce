// Stand-in for Google Mobile Ads' InterstitialAd: load answers on the main looper with a placeholder
// (or stubs.ads.fail's error); show opens a full-screen window labelled "Ad" with a "Close" button.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;

/** A loaded interstitial; it can be shown once (see StandIn.FullScreenAd). */
public final class InterstitialAd extends StandIn.FullScreenAd {
    private InterstitialAd(String adUnitId, ResponseInfo responseInfo) {
        super(adUnitId, responseInfo);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            InterstitialAdLoadCallback loadCallback) {
        final LoadAdError failure = StandIn.loadFailure();
        StandIn.post(() -> {
            if (failure != null) {
                loadCallback.onAdFailedToLoad(failure);
            } else {
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId, StandIn.responseFor(adRequest)));
            }
        });
    }
}
