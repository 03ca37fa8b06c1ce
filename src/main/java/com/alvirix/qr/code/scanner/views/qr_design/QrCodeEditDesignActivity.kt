/*
 * Lets the user restyle a QR code and save it. initViewContent takes a BarcodeEntity from the
 * intent, or builds a sample text code, and wraps it in a BarcodeRenderer. It then wires the
 * preset, color, body shape, marker, logo and notes controls. Each control writes an id, hex color
 * or note into barcodeEntity, tells the renderer to reload that part, and calls generateQrCode,
 * which re-encodes, sets hasChanges and refreshes the preview. Adding or deleting a custom logo
 * restarts the activity with the current entity and a RECREATE_DATA extra. Done stores the bitmap
 * bytes in the entity, inserts it, broadcasts the change and opens the advanced info screen.
 */
package com.alvirix.qr.code.scanner.views.qr_design

import alvirix.module.common.utils.setCommClickListener
import managers.InterstitialAdManager
import managers.PreferenceCache
import app.analytics.AnalyticsLogger
import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.LogoEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BroadcastUtils
import com.alvirix.qr.code.scanner.utils.BroadcastUtils.BroadcastCode
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.ImageStorage
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeEncoder
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeRenderer
import com.alvirix.qr.code.scanner.views.activities.ActivityPremium
import com.alvirix.qr.code.scanner.views.basic.BasicActionBar
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.alvirix.qr.code.scanner.views.qr_design.view.QrCodeDesignBodyShapeTable
import com.alvirix.qr.code.scanner.views.qr_design.view.QrCodeDesignColorsPickerTable
import com.alvirix.qr.code.scanner.views.qr_design.view.QrCodeDesignLogoTable
import com.alvirix.qr.code.scanner.views.qr_design.view.QrCodeDesignMarkerTable
import com.alvirix.qr.code.scanner.views.qr_design.view.QrCodeDesignPresetTable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kyleduo.switchbutton.SwitchButton
import eltos.simpledialogfragment.SimpleDialog
import eltos.simpledialogfragment.color.SimpleColorDialog
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * Implements SimpleDialog.OnDialogResultListener so that the color dialogs started from the color
 * picker deliver their choice to onResult, tagged by color slot.
 */
class QrCodeEditDesignActivity : BasicActivity(), BasicActionBar.ActionBarListener,
    SimpleDialog.OnDialogResultListener {

    companion object {
        /**
         * Set in onCreate to the newest instance. Because it is weak, the activity can still be
         * collected after it finishes, so anyone reading it must allow for a cleared reference.
         */
        var activityRef: WeakReference<QrCodeEditDesignActivity>? = null
    }


    private var previewImageView: ImageView? = null
    /**
     * Full-resolution result of the last successful render or decode; saveAndOpenInfo stores it,
     * while showPreviewImage may display a smaller copy.
     */
    private var previewBitmap: Bitmap? = null
    /**
     * Assigned in initViewContent before any listener is registered, so every click handler and
     * onResult can rely on it being initialized.
     */
    private lateinit var barcodeEntity: BarcodeEntity
    /**
     * Built from barcodeEntity; the load and applyColors calls make it pick up fields changed on
     * the entity before the next encodeQrBitmap.
     */
    private lateinit var barcodeBuilder: BarcodeRenderer
    private var colorsPicker: QrCodeDesignColorsPickerTable? = null
    private var presetTable: QrCodeDesignPresetTable? = null
    private var bodyShapeTable: QrCodeDesignBodyShapeTable? = null
    private var markerTable: QrCodeDesignMarkerTable? = null
    private var logoTable: QrCodeDesignLogoTable? = null
    private var isPremium: Boolean = false
    /**
     * Turns true on any re-render or note edit; it decides whether Back asks for confirmation and
     * whether Done shows an interstitial first.
     */
    private var hasChanges: Boolean = false
    /**
     * Both dialogs are built on first use and then reused, so their listeners are wired only once.
     */
    private var backPressDialog: Dialog? = null
    private var deleteLogoDialog: Dialog? = null



    /**
     * Finds the views, picks the entity and renderer, shows the first preview, then registers the
     * listeners for each design table; the notes section is set up last.
     */
    override fun initViewContent() {
        // Assigned before the base implementation runs, so bannerLayout is already set when
        // super.initViewContent executes.
        bannerLayout = findViewById(R.id.adsContainer)
        super.initViewContent()

        // Assign the ImageView
        previewImageView = findViewById(R.id.image_preview)
        val logoBtnView = findViewById<LinearLayout>(R.id.btn_00)

        // Set initial preview size
        val initialSize = resources.getDimensionPixelSize(R.dimen.iv_dimen_h_100)
        // The preview starts as a square of the dimension resource; the scroll listener below
        // resizes it relative to this size.
        previewImageView?.layoutParams = LinearLayout.LayoutParams(initialSize, initialSize)

        // Scroll listener to adjust image size
        val scrollView: ScrollView = findViewById(R.id.scrollView)
        // Shrinks the preview linearly from full size to half size while the user scrolls through
        // the first initialSize pixels. For example, with initialSize 300 and scrollY 150 the
        // factor is 1 - (150/300)/2 = 0.75, giving a 225 px square.
        scrollView.viewTreeObserver.addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener {
            val scrollY = scrollView.scrollY
            val maxScale = 1.0f
            val minScale = 0.5f
            val scrollRange = initialSize.toFloat()

            // The logo button stays unclickable while the preview is still shrinking; it becomes
            // clickable only once the scroll reaches or passes the full range.
            if (scrollY > 0 && scrollY < scrollRange) { // Between 0 & max scroll range
                logoBtnView.isClickable = false

                // Calculate new scale factor
                val scaleFactor = 1 - (scrollY / scrollRange) / 2

                // Apply new size based on scale factor
                val newSize = (initialSize * scaleFactor).toInt()
                val layoutParams = LinearLayout.LayoutParams(newSize, newSize)
                previewImageView?.layoutParams = layoutParams
                // Returning here skips the clamping branches below, which only handle the two ends
                // of the range.
                return@OnScrollChangedListener
            }
            // Clamps the ends: at or above the top the preview is full size, and at or past
            // scrollRange it stays at half size.
            if (scrollY <= 0) {
                logoBtnView.isClickable = false
                val newSize = (initialSize * maxScale).toInt()
                val layoutParams = LinearLayout.LayoutParams(newSize, newSize)
                previewImageView?.layoutParams = layoutParams
            } else if (scrollY >= scrollRange) {
                logoBtnView.isClickable = true
                val newSize = (initialSize * minScale).toInt()
                val layoutParams = LinearLayout.LayoutParams(newSize, newSize)
                previewImageView?.layoutParams = layoutParams
            }
        })

        setCommClickListener(findViewById(R.id.button_preview_image), "ActivityQrCodeEditDesign", "ButtonPreviewImage") {
            // Does nothing when no bitmap has been produced yet.
            previewBitmap?.let { bitmap ->
                FuncsUtils.showZoomedBarcodeDialog(this@QrCodeEditDesignActivity, bitmap, barcodeEntity)
            }
        }

        // Done button
        setCommClickListener(findViewById(R.id.bttn_00), "ActivityQrCodeEditDesign", "ButtonDone") {
            onDoneClicked()
        }

        // An entity whose sourceCreated is 0 is replaced by a new one that
        // BarcodeHelper.createBarcode builds from its raw data and type, and the preview is
        // decoded from the new entity's bytes. Any other passed entity is kept as it is.
        if (intent.extras != null && intent.extras?.get("intent_extras_base_qr_code") != null) {
            barcodeEntity = intent.extras?.get("intent_extras_base_qr_code") as BarcodeEntity
            if (barcodeEntity.sourceCreated == 0) {
                barcodeEntity = BarcodeHelper.createBarcode(
                    barcodeEntity.rawData,
                    barcodeEntity.qrCodeType,
                    11,
                    null
                )
                previewBitmap = BitmapUtils.decodeBytes(barcodeEntity.imageBytesArray!!)
            }
        } else {
            // Without extras the screen still works, editing a sample text code built the same
            // way.
            barcodeEntity = BarcodeHelper.createBarcode(
                "Hello world",
                "QR_TEXT",
                11,
                null
            )
            previewBitmap = BitmapUtils.decodeBytes(barcodeEntity.imageBytesArray!!)
        }
        val actionBar = findViewById<BasicActionBar>(R.id.action_bar)
        actionBar?.setClickListener(this, "ActivityQrCodeEditDesign")
        // Picks the action bar title and icon from the code type; unknown types get a default
        // title and no icon.
        when (barcodeEntity.qrCodeType) {
            "QR_URL" -> {
                actionBar?.setTitleByString(getString(R.string.TTL_URL))
                actionBar?.setLogoTitleByRes(R.drawable.ic_qr_type_url)
            }

            "QR_TELEPHONE" -> {
                actionBar?.setTitleByString(getString(R.string.text_telephone))
                actionBar?.setLogoTitleByRes(R.drawable.ic_qr_type_telephone)
            }

            "QR_CONTACT" -> {
                actionBar?.setTitleByString(getString(R.string.TTL_CONTACT_INFO))
                actionBar?.setLogoTitleByRes(R.drawable.ic_qr_type_contact)
            }

            "QR_MESSAGE" -> {
                actionBar?.setTitleByString(getString(R.string.text_message))
                actionBar?.setLogoTitleByRes(R.drawable.ic_qr_type_message)
            }

            "QR_LOCATION" -> {
                actionBar?.setTitleByString(getString(R.string.text_location))
                actionBar?.setLogoTitleByRes(R.drawable.ic_qr_type_location)
            }

            "QR_TEXT" -> {
                actionBar?.setTitleByString(getString(R.string.QR_TEXT))
                actionBar?.setLogoTitleByRes(R.drawable.ic_qr_type_text)
            }

            "QR_WIFI" -> {
                actionBar?.setTitleByString(getString(R.string.text_wifi))
                actionBar?.setLogoTitleByRes(R.drawable.ic_qr_type_wifi)
            }

            "QR_EMAIL" -> {
                actionBar?.setTitleByString(getString(R.string.text_email))
                actionBar?.setLogoTitleByRes(R.drawable.ic_qr_type_email)
            }

            "QR_EVENT" -> {
                actionBar?.setTitleByString(getString(R.string.text_event))
                actionBar?.setLogoTitleByRes(R.drawable.ic_qr_type_event)
            }

            "QR_MY_QR" -> {
                actionBar?.setTitleByString(getString(R.string.text_my_qr_code))
                actionBar?.setLogoTitleByRes(R.drawable.ic_qr_design_my_qr_24)
            }

            else -> {
                actionBar?.setTitleByString(getString(R.string.text_default_qr))
            }
        }
        // Created only now, after barcodeEntity holds its final instance for this screen.
        barcodeBuilder = BarcodeRenderer(barcodeEntity)
        // A fresh start without extras, or a restart through recreateActivity, renders from the
        // design fields. Otherwise the stored bytes are shown, so an unchanged code does not set
        // hasChanges.
        if (intent.extras == null || intent.extras?.get("RECREATE_DATA") != null) {
            generateQrCode()
        } else {
            // If decoding the stored bytes throws (the !! also throws when they are null), the
            // code falls back to a plain encode of the raw data in its barcode format. If that
            // also yields nothing, a toast appears and a placeholder icon is shown.
            try {
                previewBitmap = BitmapUtils.decodeBytes(barcodeEntity.imageBytesArray!!)
                showPreviewImage()
            } catch (e: Exception) {
                e.printStackTrace()
                val encoder = BarcodeEncoder.getInstance()
                encoder.setContent(barcodeEntity.rawData)
                val bitmap = encoder.encodeBitmap(barcodeEntity.barcodeFormat)
                if (bitmap != null) {
                    previewBitmap = bitmap
                    showPreviewImage()
                } else {
                    ToastUtils.makeToast(
                        this, R.string.caution_please_try_again, Toast.LENGTH_SHORT
                    ).show()
                    previewImageView?.setImageResource(R.drawable.ic_qr_color_photo_24)
                }
            }
        }
        // Read here and again at the end of initViewContent; the gating checks in the click
        // handlers use this cached value.
        isPremium = PreferenceCache.isPremium()


        // Resolves the theme's colorOnSurfaceVariant so the color dialogs below can draw their
        // outline in it.
        val typedValue = TypedValue()
        theme.resolveAttribute(
            R.attr.colorOnSurfaceVariant,
            typedValue, true
        )

        // Slots 0 to 3 hold background, body, eye ball and eye frame. A stored color is shown only
        // if it starts with "#"; anything else leaves the table's default color in that slot.
        colorsPicker = findViewById<QrCodeDesignColorsPickerTable>(R.id.colors_picker)?.apply {
            if (barcodeEntity.qrDesignBgColor != null && barcodeEntity.qrDesignBgColor!!.startsWith("#")) {
                setItemColor(0, Color.parseColor(barcodeEntity.qrDesignBgColor))
            }
            if (barcodeEntity.qrDesignBodyColor != null && barcodeEntity.qrDesignBodyColor!!.startsWith(
                    "#"
                )
            ) {
                setItemColor(1, Color.parseColor(barcodeEntity.qrDesignBodyColor))
            }
            if (barcodeEntity.qrDesignEyeBallColor != null && barcodeEntity.qrDesignEyeBallColor!!.startsWith(
                    "#"
                )
            ) {
                setItemColor(2, Color.parseColor(barcodeEntity.qrDesignEyeBallColor))
            }
            if (barcodeEntity.qrDesignEyeFrameColor != null && barcodeEntity.qrDesignEyeFrameColor!!.startsWith(
                    "#"
                )
            ) {
                setItemColor(
                    3, Color.parseColor(barcodeEntity.qrDesignEyeFrameColor)
                )
            }
        }
        // Each item's index is stored as its tag; the click handler reads the tag back to know
        // which slot it belongs to.
        for (i in 0 until colorsPicker!!.tableItems.size) {
            colorsPicker!!.tableItems[i].tag = "$i"
            colorsPicker!!.tableItems[i].contentDescription =
                "${getString(R.string.desc_color)} $i"
            setCommClickListener((colorsPicker!!.tableItems[i] as View), "ActivityQrCodeEditDesign", "ButtonPickColor$i") {
                val type = this.tag.toString().toInt()
                // Preselects the slot's current color in the dialog, falling back to white for the
                // background and black for the other slots.
                @ColorInt val color = when (type) {
                    0 -> {
                        if (barcodeEntity.qrDesignBgColor != null && barcodeEntity.qrDesignBgColor!!.startsWith(
                                "#"
                            )
                        ) {
                            Color.parseColor(barcodeEntity.qrDesignBgColor)
                        } else {
                            Color.WHITE
                        }
                    }

                    1 -> {
                        if (barcodeEntity.qrDesignBodyColor != null && barcodeEntity.qrDesignBodyColor!!.startsWith(
                                "#"
                            )
                        ) {
                            Color.parseColor(barcodeEntity.qrDesignBodyColor)
                        } else {
                            Color.BLACK
                        }
                    }

                    2 -> {
                        if (barcodeEntity.qrDesignEyeBallColor != null && barcodeEntity.qrDesignEyeBallColor!!.startsWith(
                                "#"
                            )
                        ) {
                            Color.parseColor(barcodeEntity.qrDesignEyeBallColor)
                        } else {
                            Color.BLACK
                        }
                    }

                    3 -> {
                        if (barcodeEntity.qrDesignEyeFrameColor != null && barcodeEntity.qrDesignEyeFrameColor!!.startsWith(
                                "#"
                            )
                        ) {
                            Color.parseColor(barcodeEntity.qrDesignEyeFrameColor)
                        } else {
                            Color.BLACK
                        }
                    }

                    else -> {
                        Color.BLACK
                    }
                }
                // The dialog tag carries the slot number, and onResult matches on it to decide
                // which entity field receives the chosen color.
                SimpleColorDialog.build()
                    .colors(this@QrCodeEditDesignActivity, 2130903045)
                    .colorPreset(color)
                    .neg(R.string.cancel)
                    .allowCustom(true)
                    .showOutline(typedValue.data)
                    .theme(2131951930)
                    .show(this@QrCodeEditDesignActivity, "dialogTagColor_$type")
            }
        }
        colorsPicker?.delBttn?.contentDescription = getString(R.string.desc_reset)
        colorsPicker?.delBttn?.let { bttn ->
            setCommClickListener(bttn, "ActivityQrCodeEditDesign", "ButtonResetColor") {
                // Chained assignments clear the four color selections, slots 4 to 7, so the reset
                // is not reported as a custom color.
                designSelections[7] = null
                designSelections[6] = designSelections[7]
                designSelections[5] = designSelections[6]
                designSelections[4] = designSelections[5]
                colorsPicker?.setItemColor(0, Color.WHITE)
                // String.format("#%06X", 0xFFFFFF) gives "#FFFFFF", and 0x000000 gives "#000000",
                // the same format onResult writes.
                barcodeEntity.qrDesignBgColor = String.format("#%06X", 0xFFFFFF)
                colorsPicker?.setItemColor(1, Color.BLACK)
                barcodeEntity.qrDesignBodyColor = String.format("#%06X", 0x000000)
                colorsPicker?.setItemColor(2, Color.BLACK)
                barcodeEntity.qrDesignEyeBallColor = String.format("#%06X", 0x000000)
                colorsPicker?.setItemColor(3, Color.BLACK)
                barcodeEntity.qrDesignEyeFrameColor = String.format("#%06X", 0x000000)
                // applyColors must run before generateQrCode so the renderer encodes with the
                // colors just written to the entity.
                barcodeBuilder.applyColors()
                generateQrCode()
            }
        }


        setupQrCodeDesignPresetTable()

        bodyShapeTable = findViewById(R.id.body_shape_table)
        // Body shape items share one flow: record the choice, redirect to the premium screen if
        // the item's pro badge shows and the user is not premium, skip a re-render if the id is
        // already active, and otherwise store the id, reload the body and re-render. The selection
        // is recorded before the premium check, so it is kept even when the click is redirected.
        for (i in 0 until bodyShapeTable!!.tableItems.size) {
            bodyShapeTable!!.tableItems[i].tag = "$i"
            bodyShapeTable!!.tableItems[i].contentDescription =
                "${getString(R.string.ttl_body)} $i"
            setCommClickListener((bodyShapeTable!!.tableItems[i] as View) ,"ActivityQrCodeEditDesign", "ButtonBodyShapeType$i") {
                val id = this.tag.toString().toInt()
                designSelections[1] = "QrCodeEditDesignActivity_qrCodeDesignBodyShapeTable$id"
                val vPremiumBadge = this.findViewById<View>(R.id.tableItemProBttn)

                // The badge is looked up inside the tapped item, so gating is decided per item by
                // the badge's visibility.
                if (vPremiumBadge?.visibility == View.VISIBLE && !isPremium) {
                    openPremiumPage()
                    return@setCommClickListener
                }
                if (id == barcodeEntity.qrDesignBodyId) {
                    return@setCommClickListener
                }
                barcodeEntity.qrDesignBodyId = id
                barcodeBuilder.loadBody(this@QrCodeEditDesignActivity, barcodeEntity.qrDesignBodyId)
                generateQrCode()
            }
        }

        // Same flow as the body shape table, applied to the marker id and renderer.loadMarker.
        markerTable = findViewById(R.id.marker_table)
        for (i in 0 until markerTable!!.tableItems.size) {
            markerTable!!.tableItems[i].tag = "$i"
            markerTable!!.tableItems[i].contentDescription =
                "${getString(R.string.desc_marker)} $i"
            setCommClickListener((markerTable!!.tableItems[i] as View) ,"ActivityQrCodeEditDesign", "ButtonDesignMarkerType$i") {
                val id = this.tag.toString().toInt()
                designSelections[2] = "QrCodeEditDesignActivity_qrCodeDesignMarkerTable$id"
                val vPremiumBadge = this.findViewById<View>(R.id.tableItemProBttn)
                if (vPremiumBadge?.visibility == View.VISIBLE && !isPremium) {
                    openPremiumPage()
                    return@setCommClickListener
                }
                if (id == barcodeEntity.qrDesignMarkerId) {
                    return@setCommClickListener
                }
                barcodeEntity.qrDesignMarkerId = id
                barcodeBuilder.loadMarker(this@QrCodeEditDesignActivity, barcodeEntity.qrDesignMarkerId)
                generateQrCode()
            }
        }
        logoTable = findViewById(R.id.logo_table)
        logoTable?.addLogoBtn?.contentDescription = getString(R.string.desc_add_logo)
        // Adding a logo is gated like the table items; otherwise it opens the image picker, whose
        // result arrives in onActivityResult with request code 1106.
        logoTable?.addLogoBtn?.let { bttn ->
            setCommClickListener(bttn, "ActivityQrCodeEditDesign", "ButtonAddLogo") {
                val vPremiumBadge = this.findViewById<View>(R.id.tableItemProBttn)
                if (vPremiumBadge?.visibility == View.VISIBLE && !isPremium) {
                    openPremiumPageWithToast()
                    return@setCommClickListener
                }
                openImagePicker()
            }
        }
        logoTable?.delBttn?.contentDescription = getString(R.string.desc_reset)
        // Deleting asks for confirmation. OK removes every stored custom logo through the DAO and
        // restarts the screen so the logo table is rebuilt without them.
        logoTable?.delBttn?.let { bttn ->
            setCommClickListener(bttn, "ActivityQrCodeEditDesign", "ButtonDeleteLogo") {
                // Prevents showing a dialog while the activity is finishing or destroyed.
                if (isFinishingOrDestroyed()) return@setCommClickListener
                designSelections[3] = null
                if (deleteLogoDialog == null) {
                    deleteLogoDialog = Dialog(this@QrCodeEditDesignActivity).apply {
                        requestWindowFeature(Window.FEATURE_NO_TITLE)
                        setContentView(R.layout.dialog_confirm)
                        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        val ok = this.findViewById<TextView>(R.id.bttn_ok)
                        val cancel = this.findViewById<TextView>(R.id.bttn_cancel)
                        setCommClickListener(ok, "ActivityQrCodeEditDesign", "ButtonOk") {
                            deleteLogoDialog!!.dismiss()
                            RoomDatabase.getLogoDAO().clearAllLogo()
                            recreateActivity()
                        }
                        setCommClickListener(cancel, "ActivityQrCodeEditDesign", "ButtonCancel") {
                            deleteLogoDialog!!.dismiss()
                        }
                        setOnDismissListener { di -> ignoreDialogDismiss(di) }
                    }
                }
                deleteLogoDialog!!.show()
            }
        }

        // Built-in logo items use their index as id, from 0 upward.
        for (i in 0 until logoTable!!.tableItems.size) {
            logoTable!!.tableItems[i].tag = "$i"
            logoTable!!.tableItems[i].contentDescription =
                "${getString(R.string.desc_logo)} $i"
            setCommClickListener((logoTable!!.tableItems[i] as View) ,"ActivityQrCodeEditDesign", "ButtonDesignLogoType$i") {
                val id = this.tag.toString().toInt()
                designSelections[3] = "QrCodeEditDesignActivity_qrCodeDesignLogoTable$id"
                val vPremiumBadge = this.findViewById<View>(R.id.tableItemProBttn)
                if (vPremiumBadge?.visibility == View.VISIBLE && !isPremium) {
                    openPremiumPage()
                    return@setCommClickListener
                }
                if (id == barcodeEntity.qrDesignLogoId) {
                    return@setCommClickListener
                }
                barcodeEntity.qrDesignLogoId = id
                barcodeBuilder.loadLogo(this@QrCodeEditDesignActivity, barcodeEntity.qrDesignLogoId)
                generateQrCode()
            }
        }
        // Custom logo items are tagged 1000 + i to keep them apart from built-in ids. They are not
        // premium-gated here, since adding them already was.
        for (i in 0 until logoTable!!.tableCustomItems.size) {
            logoTable!!.tableCustomItems[i].tag = "${1000 + i}"
            logoTable!!.tableCustomItems[i].contentDescription =
                "${getString(R.string.desc_logo)} $i"
            setCommClickListener((logoTable!!.tableCustomItems[i] as View) ,"ActivityQrCodeEditDesign", "ButtonDesignLogoCustomType$i") {
                val id = this.tag.toString().toInt()
                designSelections[3] = "QrCodeEditDesignActivity_qrCodeDesignLogoTable$id"
                if (id == barcodeEntity.qrDesignLogoId) {
                    return@setCommClickListener
                }
                barcodeEntity.qrDesignLogoId = id
                barcodeBuilder.loadLogo(this@QrCodeEditDesignActivity, barcodeEntity.qrDesignLogoId)
                generateQrCode()
            }
        }
        // Re-reads the premium flag after all tables are wired.
        isPremium = PreferenceCache.isPremium()
        initAddTextContent()
    }

    /**
     * Calls the base implementation but always returns false to the caller.
     */
    override fun showBannerAd(): Boolean {
        super.showBannerAd()
        return false
    }

    /**
     * With changes, the save runs in the interstitial callback; without changes it runs at once.
     * The design selections are logged right after either call, whether or not the callback has
     * already run.
     */
    override fun onDoneClicked() {
        if (hasChanges) {
            InterstitialAdManager.showInterstitial(this) {
                saveAndOpenInfo()
            }
        } else {
            saveAndOpenInfo()
        }
        AnalyticsLogger.getInstance().logSuccessDesign(designSelections)
    }

    /**
     * Decides which decoding path onActivityResult tries first for a picked image.
     */
    private fun hasReadStoragePermission(): Boolean {
        return checkSelfPermission(
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * hasChanges is set before encoding, so even a failed render counts as a change. A null
     * result, which the code treats as content too long, leaves previewBitmap null while the view
     * keeps the previous image.
     */
    private fun generateQrCode() {
        hasChanges = true
        previewBitmap = barcodeBuilder.encodeQrBitmap()
        if (previewBitmap == null) {
            ToastUtils.makeTextToast(
                this, getString(R.string.warning_long_qr_content), Toast.LENGTH_LONG
            ).show()
            return
        }
        showPreviewImage()
    }

    /**
     * Sets up the optional note shown under the preview. The edit field, the switch row and both
     * preview labels are kept in step, and the text is written to barcodeEntity.stringNotes.
     */
    private fun initAddTextContent() {
        val txtvNotes = findViewById<TextView>(R.id.tv_preview_notes)
        val txtvNotesProp = findViewById<TextView>(R.id.tv_preview_notes2)
        val llytAddText = findViewById<LinearLayout>(R.id.layout_add_text)
        val tvAddText = findViewById<TextView>(R.id.tv_add_text)
        val switchbtnAddText = findViewById<SwitchButton>(R.id.btn_add_text)
        // Mirrors the switch horizontally in right-to-left layouts.
        if (FuncsUtils.isRtlLayout()) {
            switchbtnAddText.scaleX = -1f
        }
        val edtAddText = findViewById<AutoCompleteTextView>(R.id.action_add_text)

        // An existing non-empty note opens the section pre-filled. setText runs here, before the
        // watcher below is attached, so the initial fill does not set hasChanges.
        if (barcodeEntity.stringNotes != null && barcodeEntity.stringNotes!!.isNotEmpty()) {
            txtvNotes.visibility = View.VISIBLE
            txtvNotes.text = barcodeEntity.stringNotes
            llytAddText.visibility = View.VISIBLE
            switchbtnAddText.isChecked = true
            edtAddText.setText(barcodeEntity.stringNotes)
        } else {
            txtvNotes.visibility = View.GONE
            llytAddText.visibility = View.GONE
            switchbtnAddText.isChecked = false
        }
        // tv_preview_notes2 always copies the visibility and text of tv_preview_notes.
        txtvNotesProp.visibility = txtvNotes.visibility
        txtvNotesProp.text = txtvNotes.text
        // Shows the characters left out of 80; for example, 30 typed characters give "50/80".
        // max(..., 0) keeps the count from going negative.
        tvAddText.text = "${(Math.max(80 - edtAddText.text.length, 0)).toString()}/80"
        // Turning the note off clears stringNotes to "" but keeps the typed text in the field, so
        // turning it back on restores the same note.
        setCommClickListener(findViewById(R.id.btn_00_2), "ActivityQrCodeEditDesign", "ToggleShowAddText") {
            hasChanges = true
            if (llytAddText.visibility == View.VISIBLE) {
                llytAddText.visibility = View.GONE
                switchbtnAddText.isChecked = false
                txtvNotes.visibility = View.GONE
                barcodeEntity.stringNotes = ""
            } else {
                llytAddText.visibility = View.VISIBLE
                switchbtnAddText.isChecked = true
                val text = edtAddText.text.toString()
                if (text.isEmpty()) {
                    txtvNotes.visibility = View.GONE
                } else {
                    txtvNotes.visibility = View.VISIBLE
                }
                txtvNotes.text = text
                barcodeEntity.stringNotes = text
            }
            txtvNotesProp.visibility = txtvNotes.visibility
            txtvNotesProp.text = txtvNotes.text
        }
        // Caps input at 80 characters, matching the counter.
        edtAddText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(80))
        edtAddText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            // Every edit marks a change, updates the counter, hides the preview label when the
            // text is empty, and writes the text to the entity.
            override fun onTextChanged(
                charSequence: CharSequence?, charIndex: Int, i2: Int, i3: Int
            ) {
                hasChanges = true
                tvAddText.text = "${
                    (Math.max(80 - charSequence!!.length, 0)).toString()
                }/80"
                val text = charSequence.toString()
                if (text.isEmpty()) {
                    txtvNotes.visibility = View.GONE
                } else {
                    txtvNotes.visibility = View.VISIBLE
                    txtvNotes.text = charSequence.toString()
                }
                barcodeEntity.stringNotes = text
                txtvNotesProp.visibility = txtvNotes.visibility
                txtvNotesProp.text = txtvNotes.text
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
    }


    /**
     * Handles the picker result for request 1106. If a file path can be resolved, the image is
     * decoded from the file, trying a MediaStore DATA query first when read permission is missing.
     * If no path is found, the bitmap is loaded through the URI. Decoded images go to
     * addLogoFromBitmap.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1106 && data != null) {
            val uri = data.data
            val realPath = ImageStorage.getFilePathFromUri(this, uri!!)
            if (realPath != null) {
                if (!hasReadStoragePermission()) {
                    try {
                        val projection =
                            arrayOf(MediaStore.Images.Media.DATA)
                        val cursor =
                            asContext().contentResolver.query(data.data!!, projection, null, null, null)!!
                        // The cursor is closed in finally even if the column read throws.
                        val picturePath: String = try {
                            cursor.moveToFirst()
                            val columnIndex: Int = cursor.getColumnIndex(projection[0])
                            cursor.getString(columnIndex)
                        } finally {
                            cursor.close()
                        }
                        // A failed decode is turned into an exception so the catch below retries
                        // by decoding the resolved path directly.
                        val bitmap = BitmapFactory.decodeFile(picturePath) ?: throw Exception()
                        addLogoFromBitmap(BitmapUtils.correctOrientation(asContext(), bitmap, uri))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val bitmap = BitmapFactory.decodeFile(realPath, BitmapFactory.Options())
                        if (bitmap != null) {
                            addLogoFromBitmap(bitmap)
                        } else {
                            ToastUtils.makeTextToast(
                                this, getString(R.string.text_can_not_get_image), Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                } else {
                    // With permission the resolved path is decoded directly; a null result is
                    // ignored with no message.
                    val bitmap = BitmapFactory.decodeFile(realPath, BitmapFactory.Options())
                    if (bitmap != null) {
                        addLogoFromBitmap(bitmap)
                    }
                }
            } else {
                // With no file path, the image is read from the URI and its orientation corrected
                // before it becomes a logo.
                val bitmap = BitmapUtils.loadFromUri(this, uri)
                if (bitmap != null) {
                    val resizedBitmap = BitmapUtils.correctOrientation(asContext(), bitmap, uri)
                    addLogoFromBitmap(resizedBitmap)
                } else {
                    ToastUtils.makeTextToast(
                        this, getString(R.string.text_can_not_get_image), Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * With no changes, the screen closes at once with RESULT_CANCELED. Otherwise a dialog offers
     * saving through onDoneClicked or leaving without saving.
     */
    override fun onBackPressed() {
        AnalyticsLogger.getInstance()
            .logButtonClick("ActivityQrCodeEditDesign_onBackPressed")
        if (!hasChanges) {
            super.onBackPressed()
            setResult(RESULT_CANCELED)
            return
        }
        // Avoids showing the dialog on an activity that is finishing or destroyed.
        if (isFinishingOrDestroyed()) return
        FirebaseCrashlytics.getInstance()
            .log("ActivityQrCodeEditDesign_onBackPressed")
        if (backPressDialog == null) {
            backPressDialog = Dialog(this).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_unsaved_changes)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val saveChanges = this.findViewById<TextView>(R.id.bttn_ok)
                val cancelChanges = this.findViewById<TextView>(R.id.bttn_cancel)
                setCommClickListener(saveChanges, "ActivityQrCodeEditDesign", "ButtonSaveChanges") {
                    backPressDialog!!.dismiss()
                    onDoneClicked()
                }
                setCommClickListener(cancelChanges, "ActivityQrCodeEditDesign", "ButtonCancelChanges") {
                    backPressDialog!!.dismiss()
                    // Calls the superclass back handler directly, so this override's prompt is not
                    // shown again.
                    super@QrCodeEditDesignActivity.onBackPressed()
                    setResult(RESULT_CANCELED)
                }
                setOnDismissListener { di -> ignoreDialogDismiss(di) }
            }
        }
        backPressDialog!!.show()
    }



    /**
     * The content view is set before initViewContent because that method looks up every view by
     * id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.getInstance()
            .logScreenView("ActivityQrCodeEditDesign", null)
        activityRef = WeakReference(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_edit_design)
        initViewContent()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Collects design choices for the analytics call in onDoneClicked: 0 preset, 1 body, 2 marker,
     * 3 logo, 4 to 7 the four colors. Unset entries stay null.
     */
    private val designSelections = arrayOfNulls<String>(9)

    /**
     * For request 608, a granted permission opens the image picker; a denial shows
     * DialogRequestAccess with that request code.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 608) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker()
            } else {
                DialogRequestAccess(
                    this, 2, 608
                )
            }
        }
    }

    override fun onOtherClicked() {
    }

    /**
     * The action bar back arrow follows the same confirmation path as the system Back key.
     */
    override fun onBackClicked() {
        onBackPressed()
    }


    // Dismissal needs no handling.
    private fun ignoreDialogDismiss(dialogInterface: DialogInterface) {
    }

    /**
     * Restarts with the same intent, now carrying the current entity and a non-null RECREATE_DATA.
     * The new instance therefore renders from the design fields instead of stored bytes.
     * overridePendingTransition(0, 0) after finish suppresses the transition animation.
     */
    private fun recreateActivity() {
        intent.putExtra("intent_extras_base_qr_code", barcodeEntity)
        intent.putExtra("RECREATE_DATA", "Some Data")
        startActivity(intent)
        finish()
        overridePendingTransition(0, 0)
    }


    private fun saveBarcodeToDatabase(baseBarcode: BarcodeEntity) {
        RoomDatabase.getBarcodeDAO().insertBarcode(baseBarcode)
    }

    /**
     * Scales the image to 150 px wide, keeping its aspect ratio; for example, 600x400 gives a
     * ratio of 4 and a 150x100 logo. It stores the result as a LogoEntity, selects it, re-renders
     * and restarts so the logo table lists it.
     */
    private fun addLogoFromBitmap(bMap: Bitmap) {

        val srcWidth = bMap.width
        val srcHeight = bMap.height
        val ratio = srcWidth / 150.0
        val scaledBitmap = Bitmap.createScaledBitmap(
            bMap, (srcWidth / ratio).roundToInt(), (srcHeight / ratio).roundToInt(), true
        )
        val qrDesignLogo = LogoEntity().apply {
            id = FuncsUtils.generateFileName()
            imageBytesArray = BitmapUtils.toByteArray(scaledBitmap)
        }
        val logoDAO = RoomDatabase.getLogoDAO()
        RoomDatabase.getLogoDAO().insertLogo(qrDesignLogo)
        val allLogo = logoDAO.getAllLogo()
        // The new logo's id is 999 plus the number of stored logos; with three logos stored it is
        // 1002, the same number the third custom item carries as its tag.
        barcodeEntity.qrDesignLogoId = 999 + allLogo!!.size
        barcodeBuilder.loadLogo(this, barcodeEntity.qrDesignLogoId)
        generateQrCode()
        recreateActivity()
        ToastUtils.makeTextToast(
            this, getString(R.string.added_logo_to_transparent_background), Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Opens a chooser for any image type; request code 1106 must match the check in
     * onActivityResult.
     */
    private fun openImagePicker() {
        with(Intent()) {
            type = "image/*"
            action = Intent.ACTION_GET_CONTENT
            startActivityForResult(
                Intent.createChooser(this, getString(R.string.choose_image)),
                1106
            )
        }
    }

    /**
     * Needs non-null previewBitmap and previewImageView. Bitmaps at least 500 px wide are shown as
     * a copy scaled to 500 px wide, so 1000x800 displays at 500x400. previewBitmap itself stays at
     * full size for saving.
     */
    private fun showPreviewImage() {
        if (previewBitmap!!.width < 500) {
            previewImageView!!.setImageBitmap(previewBitmap)
        } else {
            val srcWidth = previewBitmap!!.width
            val srcHeight = previewBitmap!!.height
            val ratio = srcWidth / 500.0
            val scaledBitmap =
                Bitmap.createScaledBitmap(
                    previewBitmap!!,
                    (srcWidth / ratio).roundToInt(),
                    (srcHeight / ratio).roundToInt(),
                    true
                )
            previewImageView!!.setImageBitmap(scaledBitmap)
        }
    }

    /**
     * Each preset sets body, marker and logo ids through setPresetIds plus up to three colors.
     * Colors a preset does not set stay black, and the background is always reset to white. The
     * renderer then reloads every part and re-renders.
     */
    private fun setupQrCodeDesignPresetTable() {
        presetTable = findViewById(R.id.preset_table)
        for (i in 0 until presetTable!!.tableItems.size) {
            presetTable!!.tableItems[i].tag = "$i"
            presetTable!!.tableItems[i].contentDescription =
                "${getString(R.string.desc_preset)} $i"
            setCommClickListener((presetTable!!.tableItems[i] as View) ,"ActivityQrCodeEditDesign", "ButtonPickPreset$i") {

                val id = this.tag.toString().toInt()
                designSelections[0] = "QrCodeEditDesignActivity_qrCodeDesignPresetTable$id"
                val vPremiumBadge = this.findViewById<View>(R.id.tableItemProBttn)
                if (vPremiumBadge?.visibility == View.VISIBLE && !isPremium) {
                    openPremiumPage()
                    return@setCommClickListener
                }
                // Default black for any color a preset leaves unset; presets 10, 12, 14 and 17
                // change only the shape and logo ids.
                @ColorInt var eyeBallColor = Color.BLACK
                @ColorInt var bodyColor = Color.BLACK
                @ColorInt var eyeFrameColor = Color.BLACK
                when (id) {
                    0 -> {
                        bodyColor = -5832449
                        eyeBallColor = bodyColor
                        eyeFrameColor = bodyColor
                        setPresetIds(0, 0, 5)
                    }
                    1 -> {
                        bodyColor = -12159251
                        eyeBallColor = bodyColor
                        eyeFrameColor = bodyColor
                        setPresetIds(1, 4, 2)
                    }
                    2 -> {
                        bodyColor = -13402113
                        eyeBallColor = bodyColor
                        eyeFrameColor = bodyColor
                        setPresetIds(2, 1, 11)
                    }
                    3 -> {
                        bodyColor = -15662808
                        eyeBallColor = -13128754
                        eyeFrameColor = -1172142
                        setPresetIds(2, 2, 10)
                    }
                    4 -> {
                        eyeBallColor = -435599
                        setPresetIds(4, 4, 4)
                    }
                    5 -> {
                        eyeBallColor = -16759067
                        setPresetIds(3, 3, 7)
                    }
                    6 -> {
                        bodyColor = -16727666
                        eyeFrameColor = bodyColor
                        setPresetIds(5, 1, 21)
                    }
                    7 -> {
                        bodyColor = -14275285
                        eyeBallColor = -16719177
                        eyeFrameColor = bodyColor
                        setPresetIds(3, 0, 1)
                    }
                    8 -> {
                        eyeFrameColor = -16359300
                        setPresetIds(3, 2, 20)
                    }
                    9 -> {
                        bodyColor = -12763843
                        eyeBallColor = -12763843
                        eyeFrameColor = -2412223
                        setPresetIds(6, 1, 8)
                    }
                    10 -> {
                        setPresetIds(1, 3, 18)
                    }
                    11 -> {
                        bodyColor = -16537099
                        eyeBallColor = bodyColor
                        eyeFrameColor = bodyColor
                        setPresetIds(3, 1, 15)
                    }
                    12 -> {
                        setPresetIds(3, 1, 13)
                    }
                    13 -> {
                        bodyColor = -14575885
                        eyeBallColor = bodyColor
                        eyeFrameColor = bodyColor
                        setPresetIds(2, 1, 15)
                    }
                    14 -> {
                        setPresetIds(2, 3, 20)
                    }
                    15 -> {
                        eyeBallColor = -16537099
                        setPresetIds(2, 3, 16)
                    }
                    16 -> {
                        eyeBallColor = -16076387
                        setPresetIds(3, 3, 3)
                    }
                    17 -> {
                        setPresetIds(6, 1, 1)
                    }
                    18 -> {
                        bodyColor = -10453619
                        eyeBallColor = bodyColor
                        eyeFrameColor = bodyColor
                        setPresetIds(6, 1, 1)
                    }
                }
                // All three parts are reloaded because setPresetIds has just overwritten all three
                // ids on the entity.
                barcodeBuilder.loadBody(this@QrCodeEditDesignActivity, barcodeEntity.qrDesignBodyId)
                barcodeBuilder.loadMarker(this@QrCodeEditDesignActivity, barcodeEntity.qrDesignMarkerId)
                barcodeBuilder.loadLogo(this@QrCodeEditDesignActivity, barcodeEntity.qrDesignLogoId)

                colorsPicker!!.setItemColor(0, Color.WHITE)
                barcodeEntity.qrDesignBgColor = String.format("#%06X", 0xFFFFFF)
                colorsPicker!!.setItemColor(1, bodyColor)
                // Masking with 0x00FFFFFF drops the alpha byte so only RGB is formatted;
                // Color.BLACK therefore becomes "#000000".
                barcodeEntity.qrDesignBodyColor = String.format("#%06X", 0x000000 or (bodyColor and 0x00FFFFFF))
                colorsPicker!!.setItemColor(2, eyeBallColor)
                barcodeEntity.qrDesignEyeBallColor = String.format("#%06X", 0x000000 or (eyeBallColor and 0x00FFFFFF))
                colorsPicker!!.setItemColor(3, eyeFrameColor)
                barcodeEntity.qrDesignEyeFrameColor = String.format("#%06X", 0x000000 or (eyeFrameColor and 0x00FFFFFF))
                barcodeBuilder.applyColors()
                generateQrCode()

            }
        }
    }

    /**
     * The parameter names match the table fields, but these are plain ids written straight into
     * the entity.
     */
    private fun setPresetIds(bodyShapeTable: Int, markerTable: Int, logoTable: Int) {
        barcodeEntity.qrDesignBodyId = bodyShapeTable
        barcodeEntity.qrDesignMarkerId = markerTable
        barcodeEntity.qrDesignLogoId = logoTable
    }

    private fun openPremiumPageWithToast() {
        startActivity(Intent(this, ActivityPremium::class.java))
        ToastUtils.makeToast(this, R.string.desc_premium_material, Toast.LENGTH_SHORT).show()
    }

    private fun openPremiumPage() {
        startActivity(Intent(this, ActivityPremium::class.java))
        ToastUtils.makeToast(this, R.string.desc_premium_material, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only the positive button of the four color dialogs changes state. Other buttons return
     * false, leaving the event to the dialog library. A positive result from any other tag still
     * re-renders and returns true.
     */
    override fun onResult(
        dialogTag: String, which: Int, extras: Bundle?): Boolean {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> when (dialogTag) {
                "dialogTagColor_0" -> {
                    val color = extras!!.getInt("SimpleColorDialog.color")
                    colorsPicker!!.setItemColor(0, color)
                    // Masking removes alpha before formatting; for example, 0xFF3366CC is stored
                    // as "#3366CC".
                    barcodeEntity.qrDesignBgColor = String.format("#%06X", 0xFFFFFF and color)
                    designSelections[4] = "QrCodeEditDesignActivity_selectBgColor${barcodeEntity.qrDesignBgColor}"
                }

                "dialogTagColor_1" -> {
                    val color = extras!!.getInt("SimpleColorDialog.color")
                    colorsPicker!!.setItemColor(1, color)
                    barcodeEntity.qrDesignBodyColor = String.format("#%06X", 0xFFFFFF and color)
                    designSelections[5] = "QrCodeEditDesignActivity_selectBodyColor${barcodeEntity.qrDesignBodyColor}"
                }


                "dialogTagColor_2" -> {
                    val color = extras!!.getInt("SimpleColorDialog.color")
                    colorsPicker!!.setItemColor(2, color)
                    barcodeEntity.qrDesignEyeBallColor = String.format("#%06X", 0xFFFFFF and color)
                    designSelections[6] = "QrCodeEditDesignActivity_selectEyeBallColor${barcodeEntity.qrDesignEyeBallColor}"
                }

                "dialogTagColor_3" -> {
                    val color = extras!!.getInt("SimpleColorDialog.color")
                    colorsPicker!!.setItemColor(3, color)
                    barcodeEntity.qrDesignEyeFrameColor = String.format("#%06X", 0xFFFFFF and color)
                    designSelections[7] = "QrCodeEditDesignActivity_selectEyeFrameColor${barcodeEntity.qrDesignEyeFrameColor}"
                }

                else -> {}
            }

            else -> return false
        }

        barcodeBuilder.applyColors()
        generateQrCode()
        return true
    }


    /**
     * Needs a non-null previewBitmap, whose bytes replace the stored image before the entity is
     * inserted. The info screen opens with FLAG_ACTIVITY_CLEAR_TOP, and this screen finishes with
     * RESULT_OK.
     */
    private fun saveAndOpenInfo() {
        barcodeEntity.imageBytesArray = BitmapUtils.toByteArray(
            previewBitmap!!
        )
        saveBarcodeToDatabase(barcodeEntity)
        val intent = Intent(this, ActivityBarcodeAdvancedInfo::class.java).apply {
            val bundle = Bundle()
            bundle.putSerializable(
                "intent_extras_base_qr_code",
                barcodeEntity
            )
            putExtras(bundle)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        if (barcodeEntity == null) {
            BroadcastUtils.sendBroadcast(
                this,
                BroadcastCode.INSERT_DATA
            )
        } else {
            // Entities with sourceCreated 0 send INSERT_DATA with their id; all others send
            // UPDATE_DATA.
            if (barcodeEntity.sourceCreated == 0) {
                BroadcastUtils.sendBroadcastForId(
                    this,
                    BroadcastCode.INSERT_DATA,
                    barcodeEntity.id
                )
            } else {
                BroadcastUtils.sendBroadcast(
                    this,
                    BroadcastCode.UPDATE_DATA
                )
            }
        }
        startActivity(intent)
        setResult(RESULT_OK)
        finish()
    }
}
