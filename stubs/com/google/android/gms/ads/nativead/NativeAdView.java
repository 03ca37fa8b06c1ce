// Stand-in for Google Mobile Ads' NativeAdView: the frame around a native ad's views. setNativeAd
// shows the ad's assets in the registered views, adds an "Ad" badge and tells impression and clicks.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/** The app registers its asset views, then binds the ad with setNativeAd. */
public class NativeAdView extends FrameLayout {
    private View callToActionView;
    private View headlineView;
    private View bodyView;
    private View advertiserView;
    private View storeView;
    private View starRatingView;
    private View iconView;
    private MediaView mediaView;
    private TextView badge;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    /**
     * Writes the ad's texts into the registered text views (and its rating into a RatingBar), fills
     * the media view, puts the "Ad" badge in the requested corner, makes each registered view report
     * a click, and tells the impression (posted, once per ad).
     */
    public void setNativeAd(NativeAd ad) {
        showText(headlineView, ad.getHeadline());
        showText(bodyView, ad.getBody());
        showText(callToActionView, ad.getCallToAction());
        showText(advertiserView, ad.getAdvertiser());
        showText(storeView, ad.getStore());
        Double rating = ad.getStarRating();
        if (starRatingView instanceof RatingBar && rating != null) {
            ((RatingBar) starRatingView).setRating(rating.floatValue());
        }
        if (mediaView != null) mediaView.show(ad);

        View[] assets = {headlineView, bodyView, callToActionView, advertiserView, storeView, starRatingView, iconView, mediaView};
        for (View asset : assets) {
            if (asset != null) asset.setOnClickListener(v -> ad.tellClick());
        }

        if (badge != null) removeView(badge);
        badge = new TextView(getContext());
        badge.setText("Ad");
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.DKGRAY);
        int padding = Math.round(4 * getResources().getDisplayMetrics().density);
        badge.setPadding(padding, 0, padding, 0);
        addView(badge, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                corner(ad.adChoicesPlacement())));

        ad.tellImpression();
    }

    private static void showText(View view, String text) {
        if (view instanceof TextView) ((TextView) view).setText(text);
    }

    private static int corner(int placement) {
        return placement == NativeAdOptions.ADCHOICES_BOTTOM_RIGHT
                ? Gravity.BOTTOM | Gravity.END : Gravity.TOP | Gravity.END;
    }
}
