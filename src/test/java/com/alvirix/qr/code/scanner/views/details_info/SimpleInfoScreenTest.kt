/*
 * Checks the simple details screen for product barcodes. It opens ActivityBarcodeSimpleInfo with a
 * stored code and checks the shown text, image and format icon, the shop and search intents, and
 * the product title. That title comes back from ProductLookupServer on another thread and is
 * cached in ProductDataStore. setUp opens the test database and then starts the server on the port
 * taken from the product_lookup_url string resource; tearDown stops the server before closing the
 * database.
 */
package com.alvirix.qr.code.scanner.views.details_info

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import base.AppContextHolder
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.views.details_info.DetailsTestSupport.code
import com.alvirix.qr.code.scanner.views.details_info.DetailsTestSupport.open
import com.alvirix.qr.code.scanner.views.details_info.DetailsTestSupport.tap
import com.alvirix.qr.code.scanner.views.details_info.DetailsTestSupport.text
import com.alvirix.qr.code.scanner.views.details_info.DetailsTestSupport.waitFor
import config.PreferenceStore
import managers.ProductDataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.productlookup.ProductLookupServer

@RunWith(RobolectricTestRunner::class)
@Config(application = AppContextHolder::class)
class SimpleInfoScreenTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val ean = "2001234567893"
    private val title = "Ballpoint Pens Blue 10 Pack"

    @Before
    fun setUp() {
        TestDatabase.open()
        // The lookup URL is a string resource pointing at this machine; the stand-in answers there.
        ProductLookupServer.start(Uri.parse(app.getString(R.string.product_lookup_url)).port)
    }

    @After
    fun tearDown() {
        ProductLookupServer.stop()
        TestDatabase.close()
    }

    @Test
    fun showsTheCodeSearchesShopsAndLooksUpTheProductTitle() {
        // Format 7 is one the screen looks up; onlyEanAndUpcCodesAreLookedUp uses format 4 with
        // the same digits to show the other side.
        val entity = code("QR_PRODUCT", ean, format = 7)
        val screen = open(ActivityBarcodeSimpleInfo::class.java, entity)
        assertEquals(ean, screen.text(R.id.content))
        assertNotNull(screen.findViewById<ImageView>(R.id.barcode).drawable)
        val formatIcon = screen.findViewById<ImageView>(R.id.qrCodeTypeIv).drawable
        assertEquals(R.drawable.ic_code_128, shadowOf(formatIcon).createdFromResId)

        screen.tap(R.id.llEBay)
        assertEquals("https://www.ebay.com/sch/i.html?_sacat=0&_nkw=$ean", shadowOf(screen).nextStartedActivity.dataString)
        // The search engine preference is read when cvSearch is tapped, so changing it on the open
        // screen changes the URL; id 6 gives the URL checked below.
        PreferenceStore.putInt("PREF_KEY_SEARCH_ENGINE_ID", 6)
        screen.tap(R.id.cvSearch)
        assertEquals("https://duckduckgo.com/?q=$ean", shadowOf(screen).nextStartedActivity.dataString)

        // The product title comes back from the lookup server and replaces the Amazon search text.
        val product = screen.findViewById<View>(R.id.llAmazonMoree)
        // The title arrives off the main thread, so waitFor keeps idling the main looper until the
        // product row shows or the timeout passes.
        assertTrue(waitFor { product.visibility == View.VISIBLE })
        assertEquals(title, product.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llAmazon).visibility)
        tap(product)
        val search = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, search.action)
        // The title's spaces are form-encoded as "+" in the shop search URL.
        assertEquals("https://www.amazon.com/s?k=Ballpoint+Pens+Blue+10+Pack", search.dataString)

        // The title is cached, so the next visit shows it without asking the server.
        assertTrue(ProductDataStore.readProductData(ean)!!.startsWith(title))
        // With the server stopped, the second screen can only get the title from the
        // ProductDataStore cache.
        ProductLookupServer.stop()
        val again = open(ActivityBarcodeSimpleInfo::class.java, entity)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.llAmazonMoree).visibility)
        assertEquals(title, again.findViewById<View>(R.id.llAmazonMoree).findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun onlyEanAndUpcCodesAreLookedUp() {
        // The same digits in a Code 128 barcode are not a product code.
        val screen = open(ActivityBarcodeSimpleInfo::class.java, code("QR_PRODUCT", ean, format = 4))
        // A condition that never holds just runs the main looper for about 500 ms, time for a
        // lookup to answer if one had been started. The empty string then shows nothing was cached
        // for these digits.
        waitFor(timeoutMs = 500) { false }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llAmazonMoree).visibility)
        assertEquals("", ProductDataStore.readProductData(ean))
    }
}
