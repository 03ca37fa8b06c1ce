/*
 * Holds the state of a document crop screen and runs detection and perspective cropping in
 * viewModelScope. onViewCreated decodes the picked image into sourceBitmap and calls analyze,
 * which publishes the detected corners. The rotate methods replace sourceBitmap and call analyze
 * again, so the corners match the new orientation. onCornersAccepted crops a given bitmap with the
 * current corners and publishes the result to croppedBitmap, and decode failures go to error.
 * Corners must exist before accepting, since the crop step does nothing without them.
 */
package com.alvirix.qr.code.scanner.views.scanner

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvirix.qr.code.scanner.documentscanner.domain.FindPaperSheetContours
import base.AppContextHolder
import app.scanner.detection.CornerFinder
import app.scanner.detection.Corners
import org.opencv.core.Point
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import app.scanner.perspective.PerspectiveCropUseCase

class DocumentCropperModel : ViewModel() {

    private val perspectiveUseCase = PerspectiveCropUseCase()
    private val contoursFinder = FindPaperSheetContours()

    private val cornersLiveData = MutableLiveData<Corners>()
    val corners
        get() = cornersLiveData

    private val sourceBitmapLiveData = MutableLiveData<Bitmap>()
    val sourceBitmap
        get() = sourceBitmapLiveData

    private val croppedBitmapLiveData = MutableLiveData<Bitmap>()
    val croppedBitmap
        get() = croppedBitmapLiveData
    // croppedBitmap under its getter name, as the activity's first save listener calls it.
    @JvmName("croppedBitmapLiveData")
    fun getCroppedBitmap() = croppedBitmapLiveData

    private val errorLiveData = MutableLiveData<Throwable>()
    val error
        get() = errorLiveData

    /**
     * FindPaperSheetContours runs the detection, and its callback sets the result on
     * cornersLiveData.
     */
    fun analyze(bitmap: Bitmap) {
        viewModelScope.launch {
            contoursFinder.invoke(
                FindPaperSheetContours.Params(bitmap),
            ) {
                // A null detection clears the corners, as earlier ones belong to the bitmap before
                // a rotation.
                cornersLiveData.value = it
            }
        }
    }

    /**
     * The matrix turns the image by a positive 90 degrees, and createBitmap sizes the output to
     * fit, so an 800x600 source becomes 600x800. Nothing happens until a source bitmap is loaded.
     */
    fun bitmapRotateLeft() {
        viewModelScope.launch {
            val bitmap = sourceBitmapLiveData.value ?: return@launch
            val matrix = Matrix().apply { postRotate(90f) }
            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            sourceBitmapLiveData.value = rotated
            analyze(rotated)
        }
    }

    /**
     * Works like bitmapRotateLeft with -90 degrees. The new bitmap is analyzed again, which
     * replaces any corners set earlier.
     */
    fun bitmapRotateRight() {
        viewModelScope.launch {
            val bitmap = sourceBitmapLiveData.value ?: return@launch
            val matrix = Matrix().apply { postRotate(-90f) }
            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            sourceBitmapLiveData.value = rotated
            analyze(rotated)
        }
    }

    /**
     * Stretches the corners to the full detection size with zero margin; for example, 800x600
     * gives (0,0), (800,0), (800,600) and (0,600). The points are written into the held Corners
     * object itself, not set as a new LiveData value. Nothing happens when no corners exist.
     */
    fun resetCorners(imageWidth: Int, imageHeight: Int) {
        val corners = cornersLiveData.value ?: return
        val size = corners.size
        val margin = 0.0
        corners.topLeft = Point(margin, margin)
        corners.topRight = Point(size.width - margin, margin)
        corners.bottomRight = Point(size.width - margin, size.height - margin)
        corners.bottomLeft = Point(margin, size.height - margin)
    }

    /**
     * The corners are listed clockwise from top-left and passed with their size to
     * CornerFinder.findCorners, and that result together with the given bitmap forms the crop
     * params. Nothing is cropped when no corners are held.
     */
    fun onCornersAccepted(bitmap: Bitmap) {
        val acceptedCorners = cornersLiveData.value ?: return
        val acceptedAndOrderedCorners = listOf(
            acceptedCorners.topLeft,
            acceptedCorners.topRight,
            acceptedCorners.bottomRight,
            acceptedCorners.bottomLeft
        )

        viewModelScope.launch {
            PerspectiveCropUseCase.Params(
                bitmap = bitmap,
                corners = CornerFinder.findCorners(acceptedAndOrderedCorners, acceptedCorners.size),
            ).also {
                perspectiveUseCase.invoke(it) {
                    // Here "it" is the crop result from the use case, not the params.
                    croppedBitmap.value = it
                }
            }
        }
    }

    fun onViewCreated(uri: Uri) {
        // An image that can't be read or decoded is reported through error.
        viewModelScope.launch(CoroutineExceptionHandler { _, e -> errorLiveData.postValue(e) }) {
            val contentResolver = AppContextHolder.appContext.contentResolver
            // ImageDecoder may return a hardware bitmap; copy it into a mutable ARGB_8888 bitmap.
            val bitmap = ImageDecoder
                .createSource(contentResolver, uri)
                .let { ImageDecoder.decodeBitmap(it) }
                .copy(Bitmap.Config.ARGB_8888, true)
            sourceBitmapLiveData.value = bitmap
            analyze(bitmap)
        }
    }
}
