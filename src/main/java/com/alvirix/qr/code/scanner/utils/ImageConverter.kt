/*
 * Turns camera YUV_420 plane buffers into one of three results: a darkness check, a ZXing
 * BinaryBitmap or a Bitmap. copyPlane compacts luma that has row padding. For full frames,
 * planesToNv21 builds NV21, which is then reoriented either by rotateNv21Left or by rearrangeYuv
 * followed by rotate180. After each quarter turn the callers swap width and height.
 */
package com.alvirix.qr.code.scanner.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.GlobalHistogramBinarizer
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

object ImageConverter {
    /**
     * A mean luma below this value, on the 0-255 scale, counts as dark.
     */
    private const val DARK_THRESHOLD = 80

    /**
     * Averages the width*height luma bytes; for example, a 640x480 frame summing to 18,432,000
     * averages 60, which is dark. An empty buffer is not dark. A buffer whose capacity is not
     * exactly width*height is treated as row-padded and compacted first.
     */
    @Throws(NullPointerException::class)
    fun isDarkImage(b: ByteBuffer, proxyWidth: Int, proxyHeight: Int, rowStride: Int, pixelStride: Int): Boolean {
        val numOfSteps = proxyWidth * proxyHeight
        val remaining = b.remaining()
        if (remaining == 0) return false

        val imageBuffer = copyBuffer(b)
        val data: ByteArray?
        if (numOfSteps == imageBuffer.capacity()) {
            data = ByteArray(imageBuffer.capacity())
            imageBuffer[data]
        } else {
            data = copyPlane(imageBuffer, proxyWidth, proxyHeight, 0, 1, rowStride, pixelStride)
        }

        var total: Long = 0
        var i = 0
        for (x in 0..<proxyWidth) {
            for (y in 0..<proxyHeight) {
                var pixel = data!![i].toInt() and 0xFF
                if (pixel < 0) pixel = 0
                total += pixel.toLong()
                i++
            }
        }

        val average = total.toInt() / numOfSteps
        return average < DARK_THRESHOLD
    }

    /**
     * Copies bytes 0 up to the limit into a new buffer and flips it for reading; the source's
     * position ends at 0.
     */
    fun copyBuffer(imageBuffer: ByteBuffer): ByteBuffer {
        val copyBuffer = ByteBuffer.allocate(imageBuffer.capacity())
        imageBuffer.rewind()
        copyBuffer.put(imageBuffer)
        imageBuffer.rewind()
        copyBuffer.flip()
        return copyBuffer
    }

    /**
     * Mirrors NV21 left to right in place: luma rows byte by byte, and chroma rows in two-byte
     * steps so that each V,U pair keeps its order.
     */
    fun rotate180(src: ByteArray, width: Int, height: Int) {
        // Mirror each Y row
        for (y in 0..<height) {
            var startIndex = y * width
            var endIndex = (y + 1) * width - 1
            while (startIndex < endIndex) {
                val temp = src[startIndex]
                src[startIndex] = src[endIndex]
                src[endIndex] = temp
                startIndex++
                endIndex--
            }
        }

        // Mirror each interleaved chroma row, keeping byte pairs together
        val iHF = width * height
        for (y in 0..<(height / 2)) {
            var startIndex = y * width
            var endIndex = (y + 1) * width - 2
            while (startIndex < endIndex) {
                val temp = src[iHF + startIndex]
                src[iHF + startIndex] = src[iHF + endIndex]
                src[iHF + endIndex] = temp
                // Swaps the pair's second byte alongside the first.
                src[iHF + startIndex + 1] = src[iHF + endIndex + 1].also { src[iHF + endIndex + 1] = src[iHF + startIndex + 1] }
                startIndex += 2
                endIndex -= 2
            }
        }
    }

    /**
     * cameraId 1 uses rotateNv21Left; any other id uses rearrangeYuv and then rotate180. The
     * result is height wide and width tall, so cropRect is given in those swapped coordinates
     * before the JPEG encode at quality 95 and the decode back.
     */
    @Throws(ArrayIndexOutOfBoundsException::class)
    fun toBitmap(planes: Array<ByteBuffer>, cropRect: Rect, width: Int, height: Int, rowStride: IntArray, pixelStride: IntArray, cameraId: Int): Bitmap {
        var nv21: ByteArray?
        if (cameraId == 1) {
            val nv = planesToNv21(planes, width, height, rowStride, pixelStride)
            nv21 = rotateNv21Left(nv, width, height)
        } else {
            val tempNv21 = planesToNv21(planes, width, height, rowStride, pixelStride)
            val nv = rearrangeYuv(tempNv21, width, height)
            // The frame is now height bytes wide, hence the swapped arguments.
            rotate180(nv, height, width)
            nv21 = nv
        }

        val yuv = YuvImage(nv21, ImageFormat.NV21, height, width, null)
        val out = ByteArrayOutputStream()
        yuv.compressToJpeg(cropRect, 95, out)
        val imageBytes = out.toByteArray()
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    }

    /**
     * Reverses the luma bytes and the order of the chroma pairs while keeping the bytes within
     * each pair; for example, chroma [a,b,c,d] becomes [c,d,a,b].
     */
    fun reverseNv21(data: ByteArray, imageWidth: Int, imageHeight: Int): ByteArray {
        val n = imageWidth * imageHeight
        val output = ByteArray(n * 3 / 2)

        var j = 0
        for (i in n - 1 downTo 0) {
            output[j] = data[i]
            j++
        }

        var i = n * 3 / 2 - 1
        while (i >= n) {
            output[j] = data[i - 1]
            output[j + 1] = data[i]
            j += 2
            i -= 2
        }

        return output
    }

    /**
     * Transposes the frame so that source column i becomes output row i, for luma and then for
     * chroma by V,U pair, and then applies reverseNv21.
     */
    fun rearrangeYuv(data: ByteArray?, imageWidth: Int, imageHeight: Int): ByteArray {
        val n = imageWidth * imageHeight
        val imageHeight2 = if (imageWidth == 0 && imageHeight == 0) 0 else imageHeight shr 1
        val output = ByteArray(n * 3 / 2)

        var j = 0

        for (i in 0..<imageWidth) {
            var index = i
            for (ii in 0..<imageHeight) {
                output[j++] = data!![index]
                index += imageWidth
            }
        }

        for (i in 0..<imageWidth step 2) {
            var index = n
            for (ii in 0..<imageHeight2) {
                output[j] = data!![index + i]
                output[j + 1] = data[index + i + 1]
                j += 2
                index += imageWidth
            }
        }

        return reverseNv21(output, imageWidth, imageHeight)
    }

    /**
     * Replaces the luma so that output row i is source column i read from bottom to top; width and
     * height are not swapped here.
     */
    fun rotate90(frame: YuvFrame) {
        val out = ByteArray(frame.data.size)
        val width = frame.width
        val height = frame.height
        var offset = 0
        for (i in 0..<width) {
            for (j in height - 1 downTo 0) {
                out[offset++] = frame.data[width * j + i]
            }
        }
        frame.data = out
    }

    /**
     * Output row i is source column i read from the bottom up, which makes the result imageHeight
     * wide. The chroma pairs are filled from the end of the output backward.
     */
    @Throws(ArrayIndexOutOfBoundsException::class)
    fun rotateNv21Left(data: ByteArray, imageWidth: Int, imageHeight: Int): ByteArray {
        val n = imageWidth * imageHeight
        val output = ByteArray(n * 3 / 2)

        var j = 0
        for (i in 0..<imageWidth) {
            for (ii in imageHeight - 1 downTo 0) {
                output[j++] = data[ii * imageWidth + i]
            }
        }

        var jUV = output.size - 1
        var stepHalf = imageHeight / 2

        for (iUV in imageWidth - 1 downTo 1 step 2) {
            for (iiUV in 0..<stepHalf) {
                output[jUV] = data[n + (iUV) + iiUV * imageWidth]
                output[jUV - 1] = data[n + iUV - 1 + iiUV * imageWidth]
                jUV -= 2
            }
        }

        return output
    }

    /**
     * Takes one byte every pixelStride and starts each new row every rowStride; returns null when
     * the limit is 0.
     */
    fun copyPlane(
        buffer: ByteBuffer, width: Int, height: Int,
        outputOffset: Int, outputPixelStride: Int,
        rowStride: Int, pixelStride: Int
    ): ByteArray? {
        val bytes = ByteArray(buffer.capacity())
        buffer[bytes]

        val output = ByteArray(width * height)
        // Row count rounded up: a 640x480 plane with rowStride 672 has a limit of 322,528, which
        // gives 323,199/672 = 480.
        val bytesPerRow = (buffer.limit() + rowStride - 1) / rowStride
        if (bytesPerRow == 0) return null

        val bytesPerChannel = width / (height / bytesPerRow)
        var outputPos = outputOffset
        var rowStart = 0

        for (i in 0..<bytesPerRow) {
            var inputPos = rowStart

            for (j in 0..<bytesPerChannel) {
                output[outputPos] = bytes[inputPos]
                outputPos += outputPixelStride
                inputPos += pixelStride
            }

            rowStart += rowStride
        }

        return output
    }

    /**
     * Copies width luma bytes per row and skips the padding, then interleaves V before U. Index 1
     * of the stride arrays is U and index 2 is V, and pixel strides of 1 or 2 both work.
     */
    fun planesToNv21(planes: Array<ByteBuffer>, width: Int, height: Int, rowStrides: IntArray, pixelStrides: IntArray): ByteArray {
        val yPlane = planes[0]
        val uPlane = planes[1]
        val vPlane = planes[2]
        yPlane.rewind()
        uPlane.rewind()
        vPlane.rewind()
        val yRemaining = yPlane.remaining()

        val nv21Bytes = ByteArray(yRemaining + (width * height / 2))
        var pos = 0

        for (row in 0..<height) {
            yPlane[nv21Bytes, pos, width]
            pos += width
            // Jumps to the start of the next row. The position is clamped because the last row may
            // lack padding, and ByteBuffer rejects a position past its limit.
            yPlane.position(minOf(yRemaining, yPlane.position() - width + rowStrides[0]))
        }

        val chromaRowStride = rowStrides[2]
        val chromaRowPadding = rowStrides[1]
        val chromaPixelStride = pixelStrides[2]
        val chromaUPixelStride = pixelStrides[1]
        val rowIndexV = 0

        val rowV = ByteArray(chromaRowStride)
        val rowU = ByteArray(chromaRowPadding)
        for (row in 0..<height / 2) {
            // Reads up to one stride, or fewer on a short last row.
            vPlane[rowV, rowIndexV, minOf(chromaRowStride, vPlane.remaining())]
            uPlane[rowU, 0, minOf(chromaRowPadding, uPlane.remaining())]

            var colIndexV = 0
            var colIndexU = 0
            for (col in 0..<width / 2) {
                nv21Bytes[pos++] = rowV[colIndexV]
                nv21Bytes[pos++] = rowU[colIndexU]
                colIndexV += chromaPixelStride
                colIndexU += chromaUPixelStride
            }
        }

        return nv21Bytes
    }

    /**
     * Prepares the luma as isDarkImage does and returns null for an empty buffer. It then turns
     * the luma with rotate90 and wraps the whole frame, without flipping, in a
     * GlobalHistogramBinarizer.
     */
    fun toBinaryBitmap(buffer: ByteBuffer, proxyWidth: Int, proxyHeight: Int, rowStride: Int, pixelStride: Int): BinaryBitmap? {
        val numOfSteps = proxyWidth * proxyHeight
        val remaining = buffer.remaining()
        if (remaining == 0) return null

        val imageBuffer = copyBuffer(buffer)
        val data: ByteArray?
        if (numOfSteps == imageBuffer.capacity()) {
            data = ByteArray(imageBuffer.capacity())
            imageBuffer[data]
        } else {
            data = copyPlane(imageBuffer, proxyWidth, proxyHeight, 0, 1, rowStride, pixelStride)
        }

        val yuvFrame = YuvFrame(data!!, proxyWidth, proxyHeight)
        rotate90(yuvFrame)
        // Swaps the dimensions to match the turned data.
        val tmpHeight = yuvFrame.height
        yuvFrame.height = yuvFrame.width
        yuvFrame.width = tmpHeight
        val source = PlanarYUVLuminanceSource(
            yuvFrame.data, yuvFrame.width, yuvFrame.height, 0, 0, yuvFrame.width, yuvFrame.height, false
        )
        val binarizer = GlobalHistogramBinarizer(source)
        return BinaryBitmap(binarizer)
    }
}
