/*
 * Looks for a web address in a photo by text recognition and turns the first one found into a URL
 * scan BarcodeEntity. scanBitmap caps the image width, and scanScaled runs recognizeText.
 * recognizeText tries a regex pass with extractUrl over each confident line, then an ML Kit
 * entity-extraction pass. createEntity builds the entity with the compressed image attached. Every
 * ML Kit call is blocked on with Tasks.await, so callers must stay off the main thread.
 */
package com.alvirix.qr.code.scanner.utils.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import com.alvirix.qr.code.scanner.BasicApplication
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.nl.entityextraction.EntityExtraction
import com.google.mlkit.nl.entityextraction.EntityExtractionParams
import com.google.mlkit.nl.entityextraction.EntityExtractorOptions
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import kotlin.math.roundToInt

object BitmapScanner {
    /**
     * Returns the matched text with its line's bounding box, or null when neither pass finds
     * anything; lines with confidence below 0.7 are ignored in both passes.
     */
    fun recognizeText(image: InputImage): Pair<String?, Rect?>? {
        val textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        val linksList = ArrayList<String>()

        // Nhận diện văn bản từ ảnh
        val visionText = try { Tasks.await(textRecognizer.process(image)) } finally { textRecognizer.close() }
        for (textBlock in visionText.textBlocks) {
            for (line in textBlock.lines) {
                if (line.confidence < 0.7) {
                    continue
                }
                val text = line.text
                // Spaces around dots are removed first, so 'example . com' becomes 'example.com'
                // before matching.
                val url = extractUrl(text.replace("\\s*\\.\\s*".toRegex(), "."))
                if (url != null) {
                    return Pair(url, line.boundingBox)
                }
            }
        }

        // Nếu không tìm thấy URL, sử dụng thực thể trích xuất
        val entityExtractor = EntityExtraction.getClient(EntityExtractorOptions.Builder("english").build())
        // Both ML Kit clients are closed in finally blocks, even when an await throws.
        try {
        entityExtractor.downloadModelIfNeeded()
        val isModelDownloaded = Tasks.await(entityExtractor.isModelDownloaded)
        // The second pass runs only if the model reports as downloaded; otherwise the method falls
        // through to null.
        if (isModelDownloaded) {
            for (textBlock in visionText.textBlocks) {
                for (line in textBlock.lines) {
                    if (line.confidence < 0.7) {
                        continue
                    }
                    val text = line.text.replace("\\s*\\.\\s*".toRegex(), ".")
                    val params = EntityExtractionParams.Builder(text).build()
                    val result = Tasks.await(entityExtractor.annotate(params))
                    for (annotation in result) {
                        for (entity in annotation.entities) {
                            // Keeps annotations holding an entity of type 10; the first line
                            // yielding any such annotation wins.
                            if (entity.type == 10) {
                                linksList.add(annotation.annotatedText)
                            }
                        }
                    }
                    if (linksList.isNotEmpty()) {
                        return Pair(linksList[0],line.boundingBox)
                    }
                }
            }
        }
        } finally {
            entityExtractor.close()
        }
        return null
    }

    /**
     * Requires a scheme or a lowercase word followed by a dot, so 'Go to example.com/a' gives
     * 'example.com/a'; matches ending in '.' or containing '. ' are rejected. The input must be
     * non-null.
     */
    fun extractUrl(text: String?): String? {
        val regex = Regex(
            "(?:(?:https?|ftp):\\/\\/|\\b(?:[a-z\\d]+\\.))(?:(?:[^\\s()<>]+|\\((?:[^\\s()<>]+|(?:\\([^\\s()<>]+\\)))?\\))+" +
                    "(?:\\((?:[^\\s()<>]+|(?:\\(?:[^\\s()<>]+\\)))?\\)|[^\\s`!()\\[\\]{};:'\".,<>?«»“”‘’]))?"
        )
        val urlMatch = regex.find(text!!)
        return if (urlMatch == null || urlMatch.value.endsWith(".") || urlMatch.value.contains(". ")) {
            null
        } else {
            urlMatch.value
        }
    }

    /**
     * Always recycles bMap, so the caller's bitmap is unusable afterwards; errors are printed and
     * may yield null or an entity without image bytes.
     */
    fun createEntity(
        bMap: Bitmap?,
        urlScan: String
    ): BarcodeEntity? {
        var entity: BarcodeEntity? = null
        try {
            try {
                entity = BarcodeHelper.createUrlScanEntity(urlScan)
                if (bMap != null) {
                    entity.imageBytesArray = BitmapUtils.compressUnderLimit(bMap)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (bMap != null && !bMap.isRecycled) bMap.recycle()
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        return entity
    }

    fun scanBitmap(inputBmp: Bitmap?): BarcodeEntity? {
        if (inputBmp == null) return null

        // Wider images are scaled to the width limit keeping aspect ratio, so with a limit of 1000
        // a 3000x2000 bitmap becomes 1000x667; images at most 10 px over the limit are left as
        // they are.
        if (inputBmp.width > BasicApplication.getMaxImageSize() + 10) {
            val width = inputBmp.width.toDouble()
            val height = inputBmp.height
            val scale = width / BasicApplication.getMaxImageSize()
            val resizedBitmap: Bitmap? = Bitmap.createScaledBitmap(
                inputBmp, (width / scale).roundToInt(),
                (height / scale).roundToInt(), true
            )
            return scanScaled(resizedBitmap!!)
        } else {
            return scanScaled(inputBmp)
        }
    }

    /**
     * When a URL is found, createEntity recycles the bitmap given here, which is the caller's own
     * bitmap if it was not resized.
     */
    private fun scanScaled(inputBmp: Bitmap): BarcodeEntity? {
        val image = InputImage.fromBitmap(inputBmp, 0)
        val result = recognizeText(image)

        if (result != null && result.first != null) {
            // Nếu tìm thấy URL, tạo BarcodeEntity
            return createEntity(inputBmp, result.first!!)
        }

        return null
    }
}
