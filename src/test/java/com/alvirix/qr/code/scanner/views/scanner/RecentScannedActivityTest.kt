/*
 * Drives the recent-scans screen under Robolectric against a test database. Rows are inserted
 * through the DAO, and the activity is started with a count extra. The test then checks which rows
 * are listed, the share that a tap starts, and multi-select deletion through the delete bar and
 * its confirmation dialog.
 */
package com.alvirix.qr.code.scanner.views.scanner

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.assertSharedImage
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.click
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.code
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.contents
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.forgetFileProviderRoots
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.pngBytes
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.rows
import com.alvirix.qr.code.scanner.views.history.HistoryTestKit.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RecentScannedActivityTest {
    @Before
    fun setUp() {
        // The database is opened before any DAO call, and tearDown closes it again after each
        // test.
        TestDatabase.open()
        forgetFileProviderRoots()
    }

    @After
    fun tearDown() = TestDatabase.close()

    @Test
    fun listsTheLastScansSharesATapAndDeletesTheSelectedRows() {
        val dao = RoomDatabase.barcodeDAO
        dao.insertBarcode(code("s1", "one", 0, 100, image = pngBytes()))
        dao.insertBarcode(code("s2", "two", 0, 200, image = pngBytes()))
        dao.insertBarcode(code("s3", "three", 0, 300, image = pngBytes()))
        // This row has 1 as its third argument and is left out of the list below, even though its
        // fourth argument, 400, is the largest.
        dao.insertBarcode(code("c1", "created", 1, 400))
        val intent = Intent(ApplicationProvider.getApplicationContext(), RecentScannedActivity::class.java)
            .putExtra("intent_extras_number_recent_scanned", 2)
        val activity = Robolectric.buildActivity(RecentScannedActivity::class.java, intent).setup().get()
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("three", "two"), contents(list))

        click(rows(list)[0].itemView)
        assertSharedImage(shadowOf(activity).nextStartedActivity)

        rows(list)[0].itemView.performLongClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.deleteBar).visibility)
        // Select-all takes only the two listed rows, so s1, which the count kept off screen,
        // survives the delete.
        click(activity.findViewById(R.id.selectAllButton))
        click(activity.findViewById(R.id.deleteButton))
        // The delete takes effect after the dialog's OK button is clicked, which is why the checks
        // come after this click.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txtOk))

        // The DAO's recent-scans query still returns s1 but not c1, the same split the screen's
        // list used.
        assertEquals(listOf("s1"), dao.recentScannedBarcode.map { it.id })
        assertEquals(emptyList<String>(), contents(list))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.deleteBar).visibility)
    }
}
