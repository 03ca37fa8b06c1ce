/*
 * Runs the app's screens under Robolectric to check click throttling and analytics logging, banner
 * placement, full-screen ad callbacks, the native countdown ad, consent, the rating dialog, remote
 * defaults and the permission rationale dialog. Tests set stubs.ads.fail to make ad loads fail and
 * stubs.ump.required to require consent; setUp and tearDown clear both. setUp also opens a test
 * database and resets the shared ad state, so no test sees what another left behind. Work posted
 * to the main looper runs only when a test idles it, so each load or show is followed by idle()
 * before its assertions.
 */
package ads

import alvirix.module.common.utils.setCommClickListener
import alvirix.module.gpdr.ConsentPreferences
import alvirix.module.gpdr.GDPRConsent
import alvirix.module.rate.me.RateMeDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import app.ads.openad.AdManager
import base.AppContextHolder
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.testutil.Screens
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.views.activities.ActivityPremium
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeSimpleInfo
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.alvirix.qr.code.scanner.views.native_ad.NativeAdFullScreenCountdown
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.google.android.gms.ads.AdView
import config.FeatureFlags
import config.PreferenceStore
import managers.InterstitialAdManager
import managers.PreferenceCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** What the app core does, through the app's own screens, ads, analytics and consent. */
@RunWith(RobolectricTestRunner::class)
class AppCoreTest {
    /**
     * Read again on each use; the cast requires the test application to be an AppContextHolder.
     */
    private val app get() = ApplicationProvider.getApplicationContext<AppContextHolder>()

    @Before
    fun setUp() {
        TestDatabase.open()
        System.clearProperty("stubs.ads.fail")
        System.clearProperty("stubs.ump.required")
        ads.banner.BannerAdManager.currentAd = null
        InterstitialAdManager.interstitialAds.clear()
        AdManager.appOpenController = null
        // Set to 0 here, and again before the app-open ad below, right after an interstitial has
        // been shown.
        AdController.lastShownTime = 0
    }

    @After
    fun tearDown() {
        System.clearProperty("stubs.ads.fail")
        System.clearProperty("stubs.ump.required")
        TestDatabase.close()
    }

    /**
     * Runs every task queued on the paused main looper up to the current fake time; tasks
     * scheduled later stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Opens the barcode info screen for a saved product code passed as the intent extra, and idles
     * so its layout and ad slots are filled before the caller looks at them.
     */
    private fun resultScreen(): ActivityBarcodeSimpleInfo {
        val code = BarcodeEntity().apply {
            id = "core"; rawData = "2001234567893"; barcodeFormat = 7; qrCodeType = "QR_PRODUCT"
            timeCreated = 1; timeModified = 1
        }
        val intent = Intent(app, ActivityBarcodeSimpleInfo::class.java).putExtra("intent_extras_base_qr_code", code)
        return Robolectric.buildActivity(ActivityBarcodeSimpleInfo::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun trackedClickDropsASecondTapWithin300msAndLogsTheClick() {
        var clicks = 0
        val view = View(app)
        view.setCommClickListener("TestScreen", "Button") { clicks++ }
        // Waits out the 300 ms window before the first tap, so no earlier click can swallow it;
        // the two taps that follow fall in one window, so only one counts.
        Thread.sleep(310)
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // Another 310 ms takes the next tap past the window, so it counts and the total becomes 2.
        Thread.sleep(310)
        view.performClick()
        assertEquals(2, clicks)
        // The click event is checked through the Firebase Analytics debug log lines that
        // Robolectric captures.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("Logging event: click_btn_ev ") })
    }

    @Test
    fun bannerShowsInItsHolderElseThePlaceholderAndNothingWhenAdsAreHidden() {
        // The first load succeeds, so the result screen shows an AdView as the first child of its
        // banner layout.
        ads.banner.BannerAdManager.loadBanner(arrayOf("ca-app-pub-1/banner"))
        idle()
        assertTrue(resultScreen().bannerLayout!!.getChildAt(0) is AdView)

        // Clears the loaded ad and makes the next load fail, so the screen has to keep the
        // fl_banner_holder placeholder.
        ads.banner.BannerAdManager.currentAd = null
        System.setProperty("stubs.ads.fail", "true")
        ads.banner.BannerAdManager.loadBanner(arrayOf("ca-app-pub-1/banner"))
        idle()
        assertNotNull(resultScreen().findViewById<View>(R.id.fl_banner_holder))

        // Hidden ads override both cases: the whole banner holder is GONE.
        PreferenceCache.setAdHidden(true)
        assertEquals(View.GONE, resultScreen().findViewById<View>(R.id.ll_banner_holder).visibility)
    }

    @Test
    fun fullScreenAdsRunTheCallerCallbackWhenDismissedOrWhenNothingLoaded() {
        val screen = Robolectric.buildActivity(ActivityPremium::class.java).setup().get()
        InterstitialAdManager.preloadInterstitials()
        idle()
        var done = 0
        // The callback counts only after dismiss: 1 here, 2 after the app-open ad, and 3 after the
        // failed load, once each.
        InterstitialAdManager.showInterstitial(screen) { done++ }
        idle()
        val interstitial: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(interstitial.isShowing)
        // currentActivity is set while the interstitial shows and is null again after dismiss.
        assertNotNull(AppContextHolder.currentActivity)
        interstitial.dismiss()
        idle()
        assertEquals(1, done)
        assertNull(AppContextHolder.currentActivity)

        AdController.lastShownTime = 0
        AdManager.preloadAd("ca-app-pub-1/open", true)
        idle()
        // true means the app-open ad was shown, and its callback still waits for the dismiss
        // below.
        assertTrue(AdManager.showAppOpenAd(screen) { done++ })
        idle()
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        assertEquals(2, done)

        // With loads failing, no interstitial is cached, so the callback has to run without any
        // dialog being dismissed.
        System.setProperty("stubs.ads.fail", "true")
        InterstitialAdManager.interstitialAds.clear()
        InterstitialAdManager.preloadInterstitials()
        idle()
        InterstitialAdManager.showInterstitial(screen) { done++ }
        idle()
        assertEquals(3, done)
    }

    @Test
    fun nativeCountdownFillsTheAdAndItsCloseRunsTheCallback() {
        val screen = resultScreen()
        val layout = screen.findViewById<LinearLayout>(R.id.layout_banner)
        // Replaces the banner content with the full-screen native layout so the countdown view can
        // be found by ID.
        layout.removeAllViews()
        layout.addView(screen.layoutInflater.inflate(R.layout.native_ad_full_screen_layout, layout, false))
        val countdown = layout.findViewById<NativeAdFullScreenCountdown>(R.id.native_fullscreen_countdown)
        var closed = 0
        countdown.onCountDownProgress(screen.lifecycle, screen.lifecycleScope) { closed++ }
        idle()
        assertTrue(countdown.findViewById<TextView>(R.id.native_ad_text_primary).text.startsWith("Ad "))
        // Runs 7 seconds of fake time on the paused looper, firing the countdown's delayed steps
        // before close is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        countdown.findViewById<ImageView>(R.id.imgv_close_native_ad_full_screen).performClick()
        assertEquals(1, closed)
    }

    @Test
    fun consentCallsBackOnceAndStoresTheAnswerAsConsentPreferencesReadsIt() {
        // Makes the consent stub report that consent is required, so a form dialog is shown.
        System.setProperty("stubs.ump.required", "true")
        val screen = Robolectric.buildActivity(ActivityPremium::class.java).setup().get()
        var calls = 0
        GDPRConsent(screen) { calls++ }
        idle()
        val form = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        form.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // 20 seconds of fake time run any delayed callbacks, so calls still being 1 shows the
        // callback never runs a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertEquals(1, calls)
        // Checked through ConsentPreferences, so the answer must be stored under the keys that
        // class reads.
        assertTrue(ConsentPreferences.isGdprApplicable())
        assertTrue(ConsentPreferences.hasFullConsent())
    }

    @Test
    fun rateMeFiveStarsOpensTheStoreAndFewerStoreTheRating() {
        val screen = Robolectric.buildActivity(ActivityPremium::class.java).setup().get()
        var result: Pair<Boolean, Int>? = null
        val dialog = RateMeDialog(screen, "Test", "TestScreen") { ok, stars -> result = ok to stars }
        dialog.show()
        Screens.click(dialog.findViewById<ImageView>(R.id.star5))
        Screens.click(dialog.findViewById<TextView>(R.id.bttnOk))
        idle()
        // Five stars plus OK reports ok with 5, opens the store listing and stores 5.
        assertEquals(true to 5, result)
        assertEquals(Uri.parse("market://details?id=com.alvirix.qr.code.scanner"), shadowOf(screen).nextStartedActivity.data)
        assertEquals(5, PreferenceStore.getInt("RATE_ME_STAR_CHOSE", 0))

        // A second dialog with three stars replaces the stored rating with 3, sets the OK flag and
        // stores a record time above 0.
        val second = RateMeDialog(screen, "Test", "TestScreen") { ok, stars -> result = ok to stars }
        second.show()
        Screens.click(second.findViewById<ImageView>(R.id.star3))
        Screens.click(second.findViewById<TextView>(R.id.bttnOk))
        idle()
        assertEquals(true to 3, result)
        assertEquals(3, PreferenceStore.getInt("RATE_ME_STAR_CHOSE", 0))
        assertTrue(PreferenceStore.getBoolean("RATE_ME_OK_CLICKED", false))
        assertTrue(PreferenceStore.getLong("RATE_ME_STAR_CHOSE_RECORD_TIME", 0) > 0)
    }

    @Test
    fun remoteFlagsComeFromTheDefaultsXml() {
        // Lets any work queued at startup run before the defaults are read.
        idle()
        assertTrue(FeatureFlags.isEnabled("IS_SHOW_TAB_QR_AI"))
        assertEquals(2, FeatureFlags.getInt("PREF_THEME_DEFAULT"))
    }

    @Test
    fun permissionRationaleAsksAgainOrOpensTheAppSettings() {
        val screen = Robolectric.buildActivity(ActivityPremium::class.java).setup().get()
        // Without a rationale flag, OK opens the app details settings for this package.
        DialogRequestAccess(screen, 1, 1990)
        Screens.click(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvOK))
        val settings = shadowOf(screen).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.alvirix.qr.code.scanner", settings.data.toString())

        // Once a rationale would be shown for the camera, OK asks for the camera permission again
        // with request code 1990.
        shadowOf(screen.packageManager).setShouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA, true)
        DialogRequestAccess(screen, 1, 1990)
        Screens.click(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvOK))
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(1990, request.requestCode)
        assertEquals(listOf(android.Manifest.permission.CAMERA), request.requestedPermissions.toList())
    }
}
