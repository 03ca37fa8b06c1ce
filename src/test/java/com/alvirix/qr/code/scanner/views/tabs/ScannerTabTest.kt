/*
 * Runs the main screen's scanner tab end to end under Robolectric. Each test sets a system
 * property naming the image the camera delivers; the helpers here draw that image as barcodes or
 * text on a white 900 by 1200 sheet. The test then starts the main activity, waits for the tab's
 * view, and drives the tab or the screens it opens. Results are checked through started intents,
 * the barcode table, the clipboard, toasts and view visibility. Process-wide state is reset in
 * setUp and tearDown, so no test depends on the order they run in: the tab's static scan mode,
 * caches, flags and the image properties.
 */
package com.alvirix.qr.code.scanner.views.tabs

import alvirix.module.measure.length.MeasureFragment
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.RadioButton
import androidx.camera.core.StandInCamera
import androidx.test.core.app.ApplicationProvider
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.configs.Const.ScanMode
import com.alvirix.qr.code.scanner.testutil.Screens
import com.alvirix.qr.code.scanner.testutil.ShadowYuvImage
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.utils.CountryDetector
import com.alvirix.qr.code.scanner.views.activities.ActivityMain
import com.alvirix.qr.code.scanner.views.activities.ActivityPremium
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeSimpleInfo
import com.alvirix.qr.code.scanner.views.scanner.CardEditActivity
import com.alvirix.qr.code.scanner.views.scanner.DocumentCropperActivity
import com.alvirix.qr.code.scanner.views.scanner.RecentScannedActivity
import com.google.ar.core.ArCoreApk
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import config.FeatureFlags
import config.PreferenceStore
import managers.PreferenceCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The scanner tab's jobs in the main screen, with the stand-in camera pointed at a test image
 * (stubs.camera.image). Robolectric's graphics can't encode a YuvImage as JPEG (the frame crops
 * the presenter keeps), so ShadowYuvImage does it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowYuvImage::class])
class ScannerTabTest {
    /**
     * The application under test: its shadow grants or denies permissions, and its system services
     * give the clipboard and telephony.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Kept so tearDown can pause, stop and destroy the activity; it stays null when a test never
     * calls startMain.
     */
    private var main: ActivityController<ActivityMain>? = null

    @Before
    fun setUp() {
        TestDatabase.open()
        // The settings cache and the tab's mode are process-wide; each test starts afresh.
        Screens.resetCaches()
        FragmentMainTabScanner.scanMode = ScanMode.BARCODE
        // AnalyticsManager outlives the test's app and sets remote-config defaults only once per
        // process: the defaults go to this app's instance, as at a fresh start.
        Firebase.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // No interstitial ad between a result and its screen (the ads have their own tests).
        FeatureFlags.setRconfEnabled("IS_SHOW_INTER_AD_ON_SCAN", false)
        // Both permissions are granted up front, so tests take the camera path unless they deny it
        // themselves, as the last test does.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)
        PreferenceStore.putBoolean("PREF_KEY_REQUESTED_CAMERA_PERMISSION", true)
    }

    @After
    fun tearDown() {
        // The ?. calls skip the shutdown for tests that never called startMain.
        main?.pause()?.stop()?.destroy()
        // Both properties are process-wide, so leaving them set would hand the next test this
        // test's image or AR support.
        for (name in listOf(StandInCamera.IMAGE_PROPERTY, ArCoreApk.SUPPORTED_PROPERTY)) {
            System.clearProperty(name)
        }
        TestDatabase.close()
    }

    // ---- helpers ----

    private fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        // Runs the main looper's pending tasks, then tests the condition, every 20 ms until the
        // condition holds or the timeout passes; it returns false on timeout. The sleep gives
        // background work such as decoding time between polls. With a condition that is always
        // false, the call becomes a fixed wait of the whole timeout.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    private fun png(bitmap: Bitmap): File {
        val file = File.createTempFile("scene", ".png")
        // PNG is lossless and ignores the quality value, so the file keeps exactly the pixels that
        // were drawn.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** White paper with the given codes side by side, drawn module by module. */
    private fun codes(vararg codes: Pair<String, BarcodeFormat>): Bitmap {
        val bitmap = Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // Each code is placed at x = 40 + index * 440, y = 300. With a 380-wide matrix, index 0
        // covers x 40 to 419 and index 1 covers x 480 to 859: both fit inside the 900-px sheet
        // with a 60-px white gap.
        codes.forEachIndexed { index, (text, format) ->
            val height = if (format == BarcodeFormat.QR_CODE) 380 else 160
            val matrix = MultiFormatWriter().encode(text, format, 380, height)
            for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
                // Pixels are set one per matrix cell straight from the BitMatrix, so the code is
                // drawn without any scaling.
                if (matrix.get(x, y)) bitmap.setPixel(40 + index * 440 + x, 300 + y, Color.BLACK)
            }
        }
        return bitmap
    }

    private fun text(vararg lines: String): Bitmap {
        val bitmap = Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 48f }
        // Lines start at x 60 and step down 80 px from y 300, so three lines of 48-px text sit at
        // 300, 380 and 460. With no lines the sheet stays blank, which the gallery test uses as an
        // image with no code.
        lines.forEachIndexed { i, line -> canvas.drawText(line, 60f, 300f + i * 80f, paint) }
        return bitmap
    }

    private fun startMain(intent: Intent? = null): ActivityMain {
        val controller = if (intent == null) Robolectric.buildActivity(ActivityMain::class.java)
        else Robolectric.buildActivity(ActivityMain::class.java, intent)
        // The controller is stored before the wait, so tearDown can shut the activity down even if
        // the wait times out.
        main = controller.setup()
        // The tab's view may not exist right after setup, so this waits up to 10 s for it. The
        // result is not checked: a timeout surfaces later as a failed !! in tab().
        idleUntil { FragmentMainTabScanner.currentInstance?.get()?.view != null }
        return controller.get()
    }

    private fun tab(): FragmentMainTabScanner = FragmentMainTabScanner.currentInstance!!.get()!!

    private fun nextStarted(activity: Activity, timeoutMs: Long = 10_000): Intent? {
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so each started screen is seen once;
        // the also block keeps the first non-null intent.
        idleUntil(timeoutMs) { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        return started
    }

    /**
     * Reads every scanned row through the DAO; the tests check its size and fields after each
     * scan.
     */
    private fun scanned() = com.alvirix.qr.code.scanner.models.room.RoomDatabase.getBarcodeDAO()
        .getAllScannedBarcode()

    // ---- what the tab does ----

    @Test
    fun liveScanSavesTheQrCodeCopiesItAndOpensItsDetails() {
        // With auto-copy on, the clipboard check at the end of the test expects the decoded link.
        PreferenceStore.putBoolean("PREF_KEY_AUTO_COPY_TO_CLIPBOARD", true)
        System.setProperty(StandInCamera.IMAGE_PROPERTY,
            png(codes("https://example.com/live" to BarcodeFormat.QR_CODE)).path)
        val activity = startMain()

        // No click is needed here: starting the tab with the QR image is enough for the code to be
        // saved and its details opened.
        val details = nextStarted(activity)
        assertEquals(ActivityBarcodeAdvancedInfo::class.java.name, details?.component?.className)
        assertEquals("https://example.com/live", scanned().single().rawData)
        // Scanned rows carry 0 here, as opposed to the 1 used for created rows in the recent-scans
        // test.
        assertEquals(0, scanned().single().sourceCreated)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        assertTrue(clip!!.getItemAt(0).text.contains("example.com/live"))
    }

    @Test
    fun batchModeNeedsPremiumThenCollectsSeveralCodes() {
        val activity = startMain()
        // Without a purchase the batch button opens the premium screen. nextStarted consumes that
        // intent, so the later call sees only the recent-scans start.
        Screens.click(tab().view!!.findViewById<View>(R.id.ButtonBatchMode))
        assertEquals(ActivityPremium::class.java.name, nextStarted(activity)?.component?.className)

        PreferenceCache.setProPurchased(true)
        Screens.click(tab().view!!.findViewById<View>(R.id.ButtonBatchMode))
        // The two-code image is set only after batch mode is switched on, so it is the image the
        // camera sees once resumeCamera runs.
        System.setProperty(StandInCamera.IMAGE_PROPERTY, png(codes(
            "first batch code" to BarcodeFormat.QR_CODE,
            "second batch code" to BarcodeFormat.QR_CODE)).path)
        tab().resumeCamera(false)
        val notifier = tab().view!!.findViewById<View>(R.id.NotifierPanel)
        // Batch mode keeps collecting after the first code, so both codes are saved before the
        // notifier is clicked.
        assertTrue(idleUntil { scanned().size == 2 })
        Screens.click(notifier)
        val recent = nextStarted(activity)
        assertEquals(RecentScannedActivity::class.java.name, recent?.component?.className)
        // The count extra passed to the recent-scans screen equals the number of codes collected,
        // 2.
        assertEquals(2, recent!!.extras!!.getSerializable("intent_extras_number_recent_scanned"))
    }

    @Test
    fun galleryImageIsDecodedOrToastsWhenItHoldsNoCode() {
        val activity = startMain()
        val ean = Uri.fromFile(png(codes("5901234123457" to BarcodeFormat.EAN_13)))
        // An EAN-13 image opens the simple details screen, not the advanced screen that a QR code
        // opens in the other tests.
        tab().onActivityResult(1104, Activity.RESULT_OK, Intent().setData(ean))
        assertEquals(ActivityBarcodeSimpleInfo::class.java.name, nextStarted(activity)?.component?.className)

        // A sheet with no lines holds no code, so decoding fails and a toast reports it.
        val blank = Uri.fromFile(png(text()))
        tab().onActivityResult(1104, Activity.RESULT_OK, Intent().setData(blank))
        assertTrue(idleUntil {
            ShadowToast.getTextOfLatestToast() == app.getString(R.string.scan_from_gallery_failed)
        })
    }

    @Test
    fun sharedImageIsDecodedLikeAGalleryImage() {
        val image = Uri.fromFile(png(codes("shared code" to BarcodeFormat.QR_CODE)))
        // The image arrives as an ACTION_SEND stream extra at start and goes through the same
        // decode as a gallery pick: the code is saved and a QR code opens the advanced details.
        val share = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image)
        val activity = startMain(share)
        assertEquals(ActivityBarcodeAdvancedInfo::class.java.name, nextStarted(activity)?.component?.className)
        assertEquals("shared code", scanned().single().rawData)
    }

    @Test
    fun urlModeReadsAPrintedLink() {
        // The image holds printed text and no barcode, so a row can come only from the URL reader.
        System.setProperty(StandInCamera.IMAGE_PROPERTY, png(text("Visit www.example.org today")).path)
        startMain()
        tab().setScanMode(ScanMode.URL)
        // Text recognition gets 20 s here, twice the 10 s default.
        assertTrue(idleUntil(20_000) { scanned().isNotEmpty() })
        assertEquals("URL_SCAN", scanned().single().qrCodeType)
        assertTrue(scanned().single().rawData.contains("www.example.org"))
    }

    @Test
    fun businessCardIsReadEditedAndSaved() {
        System.setProperty(StandInCamera.IMAGE_PROPERTY, png(text(
            "Jane Walker", "Sales Manager", "+1 555 201 3344", "jane.walker@example.com",
            "www.example.com")).path)
        val activity = startMain()
        tab().setScanMode(ScanMode.CARD)
        // In card mode, clicking LayoutOne_Panel starts the capture, which opens the card editor
        // filled with the recognized fields.
        Screens.click(tab().view!!.findViewById<View>(R.id.LayoutOne_Panel))
        val edit = nextStarted(activity, 20_000)
        assertEquals(CardEditActivity::class.java.name, edit?.component?.className)

        val editor = Robolectric.buildActivity(CardEditActivity::class.java, edit).setup().get()
        // The email line of the printed card lands in the third field.
        assertEquals("jane.walker@example.com", editor.binding.thirdInput.text.toString())
        editor.binding.fourthInput.setText("")
        // Clicking the title text submits the form; with the fourth field emptied, it sets that
        // field's required error.
        Screens.click(editor.binding.titleText)
        assertEquals(app.getString(R.string.this_field_is_required), editor.binding.fourthInput.error)

        editor.binding.fourthInput.setText("Jane Walker")
        Screens.click(editor.binding.titleText)
        // With the name filled in, the save goes through: the advanced details open, and the row
        // keeps the name as its title.
        assertEquals(ActivityBarcodeAdvancedInfo::class.java.name, nextStarted(editor)?.component?.className)
        assertTrue(scanned().any { it.qrCodeType == "CARD_SCAN" && it.barcodeTitle == "Jane Walker" })
    }

    @Test
    fun documentIsCapturedCroppedRotatedSavedAndStored() {
        // A white 600 by 800 page, from (150, 200) to (750, 1000), on a dark gray background gives
        // a sheet with clear edges on every side.
        val sheet = Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888)
        Canvas(sheet).apply {
            drawColor(Color.rgb(40, 40, 48))
            drawRect(150f, 200f, 750f, 1000f, Paint().apply { color = Color.WHITE })
        }
        System.setProperty(StandInCamera.IMAGE_PROPERTY, png(sheet).path)
        val activity = startMain()
        tab().setScanMode(ScanMode.DOCUMENT)
        // The condition is never true, so this is a fixed 3 s wait for document mode to settle
        // before the capture click.
        idleUntil(3_000) { false }
        Screens.click(tab().view!!.findViewById<View>(R.id.LayoutOne_Panel))
        val crop = nextStarted(activity, 20_000)
        assertEquals(DocumentCropperActivity::class.java.name, crop?.component?.className)
        // The cropper intent carries the captured image's URI as lastUri, and the cropper is then
        // built from this same intent.
        assertNotNull(crop!!.getStringExtra("lastUri"))

        val cropper = Robolectric.buildActivity(DocumentCropperActivity::class.java, crop).setup().get()
        idleUntil(5_000) { false }
        Screens.click(cropper.findViewById<View>(R.id.buttonBack))
        // After buttonBack is clicked, the test waits for cropContainer to show before it uses the
        // option buttons.
        assertTrue(idleUntil { cropper.findViewById<View>(R.id.cropContainer).visibility == View.VISIBLE })
        Screens.click(cropper.findViewById<View>(R.id.option_five))
        Screens.click(cropper.findViewById<View>(R.id.option_seven))
        // Only the prefix of the save toast is compared with the SAVE_AT string.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith(app.getString(R.string.SAVE_AT)) == true })
        cropper.onBackClicked()
        // After leaving the cropper, exactly one row is in the table, and its type is
        // DOCUMENT_SCAN.
        assertEquals("DOCUMENT_SCAN", scanned().single().qrCodeType)
    }

    @Test
    fun aPickedDocumentThatIsNoImageShowsTheProcessingError() {
        val activity = startMain()
        tab().setScanMode(ScanMode.DOCUMENT)
        // A .png file holding plain text: the pick still starts the cropper, but the image cannot
        // be loaded.
        val broken = File.createTempFile("scene", ".png").apply { writeText("no image") }
        tab().onActivityResult(1104, Activity.RESULT_OK, Intent().setData(Uri.fromFile(broken)))
        Robolectric.buildActivity(DocumentCropperActivity::class.java, nextStarted(activity)).setup()
        // The failure surfaces as the processing_error toast once the cropper is built from the
        // started intent.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.processing_error) })
    }

    @Test
    fun withNoSimTheCountryComesFromTheNetwork() {
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // An empty SIM ISO falls through to the network ISO, so the result is de rather than the
        // US passed as the second argument.
        telephony.setSimCountryIso("")
        telephony.setNetworkCountryIso("de")
        assertEquals("de", CountryDetector.detectCountry(app, "US"))
    }

    @Test
    fun torchZoomAndCameraSwitch() {
        System.setProperty(StandInCamera.IMAGE_PROPERTY, png(text("edge")).path)
        // Declaring a front camera gives the switch button a second camera to turn to.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true)
        startMain()
        val view = tab().view!!
        val preview = view.findViewById<androidx.camera.view.PreviewView>(R.id.CameraPreview)
        // A non-null preview bitmap means frames are reaching the preview.
        assertTrue(idleUntil { preview.bitmap != null })

        Screens.click(view.findViewById<View>(R.id.FrameTopScreenCart))
        val flash = view.findViewById<android.widget.ImageView>(R.id.ImageFlash)
        // After the torch button is clicked, the flash icon carries a color filter.
        assertNotNull(flash.colorFilter)

        Screens.click(view.findViewById<View>(R.id.ButtonZoomIn))
        // Each zoom button moves the seek bar by 50: 0 becomes 50, and 400 becomes 350.
        assertEquals(50, view.findViewById<android.widget.SeekBar>(R.id.ZoomSeekBar).progress)
        view.findViewById<android.widget.SeekBar>(R.id.ZoomSeekBar).progress = 400
        Screens.click(view.findViewById<View>(R.id.ButtonZoomOut))
        assertEquals(350, view.findViewById<android.widget.SeekBar>(R.id.ZoomSeekBar).progress)

        Screens.click(view.findViewById<View>(R.id.FrameTopScreen_Scanner))
        // Switching camera resets zoom to 0, and the preview is awaited again from the other
        // camera.
        assertEquals(0, view.findViewById<android.widget.SeekBar>(R.id.ZoomSeekBar).progress)
        assertTrue(idleUntil { preview.bitmap != null })
    }

    @Test
    fun scanModeChosenInTheDialogOrTheDrawerDrivesTheTab() {
        val activity = startMain()
        // The stand-in native libraries load at the app's start: printed link, card and document show.
        for (id in listOf(R.id.btnScanUrlMain, R.id.btnScanCardMain, R.id.btnScanDocMain)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        // Passing null opens the scan-mode dialog, which is then read back as the latest dialog.
        tab().setScanPanelOpen(null)
        val dialog = ShadowDialog.getLatestDialog()
        for (id in listOf(R.id.radioUrl, R.id.radio_card, R.id.radio_document)) {
            assertEquals(View.VISIBLE, dialog.findViewById<View>(id).visibility)
        }
        Screens.click(dialog.findViewById<RadioButton>(R.id.radio_card))
        // The radio choice sets the tab's static mode, which is why setUp resets that mode before
        // each test.
        assertEquals(ScanMode.CARD, FragmentMainTabScanner.scanMode)
        assertEquals(View.VISIBLE, tab().view!!.findViewById<View>(R.id.LayoutOne_Panel).visibility)

        Screens.click(activity.findViewById<View>(R.id.btnScanDocMain))
        // A fixed 1 s wait lets the drawer click reach the tab before its mode is read.
        idleUntil(1_000) { false }
        assertEquals(ScanMode.DOCUMENT, FragmentMainTabScanner.scanMode)
        assertEquals(View.VISIBLE, tab().view!!.findViewById<View>(R.id.PaperRectangleScreenCart).visibility)
    }

    @Test
    fun measureModeShowsWhereArIsSupported() {
        // With AR reported as supported, the third panel shows, and clicking it puts
        // MeasureFragment in frame_main.
        System.setProperty(ArCoreApk.SUPPORTED_PROPERTY, "true")
        startMain()
        val label = tab().view!!.findViewById<View>(R.id.LayoutThree_Panel)
        assertEquals(View.VISIBLE, label.visibility)
        Screens.click(label)
        assertTrue(tab().childFragmentManager.findFragmentById(R.id.frame_main) is MeasureFragment)
    }

    @Test
    fun deniedCameraShowsTheNoAccessPanelAndTheRationale() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        startMain()
        // -1 is PackageManager.PERMISSION_DENIED, so this replays a refused camera request under
        // request code 1990.
        tab().onRequestPermissionsResult(1990, arrayOf(Manifest.permission.CAMERA), intArrayOf(-1))
        idleUntil(1_000) { false }
        assertEquals(View.VISIBLE, tab().view!!.findViewById<View>(R.id.LayoutPanelThree).visibility)
        // Along with the no-access panel, a dialog has been shown.
        assertNotNull(ShadowDialog.getLatestDialog())

        // Access granted later in the system settings: the panel's button starts the camera.
        System.setProperty(StandInCamera.IMAGE_PROPERTY, png(text("edge")).path)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // With permission now granted, clicking the panel's button hides the panel and brings the
        // preview back.
        Screens.click(tab().view!!.findViewById<View>(R.id.layout_camera_access))
        assertEquals(View.GONE, tab().view!!.findViewById<View>(R.id.LayoutPanelThree).visibility)
        val preview = tab().view!!.findViewById<androidx.camera.view.PreviewView>(R.id.CameraPreview)
        assertTrue(idleUntil { preview.bitmap != null })
    }
}
