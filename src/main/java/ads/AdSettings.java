package ads;

import config.FeatureFlags;
import managers.PreferenceCache;

/**
 * The ad switches, read anew on every call: the remote ones from FeatureFlags (remote config) and
 * the user's own (bought "remove ads" or the pro upgrade, stored through PreferenceCache).
 */
public final class AdSettings {
    /** Remote master switch: false turns every ad format off. */
    static final String KEY_ADS_ENABLED = "COMM_IS_ENABLE_ADS";
    static final String KEY_INTER_ADS_ENABLED = "COMM_IS_ENABLE_INTER_ADS";
    static final String KEY_OPEN_APP_ADS_ENABLED = "COMM_IS_ENABLE_OPEN_APP_ADS";
    static final String KEY_RESUME_ADS_ENABLED = "COMM_IS_ENABLE_RESUME_ADS";

    private static final AdSettings INSTANCE = new AdSettings();

    private AdSettings() {
    }

    public static AdSettings getInstance() {
        return INSTANCE;
    }

    /** The settings themselves (callers reach them as AdConfig.settings.config()). */
    public AdSettings config() {
        return this;
    }

    /** The remote master switch. */
    public boolean isEnabled() {
        return FeatureFlags.INSTANCE.isEnabled(KEY_ADS_ENABLED);
    }

    public boolean isAdsEnabled() {
        return isEnabled();
    }

    /** True when the user hid the ads or bought the pro upgrade; never true unless so stored. */
    public boolean isAdFree() {
        return PreferenceCache.INSTANCE.isAdHidden() || PreferenceCache.INSTANCE.isPremium();
    }

    public boolean adsDisabled() {
        return isAdFree();
    }

    /** True only when the pro upgrade was bought. */
    public boolean isPremiumUser() {
        return PreferenceCache.INSTANCE.isPremium();
    }

    /** A per-format remote switch; it counts only while the master switch is on. */
    boolean isFormatEnabled(String key) {
        return isEnabled() && FeatureFlags.INSTANCE.isEnabled(key);
    }
}
