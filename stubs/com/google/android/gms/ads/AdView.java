// Stand-in for Google Mobile Ads' AdView: a banner. A load answers on the main looper, through the
// AdListener, with a placeholder view labelled "Ad" of the set AdSize (or with stubs.ads.fail's error).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/** A banner view; the placeholder ad is added inside it. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private int loads;
    private boolean impressionDue;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /** The listener set when an event happens is the one told, so it may be set after loadAd. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Placeholder ads earn nothing, so the listener is never called. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    /** Null until a load has succeeded. */
    @Nullable
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The answer is posted on the main looper. A newer loadAd made before it arrives supersedes it.
     * The impression is told once per loaded ad, when the view is (or next gets) attached to a window.
     */
    public void loadAd(AdRequest request) {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        final int load = ++loads;
        final String unit = adUnitId;
        final AdSize size = adSize;
        final LoadAdError failure = StandIn.loadFailure();
        StandIn.post(() -> {
            if (load != loads) return;
            if (failure != null) {
                if (adListener != null) adListener.onAdFailedToLoad(failure);
                return;
            }
            removeAllViews();
            addView(placeholder(unit, size));
            responseInfo = StandIn.responseFor(request);
            impressionDue = true;
            if (adListener != null) adListener.onAdLoaded();
            if (isAttachedToWindow()) tellImpression();
        });
    }

    /** Drops the shown ad; an answer still pending is dropped too. */
    public void destroy() {
        loads++;
        impressionDue = false;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        tellImpression();
    }

    private void tellImpression() {
        if (!impressionDue) return;
        impressionDue = false;
        StandIn.post(() -> {
            if (adListener != null) adListener.onAdImpression();
        });
    }

    private TextView placeholder(String unit, AdSize size) {
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(StandIn.colorFor(unit));
        label.setContentDescription("Ad " + unit);
        // A tap on the ad is a click; it opens nothing.
        label.setOnClickListener(v -> {
            if (adListener != null) adListener.onAdClicked();
        });
        label.setLayoutParams(new FrameLayout.LayoutParams(dp(size.width()), dp(size.getHeight()), Gravity.CENTER));
        return label;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
