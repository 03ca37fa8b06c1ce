/*
 * Runs the splash screen. It applies the saved theme, waits for GDPR consent, then uses the
 * SPLASH_AD_TYPE flag to choose a splash ad path, and finally leaves for the tutorial, features
 * tutorial or main screen. Three AtomicBooleans coordinate the work. launched lets navigation
 * happen once, adStarted makes the timeout and the other ad paths stand down after an ad begins,
 * and adsInitialized lets the follow-up ad preloading run once. Control flows onCreate →
 * GDPRConsent callback → onGDPRCheckComplete, which starts one ad path plus a timeout, and
 * whichever of these finishes first navigates.
 */
package com.alvirix.qr.code.scanner.views.activities

import managers.BannerAdManager as BannerAdConfig
import managers.InterstitialAdManager
import managers.NativeAdManager
import managers.PreferenceCache
import alvirix.module.common.utils.AnalyticsManager
import alvirix.module.common.utils.DebugLogger
import alvirix.module.common.utils.LogFacade
import alvirix.module.gpdr.ConsentPreferences
import alvirix.module.gpdr.GDPRConsent
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import base.AppContextHolder
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.utils.FirestoreUtils
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ImageStorage
import com.alvirix.qr.code.scanner.views.native_ad.NativeAdFullScreenCountdown
import com.richpath.RichPathView
import com.richpathanimator.RichPathAnimator
import ads.banner.BannerAdManager
import interads.InterAdsManager
import app.ads.openad.AdManager
import config.FeatureFlags
import config.PreferenceStore
import app.ui.InAppUpdateActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.round
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.LocalTime

class ActivitySplash : InAppUpdateActivity() {
    /**
     * Set by the first navigateToNextScreen call, so any later call from the timeout or an ad
     * callback does nothing.
     */
    private val launched = AtomicBoolean(false)
    /**
     * Set when an ad path commits to showing an ad, which cancels the timeout's navigation and
     * stops the native path's polling.
     */
    private val adStarted = AtomicBoolean(false)
    private val adsInitialized = AtomicBoolean(false)

    /**
     * An explicit intent skips the destination choice, which is how pro users go straight to the
     * main screen.
     */
    private fun navigateToNextScreen(intent: Intent? = null) {
        if (launched.getAndSet(true)) return

        // Destinations are checked in order: the tutorial on the first open, if enabled and not
        // completed; then the features tutorial while NOTIFICATION_COUNTED ≤
        // SHOW_FEATURES_TUTORIAL_MAX_COUNT (count 2, max 3 → features tutorial); otherwise the
        // main screen.
        val nextIntent = intent ?: if (
            AppContextHolder.getOpenCount().toLong() == 0L
            && FeatureFlags.isEnabled("IS_SHOW_TUTORIAL")
            && !ActivityTutorial.isTutorialCompleted()
        ) {
            Intent(this, ActivityTutorial::class.java)
        } else if (
            FeatureFlags.isEnabled("IS_SHOW_FEATURES_TUTORIAL")
            && PreferenceStore.getInt("NOTIFICATION_COUNTED") <= FeatureFlags.getInt("SHOW_FEATURES_TUTORIAL_MAX_COUNT")
        ) {
            Intent(this, ActivityFeaturesTutorial::class.java)
        } else {
            Intent(this, ActivityMain::class.java)
        }

        // Clearing the task removes the splash from the back stack, so Back from the next screen
        // does not return here.
        nextIntent
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(nextIntent)
    }

    fun initShowAdAppOpen() {
        AdManager.preloadAd("YOUR_APP_OPEN_AD_UNIT_ID", true)

        // The poll has no limit of its own, so if the ad never loads, the timeout in
        // onGDPRCheckComplete navigates instead.
        lifecycleScope.launchWhenResumed {
            // Poll until the app open ad is available
            do {
                delay(200)
            } while (!AdManager.isAppOpenAdAvailable())

            // If the timeout already navigated, the ad is not shown over the next screen.
            if (launched.get()) return@launchWhenResumed
            adStarted.set(true)

            // Foreground state is read before the delay, so a backgrounded app waits one extra
            // second before waiting for resume.
            val isAppForeground = AppContextHolder.isAppInForeground()

            lifecycleScope.launchWhenStarted {
                if (!isAppForeground) {
                    DebugLogger.logMessage("App is not in foreground")
                    delay(1000)
                }
                withResumed {
                    AdManager.showAppOpenAd(this@ActivitySplash) {
                        navigateToNextScreen()
                    }
                }
            }
            // Reached after the show is only scheduled, so follow-up ads preload while the app
            // open ad is up.
            initAds()
        }
    }

    fun initShowAdInter() {
        InterAdsManager.requestAds(
            arrayOf("YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID"),
            isOpenApp = true
        ) {
            // This callback runs when the interstitial request answers, which can be after the
            // timeout has already navigated.
            if (launched.get()) return@requestAds
            adStarted.set(true)

            val isAppForeground = AppContextHolder.isAppInForeground()

            lifecycleScope.launchWhenStarted {
                if (!isAppForeground) {
                    DebugLogger.logMessage("App is not in foreground")
                    delay(1000)
                }
                withResumed {
                    // The completion callback runs on every path (dismissed, refused, failed).
                    InterAdsManager.showFullAd(
                        this@ActivitySplash,
                        InterAdsManager.getCurrentAd(),
                        onShowAdCompleteListener = {
                            navigateToNextScreen()
                        }
                    )
                }
            }
            initAds()
        }
    }

    fun initShowAdNative() {
        NativeAdManager.preloadFullScreenAd()

        lifecycleScope.launchWhenResumed {
            // Poll until the native ad is ready, unless another ad already started
            do {
                // Stops polling as soon as another path has claimed the splash ad.
                if (adStarted.get()) return@launchWhenResumed
                delay(200)
            } while (!NativeAdManager.isFullScreenNativeReady())

            if (launched.get()) return@launchWhenResumed
            // Checked again after the wait, because another path may have started during the last
            // delay.
            if (adStarted.get()) return@launchWhenResumed
            adStarted.set(true)

            val fullscreenCountdown = findViewById<NativeAdFullScreenCountdown>(R.id.native_ad_full_screen_countdown)
            fullscreenCountdown.visibility = View.VISIBLE
            // The countdown view drives navigation itself once its countdown finishes.
            fullscreenCountdown.onCountDownProgress(lifecycle, lifecycleScope) {
                navigateToNextScreen()
            }
            initAds()
        }
    }

    fun initAds() {
        // Every ad path calls this, but only the first call preloads the scan ad, the banner and
        // the scan-screen ad.
        if (adsInitialized.getAndSet(true)) return

        val nativeAd = NativeAdManager
        nativeAd.preloadScanAd()
        BannerAdManager.loadBanner(
            BannerAdConfig.getAdUnitIds(),
            activity = this
        )

        // SCAN_AD_TYPE 0 loads an interstitial and 1 a full-screen native; any other value loads
        // neither.
        when (FeatureFlags.getInt("SCAN_AD_TYPE")) {
            0 -> InterstitialAdManager.loadAltInterstitial()
            1 -> nativeAd.preloadFullScreenAd()
        }
    }

    fun onGDPRCheckComplete() {
        val currentMillis = System.currentTimeMillis()
        // Consent runs off the main thread. Its callback logs how long it took in whole seconds,
        // for example 2.6 s → round gives 3.0, sent as "3.0".
        CoroutineScope(Dispatchers.IO).launch {
            AppContextHolder.requestGdprConsent(this@ActivitySplash) {
                val end = System.currentTimeMillis()
                val seconds = (end - currentMillis) / 1000.0
                val rounded = round(seconds)
                AnalyticsManager.getInstance().logCustomEvent("admob_init", Bundle().apply {
                    putString("duration", rounded.toString())
                })
            }

            // lifecycleScope work is posted back to the UI thread.
            runOnUiThread {
                lifecycleScope.launchWhenResumed {
                    // SPLASH_AD_TYPE 0, 1 and 2 pick the interstitial, native and app open paths;
                    // any other value navigates right away.
                    when (FeatureFlags.getInt("SPLASH_AD_TYPE")) {
                        0 -> initShowAdInter()
                        1 -> initShowAdNative()
                        2 -> initShowAdAppOpen()
                        else -> navigateToNextScreen()
                    }
                }

                // On the first open the tutorial's ad is preloaded, otherwise the features
                // tutorial's ad, each one second after creation.
                if (AppContextHolder.getOpenCount().toLong() == 0L) {
                    lifecycleScope.launchWhenCreated {
                        delay(1000)
                        NativeAdManager.preloadTutorialAd()
                    }
                } else {
                    lifecycleScope.launchWhenCreated {
                        delay(1000)
                        NativeAdManager.preloadFeatureTutorialAd()
                    }
                }
            }
        }

        // The timeout never drops below 3 s: a flag of 5 gives 5000 ms, and a flag of 1 gives 3000
        // ms.
        val capWaitMillis = (FeatureFlags.getInt("SPLASH_TIME_OUT")
            .coerceAtLeast(3)) * 1000L

        lifecycleScope.launchWhenResumed {
            delay(capWaitMillis + 200)
            // Once an ad has started, its own completion or countdown callback navigates, so the
            // timeout must not cut it off.
            if (adStarted.get()) return@launchWhenResumed
            navigateToNextScreen()
        }
    }

    /**
     * Back does nothing on the splash, and super is not called, hence the lint suppression.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        /*No Op*/
    }

    /**
     * The theme must be set before super.onCreate so the views are inflated with it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Theme ids map to style names, for example 3 with dark mode → "ThemeClassicBlueDark"; an
        // unknown id falls back to Orange.
        val themeSuffix = when (PreferenceCache.getThemeId()) {
            2 -> "OceanBlue"
            3 -> "ClassicBlue"
            4 -> "Green"
            5 -> "Gray"
            6 -> "Red"
            7 -> "Violet"
            else -> "Orange"
        }
        val baseStyle = "Theme$themeSuffix"
        val finalStyle = if (PreferenceCache.isDarkModeEnabled()) {
            "$baseStyle" + "Dark"
        } else {
            baseStyle
        }
        setTheme(FuncsUtils.getStyleId(this, finalStyle))
        ImageStorage.folderName = PreferenceStore.getString("SAVE_LOCATION")

        if (FeatureFlags.isEnabled("IS_HIDE_SYSTEM_NAV_BAR")) {
            applySystemBarStyle()
        }

        super.onCreate(savedInstanceState)
        // Pro users skip consent, ads and the tutorial choice and go straight to the main screen.
        if (FeatureFlags.isProUser) {
            navigateToNextScreen(Intent(this, ActivityMain::class.java))
            return
        }

        setContentView(R.layout.activity_splash)
        AnalyticsManager.getInstance().logUserOpenAppDay()

        // The consent callback is what starts the whole ad and navigation flow.
        GDPRConsent(this) {
            if (FeatureFlags.isGdprLoggingEnabled()) {
                DebugLogger.logMessage("GDPRConsent: finished ${ConsentPreferences.isGdprApplicable()} ${ConsentPreferences.hasFullConsent()}")
            }
            onGDPRCheckComplete()
        }

        val animationView = findViewById<RichPathView>(R.id.animView)
        animatePaths(animationView, animTimeMillis = 9000)

        // The open source comes from the KEY_SPLASH_LOG extra, or "app_icon" without it; opens
        // tagged "notification_more" also send the notification texts to Firestore.
        val splashLog = if (intent.extras != null && intent.extras!!.containsKey("KEY_SPLASH_LOG")) {
            val log = intent.extras?.getString("KEY_SPLASH_LOG") ?: "unknown"
            if (log == "notification_more") {
                val title = intent.getStringExtra("key_notification_title")
                val message = intent.getStringExtra("key_notification_message")
                val titleEn = intent.getStringExtra("key_notification_title_en")
                val messageEn = intent.getStringExtra("key_notification_message_en")
                val timestamp = intent.getLongExtra("key_timestamp", System.currentTimeMillis())
                FirestoreUtils.logNotificationOpen(title, message, titleEn, messageEn, timestamp, source = log)
            }
            log
        } else {
            "app_icon"
        }.also { source ->
            LogFacade.logTrace("openSource: $source")
            // The event records the source together with the local hour, for example "14h".
            AnalyticsManager.getInstance().logCustomEvent("splash_log", Bundle().apply {
                putString("splash_attribute", source)
                putString("local_hour", "${LocalTime.now().hourOfDay}h")
            })
        }
    }

    companion object {
        /**
         * Shuffles the drawing's paths, hides them all, then fades each one in at a staggered
         * start time.
         */
        fun animatePaths(animationView: RichPathView, initialDelay: Long = 0, animTimeMillis: Long) {
            val paths = animationView.findAllRichPaths()
            paths.shuffle()
            paths.forEach { richPath -> richPath.fillAlpha = 0f }

            // Spread the fade-in start times evenly over the whole animation time
            val pathDuration = animTimeMillis / paths.size.toFloat()
            paths.forEachIndexed { i, richPath ->
                RichPathAnimator.animate(richPath)
                    .fillAlpha(0f, 1f)
                    .duration(500)
                    .startDelay((i * pathDuration).roundToLong() + initialDelay)
                    .start()
            }
        }
    }
}
