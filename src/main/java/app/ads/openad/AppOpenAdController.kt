/*
 * Loads, holds and shows one app-open ad, and logs load, show, click and paid events to analytics.
 * loadAd sends a request only when no usable ad is held and no request is running; its callback
 * stores the ad, stamps the load time and attaches a paid-event listener. showAd checks config,
 * the showing flag, freshness and a minimum gap between ads shared through AdController, then
 * installs a full-screen callback and shows the ad. That callback clears the ad and the showing
 * flag on dismissal or failure and runs the caller's listener; a resume instance (openApp false)
 * then starts its next load. A paid event is reported only once the revenue values from the
 * listener and the callback fetched at dismissal are both present.
 */
package app.ads.openad

import alvirix.module.common.advertisements.AdvertsRequestStatus
import alvirix.module.common.utils.AnalyticsManager
import alvirix.module.common.utils.DebugLogger
import alvirix.module.common.utils.UiUtils

import android.content.Context
import android.content.Intent

import base.AppContextHolder

import ads.AdConfig
import ads.AdController
import ads.AdHolder

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import app.ui.InAppUpdateActivity

import config.FeatureFlags
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Date

/**
 * openApp selects which config switch governs showing and whether the controller reloads itself
 * after a show or a failed show. A non-empty adTag adds a tagged copy of each analytics event.
 */
class AppOpenAdController(
    adId: String,
    private val openApp: Boolean,
    private val adTag: String = "",
) : AdController(adTag) {

    /**
     * Set only in onAdLoaded and cleared after a dismissal or a failed show; a non-null value with
     * a fresh load time is what isAdAvailable counts as ready.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * True from the moment showAd hands the ad to the SDK until dismissal or show failure; while
     * it is set, further showAd calls return false.
     */
    private var showing = false

    init {
        // In test mode the given adId is ignored and a fixed unit id is used.
        updateAdUnitId(if (AdConfig.getInstance().isTestMode()) "ca-app-pub-3940256099942544/9257395921" else adId)
    }

    /**
     * These four values are filled at two different moments, the paid listener and the dismissal
     * callback, and sendPaidEvent waits until all of them are set.
     */
    private var pendingCallback: AdHolder.Callback? = null
    private var paidValueMicros: Long? = null
    private var adapterClassName: String? = null
    private var adSourceName: String? = null

    /**
     * clearPendingState leaves this untouched, so the last placement passed to showAd is the one
     * reported with a paid event.
     */
    private var placement: String? = null

    /**
     * Returns silently while any value is null, so whichever of the paid listener or the dismissal
     * arrives second triggers the report. Clearing afterwards means the same revenue is reported
     * only once.
     */
    private fun sendPaidEvent() {
        val callback = pendingCallback ?: return
        val valueMicros = paidValueMicros ?: return
        val adapter = adapterClassName ?: return
        val sourceName = adSourceName ?: return
        reportPaidEvent(callback, valueMicros, adapter, sourceName, placement)
        clearPendingState()
    }

    /**
     * Compares milliseconds elapsed since loadedTime() against 14,340,000. An ad loaded at time T
     * is fresh at T+14,339,999 and stale at T+14,340,000.
     */
    private fun isAdFresh(): Boolean {
        val now = System.currentTimeMillis()
        return now - loadedTime() < 14340000L
    }

    private fun clearPendingState() {
        pendingCallback = null
        paidValueMicros = null
        adapterClassName = null
        adSourceName = null
    }

    /**
     * An expired ad counts as unavailable, which lets preloadAd and loadAd replace it.
     */
    fun isAdAvailable(): Boolean {
        return appOpenAd != null && isAdFresh()
    }


    fun pauseAd() {
        DebugLogger.logWithTag(
            " ${displayName()} ON PAUSED", "openAdsLogTest"
        )

        AdHolder.getInstance().notifyPaused()
    }

    fun resumeAd() {
        DebugLogger.logWithTag(
            " ${displayName()} ON RESUMED", "openAdsLogTest"
        )

        AdHolder.getInstance().notifyResumed()
    }

    fun loadAd(context: Context) {
        val config: AdConfig = AdConfig.getInstance()
        // The launch instance skips its own enable switch here because AdManager.preloadAd checks
        // it before calling; the resume instance checks isResumeAdEnabled itself.
        val isAllow = if (openApp) {
            true
        } else config.isResumeAdEnabled()

        if (config.isAdFree() || !isAllow) {
            return
        }
        if (!isAdAvailable() && !isRequesting()) {

            updateRequestTime(System.currentTimeMillis())

            // The status is set before the asynchronous load starts; the load callbacks later move
            // it to RESPONSE_OK or RESPONSE_ERROR.
            updateRequestStatus(AdvertsRequestStatus.REQUESTING)
            val requestConfiguration = AdRequest.Builder().build()

            // When no ad object is held (before the first load or after one was shown), the
            // first-request time is updated and the event is logged with 1. When a stale ad is
            // being replaced, it is logged with 2 instead.
            if (appOpenAd == null) {
                updateFirstRequestTime(UiUtils.getCurrentTimeSeconds())
                AnalyticsManager.instance.logLoadAdEvent(
                    5, 1, loadEventInfo()
                )

                if (adTag.isNotEmpty()) {
                    AnalyticsManager.instance.logLoadAdEventWithTag(
                        adTag, 5, 1, loadEventInfo()
                    )
                }
            } else {
                AnalyticsManager.instance.logLoadAdEvent(
                    5, 2, loadEventInfo()
                )
                if (adTag.isNotEmpty()) {
                    AnalyticsManager.instance.logLoadAdEventWithTag(
                        adTag, 5, 2, loadEventInfo()
                    )
                }
            }

            if (FeatureFlags.IS_DEBUG_LOG_ENABLED) {
                DebugLogger.logWithTag(
                    "${displayName()} 🟡: REQUEST BEGIN", "openAdsLogTest"
                )
            }

            AppOpenAd.load(context, adUnitId(), requestConfiguration, object :
                AppOpenAd.AppOpenAdLoadCallback() {
                // Keeps the error code and sets RESPONSE_ERROR; appOpenAd is left as it was, so an
                // older stale ad is not cleared here.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    updateErrorCode(loadAdError.code)
                    super.onAdFailedToLoad(loadAdError)
                    updateRequestStatus(AdvertsRequestStatus.RESPONSE_ERROR)
                    if (FeatureFlags.IS_DEBUG_LOG_ENABLED) {
                        DebugLogger.logWithTag(
                            "${displayName()} 🔴: REQUEST ERROR ${loadAdError.code} -> ${loadAdError.message}",
                            "openAdsLogTest"
                        )
                    }
                    AnalyticsManager.instance.logLoadAdEvent(
                        5, 4, loadEventInfo(),
                        loadAdError.code
                    )

                    if (adTag.isNotEmpty()) {
                        AnalyticsManager.instance.logLoadAdEventWithTag(
                            adTag, 5, 4,
                            loadEventInfo(), loadAdError.code
                        )
                    }
                }

                override fun onAdLoaded(ad: AppOpenAd) {
                    super.onAdLoaded(ad)
                    if (FeatureFlags.IS_DEBUG_LOG_ENABLED) {
                        DebugLogger.logWithTag(
                            "${displayName()} 🟢: REQUEST SUCCESS", "openAdsLogTest"
                        )
                    }
                    // Clearing the code keeps a successful load from carrying the code of an
                    // earlier failure.
                    updateErrorCode(null)
                    updateRequestStatus(AdvertsRequestStatus.RESPONSE_OK)
                    appOpenAd = ad
                    // The listener can fire while the ad is on screen. Missing adapter or source
                    // names become empty strings, so sendPaidEvent's null checks still pass and
                    // only the dismissal callback can hold the report back.
                    ad.setOnPaidEventListener { adValue ->
                        DebugLogger.logWithTag(
                            " ${displayName()} 🟢: onPaidEvent: $adValue", "interAdsLogTest"
                        )
                        val mediationAdapterClassName = ad.responseInfo.mediationAdapterClassName
                        logPaidEvent(adValue, mediationAdapterClassName)
                        paidValueMicros = adValue.valueMicros
                        adapterClassName = mediationAdapterClassName ?: ""
                        adSourceName = ad.responseInfo.loadedAdapterResponseInfo?.adSourceName ?: ""
                        sendPaidEvent()
                    }
                    AnalyticsManager.instance.logLoadAdEvent(
                        5, 3, loadEventInfo()
                    )

                    if (adTag.isNotEmpty()) {
                        AnalyticsManager.instance.logLoadAdEventWithTag(
                            adTag, 5, 3, loadEventInfo()
                        )
                    }

                    // The load time is stamped last, and isAdFresh measures the freshness window
                    // from this value.
                    updateLoadedTime(Date().time)
                }
            })
        }
    }

    /**
     * Returns true only when the ad was handed to the SDK. Every false return first invokes
     * onShowAdCompleteListener; on true, the listener runs later from dismissal or show failure.
     */
    fun showAd(
        activity: InAppUpdateActivity,
        isBypassTimeDelay: Boolean,
        placement: String,
        onShowAdCompleteListener: (() -> Unit)?,
    ): Boolean {
        val config: AdConfig = AdConfig.getInstance()

        // Unlike loadAd, the launch instance does check isOpenAppAdEnabled here, so turning it off
        // also stops an ad that is already loaded from showing.
        val isAllow = if (openApp) {
            config.isOpenAppAdEnabled()
        } else config.isResumeAdEnabled()

        if (config.isAdFree() || !isAllow) {
            if (onShowAdCompleteListener != null) {
                onShowAdCompleteListener()
            }
            return false
        }

        if (showing) {
            if (FeatureFlags.IS_DEBUG_LOG_ENABLED) {
                DebugLogger.logWithTag(
                    "${displayName()} 🔵: AD ALREADY SHOWING", "openAdsLogTest"
                )
            }

            onShowAdCompleteListener?.invoke()
            return false
        }

        // For a resume instance, a missing or stale ad also starts a new load, so a later resume
        // may find one ready.
        if (!isAdAvailable()) {
            if (FeatureFlags.IS_DEBUG_LOG_ENABLED) {
                DebugLogger.logWithTag("${displayName()} 🔵: AD WASN'T READY", "openAdsLogTest")
            }

            onShowAdCompleteListener?.invoke()
            if (!openApp) {
                loadAd(activity)
            }

            return false
        }

        val currentTime = System.currentTimeMillis()
        // The delay applies unless bypassing was requested and remote config allows it.
        val shouldBypassDelay = (isBypassTimeDelay &&
            !FeatureFlags.getBoolean("COMM_DELAY_INTER_ADS_BYPASS_ALLOWED")) || !isBypassTimeDelay

        // The gap is COMM_DELAY_INTER_ADS in seconds. If it is 30 and the last ad was shown 20,000
        // ms ago, 20,000 < 30,000 and the show is refused, unless a bypass was both asked for and
        // allowed.
        if (shouldBypassDelay &&
            currentTime - AdController.lastShownTime() < FeatureFlags.getLong("COMM_DELAY_INTER_ADS") * 1000
        ) {
            onShowAdCompleteListener?.invoke()
            return false
        }

        // Stamped before showing, so any controller asked to show right after is held back by the
        // same gap; dismissal stamps it again, so the gap then counts from when the ad closed.
        AdController.updateLastShownTime(currentTime)

        // The showing flag is set before show(), so a re-entrant showAd call is refused. Paid
        // values left over from an earlier show are dropped so they cannot pair with this show's
        // dismissal.
        showing = true
        clearPendingState()
        this.placement = placement

        // The callback captures this call's activity and listener, so each show installs its own
        // callback.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                if (FeatureFlags.IS_DEBUG_LOG_ENABLED) {
                    DebugLogger.logWithTag(
                        "${displayName()} 🤩: AD CLICKED", "interAdsLogTest"
                    )
                }

                AdHolder.getInstance().notifyAdClicked()
                AnalyticsManager.instance.logClickAdEvent(5, loadEventInfo())
                if (adTag.isNotEmpty()) {
                    AnalyticsManager.instance.logClickAdEventWithTag(adTag, 5, loadEventInfo())
                }
                // Sent through LocalBroadcastManager, so only receivers registered in this process
                // for action_ad_clicked get the ad unit id.
                val intent = Intent().apply {
                    action = "action_ad_clicked"
                    putExtra("action_ad_clicked_ad_id", adUnitId())
                }

                LocalBroadcastManager.getInstance(AppContextHolder.appContext.currentContext()).sendBroadcast(intent)
            }

            override fun onAdDismissedFullScreenContent() {
                if (FeatureFlags.IS_DEBUG_LOG_ENABLED) {
                    DebugLogger.logWithTag(
                        "${displayName()} 😔: DISMISSED FULL AD", "openAdsLogTest"
                    )
                }
                AdController.updateLastShownTime(System.currentTimeMillis())

                // The paid-report callback is fetched only here. sendPaidEvent then reports at
                // once if the paid listener has already fired, and otherwise the listener's later
                // call reports.
                pendingCallback = AdHolder.getInstance().paidEventSource().callback()
                AppContextHolder.appContext.updateShowingAd(null)
                sendPaidEvent()

                // This guard makes the cleanup below run once. If a show failure already reset the
                // state, a later dismissal does only the bookkeeping above.
                if (!showing) {
                    if (FeatureFlags.IS_DEBUG_LOG_ENABLED) {
                        DebugLogger.logWithTag(
                            "${displayName()} 🔴: TRY DISMISSED FULL AD ALREADY FAIL TO SHOW ",
                            "interAdsLogTest"
                        )
                    }
                    return
                }
                // Clearing the ad makes isAdAvailable false, so the next show needs a new load; a
                // resume instance starts that load just below.
                appOpenAd = null
                showing = false
                onShowAdCompleteListener?.invoke()

                if (!openApp) {
                    loadAd(activity)
                }
            }

            // Uses the same once-only cleanup as dismissal, guarded by showing, but never fetches
            // the paid callback, so no paid report is sent from this path.
            // AdController.onShowFailed is also skipped when the guard returns early.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                if (FeatureFlags.IS_DEBUG_LOG_ENABLED) {
                    DebugLogger.logWithTag(
                        "${displayName()} 🔴: FAILED TO DISPLAY FULL AD: ${adError.code} -> ${adError.message}",
                        "openAdsLogTest"
                    )
                }

                AnalyticsManager.instance.logShowAdEvent(
                    5, 1, showEventInfo()
                )

                if (adTag.isNotEmpty()) {
                    AnalyticsManager.instance.logShowAdEventWithTag(
                        adTag, 5, 1,
                        showEventInfo()
                    )
                }

                AppContextHolder.appContext.updateShowingAd(null)

                if (!showing) {
                    if (FeatureFlags.IS_DEBUG_LOG_ENABLED) {
                        DebugLogger.logWithTag(
                            "${displayName()} 🔴: CALL FAILED FULL AD ALREADY SHOW ", "openAdsLogTest"
                        )
                    }
                    return
                }
                appOpenAd = null
                showing = false
                onShowAdCompleteListener?.invoke()

                if (!openApp) {
                    loadAd(activity)
                }

                AdController.onShowFailed()
            }

            override fun onAdShowedFullScreenContent() {
                if (FeatureFlags.IS_DEBUG_LOG_ENABLED) {
                    DebugLogger.logWithTag(
                        "${displayName()} 🤩: DISPLAYED FULL AD", "openAdsLogTest"
                    )
                }
                AdHolder.getInstance().notifyAdShown()
                // Records this controller as the ad on screen; dismissal and show failure both set
                // it back to null.
                AppContextHolder.appContext.updateShowingAd(this@AppOpenAdController)

                AnalyticsManager.instance.logShowAdEvent(5, 2)

                if (adTag.isNotEmpty()) {
                    AnalyticsManager.instance.logShowAdEventWithTag(
                        adTag, 5, 2
                    )
                }
            }
        }
        // show() returns before the ad closes, so true only means the ad was handed over;
        // completion arrives through the callback above.
        appOpenAd?.show(activity)
        return true
    }

    companion object {
    }
}
