// Stand-in for Google Mobile Ads' AppOpenAd: load answers on the main looper with a placeholder
// (or stubs.ads.fail's error); show opens a full-screen window labelled "Ad" with a "Close" button.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;

/** A loaded app-open ad; it can be shown once (see StandIn.FullScreenAd). */
public final class AppOpenAd extends StandIn.FullScreenAd {
    private AppOpenAd(String adUnitId, ResponseInfo responseInfo) {
        super(adUnitId, responseInfo);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            AppOpenAdLoadCallback loadCallback) {
        final LoadAdError failure = StandIn.loadFailure();
        StandIn.post(() -> {
            if (failure != null) {
                loadCallback.onAdFailedToLoad(failure);
            } else {
                loadCallback.onAdLoaded(new AppOpenAd(adUnitId, StandIn.responseFor(adRequest)));
            }
        });
    }

    /** The answer to AppOpenAd.load. Both methods are open no-ops. */
    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
