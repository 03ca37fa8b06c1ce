/*
 * Manages three interstitial lists (main, alt and gen AI), each filled with one ad through
 * InterAdsManager.requestAdList. Every show method first prefers a ready open ad from
 * InterAdsManager, then the list's first ad. If that ad is missing or not ready, the completion
 * callback runs at once so the caller's flow goes on, and a reload is started except when the main
 * list is empty. The gen AI list loads only while the IS_SHOW_TAB_QR_AI flag is on, with a unit id
 * built from a remote string.
 */
package managers

import interads.FullInterstitialAd
import interads.InterAdsManager
import config.FeatureFlags
import app.ui.InAppUpdateActivity

object InterstitialAdManager {
    var interstitialAds: ArrayList<FullInterstitialAd> = arrayListOf()
    var altInterstitialAds: ArrayList<FullInterstitialAd> = arrayListOf()
    /**
     * Holds the default until loadGenAiInterstitial replaces it with the flag-derived id.
     */
    var genAiInterstitialAdUnit: String = "ca-app-pub-0000000000000000/INTER_GEN_AI_DEFAULT_AD_UNIT"
    var genAiInterstitialAds: ArrayList<FullInterstitialAd> = arrayListOf()

    /**
     * On an empty list, run hands null to InterAdsManager.isReady, which then decides the answer.
     */
    fun isAltInterstitialReady(): Boolean = altInterstitialAds.getOrNull(0).run {
        InterAdsManager.isReady(this)
    }

    fun loadAltInterstitial() {
        InterAdsManager.requestAdList(
            altInterstitialAds,
            1,
            arrayOf("ca-app-pub-0000000000000000/INTER_ALT_AD_UNIT")
        )
    }

    fun loadGenAiInterstitial() {
        // With the flag off, neither the unit id nor the list changes.
        if (!FeatureFlags.isEnabled("IS_SHOW_TAB_QR_AI")) {
            return
        }
        // Only the part after the slash comes from INTER_AD_ID_ACTION_GEN_AI; the prefix stays
        // fixed.
        genAiInterstitialAdUnit =
            "ca-app-pub-0000000000000000/${
                FeatureFlags.getString(
                    "INTER_AD_ID_ACTION_GEN_AI"
                )
            }"
        InterAdsManager.requestAdList(
            genAiInterstitialAds,
            1,
            arrayOf(genAiInterstitialAdUnit)
        )
    }

    fun preloadInterstitials() {
        InterAdsManager.requestAdList(
            interstitialAds,
            1,
            arrayOf("ca-app-pub-0000000000000000/INTER_AD_UNIT")
        )

        // The alt and gen AI loads follow the main one, and the gen AI load may stop early on its
        // flag.
        loadAltInterstitial()
        loadGenAiInterstitial()
    }

    fun showInterstitial(activity: InAppUpdateActivity, onShowAdCompleteListener: (() -> Unit)?) {
        // A ready open ad wins over this method's own list.
        if (InterAdsManager.hasReadyOpenAd) {
            InterAdsManager.showFullAd(
                activity,
                InterAdsManager.getCurrentAd(),
                onShowAdCompleteListener = onShowAdCompleteListener
            )
        } else {
            val interstitialAd = interstitialAds.getOrNull(0)
            if (interstitialAd == null) {
                // Unlike the alt and gen AI paths, an empty main list starts no load here; only
                // preloadInterstitials fills it.
                onShowAdCompleteListener?.invoke()
            } else if (!InterAdsManager.isReady(interstitialAd)) {
                // The callback runs before loadAd, so the caller goes on at once, and a later call
                // may find the ad ready.
                onShowAdCompleteListener?.invoke()
                interstitialAd.loadAd()
            } else {
                InterAdsManager.showFullAd(
                    activity,
                    interstitialAd,
                    onShowAdCompleteListener = onShowAdCompleteListener
                )
            }
        }
    }

    fun showAltInterstitial(activity: InAppUpdateActivity, onShowAdCompleteListener: (() -> Unit)?) {
        if (InterAdsManager.hasReadyOpenAd) {
            InterAdsManager.showFullAd(
                activity,
                InterAdsManager.getCurrentAd(),
                onShowAdCompleteListener = onShowAdCompleteListener
            )
        } else {
            val altInterstitialAd = altInterstitialAds.getOrNull(0)
            if (altInterstitialAd == null) {
                onShowAdCompleteListener?.invoke()
                // Requests a fresh alt ad so that a later call can show one.
                loadAltInterstitial()
            } else if (!InterAdsManager.isReady(altInterstitialAd)) {
                onShowAdCompleteListener?.invoke()
                altInterstitialAd.loadAd()
            } else {
                InterAdsManager.showFullAd(
                    activity,
                    altInterstitialAd,
                    onShowAdCompleteListener = onShowAdCompleteListener
                )
            }
        }
    }

    fun showGenAiInterstitial(activity: InAppUpdateActivity, onShowAdCompleteListener: (() -> Unit)?) {
        if (InterAdsManager.hasReadyOpenAd) {
            InterAdsManager.showFullAd(
                activity,
                InterAdsManager.getCurrentAd(),
                onShowAdCompleteListener = onShowAdCompleteListener
            )
        } else {
            val genAiInterstitialAd = genAiInterstitialAds.getOrNull(0)
            if (genAiInterstitialAd == null) {
                onShowAdCompleteListener?.invoke()
                // Goes through loadGenAiInterstitial, so the flag check and the unit id rebuild
                // apply again.
                loadGenAiInterstitial()
            } else if (!InterAdsManager.isReady(genAiInterstitialAd)) {
                onShowAdCompleteListener?.invoke()
                genAiInterstitialAd.loadAd()
            } else {
                InterAdsManager.showFullAd(
                    activity,
                    genAiInterstitialAd,
                    onShowAdCompleteListener = onShowAdCompleteListener
                )
            }
        }
    }
}
