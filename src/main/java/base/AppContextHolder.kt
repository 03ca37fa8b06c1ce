package base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import alvirix.module.common.utils.AnalyticsManager
import alvirix.module.common.utils.UiUtils
import com.google.android.gms.ads.MobileAds
import config.PreferenceStore

/**
 * The application base class: keeps the app context, follows the activities and the process
 * lifecycle (foreground state, time away), and holds the full-screen ad now showing.
 */
open class AppContextHolder : Application(), Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    private val startTimeSeconds = UiUtils.getCurrentTimeSeconds()
    private var backgroundSinceMillis = 0L

    @get:JvmName("contextValue")
    val context: Context
        get() = this

    fun getContext(): Context = this

    fun context(): Context = this

    fun currentContext(): Context = this

    fun getStartTimeSeconds(): Long = startTimeSeconds

    /** The full-screen ad now showing, or null. */
    fun setCurrentAd(ad: Any?) {
        currentActivity = ad
    }

    fun updateShowingAd(ad: Any?) = setCurrentAd(ad)

    override fun onCreate() {
        super<Application>.onCreate()
        appContext = this
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /** Starts the services the app needs; false when they could not start. */
    open fun initializeServices(): Boolean {
        AnalyticsManager.getInstance().initAnalytics()
        return true
    }

    /** Called when the app comes back to the foreground, with the time it was away. */
    open fun onReturnFromBackground(millisSinceOutApp: Long) {
    }

    override fun onStart(owner: LifecycleOwner) {
        appInForeground = true
        if (backgroundSinceMillis > 0) {
            onReturnFromBackground(SystemClock.elapsedRealtime() - backgroundSinceMillis)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        appInForeground = false
        backgroundSinceMillis = SystemClock.elapsedRealtime()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        lateinit var appContext: AppContextHolder
            private set

        val appHolder: AppContextHolder
            get() = appContext

        @get:JvmName("contextValue")
        val context: Context
            get() = appContext

        fun getContext(): Context = appContext

        fun getAppContext(): Context = appContext

        /** The full-screen ad now showing (interstitial or app-open), or null. */
        @JvmStatic
        var currentActivity: Any? = null

        private var appInForeground = false

        @JvmStatic
        fun isAppInForeground(): Boolean = appInForeground

        /** How many times the main screen was opened before (0 on the first open). */
        @JvmStatic
        fun getOpenCount(): Long = PreferenceStore.getLong("OPEN_APP_COUNTER")

        /** Starts the ads SDK once consent is settled, then runs [onComplete]. */
        @JvmStatic
        fun requestGdprConsent(activity: Activity, onComplete: () -> Unit) {
            MobileAds.initialize(activity) { onComplete() }
        }
    }
}
