/*
 * Runs the splash while every ad load fails and follows the intents it starts. A first open goes
 * through the tutorial to the main screen; later opens go to the features tour or straight to the
 * main screen, depending on stored counters. tearDown clears the failing-ads property and closes
 * the database so neither carries into other tests.
 */
package com.alvirix.qr.code.scanner.views.activities

import android.view.View
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.testutil.Screens
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import config.PreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The splash routes to the tutorial, the features tour or the main screen, and never hangs. */
@RunWith(RobolectricTestRunner::class)
class SplashFlowTest {

    @Before
    fun setUp() {
        Screens.resetCaches()
        // Every ad load fails: the splash must still move on.
        System.setProperty("stubs.ads.fail", "true")
    }

    @After
    fun tearDown() {
        System.clearProperty("stubs.ads.fail")
        TestDatabase.close()
    }

    /**
     * Waits up to nextStarted's default 30 s of looper and wall time; a splash that never routes
     * fails on the !!.
     */
    private fun nextScreen() = Screens.nextStarted()!!.component!!.className

    @Test
    fun firstOpenGoesThroughTheTutorialToTheMainScreen() {
        Screens.launch(ActivitySplash::class.java)
        // With fresh preferences the splash's first stop is the tutorial.
        val tutorial = Screens.nextStarted()!!
        assertEquals(ActivityTutorial::class.java.name, tutorial.component!!.className)

        val screen = Screens.launch(ActivityTutorial::class.java, tutorial)
        Screens.click(screen.findViewById<View>(R.id.buttonTutorialStart))
        assertEquals(ActivityMain::class.java.name, nextScreen())
        // The tutorial must have stored its completion by the time the main screen starts.
        assertTrue(ActivityTutorial.isTutorialCompleted())
    }

    @Test
    fun laterOpensGoStraightToTheMainScreen() {
        // Three earlier opens mark this as a later open, not a first one.
        PreferenceStore.putLong("OPEN_APP_COUNTER", 3)
        // The features tour has been shown as often as SHOW_FEATURES_TUTORIAL_MAX_COUNT allows.
        PreferenceStore.putInt("NOTIFICATION_COUNTED", 4)
        Screens.launch(ActivitySplash::class.java)
        assertEquals(ActivityMain::class.java.name, nextScreen())
    }

    @Test
    fun featuresTourShowsUntilItsMaxCountAndCountsItself() {
        PreferenceStore.putLong("OPEN_APP_COUNTER", 3)
        // At 3 the tour has one showing left. Opening it raises the counter to 4, the value that
        // sends the previous test straight to the main screen.
        PreferenceStore.putInt("NOTIFICATION_COUNTED", 3)
        Screens.launch(ActivitySplash::class.java)
        val tour = Screens.nextStarted()!!
        assertEquals(ActivityFeaturesTutorial::class.java.name, tour.component!!.className)

        val screen = Screens.launch(ActivityFeaturesTutorial::class.java, tour)
        // The tour counts itself as soon as it opens, before any tap.
        assertEquals(4, PreferenceStore.getInt("NOTIFICATION_COUNTED"))
        Screens.click(screen.findViewById<View>(R.id.buttonFeaturesTutorialStart))
        assertEquals(ActivityMain::class.java.name, nextScreen())
    }
}
