/*
 * Loads and shows one AdMob banner through a single AdView that each new request replaces. loadAd
 * builds the view and picks either a collapsible adaptive size or a regular anchored adaptive
 * size. Its listener records request status, load time and error code in the AdController base and
 * logs analytics. showIn either attaches a fresh banner to a container at once, or remembers the
 * container and placeholder, hides the container and starts a load; the success handler then calls
 * showIn again. A banner counts as loaded for 59 minutes after its last successful load, and
 * premium users or disabled ads stop both methods before any work.
 */
package ads.banner

import ads.AdConfig
import ads.AdController
import alvirix.module.common.advertisements.AdvertsRequestStatus
import alvirix.module.common.utils.AnalyticsManager
import alvirix.module.common.utils.DebugLogger
import alvirix.module.common.utils.UiUtils
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import base.AppContextHolder
import app.ui.InAppUpdateActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import config.FeatureFlags
import java.lang.ref.WeakReference
import java.util.UUID

class BannerAd(listAdsID: Array<String>, private val adTag: String = "") : AdController(adTag) {

    /**
     * Replaced by a new AdView on every loadAd that gets past its guards; the previous one is
     * destroyed first.
     */
    var adView: AdView? = null
    /**
     * Size chosen for the last regular (non-collapsible) request, reused by later reloads that
     * pass no size.
     */
    var adSize: AdSize? = null
    /**
     * Container and placeholder registered by showIn while no banner was ready; the load listener
     * reads them to attach the banner once it arrives. They are not cleared after showing, so a
     * later successful load also attaches to the same container while that view is still alive.
     */
    private var containerRef =  WeakReference<ViewGroup>(null)
    private var placeHolderRef =  WeakReference<View>(null)
    /**
     * One-shot result callback from showIn: the load listener calls it with true or false and then
     * sets it to null.
     */
    var onShowCallback: ((Boolean) -> Unit)? = null


    init {
        // In test mode the given list is set aside for a fixed test ad unit id; either way the
        // first id of the resulting list becomes the unit id used by loadAd.
        setAdIds(if (AdConfig.instance.isTestMode()) arrayOf("ca-app-pub-3940256099942544/6300978111") else listAdsID)
        setAdUnitId(getAdIds()[0])
    }

    /**
     * Converts the current window width from pixels to dp for the anchored adaptive size; for
     * example 1080 px at density 2.625 gives 411 dp, the fraction being truncated.
     */
    fun getAdaptiveSize(activity: InAppUpdateActivity): AdSize {
        val bounds: Rect = activity.getWindowManager().getCurrentWindowMetrics().getBounds()
        var adWidthPixels: Float = bounds.width().toFloat()
        var density = activity.getResources().getDisplayMetrics().density
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    /**
     * Needs both a view and a fresh load time; an older banner reports not loaded, so loadAd will
     * replace it.
     */
    fun isLoaded(): Boolean {
        return adView != null && isCacheFresh()
    }

    fun isCacheFresh(): Boolean {
        // The limit is 60000 ms times 59 = 3,540,000 ms; a banner loaded 3,600,000 ms ago (60
        // minutes) is no longer fresh.
        return (System.currentTimeMillis() - getLoadTime()) < 60000L * 59
    }

    /**
     * Starts one banner request. A non-null activityCollapsible selects the collapsible path and
     * also becomes the AdView's context; otherwise activity and adSize only influence size
     * selection. onLoaded runs on success only, before the analytics log and before any pending
     * showIn.
     */
    fun loadAd(
        onLoaded: (() -> Unit)? = null,
        activityCollapsible: InAppUpdateActivity? =null,
        activity: InAppUpdateActivity? = null,
        adSize: AdSize? = null,
    ) {
        if (AdConfig.instance.isPremium()) return
        if (!AdConfig.instance.isAdsEnabled()) return
        // A request already in flight or a fresh banner makes this a no-op; showIn relies on that,
        // since it calls loadAd without checking.
        if (isLoaded() || isRequesting()) return
        // Status and request time are set before the view is built, so a second call arriving
        // meanwhile sees isRequesting() and returns.
        setRequestStatus(AdvertsRequestStatus.REQUESTING)
        setRequestTime(System.currentTimeMillis())

        // The second analytics argument is 1 for the first request on this instance and 2 when an
        // earlier AdView is being replaced; the listener later logs 3 on success and 4 on failure.
        if (adView == null) {
            setRequestSeconds(UiUtils.getCurrentTimeSeconds())
            AnalyticsManager.getInstance().logLoadAdEvent(1, 1, getAdPosition())
            if (adTag.isNotEmpty()) AnalyticsManager.getInstance().logLoadAdEventWithTag(adTag, 1, 1, getAdPosition())
        } else {
            AnalyticsManager.getInstance().logLoadAdEvent(1, 2, getAdPosition())
            if (adTag.isNotEmpty()) AnalyticsManager.getInstance().logLoadAdEventWithTag(adTag, 1, 2, getAdPosition())
        }

        // The previous view is destroyed before being replaced, so each BannerAd has one live
        // AdView at a time.
        adView?.destroy()
        // Without a collapsible activity the view is built on the application context from
        // AppContextHolder.
        adView = AdView(if (activityCollapsible != null) activityCollapsible else AppContextHolder.context)
        adView?.let { adView ->
            adView.adUnitId = getAdUnitId()
            // Kept hidden until showIn makes it visible while attaching it.
            adView.visibility = View.GONE
            if (FeatureFlags.isLoggingEnabled()) DebugLogger.logWithTag("${getLogTag()} \uD83D\uDFE1: REQUEST BEGIN", "bannerAdsLogTest")
            if (activityCollapsible != null) {
                val adSize = getAdaptiveSize(activityCollapsible)
                adView.setAdSize(adSize)
                // The collapsible extras go to the AdMob adapter as a network extras bundle; a new
                // random request id is generated for each load.
                val extras = Bundle()
                extras.putString("collapsible", "bottom")
                extras.putString("collapsible_request_id", UUID.randomUUID().toString())
                val adRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
                adView.loadAd(adRequest)
            } else {
                // Size priority: the adSize argument, then the size kept from an earlier request,
                // then a size from the activity if it is active, else from the application
                // context. Example: a first call with no arguments measures the application
                // context, and later reloads reuse that stored size.
                var adSize = adSize
                if (adSize == null) adSize = this.adSize
                if (adSize == null) adSize = if (activity != null && activity.isActive()) {
                    getSizeForActivity(activity)
                } else {
                    getSizeForContext(AppContextHolder.context)
                }
                // Stored so later calls, including the argument-less loadAd from showIn, keep the
                // same size.
                this.adSize = adSize
                adView.setAdSize(adSize)
                adView.loadAd(AdRequest.Builder().build())
            }
            adView.adListener = object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    AnalyticsManager.getInstance().logClickAdEvent(1, getAdPosition())
                    if (adTag.isNotEmpty()) AnalyticsManager.getInstance().logClickAdEventWithTag(adTag, 1, getAdPosition())
                    val broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.context)
                    val intent = Intent()
                    intent.action = "action_ad_clicked"
                    intent.putExtra("action_ad_clicked_ad_id", getAdUnitId())
                    broadcastManager.sendBroadcast(intent)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    setErrorCode(adError.code)
                    super.onAdFailedToLoad(adError)
                    if (FeatureFlags.isLoggingEnabled()) DebugLogger.logWithTag("${getLogTag()} \uD83D\uDD34: REQUEST ERROR ${adError.code} -> ${adError.message}", "bannerAdsLogTest")
                    // Marking RESPONSE_ERROR ends the requesting state, so the next loadAd or
                    // showIn can try again.
                    setRequestStatus(AdvertsRequestStatus.RESPONSE_ERROR)
                    AnalyticsManager.getInstance().logLoadAdEvent(1, 4, getAdPosition(), adError.code)
                    if (adTag.isNotEmpty()) AnalyticsManager.getInstance().logLoadAdEventWithTag(adTag, 1, 4, getAdPosition(), adError.code)
                    // A show failure is logged only when a showIn call is waiting on this load.
                    if (containerRef.get() != null) {
                        AnalyticsManager.getInstance().logShowAdEvent(1, 1, getAdPlacement())
                        if (adTag.isNotEmpty()) AnalyticsManager.getInstance().logShowAdEventWithTag(adTag, 1, 1, getAdPlacement())
                    }
                    // The waiting callback gets false once and is dropped; the registered
                    // container stays hidden with its placeholder visible.
                    onShowCallback?.invoke(false)
                    onShowCallback = null
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Starts the 59-minute freshness window that isLoaded checks.
                    setLoadTime(System.currentTimeMillis())
                    if (FeatureFlags.isLoggingEnabled()) DebugLogger.logWithTag("${getLogTag()} \uD83D\uDFE2: REQUEST SUCCESS", "bannerAdsLogTest")
                    setErrorCode(null)
                    setRequestStatus(AdvertsRequestStatus.RESPONSE_OK)
                    if (onLoaded != null) onLoaded()
                    AnalyticsManager.getInstance().logLoadAdEvent(1, 3, getAdPosition())
                    if (adTag.isNotEmpty()) AnalyticsManager.getInstance().logLoadAdEventWithTag(adTag, 1, 3, getAdPosition())
                    // If showIn registered a container while loading, showIn runs again; isLoaded
                    // is now true, so it takes the attach branch. The weak reference yields null
                    // if that view is gone.
                    val container = containerRef.get()
                    if (container != null) showIn(container, placeHolderRef.get())
                    // The callback stored by showIn is called after that attach attempt; the
                    // showIn call above passes no callback, so the result is reported once, here.
                    onShowCallback?.invoke(true)
                    onShowCallback = null
                }
            }
            // Paid events are reported with the mediation adapter class from the view's response
            // info, or null when there is none.
            adView.setOnPaidEventListener(OnPaidEventListener { adValue -> reportPaidEvent(adView, this, adValue) })
        }
    }

    /**
     * Shows the banner in container, or defers to a load when none is fresh.
     * onShowBannerAdCallback gets true or false once, either here or from the load listener; when
     * a request is already running the callback waits for that request.
     */
    fun showIn(container: ViewGroup, placeHolderContainer: View? = null, onShowBannerAdCallback: ((Boolean) -> Unit)? = null) {
        if (AdConfig.instance.isPremium()) return
        if (!AdConfig.instance.isAdsEnabled()) return
        // With no usable ad yet, the container is hidden and the placeholder is shown while the load
        // runs. Weak references keep a pending load from holding the views alive.
        if (!isLoaded()) {
            containerRef = WeakReference(container)
            placeHolderRef = WeakReference(placeHolderContainer)
            container.visibility = View.GONE
            placeHolderContainer?.visibility = View.VISIBLE
            onShowCallback = onShowBannerAdCallback
            loadAd()
            return
        } else {
            adView?.let { adView ->
                try {
                    // The container is emptied and the view detached from any previous parent,
                    // because a view can have only one parent.
                    if (container.childCount > 0) container.removeAllViews()
                    if (adView.parent != null) {
                        val adParent = adView.parent as ViewGroup
                        // The old parent keeps its current height as minimum height, so that slot
                        // does not collapse when the banner leaves it.
                        adParent.minimumHeight = adParent.height
                        adParent.removeAllViews()
                    }
                    if (FeatureFlags.isLoggingEnabled()) DebugLogger.logWithTag("${getLogTag()} \uD83D\uDD35: DISPLAY", "bannerAdsLogTest")
                    adView.visibility = View.VISIBLE
                    container.addView(adView)
                    container.visibility = View.VISIBLE
                    placeHolderContainer?.visibility = View.GONE
                    AnalyticsManager.getInstance().logShowAdEvent(1, 2)
                    if (adTag.isNotEmpty()) AnalyticsManager.getInstance().logShowAdEventWithTag(adTag, 1, 2)
                    onShowBannerAdCallback?.invoke(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    container.visibility = View.GONE
                    placeHolderContainer?.visibility = View.VISIBLE
                    AnalyticsManager.getInstance().logShowAdEvent(1, 1, getAdPlacement())
                    if (adTag.isNotEmpty()) AnalyticsManager.getInstance().logShowAdEventWithTag(adTag, 1, 1, getAdPlacement())
                    onShowBannerAdCallback?.invoke(false)
                }
            }
        }
    }


    companion object {
        /**
         * Same anchored adaptive calculation as getAdaptiveSize, but from the display metrics of
         * the activity's default display.
         */
        fun getSizeForActivity(activity: Activity): AdSize {
            val display = activity.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density
            val adWidth = (widthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        }

        /**
         * Used when no active activity is available; the width comes from the application
         * resources' display metrics, e.g. 720 px at density 2.0 gives 360 dp.
         */
        fun getSizeForContext(context: Context): AdSize {
            val displayMetrics = context.resources.displayMetrics
            val screenWidthDp = displayMetrics.widthPixels.toFloat() / displayMetrics.density
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, screenWidthDp.toInt())
        }

        /**
         * Static helper so the paid-event listener gets both the view and its owning BannerAd.
         */
        private fun reportPaidEvent(adView: AdView, bannerAd: BannerAd, adValue: AdValue) {
            val loadedAdapterResponseInfo = adView.responseInfo
            bannerAd.logPaidEvent(adValue, loadedAdapterResponseInfo?.mediationAdapterClassName)
        }
    }


}
