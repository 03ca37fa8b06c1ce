/*
 * Tests the history tab's scanned and created lists. Each test seeds the test database through
 * BarcodeDAO, builds the tab inside a BasicActivity with openTab, then calls HistoryTestKit.settle
 * so the lists, loaded on AsyncTask, post back before rows are read. Clicks go through
 * HistoryTestKit.click, which resets the click guard and settles again, so each check after a
 * click sees the reloaded list. setUp clears FileProvider's cached roots before anything runs, so
 * shares resolve against this test's cache folder.
 */
package com.alvirix.qr.code.scanner.views.history

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeDAO
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.utils.BroadcastUtils
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.assertSharedImage
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.click
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.code
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.contents
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.forgetFileProviderRoots
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.pngBytes
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.rows
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.settle
import com.alvirix.qr.code.scanner.views.history.fragments.CreatedCodeHistoryFragment
import com.alvirix.qr.code.scanner.views.history.fragments.HistoryListBasicFragment
import com.alvirix.qr.code.scanner.views.history.fragments.ScannedCodeHistoryFragment
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabHistory
import config.PreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The history tab's two lists, opened as the main screen's pager opens the tab. */
@RunWith(RobolectricTestRunner::class)
class HistoryListTest {
    /**
     * Set by openTab, so a test must call openTab before touching activity, tab or the pages.
     */
    private lateinit var activity: BasicActivity
    private lateinit var tab: FragmentMainTabHistory
    private lateinit var dao: BarcodeDAO

    @Before
    fun setUp() {
        TestDatabase.open()
        forgetFileProviderRoots()
        dao = RoomDatabase.barcodeDAO
    }

    @After
    fun tearDown() = TestDatabase.close()

    /** Shows the tab (the pager marks it visible) and lets its pages lay out. */
    private fun openTab() {
        activity = Robolectric.buildActivity(BasicActivity::class.java).setup().get()
        // The pager normally sets the visible hint; setting it here makes the tab load as if
        // shown.
        tab = FragmentMainTabHistory().apply { userVisibleHint = true }
        // commitNow attaches the tab at once; the short idle lets its child pages be created and
        // laid out before page() looks for them.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * single() fails unless exactly one child fragment of that type exists, so a missing or
     * duplicated page fails loudly.
     */
    private inline fun <reified T : HistoryListBasicFragment> page(): T =
        tab.childFragmentManager.fragments.filterIsInstance<T>().single()

    private fun <T : View> HistoryListBasicFragment.view(id: Int): T = requireView().findViewById(id)

    private fun HistoryListBasicFragment.list(): RecyclerView = view(R.id.list)

    @Test
    fun scannedAndCreatedListsHoldTheirOwnCodesNewestFirst() {
        // Source 0 marks a scanned code and 1 a created one. Times 100, 300 and 200 make "scanned
        // new" (300) come before "scanned old" (100), while c1 belongs only to the created list.
        dao.insertBarcode(code("s1", "scanned old", 0, 100))
        dao.insertBarcode(code("s2", "scanned new", 0, 300))
        dao.insertBarcode(code("c1", "created one", 1, 200))
        openTab()
        // Taken before settle, so the later assertSame shows the delayed load kept the same
        // adapter instead of building another.
        val firstAdapter = page<ScannedCodeHistoryFragment>().list().adapter
        settle()

        assertEquals(listOf("scanned new", "scanned old"), contents(page<ScannedCodeHistoryFragment>().list()))
        assertEquals(listOf("created one"), contents(page<CreatedCodeHistoryFragment>().list()))
        // The visible page is not loaded a second time by the delayed load.
        assertSame(firstAdapter, page<ScannedCodeHistoryFragment>().list().adapter)
    }

    @Test
    fun searchNarrowsTheListAndClearingRestoresIt() {
        dao.insertBarcode(code("s1", "https://example.org", 0, 100))
        dao.insertBarcode(code("s2", "hello world", 0, 200))
        openTab()
        settle()
        val scanned = page<ScannedCodeHistoryFragment>()

        // Typing "example" matches only the URL row and switches the title to the search-results
        // text.
        scanned.view<EditText>(R.id.search_input).setText("example")
        settle()
        assertEquals(listOf("https://example.org"), contents(scanned.list()))
        assertEquals(activity.getString(R.string.results_by_search), scanned.view<TextView>(R.id.title).text)

        // The close button empties the field, brings back both rows in the default order, and
        // restores the tab title.
        click(scanned.view(R.id.close))
        assertEquals("", scanned.view<EditText>(R.id.search_input).text.toString())
        assertEquals(listOf("hello world", "https://example.org"), contents(scanned.list()))
        assertEquals(activity.getString(R.string.title_tab_1), scanned.view<TextView>(R.id.title).text)
    }

    @Test
    fun eachSortChoiceOrdersTheRowsAndIsRemembered() {
        dao.insertBarcode(code("a", "raw a", 0, 100, title = "Beta", type = "URL"))
        dao.insertBarcode(code("b", "raw b", 0, 300, title = "Alpha", type = "TEXT"))
        dao.insertBarcode(code("c", "raw c", 0, 200, title = "Gamma", type = "WIFI", fav = true))
        openTab()
        settle()
        val scanned = page<ScannedCodeHistoryFragment>()
        // Each triple is the popup view to check, the sort type then stored under
        // PREF_KEY_SCANNED_CODE_HISTORY_SORT_BY, and the expected raw order. For example,
        // radioStars stores 2 and puts the favourite "raw c" first.
        val choices = listOf(
            Triple(R.id.radioDate, 1, listOf("raw b", "raw a", "raw c")),
            Triple(R.id.radioStars, 2, listOf("raw c", "raw a", "raw b")),
            Triple(R.id.textSort, 3, listOf("raw b", "raw c", "raw a")),
            Triple(R.id.textSort2, 4, listOf("raw c", "raw b", "raw a")),
            Triple(R.id.radioCopies, 0, listOf("raw b", "raw c", "raw a"))
        )
        // The sort popup is opened fresh for every choice; checking a radio both closes it and
        // reorders the list.
        for ((choice, sortType, order) in choices) {
            click(scanned.view(R.id.sort_panel))
            val popup = ShadowDialog.getLatestDialog()
            popup.findViewById<RadioGroup>(R.id.radio).check(choice)
            settle()
            assertFalse(popup.isShowing)
            assertEquals(order, contents(scanned.list()))
            assertEquals(sortType, PreferenceStore.getInt("PREF_KEY_SCANNED_CODE_HISTORY_SORT_BY"))
        }
    }

    @Test
    fun aCodeSavedElsewhereReplacesTheEmptyStateAfterTheDataChangeBroadcast() {
        openTab()
        settle()
        val scanned = page<ScannedCodeHistoryFragment>()
        assertEquals(View.VISIBLE, scanned.view<View>(R.id.empty_scroll).visibility)
        assertEquals(View.GONE, scanned.list().visibility)

        dao.insertBarcode(code("s1", "saved by the scanner", 0, 100))
        // The list reloads after the INSERT_DATA broadcast, which is what replaces the empty state
        // with the new row.
        BroadcastUtils.sendBroadcast(activity, BroadcastUtils.BroadcastCode.INSERT_DATA)
        settle()

        assertEquals(listOf("saved by the scanner"), contents(scanned.list()))
        assertEquals(View.GONE, scanned.view<View>(R.id.empty_scroll).visibility)
    }

    @Test
    fun deletingOneRowThenEverySelectedRowEmptiesTheListAndTheDatabase() {
        dao.insertBarcode(code("s1", "one", 0, 100))
        dao.insertBarcode(code("s2", "two", 0, 200))
        dao.insertBarcode(code("s3", "three", 0, 300))
        openTab()
        settle()
        val scanned = page<ScannedCodeHistoryFragment>()

        // Row 0 is the newest, "three" (s3), so confirming the dialog removes s3 from the database
        // and the list.
        click(rows(scanned.list())[0].delete)
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txtOk))
        assertNull(dao.getBarcodeEntityById("s3"))
        assertEquals(listOf("two", "one"), contents(scanned.list()))

        // A long press starts selection mode; select all then marks both remaining rows, giving
        // the "2 " count before the bulk delete.
        rows(scanned.list())[0].itemView.performLongClick()
        click(scanned.view(R.id.select_all_item))
        assertEquals("2 " + activity.getString(R.string.selected), scanned.view<TextView>(R.id.selectedText).text)
        click(scanned.view(R.id.textDel))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txtOk))

        // With no scanned codes left, the empty state shows and the bulk delete button is hidden
        // again.
        assertEquals(0, dao.countTotalScannedBarcode())
        assertEquals(View.VISIBLE, scanned.view<View>(R.id.empty_scroll).visibility)
        assertEquals(View.GONE, scanned.view<View>(R.id.delete).visibility)
    }

    @Test
    fun theStarTogglesTheFavouriteInTheDatabaseAndTheRow() {
        dao.insertBarcode(code("s1", "one", 0, 100))
        openTab()
        settle()
        val list = page<ScannedCodeHistoryFragment>().list()

        // Rows are fetched again after each click because the settle after it may rebind the list
        // to new holders.
        click(rows(list)[0].favorite)
        assertTrue(dao.getBarcodeEntityById("s1").isFavorite)
        assertEquals(R.drawable.ic_history_star_on, shadowOf(rows(list)[0].favorite.drawable).createdFromResId)

        click(rows(list)[0].favorite)
        assertFalse(dao.getBarcodeEntityById("s1").isFavorite)
        assertEquals(R.drawable.ic_history_star_off, shadowOf(rows(list)[0].favorite.drawable).createdFromResId)
    }

    @Test
    fun sharingARowStartsAChooserWithItsStoredOrReEncodedImage() {
        // The stored-image row is newer (200), so it is row 0, and the row without an image is row
        // 1.
        dao.insertBarcode(code("s1", "stored image", 0, 200, image = pngBytes()))
        dao.insertBarcode(code("s2", "no stored image", 0, 100))
        openTab()
        settle()
        val list = page<ScannedCodeHistoryFragment>().list()

        click(rows(list)[0].share)
        assertSharedImage(shadowOf(activity).nextStartedActivity)
        // Without a stored image the code is encoded again from its text.
        click(rows(list)[1].share)
        assertSharedImage(shadowOf(activity).nextStartedActivity)
    }
}
