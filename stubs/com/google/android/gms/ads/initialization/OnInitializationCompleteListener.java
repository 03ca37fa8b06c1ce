// Stand-in for Google Mobile Ads' OnInitializationCompleteListener: told when MobileAds.initialize
// has finished. The app reads no initialization status, so none is passed.
package com.google.android.gms.ads.initialization;

/** A single-method interface, so Kotlin callers may pass a lambda. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete();
}
