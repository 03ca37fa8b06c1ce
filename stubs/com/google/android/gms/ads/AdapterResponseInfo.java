// Stand-in for Google Mobile Ads' AdapterResponseInfo: which ad source filled a request.
package com.google.android.gms.ads;

/** The source of a loaded ad. */
public final class AdapterResponseInfo {
    private final String adSourceName;

    AdapterResponseInfo(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }
}
