// Stand-in for Google Mobile Ads' NativeAd: a placeholder native ad whose assets are computed from
// its ad unit id (headline "Ad <suffix>", body, call to action, advertiser, icon colour).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;

/**
 * Made by AdLoader. For "ca-app-pub-3940256099942544/2247696110" the headline is "Ad 2247696110",
 * the call to action "Open 2247696110" and the advertiser "ca-app-pub-3940256099942544".
 */
public final class NativeAd {
    private final String adUnitId;
    private final NativeAdOptions options;
    private final AdListener adListener;
    private final ResponseInfo responseInfo;
    private final Image icon;
    private boolean impressionTold;
    private boolean destroyed;

    public NativeAd(String adUnitId, NativeAdOptions options, AdListener adListener, ResponseInfo responseInfo) {
        this.adUnitId = adUnitId;
        this.options = options;
        this.adListener = adListener;
        this.responseInfo = responseInfo;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(StandIn.colorFor(adUnitId));
        drawable.setSize(96, 96);
        icon = new Image(drawable);
    }

    public String getHeadline() {
        return "Ad " + StandIn.unitSuffix(adUnitId);
    }

    public String getBody() {
        return "Placeholder ad of unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open " + StandIn.unitSuffix(adUnitId);
    }

    /** The publisher part of the unit id (before its '/'), or null if it has none. */
    @Nullable
    public String getAdvertiser() {
        int slash = adUnitId == null ? -1 : adUnitId.indexOf('/');
        return slash > 0 ? adUnitId.substring(0, slash) : null;
    }

    /** A placeholder is no app in a store, so it names no store. */
    @Nullable
    public String getStore() {
        return null;
    }

    /** A placeholder is no app in a store, so it has no star rating. */
    @Nullable
    public Double getStarRating() {
        return null;
    }

    @Nullable
    public Image getIcon() {
        return icon;
    }

    @Nullable
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** Placeholder ads earn nothing, so the listener is never called. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    /** After this, the ad tells no more impressions or clicks. */
    public void destroy() {
        destroyed = true;
    }

    String adUnitId() {
        return adUnitId;
    }

    int adChoicesPlacement() {
        return options != null ? options.adChoicesPlacement() : NativeAdOptions.ADCHOICES_TOP_RIGHT;
    }

    /** Once per ad, posted on the main looper, when a NativeAdView first shows it. */
    void tellImpression() {
        if (impressionTold || destroyed) return;
        impressionTold = true;
        StandIn.post(() -> {
            if (adListener != null && !destroyed) adListener.onAdImpression();
        });
    }

    void tellClick() {
        if (adListener != null && !destroyed) adListener.onAdClicked();
    }

    /** An image asset of the ad. */
    public static final class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    /** Told of each loaded native ad; a single-method interface, so Kotlin may pass a lambda. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
