package ads;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import alvirix.module.common.utils.AnalyticsManager;

/**
 * Follows the full-screen ad now on screen (interstitial or app-open): when it was displayed, the
 * time the app spent paused behind it (e.g. after a click-through) and its clicks. At dismissal the
 * ad takes the paid-event callback, which reports the revenue together with the time the ad was
 * seen ("ad_duration").
 */
public final class AdHolder {
    public static final AdHolder instance = new AdHolder();

    private final Manager manager = new Manager();
    private long shownAtMillis;
    private long pausedAtMillis;
    private long pausedMillis;
    private int clicks;

    private AdHolder() {
    }

    public static AdHolder getInstance() {
        return instance;
    }

    /** A full-screen ad was displayed: its on-screen time starts now. */
    public void onDisplayed() {
        shownAtMillis = SystemClock.elapsedRealtime();
        pausedAtMillis = 0;
        pausedMillis = 0;
        clicks = 0;
    }

    public void notifyAdShown() {
        onDisplayed();
    }

    /** The app left the foreground while the ad was shown; that time does not count as seen. */
    public void onPause() {
        if (shownAtMillis > 0 && pausedAtMillis == 0) pausedAtMillis = SystemClock.elapsedRealtime();
    }

    public void notifyPaused() {
        onPause();
    }

    public void onResume() {
        if (pausedAtMillis > 0) {
            pausedMillis += SystemClock.elapsedRealtime() - pausedAtMillis;
            pausedAtMillis = 0;
        }
    }

    public void notifyResumed() {
        onResume();
    }

    public void onClicked() {
        clicks++;
    }

    public void notifyAdClicked() {
        onClicked();
    }

    public Manager getManager() {
        return manager;
    }

    public Manager paidEventSource() {
        return manager;
    }

    /** How long the ad displayed last has been seen so far, less the paused time; 0 if none. */
    long visibleMillis() {
        if (shownAtMillis == 0) return 0;
        long now = SystemClock.elapsedRealtime();
        long paused = pausedMillis + (pausedAtMillis > 0 ? now - pausedAtMillis : 0);
        return Math.max(0, now - shownAtMillis - paused);
    }

    /** Told of the revenue of a dismissed full-screen ad. */
    public interface Callback {
        void onPaidEvent(AdController ad, long valueMicros, String adapter, String source, @Nullable String placement);
    }

    /** Hands out the paid-event callback of the ad being dismissed. */
    public final class Manager {
        private Manager() {
        }

        /**
         * A callback bound to the ad's on-screen time and clicks as they are now (taken at
         * dismissal), which logs "ad_duration" with the revenue when called.
         */
        public Callback getCallback() {
            final long seenMillis = visibleMillis();
            final int seenClicks = clicks;
            return (ad, valueMicros, adapter, source, placement) -> {
                Bundle data = new Bundle();
                data.putString("ad_unit_id", ad.getAdUnitId());
                data.putString("ad_tag", ad.getAdTag());
                data.putLong("value_micros", valueMicros);
                data.putString("adapter", adapter);
                data.putString("ad_source", source);
                data.putString("placement", placement != null ? placement : "");
                data.putLong("duration_ms", seenMillis);
                data.putInt("clicks", seenClicks);
                AnalyticsManager.Companion.getInstance().logAdDuration(data);
            };
        }

        public Callback callback() {
            return getCallback();
        }
    }
}
