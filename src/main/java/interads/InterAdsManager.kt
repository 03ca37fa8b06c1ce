/*
 * Keeps the app-wide open-app and regular interstitial instances and routes load and show requests
 * to them. requestAds either reuses a passed instance or lazily creates the singleton for the
 * slot, and loads only when the ad is neither ready nor loading. requestAdList keeps a list owned
 * by the caller topped up to a given size, and showFullAd forwards to showAd.
 */
package interads

import alvirix.module.common.utils.DebugLogger
import app.ui.InAppUpdateActivity
import ads.AdConfig
import config.FeatureFlags

object InterAdsManager {

    var openAd: FullInterstitialAd? = null
    var interAd: FullInterstitialAd? = null

    fun isReady(fullInterAds: FullInterstitialAd?): Boolean {
        return fullInterAds?.isAdReady ?: false
    }

    val hasReadyOpenAd get() = isReady(openAd)

    /**
     * Returns only the open-app instance, never interAd.
     */
    fun getCurrentAd(): FullInterstitialAd? {
        return openAd
    }

    /**
     * The listener gets false when ads are removed or the target is already ready or loading;
     * otherwise loadAd's result decides.
     */
    fun requestAds(
        listAdsID: Array<String>,
        fullInterAds: FullInterstitialAd? = null,
        isOpenApp: Boolean,
        onAdLoadedListener: (Boolean.() -> Unit)? = null
    ) {
        if (AdConfig.instance.isAdsRemoved()) {
            onAdLoadedListener?.invoke(false)
            return
        }
        if (FeatureFlags.instance.isDebugLogEnabled) {
            DebugLogger.logWithTag("requestFullAdverts: $isOpenApp", "interAdsLogTest")
        }
        // A passed instance takes precedence over isOpenApp, and listAdsID is used only when a new
        // instance is created.
        if (fullInterAds != null) {
            if (!fullInterAds.isAdReady && !fullInterAds.isLoading()) {
                fullInterAds.loadAd(onAdLoadedListener)
            } else {
                onAdLoadedListener?.invoke(false)
            }
        } else if (isOpenApp) {
            if (openAd == null || (!openAd!!.isAdReady && !openAd!!.isLoading())) {
                if (openAd == null) {
                    // The tag gives the open-app instance tagged analytics copies; interAd is
                    // created without one.
                    openAd = FullInterstitialAd(listAdsID, true, "Inter_Open")
                }
                openAd?.loadAd(onAdLoadedListener)
            } else {
                onAdLoadedListener?.invoke(false)
            }
        } else if (interAd == null || (!interAd!!.isAdReady && !interAd!!.isLoading())) {
            if (interAd == null) {
                interAd = FullInterstitialAd(listAdsID, false)
            }
            interAd?.loadAd(onAdLoadedListener)
        } else {
            onAdLoadedListener?.invoke(false)
        }
    }

    fun requestAdList(
        interAdArray: ArrayList<FullInterstitialAd>,
        size: Int,
        listAdsID: Array<String>,
        onAdLoadedListener: (Boolean.() -> Unit)? = null
    ) {
        // Unlike requestAds, this returns without calling the listener.
        if (AdConfig.instance.isAdsRemoved()) {
            return
        }
        if (FeatureFlags.instance.isDebugLogEnabled) {
            DebugLogger.logWithTag(" requestFullListAdverts: ${listAdsID[0]}", "interAdsLogTest")
        }
        for (index in 0 until size) {
            val currentAd = interAdArray.getOrNull(index)
            // Stale slots get a new instance rather than a reload, and the shared listener fires
            // once per new ad. For example, with size 3 and [ready, stale], slot 1 is replaced,
            // slot 2 is appended and slot 0 is left alone.
            if ((currentAd == null) || (!currentAd.isAdReady && !currentAd.isLoading())) {
                val advert = FullInterstitialAd(listAdsID, false)
                advert.loadAd(onAdLoadedListener)
                if (interAdArray.size > index) {
                    interAdArray[index] = advert
                } else {
                    interAdArray.add(advert)
                }
            }
        }
    }

    fun showFullAd(
        activity: InAppUpdateActivity, fullInterAds: FullInterstitialAd?,
        isBypassTimeDelay: Boolean = false,
        placement: String? = null,
        onShowAdCompleteListener: (() -> Unit)? = null,
        onAdDismissedListener: (() -> Unit)? = null
    ) : Boolean {
        if (fullInterAds == null) {
            onShowAdCompleteListener?.invoke()
            return false
        }

        if (FeatureFlags.instance.isDebugLogEnabled) {
            DebugLogger.logWithTag("checkFullOpenAdverts:${fullInterAds.isAdReady}", "interAdsLogTest")
        }
        return fullInterAds.showAd(
            activity,
            isBypassTimeDelay,
            placement,
            onShowAdCompleteListener,
            onAdDismissedListener
        )
    }
}
