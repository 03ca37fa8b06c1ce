/*
 * Exercises ActivityMain: navigation by tab bar and by drawer buttons, Back with the exit dialog,
 * a start tab chosen by an intent extra, and shared text, URL and vCard intents that must be saved
 * as codes and open the details screen. shownTab finds the visible tab as the single added
 * fragment with userVisibleHint set, and assertShows checks it together with the pager position.
 * Each test starts from cleared preference caches and closes the database afterwards.
 */
package com.alvirix.qr.code.scanner.views.activities

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.testutil.Screens
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.dialog.DialogExit
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabHistory
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabMaker
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabQrAi
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabScanner
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabSettings
import com.google.android.material.tabs.TabLayout
import config.FeatureFlags
import config.PreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.reflect.KClass

/** The tabs, Back and the exit dialog, and what other apps share into the main screen. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun setUp() = Screens.resetCaches()

    @After
    fun tearDown() = TestDatabase.close()

    /**
     * single throws if no fragment, or more than one, is both added and flagged visible, so a
     * pager that leaves two tabs flagged fails here.
     */
    private fun ActivityMain.shownTab(): Fragment =
        supportFragmentManager.fragments.single { it.userVisibleHint && it.isAdded }

    private fun ActivityMain.assertShows(position: Int, tab: KClass<out Fragment>) {
        assertEquals(position, findViewById<ViewPager>(R.id.viewPagerCommon).currentItem)
        assertTrue(tab.isInstance(shownTab()))
    }

    @Test
    fun eachTabOpensFromTheTabBar() {
        val main = Screens.launch(ActivityMain::class.java)
        val tabs = main.findViewById<TabLayout>(R.id.bottomTabBarMain)
        // The list follows the tab bar order, and its size must equal the tab count.
        val order = listOf(
            FragmentMainTabScanner::class, FragmentMainTabHistory::class, FragmentMainTabQrAi::class,
            FragmentMainTabMaker::class, FragmentMainTabSettings::class
        )
        assertEquals(order.size, tabs.tabCount)
        order.forEachIndexed { position, tab ->
            tabs.getTabAt(position)!!.select()
            Screens.idle()
            main.assertShows(position, tab)
        }
    }

    @Test
    fun drawerOpensTheTabsAtTheirPositionsWithoutTheQrAiTab() {
        // With the tab bar off and the QR AI tab hidden, that tab leaves the pager: Maker moves
        // from 3 to 2 and Settings from 4 to 3, as the asserts below expect.
        FeatureFlags.setRconfEnabled("IS_TAB_BAR_ENABLED", false)
        FeatureFlags.setRconfEnabled("IS_SHOW_TAB_QR_AI", false)
        val main = Screens.launch(ActivityMain::class.java)
        assertEquals(View.GONE, main.findViewById<View>(R.id.bottomTabBarMain).visibility)

        // Drawer buttons are tracked clicks, hence Screens.click with its wait past the double-tap
        // guard.
        Screens.click(main.findViewById(R.id.btnMakeMain))
        main.assertShows(2, FragmentMainTabMaker::class)
        Screens.click(main.findViewById(R.id.btnSettingsMain))
        main.assertShows(3, FragmentMainTabSettings::class)
        Screens.click(main.findViewById(R.id.btnHistoryMain))
        main.assertShows(1, FragmentMainTabHistory::class)
        // Back from another tab returns to the scan tab.
        main.onBackPressed()
        Screens.idle()
        main.assertShows(0, FragmentMainTabScanner::class)
    }

    @Test
    fun startTabComesFromTheIntent() {
        // The extra is a pager position: with all five tabs, position 4 is Settings.
        val intent = Intent(Screens.app(), ActivityMain::class.java).putExtra("intent_main_default_tab_id", 4)
        Screens.launch(ActivityMain::class.java, intent).assertShows(4, FragmentMainTabSettings::class)
    }

    @Test
    fun backOnTheScanTabAsksBeforeExiting() {
        val main = Screens.launch(ActivityMain::class.java)
        // Read first, so the check below is relative to whatever count is already stored.
        val exits = PreferenceStore.getLong("EXIT_APP_COUNTER")

        main.onBackPressed()
        // The latest dialog must be the app's DialogExit, or the cast fails.
        val dialog = ShadowDialog.getLatestDialog() as DialogExit
        assertTrue(dialog.isShowing)
        Screens.click(dialog.findViewById(R.id.projectTitle)) // Cancel
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)

        // A second Back must show the same dialog instance again, the one still held here.
        main.onBackPressed()
        assertTrue(dialog.isShowing)
        Screens.click(dialog.findViewById(R.id.projectSubtitle)) // OK
        assertTrue(main.isFinishing)
        assertEquals(exits + 1, PreferenceStore.getLong("EXIT_APP_COUNTER"))
    }

    // Native graphics: the code image is stored as a real JPEG (legacy graphics keep raw pixels,
    // 4 MB for a 1024 px code, more than a database cursor window holds).
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sharedTextUrlAndVcardBecomeSavedCodesWithTheirDetails() {
        // start keeps the controller so that newIntent can deliver each share to the same running
        // activity.
        val controller = Screens.start(ActivityMain::class.java)
        val vcard = File(Screens.app().cacheDir, "contact.vcf").apply {
            writeText("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ada Lovelace\r\nN:Lovelace;Ada;;;\r\nTEL:+44 20 7946 0000\r\nEMAIL:ada@example.org\r\nEND:VCARD\r\n")
        }
        val shares = listOf(
            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Meet at noon") to "QR_TEXT",
            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.org/menu") to "QR_URL",
            Intent(Intent.ACTION_SEND).setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(vcard)) to "QR_CONTACT",
        )
        for ((share, type) in shares) {
            // Delivers the share as a new intent to the running activity; each share must start
            // the details screen, which nextStarted takes off the queue.
            controller.newIntent(share)
            val details = Screens.nextStarted()!!
            assertEquals(ActivityBarcodeAdvancedInfo::class.java.name, details.component!!.className)
            @Suppress("DEPRECATION")
            val code = details.getSerializableExtra("intent_extras_base_qr_code") as BarcodeEntity
            assertEquals(type, code.qrCodeType)
            assertNotNull(RoomDatabase.barcodeDAO.getBarcodeEntityById(code.id))
        }
    }

    @Test
    fun shareTargetForwardsToTheMainScreen() {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")
        // Only created, not started or resumed, so the forward and the finish are expected by the
        // end of create.
        val receiver = Robolectric.buildActivity(ActivityIntentReceiver::class.java, share).create().get()
        val forwarded = Screens.nextStarted()!!
        assertEquals(ActivityMain::class.java.name, forwarded.component!!.className)
        // Action, type and text must be copied onto the forwarded intent unchanged.
        assertEquals(Intent.ACTION_SEND, forwarded.action)
        assertEquals("text/plain", forwarded.type)
        assertEquals("hello", forwarded.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(receiver.isFinishing)
    }
}
