/*
 * Checks how the history tab's buttons move the main screen between tabs. setUp starts the main
 * activity on tab 1, the history tab. Each test reaches that tab through its static instance,
 * clicks a button, and asserts the main screen's current tab and the history tab's inner pager
 * page.
 */
package com.alvirix.qr.code.scanner.views.tabs

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.views.activities.ActivityMain
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.click
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.code
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.settle
import com.alvirix.qr.code.scanner.views.history.fragments.CreatedCodeHistoryFragment
import com.alvirix.qr.code.scanner.views.history.fragments.ScannedCodeHistoryFragment
import com.alvirix.qr.code.scanner.views.scanner.RecentScannedActivity
import config.FeatureFlags
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The history tab inside the main screen: the buttons that lead to another tab. */
@RunWith(RobolectricTestRunner::class)
class HistoryTabSwitchTest {
    /**
     * Built afresh in setUp for each test; the tab indexes asserted below are read from it.
     */
    private lateinit var main: ActivityMain

    @Before
    fun setUp() {
        TestDatabase.open()
        main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        main.selectTab(1)
        settle()
    }

    @After
    fun tearDown() = TestDatabase.close()

    /**
     * Both !! operators fail the test with a NullPointerException if the history tab has no
     * instance to return.
     */
    private fun historyTab(): FragmentMainTabHistory = FragmentMainTabHistory.getInstance()!!.get()!!

    @Test
    fun emptyListButtonsOpenTheScannerAndTheMakerTabs() {
        val scanned = historyTab().childFragmentManager.fragments.filterIsInstance<ScannedCodeHistoryFragment>().single()
        // With an empty database the scanned list shows its empty view, and that view's button is
        // clicked next.
        assertEquals(View.VISIBLE, scanned.requireView().findViewById<View>(R.id.empty_scroll).visibility)
        click(scanned.requireView().findViewById(R.id.open_scan))
        assertEquals(0, main.currentTabIndex)

        // The scanner button left tab 1, so the history tab is selected again before the created
        // list is looked up.
        main.selectTab(1)
        settle()
        val created = historyTab().childFragmentManager.fragments.filterIsInstance<CreatedCodeHistoryFragment>().single()
        click(created.requireView().findViewById(R.id.open_scan))
        // The expected index depends on the flag: with IS_SHOW_TAB_QR_AI on, the maker tab sits at
        // 3, otherwise at 2.
        assertEquals(if (FeatureFlags.isEnabled("IS_SHOW_TAB_QR_AI")) 3 else 2, main.currentTabIndex)
    }

    @Test
    fun recentScansCreateButtonReturnsToTheScannedHistory() {
        RoomDatabase.barcodeDAO.insertBarcode(code("s1", "one", 0, 100))
        // The inner pager is put on page 1 and the main screen on tab 0 first. The final checks
        // for page 0 and tab 1 therefore show that the create button moved both.
        historyTab().selectTab(1)
        main.selectTab(0)
        settle()
        val intent = Intent(ApplicationProvider.getApplicationContext(), RecentScannedActivity::class.java)
            .putExtra("intent_extras_number_recent_scanned", 1)
        val recent = Robolectric.buildActivity(RecentScannedActivity::class.java, intent).setup().get()
        settle()

        click(recent.findViewById(R.id.create))

        // The create button both finishes the recent-scans screen and switches the main screen,
        // still alive behind it, to the history tab.
        assertTrue(recent.isFinishing)
        assertEquals(1, main.currentTabIndex)
        assertEquals(0, historyTab().requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)
    }
}
