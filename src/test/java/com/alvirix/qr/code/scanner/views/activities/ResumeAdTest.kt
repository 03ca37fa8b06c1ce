/*
 * Drives BasicApplication's return-from-background path directly with chosen away times, treating
 * a set AppContextHolder.currentActivity as the sign that the resume ad opened. Of the three cases
 * (splash in front at 11 s, main at 5 s, main at 11 s), only the last opens it. tearDown clears
 * currentActivity so it cannot leak into other tests.
 */
package com.alvirix.qr.code.scanner.views.activities

import base.AppContextHolder
import com.alvirix.qr.code.scanner.BasicApplication
import com.alvirix.qr.code.scanner.testutil.Screens
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Back after more than ten seconds away, the resume ad (stand-in) shows, never on the splash. */
@RunWith(RobolectricTestRunner::class)
class ResumeAdTest {

    @Before
    fun setUp() = Screens.resetCaches()

    @After
    fun tearDown() {
        AppContextHolder.currentActivity = null
        TestDatabase.close()
    }

    @Test
    fun resumeAdShowsAfterTenSecondsAwayOnTheMainScreenOnly() {
        val app = Screens.app() as BasicApplication
        val main = Screens.launch(ActivityMain::class.java)
        // The main screen preloads the resume ad a second after it resumes.
        Screens.idle(2_000)

        // A built splash is put in front before the long absence, which must not open the ad.
        app.onActivityStarted(Robolectric.buildActivity(ActivitySplash::class.java).get())
        app.onReturnFromBackground(11_000)
        Screens.idle()
        assertNull(AppContextHolder.currentActivity)

        app.onActivityStarted(main)
        // 5,000 ms is below the ten-second mark and 11,000 ms above it.
        app.onReturnFromBackground(5_000)
        Screens.idle()
        assertNull(AppContextHolder.currentActivity)

        app.onReturnFromBackground(11_000)
        Screens.idle()
        assertNotNull(AppContextHolder.currentActivity)
    }
}
