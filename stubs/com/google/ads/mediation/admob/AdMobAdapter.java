// Stand-in for Google Mobile Ads' AdMob mediation adapter: only its class is named, as the key of
// a request's network extras (AdRequest.Builder.addNetworkExtrasBundle) and in ResponseInfo.
package com.google.ads.mediation.admob;

/** Names the network that serves the stand-in's placeholder ads. It has no members. */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
