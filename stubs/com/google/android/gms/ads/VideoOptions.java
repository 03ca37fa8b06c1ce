// Stand-in for Google Mobile Ads' VideoOptions: whether a native ad's video starts muted. The
// stand-in's placeholder ads carry no video, so the option is not kept.
package com.google.android.gms.ads;

/** Video settings made by VideoOptions.Builder. */
public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder() {
        }

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
