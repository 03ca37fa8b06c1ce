// Stand-in for Google Mobile Ads' MediaView: the media area of a native ad; the stand-in shows a
// block in the ad unit's colour with the ad's headline.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.StandIn;

/** Filled by NativeAdView.setNativeAd when registered as its media view. */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void show(NativeAd ad) {
        removeAllViews();
        TextView media = new TextView(getContext());
        media.setText(ad.getHeadline());
        media.setGravity(Gravity.CENTER);
        media.setTextColor(Color.BLACK);
        media.setBackgroundColor(StandIn.colorFor(ad.adUnitId()));
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        media.setPadding(padding, padding, padding, padding);
        addView(media, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
