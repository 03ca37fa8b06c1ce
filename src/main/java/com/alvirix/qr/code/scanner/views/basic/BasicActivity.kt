/*
 * Base activity for the app's screens. In onCreate it builds a style name from the stored
 * preferences, applies it before the views exist, and registers a receiver that shows or hides the
 * banner. The resumed flag, set in onResume and cleared in onPause, gates showBannerAd, and
 * onResume calls it again. The activity owns the banner area and can place a placeholder there, or
 * fill layout_banner with a full-screen native ad that blocks back presses until its countdown
 * clears it. The companion picks the ad shown after a scan from a remote flag and always hands the
 * caller's continuation to the path it takes.
 */
package com.alvirix.qr.code.scanner.views.basic

import interads.InterAdsManager
import ads.banner.BannerAd
import ads.banner.BannerAdManager
import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setCommClickListener
import base.AppContextHolder
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.ui.InAppUpdateActivity
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.views.native_ad.NativeAdFullScreenCountdown
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ads.AdConfig
import config.FeatureFlags
import managers.InterstitialAdManager
import managers.NativeAdManager
import managers.PreferenceCache

open class BasicActivity : InAppUpdateActivity() {
    /**
     * Cleared in onPause, so a banner broadcast that arrives while the screen is in the background
     * does nothing until onResume calls showBannerAd again.
     */
    private var resumed = false
    /**
     * Subclasses assign this. While it is null, hideBanner and showBannerAd do nothing and
     * getBannerHeight returns MATCH_PARENT.
     */
    var bannerLayout: LinearLayout? = null
    /**
     * Assigned in onCreate and unregistered in onDestroy, so it is set for the whole time the
     * receiver is registered.
     */
    private lateinit var bannerReceiver: BroadcastReceiver
    /**
     * Read by dispatchTouchEvent. While false, touches never dismiss the keyboard.
     */
    var hideKeyboardOnTouch: Boolean = false

    open fun hideBanner() {
        val layout = bannerLayout ?: return
        layout.removeAllViews()
        layout.visibility = View.GONE
    }

    /**
     * A gone, invisible or empty layout counts as 0, otherwise the measured height is used. For
     * example, a visible layout with one child and 150 px of height gives 150. With no layout it
     * returns MATCH_PARENT, which is -1.
     */
    open fun getBannerHeight(): Int {
        val layout = bannerLayout ?: return ViewGroup.LayoutParams.MATCH_PARENT
        return when {
            layout.visibility == View.GONE -> 0
            layout.visibility == View.INVISIBLE -> 0
            layout.childCount == 0 -> 0
            else -> layout.height
        }
    }

    fun hideKeyboard(v: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    open fun onBannerCleared() {

    }

    /**
     * Looks up layout_banner by id rather than using bannerLayout. It needs a ready full-screen
     * native ad and a visible container.
     */
    fun canShowFullScreenAd(): Boolean {
        if (isFinishingOrDestroyed()) return false
        val bannerLayout = findViewById<LinearLayout>(R.id.layout_banner) ?: return false
        if (!NativeAdManager.isFullScreenNativeReady()) return false
        return bannerLayout.isVisible
    }

    /** Sets up the screen's views; screens override it and call it after setContentView. */
    open fun initViewContent() {
    }

    /** True while a full-screen ad is over the app. */
    fun isAdLoading(): Boolean = AppContextHolder.currentActivity != null

    /**
     * Used by onBackPressed. Any child in layout_banner, such as the full-screen native ad, counts
     * as content.
     */
    fun hasBannerContent(): Boolean {
        if (isFinishingOrDestroyed()) return false
        val bannerLayout = findViewById<LinearLayout>(R.id.layout_banner) ?: return false
        return bannerLayout.childCount > 0
    }

    // Monetization: Inter/Native

    fun showNativeAdFullScreen(onClose: () -> Unit): Boolean {
        // Returns true only when the ad view was added. Every false path calls onClose first, so
        // the caller always goes on.
        if (isFinishingOrDestroyed()) {
            onClose()
            return false
        }

        if (!NativeAdManager.isFullScreenNativeReady()) {
            onClose()
            return false
        }

        // If the banner layout is missing, nothing is shown and onClose runs at once.
        val bannerLayout = findViewById<LinearLayout>(R.id.layout_banner) ?: run { onClose(); return false }
        // Inflated without a parent, so addView gives it LinearLayout's default wrap-content
        // params. That default is why the cast and the MATCH_PARENT override below work.
        val adLayout =
            layoutInflater.inflate(R.layout.native_ad_full_screen_layout, null, false)
        bannerLayout.addView(adLayout)
        val params = adLayout.layoutParams as LinearLayout.LayoutParams
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        params.height = LinearLayout.LayoutParams.MATCH_PARENT
        adLayout.layoutParams = params
        // When the countdown finishes, onClose runs and then layout_banner is emptied, which lets
        // back presses through again.
        bannerLayout.findViewById<NativeAdFullScreenCountdown>(R.id.native_fullscreen_countdown)
            .onCountDownProgress(lifecycle, lifecycleScope) {
                onClose()
                bannerLayout.removeAllViews()
            }
        return true
    }

    /**
     * Uses ll_banner_holder, not bannerLayout. The child count check stops a second placeholder
     * from being stacked on a repeat call.
     */
    fun showBannerPlaceholder() {
        val layout = findViewById<LinearLayout>(R.id.ll_banner_holder)
        if (layout == null) {
            return
        }
        if (layout.childCount > 0) {
            return
        }
        layout.isVisible = true
        val holder = layoutInflater.inflate(R.layout.banner_placeholder_layout, null, false)
        layout.addView(holder)

        val bannerHolder = holder.findViewById<FrameLayout>(R.id.fl_banner_holder)
        // The dp height of the real banner size is converted to pixels, so the placeholder takes
        // the same space as the banner it stands in for.
        bannerHolder.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            UiUtils.dpToPx(
                this,
                BannerAd.getSizeForActivity(this).height.toFloat()
            )
        )
        bannerHolder.setCommClickListener("BaseScreen", "BannerPlaceholder") {
            openAppStore(this)
        }

        val tvCampaign = holder.findViewById<TextView>(R.id.tv_banner_title)
        tvCampaign.setText(
            "9Weather: " + getString(R.string.banner_cross_promotion_storm))

        val btnInstall = holder.findViewById<View>(R.id.tv_banner_install)
        // The title area and the install button both open the store listing.
        btnInstall.setCommClickListener("BaseScreen", "BannerPlaceholder_Button") {
            openAppStore(this)
        }
    }

    /**
     * The checks run in this order: ads disabled hides the layout and returns false, a finishing
     * activity returns false, and a paused activity returns false. Otherwise it returns true,
     * whether the loaded banner or the placeholder is shown.
     */
    open fun showBannerAd(): Boolean {
        val layout = bannerLayout ?: return false
        val adConfigs = AdConfig.getInstance()
        if (adConfigs.isAdsDisabled()) {
            // 不显示广告
            layout.visibility = View.GONE
            return false
        }
        if (isFinishingOrDestroyed()) {
            return false
        }

        FirebaseCrashlytics.getInstance().log("log showAdvertsBanner")

        if (!resumed) {
            return false
        }

        val bannerAdManager = BannerAdManager
        if (bannerAdManager.isAdLoaded()) {
            bannerAdManager.showBanner(layout)
        } else {
            showBannerPlaceholder()
        }

        return true
    }

    fun askPermissions(listCheckPermission: Array<String>, requestCode: Int) {
        requestPermissions(listCheckPermission, requestCode)
    }

    fun hasPermission(permission: String): Boolean =
        (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)

    /**
     * The theme has to be set before super.onCreate so the views are inflated with it. For
     * example, theme id 4 with dark mode on and the coloured nav bar off gives "ThemeGreenDark".
     * Ids outside 2 to 7 give Orange.
     */
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        val prefs = PreferenceCache
        var styleName = "Theme"
        when (prefs.getThemeId()) {
            2 -> styleName += "OceanBlue"
            3 -> styleName += "ClassicBlue"
            4 -> styleName += "Green"
            5 -> styleName += "Gray"
            6 -> styleName += "Red"
            7 -> styleName += "Violet"
            else -> styleName += "Orange"
        }

        if (prefs.isDarkModeEnabled()) {
            styleName += "Dark"
        }

        if (prefs.isColorfulNavBarEnabled()) {
            styleName += "ColorfulNavBar"
        }

        // Resolves the composed name to a style resource id.
        setTheme(FuncsUtils.getStyleId(this, styleName))

        if (FeatureFlags.getBoolean("IS_HIDE_SYSTEM_NAV_BAR")) {
            applySystemBarStyle()
        }
        super.onCreate(savedInstanceState)

        // If the extras or the ads_banner_status key are missing, or the value is false, the
        // banner is hidden.
        bannerReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                val bundle = intent.extras
                val adsBannerStatus = bundle?.getBoolean("ads_banner_status")
                if (adsBannerStatus == true) {
                    showBannerAd()
                } else {
                    hideBanner()
                }
            }
        }
        val filter = IntentFilter("com.alvirix.qr.code.scanner.ads.banner.broadcast")
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. It is paired with
        // unregisterReceiver in onDestroy.
        registerReceiver(
            bannerReceiver,
            filter,
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        showBannerAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(bannerReceiver)
    }

    /**
     * Back is ignored while layout_banner has any child, so the full-screen ad can only be left
     * through its countdown.
     */
    override fun onBackPressed() {
        if (hasBannerContent()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Only a finger lift is checked. Raw screen coordinates are compared with the focused
     * EditText's on-screen rectangle. The event is always passed on, so the tapped view still gets
     * the touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (hideKeyboardOnTouch && ev.action == MotionEvent.ACTION_UP) {
            val view = currentFocus
            if (view is EditText) {
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                val x = ev.rawX.toInt()
                val y = ev.rawY.toInt()
                if (!rect.contains(x, y)) {
                    view.clearFocus()
                    hideKeyboard(view)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun asContext(): Context = this

    companion object {
        /**
         * Tries the market scheme first and falls back to the web listing when no activity handles
         * it. A failure on the fallback is ignored.
         */
        private fun openAppStore(baseActivity: BasicActivity) {
            val playIntent = Intent(Intent.ACTION_VIEW)
            try {
                playIntent.data =
                    Uri.parse("market://details?id=alvirix.weather.forecast.storm.radar")
                baseActivity.startActivity(playIntent)
            } catch (anfe: ActivityNotFoundException) {
                try {
                    playIntent.data =
                        Uri.parse("https://play.google.com/store/apps/details?id=alvirix.weather.forecast.storm.radar")
                    baseActivity.startActivity(playIntent)
                } catch (e: Exception) {

                }
            }
        }

        /**
         * A null activity finishes at once. For SCAN_AD_TYPE 1, the native ad is shown if
         * possible, otherwise the interstitial is shown while a native ad is preloaded. For other
         * values, the interstitial is used when it or the open ad is ready, otherwise one is
         * loaded for later and the native ad is tried; that call runs the continuation itself if
         * nothing is ready.
         */
        fun showAdScanResult(activityBasic: BasicActivity?, onShowAdDone: () -> Unit) {
            if (activityBasic == null) {
                onShowAdDone.invoke()
                return
            }

            val scanAdType = FeatureFlags.getInt("SCAN_AD_TYPE")

            // Ad type 1 prefers the full-screen native ad over the interstitial
            if (scanAdType == 1) {
                if (activityBasic.canShowFullScreenAd()) {
                    activityBasic.showNativeAdFullScreen {
                        onShowAdDone.invoke()
                    }
                } else {
                    NativeAdManager.preloadFullScreenAd()
                    InterstitialAdManager.showAltInterstitial(activityBasic) {
                        onShowAdDone.invoke()
                    }
                }
                return;
            }

            if (InterAdsManager.hasReadyOpenAd || InterstitialAdManager.isAltInterstitialReady()) {
                InterstitialAdManager.showAltInterstitial(activityBasic) {
                    onShowAdDone.invoke()
                }
            } else {
                InterstitialAdManager.loadAltInterstitial()
                activityBasic.showNativeAdFullScreen {
                    onShowAdDone.invoke()
                }
            }
        }
    }
}
