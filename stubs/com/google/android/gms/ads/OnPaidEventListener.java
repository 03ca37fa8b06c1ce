// Stand-in for Google Mobile Ads' OnPaidEventListener: receives paid events (none are reported for
// the stand-in's unpaid placeholder ads).
package com.google.android.gms.ads;

/** A single-method interface, so Kotlin callers may pass a lambda. */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
