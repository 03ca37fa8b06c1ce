// Stand-in for Google Mobile Ads' RequestConfiguration: settings for all later requests (the test
// device ids). The stand-in serves placeholders to every device alike, so nothing is kept.
package com.google.android.gms.ads;

import java.util.List;

/** Global request settings made by RequestConfiguration.Builder. */
public final class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static final class Builder {
        public Builder() {
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
