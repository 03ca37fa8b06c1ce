/*
 * Sends app analytics through Firebase from one lazily created instance. Each event and user
 * property is guarded by on/off flags that start true and are replaced from FeatureFlags when
 * applyRemoteConfig runs. initAnalytics must run first: until it sets analytics, every logEvent
 * and setUserProperty call goes through a null reference and does nothing. fetchRemoteConfig sets
 * up Firebase Remote Config once, then activates or fetches values and calls applyRemoteConfig,
 * which stores a preference that moves later calls onto the activate-first path. Ad events all
 * follow one pattern: master flags, a per-type flag, a one-day age cut-off, then a Bundle with
 * timing and connection state.
 */
package alvirix.module.common.utils

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import base.AppContextHolder
import ads.AdConfig
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import config.FeatureFlags
import config.PreferenceStore
import java.util.Calendar
import kotlin.math.floor

/**
 * The private constructor forces every caller to use the companion's shared instance, so all
 * callers see the flag values set by applyRemoteConfig.
 */
class AnalyticsManager private constructor() {

    /**
     * Assigned only on the first fetchRemoteConfig call; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var remoteConfig: FirebaseRemoteConfig

    /**
     * Null until initAnalytics runs; every logging call uses ?. on it, so events are silently
     * dropped while it is null.
     */
    var analytics: FirebaseAnalytics? = null

    //Remote config setting
    var analyticsEnabled = true
    /**
     * These flags, and analyticsEnabled above, all start true, so every event is sent until
     * applyRemoteConfig overwrites them. analyticsEnabled gates almost every event, and this one
     * gates all ad load, click and show events.
     */
    var adsAnalyticsEnabled = true
    var adsBannerAnalyticsEnabled = true
    var adsInterAnalyticsEnabled = true
    var adsVideoAnalyticsEnabled = true
    var adsNativeAnalyticsEnabled = true
    var adsOpenAppAnalyticsEnabled = true
    var iapAnalyticsEnabled = true
    var openAppAnalyticsEnabled = true
    var clickButtonAnalyticsEnabled = true
    var paidAdImpressionAnalyticsEnabled = true
    var screenViewAnalyticsEnabled = true
    var rateMeAnalyticsEnabled = true
    var userPropertiesEnabled = true

    var screenTag = ""

    /**
     * Gated only by paidAdImpressionAnalyticsEnabled and not by analyticsEnabled, so it still
     * sends when the master flag is off.
     */
    fun logPaidAdImpression(data: Bundle) {
        if (!paidAdImpressionAnalyticsEnabled) {
            return
        }
        analytics?.logEvent("paid_ad_impression", data)
    }

    /**
     * Uses the same paidAdImpressionAnalyticsEnabled flag as logPaidAdImpression, so both are
     * switched on and off together.
     */
    fun logAdDuration(data: Bundle) {
        if (!paidAdImpressionAnalyticsEnabled) {
            return
        }
        analytics?.logEvent("ad_duration", data)
    }

    /**
     * Builds a name of the form screen_dialog_entry. For example, tagScreen "home", tagDialog
     * "exit" and a view whose id entry name is "btn_ok" give "home_exit_btn_ok". A null tagScreen
     * becomes the text "null", and an empty or null tagDialog is left out.
     */
    fun logClickButtonView(tagScreen: String?, tagDialog: String?, v: View?) {
        if (!(analyticsEnabled && clickButtonAnalyticsEnabled)) {
            return
        }
        if (v == null) {
            return
        }
        val builder = StringBuilder("${tagScreen}_")

        if (!tagDialog.isNullOrEmpty()) {
            builder.append("${tagDialog}_")
        }

        // getResourceEntryName throws for ids with no resource entry, such as View.NO_ID, so the
        // numeric id is appended instead.
        try {
            builder.append(v.resources.getResourceEntryName(v.id))
        } catch (e: Exception) {
            builder.append("${v.id}")
        }
        // logClickButton checks the flags again and drops an empty name.
        logClickButton(builder.toString())
    }

    /**
     * Same naming as logClickButtonView, but a caller-given event name takes the place of the
     * view's entry name. For example, "home", null and "share" give "home_share".
     */
    fun logClickButtonEvent(tagScreen: String?, tagDialog: String?, evName: String) {
        if (!(analyticsEnabled && clickButtonAnalyticsEnabled)) {
            return
        }
        val builder = StringBuilder("${tagScreen}_")

        if (!tagDialog.isNullOrEmpty()) {
            builder.append("${tagDialog}_")
        }

        builder.append(evName)

        logClickButton(builder.toString())
    }

    /**
     * Copies every flag from FeatureFlags, notifies AdConfig, then calls onSuccessFetch. The
     * FETCH_RC_ONCE preference set here sends later fetchRemoteConfig calls down the
     * activate-first branch, even in a later process.
     */
    fun applyRemoteConfig(onSuccessFetch: (() -> Unit)?) {
        PreferenceStore.putBoolean("FETCH_RC_ONCE", true)
        // settings
        analyticsEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_ANALYTICS")
        adsAnalyticsEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_ADS_ANALYTICS")
        adsBannerAnalyticsEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_ADS_BANNER_ANALYTICS")
        adsInterAnalyticsEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_ADS_INTER_ANALYTICS")
        adsVideoAnalyticsEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_ADS_VIDEO_ANALYTICS")
        adsNativeAnalyticsEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_ADS_NATIVE_ANALYTICS")
        adsOpenAppAnalyticsEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_ADS_OPEN_APP_ANALYTICS")
        iapAnalyticsEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_IAP_ANALYTICS")
        openAppAnalyticsEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_OPEN_APP_ANALYTICS")
        clickButtonAnalyticsEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_CLICK_BUTTON_ANALYTICS")
        paidAdImpressionAnalyticsEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_PAID_AD_IMPRESSION_ANALYTICS")
        screenViewAnalyticsEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_SCREEN_VIEW_ANALYTICS")
        rateMeAnalyticsEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_RATE_ME_ANALYTICS")
        userPropertiesEnabled = FeatureFlags.getBoolean("COMM_IS_ENABLE_USER_PROPERTIES")

        AdConfig.getInstance().onRemoteConfigUpdated()

        onSuccessFetch?.invoke()
    }

    /**
     * The parameter joins screen and key: tagScreen "main" with key "later" gives
     * "RateDlg_ev_main_later".
     */
    fun logRateDialogEvent(tagScreen: String?, key: String) {
        if (!analyticsEnabled || !rateMeAnalyticsEnabled) {
            return
        }
        val bundle = Bundle()
        bundle.putString("show_rate_dialog_ev_where_action", "RateDlg_ev_${tagScreen}_$key")
        analytics?.logEvent("show_rate_dialog_ev", bundle)
    }

    /**
     * Final sink for both click helpers. The time parameter is seconds since the app's recorded
     * start: a start of 1000 and a current time of 1045 give 45.
     */
    fun logClickButton(bttnName: String?) {
        if (!analyticsEnabled || !clickButtonAnalyticsEnabled) {
            return
        }
        if (bttnName.isNullOrEmpty()) {
            return
        }
        val bundle = Bundle()
        bundle.putString(BUTTON_NAME_KEY, bttnName)
        bundle.putLong(
            BUTTON_NAME_TIME,
            UiUtils.getCurrentTimeSeconds() - AppContextHolder.appContext.getStartTimeSeconds()
        )
        analytics?.logEvent("click_btn_ev", bundle)
    }

    /**
     * type picks a per-format flag: 1 banner, 2 interstitial, 3 video, 4 native, 5 open app. Any
     * other type is checked only against the two master flags. action 3 also adds the same elapsed
     * time, as a string, under the loaded-time key.
     */
    fun logLoadAdEvent(
        type: Int,
        action: Int,
        beginLoadAdSeconds: Long,
        admobErrorCode: Int? = null
    ) {
        if (!analyticsEnabled || !adsAnalyticsEnabled) {
            return
        }
        when (type) {
            1 -> {
                if (!adsBannerAnalyticsEnabled) {
                    return
                }
            }
            2 -> {
                if (!adsInterAnalyticsEnabled) {
                    return
                }
            }
            3 -> {
                if (!adsVideoAnalyticsEnabled) {
                    return
                }
            }
            4 -> {
                if (!adsNativeAnalyticsEnabled) {
                    return
                }
            }
            5 -> {
                if (!adsOpenAppAnalyticsEnabled) {
                    return
                }
            }
        }
        // Drops events whose start is more than 86400 seconds (one day) in the past. A start of 0
        // gives an elapsed value far above that, so such an event is never sent.
        if (UiUtils.getCurrentTimeSeconds() - beginLoadAdSeconds > 86400) {
            return
        }
        val bundle = Bundle()
        bundle.putString(LOAD_AD_TYPE, "$type")
        bundle.putString(LOAD_AD_ACTION, "$action")
        if (admobErrorCode != null) {
            bundle.putString(LOAD_AD_ADMOB_CODE, "$admobErrorCode")
        }
        // The current time is read separately here and for the loaded-time value, so the two can
        // differ by one second across a boundary. For example, a begin of 1000 and a current time
        // of 1012 give 12.
        bundle.putLong(REQUEST_AD_TIME, UiUtils.getCurrentTimeSeconds() - beginLoadAdSeconds)
        if (action == 3) {
            bundle.putString(
                LOADED_AD_TIME,
                "${UiUtils.getCurrentTimeSeconds() - beginLoadAdSeconds}"
            )
        }
        // Covers the three ConnectionState values, adding a matching internet_connection parameter
        // for each.
        when (FeatureFlags.getConnectionState()) {
            ConnectionState.DISCONNECTED -> bundle.putString("internet_connection", "disconnected")
            ConnectionState.CONNECTED -> bundle.putString("internet_connection", "connected")
            ConnectionState.SLOW -> bundle.putString("internet_connection", "slow")
        }
        analytics?.logEvent("load_ad_ev", bundle)
    }

    /**
     * Same checks and parameters as logLoadAdEvent; only the event name differs. It becomes
     * load_ad_ev_ plus alterTag, so "splash" gives "load_ad_ev_splash" and null gives
     * "load_ad_ev_null".
     */
    fun logLoadAdEventWithTag(
        alterTag: String?, type: Int, action: Int, beginLoadAdSeconds: Long,
        admobErrorCode: Int? = null
    ) {
        if (!analyticsEnabled || !adsAnalyticsEnabled) {
            return
        }
        when (type) {
            1 -> {
                if (!adsBannerAnalyticsEnabled) {
                    return
                }
            }
            2 -> {
                if (!adsInterAnalyticsEnabled) {
                    return
                }
            }
            3 -> {
                if (!adsVideoAnalyticsEnabled) {
                    return
                }
            }
            4 -> {
                if (!adsNativeAnalyticsEnabled) {
                    return
                }
            }
            5 -> {
                if (!adsOpenAppAnalyticsEnabled) {
                    return
                }
            }
        }
        if (UiUtils.getCurrentTimeSeconds() - beginLoadAdSeconds > 86400) {
            return
        }
        val bundle = Bundle()
        bundle.putString(LOAD_AD_TYPE, "$type")
        bundle.putString(LOAD_AD_ACTION, "$action")
        if (admobErrorCode != null) {
            bundle.putString(LOAD_AD_ADMOB_CODE, "$admobErrorCode")
        }
        bundle.putLong(REQUEST_AD_TIME, (UiUtils.getCurrentTimeSeconds() - beginLoadAdSeconds))
        if (action == 3) {
            bundle.putString(
                LOADED_AD_TIME,
                "${UiUtils.getCurrentTimeSeconds() - beginLoadAdSeconds}"
            )
        }
        when (FeatureFlags.getConnectionState()) {
            ConnectionState.DISCONNECTED -> bundle.putString("internet_connection", "disconnected")
            ConnectionState.CONNECTED -> bundle.putString("internet_connection", "connected")
            ConnectionState.SLOW -> bundle.putString("internet_connection", "slow")
        }
        analytics?.logEvent("load_ad_ev_$alterTag", bundle)
    }

    /**
     * Uses the same type flags and one-day cut-off as logLoadAdEvent. The bundle holds only the
     * type, the elapsed seconds since beginLoadAdSeconds and the connection state.
     */
    fun logClickAdEvent(type: Int, beginLoadAdSeconds: Long) {
        if (!analyticsEnabled || !adsAnalyticsEnabled) {
            return
        }
        when (type) {
            1 -> {
                if (!adsBannerAnalyticsEnabled) {
                    return
                }
            }
            2 -> {
                if (!adsInterAnalyticsEnabled) {
                    return
                }
            }
            3 -> {
                if (!adsVideoAnalyticsEnabled) {
                    return
                }
            }
            4 -> {
                if (!adsNativeAnalyticsEnabled) {
                    return
                }
            }
            5 -> {
                if (!adsOpenAppAnalyticsEnabled) {
                    return
                }
            }
        }
        if (UiUtils.getCurrentTimeSeconds() - beginLoadAdSeconds > 86400) {
            return
        }
        val bundle = Bundle()
        bundle.putString(CLICK_AD_TYPE, "$type")
        bundle.putLong(REQUEST_AD_TIME, (UiUtils.getCurrentTimeSeconds() - beginLoadAdSeconds))
        when (FeatureFlags.getConnectionState()) {
            ConnectionState.DISCONNECTED -> bundle.putString("internet_connection", "disconnected")
            ConnectionState.CONNECTED -> bundle.putString("internet_connection", "connected")
            ConnectionState.SLOW -> bundle.putString("internet_connection", "slow")
        }
        analytics?.logEvent("click_ad_ev", bundle)
    }

    /**
     * Tagged form of logClickAdEvent; the event name is click_ad_ev_ plus alterTag.
     */
    fun logClickAdEventWithTag(alterTag: String?, type: Int, beginLoadAdSeconds: Long) {
        if (!analyticsEnabled || !adsAnalyticsEnabled) {
            return
        }
        when (type) {
            1 -> {
                if (!adsBannerAnalyticsEnabled) {
                    return
                }
            }
            2 -> {
                if (!adsInterAnalyticsEnabled) {
                    return
                }
            }
            3 -> {
                if (!adsVideoAnalyticsEnabled) {
                    return
                }
            }
            4 -> {
                if (!adsNativeAnalyticsEnabled) {
                    return
                }
            }
            5 -> {
                if (!adsOpenAppAnalyticsEnabled) {
                    return
                }
            }
        }
        if (UiUtils.getCurrentTimeSeconds() - beginLoadAdSeconds > 86400) {
            return
        }
        val bundle = Bundle()
        bundle.putString(CLICK_AD_TYPE, "$type")
        bundle.putLong(REQUEST_AD_TIME, (UiUtils.getCurrentTimeSeconds() - beginLoadAdSeconds))
        when (FeatureFlags.getConnectionState()) {
            ConnectionState.DISCONNECTED -> bundle.putString("internet_connection", "disconnected")
            ConnectionState.CONNECTED -> bundle.putString("internet_connection", "connected")
            ConnectionState.SLOW -> bundle.putString("internet_connection", "slow")
        }
        analytics?.logEvent("click_ad_ev_$alterTag", bundle)
    }

    /**
     * Show events carry no start time, so unlike load and click events they have no one-day
     * cut-off. The error code is added only when it is non-null.
     */
    fun logShowAdEvent(
        type: Int,
        action: Int,
        admobErrorCode: Int? = null
    ) {
        if (!analyticsEnabled || !adsAnalyticsEnabled) {
            return
        }
        when (type) {
            1 -> {
                if (!adsBannerAnalyticsEnabled) {
                    return
                }
            }
            2 -> {
                if (!adsInterAnalyticsEnabled) {
                    return
                }
            }
            3 -> {
                if (!adsVideoAnalyticsEnabled) {
                    return
                }
            }
            4 -> {
                if (!adsNativeAnalyticsEnabled) {
                    return
                }
            }
            5 -> {
                if (!adsOpenAppAnalyticsEnabled) {
                    return
                }
            }
        }
        val bundle = Bundle()
        bundle.putString(SHOW_AD_TYPE, "$type")
        bundle.putString(SHOW_AD_ACTION, "$action")
        if (admobErrorCode != null) {
            bundle.putString(SHOW_AD_ADMOB_CODE, "$admobErrorCode")
        }
        when (FeatureFlags.getConnectionState()) {
            ConnectionState.DISCONNECTED -> bundle.putString("internet_connection", "disconnected")
            ConnectionState.CONNECTED -> bundle.putString("internet_connection", "connected")
            ConnectionState.SLOW -> bundle.putString("internet_connection", "slow")
        }
        analytics?.logEvent("show_ad_ev", bundle)
    }

    /**
     * Tagged form of logShowAdEvent; the event name is show_ad_ev_ plus alterTag.
     */
    fun logShowAdEventWithTag(
        alterTag: String?,
        type: Int,
        action: Int,
        admobErrorCode: Int? = null
    ) {
        if (!analyticsEnabled || !adsAnalyticsEnabled) {
            return
        }
        when (type) {
            1 -> {
                if (!adsBannerAnalyticsEnabled) {
                    return
                }
            }
            2 -> {
                if (!adsInterAnalyticsEnabled) {
                    return
                }
            }
            3 -> {
                if (!adsVideoAnalyticsEnabled) {
                    return
                }
            }
            4 -> {
                if (!adsNativeAnalyticsEnabled) {
                    return
                }
            }
            5 -> {
                if (!adsOpenAppAnalyticsEnabled) {
                    return
                }
            }
        }
        val bundle = Bundle()
        bundle.putString(SHOW_AD_TYPE, "$type")
        bundle.putString(SHOW_AD_ACTION, "$action")
        if (admobErrorCode != null) {
            bundle.putString(SHOW_AD_ADMOB_CODE, "$admobErrorCode")
        }
        when (FeatureFlags.getConnectionState()) {
            ConnectionState.DISCONNECTED -> bundle.putString("internet_connection", "disconnected")
            ConnectionState.CONNECTED -> bundle.putString("internet_connection", "connected")
            ConnectionState.SLOW -> bundle.putString("internet_connection", "slow")
        }
        analytics?.logEvent("show_ad_ev_$alterTag", bundle)
    }

    /**
     * Only the master flag applies here. A null bundle is replaced with an empty one, so the event
     * is still sent, just with no parameters.
     */
    fun logCustomEvent(channel: String, itemBundle: Bundle? = null) {
        if (!analyticsEnabled) {
            return
        }
        DebugLogger.logWithTag("logCustomEvent $channel")
        analytics?.logEvent(channel, itemBundle ?: Bundle())
    }

    /**
     * The counter persists in PreferenceStore and rises by one on each call that passes the flags,
     * even while analytics is null. The third such call sets rate_me_open_num to "num_3".
     */
    fun logRateMeOpenNum() {
        if (!analyticsEnabled || !userPropertiesEnabled) {
            return
        }
        var openNum = PreferenceStore.getInt("ANALYTICS_RATE_ME_OPEN_NUM", 0)
        openNum++
        PreferenceStore.putInt("ANALYTICS_RATE_ME_OPEN_NUM", openNum)
        analytics?.setUserProperty("rate_me_open_num", "num_$openNum")
    }

    fun logUserOpenAppDay() {
        if (!analyticsEnabled || !userPropertiesEnabled) {
            return
        }
        // Whole days since install, rounded down. An install 36 hours ago gives 1.5, so "day_1";
        // the install-time fallback of the current time gives "day_0".
        val openDay = floor((System.currentTimeMillis() - getAppInstallTime()) / (24 * 3600 * 1000.0)).toLong()
        analytics?.setUserProperty("user_open_app_in_day_n", "day_$openDay")
    }

    /**
     * Returns the package's firstInstallTime in milliseconds. If the package lookup throws
     * NameNotFoundException, it returns the current time instead.
     */
    fun getAppInstallTime(): Long {
        val appInstallTime: Long
        AppContextHolder.appContext.getContext().let {
            appInstallTime = try {
                it.packageManager.getPackageInfo(it.packageName, 0).firstInstallTime
            } catch (e: PackageManager.NameNotFoundException) {
                Calendar.getInstance().timeInMillis
            }
        }
        return appInstallTime
    }

    /**
     * Must run before any logging. It initializes FirebaseApp, stores the Analytics instance, and
     * turns on both Analytics and Crashlytics collection.
     */
    fun initAnalytics() {
        AppContextHolder.appContext.getContext().let {
            FirebaseApp.initializeApp(it)
            analytics = FirebaseAnalytics.getInstance(it)
            analytics?.setAnalyticsCollectionEnabled(true)
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }
    }

    /**
     * defaultSettingRes is the resource passed to setDefaultsAsync. onSuccessFetch is handed to
     * applyRemoteConfig. onCompleteFetch runs once the relevant task finishes, whether or not it
     * succeeded.
     */
    fun fetchRemoteConfig(
        defaultSettingRes: Int,
        onSuccessFetch: (() -> Unit)? = null,
        onCompleteFetch: (() -> Unit)? = null
    ) {
        // The instance, its settings and its defaults are set up only on the first call; later
        // calls reuse the stored remoteConfig.
        val config = if (::remoteConfig.isInitialized) remoteConfig else Firebase.remoteConfig
        if (!::remoteConfig.isInitialized) {
            remoteConfig = config

            val configSettings = remoteConfigSettings {
                // Outside debug mode, Firebase allows one network fetch per 7200 seconds (two
                // hours) and serves cached values within that window.
                minimumFetchIntervalInSeconds = if (FeatureFlags.isDebugMode()) 0 else 7200
            }
            config.setConfigSettingsAsync(configSettings)

            config.setDefaultsAsync(defaultSettingRes)
        }
        // applyRemoteConfig sets this preference, so this branch runs once any earlier call has
        // applied values.
        if (PreferenceStore.getBoolean("FETCH_RC_ONCE", false)) {
            config.activate().addOnCompleteListener {
                // Flags are applied straight after activation without waiting for the network.
                // Values from the last fetch, or the defaults, therefore take effect at once,
                // before the completion check.
                applyRemoteConfig(onSuccessFetch)
                if (!it.isComplete) {
                    return@addOnCompleteListener
                }
                remoteConfigFetched = true
                onCompleteFetch?.invoke()
                val lastFetchMillis = PreferenceStore.getLong("FETCH_RC_SUCCESS_MILLIS")

                // Skips the background fetch when the last successful one was less than an hour
                // (3,600,000 ms) ago.
                if (System.currentTimeMillis() - lastFetchMillis < 1 * 3600 * 1000) { // 1 hour
                    return@addOnCompleteListener
                }

                // fetch only downloads the values. They do not become active until the next
                // activate call, which happens on the next fetchRemoteConfig call.
                config.fetch().addOnCompleteListener {
                    if (it.isSuccessful) {
                        PreferenceStore.putLong(
                            "FETCH_RC_SUCCESS_MILLIS",
                            System.currentTimeMillis()
                        )
                        AdConfig.getInstance().onRemoteConfigUpdated()
                    }
                }
            }
        } else {
            // First-run path: activate whatever is stored, then fetch and activate together. Flags
            // are applied only on success, so after a failure the fields keep their true defaults.
            config.activate().addOnCompleteListener {
                config.fetchAndActivate().addOnCompleteListener {
                    if (it.isSuccessful) {
                        PreferenceStore.putLong(
                            "FETCH_RC_SUCCESS_MILLIS",
                            System.currentTimeMillis()
                        )
                        // Applying here sets FETCH_RC_ONCE, so later calls take the other branch.
                        applyRemoteConfig(onSuccessFetch)
                    }
                    if (!it.isComplete) {
                        return@addOnCompleteListener
                    }
                    // Also reached after a failed fetch, so remoteConfigFetched means the attempt
                    // finished, not that it succeeded.
                    remoteConfigFetched = true
                    onCompleteFetch?.invoke()
                }
            }
        }
    }


    companion object {

        private const val LOAD_AD_TYPE = "load_ad_ev_type"

        private const val LOAD_AD_ACTION = "load_ad_ev_action"

        private const val LOAD_AD_ADMOB_CODE = "load_ad_ev_admob_error_code"

        private const val SHOW_AD_TYPE = "show_ad_ev_type"

        private const val SHOW_AD_ACTION = "show_ad_ev_action"

        private const val SHOW_AD_ADMOB_CODE = "show_ad_ev_admob_error_code"

        private const val CLICK_AD_TYPE = "click_ad_ev_type"

        private const val REQUEST_AD_TIME = "time_request_ad_ev"

        private const val LOADED_AD_TIME = "time_loaded_ad_ev"

        private const val BUTTON_NAME_KEY = "click_btn_ev_name"

        private const val BUTTON_NAME_TIME = "click_btn_ev_time"

        /**
         * by lazy uses synchronized initialization by default, so concurrent first calls still get
         * one instance.
         */
        @get:JvmName("instanceValue")
        val instance: AnalyticsManager by lazy { AnalyticsManager() }

        /**
         * Returns the same instance as getInstance; despite the nullable return type, it never
         * yields null here.
         */
        fun getOrCreateInstance(): AnalyticsManager? {
            return instance
        }

        fun getInstance(): AnalyticsManager = instance

        /**
         * Written only from fetchRemoteConfig's listeners; any caller can read it, but only this
         * class can set it.
         */
        var remoteConfigFetched = false
            private set
    }
}
