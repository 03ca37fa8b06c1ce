/*
 * Wraps one Google Mobile Ads interstitial, used either for the app-open slot or the regular
 * interstitial slot, and handles its loading, freshness, showing and paid-revenue reporting.
 * loadAd requests an ad only when none is fresh or in flight. On success it stores the ad with its
 * load time and attaches a paid-event listener. showAd checks the config switches, readiness and
 * the shared minimum delay, then installs a full-screen callback and shows the ad. That callback
 * clears the ad and, for non-open-app instances, reloads it after dismissal or a failed show,
 * while isShowing keeps those two end events from completing the same show twice. Paid value,
 * adapter and source wait in fields and are reported only once AdHolder's manager callback is also
 * present, whichever of the two arrives last.
 */
package interads

import alvirix.module.common.advertisements.AdvertsRequestStatus
import alvirix.module.common.utils.AnalyticsManager
import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.DebugLogger
import android.content.Intent
import app.ui.InAppUpdateActivity
import base.AppContextHolder
import ads.AdConfig
import ads.AdController
import ads.AdHolder
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import config.FeatureFlags
import androidx.localbroadcastmanager.content.LocalBroadcastManager
/**
 * listAdsID must be non-empty, since only its first id becomes the unit id. isOpenApp picks the
 * switch that showAd checks and turns off automatic reloads. A non-empty adTag sends a tagged copy
 * of every analytics event.
 */
class FullInterstitialAd(listAdsID: Array<String>, private val isOpenApp: Boolean, private val adTag: String = "") :
    AdController(adTag) {
    /**
     * Null before the first load, after a failed load and after a show ends; isAdReady and the
     * first-request versus reload analytics step both key on this.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * True from the show() call until dismissal or a failed show; it blocks a second showAd and
     * makes late end callbacks return early.
     */
    private var isShowing = false
    /**
     * Taken from AdHolder's manager on dismissal; reportPaidEvent reports nothing while it is
     * null.
     */
    private var callback: AdHolder.Callback? = null
    /**
     * Paid value, adapter and source are held here until reportPaidEvent can send them together
     * with the callback.
     */
    private var paidValueMicros: Long? = null
    private var mediationAdapter: String? = null
    private var adSourceName: String? = null
    /**
     * Placement of the current show, passed along with the paid report; clearPending does not
     * reset it.
     */
    private var placement: String? = null

    init {
        // In test mode the whole id list is replaced by a single test unit id.
        adIds = if (AdConfig.instance.isTestMode()) {
            arrayOf("ca-app-pub-3940256099942544/1033173712")
        } else {
            listAdsID
        }
        adUnitId = adIds!![0]
    }

    /**
     * True when the ad was loaded within the last 3,540,000 ms (59 minutes); loadTime is set in
     * onAdLoaded.
     */
    private val isLoadFresh: Boolean
        get() = System.currentTimeMillis() - loadTime < 3540000

    private fun reportPaidEvent() {
        // Reports only when the callback and all three paid fields are set, and otherwise keeps
        // them for a later call. For example, a paid event during the show finds the callback null
        // and waits; dismissal then sets the callback and calls this again, which reports and
        // clears everything.
        callback?.let { cb ->
            val value = paidValueMicros ?: return
            val adapter = mediationAdapter ?: return
            val source = adSourceName ?: return
            reportPaidAd(cb, value, adapter, source, placement)
            clearPending()
        }
    }

    /**
     * An ad older than 59 minutes counts as not ready, so loadAd fetches a replacement even though
     * interstitialAd is still non-null.
     */
    val isAdReady: Boolean get() = interstitialAd != null && isLoadFresh

    fun onAdPaused() {
        DebugLogger.logWithTag(" $logName ON PAUSED", "interAdsLogTest")
        AdHolder.instance.onPause()
    }

    fun onAdResumed() {
        DebugLogger.logWithTag(" $logName ON RESUMED", "interAdsLogTest")
        AdHolder.instance.onResume()
    }

    fun loadAd(onAdLoadedListener: (Boolean.() -> Unit)? = null) {
        val config = AdConfig.instance

        // The open-app instance loads whatever the inter switch says; only the ads-removed setting
        // stops it here.
        val enabled = if (isOpenApp) true else config.isInterEnabled()

        if (config.isAdsRemoved() ||  !enabled) {
            onAdLoadedListener?.invoke(false)
            return
        }
        // If an ad is ready or a request is in flight, the listener gets false at once and no
        // second request is made.
        if (!isAdReady && !isLoading()) {
            requestStatus = AdvertsRequestStatus.REQUESTING
            setRequestTime(System.currentTimeMillis())
            // Analytics: ad type 2, step 1 on a first request, 2 on a reload
            if (interstitialAd == null) {
                requestSeconds = UiUtils.getCurrentTimeSeconds()
                AnalyticsManager.getInstance().logLoadAdEvent(
                    2, 1, requestSource
                )
                if (adTag.isNotEmpty()) {
                    AnalyticsManager.getInstance().logLoadAdEventWithTag(
                        adTag,
                        2,
                        1,
                        requestSource
                    )
                }
            } else {
                AnalyticsManager.getInstance().logLoadAdEvent(
                    2, 2, requestSource
                )
                if (adTag.isNotEmpty()) {
                    AnalyticsManager.getInstance().logLoadAdEventWithTag(
                        adTag,
                        2,
                        2,
                        requestSource
                    )
                }
            }
            val adRequest = AdRequest.Builder().build()
            if(FeatureFlags.instance.isDebugLogEnabled) {
                DebugLogger.logWithTag("$logName 🟡: REQUEST BEGIN", "interAdsLogTest")
            }
            InterstitialAd.load(AppContextHolder.appHolder.context,
                adUnitId!!,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        super.onAdLoaded(ad)
                        if(FeatureFlags.instance.isDebugLogEnabled) {
                            DebugLogger.logWithTag("$logName 🟢: REQUEST SUCCESS", "interAdsLogTest")
                        }
                        // loadTime is set with the ad so that isAdReady measures freshness from
                        // this moment.
                        loadTime = System.currentTimeMillis()
                        interstitialAd = ad
                        // Attached to each loaded ad. A null adapter or source is stored as an
                        // empty string so that reportPaidEvent's null checks pass.
                        ad.setOnPaidEventListener { adValue ->
                            DebugLogger.logWithTag(
                                " $logName 🟢: onPaidEvent: $adValue",
                                "interAdsLogTest"
                            )
                            val adapter = ad.responseInfo.mediationAdapterClassName
                            // AdController gets the raw value straight away, separately from the
                            // deferred reportPaidAd.
                            onPaidEvent(adValue, adapter)
                            paidValueMicros = adValue.valueMicros
                            mediationAdapter = adapter ?: ""
                            adSourceName = ad.responseInfo.loadedAdapterResponseInfo?.adSourceName ?: ""
                            reportPaidEvent()
                        }
                        AnalyticsManager.getInstance().logLoadAdEvent(
                            2, 3, requestSource
                        )
                        if (adTag.isNotEmpty()) {
                            AnalyticsManager.getInstance().logLoadAdEventWithTag(
                                adTag,
                                2,
                                3,
                                requestSource
                            )
                        }
                        // Clears any error code left over from an earlier failed load.
                        errorCode = null
                        requestStatus = AdvertsRequestStatus.RESPONSE_OK
                        onAdLoadedListener?.invoke(true)
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        errorCode = loadAdError.code
                        super.onAdFailedToLoad(loadAdError)
                        if (FeatureFlags.instance.isDebugLogEnabled) {
                            DebugLogger.logWithTag("$logName 🔴: REQUEST ERROR ${loadAdError.code} -> ${loadAdError.message}", "interAdsLogTest")
                        }
                        // Drops any stale ad, so the next request is logged as a first request
                        // (step 1) rather than a reload.
                        interstitialAd = null
                        AnalyticsManager.getInstance().logLoadAdEvent(
                            2,
                            4,
                            requestSource, loadAdError.code
                        )
                        if (adTag.isNotEmpty()) {
                            AnalyticsManager.getInstance().logLoadAdEventWithTag(
                                adTag, 2,
                                4,
                                requestSource, loadAdError.code
                            )
                        }
                        requestStatus = AdvertsRequestStatus.RESPONSE_ERROR
                        onAdLoadedListener?.invoke(false)
                    }
                })
        } else {
            // Reached when an ad is already ready or loading.
            onAdLoadedListener?.invoke(false)
        }
    }

    /**
     * Resets the callback and the buffered paid values, but not placement.
     */
    fun clearPending() {
        callback = null
        paidValueMicros = null
        mediationAdapter = null
        adSourceName = null
    }

    /**
     * Returns true only when show() was called. Every false path still invokes onShowAdComplete,
     * while onAdDismissed runs only after a real dismissal.
     */
    fun showAd(
        activity: InAppUpdateActivity,
        isBypassTimeDelay: Boolean,
        placement: String?,
        onShowAdComplete: (() -> Unit)?,
        onAdDismissed: (() -> Unit)?
    ): Boolean {
        val config = AdConfig.instance

        val enabled = if (isOpenApp) {
            config.isOpenEnabled()
        } else {
            config.isInterEnabled()
        }
        if (config.isAdsRemoved() || !enabled) {
            onShowAdComplete?.invoke()
            return false
        }
        if (isShowing) {
           if(FeatureFlags.instance.isDebugLogEnabled) {
               DebugLogger.logWithTag("$logName 🔵: AD ALREADY SHOWING", "openAdsLogTest")
           }
            onShowAdComplete?.invoke()
            return false
        }

        // When the ad is not ready, a show-step-1 event is logged with adType and regular
        // instances start a reload.
        if (!isAdReady) {
            if(FeatureFlags.instance.isDebugLogEnabled) {
                DebugLogger.logWithTag("$logName 🔵: AD WASN'T READY", "interAdsLogTest")
            }
            onShowAdComplete?.invoke()
            AnalyticsManager.getInstance().logShowAdEvent(
                2, 1, adType
            )
            if (adTag.isNotEmpty()) {
                AnalyticsManager.getInstance().logShowAdEventWithTag(
                    adTag, 2,
                    1, adType
                )
            }
            if (!isOpenApp) {
                loadAd()
            }
            return false
        }
        val currentTime = System.currentTimeMillis()
        // The delay applies unless a bypass is requested and the bypass flag is on. For example,
        // with COMM_DELAY_INTER_ADS at 30 and the last show 20 s ago, 20000 < 30000 and the show
        // is refused.
        if (((isBypassTimeDelay && !FeatureFlags.instance.isEnabled("COMM_DELAY_INTER_ADS_BYPASS_ALLOWED"))
                    || !isBypassTimeDelay) && (currentTime - AdController.lastShownTime < FeatureFlags.instance.getLong("COMM_DELAY_INTER_ADS") * 1000)
        ) {
            onShowAdComplete?.invoke()
            return false
        }
        // lastShownTime lives on AdController, so a show here delays shows from every instance;
        // dismissal updates it again, so the delay counts from when the ad closes.
        AdController.lastShownTime = currentTime
        isShowing = true
        // Drops paid data from any earlier show before this one starts.
        clearPending()
        this.placement = placement
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                if(FeatureFlags.instance.isDebugLogEnabled) {
                    DebugLogger.logWithTag("$logName 🤩: AD CLICKED", "interAdsLogTest")
                }
                AdHolder.instance.onClicked()
                AnalyticsManager.getInstance().logClickAdEvent(
                    2, requestSource
                )
                if (adTag.isNotEmpty()) {
                    AnalyticsManager.getInstance().logClickAdEventWithTag(
                        adTag, 2, requestSource
                    )
                }
                // Notifies local listeners of the click, carrying this instance's unit id.
                LocalBroadcastManager.getInstance(AppContextHolder.appHolder.context).sendBroadcast(
                    Intent().apply {
                        action = "action_ad_clicked"
                        putExtra("action_ad_clicked_ad_id", adUnitId)}
                )
            }

            override fun onAdDismissedFullScreenContent() {
               if(FeatureFlags.instance.isDebugLogEnabled) {
                   DebugLogger.logWithTag("$logName 😔: DISMISSED FULL AD", "interAdsLogTest")
               }
                AdController.lastShownTime = System.currentTimeMillis()
                // Picking up the callback here lets reportPaidEvent send a paid event that arrived
                // while the ad was on screen.
                callback = AdHolder.instance.getManager().callback
                AppContextHolder.appHolder.setCurrentAd(null)
                reportPaidEvent()
                // Skips the cleanup when a failed show already reset the state.
                if (!isShowing) {
                   if(FeatureFlags.instance.isDebugLogEnabled) {
                       DebugLogger.logWithTag(
                           "$logName 🔴: TRY DISMISSED FULL AD ALREADY FAIL TO SHOW ",
                           "interAdsLogTest"
                       )
                   }
                    return
                }
                // Clearing the ad makes isAdReady false; only regular instances reload themselves.
                interstitialAd = null
                isShowing = false
                onShowAdComplete?.invoke()
                onAdDismissed?.invoke()
                if (!isOpenApp) {
                    loadAd()
                }
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                if (FeatureFlags.instance.isDebugLogEnabled) {
                    DebugLogger.logWithTag(
                        "$logName 🔴: FAILED TO DISPLAY FULL AD: ${adError.code} -> ${adError.message}",
                        "interAdsLogTest"
                    )
                }
                // Logs show step 1, the same step as the not-ready path, but without adType.
                AnalyticsManager.getInstance().logShowAdEvent(2, 1)
                if (adTag.isNotEmpty()) {
                    AnalyticsManager.getInstance().logShowAdEventWithTag(adTag, 2, 1)
                }
                AppContextHolder.appHolder.setCurrentAd( null)
                if (!isShowing) {
                    if(FeatureFlags.instance.isDebugLogEnabled) {
                        DebugLogger.logWithTag(
                            "$logName 🔴: CALL FAILED FULL AD ALREADY SHOW ",
                            "interAdsLogTest"
                        )
                    }
                    return
                }
                interstitialAd = null
                isShowing = false
                onShowAdComplete?.invoke()
                if (!isOpenApp) {
                    loadAd()
                }
                // Runs after the local state is reset and any reload has started.
                AdController.onShowFailed()
            }

            override fun onAdImpression() {
                if(FeatureFlags.instance.isDebugLogEnabled) {
                    DebugLogger.logWithTag("$logName 🤩: IMPRESSION FULL AD", "interAdsLogTest")
                }
            }

            override fun onAdShowedFullScreenContent() {
               if(FeatureFlags.instance.isDebugLogEnabled) {
                   DebugLogger.logWithTag("$logName 🤩: DISPLAYED FULL AD", "interAdsLogTest")
               }
                AdHolder.instance.onDisplayed()
                // Registers this instance as the current ad while it is displayed; dismissal or a
                // failed show clears it.
                AppContextHolder.appHolder.setCurrentAd( this@FullInterstitialAd)
                AnalyticsManager.getInstance().logShowAdEvent(2, 2)
                if (adTag.isNotEmpty()) {
                    AnalyticsManager.getInstance().logShowAdEventWithTag(adTag, 2, 2)
                }
            }
        }
        interstitialAd?.show(activity)
        return true
    }

    companion object
}
