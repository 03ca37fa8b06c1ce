// Stand-in for Google Mobile Ads' VideoOptions: whether a native ad's video starts muted. The
// stand-in's placeholder ads carry no video, so the option is kept and has no effect.
package com.google.android.gms.ads;

/** Video settings made by VideoOptions.Builder. */
public final class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(Builder builder) {
        startMuted = builder.startMuted;
    }

    public static final class Builder {
        private boolean startMuted = true;

        public Builder() {
        }

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
