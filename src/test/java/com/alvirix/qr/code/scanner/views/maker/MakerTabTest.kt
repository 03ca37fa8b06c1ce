/*
 * Checks the maker tab's create-from-clipboard row. A URL on the clipboard becomes one created
 * QR_URL row, and the host activity starts the details screen for it. An empty clipboard only
 * shows a toast. Each test hosts FragmentMainTabMaker in a plain FragmentActivity, calls lazyLoad
 * to build its content, and clicks the third child of main_container.
 */
package com.alvirix.qr.code.scanner.views.maker

import com.alvirix.qr.code.scanner.testutil.Screens
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.maker.MakerTestSupport.context
import com.alvirix.qr.code.scanner.views.maker.MakerTestSupport.idle
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabMaker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MakerTabTest {

    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        TestDatabase.open()
        Screens.resetClickGuard()
        // The host is brought to resumed. Activities the tab starts are recorded on it, so
        // nextStartedActivity is read from host.
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = TestDatabase.close()

    /** The tab, built as when it first becomes visible; returns its "create from copied text" row. */
    private fun clipboardRow(): View {
        val tab = FragmentMainTabMaker()
        // commitNow attaches the tab at once, so requireView works right after. lazyLoad is then
        // called by hand to build the rows as on first visibility.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        tab.lazyLoad()
        val rows = tab.requireView().findViewById<LinearLayout>(R.id.main_container)
        // A section title, the QR type grid, then the clipboard row.
        return rows.getChildAt(2)
    }

    @Test
    fun copiedUrlBecomesAUrlCodeAndOpensItsDetails() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip's label is empty; only its text is read.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://example.com/page"))
        clipboardRow().performClick()
        // Runs the work posted by the click before the database is read.
        idle()

        val rows = MakerTestSupport.createdRows()
        assertEquals(1, rows.size)
        assertEquals("QR_URL", rows[0].qrCodeType)
        assertEquals("https://example.com/page", rows[0].rawData)
        // The details screen must receive the new row as its extra, matched here by id.
        val next = shadowOf(host).nextStartedActivity
        assertEquals(ActivityBarcodeAdvancedInfo::class.java.name, next.component!!.className)
        assertEquals(rows[0].id, (next.getSerializableExtra("intent_extras_base_qr_code") as BarcodeEntity).id)
    }

    @Test
    fun emptyClipboardToasts() {
        // No clip is set in this test, so the clipboard is empty when the row is clicked.
        clipboardRow().performClick()
        idle()
        assertEquals(context.getString(R.string.empty_clipboard), ShadowToast.getTextOfLatestToast())
        assertTrue(MakerTestSupport.createdRows().isEmpty())
        // Nothing was started and no row was written.
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
