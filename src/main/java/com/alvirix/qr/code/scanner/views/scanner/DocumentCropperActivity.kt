/*
 * Hosts the document-crop screen: the user drags four corners over an image, confirms to get a
 * cropped result, then saves, shares or stores it as a scan record. The image address comes in
 * through the "lastUri" extra and goes to DocumentCropperModel, whose LiveData (source bitmap,
 * corners, cropped bitmap, error) drives the views. Two modes share one layout: corner editing
 * (bottomLayout and paperRectangle shown) and preview (cropContainer shown with the done icon),
 * switched by the confirm and modify buttons. onBackClicked turns the cropped bitmap into a
 * BarcodeEntity, inserts it into Room and opens the detail screen.
 */
package com.alvirix.qr.code.scanner.views.scanner

import managers.InterstitialAdManager
import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setCommClickListener
import app.analytics.AnalyticsLogger
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import com.alvirix.qr.code.scanner.BasicApplication
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.BroadcastUtils
import com.alvirix.qr.code.scanner.utils.DateFormatter
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ImageStorage
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.views.basic.BasicActionBar
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeSimpleInfo
import config.FeatureFlags
import app.databinding.PaperCropBinding
import app.scanner.geometry.BitmapViewUtils
import kotlin.math.roundToInt

class DocumentCropperActivity : BasicActivity(), BasicActionBar.ActionBarListener {
    /**
     * Set in onCreate before any listener is attached, so onImageTouch can dereference it with !!.
     */
    private var binding: PaperCropBinding? = null
    /**
     * Stays null until the end of onCreate, so onBackClicked quietly does nothing if onCreate
     * returned early.
     */
    private var viewModel: DocumentCropperModel? = null
    private var imageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.getInstance()
            .logScreenView("ActivityDocumentCropImage", null)
        super.onCreate(savedInstanceState)
        binding = PaperCropBinding.inflate(layoutInflater)
        // The screen opens in corner-editing mode, with the preview container hidden.
        setContentView(binding!!.getRoot())

        val binding = binding
        binding!!.bottomLayout.setVisibility(View.VISIBLE)
        binding.paperRectangle.setVisibility(View.VISIBLE)
        binding.cropContainer.setVisibility(View.GONE)

        val actionBar = binding.actionBar
        actionBar.setClickListener(this, "ActivityDocumentCropImage")
        actionBar.setTitleByResId(R.string.crop)
        actionBar.setLogoTitleByRes(R.drawable.ic_action_bar_back)
        actionBar.setDoneIconVisibleMode(View.INVISIBLE)

        val extras = getIntent().getExtras()
        if (extras != null) {
            // If there are extras but no "lastUri", onCreate returns here: no observers, buttons
            // or view model are set up. With no extras at all, setup continues but no image is
            // ever loaded.
            val lastUri = extras.getString("lastUri") ?: return
            imageUri = Uri.parse(lastUri)
        }
        // The viewModels() delegate scopes the model to this activity, so its LiveData survives
        // configuration changes and observers get the latest value again on re-creation.
        val model: DocumentCropperModel by viewModels()

        model.sourceBitmap.observe(this) { bitmap: Bitmap? ->
            if (isFinishingOrDestroyed()) {
                return@observe
            }

            // Reads the current value instead of the lambda argument and skips recycled bitmaps,
            // since ImageView cannot draw a recycled one.
            val bitmap1 = model.sourceBitmap.value ?: return@observe
            if (bitmap1.isRecycled()) {
                return@observe
            }
            binding.photoFront.setImageBitmap(bitmap1)
            binding.bottomLayout.setVisibility(View.VISIBLE)
            // Corners can only be mapped onto the image once the layout has been measured
            binding.bottomLayout.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first, so corners are mapped only on the first layout after each new
                    // bitmap and not on every later layout pass.
                    view.removeOnLayoutChangeListener(this)
                    val corners =
                        model.corners.value ?: return
                    val width = binding.photoFront.getMeasuredWidth()
                    val height = binding.photoFront.getMeasuredHeight()
                    // Corners are scaled to photoFront's measured size, which is the same size the
                    // confirm button captures.
                    binding.paperRectangle.setCornersForImage(corners, width, height)
                }
            })
        }

        model.error.observe(this) { error: Throwable? ->
            if (isFinishingOrDestroyed()) {
                return@observe
            }
            Toast.makeText(this, this.getResources().getText(R.string.processing_error), Toast.LENGTH_SHORT).show()
        }

        model.croppedBitmap.observe(this) { bitmap: Bitmap? ->
            if (isFinishingOrDestroyed()) {
                return@observe
            }

            val bitmap1 = model.croppedBitmap.value ?: return@observe
            if (bitmap1.isRecycled()) {
                return@observe
            }

            // photoBack shows the crop result in the preview container.
            binding.photoBack.setImageBitmap(bitmap1)
        }

        binding.backButton.setCommClickListener("ActivityDocumentCropImage", "ButtonConfirmCrop") { v: View? ->
            binding.bottomLayout.setVisibility(View.GONE)
            binding.paperRectangle.setVisibility(View.GONE)
            try {
                // Captures photoFront as it is drawn on screen, so the crop works on view pixels
                // in the same space as the paperRectangle corners. If this throws, the error is
                // only printed and the screen still switches to preview.
                val bitmap = BitmapViewUtils.captureView(binding.photoFront)
                model.onCornersAccepted(bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            binding.cropContainer.setVisibility(View.VISIBLE)
            actionBar.setDoneIconVisibleMode(View.VISIBLE)
        }

        binding.optionThree.setCommClickListener("ActivityDocumentCropImage", "ButtonModifyCrop") { v: View? ->
            binding.bottomLayout.setVisibility(View.VISIBLE)
            binding.paperRectangle.setVisibility(View.VISIBLE)
            binding.cropContainer.setVisibility(View.GONE)
            actionBar.setDoneIconVisibleMode(View.INVISIBLE)
        }

        binding.optionSeven.setCommClickListener("ActivityDocumentCropImage", "ButtonSaveCrop") { v: View? ->
            val shortName: String =
                "DOCUMENT_" + DateFormatter.formatMillis(System.currentTimeMillis(), "yyyyMMdd_HHmmss")
            var imagePath: String =
                Environment.DIRECTORY_PICTURES + "/" + ImageStorage.folderName + "/" + shortName

            if (ImageStorage.folderName.isEmpty()) {
                imagePath = Environment.DIRECTORY_PICTURES + "/" + shortName
            }

            if (ImageStorage.imageExists(shortName)) {
                ToastUtils.makeTextToast(
                    this,
                    this.getString(R.string.ALREADY_EXIST) + ": " + imagePath,
                    Toast.LENGTH_LONG
                ).show()
            } else {
                try {
                    ImageStorage.saveImage(
                        this,
                        model.getCroppedBitmap().getValue(), shortName
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val output = Intent()
            setResult(RESULT_OK, output)
            finish()
        }

        binding.photoFront.setOnTouchListener { view: View, event: MotionEvent ->
            onImageTouch(this, view, event)
        }

        // Passes the view's current size to resetCorners and then redraws the rectangle from
        // whatever corners the model now holds.
        binding.optionFour.setCommClickListener("ActivityDocumentCropImage", "ButtonExpandAll") { v: View? ->
            val height = binding.photoFront.getMeasuredHeight()
            val width = binding.photoFront.getMeasuredWidth()
            model.resetCorners(width, height)
            val corners = model.corners.value ?: return@setCommClickListener
            binding.paperRectangle.setCornersForImage(corners, width, height)
        }

        binding.optionFive.setCommClickListener("ActivityDocumentCropImage", "ButtonRotateLeft") { v: View? -> model.bitmapRotateLeft() }
        binding.optionSix.setCommClickListener("ActivityDocumentCropImage", "ButtonRotateRight") { v: View? -> model.bitmapRotateRight() }
        binding.optionEight.setCommClickListener("ActivityDocumentCropImage", "ButtonShareCrop") { v: View? ->
            val bitmap = model.croppedBitmap.value ?: return@setCommClickListener
            val context = asContext()
            FuncsUtils.shareBitmap(context, bitmap)
        }

        // Replaces the save listener set above on the same button
        binding.optionSeven.setCommClickListener("ActivityDocumentCropImage", "ButtonSaveCrop") { v: View? ->
            val bitmap = model.croppedBitmap.value ?: return@setCommClickListener
            val shortName: String =
                "DOCUMENT_" + DateFormatter.formatMillis(System.currentTimeMillis(), "yyyyMMdd_HHmmss")
            var imagePath: String =
                Environment.DIRECTORY_PICTURES + "/" + ImageStorage.folderName + "/" + shortName
            if (ImageStorage.folderName.isEmpty()) {
                imagePath = Environment.DIRECTORY_PICTURES + "/" + shortName
            }
            // An existing file is never overwritten; the user only gets a toast.
            if (ImageStorage.imageExists(shortName)) {
                ToastUtils.makeTextToast(
                    this,
                    this.getString(R.string.ALREADY_EXIST) + ": " + imagePath,
                    Toast.LENGTH_LONG
                ).show()
            } else {
                try {
                    ImageStorage.saveImage(this, bitmap, shortName)
                    ToastUtils.makeTextToast(
                        this,
                        this.getString(R.string.SAVE_AT) + " " + imagePath,
                        Toast.LENGTH_LONG
                    ).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(this, this.getResources().getText(R.string.processing_error), Toast.LENGTH_SHORT).show()
                }
            }
        }

        viewModel = model
        // Loading starts only after every observer and listener is attached, so the first bitmap
        // and corner values reach views that are ready.
        imageUri?.let { model.onViewCreated(it) }
    }

    override fun onOtherClicked() {
    }

    override fun onBackClicked() {
        // The entity is built before the bitmap checks below; if no usable crop exists, it is
        // dropped and nothing is stored.
        val baseQrCode = BarcodeEntity()
        baseQrCode.id = FuncsUtils.generateFileName()
        baseQrCode.barcodeTitle =
            "Document_" +
                    DateFormatter.formatMillis(System.currentTimeMillis(), "yyyyMMdd_HHmmss")
        baseQrCode.rawData = ""
        baseQrCode.qrCodeType = "DOCUMENT_SCAN"
        baseQrCode.barcodeFormat = 11
        baseQrCode.sourceCreated = 0
        baseQrCode.timeCreated = System.currentTimeMillis()
        baseQrCode.timeModified = System.currentTimeMillis()
        val model: DocumentCropperModel = viewModel ?: return
        val selectedBitmap = model.croppedBitmap.value ?: return
        if (selectedBitmap.isRecycled()) {
            return
        }
        val resizedBitmap: Bitmap
        val width = selectedBitmap.getWidth()
        // Bitmaps up to 1010 px wide keep their size. Wider ones are scaled so their width becomes
        // getMaxImageSize(), keeping the aspect ratio: if that returned 1000, a 3000×4000 bitmap
        // gives widthRate 3.0 and becomes 1000×1333.
        if (width <= WIDTH_IMAGE_COMPRESS) {
            resizedBitmap = Bitmap.createScaledBitmap(
                selectedBitmap,
                selectedBitmap.getWidth(),
                selectedBitmap.getHeight(),
                true
            )
        } else {
            val originalWidth = selectedBitmap.getWidth()
            val originalHeight = selectedBitmap.getHeight()
            val widthRate = width.toDouble() / BasicApplication.getMaxImageSize()
            val newWidth = (originalWidth / widthRate).roundToInt()
            val newHeight = (originalHeight / widthRate).roundToInt()
            resizedBitmap = Bitmap.createScaledBitmap(selectedBitmap, newWidth, newHeight, true)
        }
        // The bytes stored in the record come from compressUnderLimit applied to the resized
        // bitmap.
        val imageBytes = BitmapUtils.compressUnderLimit(resizedBitmap)
        baseQrCode.imageBytesArray = imageBytes
        AnalyticsLogger.getInstance().logScannedCode(baseQrCode)
        RoomDatabase.barcodeDAO.insertBarcode(baseQrCode)

        // Tells the app's listeners that a new record was inserted.
        BroadcastUtils.sendBroadcast(
            this,
            BroadcastUtils.BroadcastCode.INSERT_DATA
        )

        // barcodeFormat was set to 11 above, so the advanced info screen is the one opened here.
        val intent = if (baseQrCode.barcodeFormat == 11) {
            Intent(this, ActivityBarcodeAdvancedInfo::class.java)
        } else {
            Intent(this, ActivityBarcodeSimpleInfo::class.java)
        }
        val bundle = Bundle()
        bundle.putSerializable("intent_extras_base_qr_code", baseQrCode)
        bundle.putBoolean("intent_extras_scanned", true)
        intent.putExtras(bundle)
        // With the flag on, the detail screen learns whether the alternate interstitial was ready,
        // and it is started only in showAdScanResult's callback. With the flag off, it starts at
        // once.
        val isShowAd = FeatureFlags.getBoolean("IS_SHOW_INTER_AD_ON_SCAN")
        if (isShowAd) {
            intent.putExtra(
                "intent_extras_showed_inter_ad",
                InterstitialAdManager.isAltInterstitialReady()
            )
            BasicActivity.showAdScanResult(this) {
                startActivity(intent)
                finish()
            }
        } else {
            startActivity(intent)
            finish()
        }
    }

    override fun onDoneClicked() {
        // The done icon ends with RESULT_CANCELED; the saved-result path is onBackClicked.
        cancelAndFinish()
    }

    override fun onBackPressed() {
        AnalyticsLogger.getInstance().logButtonClick("ActivityDocumentCropImage_onBackPressed")
        // The keyboard is hidden after super.onBackPressed() has begun finishing the activity.
        super.onBackPressed()
        UiUtils.hideKeyboard(this)
    }

    private fun cancelAndFinish() {
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        /**
         * Width in pixels at or below which onBackClicked keeps the bitmap's original size.
         */
        private const val WIDTH_IMAGE_COMPRESS = 1010

        private fun onImageTouch(
            documentCropperActivity: DocumentCropperActivity,
            view: View,
            event: MotionEvent
        ): Boolean {
            // performClick keeps click accessibility events working for a view with a touch
            // listener. The return value of handleTouch tells the framework whether the rectangle
            // consumed the event.
            view.performClick()
            return documentCropperActivity.binding!!.paperRectangle.handleTouch(event)
        }
    }
}
