/*
 * Checks that BarcodeCreator turns each kind of input into an entity with the expected type and
 * raw text, and that the image it draws decodes back to that raw text. The create helper attaches
 * a CreatorRecorder as the listener and runs one creator call. It requires that no error code was
 * reported and returns the recorded entity. Event and contact entities are also parsed back
 * through BarcodeHelper, field by field. A second test saves an entity and checks the stored row,
 * the success counter and the data-change broadcast.
 */
package app.history.callback

import androidx.test.core.app.ApplicationProvider
import base.AppContextHolder
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.testutil.CodeReader
import com.alvirix.qr.code.scanner.testutil.CreatorRecorder
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import config.PreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes the generated code images real pixels that ZXing can decode; the
 * AppContextHolder application supplies the app context the creator and preferences use.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppContextHolder::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BarcodeCreatorTest {

    /**
     * Runs after each test; of the tests here, only the saving test opens the database.
     */
    @After
    fun tearDown() = TestDatabase.close()

    /**
     * Fails the test if the creator reported any error code, and shows the codes in the message.
     * The !! then fails if the creator reported neither an error nor a result.
     */
    private fun create(action: BarcodeCreator.() -> Unit): BarcodeEntity {
        val recorder = CreatorRecorder()
        // apply attaches the recorder before the creator call runs, so both success and failure
        // reach it.
        BarcodeCreator().apply { setListener(recorder) }.action()
        assertEquals(emptyList<String>(), recorder.errors)
        return recorder.result!!
    }

    @Test
    fun buildsEveryKindOfCodeWithAnImageThatReadsBack() {
        // Event start in epoch milliseconds; the event ends 3_600_000 ms (one hour) later.
        val start = 1_767_261_600_000L // 2026-01-01 10:00 UTC
        val kinds = listOf(
            Triple("QR_TEXT", "Hello codes", create { createText("Hello codes") }),
            Triple("QR_URL", "https://www.example.com/page", create { createSocialUrl("www.example.com/page") }),
            Triple("QR_FACEBOOK", "https://www.facebook.com/codes", create { createSocialUrl("www.facebook.com/codes") }),
            Triple("QR_YOUTUBE", "https://www.youtube.com/watch?v=abc", create { createSocialUrl("https://www.youtube.com/watch?v=abc") }),
            Triple("QR_INSTAGRAM", "https://www.instagram.com/codes", create { createSocialUrl("www.instagram.com/codes") }),
            Triple("QR_PAYPAL", "https://www.paypal.me/codes", create { createSocialUrl("www.paypal.me/codes") }),
            Triple("QR_WIFI", "WIFI:T:WPA;S:Home Net;P:secret\\;123;;", create { createWifi("Home Net", "secret;123", "WPA/WPA2") }),
            Triple("QR_EMAIL", "MATMSG:TO:ann@example.com;SUB:Hi;BODY:See you;;", create { createEmail(listOf("ann@example.com"), "Hi", "See you") }),
            Triple("QR_TELEPHONE", "tel:+1 555 010 9999", create { createPhone("+1 555 010 9999") }),
            Triple("QR_MESSAGE", "SMSTO:+15550109999:See you", create { createMessage("+1 555 010 9999", "See you") }),
            Triple("QR_LOCATION", "geo:48.8584,2.2945?q=Eiffel Tower", create { createLocation("48.8584", "2.2945", "Eiffel Tower") }),
            Triple("QR_VIBER", "viber://add?number=15550109999", create { createViber("1", "555 010 9999") }),
            Triple("QR_WHATSAPP", "whatsapp://send?phone=15550109999", create { createWhatsapp("1", "(555) 010-9999") }),
            Triple("QR_2D", "4006381333931", create { createBarcode("4006381333931", 7) }),
            Triple("QR_2D", "Data Matrix code", create { createBarcode("Data Matrix code", 5) }),
        )
        // sourceCreated 1 marks the entity as created rather than scanned.
        for ((type, raw, entity) in kinds) {
            assertEquals(type, entity.qrCodeType)
            assertEquals(raw, entity.rawData)
            assertEquals(1, entity.sourceCreated)
            // CodeReader returns null for an unreadable image, so a failed decode fails this
            // assertion and does not throw; the "$type image" message names the failing kind.
            assertEquals("$type image", raw, CodeReader.read(entity.imageBytesArray)?.text)
        }

        // The last four arguments fill the date and time fields that the validator requires to be
        // non-empty. The comma in the description checks that it survives the round trip through
        // toEventModel.
        val event = create { createEvent("Launch", "Hall 2", "Bring, badges", start, start + 3_600_000, "d", "t", "d", "t") }
        val eventModel = BarcodeHelper.toEventModel(event)
        assertEquals(listOf("Launch", "Hall 2", "Bring, badges", start, start + 3_600_000),
            listOf(eventModel.title, eventModel.location, eventModel.description, eventModel.start, eventModel.end))
        assertEquals(event.rawData, CodeReader.read(event.imageBytesArray)?.text)

        // The same contact is built twice: with the flag true it must report QR_MY_QR, and with it
        // false QR_CONTACT.
        for (myQr in listOf(false, true)) {
            val contact = create { createContact("Ann Lee", "Acme", "Engineer", "+1 555 010 9999", "ann@example.com", "1 Main St", "example.com", "Met at the fair", myQr) }
            assertEquals(if (myQr) "QR_MY_QR" else "QR_CONTACT", contact.qrCodeType)
            assertTrue(contact.rawData.startsWith("BEGIN:VCARD"))
            val model = BarcodeHelper.toContactModel(contact)
            assertEquals(listOf("Ann Lee", "Ann", "Lee", "Acme", "Engineer", "+15550109999", "ann@example.com", "1 Main St", "https://example.com", "Met at the fair"),
                listOf(model.name, model.firstName, model.lastName, model.company, model.job, model.phone, model.email, model.address, model.website, model.note))
            assertEquals(contact.rawData, CodeReader.read(contact.imageBytesArray)?.text)
        }
        // Only the leading first name is cut off, so a surname that holds it stays whole.
        val jones = create { createContact("Jo Jones", "Acme", "Engineer", "+1 555 010 9999", "jo@example.com", "1 Main St", "example.com", "", false) }
        // "Jo" is also the start of "Jones", so removing every occurrence of the first name would
        // leave "nes" as the surname.
        assertEquals("Jones", BarcodeHelper.toContactModel(jones).lastName)
    }

    @Test
    fun savingStoresTheRowCountsItAndTellsTheLists() {
        // Only this test needs the database; tearDown closes it.
        TestDatabase.open()
        // The image bytes are cleared, so a readable image in the stored row (checked below) must
        // have been redrawn by saveBarcode.
        val entity = create { createText("Saved code") }.apply { imageBytesArray = null }
        // Reading the counter first makes the check an increment of one, whatever value earlier
        // runs left behind.
        val before = PreferenceStore.getLong("ACTION_SUCCESS_COUNTER")

        // A fresh creator with no listener is enough to save.
        BarcodeCreator().saveBarcode(entity)

        // The row is looked up by the id the creator assigned when it built the entity.
        val row = RoomDatabase.getBarcodeDAO().getBarcodeEntityById(entity.id)
        assertEquals("Saved code", row.rawData)
        assertEquals("Saved code", CodeReader.read(row.imageBytesArray)?.text)
        assertEquals(before + 1, PreferenceStore.getLong("ACTION_SUCCESS_COUNTER"))
        // The last broadcast sent from the app must carry the data-change action, be limited to
        // the app's package, and carry the code extra.
        val broadcast = shadowOf(ApplicationProvider.getApplicationContext<AppContextHolder>()).broadcastIntents.last()
        assertEquals("com.alvirix.qr.code.scanner.intent.action.data.change", broadcast.action)
        assertEquals("com.alvirix.qr.code.scanner", broadcast.`package`)
        assertNotNull(broadcast.getStringExtra("intent_extras_broadcast_code"))
    }
}
