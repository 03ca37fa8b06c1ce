/*
 * Builds and transforms Android bitmaps for the scanner. It composes images (a centred overlay,
 * vertical concatenation, text appended as an image, solid fills), loads them from content URIs or
 * bytes, and encodes them to PNG or to size-limited JPEG. It also scales and rotates camera images
 * to match their EXIF orientation. Three methods recycle their input: rotateBitmap,
 * compressUnderLimit and correctOrientation when it rotates, so a caller must not draw or reuse a
 * bitmap after passing it to them. The instance property returns the object itself for callers
 * that expect a singleton accessor.
 */
package com.alvirix.qr.code.scanner.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.io.ByteArrayOutputStream
import java.io.FileDescriptor
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.roundToInt

object BitmapUtils
{
    val instance: BitmapUtils
        get() = this

    fun overlay(backgroundBitmap: Bitmap, drawBitmap: Bitmap): Bitmap
    {
        val bgWidth = backgroundBitmap.width
        val bgHeight = backgroundBitmap.height
        val frontWidth = drawBitmap.width
        val frontHeight = drawBitmap.height
        // The result copies the background's size and pixel config, and the !! requires that
        // config to be non-null.
        val bitmapResult = Bitmap.createBitmap(bgWidth, bgHeight, backgroundBitmap.config!!)
        val canvas = Canvas(bitmapResult)
        canvas.drawBitmap(backgroundBitmap, Matrix(), null)
        // The offsets centre the front image, so a 100x100 image on a 400x400 background lands at
        // (150, 150). A front larger than the background gets negative offsets and is cropped on
        // every side.
        canvas.drawBitmap(drawBitmap, (bgWidth * 0.5 - frontWidth * 0.5).toFloat(), (bgHeight * 0.5 - frontHeight * 0.5).toFloat(), null)
        return bitmapResult
    }

    fun appendTextView(bitmap: Bitmap, txtvNotes: TextView): Bitmap
    {
        // Empty text returns the input unchanged, so no blank strip is added. Otherwise the view's
        // drawing cache is appended below the bitmap and scaled to its width by concatVertically.
        if (txtvNotes.text.length == 0) {
            return bitmap
        }
        //Get bitmap from txtNotes
        txtvNotes.buildDrawingCache()
        // Get bitmap, might be null if view is not attached to window
        val bitmap2 = txtvNotes.drawingCache ?: return bitmap
        //Concat
        return concatVertically(bitmap, bitmap2)
    }

    fun createSolidBitmap(bmWidth: Int, bmHeight: Int, bmColor: Int): Bitmap
    {
        val bitmap = Bitmap.createBitmap(
            bmWidth,
            bmHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(bmColor)
        return bitmap
    }

    fun loadFromUri(context: Context, uri: Uri?): Bitmap?
    {
        return try {
            // A null uri or a null descriptor throws on !! and ends in the catch, so every failure
            // yields null. BitmapFactory also returns null for data it cannot decode.
            val parcelFileDescriptor: ParcelFileDescriptor? = context.contentResolver.openFileDescriptor(uri!!, "r")
            val fileDescriptor: FileDescriptor = parcelFileDescriptor!!.fileDescriptor
            val image: Bitmap? = BitmapFactory.decodeFileDescriptor(fileDescriptor)
            parcelFileDescriptor.close()
            image
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            null
        }
    }

    fun decodeBytes(byteArray: ByteArray): Bitmap?
    {
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }

    // Lossless PNG, so transparent pixels (custom logos) stay transparent. The input is not
    // recycled.
    fun toByteArray(bitmap: Bitmap): ByteArray
    {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    fun drawableToBitmap(context: Context, drawableId: Int): Bitmap
    {
        // Throws if the id resolves to no drawable. The drawable must report a positive intrinsic
        // width and height, since createBitmap rejects sizes of zero or below.
        val drawable: Drawable = ContextCompat.getDrawable(context, drawableId)!!
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun compressUnderLimit(input: Bitmap?): ByteArray?
    {
        // Null or already recycled input returns null without encoding anything.
        if (input == null || input.isRecycled)
        {
            return null
        }
        var scaleRatio = 1f
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Quality stays at 100 on every pass, and only the pixel size shrinks.
        input.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        var result: ByteArray = byteArrayOutputStream.toByteArray()
        // Each pass re-encodes at the current ratio and then lowers it by 0.1, so passes run at
        // full size, then 0.9, 0.8 and so on. Example: a 1000x800 image whose JPEG exceeds 500,000
        // bytes is tried at 1000x800, 900x720, 800x640 and onward. This stops once the result
        // fits, or once a side would truncate to 0, in which case the last encoding is returned as
        // it is.
        while (result.size > 500_000 && (input.width * scaleRatio).toInt() > 0 && (input.height * scaleRatio).toInt() > 0)
        {
            val byteArrayOutputStream2 = ByteArrayOutputStream()
            val input2 = scaleBitmap(input, scaleRatio)
            input2.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream2)
            result = byteArrayOutputStream2.toByteArray()
            scaleRatio -= 0.1f
        }
        if (!input.isRecycled)
        {
            // The input is recycled here, so callers must not use it after this call.
            input.recycle()
        }
        return result
    }

    fun correctOrientation(context: Context, bitmap: Bitmap, uriImage: Uri?): Bitmap
    {
        var bitmap = bitmap
        try
        {
            // Only the EXIF orientation tag is read, and a missing tag counts as normal. A null
            // uriImage throws a NullPointerException, which neither catch below handles.
            val orientation = context.contentResolver.openInputStream(uriImage!!).use { input ->
                val ei = ExifInterface(input!!)
                ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            }
            // Bitmaps more than 10 pixels wider than the width from ViewUtils.getScreenWidth are
            // scaled to that width with their aspect ratio kept. For example, 3000x2000 with a
            // width of 1080 gives resize 2.78 and a 1080x720 result.
            if (bitmap.width > ViewUtils.getScreenWidth() + 10)
            {
                val width: Int = bitmap.width
                val height: Int = bitmap.height
                val resize = width.toDouble() / ViewUtils.getScreenWidth()
                bitmap = Bitmap.createScaledBitmap(bitmap, (width / resize).roundToInt(), (height / resize).roundToInt(), true)
            }
            // Only the three pure rotations are handled, and mirrored or other EXIF values leave
            // the bitmap as is. rotateBitmap recycles what it rotates, which is the caller's own
            // bitmap when no scaling happened.
            bitmap = when (orientation)
            {
                ExifInterface.ORIENTATION_ROTATE_90 ->
                {
                    rotateBitmap(bitmap, 90)
                }

                ExifInterface.ORIENTATION_ROTATE_180 ->
                {
                    rotateBitmap(bitmap, 180)
                }

                ExifInterface.ORIENTATION_ROTATE_270 ->
                {
                    rotateBitmap(bitmap, 270)
                }

                else ->
                {
                    bitmap
                }
            }
            return bitmap
        }
        catch (e: FileNotFoundException)
        {
            e.printStackTrace()
            // Opening the stream fails before any scaling, so the caller's bitmap comes back
            // untouched. An IOException while reading EXIF reaches the final return in the same
            // state.
            return bitmap
        }
        catch (e: IOException)
        {
            e.printStackTrace()
        }
        return bitmap
    }

    fun scaleBitmap(input: Bitmap, scaleRatio: Float): Bitmap
    {
        // Sizes are truncated rather than rounded (1001 at 0.9 gives 900). Filtering is off, so
        // pixels are sampled without smoothing.
        return Bitmap.createScaledBitmap(
            input,
            (input.width * scaleRatio).toInt(),
            (input.height * scaleRatio).toInt(), false
        )
    }

    fun concatVertically(topBitmap: Bitmap, bottomBitmap: Bitmap): Bitmap
    {
        // The bottom image is scaled to the top's width with its aspect ratio kept. With a top 600
        // wide and a 300x100 bottom, the bottom becomes 600x200 and the result is 600 wide by the
        // top's height plus 200.
        val btmHeight = bottomBitmap.height * (topBitmap.width.toFloat() / bottomBitmap.width)
        val bottomResize = Bitmap.createScaledBitmap(bottomBitmap, topBitmap.width, btmHeight.toInt(), true)
        val bmOverlay = Bitmap.createBitmap(topBitmap.width, topBitmap.height + bottomResize.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmOverlay)
        // The white fill shows through any transparent pixels in either image.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(topBitmap, 0f, 0f, null)
        canvas.drawBitmap(bottomResize, 0f, topBitmap.height.toFloat(), null)
        return bmOverlay
    }

    fun rotateBitmap(img: Bitmap, degree: Int): Bitmap
    {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        // Filtering smooths the rotated pixels, and for 90 and 270 degrees the width and height
        // swap.
        val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
        if (!img.isRecycled)
        {
            // The source is recycled, so the caller owns only the returned bitmap.
            img.recycle()
        }
        return rotatedImg
    }
}
