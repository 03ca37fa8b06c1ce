// Stand-in for Google Mobile Ads' AppOpenAd: load answers on the main looper with a placeholder
// (or stubs.ads.fail's error); show opens a full-screen window labelled "Ad" with a "Close" button.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;

/** A loaded app-open ad; it can be shown once. */
public final class AppOpenAd {
    private final ResponseInfo responseInfo;
    private final StandIn.FullScreenWindow window;
    private FullScreenContentCallback fullScreenContentCallback;

    private AppOpenAd(String adUnitId, ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
        window = new StandIn.FullScreenWindow(adUnitId);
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

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** Placeholder ads earn nothing, so the listener is never called. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    /** Shown, impression and (on close) dismissed are told to the callback on the main looper. */
    public void show(Activity activity) {
        window.show(activity, this::getFullScreenContentCallback);
    }

    /** The answer to AppOpenAd.load. Both methods are open no-ops. */
    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
