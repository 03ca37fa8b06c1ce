// Stand-in for Google Mobile Ads' LoadAdError: the error a failed load reports (code, message,
// domain, as in AdError).
package com.google.android.gms.ads;

/** The error given to onAdFailedToLoad. */
public class LoadAdError extends AdError {
    LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
