/*
 * Shows a themed splash screen whose vector paths fade in along a square spiral, gathers ad
 * consent, and then either opens the main screen at once or starts the ads SDK. With consent, a
 * timed wait and an interstitial load run side by side. Whichever first reaches startMainActivity
 * wins, because the launched flag lets only one launch through. An interstitial that loads before
 * that launch is shown, and its dismissal or show failure launches the main screen and preloads
 * the other ads. Atomic flags make SDK start, launch and preloading each run at most once per
 * activity instance.
 */
package com.alvirix.qr.code.scanner.views.activities

import alvirix.module.common.utils.AnalyticsManager
import alvirix.module.common.utils.DebugLogger
import alvirix.module.gpdr.ConsentPreferences
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.richpathanimator.RichPathAnimator
import ads.banner.BannerAdManager
import app.ui.InAppUpdateActivity
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ImageStorage
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.richpath.RichPath
import com.richpath.RichPathView
import ads.AdConfig
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import config.FeatureFlags
import config.PreferenceStore
import managers.BannerAdManager as BannerAdConfig
import managers.InterstitialAdManager
import managers.NativeAdManager
import managers.PreferenceCache

class ActivitySplashDemo : InAppUpdateActivity() {

    /**
     * Together with interstitialAd, this stops a second load while one is in flight or an ad is
     * already held.
     */
    private var adLoading = false
    private var interstitialAd: InterstitialAd? = null
    private lateinit var consentForm: ConsentManager
    /**
     * Set by the first startMainActivity call. Later calls return, and an ad that loads after it
     * is set is not shown.
     */
    private val launched = AtomicBoolean(false)
    private val waitCancelled = AtomicBoolean(false)
    private val proceedCalled = AtomicBoolean(false)
    private val sdkInitStarted = AtomicBoolean(false)

    /**
     * Preloads the native, banner and alternate interstitial ads once. It is called after the
     * interstitial closes or fails to show, so a launch from the timed wait does not run it.
     */
    private fun proceedToMain() {
        if (proceedCalled.getAndSet(true)) return
        NativeAdManager.preloadScanAd()
        BannerAdManager.loadBanner(BannerAdConfig.getAdUnitIds(), activity = this)
        InterstitialAdManager.loadAltInterstitial()
    }


    /**
     * A passed intent is used as is. The flags clear the task, so the splash does not stay on the
     * back stack.
     */
    private fun startMainActivity(intent: Intent? = null) {
        if (launched.getAndSet(true)) return
        val target = intent ?: if (FeatureFlags.useAlternateHome())
            Intent(this, ActivityMain::class.java)
        else
            Intent(this, ActivityMain::class.java)
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(target)
    }

    // Points of a square spiral around (startX, startY), growing outward one layer at a time.
    fun buildSpiralPoints(startX: Int, startY: Int, step: Int, layers: Int): List<List<Int>> {
        // Layer k adds 8k points, so the list holds 1 + 4·layers·(layers+1) points. For example,
        // (0,0,1,1) gives (0,0), then (0,-1),(1,-1),(1,0),(1,1),(0,1),(-1,1),(-1,0),(-1,-1).
        val points = mutableListOf(listOf(startX, startY))
        var x = startX
        var y = startY
        for (k in 1..layers) {
            // Stepping diagonally back puts x,y on the top-left corner of the next ring. That
            // corner is not added first; the ring's last step lands on it, so it is added last.
            x -= step; y -= step
            val len = k * 2
            repeat(len) { x += step; points.add(listOf(x, y)) }
            repeat(len) { y += step; points.add(listOf(x, y)) }
            repeat(len) { x -= step; points.add(listOf(x, y)) }
            repeat(len) { y -= step; points.add(listOf(x, y)) }
        }
        return points
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Unknown theme ids fall back to Orange. Id 4 with dark mode gives the style name
        // "ThemeGreenDark".
        val themeColor = when (PreferenceCache.getThemeId()) {
            2 -> "OceanBlue"
            3 -> "ClassicBlue"
            4 -> "Green"
            5 -> "Gray"
            6 -> "Red"
            7 -> "Violet"
            else -> "Orange"
        }
        var themeName = "Theme$themeColor"
        themeName = if (PreferenceCache.isDarkModeEnabled()) "${themeName}Dark" else themeName
        val themeStyle = FuncsUtils.getStyleId(this@ActivitySplashDemo, themeName)
        // setTheme runs before super.onCreate and setContentView so the style applies to the
        // window and the inflated views.
        setTheme(themeStyle)

        ImageStorage.folderName = PreferenceStore.getString("SAVE_LOCATION")

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        AnalyticsManager.getInstance().logUserOpenAppDay()

        consentForm = ConsentManager.create(this)
        val isEuConsent = ConsentPreferences.isGdprApplicable()
        val hasFullConsent = ConsentPreferences.hasFullConsent()
        // When GDPR applies without full consent, the stored consent is reset so gatherConsent
        // asks the user again.
        if (isEuConsent && !hasFullConsent) {
            DebugLogger.logMessage("GDPRConsent: reset ${isEuConsent} ${hasFullConsent}")
            consentForm.resetConsent()
        } else {
            DebugLogger.logMessage("GDPRConsent: not reset ${isEuConsent} ${hasFullConsent}")
        }
        consentForm.gatherConsent(this) { it ->
            it?.let { formError ->
                val error = formError.errorCode.toString() + ": " + formError.message
            }
            // Without ad consent, the ads path is skipped and the main screen opens at once.
            if (consentForm.canRequestAds()) {
                initializeMobileAdsSdk()
            } else {
                startMainActivity()
            }
            if (consentForm.isPrivacyOptionsRequired()) {
                invalidateOptionsMenu()
            }
        }

        val nodes = findViewById<RichPathView>(R.id.splash_vector_image).findAllRichPaths()
        // Eighteen layers of 28-unit steps around (560,560) give 1369 points, spanning 56 to 1064
        // on each axis.
        val spiralPts = buildSpiralPoints(560, 560, 28, 18)
        val pathMap = mutableListOf<RichPath>()

        spiralPts.forEach { point ->
            run search@{
                nodes.forEach { node ->
                    val plotTab = node.pathDataNodes
                    plotTab?.let {
                        // A path's start point is the first two params of its first data node,
                        // truncated to Int, and it must equal a spiral point exactly. A match is
                        // hidden and stored in spiral order, and return@search stops the search
                        // for that point at the first match.
                        val x = it[0].params[0].toInt()
                        val y = it[0].params[1].toInt()
                        if (x == point[0] && y == point[1]) {
                            node.setFillAlpha(0f)
                            pathMap.add(node)
                            return@search
                        }
                    }
                }
            }
        }

        // Each matched path fades in over 500 ms after a delay of idx·5.6 ms, rounded. For
        // example, the path at index 100 starts at 560 ms.
        pathMap.indices.forEach { idx ->
            RichPathAnimator.animate(pathMap[idx]).fillAlpha(0f, 1f).duration(500).startDelay((idx * 5.6f).roundToLong()).start()
        }
    }

    /**
     * Back presses are ignored, so the user cannot leave the splash before it opens the main
     * screen.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
    }

    fun initializeMobileAdsSdk() {
        if (sdkInitStarted.getAndSet(true)) return
        // In debug mode, ad requests mark this device as a test device; otherwise an empty default
        // configuration is set.
        if (FeatureFlags.isDebugMode()) {
            val testDeviceIds = listOf(AdConfig.getInstance().getTestDeviceId(this))
            val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
            MobileAds.setRequestConfiguration(configuration)
        } else {
            val defConfig = RequestConfiguration.Builder().build()
            MobileAds.setRequestConfiguration(defConfig)
        }

        CoroutineScope(Dispatchers.Main).launch {
            // The interstitial load is posted right after initialize is called, without waiting
            // for its completion listener.
            MobileAds.initialize(this@ActivitySplashDemo) {}
            runOnUiThread { loadInterstitialAd() }
        }

        // Settings below 3 are raised to 3 seconds, so a value of 2 gives a 3200 ms wait once the
        // extra 200 ms is added.
        val splashMs = maxOf(FeatureFlags.getValue("SPLASH_TIME_OUT"), 3) * 1000L
        // The wait only runs while resumed and starts over each time the activity resumes.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                delay(splashMs + 200)
                if (waitCancelled.get()) return@repeatOnLifecycle
                startMainActivity()
            }
        }
    }

    private fun loadInterstitialAd() {
        // Skips the request while a load is running or an unshown ad is held.
        if (adLoading || interstitialAd != null) return
        adLoading = true
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    adLoading = false
                    // An ad that arrives after the main screen has launched is kept but not shown.
                    if (launched.get()) return
                    showInterstitialAd()
                }

                // A failed load shows a toast and leaves the launch to the timed wait.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adError.message
                    interstitialAd = null
                    adLoading = false
                    val error = "domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}"
                    Toast.makeText(this@ActivitySplashDemo, "onAdFailedToLoad() with error $error", Toast.LENGTH_SHORT).show()
                }
            },
        )
    }

    private fun showInterstitialAd() {
        // The callback is attached before show so that dismissal and show failure are caught.
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
            }

            // On dismissal and on show failure alike, the ad is released, the main screen is
            // launched (which does nothing if it has already launched), and the ad preloads run.
            override fun onAdDismissedFullScreenContent() {
                interstitialAd = null
                startMainActivity()
                proceedToMain()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                interstitialAd = null
                startMainActivity()
                proceedToMain()
            }
        }
        interstitialAd?.show(this)
    }

    companion object {
    }
}
