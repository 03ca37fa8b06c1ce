/*
 * Renders a styled QR code bitmap from a BarcodeEntity's design settings and raw data.
 * Construction loads the logo, body-module and finder-marker drawables by id, then applies the
 * entity's colours. encodeQrBitmap encodes the text with ZXing, renderMatrix paints each dark
 * module with the body bitmap, drawMarker paints the three finder patterns, and drawScaledLogo
 * stamps the logo in the centre. The rotation field is state shared across drawMarker calls, so
 * the three marker calls in renderMatrix must stay in their present order. The no-argument
 * constructor gives a default style with no logo, no entity and no tinting.
 */
package com.alvirix.qr.code.scanner.utils.barcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Looper
import base.AppContextHolder
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import com.google.zxing.qrcode.encoder.QRCode
import java.util.EnumMap
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import androidx.core.content.ContextCompat

class BarcodeRenderer {
    /**
     * Cycles 0, 1, 2 across drawMarker calls; starting from 0, three calls draw the marker
     * unrotated, rotated 90° and rotated 270°, and leave it back at 0.
     */
    var rotation = 0
    var bodyColor = Color.BLACK
    var eyeBallColor = Color.BLACK
    var eyeFrameColor = Color.BLACK
    var bgColor = Color.WHITE
    /**
     * Tinted with bodyColor by loadBody and again by applyColors; renderMatrix dereferences it
     * with !!, so it must be loaded before rendering.
     */
    var bodyBitmap: Bitmap? = null
    /**
     * Kept untinted; drawMarker tints a fresh copy per layer, and draws nothing while this is
     * null.
     */
    var markerBitmap: Bitmap? = null
    /**
     * Non-null only when loadLogo found a logo; its presence also raises the error correction
     * level in encodeQrBitmap.
     */
    var logoBitmap: Bitmap? = null
    /**
     * Margin in modules on each side, used only when computing module size; the margin itself is
     * painted with bgColor by eraseColor.
     */
    val quietZone = 1
    /**
     * Output bitmap size in pixels; the no-argument constructor shrinks both to 1022.
     */
    var canvasWidth = 1024
    var canvasHeight = 1024
    var entity: BarcodeEntity? = null
    /**
     * Connector image drawn between neighbouring dark modules for body ids 5, 6 and 7; loaded and
     * tinted inside renderMatrix.
     */
    var moduleLogo: Bitmap? = null

    /**
     * loadBody must run before applyColors, whose re-tint of bodyBitmap uses !!; the entity must
     * be non-null despite the nullable parameter.
     */
    constructor(qrCodeEdit: BarcodeEntity?) {
        val context = AppContextHolder.appContext.context
        entity = qrCodeEdit
        loadLogo(context, qrCodeEdit!!.qrDesignLogoId)
        loadBody(context, qrCodeEdit.qrDesignBodyId)
        loadMarker(context, qrCodeEdit.qrDesignMarkerId)
        applyColors()
    }

    /**
     * Uses the 000 body and marker drawables as they are, with no logo and no entity to take
     * colours from.
     */
    constructor() {
        val context = AppContextHolder.appContext.context
        val bodyName = String.format(Locale("en", "US"), "qr_body_%03d", 0)
        bodyBitmap = BitmapUtils.drawableToBitmap(context, FuncsUtils.getDrawableId(context, bodyName))
        val markerName = String.format(Locale("en", "US"), "qr_marker_%03d", 0)
        markerBitmap = BitmapUtils.drawableToBitmap(context, FuncsUtils.getDrawableId(context, markerName))
        logoBitmap = null
        canvasWidth -= 2
        canvasHeight -= 2
    }

    /**
     * Draws logo centred onto bg in place and returns the same bg; a logo larger than bg gets
     * negative offsets and is clipped on all sides.
     */
    fun overlayCentered(
        bg: Bitmap,
        logo: Bitmap
    ): Bitmap {
        val canvas = Canvas(bg)
        canvas.drawBitmap(
            logo,
            ((bg.width - logo.width) / 2).toFloat(),
            ((bg.height - logo.height) / 2).toFloat(),
            null
        )
        return bg
    }

    // LOGO SIZE
    fun drawScaledLogo(
        barcodeBitmap: Bitmap,
        logo: Bitmap
    ): Bitmap {
        // The logo's longer side becomes one third of the barcode's matching side, keeping aspect
        // ratio: a 300x200 logo on a 1024 bitmap becomes 341x227 (341*200/300) and is drawn at
        // (341, 398).
        val maxSizeRatio = 3

        val scaledLogo = if (logo.width > logo.height) {
            val targetW = barcodeBitmap.width / maxSizeRatio
            val targetH = targetW * logo.height / logo.width
            Bitmap.createScaledBitmap(logo, targetW, targetH, true)
        } else {
            val targetH = barcodeBitmap.height / maxSizeRatio
            val targetW = targetH * logo.width / logo.height
            Bitmap.createScaledBitmap(logo, targetW, targetH, true)
        }

        // Draws into barcodeBitmap itself, so the returned bitmap is the same object that was
        // passed in.
        val canvas = Canvas(barcodeBitmap)
        val left = ((barcodeBitmap.width - scaledLogo.width) / 2).toFloat()
        val top = ((barcodeBitmap.height - scaledLogo.height) / 2).toFloat()
        canvas.drawBitmap(scaledLogo, left, top, null)

        return barcodeBitmap
    }

    /**
     * Paints one finder pattern as three concentric layers of the marker bitmap: frame colour at
     * full size, bgColor at 70% and eyeBallColor at 44%. With circleDiameter 259 the middle layer
     * is 181 px at offset 39 and the inner layer 114 px at offset 72.
     */
    fun drawMarker(canvas: Canvas, x: Int, y: Int, circleDiameter: Int) {
        val midDiameter = (circleDiameter * 0.7).roundToInt()
        val midOffset = (circleDiameter - midDiameter) / 2
        val innerDiameter = (circleDiameter * 0.44).roundToInt()
        val innerOffset = (circleDiameter - innerDiameter) / 2
        var bitmap = markerBitmap ?: return

        // The rotation is chosen from shared state, not from the marker's position, so which
        // corner gets which orientation depends only on call order.
        when (rotation) {
            0 -> {
                rotation = 1
            }

            1 -> {
                val matrix = Matrix()
                matrix.postRotate(90f)
                bitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )
                rotation = 2
            }

            2 -> {
                val matrix = Matrix()
                matrix.postRotate(270f)
                bitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )
                rotation = 0
            }

            else -> {
                rotation = 0
            }
        }

        // Order matters: each later, smaller layer covers the centre of the previous one, leaving
        // a ring of frame colour and a ring of background.
        drawScaled(canvas, tintBitmap(bitmap, eyeFrameColor), x, y, circleDiameter)
        drawScaled(canvas, tintBitmap(bitmap, bgColor), x + midOffset, y + midOffset, midDiameter)
        drawScaled(canvas, tintBitmap(bitmap, eyeBallColor), x + innerOffset, y + innerOffset, innerDiameter)
    }

    /**
     * Returns null when there is no text or ZXing rejects it; an explicit rawData argument takes
     * precedence over entity.rawData.
     */
    fun encodeQrBitmap(rawData: String? = null): Bitmap? {
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"

        // Level H lets a QR reader recover the modules hidden under the centred logo; without a
        // logo the lower M level keeps the symbol less dense.
        val eccLevel = if (logoBitmap != null) ErrorCorrectionLevel.H else ErrorCorrectionLevel.M

        val text = rawData ?: entity?.rawData ?: return null
        val qrCode: QRCode =
            try {
                Encoder.encode(text, eccLevel, hints)
            } catch (e: WriterException) {
                return null
            }
        val bitmap = renderMatrix(qrCode)
        return logoBitmap?.let { drawScaledLogo(bitmap, it) } ?: bitmap
    }

    /**
     * Lays the module grid out centred on a canvasWidth x canvasHeight bitmap filled with bgColor,
     * draws dark modules outside the finder corners with bodyBitmap, then draws the three markers.
     */
    fun renderMatrix(code: QRCode): Bitmap {
        val bmp = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(bgColor)
        val canvas = Canvas(bmp)

        val matrix = code.matrix ?: throw IllegalStateException()
        val qrSize = matrix.width
        val qrHeight = matrix.height
        val totalSizeX = qrSize + quietZone * 2
        val totalSizeY = qrHeight + quietZone * 2
        val cw = max(canvasWidth, totalSizeX)
        val ch = max(canvasHeight, totalSizeY)
        // Integer division: a 25-module symbol plus quiet zone is 27 wide, so on 1024 px the
        // module size is 37, the grid spans 925 px and starts at (1024-925)/2 = 49. Taking max
        // with the canvas size keeps the module size at least 1.
        val sx = cw / totalSizeX
        val sy = ch / totalSizeY
        val moduleSize = min(sx, sy)
        val startX = (cw - qrSize * moduleSize) / 2
        val startY = (ch - qrHeight * moduleSize) / 2
        val markerSize = moduleSize * 7
        var hasMarks = false
        var hasBottomMarks = false
        var hasCenterMarks = false

        // Body ids 5 to 7 add horizontal connectors; id 6 also adds vertical ones and a fill in
        // the centre of each 2x2 block of dark modules.
        entity?.apply {
            hasMarks =
                qrDesignBodyId == 5 || qrDesignBodyId == 6 || qrDesignBodyId == 7
            hasBottomMarks = qrDesignBodyId == 6
            hasCenterMarks = qrDesignBodyId == 6
            if (hasMarks || hasBottomMarks || hasCenterMarks) {
                val context = AppContextHolder.appContext.context
                moduleLogo = BitmapUtils.drawableToBitmap(context, com.alvirix.qr.code.scanner.R.drawable.qr_body_mask_03)
                moduleLogo = tintBitmap(moduleLogo!!, bodyColor)
            }
        }

        var cy = startY
        for (y in 0 until qrHeight) {
            var cx = startX
            for (x in 0 until qrSize) {
                // Skip the three finder pattern corners; markers are drawn separately
                val toMark = (matrix[x, y].toInt() == 1 &&
                        !(x <= 7 && y <= 7 || x + 7 >= qrSize && y <= 7 || x <= 7 && y + 7 >= qrHeight))
                // For a 25-module symbol the skipped regions are x 0–7 or 18–24 with y 0–7, and x
                // 0–7 with y 18–24.
                if (toMark) {
                    drawScaled(canvas, bodyBitmap!!, cx, cy, moduleSize)

                    // The connector starts half a module to the right, bridging the gap to the
                    // next dark module in the row.
                    if (hasMarks) {
                        if ((x + 1) < matrix.width && matrix[x + 1, y].toInt() == 1) {
                            drawScaled(canvas, moduleLogo!!, cx + moduleSize / 2, cy, moduleSize)
                        }
                    }

                    if (hasBottomMarks) {
                        if ((y + 1) < matrix.height && matrix[x, y + 1].toInt() == 1) {
                            drawScaled(canvas, moduleLogo!!, cx, cy + moduleSize / 2, moduleSize)
                        }
                    }

                    // Fills the centre of a 2x2 block only when all four modules are dark, so
                    // diagonal-only neighbours stay unconnected.
                    if (hasCenterMarks) {
                        if ((x + 1) < matrix.width && (y + 1) < matrix.height) {
                            if (matrix[x + 1, y + 1].toInt() == 1 &&
                                matrix[x + 1, y].toInt() == 1 &&
                                matrix[x, y + 1].toInt() == 1) {
                                drawScaled(
                                    canvas,
                                    moduleLogo!!,
                                    cx + moduleSize / 2,
                                    cy + moduleSize / 2,
                                    moduleSize
                                )
                            }
                        }
                    }
                }
                cx += moduleSize
            }
            cy += moduleSize
        }
        // Calls go top-left, top-right, bottom-left; with rotation starting at 0 they get 0°, 90°
        // and 270° respectively.
        drawMarker(canvas, startX, startY, markerSize)
        drawMarker(canvas, startX + (qrSize - 7) * moduleSize, startY, markerSize)
        drawMarker(canvas, startX, startY + (qrHeight - 7) * moduleSize, markerSize)

        return bmp
    }

    /**
     * Scales src to a size x size square, so non-square sources are stretched.
     */
    fun drawScaled(canvas: Canvas, src: Bitmap, left: Int, top: Int, size: Int) {
        val scaled = Bitmap.createScaledBitmap(src, size, size, true)
        canvas.drawBitmap(scaled, left.toFloat(), top.toFloat(), null)
    }

    /**
     * SRC_IN keeps the source's alpha and replaces every colour with the given one, giving a
     * single-colour silhouette in a new bitmap.
     */
    fun tintBitmap(source: Bitmap, color: Int): Bitmap {
        val paint = Paint()
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(result)
        c.drawBitmap(source, 0f, 0f, paint)
        return result
    }

    /**
     * The name is zero-padded to three digits, so id 5 loads qr_body_005; the result is tinted
     * with whatever bodyColor holds at call time.
     */
    fun loadBody(context: Context?, id: Int) {
        val name = String.format(Locale("en", "US"), "qr_body_%03d", id)
        bodyBitmap = BitmapUtils.drawableToBitmap(context!!, FuncsUtils.getDrawableId(context, name))
        bodyBitmap = tintBitmap(bodyBitmap!!, bodyColor)
    }

    /**
     * Only values starting with '#' are parsed; anything else keeps the current default. The body
     * colour re-tints bodyBitmap at once, while eye and background colours are only read later at
     * draw time.
     */
    fun applyColors() {
        val e = entity ?: return
        val color = e.qrDesignBodyColor
        if (color != null && color.startsWith("#")) {
            bodyColor = Color.parseColor(color)
            bodyBitmap = tintBitmap(bodyBitmap!!, bodyColor)
        }
        val eyeBallColor = e.qrDesignEyeBallColor
        if (eyeBallColor != null && eyeBallColor.startsWith("#")) {
            this.eyeBallColor = Color.parseColor(eyeBallColor)
        }
        val eyeFrameColor = e.qrDesignEyeFrameColor
        if (eyeFrameColor != null && eyeFrameColor.startsWith("#")) {
            this.eyeFrameColor = Color.parseColor(eyeFrameColor)
        }
        val bgColor = e.qrDesignBgColor
        if (bgColor != null && bgColor.startsWith("#")) {
            this.bgColor = Color.parseColor(bgColor)
        }
    }

    fun loadLogo(context: Context?, id: Int) {
        // Off the main thread no logo is loaded, so encodeQrBitmap then renders without a logo and
        // uses level M.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            logoBitmap = null
            return
        }
        // Ids from 1000 up refer to user logos stored in the database
        if (id >= 1000) {
            val items = RoomDatabase.logoDAO!!.allLogo
            // Id 1000 maps to the first stored logo; an index past the end leaves no logo.
            val index = id - 1000
            if (index < items.size) {
                val raw = BitmapUtils.decodeBytes(items[index].imageBytesArray)!!.copy(Bitmap.Config.ARGB_8888, true)
                val frameDrawable: Drawable = ContextCompat.getDrawable(context!!, R.drawable.qr_logo_bg)!!
                // The frame is a square 8 px wider than the image's longer side; a 200x100 image
                // sits at (4, 54) inside a 208x208 frame.
                val size = maxOf(raw.width, raw.height) + 8
                val frameBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val frameCanvas = Canvas(frameBmp)
                frameDrawable.setBounds(0, 0, frameCanvas.width, frameCanvas.height)
                frameDrawable.draw(frameCanvas)
                logoBitmap = overlayCentered(frameBmp, raw)
            } else {
                logoBitmap = null
            }
        } else if (id > 0) {
            val name = String.format(Locale("en", "US"), "qr_logo_%03d", id)
            // Ids 13 to 21 get the same framed treatment as stored logos; other positive ids use
            // the drawable unframed.
            when (id) {
                13,
                14,
                15,
                16,
                17,
                18,
                19,
                20,
                21 -> {
                    val raw = BitmapUtils.drawableToBitmap(context!!, FuncsUtils.getDrawableId(context, name)).copy(Bitmap.Config.ARGB_8888, true)
                    val frameDrawable: Drawable = ContextCompat.getDrawable(context, R.drawable.qr_logo_bg)!!
                    val size = maxOf(raw.width, raw.height) + 8
                    val frameBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                    val frameCanvas = Canvas(frameBmp)
                    frameDrawable.setBounds(0, 0, frameCanvas.width, frameCanvas.height)
                    frameDrawable.draw(frameCanvas)
                    logoBitmap = overlayCentered(frameBmp, raw)
                }

                else -> {
                    logoBitmap = BitmapUtils.drawableToBitmap(context!!, FuncsUtils.getDrawableId(context, name))
                }
            }
        } else {
            // Ids of 0 or below mean no logo.
            logoBitmap = null
        }
    }

    /**
     * Stored untinted; colours are applied per layer in drawMarker.
     */
    fun loadMarker(context: Context?, id: Int) {
        val name = String.format(Locale("en", "US"), "qr_marker_%03d", id)
        markerBitmap = BitmapUtils.drawableToBitmap(context!!, FuncsUtils.getDrawableId(context, name))
    }
}
