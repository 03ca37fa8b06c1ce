package ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import alvirix.module.common.advertisements.AdvertsRequestStatus;
import config.FeatureFlags;
import managers.BannerAdManager;
import managers.PreferenceCache;

/**
 * Whether ads may be requested and shown. Ads are off when the user hid them or bought the pro
 * upgrade (isPremium and its synonyms), or when the remote master switch is off (isEnabled and its
 * synonyms). Each format also has its own remote switch. Every answer is read anew, so a changed
 * preference or remote value counts at once.
 */
public final class AdConfig {
    public static final AdConfig instance = new AdConfig();

    /** The switches as AdSettings (callers read AdConfig.settings.config().isEnabled). */
    public static final AdSettings settings = AdSettings.getInstance();

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        return instance;
    }

    public AdSettings settings() {
        return settings;
    }

    // Purchased or hidden: every name below gives the same answer.

    public boolean isPremium() {
        return settings.isAdFree();
    }

    public boolean isAdsRemoved() {
        return settings.isAdFree();
    }

    public boolean isAdFree() {
        return settings.isAdFree();
    }

    public boolean isDisabled() {
        return settings.isAdFree();
    }

    public boolean isAdsDisabled() {
        return settings.isAdFree();
    }

    // The remote master switch.

    public boolean isEnabled() {
        return settings.isEnabled();
    }

    public boolean isAdsEnabled() {
        return settings.isEnabled();
    }

    public boolean isAdEnabled() {
        return settings.isEnabled();
    }

    // Per-format remote switches (each also needs the master switch).

    public boolean isInterEnabled() {
        return settings.isFormatEnabled(AdSettings.KEY_INTER_ADS_ENABLED);
    }

    /** The open-app ad, whether an interstitial (splash type 0) or an app-open ad (type 2). */
    public boolean isOpenEnabled() {
        return settings.isFormatEnabled(AdSettings.KEY_OPEN_APP_ADS_ENABLED);
    }

    public boolean isOpenAppAdEnabled() {
        return isOpenEnabled();
    }

    /** The app-open ad shown when the app comes back from the background. */
    public boolean isResumeAdEnabled() {
        return settings.isFormatEnabled(AdSettings.KEY_RESUME_ADS_ENABLED);
    }

    /** In test mode the ad classes request Google's test ad units instead of the given ones. */
    public boolean isTestMode() {
        return FeatureFlags.INSTANCE.isTestMode();
    }

    /**
     * The id under which the ads SDK knows this device as a test device: the MD5 of the device's
     * ANDROID_ID in upper-case hex (empty when the device has none).
     */
    @SuppressLint("HardwareIds")
    public String getTestDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) hex.append(String.format(Locale.US, "%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** Stores whether the user hid the ads. */
    public void setAdsHidden(boolean hidden) {
        PreferenceCache.INSTANCE.setAdHidden(hidden);
    }

    /**
     * Told after new remote values are active. The switches are read live, so nothing is cached;
     * when ads are now off, the screens showing a banner are told to hide it.
     */
    public void onRemoteConfigUpdated() {
        if (!isEnabled() || isAdsRemoved()) {
            BannerAdManager.INSTANCE.sendBannerStatus(AdvertsRequestStatus.PURCHASED);
        }
    }

    /** For callers that write AdConfig.Companion.getInstance(). */
    public static final class Companion {
        private Companion() {
        }

        public static AdConfig getInstance() {
            return instance;
        }
    }
}
