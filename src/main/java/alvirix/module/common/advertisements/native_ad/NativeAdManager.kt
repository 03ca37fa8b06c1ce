/*
 * Loads and caches one Google Mobile Ads native ad per instance, then binds it to a
 * NativeTemplateView while switching the shimmer, container and placeholder views on and off.
 * Callers normally go through showAd. If a cached ad is still inside the cache window, showAd
 * binds it at once. Otherwise it reveals the shimmer stub, calls loadAd and keeps the show
 * callback until onAdLoaded or onAdFailedToLoad fires. Views are held only through weak references
 * that each showAd call replaces. Request status, timestamps and error code are inherited
 * AdController state that the analytics calls share.
 */
package alvirix.module.common.advertisements.native_ad

import ads.AdConfig
import ads.AdController
import alvirix.module.common.advertisements.AdvertsRequestStatus
import alvirix.module.common.utils.AnalyticsManager
import alvirix.module.common.utils.ConnectionState
import alvirix.module.common.utils.DebugLogger
import alvirix.module.common.utils.UiUtils
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewStub
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import base.AppContextHolder
import com.alvirix.qr.code.scanner.R
import config.FeatureFlags
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import java.lang.ref.WeakReference

/**
 * Only the first stored id ever becomes the ad unit id, so every request from this instance goes
 * to that one unit.
 */
class NativeAdManager(
    listAdsID: Array<String>,
    private val adChoicesPlacement: Int,
    private val adTag: String
) : AdController(adTag) {

    companion object {
        private const val TAG = "nativeAdsLogTest"
    }

    /**
     * The single ad this manager owns: onAdLoaded destroys an ad it replaces, and destroyAd clears
     * it, which also makes hasValidAd false.
     */
    private var nativeAd: NativeAd? = null
    /**
     * One-shot result for a waiting showAd caller: true on load, false on failure when no older ad
     * exists; it is nulled after use so it fires once.
     */
    private var onShowCallback: ((Boolean) -> Unit)? = null
    private var onClickCallback: (() -> Unit)? = null

    /**
     * Weak references keep this manager from holding views past their screen; every use goes
     * through get(), so a collected view just skips its visibility change.
     */
    private var templateRef: WeakReference<NativeTemplateView?> = WeakReference(null)
    private var containerRef: WeakReference<View?> = WeakReference(null)
    private var placeHolderRef: WeakReference<View?> = WeakReference(null)
    /**
     * In test mode the configured ids are discarded and replaced by a single test unit.
     */
    init {
        setAdsIds(
            if (AdConfig.instance.isTestMode()) {
                Array(1) { "ca-app-pub-3940256099942544/2247696110" }
            } else {
                listAdsID
            }
        )
        setAdUnitId(getAdsIds()[0])
    }

    // A loaded ad is kept for 59 minutes
    private fun isCacheValid(): Boolean {
        return System.currentTimeMillis() - loadTime < 3540000L
    }


    /**
     * Runs on the loader's callback; stamping loadTime here restarts the cache window that
     * hasValidAd checks.
     */
    private fun onAdLoaded(ad: NativeAd) {
        // Set ad data
        errorCode = null
        status = AdvertsRequestStatus.RESPONSE_OK
        loadTime = System.currentTimeMillis()
        if (FeatureFlags.isDebugEnabled()) DebugLogger.logWithTag("${getLogTag()} \uD83D\uDFE2: REQUEST SUCCESS", TAG)

        with(AnalyticsManager.instance) {
            logLoadAdEvent(4, 3, getElapsedTime())
            if (adTag.isNotEmpty()) logLoadAdEventWithTag(
                adTag,
                4,
                3,
                getElapsedTime()
            )
        }

        // The listener is attached per ad, so paid events are logged with that ad's own mediation
        // adapter name.
        ad.setOnPaidEventListener {
            onPaidEvent(ad, it)
        }

        // Remember the latest ad
        if (nativeAd !== ad) nativeAd?.destroy()
        // The identity check above keeps a re-delivered instance from being destroyed just before
        // it is stored.
        nativeAd = ad

        // Start callback
        onShowCallback?.invoke(true)
        // Clearing the callback stops later refreshes from calling a caller twice; the template
        // rebind below still runs when no caller is waiting.
        onShowCallback = null

        // Show ad
        templateRef.get()?.let { showAd(it, containerRef.get()) }
    }

    private fun onPaidEvent(ad: NativeAd, adValue: AdValue) {
        val responseInfo = ad.responseInfo
        logPaidEvent(adValue, responseInfo?.mediationAdapterClassName)
    }

    /**
     * Status and loadTime are left untouched; only the ad is dropped, so the next showAd starts a
     * fresh load.
     */
    fun destroyAd() {
        if (FeatureFlags.isDebugEnabled()) DebugLogger.logWithTag("${getLogTag()} \uD83D\uDD35: DESTROY", TAG)
        nativeAd?.destroy()
        nativeAd = null

        templateRef.get()?.destroyAd()
    }

    /**
     * Both conditions are needed: an ad older than the window counts as absent here, although
     * nativeAd still holds it and loadAd treats it as a refresh.
     */
    fun hasValidAd(): Boolean =
        (nativeAd != null) && isCacheValid()

    fun loadAd(muteMedia: Boolean) {
        val config = AdConfig.instance

        // Returns silently when ads are off, a fresh ad is cached, or the inherited isLoading flag
        // is set, so repeated showAd calls don't stack requests.
        if (config.isDisabled() || !config.isEnabled() || hasValidAd() || isLoading) return

        status = AdvertsRequestStatus.REQUESTING
        requestTime = System.currentTimeMillis()
        // Track and report request
        if (nativeAd == null) {
            // The first-load and refresh branches differ only in the event code sent;
            // requestSeconds is recorded only on a first load.
            requestSeconds = UiUtils.getCurrentTimeSeconds()
            with(AnalyticsManager.instance) {
                logLoadAdEvent(4, 1, getElapsedTime())
                if (adTag.isNotEmpty()) logLoadAdEventWithTag(
                    adTag,
                    4,
                    1,
                    getElapsedTime()
                )
            }
        } else {
            with(AnalyticsManager.instance) {
                logLoadAdEvent(4, 2, getElapsedTime())
                if (adTag.isNotEmpty()) logLoadAdEventWithTag(
                    adTag,
                    4,
                    2,
                    getElapsedTime()
                )
            }
        }

        // Handle shimmer effect
        // An expired ad still present stays on screen during the refresh instead of shimmer or the
        // placeholder; the request below is made either way.
        if (templateRef.get() != null && nativeAd == null) {
            // When offline with no ad, the placeholder replaces the template, yet the request
            // below is still sent and its failure is handled by onAdFailedToLoad.
            if (FeatureFlags.getConnectionState() != ConnectionState.DISCONNECTED) {
                val shimmerContainer = templateRef.get()?.findViewById<View?>(R.id.nativeAdShimmerEffect)
                shimmerContainer?.isVisible = true
            } else {
                templateRef.get()?.isVisible = false
                containerRef.get()?.isVisible = false
                placeHolderRef.get()?.isVisible = true
            }
        }
        // Handle a request
        if (FeatureFlags.isDebugEnabled()) DebugLogger.logWithTag(getLogTag() + " \uD83D\uDFE1: REQUEST BEGIN", TAG)
        // A new loader is built on the application context for each request; results arrive
        // asynchronously through the callbacks registered here.
        val adLoader = AdLoader.Builder(AppContextHolder.appContext.getContext(), getAdUnitId()).apply {
            forNativeAd { ad -> onAdLoaded(ad) }

            withNativeAdOptions(
                NativeAdOptions.Builder().apply {
                    // Both options come from the constructor and from the caller's muteMedia flag,
                    // and they apply to this request only.
                    setAdChoicesPlacement(adChoicesPlacement)
                    setVideoOptions(VideoOptions.Builder().setStartMuted(muteMedia).build())
                }.build()
            )

            withAdListener(
                object : AdListener() {
                    override fun onAdClicked() {
                        super.onAdClicked()
                        DebugLogger.logWithTag("${getLogTag()} \uD83D\uDFE2: Native ad clicked", TAG)
                        // Notifies the registered click callback first, then analytics, then local
                        // broadcast receivers.
                        onClickCallback?.invoke()
                        with(AnalyticsManager.instance) {
                            logClickAdEvent(
                                4,
                                getElapsedTime()
                            )
                            if (adTag.isNotEmpty()) logClickAdEventWithTag(
                                adTag,
                                4,
                                getElapsedTime()
                            )
                        }
                        // The broadcast carries the unit id so local receivers can tell which ad
                        // was clicked.
                        LocalBroadcastManager.getInstance(AppContextHolder.appContext.getContext())
                            .sendBroadcast(
                                Intent().apply {
                                    action = "action_ad_clicked"
                                    putExtra("action_ad_clicked_ad_id", getAdUnitId())
                                }
                            )
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        // errorCode is stored before any other handling, so it is recorded even
                        // when an older ad stays displayed.
                        errorCode = error.code
                        super.onAdFailedToLoad(error)
                        if (FeatureFlags.isDebugEnabled()) DebugLogger.logWithTag(
                            "${getLogTag()} \uD83D\uDD34: REQUEST ERROR ${error.code} -> ${error.message}",
                            TAG
                        )

                        // When an older ad exists, a failed refresh keeps it displayed; only the
                        // status and errorCode are recorded.
                        status = AdvertsRequestStatus.RESPONSE_ERROR
                        if (nativeAd != null) return

                        // Hide ad
                        templateRef.get()?.isVisible = false
                        containerRef.get()?.isVisible = false
                        placeHolderRef.get()?.isVisible = true
                        // Stop callback
                        onShowCallback?.invoke(false)
                        onShowCallback = null

                        // A failed show is counted only if a template was registered, meaning
                        // something was waiting to display the ad.
                        if (templateRef.get() != null) {
                            with(AnalyticsManager.instance) {
                                logShowAdEvent(4, 1, getLoadCount())
                                if (adTag.isNotEmpty()) logShowAdEventWithTag(
                                    adTag,
                                    4,
                                    1,
                                    getLoadCount()
                                )
                            }
                        }
                        with(AnalyticsManager.instance) {
                            logLoadAdEvent(
                                4,
                                4,
                                getElapsedTime(),
                                error.code
                            )
                            if (adTag.isNotEmpty()) logLoadAdEventWithTag(
                                adTag,
                                4,
                                4,
                                getElapsedTime(),
                                error.code
                            )
                        }
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        DebugLogger.logWithTag("${getLogTag()} \uD83D\uDFE2: Native ad impression", TAG)
                    }
                }
            )
        }.build()
        // Returns immediately; status stays REQUESTING until one of the listener callbacks changes
        // it.
        adLoader.loadAd(AdRequest.Builder().build())
    }

    fun setOnClickNativeAdCallback(onClickNativeAdCallback: () -> Unit) {
        this.onClickCallback = onClickNativeAdCallback
    }

    /**
     * Binds a cached ad to template or starts a load; onShowNativeAdCallback gets true or false,
     * either now or after the request completes.
     */
    fun showAd(
        template: NativeTemplateView,
        templateContainer: View? = null,
        placeHolderContainer: View? = null,
        stopShimmering: Boolean = false,
        muteMedia: Boolean = true,
        onShowNativeAdCallback: ((Boolean) -> Unit)? = null
    ) {
        val config = AdConfig.instance

        // With ads off, the views from the previous registration are hidden and the callback still
        // reports true; the passed template is not stored.
        if (config.isDisabled() || !config.isEnabled()) {
            templateRef.get()?.isVisible = false
            containerRef.get()?.isVisible = false
            placeHolderRef.get()?.isVisible = true
            onShowNativeAdCallback?.invoke(true)
            return
        } else {
            this.templateRef = WeakReference(template)
            if (templateContainer != null) containerRef = WeakReference(templateContainer)
            if (placeHolderContainer != null) placeHolderRef = WeakReference(placeHolderContainer)
            // If no cached ad but previous error retry cooldown not finished
            if (nativeAd == null && status == AdvertsRequestStatus.RESPONSE_ERROR && (System.currentTimeMillis() - errorTime < 2000L)) {
                // Example: if the last error happened 1500 ms ago, the placeholder is shown and
                // false returned; at 2500 ms the code falls through and retries.
                templateRef.get()?.isVisible = false
                containerRef.get()?.isVisible = false
                placeHolderRef.get()?.isVisible = true
                with(AnalyticsManager.instance) {
                    logShowAdEvent(4, 1, getLoadCount())
                    if (adTag.isNotEmpty()) logShowAdEventWithTag(
                        adTag,
                        4,
                        1,
                        getLoadCount()
                    )
                }

                onShowNativeAdCallback?.invoke(false)
                return
            }

            // If no ad is ready
            if (!hasValidAd()) {
                // Setting the stub visible inflates the shimmer layout the first time;
                // stopShimmering then freezes its animation.
                templateRef.get()
                    ?.findViewById<ViewStub?>(R.id.stubShimmerEffect)
                    ?.visibility = View.VISIBLE
                if (stopShimmering)
                    templateRef.get()?.findViewById<ShimmerFrameLayout>(R.id.nativeAdShimmerEffect)?.stopShimmer()

                // Load instead
                loadAd(muteMedia)
                // Set showing callback to use it later on load completion

                onShowCallback = onShowNativeAdCallback
                // The callback just assigned is read only by the loader callbacks; a second showAd
                // while loading overwrites it, so only the latest caller is notified.
                return
            } else {
                // Show the ad
                if (FeatureFlags.isDebugEnabled()) DebugLogger.logWithTag(getLogTag() + " \uD83D\uDD35: DISPLAY", TAG)
            }

            // Track and report show

            with(AnalyticsManager.instance) {
                // This show event carries no load count, unlike the failure events.
                logShowAdEvent(4, 2)
                if (adTag.isNotEmpty()) logShowAdEventWithTag(
                    adTag,
                    4,
                    2
                )
            }

            // Show the template and container
            if (templateRef.get()
                    ?.findViewById<View?>(R.id.nativeAdShimmerEffect)?.isVisible == true
            )
                // The shimmer is hidden only when it is visible, and only after a cached ad is
                // confirmed.
                templateRef.get()?.findViewById<View?>(R.id.nativeAdShimmerEffect)?.isVisible =
                false

            templateRef.get()?.isVisible = true
            containerRef.get()?.isVisible = true
            placeHolderRef.get()?.isVisible = false
            // Styles are rebuilt and applied on every display, before the ad is bound.
            template.setStyles(
                styles = NativeTemplateStyle.NativeTemplateStyleBuilder()
                    .withMainBackgroundColor(ColorDrawable(0xFF0000))
                    .build()
            )

            // The null check is needed because the property is mutable, even though hasValidAd
            // already confirmed an ad.
            nativeAd?.let { template.setNativeAd(it) }
            onShowNativeAdCallback?.invoke(true)
        }
    }
}
