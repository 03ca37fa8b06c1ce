/*
 * Uses only the first entry of bannerAds. loadBanner asks the ads.banner BannerAdManager to fill
 * the list, showBanner puts that first banner into a container, and sendBannerStatus broadcasts a
 * load result to receivers in this app.
 */
package managers

import alvirix.module.common.advertisements.AdvertsRequestStatus
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import ads.banner.BannerAd
import base.AppContextHolder
import config.FeatureFlags

object BannerAdManager {
    var bannerAds: ArrayList<BannerAd> = arrayListOf()

    fun getAdUnitIds(): Array<String> {
        if (FeatureFlags.isEnabled("IS_COLLAPSIBLE_BANNER")) {
            return arrayOf("ca-app-pub-0000000000000000/BANNER_COLLAPSIBLE_AD_UNIT")
        }
        return arrayOf("ca-app-pub-0000000000000000/BANNER_AD_UNIT")
    }

    /**
     * An empty list counts as not loaded.
     */
    fun isBannerLoaded(): Boolean = bannerAds.getOrNull(0)?.isLoaded() ?: false

    fun loadBanner() {
        ads.banner.BannerAdManager.fillBannerList(bannerAds, 1, arrayOf("ca-app-pub-0000000000000000/BANNER_AD_UNIT"))
    }

    fun sendBannerStatus(status: AdvertsRequestStatus) {
        val intent = Intent("com.alvirix.qr.code.scanner.ads.banner.broadcast")
        val localBundle = Bundle()
        // Any other status sends the intent with no ads_banner_status extra.
        if (status == AdvertsRequestStatus.RESPONSE_OK) {
            localBundle.putBoolean("ads_banner_status", true)
        } else if (status == AdvertsRequestStatus.PURCHASED) {
            localBundle.putBoolean("ads_banner_status", false)
        }
        intent.putExtras(localBundle)
        AppContextHolder.appContext.run {
            // Setting the package limits delivery to receivers in this app.
            intent.`package` = packageName
            sendBroadcast(intent)
        }
    }

    fun showBanner(container: ViewGroup) {
        // Does nothing while the list is empty.
        bannerAds.getOrNull(0)?.showIn(container)
    }
}
