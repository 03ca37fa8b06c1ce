/*
 * Holds per-placement lists of native ads from the common module, with scan split into two lists
 * by AdChoices placement. The preload methods ask AdvertsManagerNative.fillNativeAdCache to fill a
 * list with one ad. The load methods pass a template view, an optional container, the list and a
 * unit id to popShowNativeAdverts, and return what it gives back, possibly null. The gen AI unit
 * id is rebuilt from a remote string on both its load and its preload, so the two use the same id
 * only if that string has not changed in between.
 */
package managers

import alvirix.module.common.advertisements.native_ad.AdvertsManagerNative
import alvirix.module.common.advertisements.native_ad.NativeTemplateView
import android.view.View
import config.FeatureFlags

object NativeAdManager {
    /**
     * Elements are the module's NativeAdManager class, which shares this object's simple name;
     * that is why the type is fully qualified.
     */
    var tutorialNativeAds: ArrayList<alvirix.module.common.advertisements.native_ad.NativeAdManager> =
        arrayListOf()
    var scanNativeAds: ArrayList<alvirix.module.common.advertisements.native_ad.NativeAdManager> =
        arrayListOf()
    var scanCtaNativeAds: ArrayList<alvirix.module.common.advertisements.native_ad.NativeAdManager> =
        arrayListOf()
    var spareNativeAds: ArrayList<alvirix.module.common.advertisements.native_ad.NativeAdManager> =
        arrayListOf()
    var fullScreenNativeAds: ArrayList<alvirix.module.common.advertisements.native_ad.NativeAdManager> =
        arrayListOf()
    /**
     * JvmField exposes this to Java as a plain static field. preloadGenAiAd and loadGenAiNativeAd
     * overwrite the default.
     */
    @JvmField
    var genAiNativeAdUnit: String = "ca-app-pub-0000000000000000/NATIVE_GEN_AI_DEFAULT_AD_UNIT"
    var genAiNativeAds: ArrayList<alvirix.module.common.advertisements.native_ad.NativeAdManager> =
        arrayListOf()
    var featureTutorialNativeAds: ArrayList<alvirix.module.common.advertisements.native_ad.NativeAdManager> =
        arrayListOf()

    fun isFullScreenNativeReady(): Boolean =
        AdvertsManagerNative.isFirstAdReady(fullScreenNativeAds)

    /**
     * Returns the latest unit id, which stays the default until a gen AI load or preload runs.
     */
    fun getGenAiNativeAdUnit(): String = genAiNativeAdUnit

    /**
     * muteMedia is true for both tutorial placements and false for full screen and gen AI. The
     * scan call omits it and takes the module's default.
     */
    fun loadFeatureTutorialNativeAd(
        nativeAdNativeTemplateView: NativeTemplateView,
        templateContainer: View? = null
    ): alvirix.module.common.advertisements.native_ad.NativeAdManager? = AdvertsManagerNative.popShowNativeAdverts(
        nativeAdNativeTemplateView,
        templateContainer,
        nativeAdArray = featureTutorialNativeAds,
        listAdsID = arrayOf("ca-app-pub-0000000000000000/NATIVE_FUNC_TUTORIAL_AD_UNIT"),
        adChoicesPlacement = 0,
        muteMedia = true,
        adTag = "Native_Ad_Func_Tutorial"
    )

    fun loadFullScreenNativeAd(
        nativeAdNativeTemplateView: NativeTemplateView,
        templateContainer: View
    ): alvirix.module.common.advertisements.native_ad.NativeAdManager? = AdvertsManagerNative.popShowNativeAdverts(
        nativeAdNativeTemplateView,
        templateContainer,
        nativeAdArray = fullScreenNativeAds,
        listAdsID = arrayOf("ca-app-pub-0000000000000000/NATIVE_FULL_SCREEN_AD_UNIT"),
        adChoicesPlacement = 0,
        muteMedia = false,
        adTag = "Native_Ad_Full_Screen"
    )

    fun loadGenAiNativeAd(
        nativeAdNativeTemplateView: NativeTemplateView,
        templateContainer: View? = null
    ): alvirix.module.common.advertisements.native_ad.NativeAdManager? {
        // Unlike preloadGenAiAd, this rewrites the unit id without checking IS_SHOW_TAB_QR_AI.
        genAiNativeAdUnit =
            "ca-app-pub-0000000000000000/${FeatureFlags.getString("NATIVE_AD_ID_GEN_AI")}"
        return AdvertsManagerNative.popShowNativeAdverts(
            nativeAdNativeTemplateView,
            templateContainer,
            nativeAdArray = genAiNativeAds,
            listAdsID = arrayOf(genAiNativeAdUnit),
            adChoicesPlacement = 0,
            muteMedia = false,
            adTag = "Native_Ad_GenAi"
        )
    }

    fun loadScanNativeAd(
        nativeAdNativeTemplateView: NativeTemplateView,
        templateContainer: View? = null
    ): alvirix.module.common.advertisements.native_ad.NativeAdManager? = AdvertsManagerNative.popShowNativeAdverts(
        nativeAdNativeTemplateView,
        templateContainer,
        nativeAdArray = if (nativeAdNativeTemplateView.isAdChoicePlacementTop()) scanNativeAds else scanCtaNativeAds,
        listAdsID = arrayOf("ca-app-pub-0000000000000000/NATIVE_SCAN_AD_UNIT"),
        adChoicesPlacement = if (nativeAdNativeTemplateView.isAdChoicePlacementTop()) 0 else 3,
        adTag = "Native_Ad_Scan"
    )

    fun loadTutorialNativeAd(
        nativeAdNativeTemplateView: NativeTemplateView,
        templateContainer: View? = null
    ): alvirix.module.common.advertisements.native_ad.NativeAdManager? = AdvertsManagerNative.popShowNativeAdverts(
        nativeAdNativeTemplateView,
        templateContainer,
        nativeAdArray = tutorialNativeAds,
        listAdsID = arrayOf("ca-app-pub-0000000000000000/NATIVE_TUTORIAL_AD_UNIT"),
        adChoicesPlacement = 0,
        muteMedia = true,
        adTag = "Native_Ad_Tutorial"
    )

    fun preloadFeatureTutorialAd() {
        AdvertsManagerNative.fillNativeAdCache(
            featureTutorialNativeAds,
            1,
            arrayOf("ca-app-pub-0000000000000000/NATIVE_FUNC_TUTORIAL_AD_UNIT"),
            0,
            adTag = "Native_Ad_Features_Tutorial"
        )
    }

    fun preloadFullScreenAd() {
        // Passes false positionally after the placement, and passes no adTag, unlike the other
        // preloads.
        AdvertsManagerNative.fillNativeAdCache(
            fullScreenNativeAds,
            1,
            arrayOf("ca-app-pub-0000000000000000/NATIVE_FULL_SCREEN_AD_UNIT"),
            0,
            false
        )
    }

    fun preloadGenAiAd() {
        // With the flag off, the unit id and the list stay as they were.
        if (!FeatureFlags.isEnabled("IS_SHOW_TAB_QR_AI")) {
            return
        }
        genAiNativeAdUnit =
            "ca-app-pub-0000000000000000/${FeatureFlags.getString("NATIVE_AD_ID_GEN_AI")}"
        AdvertsManagerNative.fillNativeAdCache(
            genAiNativeAds,
            1,
            arrayOf(genAiNativeAdUnit),
            0,
            adTag = "Native_Ad_GenAi"
        )
    }

    fun preloadScanAd() {
        val isNativeAdResultCtaTop =
            FeatureFlags.isEnabled("IS_NATIVE_AD_RESULT_CTA_TOP")
        // With the flag on, this fills scanCtaNativeAds with placement 3; with it off,
        // scanNativeAds with 0. This matches loadScanNativeAd's pairing of list and value, but
        // chosen by flag rather than by view.
        AdvertsManagerNative.fillNativeAdCache(
            if (isNativeAdResultCtaTop) scanCtaNativeAds else scanNativeAds,
            1,
            arrayOf("ca-app-pub-0000000000000000/NATIVE_SCAN_AD_UNIT"),
            if (isNativeAdResultCtaTop) 3 else 0,
            adTag = "Native_Ad_Scan"
        )
    }

    fun preloadTutorialAd() {
        AdvertsManagerNative.fillNativeAdCache(
            tutorialNativeAds,
            1,
            arrayOf("ca-app-pub-0000000000000000/NATIVE_TUTORIAL_AD_UNIT"),
            0,
            adTag = "Native_Ad_Tutorial"
        )
    }
}
