/*
 * Holds one shared banner for the main screen and keeps lists of banners filled. loadBanner starts
 * a new BannerAd only when the current one is neither fresh nor requesting, and showBanner hands a
 * container to it. fillBannerList applies the same replace-when-stale rule to each slot of a list.
 */
package ads.banner

import ads.AdConfig
import app.ui.InAppUpdateActivity
import com.google.android.gms.ads.AdSize
import android.view.View
import android.view.ViewGroup

object BannerAdManager {

    var currentAd: BannerAd? = null

    fun isAdLoaded(): Boolean {
        if (AdConfig.instance.isPremium()) return false
        return currentAd != null && currentAd!!.isLoaded()
    }

    fun fillBannerList(
        bannerAdArray: ArrayList<BannerAd>,
        size: Int,
        listAdsID: Array<String>,
        adSize: AdSize = AdSize.MEDIUM_RECTANGLE
    ) {
        if (AdConfig.instance.isPremium()) return
        for (i in 0 until size) {
            val banner = bannerAdArray.getOrNull(i)
            // The condition reduces to: slot empty, or banner neither loaded nor requesting.
            // Example: size 3 with two entries appends a new banner for index 2; appending keeps
            // indices aligned because slots are visited in order.
            if ((banner == null || !banner.isLoaded()) && (banner == null || !banner.isRequesting())) {
                val ad = BannerAd(listAdsID)
                if (banner == null) {
                    bannerAdArray.add(ad)
                } else {
                    bannerAdArray.set(i, ad)
                }
                ad.loadAd(adSize = adSize)
            }
        }
    }

    fun loadBanner(
        listAdsID: Array<String>,
        activityCollapsible: InAppUpdateActivity? = null,
        activity: InAppUpdateActivity? = null,
        onAdLoadedListener: (() -> Unit)? = null,
    ) {
        if (AdConfig.instance.isPremium()) return

        if ((currentAd != null && currentAd!!.isLoaded()) || (currentAd != null && currentAd!!.isRequesting())) return
        currentAd = BannerAd(listAdsID)
        currentAd?.loadAd(onLoaded = onAdLoadedListener, activityCollapsible = activityCollapsible, activity = activity)
    }


    /**
     * A null container or no current banner does nothing.
     */
    fun showBanner(container: ViewGroup?, placeHolderContainer: View? = null) {
        container ?: return
        currentAd?.showIn(container, placeHolderContainer)
    }

}
