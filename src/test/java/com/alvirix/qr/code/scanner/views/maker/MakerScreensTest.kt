/*
 * Drives the maker screens under Robolectric. Each test opens a screen through
 * MakerTestSupport.open, fills its fields with type, presses Done through done, and checks the raw
 * data of the single row written to the test database. assertCreated holds the shared checks:
 * exactly one created row of the expected type, the details screen started with that row, and the
 * maker finishing itself. Further tests cover validator errors on the simple barcode screen,
 * editing an existing row, the contact, account and location pickers, the empty-field and discard
 * rules, and the share help steps. setUp opens the test database and tearDown closes it around
 * each test.
 */
package com.alvirix.qr.code.scanner.views.maker

import com.alvirix.qr.code.scanner.testutil.Screens
import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.geo.GeoLocationService
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeSimpleInfo
import com.alvirix.qr.code.scanner.views.maker.MakerTestSupport.context
import com.alvirix.qr.code.scanner.views.maker.MakerTestSupport.done
import com.alvirix.qr.code.scanner.views.maker.MakerTestSupport.idle
import com.alvirix.qr.code.scanner.views.maker.MakerTestSupport.open
import com.alvirix.qr.code.scanner.views.maker.MakerTestSupport.textOf
import com.alvirix.qr.code.scanner.views.maker.MakerTestSupport.type
import com.alvirix.qr.code.scanner.views.maker.activities.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MakerScreensTest {

    @Before
    fun setUp() {
        TestDatabase.open()
        Screens.resetClickGuard()
    }

    @After
    fun tearDown() = TestDatabase.close()

    /** One created row of the given type, and its details screen opened in its place. */
    private fun Activity.assertCreated(rows: List<BarcodeEntity>, qrType: String, details: Class<*> = ActivityBarcodeAdvancedInfo::class.java): String {
        // rows comes from done(), which reads only rows with source_created = 1, so a size of 1
        // means exactly one created code was written.
        assertEquals(1, rows.size)
        val code = rows[0]
        assertEquals(qrType, code.qrCodeType)
        assertEquals(1, code.sourceCreated)
        // nextStartedActivity pops the next intent the screen started. The details screen must
        // receive the saved row as its serializable extra, which is matched here by id.
        val next = shadowOf(this).nextStartedActivity
        assertEquals(details.name, next.component!!.className)
        assertEquals(code.id, (next.getSerializableExtra("intent_extras_base_qr_code") as BarcodeEntity).id)
        // The maker must close itself after handing over to the details screen.
        assertTrue(isFinishing)
        // Returned so each test can compare the exact encoded string.
        return code.rawData
    }

    // Each screen saves its code and opens the details screen.

    @Test
    fun text() = open(ActivityMakeText::class.java).run {
        type(R.id.editText, "hello")
        assertEquals("hello", assertCreated(done(), "QR_TEXT"))
    }

    @Test
    fun url() = open(ActivityMakeUrl::class.java).run {
        type(R.id.input, "example.com/page")
        assertEquals("https://example.com/page", assertCreated(done(), "QR_URL"))
    }

    @Test
    fun wifi() = open(ActivityMakeWifi::class.java).run {
        type(R.id.input, "Home")
        type(R.id.password, "secret123")
        // No security type is chosen, yet T:WPA appears, so WPA is the screen's starting choice.
        // The SSID and password fill S: and P:.
        assertEquals("WIFI:T:WPA;S:Home;P:secret123;;", assertCreated(done(), "QR_WIFI"))
    }

    @Test
    fun email() = open(ActivityMakeEmail::class.java).run {
        type(R.id.to_input, "ann@example.com")
        type(R.id.subject_input, "Hi")
        type(R.id.body_input, "See you")
        assertEquals("MATMSG:TO:ann@example.com;SUB:Hi;BODY:See you;;", assertCreated(done(), "QR_EMAIL"))
    }

    @Test
    fun phone() = open(ActivityMakeTelephone::class.java).run {
        // Spaces are dropped from the number: "+1 555 0100" becomes tel:+15550100.
        type(R.id.editTelephone, "+1 555 0100")
        assertEquals("tel:+15550100", assertCreated(done(), "QR_TELEPHONE"))
    }

    @Test
    fun sms() = open(ActivityMakeMessageActivity::class.java).run {
        // The SMS form is SMSTO:, then the number, a colon, and the message.
        type(R.id.editPhoneNumber, "5550100")
        type(R.id.editMessage, "On my way")
        assertEquals("SMSTO:5550100:On my way", assertCreated(done(), "QR_MESSAGE"))
    }

    @Test
    fun contact() = open(ActivityMakeContact::class.java).run {
        type(R.id.qr_name, "Ann Lee")
        type(R.id.qr_phone, "555 0100")
        type(R.id.qr_email, "ann@example.com")
        // Only parts of the vCard are checked. The phone "555 0100" must appear without its space,
        // as 5550100.
        val vcard = assertCreated(done(), "QR_CONTACT")
        assertTrue(vcard, vcard.startsWith("BEGIN:VCARD") && "Ann" in vcard && "5550100" in vcard && "ann@example.com" in vcard)
    }

    @Test
    fun myQr() = open(ActivityMakeMyQrActivity::class.java).run {
        type(R.id.editName, "Ann Lee")
        type(R.id.editPhones, "5550100")
        type(R.id.editEmail, "ann@example.com")
        val vcard = assertCreated(done(), "QR_MY_QR")
        // Only the start of the card and the surname are checked here.
        assertTrue(vcard, vcard.startsWith("BEGIN:VCARD") && "Lee" in vcard)
    }

    @Test
    fun location() = open(ActivityMakeLocation::class.java).run {
        type(R.id.latitudeInput, "48.85")
        type(R.id.longitudeInput, "2.35")
        type(R.id.queryInput, "Paris")
        // Latitude and longitude are joined with a comma, and the query is added as ?q=.
        assertEquals("geo:48.85,2.35?q=Paris", assertCreated(done(), "QR_LOCATION"))
    }

    @Test
    fun event() = open(ActivityMakeEvent::class.java).run {
        type(R.id.title_field, "Party")
        type(R.id.location_field, "Home")
        // Only title and location are typed. The VEVENT must carry them as SUMMARY and LOCATION
        // lines.
        val vevent = assertCreated(done(), "QR_EVENT")
        assertTrue(vevent, vevent.startsWith("BEGIN:VEVENT") && "SUMMARY:Party" in vevent && "LOCATION:Home" in vevent)
    }

    @Test
    fun facebook() = open(ActivityMakeHyperlinkFacebook::class.java).run {
        // The page name is appended to the Facebook base URL. Instagram, PayPal and YouTube below
        // follow the same pattern with their own prefixes.
        type(R.id.auto_complete_text_view_url, "somepage")
        assertEquals("https://www.facebook.com/somepage", assertCreated(done(), "QR_FACEBOOK"))
    }

    @Test
    fun instagram() = open(ActivityMakeHyperlinkInstagram::class.java).run {
        type(R.id.auto_complete_text_view_url, "someone")
        assertEquals("https://www.instagram.com/someone", assertCreated(done(), "QR_INSTAGRAM"))
    }

    @Test
    fun paypal() = open(ActivityMakeHyperlinkPaypal::class.java).run {
        type(R.id.url_value, "shop")
        assertEquals("https://www.paypal.me/shop", assertCreated(done(), "QR_PAYPAL"))
    }

    @Test
    fun viber() = open(ActivityMakeHyperlinkViber::class.java).run {
        type(R.id.phone_value, "5550100")
        val raw = assertCreated(done(), "QR_VIBER")
        // Only the prefix and the suffix are checked, so whatever the screen puts between them is
        // left open.
        assertTrue(raw, raw.startsWith("viber://add?number=") && raw.endsWith("5550100"))
    }

    @Test
    fun whatsApp() = open(ActivityMakeHyperlinkWhatsApp::class.java).run {
        type(R.id.phone_value, "5550100")
        val raw = assertCreated(done(), "QR_WHATSAPP")
        assertTrue(raw, raw.startsWith("whatsapp://send?phone=") && raw.endsWith("5550100"))
    }

    @Test
    fun youtube() = open(ActivityMakeHyperlinkYoutube::class.java).run {
        type(R.id.auto_complete_text_view_url, "abc123")
        assertEquals("https://www.youtube.com/watch?v=abc123", assertCreated(done(), "QR_YOUTUBE"))
    }

    // 1D/2D formats through the validator.

    private fun simple(format: Int) = open(ActivityMakeBarcodeSimple::class.java) {
        // The Int is passed as is in the format extra of the simple barcode screen, and the screen
        // picks its validator from it.
        putExtra("intent_extras_barcode_format_type", format)
    }

    @Test
    fun ean13WithGoodCheckDigitIsSaved() = simple(7).run {
        type(R.id.inputEditText, "4006381333931")
        assertCreated(done(), "QR_2D", ActivityBarcodeSimpleInfo::class.java)
        // The row is read again to confirm that the stored format is the one passed in the extra.
        assertEquals(7, MakerTestSupport.createdRows()[0].barcodeFormat)
    }

    @Test
    fun validatorErrorsShowInTheField() {
        simple(7).run {
            // The same digits ending in 2 instead of 1 fail the checksum. Nothing is saved, and
            // the field's error carries the checksum message.
            type(R.id.inputEditText, "4006381333932")
            assertTrue(done().isEmpty())
            assertEquals(getString(R.string.ean13_checksum_error), findViewById<TextView>(R.id.inputEditText).error.toString())
        }
        simple(4).run {
            // With format 4 the euro sign is refused. The error starts with the special-character
            // message and ends with the refused character.
            type(R.id.inputEditText, "AB€")
            assertTrue(done().isEmpty())
            val error = findViewById<TextView>(R.id.inputEditText).error.toString()
            assertTrue(error, error.startsWith(getString(R.string.validate_error_special_char)) && error.endsWith("€"))
        }
    }

    // Edit a code opened from its details screen.

    @Test
    fun editFillsTheFormAndUpdatesTheSameRow() {
        // A created row with id c1 is inserted first, so the screen has an existing row to update
        // rather than a new one to add.
        val code = MakerTestSupport.createdCode("c1", "old text", "QR_TEXT")
        RoomDatabase.barcodeDAO.insertBarcode(code)
        // Passing the row as the base-code extra puts the screen in edit mode, which fills
        // editText from rawData.
        val screen = open(ActivityMakeText::class.java) { putExtra("intent_extras_base_qr_code", code) }
        assertEquals("old text", screen.textOf(R.id.editText))

        screen.type(R.id.editText, "new text")
        val rows = screen.done()
        // Still a single row with id c1, so the edit replaced the existing row's data instead of
        // adding a row.
        assertEquals(listOf("c1"), rows.map { it.id })
        assertEquals("new text", rows[0].rawData)
        // In edit mode the screen reports RESULT_OK to its caller and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }

    // Pickers and the device position.

    @Test
    fun contactPickerFillsThePhoneField() {
        // FakeContactsProvider is registered under the contacts authority, so any query on the
        // picked contact returns one row with number 555-0100. READ_CONTACTS is granted so the
        // screen may read it.
        Robolectric.setupContentProvider(FakeContactsProvider::class.java, ContactsContract.AUTHORITY)
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS)
        val screen = open(ActivityMakeTelephone::class.java)
        // onOtherClicked starts the contact picker for a result. The test answers it with a Data
        // URI for row 1.
        screen.onOtherClicked()
        val request = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "1")))
        // The number lands exactly as the provider returned it, dash included.
        assertEquals("555-0100", screen.textOf(R.id.editTelephone))
    }

    @Test
    fun accountPickerFillsTheAddress() {
        val screen = open(ActivityMakeEmail::class.java)
        screen.onOtherClicked()
        // On the email screen, onOtherClicked opens a dialog. Its device-account button starts the
        // account chooser for a result.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_get_from_device_account).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"))
        assertEquals("me@example.com", screen.textOf(R.id.to_input))
    }

    @Test
    fun deviceFixFillsTheCoordinates() {
        // Both location permissions are granted and GPS is enabled, so the screen goes on to
        // request a fix. The simulated GPS location is what LocationManager reports.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = context.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.85; longitude = 2.35; time = System.currentTimeMillis()
        })
        val screen = open(ActivityMakeLocation::class.java)
        // Advancing the main looper by 200 ms lets the screen start GeoLocationService.
        // Robolectric only records that start, so the test builds the service from the captured
        // intent and delivers the start command itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val start = shadowOf(context).nextStartedService
        assertEquals(GeoLocationService::class.java.name, start.component!!.className)
        Robolectric.buildService(GeoLocationService::class.java, start).create().startCommand(0, 1)
        // Runs the posted work that carries the fix back into the screen's fields.
        idle()
        assertEquals("48.85", screen.textOf(R.id.latitudeInput))
        assertEquals("2.35", screen.textOf(R.id.longitudeInput))
    }

    // Job 6 and the rules the screens rest on.

    @Test
    fun emptyTextShowsItsErrorAndSavesNothing() = open(ActivityMakeText::class.java).run {
        // With nothing typed, done() finds no rows, the field shows the empty-field error, and the
        // screen stays open.
        assertTrue(done().isEmpty())
        assertEquals(getString(R.string.empty_field), findViewById<TextView>(R.id.editText).error.toString())
        assertFalse(isFinishing)
    }

    @Test
    fun backWithInputAsksBeforeDiscarding() = open(ActivityMakeText::class.java).run {
        type(R.id.editText, "draft")
        // With a draft present, back shows a confirm dialog instead of finishing. Only its
        // positive button, once the looper is idled, finishes the screen.
        onBackClicked()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(isFinishing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(isFinishing)
    }

    // The share-in-other-apps help.

    @Test
    fun shareHelpShowsSixSteps() = open(ActivityShareInOtherApps::class.java).run {
        // t1 to t6 must show the step string formatted with 1 through 6, in that order.
        val ids = listOf(R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5, R.id.t6)
        assertEquals((1..6).map { getString(R.string.step, it) }, ids.map { textOf(it) })
    }
}
