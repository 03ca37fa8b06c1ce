/*
 * Keeps a caller-owned list of NativeAdManager entries as a queue of preloaded native ads, shows
 * the head entry in a NativeTemplateView, and refills the list. popShowNativeAdverts takes a valid
 * ad from the front, or loads one on the spot, and refills the list through its show callback. It
 * refills by appending one manager or by calling preloadNativeAds. preloadNativeAds and
 * fillNativeAdCache replace entries without a valid ad in place, so a slot's position never
 * shifts. All three methods mutate the passed ArrayList directly. The singleton's only state is
 * the throttle timestamp.
 */
package alvirix.module.common.advertisements.native_ad

import alvirix.module.common.utils.DebugLogger
import android.view.View
import com.google.android.gms.ads.nativead.NativeAdOptions
import ads.AdConfig
import kotlin.math.max

object AdvertsManagerNative {

    /**
     * Timestamp of the last preloadNativeAds call that got past the throttle. It sits on the
     * singleton, so it is shared by every list passed in: a preload for one list within a second
     * blocks a preload for another.
     */
    private var lastRequestTime = 0L

    /**
     * When ads are disabled or ad-free this returns false, as no ad is loaded then. Otherwise it is
     * true only if the head entry holds a valid ad, and an empty list gives
     * false.
     */
    fun isFirstAdReady(
        nativeAdArray: ArrayList<NativeAdManager>
    ): Boolean {
        return if (AdConfig.settings.config().isEnabled && !AdConfig.settings.config().isAdFree) {
            if (nativeAdArray.size > 0) {
                nativeAdArray.getOrNull(0)?.hasValidAd() == true
            } else {
                false
            }
        } else {
            false
        }
    }

    @Suppress("unused")
    fun popShowNativeAdverts(
        templateView: NativeTemplateView,
        templateContainer: View? = null,
        placeHolderContainer: View? = null,
        nativeAdArray: ArrayList<NativeAdManager>,
        listAdsID: Array<String>,
        adChoicesPlacement: Int? = null,
        stopShimmering: Boolean = false,
        fillCache: Boolean = true,
        muteMedia: Boolean = true,
        adTag: String = ""
    ): NativeAdManager? {
        if (!AdConfig.settings.config().isAdFree && AdConfig.settings.config().isEnabled) {

            // An explicit adChoicesPlacement wins. Otherwise the template's XML flag picks
            // top-right (true) or bottom-right (false). The chosen value is also used for the
            // refill managers created below.
            val assignedAdChoicesPlacement: Int = adChoicesPlacement ?: if (templateView.isAdChoicePlacementTop()) {
                NativeAdOptions.ADCHOICES_TOP_RIGHT
            } else {
                NativeAdOptions.ADCHOICES_BOTTOM_RIGHT
            }

            // Only the head entry is checked. A valid ad further back in the list is not used
            // while the head is invalid or still loading.
            val selectedAdManager = nativeAdArray.getOrNull(0)
            if (selectedAdManager?.hasValidAd() == true) {
                // The entry is removed before it is shown, so the next call sees the following
                // entry. The refill is appended at the tail, which keeps the list in FIFO order.
                val adv = nativeAdArray.removeAt(0)
                adv.showAd(
                    template = templateView, templateContainer = templateContainer, placeHolderContainer = placeHolderContainer,
                    stopShimmering = stopShimmering,
                    onShowNativeAdCallback = {
                        if (fillCache) {
                            //Fill cache if need
                            val advertNew = NativeAdManager(listAdsID, assignedAdChoicesPlacement, adTag)
                            advertNew.loadAd(muteMedia)
                            nativeAdArray.add(advertNew)
                        }
                    }
                )
                return adv
            } else {
                DebugLogger.logWithTag("Need to REQUEST new native adverts ${nativeAdArray.size}", "nativeAdsLogTest")
                // This manager is returned but never added to nativeAdArray. The callback then
                // runs preloadNativeAds, which fills or repairs the list from its head.
                val advNative = NativeAdManager(listAdsID, assignedAdChoicesPlacement, adTag)
                advNative.loadAd(muteMedia)
                advNative.showAd(templateView, templateContainer, placeHolderContainer, onShowNativeAdCallback = {
                    if (fillCache) {
                        preloadNativeAds(nativeAdArray, listAdsID, assignedAdChoicesPlacement, adTag = adTag)
                    }
                })
                return advNative
            }
        } else {
            // With ads off or ad-free, both views are hidden and no manager is created, so callers
            // get null and must handle it.
            templateView.visibility = View.GONE
            templateContainer?.visibility = View.GONE
            return null
        }
    }

    fun preloadNativeAds(
        nativeAdArray: ArrayList<NativeAdManager>,
        listAdsID: Array<String>,
        adChoicesPlacement: Int = NativeAdOptions.ADCHOICES_BOTTOM_RIGHT,
        muteMedia: Boolean = true,
        adTag: String = ""
    ) {
        // Example: a previous call at t=4500 ms blocks a call at t=5200 (700 < 1000), while a call
        // at t=5600 proceeds. The timestamp is written before the loading check below, so a call
        // that stops there still opens a new one-second window. This method reads no AdConfig
        // itself.
        if (System.currentTimeMillis() - lastRequestTime < 1000) return
        lastRequestTime = System.currentTimeMillis()

        val selectedAdManager = nativeAdArray.getOrNull(0)
        // A loading head means a preload is already in flight, so the whole pass is skipped rather
        // than stacking requests.
        if (selectedAdManager?.isLoading() == true) return

        // Example: an empty list gives 1 pass, which appends one new manager at index 0. A list of
        // 3 gives 3 passes over the existing slots, and no slot beyond the current size is added.
        val minRequestPreload = max(nativeAdArray.size, 1)
        //if advert is READY - skip it. If empty - request it
        for (i in 0 until minRequestPreload) {
            val adv = nativeAdArray.getOrNull(i)
            // A null slot (index past the end) or an entry without a valid ad is replaced.
            // destroyAd is called only when an entry exists.
            if (adv?.hasValidAd() != true) {
                adv?.destroyAd()
                val advertNew = NativeAdManager(listAdsID, adChoicesPlacement, adTag)
                // This branch is reached only for the empty list at i=0, because the loop
                // otherwise stays below size.
                if (i >= nativeAdArray.size) {
                    nativeAdArray.add(advertNew)
                } else {
                    nativeAdArray[i] = advertNew
                }
                advertNew.loadAd(muteMedia)
            }
        }
    }

    @Suppress("unused")
    fun fillNativeAdCache(
        nativeAdArray: ArrayList<NativeAdManager>,
        capacity: Int,
        listAdsID: Array<String>,
        adChoicesPlacement: Int = NativeAdOptions.ADCHOICES_BOTTOM_RIGHT,
        muteMedia: Boolean = true,
        adTag: String = ""
    ) {
        // Slots past the end are appended in order, so the index matches the position. Slots
        // without a valid ad are destroyed and replaced in place, and all other slots are kept.
        if (AdConfig.settings.config().isEnabled && !AdConfig.settings.config().isAdFree) {
            //if advert is READY - skip it. If empty - request it
            for (i in 0 until capacity) {
                // A capacity of 0 or less runs no passes, and entries at index capacity or beyond
                // are left untouched. Example: with capacity 3 and a list of [valid, invalid],
                // index 1 is destroyed and replaced, and a new entry is appended as index 2.
                val adv = nativeAdArray.getOrNull(i)
                if (adv?.hasValidAd() != true) {
                    val advertNew = NativeAdManager(listAdsID, adChoicesPlacement, adTag)
                    if (adv == null) {
                        nativeAdArray.add(advertNew)
                    } else {
                        adv.destroyAd()
                        nativeAdArray[i] = advertNew
                    }
                    advertNew.loadAd(muteMedia)
                }
            }
        }
    }
}
