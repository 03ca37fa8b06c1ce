/*
 * Shows the details of one saved barcode, with a type-specific details fragment in a frame and a
 * shared header holding the code image, notes and action buttons. onCreate loads the entity. If it
 * is present, a details fragment is added, and each time that fragment resumes it rebuilds the
 * header through setupContent and loads an ad. If no entity is found, setupContent runs at once
 * and shows an error state. A one-time dialog can follow a fresh scan of a certificate-style text
 * code, and banner callbacks keep the fragment's scrolling in step with the ad.
 */
package com.alvirix.qr.code.scanner.views.details_info

import alvirix.module.common.utils.setClickListenerWithDialog
import alvirix.module.common.utils.setCommClickListener
import alvirix.module.common.utils.setTouchFeedback
import app.analytics.AnalyticsLogger
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.misc.BasicRuntimeException
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeEncoder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import config.FeatureFlags
import config.PreferenceStore

class ActivityBarcodeAdvancedInfo : BasicActivityBarcodeInfo() {

    /**
     * Second decode of the stored image, made in setupContent and used by the code preview's zoom
     * dialog; it stays null when neither decoding nor re-encoding yields a bitmap.
     */
    private var codeBitmap: Bitmap? = null
    private var barcodeImageView: ImageView? = null
    /**
     * Null means getBarcodeOrNull returned nothing, which sends onCreate down the error path
     * instead of adding a details fragment.
     */
    private var barcodeEntity: BarcodeEntity? = null
    /**
     * Set once in showDetailsFragment and read by showBannerAd; it stays null on the error path,
     * so the safe call there does nothing.
     */
    private var detailsFragment: BasicFragmentInfoDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The screen view is logged before super.onCreate, so it is recorded even before the
        // layout exists.
        AnalyticsLogger.getInstance().logScreenView("BarcodeAdvancedInfoScreen", null)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_advanced)


        barcodeEntity = getBarcodeOrNull()


        // With an entity, setupContent is not called here; the header is first built when the
        // fragment's lifecycle observer sees it resume.
        if (barcodeEntity != null) {
            initDetails()
        } else {
            setupContent()
        }

        // Runs on both paths, so bannerLayout is bound even when the error state is shown.
        onBannerCleared()


        // Shared content (ACTION_SEND) and launches without extras never reach the dialog check.
        if (Intent.ACTION_SEND != intent.action && intent.extras != null) {
            // A missing extra gives null, which the condition below treats the same as false.
            val isScannedJustNow = intent.extras?.get("intent_extras_scanned") as Boolean?
            if (barcodeEntity != null) {
                val preferences = PreferenceStore
                val isNotified = preferences.getBoolean("PREF_KEY_COVID_CERTIFICATE_NOTIFY")
                // Certificates start with the "HC1:" prefix; the hint is shown only once
                if (!isNotified && isScannedJustNow != null && isScannedJustNow == true &&
                        barcodeEntity!!.rawData.startsWith("HC1:") &&
                        barcodeEntity!!.qrCodeType == "QR_TEXT"
                ) {
                    showCovidCertDialog()
                    // The flag is stored right after the call, even if showCovidCertDialog
                    // returned early because the activity was finishing.
                    preferences.putBoolean("PREF_KEY_COVID_CERTIFICATE_NOTIFY", true)
                }
            }

        }


    }

    private fun showDetailsFragment() {

        // Each type string maps to one fragment class; several link-like types (for example
        // "QR_YOUTUBE" and "URL_SCAN") share FragmentInfoUrl.
        val detailsInfoFragment = when (barcodeEntity!!.qrCodeType) {
            "QR_FACEBOOK",
            "QR_URL",
            "QR_WHATSAPP",
            "QR_PAYPAL",
            "QR_VIBER",
            "QR_INSTAGRAM",
            "URL_SCAN",
            "QR_YOUTUBE" -> {
                FragmentInfoUrl.newInstance(barcodeEntity!!)
            }
            "QR_TELEPHONE" -> {
                FragmentInfoTelephone.newInstance(barcodeEntity!!)
            }
            "QR_TEXT" -> {
                FragmentInfoText.newInstance(barcodeEntity!!)
            }
            "QR_WIFI" -> FragmentInfoWifi.newInstance(barcodeEntity!!)
            "QR_EMAIL" -> FragmentInfoEmail.newInstance(barcodeEntity!!)
            "QR_CONTACT", "QR_MY_QR" -> {
                FragmentInfoContact.newInstance(barcodeEntity!!)
            }
            "CARD_SCAN" -> {
                CardDetailsFragment.newInstance(barcodeEntity!!)
            }
            "DOCUMENT_SCAN" -> {
                BarcodeDetailsFragment.newInstance(barcodeEntity!!)
            }
            "QR_MESSAGE" -> {
                FragmentInfoMessage.newInstance(barcodeEntity!!)
            }
            "QR_LOCATION" -> {
                FragmentInfoLocation.newInstance(barcodeEntity!!)
            }
            "QR_EVENT" -> {
                FragmentInfoEvent.newInstance(barcodeEntity!!)
            }
            else -> throw BasicRuntimeException("Invalid Action")
        }
        detailsFragment = detailsInfoFragment

        // commit() is asynchronous, so the fragment is not yet attached when the observer below is
        // registered.
        supportFragmentManager.beginTransaction().add(R.id.frameLayoutDetails, detailsFragment!!).commit()


        // Refresh the content each time the details fragment reaches the resumed state
        detailsFragment!!.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event.targetState == Lifecycle.State.RESUMED) {
                // This runs on every resume, so views, click listeners and bitmaps are rebuilt
                // each time, for example after returning from the edit screens.
                setupContent()

                loadAd()
            }
        })

    }

    private fun initDetails() {
        showDetailsFragment()
    }

    private fun setupContent() {

        barcodeImageView = findViewById(R.id.barcodeImageView)

        // Error state: the close button stays usable and the edit, palette and zoom icons are
        // hidden, and the early return skips all entity-based setup.
        if (barcodeEntity == null) {
            ToastUtils.makeToast(this, R.string.unexpected_error, Toast.LENGTH_SHORT)
                .show()

            barcodeImageView?.setImageResource(R.drawable.ad_error_state)
            findViewById<View>(R.id.imageViewClose).setCommClickListener(
                "BarcodeAdvancedInfoScreen",
                "ButtonBack"
            ) { onBackPressed() }

            findViewById<View>(R.id.imageViewEdit).visibility = View.GONE
            findViewById<View>(R.id.imageViewPalette).visibility = View.GONE
            findViewById<View>(R.id.imageViewZoom).visibility = View.GONE

            return
        }

        val bannerLayout = findViewById<LinearLayout>(R.id.bannerLayout)
        this.bannerLayout = bannerLayout

        try {
            // Stored image bytes are tried first; if decoding throws, the code is redrawn from
            // rawData in the stored barcodeFormat.
            val bitmap = BitmapUtils.decodeBytes(barcodeEntity!!.imageBytesArray)
            barcodeImageView?.setImageBitmap(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            val encoder = BarcodeEncoder.create()
            encoder.content = barcodeEntity!!.rawData
            val bitmap =
                encoder.encode(barcodeEntity!!.barcodeFormat)
            // A null from the encoder means nothing could be drawn, so an empty-data toast and the
            // error drawable are shown instead.
            if (bitmap != null) {
                barcodeImageView?.setImageBitmap(bitmap)
            } else {
                ToastUtils.makeToast(this, R.string.empty_data, Toast.LENGTH_SHORT)
                    .show()
                barcodeImageView?.setImageResource(R.drawable.ad_error_state)
            }
        }


        // Scanned cards get no content or design editing, so both edit buttons are hidden for
        // "CARD_SCAN".
        if (barcodeEntity?.qrCodeType == "CARD_SCAN") {
            findViewById<View>(R.id.buttonEditContent).visibility = View.GONE
            findViewById<View>(R.id.buttonEditDesign).visibility = View.GONE
        } else {
            findViewById<View>(R.id.buttonEditContent).setCommClickListener(
                "BarcodeAdvancedInfoScreen",
                "ButtonEditContent"
            ) {
                openEditActivity(barcodeEntity!!)
            }
            findViewById<View>(R.id.buttonEditDesign).setCommClickListener(
                "BarcodeAdvancedInfoScreen",
                "ButtonEditDesign"
            ) {
                openDesignEditor(barcodeEntity!!)
            }
        }

        val buttonShare = findViewById<View>(R.id.buttonShare)
        // Each action button is null-checked because findViewById returns null when the layout
        // lacks that id.
        if (buttonShare != null) {
            buttonShare.setCommClickListener(
                "BarcodeAdvancedInfoScreen",
                "ButtonShare"
            ) {
                FuncsUtils.shareBitmap(this, getPrintableBitmap())
            }
            buttonShare.setTouchFeedback()
        }

        val buttonSave = findViewById<View>(R.id.buttonSave)
        if (buttonSave != null) {
            buttonSave.setCommClickListener(
                "BarcodeAdvancedInfoScreen",
                "ButtonSave"
            ) {
                saveBarcodeImage()
            }
            buttonSave.setTouchFeedback()
        }

        val buttonCopy = findViewById<View>(R.id.buttonCopy)
        if (buttonCopy != null) {
            buttonCopy.setCommClickListener(
                "BarcodeAdvancedInfoScreen",
                "ButtonCopyContent"
            ) {
                copyDataToClipboard()
            }
            buttonCopy.setTouchFeedback()
        }

        val buttonPrint = findViewById<View>(R.id.buttonPrint)
        if (buttonPrint != null) {
            buttonPrint.setCommClickListener(
                "BarcodeAdvancedInfoScreen",
                "ButtonPrint"
            ) {
                printBitmap()
            }
            buttonPrint.setTouchFeedback()
        }

        val buttonWriteNote = findViewById<View>(R.id.buttonNote)
        if (buttonWriteNote != null) {
            buttonWriteNote.setTouchFeedback()
        }




        try {
            // Same decode-then-encode fallback as above, but a null result here sets no error
            // image; it only hides the preview further down.
            codeBitmap = BitmapUtils.decodeBytes(barcodeEntity!!.imageBytesArray)
        } catch (e: Exception) {
            e.printStackTrace()
            val encoder = BarcodeEncoder.create()
            encoder.content = barcodeEntity!!.rawData
            codeBitmap =
                encoder.encode(barcodeEntity!!.barcodeFormat)
        }


        watermarkView = findViewById(R.id.imageViewWatermark)
        val textViewQrCodeNotes = findViewById<TextView>(R.id.textViewQrCodeNotes)
        // With notes, the watermark gets the same text but is INVISIBLE rather than GONE, so it
        // keeps its layout space while hidden.
        if (currentBarcode!!.stringNotes != null && currentBarcode!!.stringNotes.isNotEmpty()) {
            textViewQrCodeNotes.visibility = View.VISIBLE
            watermarkView?.visibility = View.INVISIBLE
            textViewQrCodeNotes.text = currentBarcode!!.stringNotes
            watermarkView?.text =
                currentBarcode!!.stringNotes
        } else {
            textViewQrCodeNotes.visibility = View.GONE
            watermarkView?.visibility = View.GONE
        }

        // A remote feature flag decides whether the whole row of action buttons is shown.
        if (FeatureFlags.isEnabled("IS_SHOW_CLICKABLE_BUTTON_RESULT")) {
            findViewById<View?>(R.id.buttonsLayout)?.visibility = View.VISIBLE
        } else {
            findViewById<View?>(R.id.buttonsLayout)?.visibility = View.GONE
        }

        if (codeBitmap != null) {
            findViewById<View>(R.id.imageViewPreviewBottom).setCommClickListener(
                "BarcodeAdvancedInfoScreen",
                "ButtonViewCode"
            ) {
                // The bottom preview zooms barcodeBitmap from the base class, while the code
                // preview zooms codeBitmap; each listener checks its own bitmap for null when
                // clicked.
                if (barcodeBitmap != null)
                    FuncsUtils
                        .showZoomedBarcodeDialog(this, barcodeBitmap!!, currentBarcode!!)
            }


            findViewById<View>(R.id.imageViewPreviewCode).setCommClickListener(
                "BarcodeAdvancedInfoScreen",
                "ButtonViewCode"
            ) {
                if (codeBitmap != null)
                    FuncsUtils
                        .showZoomedBarcodeDialog(this, codeBitmap!!, currentBarcode!!)
            }
        } else {
            // INVISIBLE keeps the preview area's space in the layout while hiding it when no
            // bitmap could be made.
            findViewById<View>(R.id.layoutPreviewBackground).visibility = View.INVISIBLE
        }

        val imageViewCodeType: ImageView = findViewById(R.id.imageViewCodeType)
        // Format numbers 0, 5 and 10 get their own icons; 11 and every other value show the QR
        // icon.
        when (currentBarcode!!.barcodeFormat) {
            0 ->
                imageViewCodeType.setImageResource(R.drawable.format_code39)
            5 ->
                imageViewCodeType.setImageResource(R.drawable.format_ean13)
            10 ->
                imageViewCodeType.setImageResource(R.drawable.format_itf)
            11 ->
                imageViewCodeType.setImageResource(R.drawable.format_qr_code)
            else -> imageViewCodeType.setImageResource(R.drawable.format_qr_code)
        }

        // The action bar is set up last, after the entity-dependent views are ready.
        initActionBarLayout()
    }

    private fun showCovidCertDialog() {

        // Returns before touching the window so that no dialog is shown for an activity that is
        // finishing or destroyed.
        if (isFinishingOrDestroyed()) {
            return
        }

        // Leaves a Crashlytics breadcrumb, so crash reports show that this dialog was opened.
        FirebaseCrashlytics.getInstance().log("log showDialogCovidCert")

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_covid_certificate)
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val textViewRate = dialog.findViewById<TextView>(R.id.buttonClose)
        val textViewMaybeLater = dialog.findViewById<TextView>(R.id.buttonMaybeLater)
        val textViewMessage = dialog.findViewById<TextView>(R.id.textViewMessage)
        // Three strings are joined with blank lines between them into one message.
        textViewMessage.text =
            getString(R.string.now_you_can_create_covid_certificate) + "\n\n" +
                    getString(R.string.for_your_covid) + "\n\n" +
                    getString(R.string.still_have_a_valid_certificate)

        textViewRate.setClickListenerWithDialog(
            "BarcodeAdvancedInfoScreen",
            "DialogCovidCertificate",
            "ButtonOK"
        ) {
            dialog.dismiss()
        }
        // Only the close button is offered; the second button in the layout is hidden.
        textViewMaybeLater.visibility = View.GONE
        dialog.show()
    }


    /**
     * The base result is ignored and false is always returned; the fragment is asked to rework its
     * scrolling now that a banner may take space.
     */
    override fun showBannerAd(): Boolean {
        super.showBannerAd()

        detailsFragment?.scheduleScrollAdjustment()

        return false
    }

    override fun onBannerCleared() {
        // The banner container is looked up again before the base handles the cleared banner, so
        // the base class works on the view in the current layout.
        val bannerLayout = findViewById<LinearLayout>(R.id.bannerLayout)
        this.bannerLayout = bannerLayout
        super.onBannerCleared()
    }

    override fun onBackPressed() {
        // The click is logged before super, so it is recorded even though super may finish the
        // activity.
        AnalyticsLogger.getInstance().logButtonClick("BarcodeAdvancedInfoScreen_onBackPressed")
        super.onBackPressed()
    }

    companion object

}
