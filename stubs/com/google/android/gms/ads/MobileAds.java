// Stand-in for Google Mobile Ads' MobileAds: SDK initialization (completes at once, reported on
// the main looper) and the global request configuration, which the stand-in ignores.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Entry point of the SDK. */
public final class MobileAds {
    private MobileAds() {
    }

    /** Placeholders go to every device alike, so the configuration is not kept. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    /** Nothing needs starting, so the listener is told on the main looper, never from this call. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) StandIn.post(listener::onInitializationComplete);
    }
}
