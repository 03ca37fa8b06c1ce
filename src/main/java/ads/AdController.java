package ads;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdValue;

import alvirix.module.common.advertisements.AdvertsRequestStatus;
import alvirix.module.common.utils.AnalyticsManager;

/**
 * The state every ad class keeps about its ad: the unit ids and the unit requested, where the
 * request stands, when it was made and answered, and the last error. The ad classes reach the same
 * state under several names (setX/updateX, getX/x()), so each group below is one field.
 * Also the time the last full-screen ad was shown, shared by all of them for the cooldown.
 */
public abstract class AdController {
    /** When the last full-screen ad (interstitial or app-open) was shown or closed, in ms. */
    public static long lastShownTime;

    /** The full-screen ad tracker the controllers share. */
    public static final AdHolder instance = AdHolder.getInstance();

    private final String adTag;
    private String[] adIds;
    private String adUnitId;
    private AdvertsRequestStatus status;
    private long requestTime;
    private long requestSeconds;
    private long loadTime;
    private Integer errorCode;
    private long errorTime;

    protected AdController(String adTag) {
        this.adTag = adTag != null ? adTag : "";
    }

    public String getAdTag() {
        return adTag;
    }

    // Ad unit ids.

    public String[] getAdIds() {
        return adIds;
    }

    public void setAdIds(String[] adIds) {
        this.adIds = adIds;
    }

    public String[] getAdsIds() {
        return adIds;
    }

    public void setAdsIds(String[] adIds) {
        this.adIds = adIds;
    }

    // The unit requested.

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String adUnitId() {
        return adUnitId;
    }

    public void updateAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // Where the request stands.

    public AdvertsRequestStatus getRequestStatus() {
        return status;
    }

    public void setRequestStatus(AdvertsRequestStatus status) {
        this.status = status;
    }

    public void updateRequestStatus(AdvertsRequestStatus status) {
        this.status = status;
    }

    public AdvertsRequestStatus getStatus() {
        return status;
    }

    public void setStatus(AdvertsRequestStatus status) {
        this.status = status;
    }

    /** A request is in flight (made and not yet answered). */
    public boolean isRequesting() {
        return status == AdvertsRequestStatus.REQUESTING;
    }

    public boolean isLoading() {
        return isRequesting();
    }

    // When the request was made, in ms.

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void updateRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    // When the first request was made, in s: passed to the analytics as the load's begin time.

    public long getRequestSeconds() {
        return requestSeconds;
    }

    public void setRequestSeconds(long requestSeconds) {
        this.requestSeconds = requestSeconds;
    }

    public void updateFirstRequestTime(long requestSeconds) {
        this.requestSeconds = requestSeconds;
    }

    public long getAdPosition() {
        return requestSeconds;
    }

    public long getRequestSource() {
        return requestSeconds;
    }

    public long loadEventInfo() {
        return requestSeconds;
    }

    public long getElapsedTime() {
        return requestSeconds;
    }

    // When the ad was loaded, in ms (0: never).

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public long loadedTime() {
        return loadTime;
    }

    public void updateLoadedTime(long loadTime) {
        this.loadTime = loadTime;
    }

    // The last load error's code (null after a success): passed to the analytics as the ad's error.

    @Nullable
    public Integer getErrorCode() {
        return errorCode;
    }

    /** A non-null code also stamps errorTime with the current time. */
    public void setErrorCode(@Nullable Integer errorCode) {
        this.errorCode = errorCode;
        if (errorCode != null) errorTime = System.currentTimeMillis();
    }

    public void updateErrorCode(@Nullable Integer errorCode) {
        setErrorCode(errorCode);
    }

    @Nullable
    public Integer getAdPlacement() {
        return errorCode;
    }

    @Nullable
    public Integer getAdType() {
        return errorCode;
    }

    @Nullable
    public Integer showEventInfo() {
        return errorCode;
    }

    @Nullable
    public Integer getLoadCount() {
        return errorCode;
    }

    /** When the last error was set, in ms (0: never). */
    public long getErrorTime() {
        return errorTime;
    }

    // The name in log lines: the class, its tag and the unit, e.g. "BannerAd[Banner_Main] .../6300978111".

    public String getLogTag() {
        String name = getClass().getSimpleName();
        if (!adTag.isEmpty()) name += "[" + adTag + "]";
        return name + " " + adUnitId;
    }

    public String getLogName() {
        return getLogTag();
    }

    public String displayName() {
        return getLogTag();
    }

    // Revenue.

    /** Logs "paid_ad_impression" with the value of a paid event and the adapter that served it. */
    public void logPaidEvent(AdValue adValue, @Nullable String adapterClassName) {
        Bundle data = new Bundle();
        data.putString("ad_unit_id", adUnitId);
        data.putString("ad_tag", adTag);
        data.putString("ad_format", getClass().getSimpleName());
        data.putLong("value_micros", adValue.getValueMicros());
        data.putDouble("value", adValue.getValueMicros() / 1_000_000.0);
        data.putString("adapter", adapterClassName != null ? adapterClassName : "");
        AnalyticsManager.Companion.getInstance().logPaidAdImpression(data);
    }

    public void onPaidEvent(AdValue adValue, @Nullable String adapterClassName) {
        logPaidEvent(adValue, adapterClassName);
    }

    /** Hands the revenue of a dismissed full-screen ad, with where it was shown, to the callback. */
    public void reportPaidAd(AdHolder.Callback callback, long valueMicros, String adapter, String source,
            @Nullable String placement) {
        callback.onPaidEvent(this, valueMicros, adapter, source, placement);
    }

    public void reportPaidEvent(AdHolder.Callback callback, long valueMicros, String adapter, String source,
            @Nullable String placement) {
        reportPaidAd(callback, valueMicros, adapter, source, placement);
    }

    // The shared cooldown.

    public static long lastShownTime() {
        return lastShownTime;
    }

    public static void updateLastShownTime(long timeMillis) {
        lastShownTime = timeMillis;
    }

    /**
     * A full-screen ad that was stamped as shown failed to show, so its stamp is cleared. Unless the
     * cooldown was bypassed, it could only start once the ad before it was out of its cooldown.
     */
    public static void onShowFailed() {
        lastShownTime = 0;
    }
}
