/*
 * Exercises QrCodeEditDesignActivity with native graphics. A test opens the editor with a created
 * QR code in its intent, taps table items as a user would, and saves. It then reads the row back
 * by id design-1 to check design ids, colours, notes, and an image that still decodes to the URL.
 * Other tests check that a locked preset sends a non-pro user to the premium screen without
 * changing the design, and that picked images become logos shown in the preview. Another checks
 * that leaving with changes asks first. setUp clears pro status and the shared interstitial queue
 * before each test.
 */
package com.alvirix.qr.code.scanner.views.qr_design

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import base.AppContextHolder
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.testutil.CodeReader
import com.google.zxing.BarcodeFormat
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeRenderer
import com.alvirix.qr.code.scanner.views.activities.ActivityPremium
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.qr_design.view.QrCodeDesignBodyShapeTable
import com.alvirix.qr.code.scanner.views.qr_design.view.QrCodeDesignColorsPickerTable
import com.alvirix.qr.code.scanner.views.qr_design.view.QrCodeDesignLogoTable
import com.alvirix.qr.code.scanner.views.qr_design.view.QrCodeDesignMarkerTable
import com.alvirix.qr.code.scanner.views.qr_design.view.QrCodeDesignPresetTable
import managers.InterstitialAdManager
import managers.PreferenceCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppContextHolder::class)
class QrCodeEditDesignActivityTest {
    private val text = "https://example.com/menu"

    @Before
    fun setUp() {
        TestDatabase.open()
        PreferenceCache.setProPurchased(false)
        // Another test may have left an interstitial loaded in the process-wide ad queue.
        InterstitialAdManager.interstitialAds.clear()
    }

    @After
    fun tearDown() = TestDatabase.close()

    /** A QR code as a maker leaves it: created, plain design, with its image. */
    private fun createdCode() = BarcodeEntity().apply {
        // This row is not inserted, so saved() finds design-1 only after the editor writes it.
        id = "design-1"; rawData = text; barcodeTitle = text; qrCodeType = "QR_URL"
        barcodeFormat = 11; sourceCreated = 1; timeCreated = 1L; timeModified = 1L
        // Rendered by BarcodeRenderer with the default design and stored as a PNG.
        imageBytesArray = png(BarcodeRenderer(this).encodeQrBitmap()!!)
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect.
     */
    private fun png(bitmap: Bitmap) =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    /**
     * setup drives the editor to resumed before it is returned.
     */
    private fun openEditor(intent: Intent): QrCodeEditDesignActivity =
        Robolectric.buildActivity(QrCodeEditDesignActivity::class.java, intent).setup().get()

    private fun openEditor(entity: BarcodeEntity) = openEditor(
        Intent(ApplicationProvider.getApplicationContext(), QrCodeEditDesignActivity::class.java)
            .putExtra("intent_extras_base_qr_code", entity)
    )

    /** Taps a view after the tracked-click interval (300 ms), so no tap is dropped as a double tap. */
    private fun tap(view: View) {
        Thread.sleep(310)
        // Moves the looper clock past the interval as well. The final idle runs whatever the click
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310))
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> descendant(root: View, type: Class<T>): T? {
        // Searches depth-first, checking the root before its children. It returns the first view
        // of the type in child order, or null when there is none.
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) descendant(root.getChildAt(i), type)?.let { return it }
        }
        return null
    }

    /**
     * Returns null until the editor has saved the row.
     */
    private fun saved() = RoomDatabase.getBarcodeDAO().getBarcodeEntityById("design-1")

    /**
     * The preview must hold a BitmapDrawable; any other drawable fails the cast.
     */
    private fun previewBitmap(activity: Activity) =
        (activity.findViewById<ImageView>(R.id.image_preview).drawable as BitmapDrawable).bitmap

    @Test
    fun designedCodeIsSavedAndStillScans() {
        val activity = openEditor(createdCode())
        tap(activity.findViewById<QrCodeDesignPresetTable>(R.id.preset_table).tableItems[1])
        // Body shape 2, marker 1 and logo 3 are the indices tapped, and the saved ids checked
        // below match them: 2, 1, 3.
        tap(activity.findViewById<QrCodeDesignBodyShapeTable>(R.id.body_shape_table).tableItems[2])
        tap(activity.findViewById<QrCodeDesignMarkerTable>(R.id.marker_table).tableItems[1])
        tap(activity.findViewById<QrCodeDesignLogoTable>(R.id.logo_table).tableItems[3])

        // Body colour through the colour dialog: the indigo swatch, then OK.
        tap(activity.findViewById<QrCodeDesignColorsPickerTable>(R.id.colors_picker).tableItems[1])
        // The colour dialog for picker item 1 is a DialogFragment tagged dialogTagColor_1.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("dialogTagColor_1") as DialogFragment)
            .dialog as AlertDialog
        // Clicks position 8 in the first GridView of the dialog. After OK, the body colour is
        // saved as #3F51B5.
        descendant(dialog.window!!.decorView, GridView::class.java)!!.performItemClick(null, 8, 8L)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // btn_00_2 is tapped before the note text is set. bttn_00 then saves and opens the details
        // screen.
        tap(activity.findViewById(R.id.btn_00_2))
        activity.findViewById<EditText>(R.id.action_add_text).setText("Menu of the day")
        tap(activity.findViewById(R.id.bttn_00))

        val code = saved()
        assertEquals(listOf(2, 1, 3), listOf(code.qrDesignBodyId, code.qrDesignMarkerId, code.qrDesignLogoId))
        // The background stays #FFFFFF and both eye colours are #4676ED, while the body colour is
        // the picked one.
        assertEquals(listOf("#FFFFFF", "#3F51B5", "#4676ED", "#4676ED"),
            listOf(code.qrDesignBgColor, code.qrDesignBodyColor, code.qrDesignEyeBallColor, code.qrDesignEyeFrameColor))
        assertEquals("Menu of the day", code.stringNotes)
        // The saved image must still decode to the original URL.
        assertEquals(text, CodeReader.read(code.imageBytesArray, BarcodeFormat.QR_CODE)?.text)
        assertEquals(ActivityBarcodeAdvancedInfo::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lockedItemOpensPremiumScreenAndLeavesDesign() {
        val activity = openEditor(createdCode())
        val presets = activity.findViewById<QrCodeDesignPresetTable>(R.id.preset_table).tableItems
        // With pro off, preset 2 hides its pro badge and preset 5 shows it.
        assertEquals(View.INVISIBLE, presets[2].findViewById<View>(R.id.tableItemProBttn).visibility)
        assertEquals(View.VISIBLE, presets[5].findViewById<View>(R.id.tableItemProBttn).visibility)

        // Tapping the locked preset starts ActivityPremium.
        tap(presets[5])
        assertEquals(ActivityPremium::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        tap(activity.findViewById(R.id.bttn_00))
        val code = saved()
        // Saving afterwards keeps ids 0 and no body colour, so the locked preset was not applied.
        assertEquals(listOf(0, 0, 0), listOf(code.qrDesignBodyId, code.qrDesignMarkerId, code.qrDesignLogoId))
        assertNull(code.qrDesignBodyColor)
    }

    @Test
    fun pickedImagesBecomeLogosInOrderUntilAllAreDeleted() {
        // Pro status is set to true for this test only; setUp sets it back to false before the
        // next test.
        PreferenceCache.setProPurchased(true)
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)

        /** Picks a one-colour image as a logo; returns the restarted editor. */
        fun addLogo(editor: QrCodeEditDesignActivity, color: Int): QrCodeEditDesignActivity {
            // Each logo is a 300×200 image of one colour, written to the cache dir. The pick
            // result points at that file.
            val file = File(app.cacheDir, "logo_$color.png")
            val image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            file.writeBytes(png(image))
            tap(editor.findViewById<QrCodeDesignLogoTable>(R.id.logo_table).addLogoBtn!!)
            val chooser = shadowOf(editor).nextStartedActivityForResult.intent
            shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            // After a pick the editor finishes and starts a new editor, and that intent opens the
            // next one.
            assertTrue(editor.isFinishing)
            return openEditor(shadowOf(editor).nextStartedActivity)
        }

        val editor = addLogo(addLogo(openEditor(createdCode()), Color.RED), Color.BLUE)
        val logos = RoomDatabase.getLogoDAO().getAllLogo()
        assertEquals(listOf(Color.RED, Color.BLUE), logos.map {
            // Pixel (75, 50) lies inside the stored logo. The colours must follow the pick order:
            // red, then blue.
            android.graphics.BitmapFactory.decodeByteArray(it.imageBytesArray, 0, it.imageBytesArray.size).getPixel(75, 50)
        })
        // The stored logo is half the picked width: 300 in, 150 stored.
        assertEquals(150, android.graphics.BitmapFactory.decodeByteArray(logos[0].imageBytesArray, 0, logos[0].imageBytesArray.size).width)

        val table = editor.findViewById<QrCodeDesignLogoTable>(R.id.logo_table)
        // Both picked logos appear as custom items in the restarted editor.
        assertEquals(2, table.tableCustomItems.size)
        tap(table.tableCustomItems[0])
        val preview = previewBitmap(editor)
        // The preview's centre pixel is red, so the first logo is drawn in the middle, and the
        // code still decodes.
        assertEquals(Color.RED, preview.getPixel(preview.width / 2, preview.height / 2))
        assertEquals(text, CodeReader.read(preview, BarcodeFormat.QR_CODE)?.text)

        // The delete button, confirmed with OK, removes every logo. The editor then restarts, and
        // the new one lists no custom items.
        tap(table.delBttn!!)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bttn_ok))
        assertTrue(RoomDatabase.getLogoDAO().getAllLogo().isEmpty())
        val restarted = openEditor(shadowOf(editor).nextStartedActivity)
        assertTrue(restarted.findViewById<QrCodeDesignLogoTable>(R.id.logo_table).tableCustomItems.isEmpty())
    }

    @Test
    fun backAsksBeforeDroppingChanges() {
        val untouched = openEditor(createdCode())
        // Without changes, back finishes the editor at once.
        untouched.onBackPressed()
        assertTrue(untouched.isFinishing)

        val edited = openEditor(createdCode())
        tap(edited.findViewById<QrCodeDesignBodyShapeTable>(R.id.body_shape_table).tableItems[1])
        edited.onBackPressed()
        // After a change, back stays open and shows a dialog.
        assertFalse(edited.isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        // Cancel in the dialog discards the changes: the result is RESULT_CANCELED and no row is
        // written.
        tap(dialog.findViewById(R.id.bttn_cancel))
        assertTrue(edited.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edited).resultCode)
        assertNull(saved())
    }
}
