/*
 * Drives the scanner tab's camera through CameraX and routes each analysis frame to a detector
 * chosen by FragmentMainTabScanner.scanMode. BARCODE uses ML Kit, with ZXing as a fallback; URL
 * and CARD use text recognition; DOCUMENT uses OpenCV contour detection. bindViews must run first,
 * because nearly every method dereferences the stored fragment and views with !!. setupCameraX
 * then builds the lens selector, observes the shared camera-provider LiveData and binds capture,
 * preview and analysis. Detections become BarcodeEntity values and, with bitmaps cropped from the
 * frame's YUV planes, go to ScanBarcodePresenter. The per-frame result fields, the isZxingBusy
 * flag and the scanResetTime/isAnalyzing gate are shared between the main-thread analyzer and
 * background tasks.
 */
package com.alvirix.qr.code.scanner.views.scanner.presenter

import alvirix.module.common.utils.AnalyticsManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.alvirix.qr.code.scanner.BasicApplication
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.configs.Const.FlashToggleState
import com.alvirix.qr.code.scanner.configs.Const.ScanMode
import com.alvirix.qr.code.scanner.documentscanner.domain.FindPaperSheetContours
import com.alvirix.qr.code.scanner.documentscanner.enums.EOpenCvStatus
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.CountryDetector
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ImageConverter
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeEntityConverter
import com.alvirix.qr.code.scanner.utils.barcode.BitmapScanner
import com.alvirix.qr.code.scanner.views.scanner.CameraProviderViewModel
import com.alvirix.qr.code.scanner.views.scanner.DocumentCropperActivity
import com.alvirix.qr.code.scanner.views.scanner.view.ViewScannerDecorate
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabScanner
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions
import com.google.mlkit.vision.text.devanagari.DevanagariTextRecognizerOptions
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions
import com.google.mlkit.vision.text.korean.KoreanTextRecognizerOptions
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.Result
import config.FeatureFlags
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlinx.coroutines.launch
import app.scanner.detection.Corners
import app.scanner.detection.OpenCvLoader

class CamXScanPresenter : ViewModel() {

    /**
     * Set only inside the OpenCvLoader callback, and only when the status is LOADED. Until then,
     * every DOCUMENT frame is closed without analysis.
     */
    @JvmField
    var isOpenCvLoaded = false // Đã load xong OpenCV chưa

    /**
     * Stops a second OpenCV load from starting while one is still running. The loader callback
     * clears it whatever the status, so a failed load is retried on the next DOCUMENT frame.
     */
    @JvmField
    var isOpenCvLoading = false // Đang load OpenCV

    /**
     * One-shot trigger set through setCaptureRequested. The next DOCUMENT frame calls
     * setupDeferred and clears the flag, so one request produces one still capture.
     */
    @JvmField
    var isCaptureRequested = false // Chụp ảnh tài liệu

    /**
     * One-shot trigger for CARD mode. It is cleared before recognition starts, so each request
     * recognizes exactly one frame; CARD frames that arrive without a request are closed
     * untouched.
     */
    @JvmField
    var isTextScanRequested = false

    /**
     * Host fragment stored by bindViews. It is the lifecycle owner for every binding, the source
     * of context and activity, and the receiver of flash and loading UI calls; using it before
     * bindViews throws.
     */
    @JvmField
    var mParrent: FragmentMainTabScanner? = null

    /**
     * Receives every detection: 2D and confirmed linear lists through processBarcodeList, single
     * ZXing or URL hits through processSingleBarcode, and text through processCardScan.
     */
    @JvmField
    var mScanBarcodePresenter: ScanBarcodePresenter? = null

    /**
     * Supplies the display rotation and real metrics used by every use case builder, the surface
     * for the preview, and the rendered bitmap read in DOCUMENT mode.
     */
    @JvmField
    var mPreviewView: PreviewView? = null

    /**
     * Receives the analysis frame size on every analyzed frame, before mode dispatch.
     */
    @JvmField
    var mViewScannerDecorate: ViewScannerDecorate? = null

    /**
     * Torch state mirrored into the fragment's toggle. Only a user click in updateFlash flips it;
     * restartCamera, and switchCamera when moving to the front lens, force it off.
     */
    @JvmField
    var isFlashOn = false

    /**
     * Assigned only from bindPreview's bindToLifecycle result, and set to null in setupCameraX
     * before rebinding. While it is null, hasFlash returns null, zoom is ignored and updateFlash
     * reports DISABLE.
     */
    @JvmField
    var mCamera: Camera? = null

    /**
     * Non-linear (2D) entities from the latest ML Kit frame, or null when there were none. While
     * it is non-null, analyzeZxingFrame withholds its own result, so stored ML Kit 2D results take
     * precedence.
     */
    @JvmField
    var barcodeResults: MutableList<BarcodeEntity>? = null

    /**
     * Linear barcodes whose raw value has repeated often enough in rawBarcodes; null when nothing
     * in the current cycle is confirmed.
     */
    @JvmField
    var confirmedEntities: MutableList<BarcodeEntity>? = null

    /**
     * All ML Kit barcodes collected across the frames of one confirmation cycle. It is replaced on
     * the cycle's first frame and appended to afterwards.
     */
    @JvmField
    var rawBarcodes: MutableList<Barcode>? = null

    /**
     * Number of frames already added to rawBarcodes in this cycle. With requiredFrameCount at 1 it
     * alternates 0, 1, 0 on consecutive frames that contain barcodes.
     */
    @JvmField
    var barcodeFrameCount = 0

    /**
     * Counts calls to analyzeZxingFrame. Every 86th call runs the low-light check and resets the
     * counter to 0.
     */
    @JvmField
    var brightnessCheckCounter = 0

    /**
     * Entity from the latest successful ZXing decode. It is cleared by the reset at the start of
     * analyzeImage or by an exception, not by a later failed decode.
     */
    @JvmField
    var zxingEntity: BarcodeEntity? = null

    /**
     * Only affects the 1500 ms gate in analyzeImage. While it is true, frames are never dropped by
     * that gate; resetScanState sets it, and stopAnalysis or pauseAnalysis clear it.
     */
    @JvmField
    var isAnalyzing = false

    /**
     * Keeps two ZXing decodes from overlapping. It is set before decoding and cleared in finally,
     * so an exception cannot leave it stuck.
     */
    @JvmField
    var isZxingBusy = false // Flag chặn ZXing lồng nhau

    /**
     * Stamped with the wall-clock time whenever any path hands a result to mScanBarcodePresenter.
     */
    @JvmField
    var lastResultTime: Long = 0

    /**
     * Start of the 1500 ms window checked at the top of analyzeImage; written by resetScanState.
     */
    @JvmField
    var scanResetTime: Long = 0

    /**
     * Created on first use in decodeZxing, then reused and reset before every decode.
     */
    @JvmField
    var multiFormatReader: MultiFormatReader? = null

    /**
     * Built in setupCameraX from previewMode. All three bind methods use it with !!, so
     * setupCameraX must run before any bind.
     */
    @JvmField
    var cameraSelector: CameraSelector? = null

    // Hardware
    @JvmField
    var mCameraProvider: ProcessCameraProvider? = null

    /**
     * Kept so that bindPreview can unbind the previous Preview before binding a new one, which
     * avoids stacking duplicate use cases.
     */
    @JvmField
    var mPreview: Preview? = null

    /**
     * Used by setupDeferred for document stills; replaced and unbound on each bindImageCapture.
     */
    @JvmField
    var mImageCapture: ImageCapture? = null

    /**
     * Kept so that bindImageAnalysis can unbind the old analyzer before installing a new one.
     */
    @JvmField
    var mImageAnalysis: ImageAnalysis? = null

    /**
     * Created on the first CARD request and kept for the ViewModel's lifetime, so the script
     * chosen from the country at that moment sticks; onCleared closes it.
     */
    @JvmField
    var textRecognizer: TextRecognizer? = null

    /**
     * ML Kit barcode client created on the first bindImageAnalysis and reused across rebinds;
     * onCleared closes it.
     */
    private var mBarcodeScanner: BarcodeScanner? = null

    /**
     * Serves two roles: the frame count a confirmation cycle waits for, and the minimum repeat
     * count for a linear value. A value counts 0 on its first sighting and 1 on its second, so
     * with 1 it must appear twice in rawBarcodes, for example once in each of two consecutive
     * frames.
     */
    @JvmField
    val requiredFrameCount = 1

    // Lens facing: 1 = back, 0 = front
    @JvmField
    var previewMode = 1

    /**
     * Set true when an OpenCV load starts and false when it ends, or at once if OpenCV is already
     * loaded; the UI shows a loading state from it.
     */
    @JvmField
    val loadingState = MutableLiveData<Boolean>()

    /**
     * Corners found on the latest preview bitmap. It is null while the crop screen is shown or no
     * preview bitmap is available, which clears the overlay.
     */
    @JvmField
    val contoursState = MutableLiveData<Corners?>()

    /**
     * Contour finder used by analyzeFindSheetContours; the same instance serves every DOCUMENT
     * frame.
     */
    @JvmField
    val findPaperSheetContours = FindPaperSheetContours()

    /**
     * Only stores references and binds nothing. It must precede setupCameraX and any other method
     * that dereferences these fields.
     */
    fun bindViews(
        mParrent: FragmentMainTabScanner,
        mScanBarcodePresenter: ScanBarcodePresenter,
        mPreviewView: PreviewView,
        mViewScannerDecorate: ViewScannerDecorate
    ) {
        this.mParrent = mParrent
        this.mScanBarcodePresenter = mScanBarcodePresenter
        this.mPreviewView = mPreviewView
        this.mViewScannerDecorate = mViewScannerDecorate
    }


    /**
     * Picks whichever CameraX ratio is closer to the long-to-short side ratio; a tie goes to 4:3.
     * Example: 1080x2400 gives 2.222, which is 0.889 from 1.333 and 0.444 from 1.778, so the
     * result is 16:9. 1536x2048 gives 1.333 exactly, so the result is 4:3.
     */
    fun pickAspectRatioMode(width: Int, height: Int): Int {
        val previewRatio = Math.max(width, height).toDouble() / Math.min(width, height).toDouble()
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else AspectRatio.RATIO_16_9
    }

    /**
     * Rebuilds the Preview with the screen ratio and current display rotation, then binds it. This
     * is the only binding whose returned Camera is kept, so torch, zoom and flash queries always
     * target the preview's camera.
     */
    fun bindPreview() {
        val cameraProvider = mCameraProvider ?: return

        // The old Preview is unbound before rebuilding, so repeated calls do not leave two
        // previews bound.
        mPreview?.let { cameraProvider.unbind(it) }

        val builder = Preview.Builder()
            .setTargetAspectRatio(getScreenAspectRatio())
        mPreview = builder
            .setTargetRotation(mPreviewView!!.display.rotation)
            .build()
        mPreview!!.setSurfaceProvider(mPreviewView!!.surfaceProvider)
        try {
            // Binding errors are printed and swallowed; in that case mCamera keeps the value it
            // had, which is null after setupCameraX.
            mCamera = cameraProvider.bindToLifecycle(mParrent!!, cameraSelector!!, mPreview!!)
            // Passing false only publishes the current isFlashOn state, or DISABLE when the lens
            // has no flash; it does not touch the torch.
            updateFlash(false)
        } catch (illegalStateException: IllegalStateException) {
            illegalStateException.printStackTrace()
            "exceptions$illegalStateException"
        } catch (illegalArgumentException: IllegalArgumentException) {
            illegalArgumentException.printStackTrace()
            "exceptions$illegalArgumentException"
        }
    }

    /**
     * Binds the frame analyzer on the main executor, so analyzeImage and the ML Kit listeners it
     * adds run on the main thread. The heavier URL and ZXing work is pushed to AsyncTask's
     * background executor.
     */
    fun bindImageAnalysis() {
        // The client is created at most once and captured by the analyzer lambda, so rebinds reuse
        // it.
        val barcodeScanner = mBarcodeScanner ?: BarcodeScanning.getClient().also { mBarcodeScanner = it }
        val cameraProvider = mCameraProvider ?: return

        mImageAnalysis?.let { cameraProvider.unbind(it) }

        val builder = ImageAnalysis.Builder()
            .setTargetAspectRatio(getScreenAspectRatio())
        mImageAnalysis = builder
            .setTargetRotation(mPreviewView!!.display.rotation)
            .build()
        // With CameraX's default keep-only-latest strategy, no further frame is delivered until
        // the current ImageProxy is closed, so every analysis path has to close it.
        mImageAnalysis!!.setAnalyzer(
            ContextCompat.getMainExecutor(mParrent!!.requireContext())
        ) { imageProxy -> analyzeImage(barcodeScanner, imageProxy) }
        try {
            // The returned Camera is discarded here; mCamera comes only from bindPreview.
            cameraProvider.bindToLifecycle(mParrent!!, cameraSelector!!, mImageAnalysis!!)
        } catch (illegalStateException: IllegalStateException) {
            illegalStateException.printStackTrace()
            "exceptions$illegalStateException"
        } catch (illegalArgumentException: IllegalArgumentException) {
            illegalArgumentException.printStackTrace()
            "exceptions$illegalArgumentException"
        }
    }

    /**
     * Configures still capture for maximum quality with automatic flash; this is what
     * setupDeferred uses for documents. Any binding exception is printed and swallowed.
     */
    fun bindImageCapture() {
        val cameraProvider = mCameraProvider ?: return

        mImageCapture?.let { cameraProvider.unbind(it) }

        val builder = ImageCapture.Builder()
        mImageCapture = builder
            .setTargetRotation(mPreviewView!!.display.rotation)
            .setTargetAspectRatio(getScreenAspectRatio())
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(ImageCapture.FLASH_MODE_AUTO)
            .build()
        try {
            cameraProvider.bindToLifecycle(mParrent!!, cameraSelector!!, mImageCapture!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds capture, then preview, then analysis to the same owner and selector. It returns early
     * while the view has no display, because all three builders read display.rotation.
     */
    fun bindUseCases() {
        if (mPreviewView!!.display == null) return
        bindImageCapture()
        bindPreview()
        bindImageAnalysis()
    }

    /**
     * Drops frames inside the post-reset window, clears the previous frame's results, then
     * dispatches on the current scan mode. Each mode branch closes imageProxy either directly or
     * from a completion callback, which lets the next frame arrive.
     */
    fun analyzeImage(barcodeScanner: BarcodeScanner, imageProxy: ImageProxy) {

        val currentTime = System.currentTimeMillis()
        // Example: after pauseAnalysis, isAnalyzing is false, so a frame arriving 900 ms after the
        // last reset is closed and skipped, while one at 1600 ms is processed. When isAnalyzing is
        // true, this check never drops a frame.
        if (!isAnalyzing && currentTime - scanResetTime < 1500) {
            imageProxy.close()
            return
        }
        // Reset kết quả của frame trước
        if (barcodeResults != null || this.confirmedEntities != null || this.zxingEntity != null) {
            barcodeResults = null
            this.confirmedEntities = null
            rawBarcodes = null
            barcodeFrameCount = 0
            zxingEntity = null
        }

        // The !! throws if the proxy has no backing media image. The rotation is passed along so
        // that ML Kit reads the frame upright.
        val image = InputImage.fromMediaImage(imageProxy.image!!, imageProxy.imageInfo.rotationDegrees)
        mViewScannerDecorate!!.setPreviewSize(imageProxy.height, imageProxy.width)

        // Read once per frame from the fragment's shared static, so a mode change takes effect on
        // the next frame.
        val scanMode = FragmentMainTabScanner.scanMode

        when (scanMode) {

            ScanMode.URL -> {
                // Text recognition runs synchronously inside analyzeUrlImage, so it is moved off
                // the main thread; that method closes the proxy.
                AsyncTask.execute { analyzeUrlImage(image, imageProxy) }
            }

            ScanMode.BARCODE -> {
                // When isBarhopperLoaded reports true, ML Kit does the detection and ZXing may run
                // alongside it. Otherwise ZXing alone decodes, synchronously on the analyzer
                // thread.
                if (BasicApplication.isBarhopperLoaded()) {
                    // The result arrives asynchronously on the main thread; the complete listener
                    // closes the proxy once ML Kit finishes, success or failure.
                    val result: Task<MutableList<Barcode>> = barcodeScanner.process(image)
                    result.addOnSuccessListener { barcodes ->
                            // This frame's results start empty here too: with two frames in flight
                            // (the camera rebound while ML Kit works) the other frame's results
                            // would mix in and their indices no longer match this frame's boxes.
                            barcodeResults = null
                            this.confirmedEntities = null
                            // An empty detection list goes to the else branch, which abandons the
                            // current confirmation cycle.
                            if (barcodes.isNotEmpty()) {
                                val rectList = ArrayList<Rect>()
                                for (i in barcodes.indices) {
                                    val barcode = barcodes[i]
                                    // Only non-linear codes with a raw value are reported at once.
                                    // Linear codes are left to the multi-frame confirmation below,
                                    // and rectList stays index-aligned with barcodeResults.
                                    if (!isLinearBarcode(barcode) && barcode.rawValue != null) {
                                        if (barcodeResults == null) {
                                            barcodeResults = ArrayList()
                                        }
                                        barcodeResults!!.add(BarcodeEntityConverter.fromBarcode(barcode))
                                        // The !! throws if ML Kit returned no bounding box for
                                        // this barcode.
                                        rectList.add(barcode.boundingBox!!)
                                    }
                                }
                                if (barcodeResults != null) {
                                    val cropImages = ArrayList<Bitmap>()

                                    // The three YUV planes and their row and pixel strides are
                                    // gathered once and reused for every crop in this frame.
                                    val planes = imageProxy.planes
                                    val yuvPlanes = arrayOfNulls<ByteBuffer>(3)
                                    val strides = IntArray(3)
                                    val pixels = IntArray(3)
                                    for (index in 0..2) {
                                        val buffer = planes[index].buffer
                                        yuvPlanes[index] = ImageConverter.copyBuffer(buffer)
                                        strides[index] = planes[index].rowStride
                                        pixels[index] = planes[index].pixelStride
                                    }
                                    val imageWidth = imageProxy.width
                                    val imageHeight = imageProxy.height
                                    for (x in barcodeResults!!.indices) {
                                        val rect = rectList[x]
                                        // Pads each box by 50 px horizontally and 80 px
                                        // vertically, clamps left and top at 0, and limits bottom
                                        // to imageWidth and right to imageHeight. Example with
                                        // imageWidth 640 and imageHeight 480: box
                                        // (420,500,460,600) becomes (370,420,510,680), so bottom
                                        // is set to 640 and right to 480.
                                        val cropRect = Rect(rect.left - 50, rect.top - 80, rect.right + 50, rect.bottom + 80)
                                        if (cropRect.left < 0) {
                                            cropRect.left = 0
                                        }
                                        if (cropRect.top < 0) {
                                            cropRect.top = 0
                                        }
                                        if (cropRect.top + cropRect.height() >= imageWidth) {
                                            cropRect.bottom = imageWidth
                                        }
                                        if (cropRect.left + cropRect.width() >= imageHeight) {
                                            cropRect.right = imageHeight
                                        }
                                        // previewMode is passed so that the conversion knows which
                                        // lens produced the frame.
                                        cropImages.add(ImageConverter.toBitmap(yuvPlanes.requireNoNulls(), cropRect, imageWidth, imageHeight, strides, pixels, this.previewMode))
                                    }
                                    val bundle = Bundle()
                                    bundle.putString("scan_mode", "Barcode")
                                    // One analytics event is logged per frame that yields 2D
                                    // results, not per barcode.
                                    AnalyticsManager.instance.logCustomEvent("ScanModeFinished", bundle)
                                    // Entities, crops and boxes are handed over as three lists in
                                    // the same index order.
                                    mScanBarcodePresenter!!.processBarcodeList(barcodeResults!!, cropImages, rectList)
                                    this.lastResultTime = System.currentTimeMillis()
                                }
                                // The first frame of a cycle replaces the list and later frames
                                // append to it. Every detected code is stored, but only linear
                                // ones are counted below.
                                if (barcodeFrameCount == 0) {
                                    this.rawBarcodes = barcodes
                                } else {
                                    rawBarcodes!!.addAll(barcodes)
                                }
                                // Example: frame A, with the count at 0, stores [EAN x] and the
                                // count becomes 1. Frame B appends another x; x then counts 0 and
                                // then 1, which reaches 1, so x is confirmed once. A value seen
                                // three times would be added twice.
                                if (barcodeFrameCount >= this.requiredFrameCount) {
                                    // Holds the boxes of confirmed entities in the same order as
                                    // confirmedEntities.
                                    var linearRects = ArrayList<Rect>()
                                    val keepCountMap = HashMap<String, Int>()
                                    for (index in rawBarcodes!!.indices) {
                                        val barcode = rawBarcodes!![index]
                                        if (isLinearBarcode(barcode)) {
                                            val value = barcode.rawValue
                                            if (value != null) {
                                                if (keepCountMap.containsKey(value)) {
                                                    keepCountMap[value] = keepCountMap[value]!! + 1
                                                } else {
                                                    keepCountMap[value] = 0
                                                }
                                                // The containsKey test always passes at this point
                                                // because the value was just inserted; only the
                                                // count decides.
                                                if (keepCountMap.containsKey(value) && keepCountMap[value]!! >= this.requiredFrameCount) {
                                                    if (this.confirmedEntities == null) {
                                                        this.confirmedEntities = ArrayList()
                                                        // linearRects is recreated together with
                                                        // confirmedEntities so that its indices stay aligned
                                                        // with the confirmed entities.
                                                        linearRects = ArrayList()
                                                    }
                                                    this.confirmedEntities!!.add(BarcodeEntityConverter.fromBarcode(barcode))
                                                    linearRects.add(barcode.boundingBox!!)
                                                }
                                            }
                                        }
                                    }
                                    // Crops and reports confirmed linear codes using the same
                                    // padding and clamping as the 2D path above.
                                    if (this.confirmedEntities != null) {
                                        val cropImages = ArrayList<Bitmap>()

                                        val planes = imageProxy.planes
                                        val yuvPlanes = arrayOfNulls<ByteBuffer>(3)
                                        val strides = IntArray(3)
                                        val pixels = IntArray(3)
                                        for (index in 0..2) {
                                            val buffer = planes[index].buffer
                                            yuvPlanes[index] = ImageConverter.copyBuffer(buffer)
                                            strides[index] = planes[index].rowStride
                                            pixels[index] = planes[index].pixelStride
                                        }
                                        val imageWidth = imageProxy.width
                                        val imageHeight = imageProxy.height
                                        for (y in this.confirmedEntities!!.indices) {
                                            val rect = linearRects[y]
                                            val cropRect = Rect(rect.left - 50, rect.top - 80, rect.right + 50, rect.bottom + 80)
                                            if (cropRect.left < 0) {
                                                cropRect.left = 0
                                            }
                                            if (cropRect.top < 0) {
                                                cropRect.top = 0
                                            }
                                            if (cropRect.top + cropRect.height() >= imageWidth) {
                                                cropRect.bottom = imageWidth
                                            }
                                            if (cropRect.left + cropRect.width() >= imageHeight) {
                                                cropRect.right = imageHeight
                                            }
                                            cropImages.add(ImageConverter.toBitmap(yuvPlanes.requireNoNulls(), cropRect, imageWidth, imageHeight, strides, pixels, this.previewMode))
                                        }
                                        val bundle = Bundle()
                                        bundle.putString("scan_mode", "Barcode")
                                        AnalyticsManager.instance.logCustomEvent("ScanModeFinished", bundle)
                                        // All confirmed linear codes from this cycle are delivered
                                        // together, with their boxes in linearRects.
                                        mScanBarcodePresenter!!.processBarcodeList(this.confirmedEntities!!, cropImages, linearRects)
                                        this.lastResultTime = System.currentTimeMillis()
                                    }
                                }
                                // A cycle ends once the count reaches requiredFrameCount.
                                // Otherwise the count grows and rawBarcodes is kept for the next
                                // frame.
                                if (barcodeFrameCount >= this.requiredFrameCount) {
                                    this.rawBarcodes = null
                                    barcodeFrameCount = 0
                                } else {
                                    barcodeFrameCount++
                                }
                            } else {
                                // A frame with no barcodes restarts accumulation, so linear
                                // confirmation needs consecutive frames that contain codes.
                                rawBarcodes = null
                                barcodeFrameCount = 0
                            }
                        }.addOnCompleteListener { imageProxy.close() }

                        // 2D code (ZXing)
                        if (!FeatureFlags.skipZxingFallback() && this.previewMode == 1 && !isZxingBusy) {
                            // Đẩy việc nặng sang luồng nền
                            AsyncTask.execute { analyzeZxingFrame(imageProxy) }
                        }
                } else {
                    // ZXing
                    if (this.previewMode == 1 && !isZxingBusy) {
                        // Đặt cờ để ngăn frame tiếp theo chạy chồng
                        isZxingBusy = true
                        // Runs only on the back lens and only when no decode is in progress.
                        // Otherwise the frame is simply closed at the end of this branch.
                        try {
                            val planes = imageProxy.planes
                            val imageWidth = imageProxy.width
                            val imageHeight = imageProxy.height
                            val yuvPlanes = arrayOfNulls<ByteBuffer>(3)
                            val strides = IntArray(3)
                            val pixels = IntArray(3)

                            for (index in 0..2) {
                                val buffer = planes[index].buffer
                                yuvPlanes[index] = ImageConverter.copyBuffer(buffer)
                                strides[index] = planes[index].rowStride
                                pixels[index] = planes[index].pixelStride
                            }

                            // Only plane 0, the luminance plane of the YUV frame, feeds ZXing's
                            // binary bitmap.
                            val source = ImageConverter.toBinaryBitmap(
                                yuvPlanes[0]!!,
                                imageWidth,
                                imageHeight,
                                strides[0],
                                pixels[0]
                            )
                            // decodeZxing returns null when no code is found or decoding throws.
                            val results = decodeZxing(source)
                            if (results != null) {
                                this.zxingEntity = BarcodeEntityConverter.fromZxingResult(results)
                            }
                            if (this.zxingEntity != null) {
                                // Seeds the box from the first and last result points, then widens
                                // it over all points. A side equal to 0 counts as unset and is
                                // always replaced. Example: points (100,200), (300,210) and
                                // (290,400) seed (100,200,290,400) and end as (100,200,300,400).
                                // An empty points array throws here and is caught below.
                                val resultPoints = results!!.resultPoints
                                val boundBox = Rect(
                                    resultPoints[0].x.toInt(),
                                    resultPoints[0].y.toInt(),
                                    resultPoints[resultPoints.size - 1].x.toInt(),
                                    resultPoints[resultPoints.size - 1].y.toInt()
                                )

                                // Loop tìm điểm min/max
                                for (point in resultPoints) {
                                    if (boundBox.left == 0 || boundBox.left > point.x) boundBox.left =
                                        point.x.toInt()
                                    if (boundBox.right == 0 || boundBox.right < point.x) boundBox.right =
                                        point.x.toInt()
                                    if (boundBox.top == 0 || boundBox.top > point.y) boundBox.top =
                                        point.y.toInt()
                                    if (boundBox.bottom == 0 || boundBox.bottom < point.y) boundBox.bottom =
                                        point.y.toInt()
                                }

                                // Padding rect
                                val paddedBox = Rect(
                                    boundBox.left - 150,
                                    boundBox.top - 120,
                                    boundBox.right + 150,
                                    boundBox.bottom + 120
                                )

                                // Padding is 150 px horizontally and 120 px vertically. For the
                                // box above that gives (-50,80,450,520), clamped to (0,80,450,520)
                                // when imageWidth is 640 and imageHeight is 480.
                                if (paddedBox.left < 0) paddedBox.left = 0
                                if (paddedBox.top < 0) paddedBox.top = 0
                                if (paddedBox.top + paddedBox.height() >= imageWidth) paddedBox.bottom =
                                    imageWidth
                                if (paddedBox.left + paddedBox.width() >= imageHeight) paddedBox.right =
                                    imageHeight

                                // Crop ảnh
                                val croppedImage = ImageConverter.toBitmap(
                                    yuvPlanes.requireNoNulls(),
                                    paddedBox,
                                    imageWidth,
                                    imageHeight,
                                    strides,
                                    pixels,
                                    this.previewMode
                                )

                                // The unpadded box goes to the presenter, and the padded crop only
                                // supplies the image.
                                if (this.zxingEntity != null && this.zxingEntity!!.rawData != null) {
                                    this.mParrent!!.requireActivity().runOnUiThread {
                                        mScanBarcodePresenter!!.processSingleBarcode(this.zxingEntity, croppedImage, boundBox)
                                    }
                                    this.lastResultTime = System.currentTimeMillis()
                                }
                            }
                        } catch (ignored: Exception) {
                            // Any failure, including an out-of-range point index, discards the
                            // entity, so nothing is reported for this frame.
                            this.zxingEntity = null // Reset nếu lỗi
                        } finally {
                            // Luôn mở khóa để frame sau được chạy
                            this.isZxingBusy = false
                        }
                    }
                    // The decode above is synchronous, so the frame can be released straight after
                    // it.
                    imageProxy.close()
                }
            }

            // Recognizes text only on a frame that follows a setTextScanRequested(true) call.
            ScanMode.CARD -> {
                if (isTextScanRequested) {
                    this.isTextScanRequested = false
                    // The recognizer is picked from the detected country only once, on the first
                    // CARD request.
                    if (this.textRecognizer == null) {
                        var scannerType: TextRecognizer? = null
                        // Falls back to "US" when detection yields null, then uppercases so the
                        // when branches match.
                        val country =
                            (CountryDetector.detectCountry(mParrent!!.requireContext(), "US") ?: "US")
                                .uppercase(Locale.getDefault())
                        // CN and TW use the Chinese recognizer, KR and KP Korean, JP Japanese, and
                        // IN and NP Devanagari. Any other code leaves scannerType null, and the
                        // Latin default is used below.
                        when (country) {
                            "CN" -> scannerType =
                                TextRecognition.getClient(ChineseTextRecognizerOptions.Builder().build())

                            "KR", "KP" -> scannerType =
                                TextRecognition.getClient(KoreanTextRecognizerOptions.Builder().build())

                            "JP" -> scannerType =
                                TextRecognition.getClient(JapaneseTextRecognizerOptions.Builder().build())

                            "IN", "NP" -> scannerType =
                                TextRecognition.getClient(DevanagariTextRecognizerOptions.Builder().build())

                            "TW" -> scannerType =
                                TextRecognition.getClient(ChineseTextRecognizerOptions.Builder().build())
                        }
                        this.textRecognizer =
                            scannerType ?: TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                    }
                    // The recognition result arrives on the main thread; the complete listener
                    // closes the frame when it finishes.
                    val processText: Task<Text> = this.textRecognizer!!.process(image)
                    processText
                        .addOnSuccessListener { text ->
                            if (text.text.isNotEmpty()) {
                                val planes = imageProxy.planes
                                val imageWidth = imageProxy.width
                                val imageHeight = imageProxy.height
                                val yuvPlanes = arrayOfNulls<ByteBuffer>(3)
                                val strides = IntArray(3)
                                val pixels = IntArray(3)
                                for (x in 0..2) {
                                    val buffer = planes[x].buffer
                                    yuvPlanes[x] = ImageConverter.copyBuffer(buffer)
                                    strides[x] = planes[x].rowStride
                                    pixels[x] = planes[x].pixelStride
                                }
                                // The crop starts from the proxy's own cropRect rather than from a
                                // detected text box, padded by 150 and 120 px and clamped like the
                                // other crops. The unpadded rect goes to processCardScan.
                                val rect = imageProxy.cropRect
                                val rect2 = Rect(rect.left - 150, rect.top - 120, rect.right + 150, rect.bottom + 120)
                                if (rect2.left < 0) {
                                    rect2.left = 0
                                }
                                if (rect2.top < 0) {
                                    rect2.top = 0
                                }
                                if (rect2.top + rect2.height() >= imageWidth) {
                                    rect2.bottom = imageWidth
                                }
                                if (rect2.left + rect2.width() >= imageHeight) {
                                    rect2.right = imageHeight
                                }
                                val croppedImage = ImageConverter.toBitmap(yuvPlanes.requireNoNulls(), rect2, imageWidth, imageHeight, strides, pixels, this.previewMode)
                                if (text.text.isNotEmpty()) {
                                    this.mParrent!!.requireActivity().runOnUiThread {
                                        mScanBarcodePresenter!!.processCardScan(text, croppedImage, rect)
                                    }
                                }
                            } else {
                                // The request flag was already cleared, so after this toast the
                                // user must trigger another card scan.
                                Toast.makeText(
                                    mParrent!!.requireContext(),
                                    R.string.toast_invalid_document,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                        .addOnFailureListener { }
                        .addOnCompleteListener { imageProxy.close() }
                } else {
                    // CARD frames without a pending request are released at once, so the preview
                    // keeps flowing.
                    imageProxy.close()
                }
            }

            // Loads OpenCV on demand, captures a full-quality still when requested, and otherwise
            // tracks sheet corners on the preview.
            ScanMode.DOCUMENT -> {
                // Chặn nếu chưa load xong OpenCV
                if (!isOpenCvLoaded) {
                    // The first DOCUMENT frame starts the load. Frames are dropped until
                    // isOpenCvLoaded becomes true, and a failed load is retried on a later frame.
                    if (!isOpenCvLoading) loadOpenCv()
                    imageProxy.close()
                } else {
                    // Chụp ảnh tài liệu nếu đã bấm nút Scan
                    if (isCaptureRequested) {
                        // The document is taken by ImageCapture, not from this analysis frame,
                        // which is only released.
                        setupDeferred()
                        isCaptureRequested = false
                        imageProxy.close()

                    } else {
                        // Nhận diện viền tài liệu trên ảnh preview
                        if (this.mParrent!!.isCropScreenShown()) {
                            // Clearing the corners while the crop screen is up hides the overlay
                            // and skips detection work.
                            contoursState.value = null
                            imageProxy.close()
                        } else {
                            // The view's rendered bitmap is used so that the corners match what
                            // the user sees. It is null when the view has nothing rendered yet.
                            val bitmap = mPreviewView!!.bitmap
                            if (bitmap != null) {
                                // The proxy stays open until contour detection reports back, which
                                // holds off new frames until then.
                                analyzeFindSheetContours(bitmap) {
                                    // Callback khi xử lý xong -> close ảnh để nhận frame mới
                                    imageProxy.close()
                                }
                            } else {
                                contoursState.value = null
                                imageProxy.close()
                            }

                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Runs on a background thread. BitmapScanner.recognizeText yields a URL with its text box or
     * null, and a URL is reported only when both are present.
     */
    private fun analyzeUrlImage(image: InputImage, imageProxy: ImageProxy) {
        val detected = BitmapScanner.recognizeText(image)
        val url = detected?.first
        val textBox = detected?.second
        if (url != null && textBox != null) {
            val planes = imageProxy.planes
            val imageWidth = imageProxy.width
            val imageHeight = imageProxy.height
            val yuvPlanes = arrayOfNulls<ByteBuffer>(3)
            val strides = IntArray(3)
            val pixels = IntArray(3)
            for (index in 0..2) {
                yuvPlanes[index] = ImageConverter.copyBuffer(planes[index].buffer)
                strides[index] = planes[index].rowStride
                pixels[index] = planes[index].pixelStride
            }
            // The detected URL text becomes an entity in the same form as a scanned code, so the
            // presenter handles both alike.
            val entity = BarcodeEntityConverter.fromText(url)
            // Pads the text box by 150 px horizontally and 120 px vertically, then clamps it the
            // same way as the barcode crops.
            val rect = Rect(textBox.left - 150, textBox.top - 120, textBox.right + 150, textBox.bottom + 120)
            if (rect.left < 0) {
                rect.left = 0
            }
            if (rect.top < 0) {
                rect.top = 0
            }
            if (rect.top + rect.height() >= imageWidth) {
                rect.bottom = imageWidth
            }
            if (rect.left + rect.width() >= imageHeight) {
                rect.right = imageHeight
            }
            val croppedImage = ImageConverter.toBitmap(yuvPlanes.requireNoNulls(), rect, imageWidth, imageHeight, strides, pixels, this.previewMode)
            if (entity.rawData != null) {
                val bundle = Bundle()
                bundle.putString("scan_mode", "Url")
                AnalyticsManager.instance.logCustomEvent("ScanModeFinished", bundle)
                // If the fragment has been detached, activity is null and the result is dropped
                // silently.
                mParrent!!.activity?.runOnUiThread {
                    mScanBarcodePresenter!!.processSingleBarcode(entity, croppedImage, textBox)
                }
            }
        }
        // Closes the frame whether or not a URL was found.
        imageProxy.close()
    }

    // Chạy trên luồng nền: kiểm tra độ sáng mỗi 86 frame và thử đọc mã bằng ZXing
    private fun analyzeZxingFrame(imageProxy: ImageProxy) {
        // Runs on AsyncTask's executor alongside the ML Kit task for the same frame. This method
        // never closes imageProxy; the ML Kit complete listener in analyzeImage does.
        try {
            val planes = imageProxy.planes
            val imageWidth = imageProxy.width
            val imageHeight = imageProxy.height
            val yuvPlanes = arrayOfNulls<ByteBuffer>(3)
            val strides = IntArray(3)
            val pixels = IntArray(3)
            for (index in 0..2) {
                yuvPlanes[index] = ImageConverter.copyBuffer(planes[index].buffer)
                strides[index] = planes[index].rowStride
                pixels[index] = planes[index].pixelStride
            }
            // Pre-increment: the counter goes from 85 to 86 on the 86th call, which triggers the
            // luminance check and then resets it to 0.
            if (++brightnessCheckCounter == 86) {
                val isLowLight = ImageConverter.isDarkImage(yuvPlanes[0]!!, imageWidth, imageHeight, strides[0], pixels[0])
                brightnessCheckCounter = 0
                if (isLowLight) {
                    // The activity is checked for null and destruction before posting, so the
                    // flash prompt is never sent to a dead activity.
                    if (mParrent!!.activity != null) {
                        if (!mParrent!!.requireActivity().isDestroyed) {
                            mParrent!!.requireActivity().runOnUiThread { mParrent!!.startFlashAnimation() }
                        }
                    }
                }
            }
            // Checked again here because the caller tested the flag on the main thread before
            // scheduling this task; this is where the decode actually claims it.
            if (!isZxingBusy) {
                isZxingBusy = true
                val results = decodeZxing(
                    ImageConverter.toBinaryBitmap(yuvPlanes[0]!!, imageWidth, imageHeight, strides[0], pixels[0])
                )
                if (results != null) {
                    this.zxingEntity = BarcodeEntityConverter.fromZxingResult(results)
                }
                if (this.zxingEntity != null) {
                    val resultPoints = results!!.resultPoints
                    val boundBox = Rect(
                        resultPoints[0].x.toInt(),
                        resultPoints[0].y.toInt(),
                        resultPoints[resultPoints.size - 1].x.toInt(),
                        resultPoints[resultPoints.size - 1].y.toInt()
                    )

                    // Loop tìm điểm min/max
                    for (point in resultPoints) {
                        if (boundBox.left == 0 || boundBox.left > point.x) boundBox.left =
                            point.x.toInt()
                        if (boundBox.right == 0 || boundBox.right < point.x) boundBox.right =
                            point.x.toInt()
                        if (boundBox.top == 0 || boundBox.top > point.y) boundBox.top =
                            point.y.toInt()
                        if (boundBox.bottom == 0 || boundBox.bottom < point.y) boundBox.bottom =
                            point.y.toInt()
                    }

                    // Padding rect
                    val paddedBox = Rect(
                        boundBox.left - 150,
                        boundBox.top - 120,
                        boundBox.right + 150,
                        boundBox.bottom + 120
                    )
                    if (paddedBox.left < 0) paddedBox.left = 0
                    if (paddedBox.top < 0) paddedBox.top = 0
                    if (paddedBox.top + paddedBox.height() >= imageWidth) paddedBox.bottom =
                        imageWidth
                    if (paddedBox.left + paddedBox.width() >= imageHeight) paddedBox.right =
                        imageHeight

                    val croppedImage = ImageConverter.toBitmap(
                        yuvPlanes.requireNoNulls(),
                        paddedBox,
                        imageWidth,
                        imageHeight,
                        strides,
                        pixels,
                        this.previewMode
                    )
                    // Reads barcodeResults as written by the main-thread ML Kit listener. If 2D
                    // results are already stored for this frame, the ZXing hit is not reported.
                    if (barcodeResults == null) {
                        val entity = this.zxingEntity
                        if (entity != null && entity.rawData != null) {
                            mParrent!!.requireActivity().runOnUiThread {
                                mScanBarcodePresenter!!.processSingleBarcode(entity, croppedImage, boundBox)
                            }
                            this.lastResultTime = System.currentTimeMillis()
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
            // A failure clears the ZXing entity so that no stale hit carries into the next check.
            this.zxingEntity = null
        } finally {
            // Always released so that later frames can decode again.
            this.isZxingBusy = false
        }
    }

    /**
     * Posts the loading state synchronously with .value, so it must be called on the main thread,
     * as it is from the analyzer.
     */
    fun loadOpenCv() {
        loadingState.value = true // Báo UI hiện loading
        // When OpenCV is already loaded, this only clears the loading state.
        if (!isOpenCvLoaded) {
            isOpenCvLoading = true
            OpenCvLoader(mParrent!!.requireContext())
                .load { status: EOpenCvStatus ->
                    getLoadingLiveData().value = false // Tắt loading
                    // Any status other than LOADED leaves isOpenCvLoaded false.
                    isOpenCvLoaded = status == EOpenCvStatus.LOADED
                    isOpenCvLoading = false
                }
        } else {
            loadingState.value = false
        }
    }

    // Chụp ảnh tài liệu rồi mở màn hình cắt ảnh
    fun setupDeferred() {
        // A new single-thread executor is made for each capture, and both callbacks shut it down.
        val executor = Executors.newSingleThreadExecutor()
        mParrent!!.showCaptureLoading()
        val imageCapture = this.mImageCapture
        imageCapture?.takePicture(executor, object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                super.onCaptureSuccess(image)
                executor.shutdown()
                // The bitmap is extracted before the proxy is closed, and the rotation is read
                // first, because neither is available after close.
                var bitmap = image.toBitmap()
                val rotation = image.imageInfo.rotationDegrees.toFloat()
                image.close()
                // Rotates the bitmap upright, filtered. Example: a 4000x3000 still with 90 degrees
                // of rotation becomes 3000x4000.
                if (rotation != 0f) {
                    val matrix = Matrix()
                    matrix.postRotate(rotation)
                    bitmap = Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    )
                }
                // The upright bitmap is saved and its URI is passed to the cropper as the string
                // extra "lastUri".
                val uri = FuncsUtils.saveBitmapAndGetUri(
                    mParrent!!.requireContext(),
                    bitmap
                )
                val intent =
                    Intent(
                        mParrent!!.requireContext(),
                        DocumentCropperActivity::class.java
                    )
                AnalyticsManager.instance.logCustomEvent(
                    "ScanModeFinished",
                    Bundle().apply {
                        putString(
                            "scan_mode",
                            "Document"
                        )
                    })
                intent.putExtra("lastUri", uri.toString())
                mParrent!!.startActivity(intent)
                // The loading overlay is hidden on the main looper 500 ms after the cropper
                // starts.
                Handler(Looper.getMainLooper()).postDelayed(
                    { this@CamXScanPresenter.mParrent!!.hideCaptureLoading() },
                    500
                )
            }

            // A capture error only hides the loading overlay after the same 500 ms delay; the user
            // sees no message.
            override fun onError(exception: ImageCaptureException) {
                executor.shutdown()
                Handler(Looper.getMainLooper()).postDelayed(
                    { this@CamXScanPresenter.mParrent!!.hideCaptureLoading() },
                    500
                )
            }
        })
    }

    /**
     * Returns true only for the eight listed 1D formats. Every other format, including QR, Data
     * Matrix, PDF417, Aztec and Codabar, takes the immediate 2D path in analyzeImage.
     */
    fun isLinearBarcode(barcode: Barcode): Boolean {
        // Trả về true nếu là EAN-13, EAN-8, UPC-A, UPC-E, Code-39, Code-93, Code-128, ITF
        return when (barcode.format) {
            Barcode.FORMAT_EAN_13,
            Barcode.FORMAT_EAN_8,
            Barcode.FORMAT_UPC_A,
            Barcode.FORMAT_UPC_E,
            Barcode.FORMAT_CODE_39,
            Barcode.FORMAT_CODE_93,
            Barcode.FORMAT_CODE_128,
            Barcode.FORMAT_ITF -> true
            else -> false
        }
    }



    // ==========================================
    // HELPERS & LIVEDATA GETTERS
    // ==========================================

    fun getLoadingLiveData(): MutableLiveData<Boolean> = loadingState
    /**
     * Observed for the sheet corners posted by analyzeFindSheetContours.
     */
    fun getContoursLiveData(): MutableLiveData<Corners?> = contoursState

    fun saveState(outState: Bundle) {
    }

    /**
     * Releases both ML Kit clients; camera bindings are tied to the fragment's lifecycle and are
     * not unbound here.
     */
    override fun onCleared() {
        mBarcodeScanner?.close()
        textRecognizer?.close()
        super.onCleared()
    }

    /**
     * Resets flash to off in both state and UI, then rebuilds the camera 50 ms later on the main
     * looper.
     */
    fun restartCamera() {
        isFlashOn = false
        mParrent!!.updateFlashToggleState(FlashToggleState.OFF)
        Handler(Looper.getMainLooper())
            .postDelayed({ this@CamXScanPresenter.setupCameraX() }, 50)
    }

    /**
     * Returns null while no camera is bound, meaning before bindPreview succeeds or after
     * setupCameraX clears mCamera.
     */
    fun hasFlash(): Boolean? {
        return this.mCamera?.cameraInfo?.hasFlashUnit()
    }

    /**
     * Unbinding everything stops frame delivery until setupCameraX binds the use cases again.
     */
    fun stopAnalysis() {
        isAnalyzing = false
        mCameraProvider?.unbindAll()
    }

    /**
     * Behaves the same as stopAnalysis.
     */
    fun pauseAnalysis() {
        isAnalyzing = false
        mCameraProvider?.unbindAll()
    }

    /**
     * Opens the analysis gate, clears all per-frame and multi-frame barcode state, then restarts
     * the camera.
     */
    fun resetScanState() {
        // Mở khóa analyzer
        scanResetTime = System.currentTimeMillis()
        isAnalyzing = true

        barcodeResults = null
        confirmedEntities = null
        rawBarcodes = null
        barcodeFrameCount = 0
        zxingEntity = null

        restartCamera()
    }

    /**
     * CameraX linear zoom takes a value from 0, the minimum zoom, to 1, the maximum.
     */
    fun setZoomRatio(zoomRatio: Float) {
        mCamera?.cameraControl?.setLinearZoom(zoomRatio)
    }

    fun setTextScanRequested(value: Boolean) {
        this.isTextScanRequested = value
    }

    fun setCaptureRequested(value: Boolean) {
        this.isCaptureRequested = value
    }

    /**
     * Runs in viewModelScope, so the work is cancelled when the ViewModel is cleared. The callback
     * publishes the corners, or null, and then calls onSuccess, which closes the frame.
     */
    fun analyzeFindSheetContours(bitmap: Bitmap, onSuccess: (() -> Unit)?) {
        viewModelScope.launch {
            val params = FindPaperSheetContours.Params(
                bitmap = bitmap
            )
            findPaperSheetContours.invoke(params) { result ->
                getContoursLiveData().value = result
                onSuccess?.invoke()
            }
        }
    }

    /**
     * Returns null for null input or any decode exception, including ZXing's not-found case, so
     * callers only test for null.
     */
    fun decodeZxing(binBi: BinaryBitmap?): Result? {
        if (binBi == null) return null

        if (multiFormatReader == null) {
            multiFormatReader = MultiFormatReader()
        }

        // Clears any state left by the previous decode before the reader is reused.
        multiFormatReader!!.reset()
        return try {
            multiFormatReader!!.decode(binBi)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Uses the display's full real size, including system bars, to pick a ratio. It throws if the
     * view has no display, which bindUseCases checks for first.
     */
    fun getScreenAspectRatio(): Int {
        val metrics = DisplayMetrics()
        mPreviewView!!.display.getRealMetrics(metrics)
        return pickAspectRatioMode(metrics.widthPixels, metrics.heightPixels)
    }

    fun setFlashOn(flashOn: Boolean) {
        this.isFlashOn = flashOn
    }

    /**
     * Does nothing once the activity is gone or destroyed. It rebuilds the selector from
     * previewMode, where 1 is the back lens and 0 the front, clears mCamera, unbinds everything,
     * then binds when the shared provider arrives.
     */
    fun setupCameraX() {
        if (mParrent!!.activity != null && !mParrent!!.requireActivity().isDestroyed) {
            cameraSelector = CameraSelector.Builder().requireLensFacing(this.previewMode).build()
            mCamera = null
            mCameraProvider?.unbindAll()
            val cameraProviderLiveData = ViewModelProvider(
                mParrent!!,
                ViewModelProvider.AndroidViewModelFactory.getInstance(mParrent!!.requireActivity().application)
            ).get(CameraProviderViewModel::class.java).getCameraProvider()!!
            // Observers are removed first, so repeated calls do not stack up and bind the use
            // cases several times.
            cameraProviderLiveData.removeObservers(mParrent!!.viewLifecycleOwner)
            // LiveData delivers a provider that is already available straight away and also
            // delivers any later one, and each delivery rebinds.
            cameraProviderLiveData.observe(mParrent!!.viewLifecycleOwner) { provider ->
                mCameraProvider = provider
                // The fragment decides whether binding is allowed right now; if it is not, the
                // fragment is told that binding was skipped.
                if (mParrent!!.canBindCamera()) {
                    bindUseCases()
                } else {
                    mParrent!!.onCameraBindSkipped()
                }
            }
        }
    }

    // Đổi camera trước/sau
    fun switchCamera() {
        // Toggles between the back lens (1) and the front lens (0). Moving to the front turns the
        // flash off, and the ZXing paths run only on the back lens.
        if (previewMode == 1) {
            previewMode = 0
            if (isFlashOn) {
                isFlashOn = false
                mParrent!!.updateFlashToggleState(FlashToggleState.OFF)
            }
        } else {
            previewMode = 1
        }
        // Only the immediate work is guarded here; setupCameraX runs later from the posted
        // callback, outside this try.
        try {
            restartCamera()
        } catch (e: Exception) {
        }
    }

    /**
     * A user click flips and applies the torch; any other call only publishes the current state. A
     * lens without flash always reports DISABLE.
     */
    fun updateFlash(isUserClick: Boolean) {
        val camera = this.mCamera

        if (camera != null && camera.cameraInfo.hasFlashUnit()) {

            if (isUserClick) {
                // Toggle flash state
                isFlashOn = !isFlashOn
                // The torch is switched only on a user click, so the automatic call from
                // bindPreview never changes it.
                camera.cameraControl.enableTorch(isFlashOn)
            }

            val state = if (isFlashOn) {
                FlashToggleState.ON
            } else {
                FlashToggleState.OFF
            }

            // After a rebind, restartCamera has already set isFlashOn to false, so the UI shows
            // OFF.
            mParrent!!.updateFlashToggleState(state)
        } else {
            // Hardware doesn't support flash
            mParrent!!.updateFlashToggleState(FlashToggleState.DISABLE)
        }
    }

}
