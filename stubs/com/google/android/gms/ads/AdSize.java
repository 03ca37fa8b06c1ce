// Stand-in for Google Mobile Ads' AdSize: a banner size in dp, the 300x250 medium rectangle and the
// anchored adaptive size computed from a width and the screen height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/** A banner size in density-independent pixels. */
public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The banner spans the given width (dp). Its height keeps the 320x50 banner's proportion, at
     * least 50 dp and at most 90 dp or 15% of the screen height, whichever is smaller (never below
     * 50). For example, 411 dp wide gives 64 dp high.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeight = Math.round(metrics.heightPixels / metrics.density);
        int cap = Math.max(50, Math.min(90, screenHeight * 15 / 100));
        int height = Math.max(50, Math.min(cap, Math.round(width * 50f / 320f)));
        return new AdSize(Math.max(width, 0), height);
    }

    /** The height in dp. */
    public int getHeight() {
        return height;
    }

    /** The width in dp. */
    int width() {
        return width;
    }
}
