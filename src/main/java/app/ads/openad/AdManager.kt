/*
 * Keeps one app-open controller for the launch ad and one for the resume ad, creates and loads
 * them when asked, and routes each show call to the matching one. preloadAd must run before a show
 * call can succeed, because each show method returns false at once while its controller is null.
 * Every early exit from a show method still invokes the completion listener, so the caller's flow
 * always continues.
 */
package app.ads.openad

import app.ui.InAppUpdateActivity

import base.AppContextHolder

import ads.AdConfig

object AdManager {

    /**
     * Replaced by a new controller only when the current one holds no usable ad and is not already
     * requesting.
     */
    var appOpenController: AppOpenAdController? = null
    var resumeController: AppOpenAdController? = null

    fun isAppOpenAdAvailable(): Boolean {
        return appOpenController?.isAdAvailable() ?: false
    }

    fun preloadAd(adId: String, isOpenApp: Boolean) {
        if (AdConfig.getInstance().isAdFree()) {
            return
        }

        if (isOpenApp) {
            if (!AdConfig.getInstance().isOpenAppAdEnabled()) {
                return
            }

            // A fresh ad or a request already in flight makes the call a no-op, so repeated
            // preloads never start parallel requests.
            if (appOpenController?.isAdAvailable() == true) {
                return
            }

            if (appOpenController?.isRequesting() == true) {
                return
            }

            if (appOpenController?.isAdAvailable() != true) {
                // Built with openApp true and a non-empty tag, so its load and show events are
                // also logged under that tag.
                appOpenController =
                    AppOpenAdController(adId, true, "Open_App_Open")
            }
            appOpenController?.loadAd(AppContextHolder.appContext.currentContext())
        } else {

            if (!AdConfig.getInstance().isResumeAdEnabled()) {
                return
            }

            if (resumeController?.isAdAvailable() == true) {
                return
            }

            if (resumeController?.isRequesting() == true) {
                return
            }

            if (resumeController?.isAdAvailable() != true) {
                // Built with an empty tag, so only the untagged analytics events fire for resume
                // ads.
                resumeController =
                    AppOpenAdController(adId, false)
            }
            resumeController?.loadAd(AppContextHolder.appContext.currentContext())
        }

    }

    fun showAppOpenAd(
        activity: InAppUpdateActivity,
        isBypassTimeDelay: Boolean = false,
        onShowAdCompleteListener: (() -> Unit)? = null,
    ): Boolean {
        if (appOpenController == null) {
            onShowAdCompleteListener?.invoke()
            return false
        }

        if (activity.isFinishingOrDestroyed()) {
            onShowAdCompleteListener?.invoke()
            return false
        }

        // The placement string passed here is stored by the controller and reported with the ad's
        // paid event.
        return appOpenController?.showAd(
            activity, isBypassTimeDelay, "AO_OPEN", onShowAdCompleteListener
        ) ?: false
    }

    fun showResumeAd(
        activity: InAppUpdateActivity,
        isBypassTimeDelay: Boolean = false,
        onShowAdCompleteListener: (() -> Unit)? = null,
    ): Boolean {
        if (resumeController == null) {
            onShowAdCompleteListener?.invoke()
            return false
        }

        if (activity.isFinishingOrDestroyed()) {
            onShowAdCompleteListener?.invoke()
            return false
        }

        return resumeController?.showAd(
            activity, isBypassTimeDelay, "AO_RESUME", onShowAdCompleteListener
        ) ?: false
    }
}
