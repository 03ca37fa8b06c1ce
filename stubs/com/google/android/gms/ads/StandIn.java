// Stand-in for Google Mobile Ads: the stand-in's own shared parts (no SDK class): the posted
// answers, the stubs.ads.fail setting, the response info and the full-screen ad base class.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Map;

/** Helpers shared by the ad formats of the stand-in. */
public final class StandIn {
    /** Set to "true" (System.setProperty) to make every later load fail with "No fill". */
    public static final String FAIL_PROPERTY = "stubs.ads.fail";
    static final String DOMAIN = "com.google.android.gms.ads";

    private StandIn() {
    }

    /** Runs the task on the main looper later, never inside the caller's own call. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The error a load answers with while stubs.ads.fail is "true" (read now), else null. */
    public static LoadAdError loadFailure() {
        if (!"true".equals(System.getProperty(FAIL_PROPERTY))) return null;
        return new LoadAdError(3, "No fill", DOMAIN);
    }

    /**
     * The adapter is the one the request added network extras for (the first), else AdMob; its
     * source name is the adapter's simple name without "Adapter", e.g. "AdMob".
     */
    public static ResponseInfo responseFor(AdRequest request) {
        Class<?> adapter = AdMobAdapter.class;
        if (request != null) {
            for (Map.Entry<Class<?>, Bundle> extras : request.networkExtras().entrySet()) {
                adapter = extras.getKey();
                break;
            }
        }
        String source = adapter.getSimpleName().replaceFirst("Adapter$", "");
        return new ResponseInfo(adapter.getName(), new AdapterResponseInfo(source));
    }

    /** The part of an ad unit id after its last '/', e.g. "2247696110"; the whole id if none. */
    public static String unitSuffix(String adUnitId) {
        if (adUnitId == null) return "";
        String suffix = adUnitId.substring(adUnitId.lastIndexOf('/') + 1);
        return suffix.isEmpty() ? adUnitId : suffix;
    }

    /** A light opaque colour picked by the ad unit id, so each unit's placeholder looks its own. */
    public static int colorFor(String adUnitId) {
        int hash = adUnitId == null ? 0 : adUnitId.hashCode();
        int red = 160 + (hash & 0x5F);
        int green = 160 + ((hash >>> 8) & 0x5F);
        int blue = 160 + ((hash >>> 16) & 0x5F);
        return Color.rgb(red, green, blue);
    }

    /**
     * A loaded interstitial or app-open ad; it can be shown once. Show opens the placeholder: a
     * full-screen dialog labelled "Ad" with the unit id and a "Close" button; a second show fails.
     * The callback is read each time an event is told, so the one set last gets it.
     */
    public abstract static class FullScreenAd {
        private final String adUnitId;
        private final ResponseInfo responseInfo;
        private FullScreenContentCallback fullScreenContentCallback;
        private boolean shown;

        protected FullScreenAd(String adUnitId, ResponseInfo responseInfo) {
            this.adUnitId = adUnitId;
            this.responseInfo = responseInfo;
        }

        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        public FullScreenContentCallback getFullScreenContentCallback() {
            return fullScreenContentCallback;
        }

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            fullScreenContentCallback = callback;
        }

        /** Placeholder ads earn nothing, so the listener is never called. */
        public void setOnPaidEventListener(OnPaidEventListener listener) {
        }

        /** Shown, impression and (on close) dismissed are told to the callback on the main looper. */
        public void show(Activity activity) {
            if (shown) {
                failToShow(new AdError(1, "The ad has already been shown.", DOMAIN));
                return;
            }
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                failToShow(new AdError(3, "The app is not in the foreground.", DOMAIN));
                return;
            }
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(content(activity, dialog), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.setOnDismissListener(d -> post(() -> {
                FullScreenContentCallback current = fullScreenContentCallback;
                if (current != null) current.onAdDismissedFullScreenContent();
            }));
            try {
                dialog.show();
            } catch (RuntimeException e) {
                failToShow(new AdError(0, "The ad window could not be shown: " + e.getMessage(), DOMAIN));
                return;
            }
            shown = true;
            post(() -> {
                FullScreenContentCallback current = fullScreenContentCallback;
                if (current != null) current.onAdShowedFullScreenContent();
                current = fullScreenContentCallback;
                if (current != null) current.onAdImpression();
            });
        }

        private ViewGroup content(Activity activity, Dialog dialog) {
            FrameLayout root = new FrameLayout(activity);
            root.setBackgroundColor(colorFor(adUnitId));
            // A tap on the ad is a click; it opens nothing.
            root.setOnClickListener(v -> {
                FullScreenContentCallback current = fullScreenContentCallback;
                if (current != null) current.onAdClicked();
            });

            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView label = new TextView(activity);
            label.setText("Ad");
            label.setTextColor(Color.BLACK);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            texts.addView(label);
            TextView unit = new TextView(activity);
            unit.setText(adUnitId);
            unit.setTextColor(Color.DKGRAY);
            texts.addView(unit);
            root.addView(texts, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> dialog.dismiss());
            root.addView(close, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return root;
        }

        private void failToShow(AdError error) {
            post(() -> {
                FullScreenContentCallback current = fullScreenContentCallback;
                if (current != null) current.onAdFailedToShowFullScreenContent(error);
            });
        }
    }
}
