package com.alvirix.qr.code.scanner.testutil

import alvirix.module.common.utils.UiUtils
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import managers.PreferenceCache
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives the app's screens in a Robolectric test: launch, click, wait for the next screen. */
object Screens {
    fun app(): Application = ApplicationProvider.getApplicationContext()

    /** The settings cache is process-wide; each test starts from its own (empty) preferences. */
    fun resetCaches() {
        PreferenceCache.proPurchasedCache = null
        PreferenceCache.batchModeCache = null
        PreferenceCache.duplicateBarcodesCache = null
        PreferenceCache.manualScanningCache = null
        PreferenceCache.themeIdCache = null
        PreferenceCache.colorfulNavBarCache = null
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(app(), cls)).setup()

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T = start(cls, intent).get()

    /** Runs the main looper for this long. */
    fun idle(millis: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /**
     * Runs the main looper in 100 ms steps until [done] holds, letting as much real time pass
     * between the steps: work on background threads (the splash starts the ads SDK on one) and
     * delays off the main dispatcher (the splash timeout under `launchWhenResumed` runs on the
     * coroutines' timer thread) keep wall-clock time.
     */
    fun idleUntil(maxMillis: Long = 30_000, done: () -> Boolean): Boolean {
        var waited = 0L
        while (!done() && waited < maxMillis) {
            Thread.sleep(100)
            idle(100)
            waited += 100
        }
        return done()
    }

    /** The next screen the app starts, waiting for it while the looper runs. */
    fun nextStarted(maxMillis: Long = 30_000): Intent? {
        var next: Intent? = null
        // nextStartedActivity takes the intent off the queue: keep the first one seen.
        idleUntil(maxMillis) {
            if (next == null) next = shadowOf(app()).nextStartedActivity
            next != null
        }
        return next
    }

    /** The tracked-click guard keeps one shared timestamp: cleared, the next tracked click counts. */
    fun resetClickGuard() {
        UiUtils::class.java.getDeclaredField("lastActionMillis").apply { isAccessible = true }.setLong(null, 0L)
    }

    /** A tracked click, past the app's 300 ms double-tap guard (it reads the wall clock). */
    fun click(view: View) {
        Thread.sleep(310)
        view.performClick()
        idle()
    }
}
