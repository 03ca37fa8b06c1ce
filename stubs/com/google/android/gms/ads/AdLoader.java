// Stand-in for Google Mobile Ads' AdLoader: loads a native ad. The answer is posted on the main
// looper: a placeholder NativeAd computed from the ad unit id, or stubs.ads.fail's error.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Made by AdLoader.Builder; each loadAd makes one request. */
public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final NativeAdOptions nativeAdOptions;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        nativeAdOptions = builder.nativeAdOptions;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        final LoadAdError failure = StandIn.loadFailure();
        StandIn.post(() -> {
            if (failure != null) {
                if (adListener != null) adListener.onAdFailedToLoad(failure);
                return;
            }
            NativeAd ad = new NativeAd(adUnitId, nativeAdOptions, adListener, StandIn.responseFor(request));
            if (nativeAdListener != null) nativeAdListener.onNativeAdLoaded(ad);
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private NativeAdOptions nativeAdOptions;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            nativeAdOptions = options;
            return this;
        }

        /** Told of the failed load, and of the loaded ad's impression and clicks. */
        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
