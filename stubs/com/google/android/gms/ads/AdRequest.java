// Stand-in for Google Mobile Ads' AdRequest: a load request, with the network extras the caller
// adds (keyed by adapter class; the first one names the adapter in the ResponseInfo).
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** An immutable request made by AdRequest.Builder. */
public final class AdRequest {
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = Collections.unmodifiableMap(new LinkedHashMap<>(builder.networkExtras));
    }

    /** The extras per adapter class, in the order they were added. */
    Map<Class<?>, Bundle> networkExtras() {
        return networkExtras;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            // A second bundle for the same adapter replaces the first.
            this.networkExtras.put(adapterClass, new Bundle(networkExtras));
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
