/*
 * Sets up the process at startup and decides which ads to load or show when the user comes back to
 * the app. onCreate applies the saved language, routes PreferenceStore's per-key lookups to
 * PreferenceKeys and fetches remote config. It then tries to load several native libraries and
 * stores each outcome in companion flags that other code reads, opens the Room database, picks an
 * image size limit and runs initializeServices. The activity start callback keeps weak references
 * to the last started InAppUpdateActivity and to the last other activity, and
 * onReturnFromBackground reads them to decide whether a resume ad may appear.
 */
package com.alvirix.qr.code.scanner

import managers.InterstitialAdManager
import managers.NativeAdManager
import managers.PreferenceCache
import managers.PreferenceKeys
import alvirix.module.common.utils.AnalyticsManager
import alvirix.module.common.utils.DebugLogger
import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import base.AppContextHolder
import ads.AdConfig
import ads.AdController
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.NotificationHelper
import com.alvirix.qr.code.scanner.views.activities.ActivityChangeLanguage
import com.alvirix.qr.code.scanner.views.activities.ActivitySplash
import com.alvirix.qr.code.scanner.views.activities.ActivitySplashDemo
import com.getkeepsafe.relinker.MissingLibraryException
import com.getkeepsafe.relinker.ReLinker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ads.openad.AdManager
import config.FeatureFlags
import config.PreferenceStore
import androidx.multidex.MultiDex
import app.ui.InAppUpdateActivity
import java.lang.ref.WeakReference

class BasicApplication : AppContextHolder(), Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    
    /**
     * Last started InAppUpdateActivity, held weakly so a finished screen can still be collected;
     * starting another kind of activity does not clear it.
     */
    private var foregroundActivity: WeakReference<InAppUpdateActivity>? = null
    /**
     * Set when a non-InAppUpdateActivity starts and cleared when an InAppUpdateActivity starts;
     * while it is non-null no resume ad is shown.
     */
    private var otherActivity: WeakReference<Activity>? = null

    companion object {
        /**
         * Holds 500 only until onCreate replaces it with 512 or 1024.
         */
        private var maxImageSize = 500

        fun isBarhopperLoaded(): Boolean {
            return barhopperLoaded
        }

        fun isOpenCvLoaded(): Boolean {
            return opencvLoaded
        }

        /**
         * These flags start true, so a query made before onCreate reports the library as loaded;
         * onCreate overwrites them with the real load results.
         */
        private var barhopperLoaded = true
        private var opencvLoaded = true
        private var arLoaded = true

        fun getMaxImageSize(): Int {
            return maxImageSize
        }

        /** Scanning URLs and business cards needs the AR libraries. */
        val isArSupported: Boolean
            get() = arLoaded

        /** Scanning documents needs OpenCV. */
        val isDocumentSupported: Boolean
            get() = opencvLoaded
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Stops before any ad setup when the superclass reports failure. The hidden-ads flag is taken
     * from the cached preference before AdController.instance is read; that value is discarded, so
     * only the getter's side effects count.
     */
    override fun initializeServices(): Boolean {
        if (!super.initializeServices()) return false

        AdConfig.instance.setAdsHidden(PreferenceCache.isAdHidden())
        AdController.instance

        return true
    }

    /**
     * The two checks are independent. Example: away 2 hours (7,200,000 ms) passes both, so ads are
     * preloaded and a resume ad may show; away 30 s passes only the second; away 5 s passes
     * neither.
     */
    override fun onReturnFromBackground(millisSinceOutApp: Long) {
        super.onReturnFromBackground(millisSinceOutApp)

        // away for more than an hour
        if (millisSinceOutApp > 1000 * 60 * 60) {
            NativeAdManager.preloadScanAd()
            InterstitialAdManager.preloadInterstitials()
            NativeAdManager.preloadFullScreenAd()
        }

        // back after more than ten seconds
        if (millisSinceOutApp > 1000 * 10L
            && otherActivity == null
            && AppContextHolder.currentActivity == null) {

            foregroundActivity?.get()?.let {
                // No resume ad is shown over either splash screen.
                val exclude = (it is ActivitySplash) || (it is ActivitySplashDemo)
                if (!exclude) {
                    AdManager.showResumeAd(it)
                }
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity is InAppUpdateActivity) {
            foregroundActivity = WeakReference(activity)
            otherActivity = null
        } else {
            otherActivity = WeakReference(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) {
        // Before the screen inflates its layout: the language chosen in the app replaces the
        // system one.
        ActivityChangeLanguage.applyLanguage(activity)
    }

    /**
     * The language is applied to the application context first. The preference providers are
     * installed before remote config is fetched and before the later startup steps run.
     */
    override fun onCreate() {
        super<AppContextHolder>.onCreate()
        ActivityChangeLanguage.applyLanguage(this)

        FeatureFlags.setFlag(false, "Product")

        // Each lambda only forwards the key to PreferenceKeys; PreferenceStore calls them on
        // demand.
        PreferenceStore.setStringProvider { key ->
            PreferenceKeys.getStringPreferenceDefault(
                key
            )
        }
        PreferenceStore.setBooleanProvider { key ->
            PreferenceKeys.isBooleanPreferenceKey(
                key
            )
        }
        PreferenceStore.setIntProvider { key ->
            PreferenceKeys.getIntPreferenceDefault(
                key
            )
        }
        PreferenceStore.setLongProvider { key ->
            PreferenceKeys.getLongPreferenceDefault(
                key
            )
        }

        AnalyticsManager.getInstance().fetchRemoteConfig(R.xml.remote_config_defaults)


        val appContext = applicationContext


        // These results feed isBarhopperLoaded, isOpenCvLoaded, isDocumentSupported and
        // isArSupported.
        barhopperLoaded = loadNativeLibrary(appContext, "barhopper_v3")
        opencvLoaded = loadNativeLibrary(appContext, "opencv_java4")
        // The && chain stops at the first failed AR library and leaves the remaining ones
        // unloaded, so arLoaded is true only when all four load.
        arLoaded = loadNativeLibrary(appContext, "filament-jni")
                && loadNativeLibrary(appContext, "arcore_sdk_c")
                && loadNativeLibrary(appContext, "arcore_sdk_jni")
                && loadNativeLibrary(appContext, "arsceneview_jni")

        // Initialize RoomDatabase
        RoomDatabase.getDatabase(appContext)


        // Set after the libraries and database, using the low-memory flag from FeatureFlags.
        maxImageSize = if (FeatureFlags.isLowMemoryDevice) 512 else 1024

        // The Boolean this returns is ignored here.
        initializeServices()

        NotificationHelper.createNotificationChannel(this)

    }


    // Returns false when the library could not be loaded
    fun loadNativeLibrary(context: Context, libraryName: String): Boolean {
        try {
            ReLinker.loadLibrary(context, libraryName)
            FirebaseCrashlytics.getInstance()
                .log("loadTimeMilliseconds : ${System.currentTimeMillis()}")
        } catch (e: UnsatisfiedLinkError) {
            if (FeatureFlags.isDebugMode) {
                DebugLogger.logWithTag("error UnsatisfiedLinkError")
            } else {
                FirebaseCrashlytics.getInstance().log("error UnsatisfiedLinkError")
                FirebaseCrashlytics.getInstance()
                    .recordException(e)
            }
            return false
        } catch (e: MissingLibraryException) {
            if (FeatureFlags.isDebugMode) {
                DebugLogger.logWithTag("error MissingLibraryException")
            } else {
                FirebaseCrashlytics.getInstance().log("error MissingLibraryException")
                FirebaseCrashlytics.getInstance()
                    .recordException(e)
            }
            return false
        } catch (e: Exception) {
            if (FeatureFlags.isDebugMode) {
                DebugLogger.logWithTag("error Exception$e")
            } else {
                FirebaseCrashlytics.getInstance().log("error Exception")
                FirebaseCrashlytics.getInstance()
                    .recordException(e)
            }
            return false
        }
        return true
    }
}
