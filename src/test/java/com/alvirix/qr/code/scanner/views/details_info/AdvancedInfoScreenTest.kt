/*
 * Drives the advanced details screen under Robolectric. Each test builds a code with
 * DetailsTestSupport.code and opens ActivityBarcodeAdvancedInfo with it through open. It taps
 * views with the click guard reset, then checks the shown views, the next started intent, toasts,
 * dialogs, or rows written to the test database or a recording provider. setUp opens the test
 * database before every test and tearDown closes it after, so a code inserted through
 * RoomDatabase.barcodeDAO in one test is gone in the next. Preferences a test needs, such as the
 * search engine id, are written with PreferenceStore before the screen is opened.
 */
package com.alvirix.qr.code.scanner.views.details_info

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import base.AppContextHolder
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.views.details_info.DetailsTestSupport.code
import com.alvirix.qr.code.scanner.views.details_info.DetailsTestSupport.idle
import com.alvirix.qr.code.scanner.views.details_info.DetailsTestSupport.open
import com.alvirix.qr.code.scanner.views.details_info.DetailsTestSupport.tap
import com.alvirix.qr.code.scanner.views.details_info.DetailsTestSupport.text
import com.alvirix.qr.code.scanner.views.details_info.DetailsTestSupport.waitFor
import config.PreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = AppContextHolder::class)
class AdvancedInfoScreenTest {
    /**
     * A getter rather than a stored value, so every access returns the application Robolectric
     * built for the running test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val adv = ActivityBarcodeAdvancedInfo::class.java

    private val url = "https://example.org/page"
    private val phone = "+15551234567"
    /**
     * The S: field is the SSID: HomeNet is what the wifi fragment shows and what the connect
     * action must suggest, while the payload with an empty S: field in
     * wifiCodeWithoutSsidWarnsAndConnectsNothing must suggest nothing.
     */
    private val wifi = "WIFI:T:WPA;S:HomeNet;P:secret123;;"
    private val email = "MATMSG:TO:ada@example.org;SUB:Hello;BODY:See you;;"
    private val contact = "BEGIN:VCARD\nVERSION:3.0\nFN:Ada Lovelace\nTEL:+15550001111\nEMAIL:ada@example.org\nEND:VCARD"
    /**
     * Built from phone, so the fallback test's "smsto:+15551234567" and this payload name the same
     * number, and "On my way" is the body.
     */
    private val sms = "SMSTO:$phone:On my way"
    private val geo = "geo:48.8584,2.2945"
    private val event = "BEGIN:VEVENT\nSUMMARY:Launch party\nDTSTART:20300101T100000Z\nDTEND:20300101T120000Z\nLOCATION:Main hall\nEND:VEVENT"

    @Before
    fun setUp() {
        TestDatabase.open()
    }

    @After
    fun tearDown() = TestDatabase.close()

    /**
     * Pops the oldest activity start from Robolectric's queue, so each call after a tap sees the
     * intent that tap started and not an earlier one.
     */
    private fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun showsTheFragmentOfEachQrTypeWithItsFields() {
        // Eight fields joined with "@|~@"; the CARD_SCAN case below expects the first field, the
        // name, in label_four.
        val card = listOf("Ada Lovelace", "Analyst", "Engines Ltd", "+15550001111", "ada@example.org",
            "London", "https://example.org", "Met at the fair").joinToString("@|~@")
        // Each pair is a code and the (view id, text) its fragment must show; source = 0 makes the
        // URL code a scanned one, the others keep the default source 1.
        val cases = listOf(
            code("QR_URL", url, source = 0) to (R.id.infourl_txtv_url to url),
            code("QR_TELEPHONE", "tel:$phone") to (R.id.infotelephone_txtv_telephone to phone),
            code("QR_TEXT", "hello details") to (R.id.infotext_txtv_text to "hello details"),
            code("QR_WIFI", wifi) to (R.id.infowifi_txtv_ssid to "HomeNet"),
            code("QR_EMAIL", email) to (R.id.fSIE_tosText to "ada@example.org"),
            code("QR_CONTACT", contact) to (R.id.txtv_fmg_info_ctt_name to "Ada Lovelace"),
            code("QR_MESSAGE", sms) to (R.id.fSIM_bodyText to "On my way"),
            code("QR_LOCATION", geo) to (R.id.fSIL_latitudeText to "48.8584"),
            code("QR_EVENT", event) to (R.id.fSIE_titleText to "Launch party"),
            code("CARD_SCAN", card) to (R.id.label_four to "Ada Lovelace"),
        )
        for ((entity, expected) in cases) {
            val screen = open(adv, entity)
            // The type is the assertion message, so a failure names the case that broke.
            assertEquals(entity.qrCodeType, expected.second, screen.text(expected.first))
            screen.finish()
        }

        // A scanned QR code is labelled as scanned and shows the QR format icon.
        val scanned = open(adv, code("QR_URL", url, source = 0))
        assertEquals(scanned.getString(R.string.text_created_source_scanned), scanned.text(R.id.txtCreatedSource))
        val formatIcon = scanned.findViewById<ImageView>(R.id.imageViewCodeType).drawable
        // createdFromResId ties the drawable to the resource it was loaded from, so this checks
        // which icon was chosen and not just that one is set.
        assertEquals(R.drawable.format_qr_code, shadowOf(formatIcon).createdFromResId)

        val document = open(adv, code("DOCUMENT_SCAN", "scan"))
        assertNotNull(document.findViewById<ImageView>(R.id.photoView).drawable)
        // No editor takes a document, so its edit button opens nothing.
        document.tap(R.id.buttonEditContent)
        assertNull(shadowOf(document).nextStartedActivity)
    }

    @Test
    fun eachTypeActionStartsItsIntent() {
        var screen = open(adv, code("QR_URL", url))
        screen.tap(R.id.scand_barc_dtfg_llbt_result_options)
        screen.started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(url, it.dataString) }

        screen = open(adv, code("QR_TELEPHONE", "tel:$phone"))
        screen.tap(R.id.infotelephone_lnly_call)
        screen.started().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:$phone", it.dataString) }

        screen = open(adv, code("QR_LOCATION", geo))
        screen.tap(R.id.resultOptions)
        // The raw "geo:48.8584,2.2945" is passed on as a query, "geo:?q=48.8584,2.2945", not as
        // the raw string.
        screen.started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("geo:?q=48.8584,2.2945", it.dataString) }

        screen = open(adv, code("QR_EMAIL", email))
        screen.tap(R.id.resultOptions)
        // The started intent wraps the real one in EXTRA_INTENT; the ACTION_SEND inside carries a
        // "mailto:" selector, and the MATMSG TO: and SUB: fields become EXTRA_EMAIL and
        // EXTRA_SUBJECT.
        val send = screen.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("mailto:", send.selector!!.dataString)
        assertEquals(listOf("ada@example.org"), send.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_SUBJECT))

        screen = open(adv, code("QR_EVENT", event))
        screen.tap(R.id.resultOptions)
        val edit = screen.started()
        assertEquals(Intent.ACTION_EDIT, edit.action)
        assertEquals("Launch party", edit.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals("Main hall", edit.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        // Hands the calendar edit back to the screen as RESULT_OK; idle then runs the main looper
        // so the toast it posts is shown before the check.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null)
        idle()
        assertEquals(screen.getString(R.string.screen_result_options_toast_eventaddedtocalendar), ShadowToast.getTextOfLatestToast())

        // With engine id 2 the text search goes to the URL checked below. The query is
        // form-encoded, so "fish & chips" becomes "fish+%26+chips".
        PreferenceStore.putInt("PREF_KEY_SEARCH_ENGINE_ID", 2)
        screen = open(adv, code("QR_TEXT", "hello"))
        screen.tap(R.id.scand_barc_dtfg_llbt_result_options)
        assertEquals("https://www.bing.com/search?q=hello", screen.started().dataString)
        screen.tap(R.id.layoutIcbCopyBarcode)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("hello", clipboard.primaryClip!!.getItemAt(0).text.toString())
        screen = open(adv, code("QR_TEXT", "fish & chips"))
        screen.tap(R.id.scand_barc_dtfg_llbt_result_options)
        assertEquals("https://www.bing.com/search?q=fish+%26+chips", screen.started().dataString)

        screen = open(adv, code("QR_WIFI", wifi))
        screen.tap(R.id.linly_connect)
        // The connect tap adds a network suggestion, and Robolectric's WifiManager keeps the
        // suggestions it was given, so the SSID can be read back.
        val suggestions = (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).networkSuggestions
        assertEquals(listOf("HomeNet"), suggestions.map { it.ssid })
    }

    @Test
    fun addContactAsksForThePermissionThenInsertsThroughTheContactsProvider() {
        // Registers RecordingContactsProvider under the contacts authority, so the screen's
        // inserts land in provider.rows instead of going nowhere.
        val provider = Robolectric.setupContentProvider(RecordingContactsProvider::class.java, ContactsContract.AUTHORITY)
        val screen = open(adv, code("QR_CONTACT", contact))
        screen.tap(R.id.buttons_fmg_info_layout_btn_header)
        // The first tap only asks for WRITE_CONTACTS, which is why no row exists yet.
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_CONTACTS), request.requestedPermissions.toList())
        assertTrue(provider.rows.isEmpty())

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS)
        // The test delivers the permission result itself, with the request code and permissions
        // from the recorded request, as the system would after the user grants it.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        // Picks the data rows of one MIMETYPE and returns one column of each, e.g. the phone rows'
        // NUMBER column gives ["+15550001111"].
        fun rows(kind: String, column: String) = provider.rows.map { it.second }
            .filter { it.getAsString(ContactsContract.Data.MIMETYPE) == kind }.map { it.getAsString(column) }
        // Exactly one raw contact row, which the name and phone data rows hang from.
        assertEquals(1, provider.rows.count { it.first == ContactsContract.RawContacts.CONTENT_URI })
        assertEquals(listOf("Ada Lovelace"), rows(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME))
        assertEquals(listOf("+15550001111"), rows(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Phone.NUMBER))
        assertEquals(screen.getString(2131886720), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun smsFallsBackToSmstoWhenNoAppTakesTheMessagingIntent() {
        val screen = open(adv, code("QR_MESSAGE", sms))
        // Only the smsto SENDTO intent gets a resolving activity, and checkActivities(true) makes
        // startActivity throw for intents nothing resolves. So the screen's first messaging intent
        // fails, and the started intent must be this fallback.
        val smsto = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone"))
        shadowOf(app.packageManager).addResolveInfoForIntent(smsto, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "org.example.sms"; name = "Compose" }
        })
        shadowOf(app).checkActivities(true)
        screen.tap(R.id.fSIM_sendSmsLayout)
        screen.started().let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals("smsto:$phone", it.dataString)
            assertEquals("On my way", it.getStringExtra("sms_body"))
        }
        // The send icon passes the body on as the row does.
        screen.tap(R.id.fSIM_sendSmsImage)
        assertEquals("On my way", screen.started().getStringExtra("sms_body"))
    }

    @Test
    fun openButtonIsHiddenForViberAndWhatsappLinksOnly() {
        // The two messenger link types hide the result options button; a plain URL keeps it, so
        // the check covers both sides.
        val cases = listOf(
            code("QR_VIBER", "viber://add?number=15551234567") to View.GONE,
            code("QR_WHATSAPP", "whatsapp://send?phone=15551234567") to View.GONE,
            code("QR_URL", url) to View.VISIBLE,
        )
        for ((entity, visibility) in cases) {
            val screen = open(adv, entity)
            assertEquals(entity.rawData, visibility, screen.findViewById<View>(R.id.scand_barc_dtfg_llbt_result_options).visibility)
        }
    }

    @Test
    fun wifiCodeWithoutSsidWarnsAndConnectsNothing() {
        val screen = open(adv, code("QR_WIFI", "WIFI:T:WPA;S:;P:secret123;;"))
        screen.tap(R.id.linly_connect)
        assertEquals(screen.getString(2131886736), ShadowToast.getTextOfLatestToast())
        assertTrue((app.getSystemService(Context.WIFI_SERVICE) as WifiManager).networkSuggestions.isEmpty())
    }

    @Test
    fun favouriteTogglesTheStoredRowAndDeleteRemovesItAndCloses() {
        val entity = code("QR_TEXT", "hello")
        // The row is stored first so the favourite and delete taps act on a database row; code()
        // derives the id from type and raw text, so the same entity finds it again.
        RoomDatabase.barcodeDAO.insertBarcode(entity)
        val screen = open(adv, entity)

        screen.tap(R.id.icbMakeFavorite)
        assertTrue(RoomDatabase.barcodeDAO.getBarcodeEntityById(entity.id)!!.isFavorite)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.icbRemoveFavorite).visibility)

        screen.tap(R.id.icbMenuBarcode)
        // Each getLatestDialog call picks up the dialog opened by the tap before it: first the
        // code menu, then the delete confirmation.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtDelete))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtOk))
        assertNull(RoomDatabase.barcodeDAO.getBarcodeEntityById(entity.id))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun shareSavePrintAndZoomHandTheCodeImageOn() {
        val screen = open(adv, code("QR_TEXT", "hello"))

        screen.tap(R.id.buttonShare)
        val share = screen.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertNotNull(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        screen.tap(R.id.buttonSave)
        // The save goes through the content resolver, whose shadow records every insert; the last
        // one must target external images and be named after the code type, e.g. "QR_TEXT_…".
        val saved = shadowOf(app.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertTrue(saved.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("QR_TEXT_"))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.message_save_success)))

        // PrintHelper hands the job to the PrintManager, which has no print service under Robolectric.
        screen.tap(R.id.buttonPrint)
        assertTrue(ShadowLog.getLogsForTag("PrintManager").any { it.msg.contains("print not available") })

        // The zoom dialog is told apart from any earlier dialog by identity, not just by being
        // shown.
        val before = ShadowDialog.getLatestDialog()
        screen.tap(R.id.imageViewPreviewCode)
        val zoom = ShadowDialog.getLatestDialog()
        assertTrue(zoom !== before && zoom.isShowing)
    }

    @Test
    fun backAfterAGoodRatingClosesTheScreenWhenPlayReviewFails() {
        // An open-app counter of 1, with qualityPromptShown reset, lets back show the quality
        // prompt in this test.
        PreferenceStore.putLong("OPEN_APP_COUNTER", 1)
        BasicActivityBarcodeInfo.qualityPromptShown = false
        val screen = open(adv, code("QR_TEXT", "hello", source = 0))
        screen.onBackPressed()
        idle()
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        // Tapping cardTitle answers the prompt; the screen finishes from work that comes back to
        // the main looper later, so waitFor polls for up to its timeout.
        tap(prompt.findViewById(R.id.cardTitle))
        assertTrue(waitFor { screen.isFinishing })
    }
}
