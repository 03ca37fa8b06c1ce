// Stand-in for Google Mobile Ads' RequestConfiguration: settings for all later requests (the test
// device ids). The stand-in serves placeholders to every device alike, so they are only kept.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Global request settings made by RequestConfiguration.Builder. */
public final class RequestConfiguration {
    private final List<String> testDeviceIds;

    private RequestConfiguration(Builder builder) {
        testDeviceIds = Collections.unmodifiableList(new ArrayList<>(builder.testDeviceIds));
    }

    public static final class Builder {
        private final List<String> testDeviceIds = new ArrayList<>();

        public Builder() {
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds.clear();
            if (testDeviceIds != null) this.testDeviceIds.addAll(testDeviceIds);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
