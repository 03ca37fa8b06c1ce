/*
 * Runs Google Play in-app updates for one activity, through an instance held weakly in the
 * companion and handed out by getOrCreate. Construction requests AppUpdateInfo once and registers
 * the updater as a lifecycle observer. checkForUpdate feeds that cached result to
 * PromptUpdateListener, which sets IMMEDIATE mode when the configured minimum version is above the
 * current one, or FLEXIBLE mode when the prompt interval and staleness threshold allow. It then
 * calls resumeUpdateFlow, which launches Play's update UI through the activity's result launcher.
 * On each resume, resumeUpdate shows a restart snackbar for a finished flexible download or
 * relaunches an unfinished immediate update; on destroy the install listener is removed.
 */
package alvirix.module.common.utils

import android.content.IntentSender
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.alvirix.qr.code.scanner.R
import config.FeatureFlags
import config.PreferenceStore
import app.ui.InAppUpdateActivity
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.abs

class InAppUpdater private constructor(activity: InAppUpdateActivity,
                                       activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>) :
    LifecycleObserver {

    companion object {
        /**
         * Held weakly, so the companion alone keeps no instance alive; once it has been collected,
         * get() returns null and getOrCreate builds a new one.
         */
        private var instanceRef = WeakReference<InAppUpdater>(null)

        /**
         * If an instance is still alive and its activity is neither finishing nor destroyed, it is
         * returned as is, and the activity and launcher passed here are ignored.
         */
        fun getOrCreate(
            activity: InAppUpdateActivity,
            activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>): InAppUpdater {
            var instance = instanceRef.get()
            // The `!= false` test treats a cleared activity reference (null) the same as a
            // finishing or destroyed activity, so in either case the instance is replaced.
            if (instance == null || instance.activityRef.get()?.isFinishingOrDestroyed() != false) {
                instance = InAppUpdater(activity, activityResultLauncher)
                instanceRef = WeakReference(instance)
            }
            return instance
        }
    }

    private val appUpdateManager: AppUpdateManager
    /**
     * Read by resumeUpdateFlow, startUpdateFlow, checkUpdateAvailability and resumeUpdate, so it
     * must be set through setUpdateMode before those run.
     */
    private var updateMode = AppUpdateType.FLEXIBLE
    /**
     * Weak, so most callbacks fetch it again and return early when it is cleared, finishing or
     * destroyed.
     */
    private val activityRef: WeakReference<InAppUpdateActivity>
    /**
     * Of the states Play reports, only DOWNLOADED leads to a visible action: the restart snackbar.
     */
    private val installStateListener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADING) {
            state.bytesDownloaded()
            state.totalBytesToDownload()
        }
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showRestartSnackbar()
        }
    }
    /**
     * Requested once in init and shared by addUpdateInfoListener and checkUpdateAvailability; a
     * success listener added after the task has completed still runs with the same cached result.
     */
    private val appUpdateInfoTask: Task<AppUpdateInfo>
    private val resultLauncher = activityResultLauncher

    init {
        activityRef = WeakReference(activity)
        appUpdateManager = AppUpdateManagerFactory.create(activity)
        appUpdateInfoTask = appUpdateManager.appUpdateInfo
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        resumeUpdate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        unregisterInstallListener()
    }

    private fun showRestartSnackbar() {
        // The manager is taken from the current singleton rather than from this object, while the
        // activity still comes from this object's own reference.
        val instance = instanceRef.get()?: return
        val appUpdateManager = instance.appUpdateManager?: return
        val activity = activityRef.get()
        if (activity == null || activity.isFinishingOrDestroyed()) return
        // The activity's content frame serves as the Snackbar's anchor.
        val rootView = activity.window.decorView.findViewById<View>(android.R.id.content)
            ?: return
        val snackbar = Snackbar.make(
            rootView,
            R.string.in_app_update_downloaded_noti,
            Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(
            activity.getString(R.string.in_app_update_restart).uppercase(Locale.ROOT)) {
            // Installs the downloaded flexible update, which restarts the app.
            appUpdateManager.completeUpdate()
        }
        snackbar.show()
    }

    fun getUpdateMode(): Int {
        return updateMode
    }

    // Prompts for an update based on the app's current version code
    fun checkForUpdate() {
        val currentVersionCode = UiUtils.versionCode
        addUpdateInfoListener(PromptUpdateListener(currentVersionCode, this))
    }

    fun registerInstallListener() {
        appUpdateManager?.registerListener(installStateListener)
    }

    fun resumeUpdateFlow() {
        // The install-state listener is registered only in flexible mode; an immediate update runs
        // in Play's own full-screen flow.
        if (updateMode == AppUpdateType.FLEXIBLE) registerInstallListener()
        checkUpdateAvailability()
    }

    /**
     * Uses the current updateMode; the outcome comes back to the activity through resultLauncher.
     */
    fun startUpdateFlow(appUpdateInfo: AppUpdateInfo) {
        val activity = activityRef.get()
        if (activity == null || activity.isFinishingOrDestroyed()) return
        try {
            appUpdateManager?.startUpdateFlowForResult(
                appUpdateInfo,
                resultLauncher,
                AppUpdateOptions.newBuilder(updateMode).build())
        } catch (exception: IntentSender.SendIntentException) {
            // The update flow could not be started
        }
    }

    fun unregisterInstallListener() {
        appUpdateManager?.unregisterListener(installStateListener)
    }

    fun addUpdateInfoListener(updateInfoListener: UpdateInfoListener) {
        // Only UPDATE_AVAILABLE results reach the listener. Unknown staleness (null) becomes -1,
        // so with a threshold of 3 the flexible prompt in PromptUpdateListener is skipped.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                val availableVersionCode = appUpdateInfo.availableVersionCode()
                val staleDays = appUpdateInfo.clientVersionStalenessDays()
                updateInfoListener.onUpdateInfo(availableVersionCode, staleDays ?: -1
                )
            }
        }
        if (FeatureFlags.isEnabled()) {
            appUpdateInfoTask.addOnFailureListener { }
        }
    }

    /**
     * Returns this so that the call chains into resumeUpdateFlow, as PromptUpdateListener does.
     */
    fun setUpdateMode(updateMode: Int): InAppUpdater {
        this.updateMode = updateMode
        return this
    }

    fun checkUpdateAvailability() {
        // Launches the flow only if an update is available and Play allows the current mode; in
        // any other case nothing happens.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            val activity = activityRef.get()
            if (activity == null || activity.isFinishingOrDestroyed()) return@addOnSuccessListener
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(updateMode)) {
                    startUpdateFlow(appUpdateInfo)
                }
            }
        }
    }

    fun continueFlexibleUpdate() {
        val instance = instanceRef.get()
        if (instance != null) {
            val appUpdateManager = instance.appUpdateManager
            if (appUpdateManager != null) {
                // Asks for fresh info rather than using the cached task, so the install status
                // reflects the download at the moment of this resume.
                appUpdateManager.appUpdateInfo.addOnSuccessListener { info: AppUpdateInfo ->
                    val activity = activityRef.get()
                    if (activity == null || activity.isFinishingOrDestroyed()) return@addOnSuccessListener
                    // A download that has already completed leads to the restart prompt on resume.
                    if (info.installStatus() == InstallStatus.DOWNLOADED) {
                        val instance = instanceRef.get()
                        if (instance != null) {
                            instance.showRestartSnackbar()
                        }
                    }
                }
            }
        }
    }

    fun continueImmediateUpdate() {
        val instance = instanceRef.get()
        if (instance != null) {
            val appUpdateManager = instance.appUpdateManager
            if (appUpdateManager != null) {
                appUpdateManager.appUpdateInfo.addOnSuccessListener { info: AppUpdateInfo ->
                    if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        val activity = activityRef.get()
                        if (activity == null || activity.isFinishingOrDestroyed()) return@addOnSuccessListener
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                info,
                                resultLauncher,
                                AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build())
                        } catch (exception: IntentSender.SendIntentException) {
                            // The update flow could not be started
                        }
                    }
                }
            }
        }
    }

    fun resumeUpdate() {
        val instance = instanceRef.get()
        // A null instance falls through to the immediate branch, whose own null check then does
        // nothing.
        if (instance != null && instance.updateMode == AppUpdateType.FLEXIBLE) {
            continueFlexibleUpdate()
        } else {
            continueImmediateUpdate()
        }
    }

    /**
     * Unlike continueImmediateUpdate, this launches the immediate flow with whatever info Play
     * returns, with no check of availability or status.
     */
    fun restartImmediateUpdate() {
        try {
            appUpdateManager?.appUpdateInfo?.addOnSuccessListener { info: AppUpdateInfo ->
                val activity = activityRef.get()
                if (activity == null || activity.isFinishingOrDestroyed()) return@addOnSuccessListener
                appUpdateManager.startUpdateFlowForResult(
                    info,
                    resultLauncher,
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build())
            }
        } catch (exception: IntentSender.SendIntentException) {
            // The update flow could not be started
        }
    }

    interface UpdateInfoListener {
        /**
         * versionCode is the available version; staleDays is -1 when Play does not know it.
         */
        fun onUpdateInfo(versionCode: Int, staleDays: Int)
    }

    class PromptUpdateListener(private val currentVersionCode: Int, private val updater: InAppUpdater) : UpdateInfoListener {

        override fun onUpdateInfo(versionCode: Int, staleDays: Int) {
            val new = FeatureFlags
            // The minimum-version rule takes priority and skips the interval and staleness checks:
            // with a minimum of 120 and a current version of 118, immediate mode starts at once.
            if (new.getInt("COMM_IN_APP_UPDATE_MINIMUM_APP_VERSION") > currentVersionCode) {
                // Immediate update
                updater.setUpdateMode(AppUpdateType.IMMEDIATE).resumeUpdateFlow()
                return
            }
            val currentDate = UiUtils.getDayOfYear()
            val lastDateShowPrompt = PreferenceStore.getInt(
                "LAST_DAYS_SHOW_UPDATE_PROMPT")
            // The day-of-year gap uses abs, so a year boundary gives a large gap: a last prompt on
            // day 364 and today as day 2 give 362. With a re-prompt setting of 3, days 100 and 102
            // give a gap of 2, which is not above 3, so the method returns. A setting of 0 is
            // raised to 1.
            val diff = abs(lastDateShowPrompt - currentDate)
            // Do not prompt again before the configured number of days has passed
            if (diff <= Math.max(
                    new.getInt("COMM_IN_APP_UPDATE_NEW_VERSION_STALENESS_DAYS_RE_PROMPT"),
                    1)) {
                return
            }
            // A prompt needs staleness strictly above the threshold: with a threshold of 7,
            // staleDays 7 returns here and staleDays 8 proceeds.
            if (staleDays <= new.getInt(
                    "COMM_IN_APP_UPDATE_NEW_VERSION_STALENESS_DAYS_THRESHOLD")) {
                return
            }
            // The date is stored only when the flexible flow actually proceeds, so returns from
            // the earlier checks leave the interval unchanged.
            PreferenceStore.putInt("LAST_DAYS_SHOW_UPDATE_PROMPT", currentDate)
            updater.setUpdateMode(AppUpdateType.FLEXIBLE).resumeUpdateFlow()
        }
    }
}
