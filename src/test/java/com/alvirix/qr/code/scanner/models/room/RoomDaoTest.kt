/*
 * Runs BarcodeDAO and the logo DAO against a fresh test database opened before each test and
 * closed after it. The code helper builds a full BarcodeEntity from a few values. Source 0 marks a
 * scanned code and 1 a created one, the split that every list, count and search here depends on.
 * The tests cover insert and replace, lookup by id, favourites, deletion, keyword search with each
 * sort order, and the logo table's insertion order.
 */
package com.alvirix.qr.code.scanner.models.room

import com.alvirix.qr.code.scanner.testutil.TestDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomDaoTest {
    private lateinit var dao: BarcodeDAO

    @Before
    fun setUp() {
        // Opened before each test, so every test starts from its own inserted rows.
        TestDatabase.open()
        dao = RoomDatabase.barcodeDAO
    }

    @After
    fun tearDown() = TestDatabase.close()

    /**
     * title defaults to the raw text and type to "TEXT"; time sets both created and modified.
     * Format 11 and the three image bytes are there to check that these fields round-trip.
     */
    private fun code(id: String, raw: String, source: Int, time: Long, title: String = raw, type: String = "TEXT", fav: Boolean = false) =
        BarcodeEntity().apply {
            this.id = id; rawData = raw; barcodeTitle = title; qrCodeType = type
            sourceCreated = source; timeCreated = time; timeModified = time; isFavorite = fav
            barcodeFormat = 11; imageBytesArray = byteArrayOf(1, 2, 3)
        }

    private fun ids(list: List<BarcodeEntity>) = list.map { it.id }

    @Test
    fun keepsScannedAndCreatedCodesApart() {
        dao.insertBarcode(code("s1", "scanned one", 0, 100))
        dao.insertBarcode(code("s2", "scanned two", 0, 300))
        dao.insertBarcode(code("c1", "created one", 1, 200))

        // Compared as a set because this list's order is not what is being tested; the recent list
        // below is expected newest first (s2 at 300 before s1 at 100).
        assertEquals(setOf("s1", "s2"), ids(dao.allScannedBarcode).toSet())
        assertEquals(listOf("c1"), ids(dao.allCreatedBarcode))
        assertEquals(2, dao.countTotalScannedBarcode())
        assertEquals(1, dao.countTotalCreatedBarcode())
        assertEquals(listOf("s2", "s1"), ids(RoomDatabase.getBarcodeDAO().recentScannedBarcode))

        val read = dao.getBarcodeEntityById("c1")
        assertEquals("created one", read.rawData)
        assertEquals(11, read.barcodeFormat)
        assertEquals(listOf<Byte>(1, 2, 3), read.imageBytesArray.toList())
        // An unknown id reads back as null.
        assertNull(dao.getBarcodeEntityById("missing"))

        // Inserting an existing id replaces the row: the count stays 1 and the raw text changes.
        dao.insertBarcode(code("c1", "created edited", 1, 250))
        assertEquals(1, dao.countTotalCreatedBarcode())
        assertEquals("created edited", dao.getBarcodeEntityById("c1").rawData)

        dao.updateFavoriteBarcode("s1", true)
        assertTrue(dao.getBarcodeEntityById("s1").isFavorite)
        dao.updateFavoriteBarcode("s1", false)
        assertFalse(dao.getBarcodeEntityById("s1").isFavorite)

        // Matches a substring of a scanned code's raw text; "created" appears only in created
        // codes, so the scanned search is false.
        assertTrue(dao.isScannedBarcodeExistByString("two"))
        assertFalse(dao.isScannedBarcodeExistByString("created"))

        // The entity passed in has only the id in common with the stored row, and the row is still
        // removed.
        dao.deleteBarcode(code("s2", "", 0, 0))
        assertEquals(listOf("s1"), ids(dao.allScannedBarcode))
        assertTrue(dao.isScannedBarcodeExist())
        dao.deleteBarcode(code("s1", "", 0, 0))
        // With no scanned rows left this is false, while the created row c1 remains.
        assertFalse(dao.isScannedBarcodeExist())
        assertTrue(dao.isCreatedBarcodeExist())
    }

    @Test
    fun searchesAndSortsEachList() {
        // a, b and c are scanned and contain "key"; d is scanned without it; e and f are created
        // codes.
        dao.insertBarcode(code("a", "key beta", 0, 100, title = "Beta", type = "URL"))
        dao.insertBarcode(code("b", "key alpha", 0, 300, title = "Alpha", type = "TEXT", fav = true))
        dao.insertBarcode(code("c", "key gamma", 0, 200, title = "Gamma", type = "WIFI"))
        dao.insertBarcode(code("d", "other", 0, 400, title = "Delta", type = "URL"))
        dao.insertBarcode(code("e", "key created", 1, 500, title = "Echo", type = "TEXT"))
        dao.insertBarcode(code("f", "key made", 1, 600, title = "Foxtrot", type = "URL", fav = true))

        // Newest first: b (300), c (200), a (100); d is excluded because "other" lacks "key".
        assertEquals(listOf("b", "c", "a"), ids(dao.getAllScannedBarcodeByKeyAndSortByTime("key")))
        // An empty key matches every scanned row, so d (400) comes first.
        assertEquals(listOf("d", "b", "c", "a"), ids(dao.getAllScannedBarcodeByKeyAndSortByTime("")))
        // By title ascending: Alpha, Beta, Gamma.
        assertEquals(listOf("b", "a", "c"), ids(dao.getAllScannedBarcodeByKeyAndSortByName("key")))
        // By type in descending string order: WIFI, URL, TEXT.
        assertEquals(listOf("c", "a", "b"), ids(dao.getAllScannedBarcodeByKeyAndSortByType("key")))
        // All three rows have source 0, and the expected order is the same as the time order.
        assertEquals(listOf("b", "c", "a"), ids(dao.getAllScannedBarcodeByKeyAndSortBySource("key")))
        // The favourite b comes first, then c and a in the time order.
        assertEquals(listOf("b", "c", "a"), ids(dao.getAllScannedBarcodeByKeyAndSortByFavorite("key")))
        assertEquals(listOf("c"), ids(dao.getAllScannedBarcodeByKeyAndSortByTime("gam")))

        assertEquals(listOf("f", "e"), ids(dao.getAllCreatedBarcodeByKeyAndSortByTime("key")))
        assertEquals(listOf("e", "f"), ids(dao.getAllCreatedBarcodeByKeyAndSortByName("key")))
        assertEquals(listOf("f", "e"), ids(dao.getAllCreatedBarcodeByKeyAndSortByType("key")))
        assertEquals(listOf("f", "e"), ids(dao.getAllCreatedBarcodeByKeyAndSortBySource("key")))
        // Only e's raw text contains "created".
        assertEquals(listOf("e"), ids(dao.getAllCreatedBarcodeByKeyAndSortByFavorite("created")))
        dao.updateFavoriteBarcode("f", false)
        dao.updateFavoriteBarcode("e", true)
        // After the favourites swap, e moves ahead of f.
        assertEquals(listOf("e", "f"), ids(dao.getAllCreatedBarcodeByKeyAndSortByFavorite("key")))
    }

    /**
     * Logos are inserted with ids out of numeric order; the list must keep the insertion order.
     */
    @Test
    fun keepsLogosInInsertionOrder() {
        val logos = RoomDatabase.getLogoDAO()
        for (id in listOf("1002", "1000", "1001")) {
            // Each logo's single byte is the last character of its id, which ties the bytes to the
            // row.
            logos.insertLogo(LogoEntity().apply { this.id = id; imageBytesArray = byteArrayOf(id.last().code.toByte()) })
        }
        assertEquals(listOf("1002", "1000", "1001"), RoomDatabase.logoDAO.allLogo.map { it.id })
        // '2' comes from id "1002", the first logo inserted.
        assertEquals('2'.code.toByte(), logos.allLogo[0].imageBytesArray[0])
        logos.clearAllLogo()
        assertTrue(logos.allLogo.isEmpty())
    }
}
