/*
 * Turns text content into a barcode bitmap through ZXing, keyed by the integer type codes 0–16
 * that the companion maps to and from BarcodeFormat. Callers set content, and optionally margin or
 * the error correction level, then call encode2 or one of its aliases. Type 11 is handed to
 * BarcodeRenderer; every other type goes through MultiFormatWriter with hints built from the
 * fields. encode2 overwrites width and height with a per-format preset, renders the bit matrix
 * into pixels, enlarges the result with scaleToFit or scaleByHeightRatio depending on format and
 * content length, and pads it onto a white canvas. All state lives in mutable fields, so an
 * encoder shared through instance carries content and size from one call to the next.
 */
package com.alvirix.qr.code.scanner.utils.barcode

import android.graphics.Bitmap
import android.graphics.Color
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.pdf417.encoder.Compaction
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.EnumMap
import java.util.regex.Pattern

class BarcodeEncoder {

	/**
	 * Sent to ZXing as the MARGIN hint on every encode except type 11.
	 */
	var margin: Int = 0
	/**
	 * Must be set through setContent before encoding. For types 10 and 11 it is read outside the
	 * try, so an unset value throws there instead of returning null.
	 */
	lateinit var content: String
	/**
	 * encode2 overwrites this with a per-format preset. Types with no preset (9, 12, 13, 16 and
	 * unknown codes) keep whatever value the last call or caller left.
	 */
	var width: Int = 400
	var height: Int = 400
	/**
	 * Passed as its bits value for types 0 and 10 and as the enum itself for the others, as
	 * hasCorrectionBits decides.
	 */
	var errorCorrectionLevel: ErrorCorrectionLevel = ErrorCorrectionLevel.M
	val numberPattern: Pattern = Pattern.compile("-?\\d+(\\.\\d+)?")  //match a number with optional '-' and decimal.

	// barcodeFormatType uses the type codes of toBarcodeFormat / toTypeCode
	fun encode2(barcodeFormatType:Int): Bitmap? {
		// Type 11 skips every step below, so the margin, size and error correction fields do not
		// affect it here.
		if (barcodeFormatType == 11) { // QR_CODE
			return BarcodeRenderer().encodeQrBitmap(content)
		}
		// generating barcode in bitmap form
		val hintMap = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
		hintMap[EncodeHintType.CHARACTER_SET] = "UTF-8"

		// the bigger the correction level the denser the qr code
		if (hasCorrectionBits(barcodeFormatType))
			hintMap[EncodeHintType.ERROR_CORRECTION] = errorCorrectionLevel.bits
		else
			hintMap[EncodeHintType.ERROR_CORRECTION] = errorCorrectionLevel

		// PDF417
		if (barcodeFormatType == 10 && content.isNotEmpty() && content.all { it in '0'..'9' })
			// Only pure digit strings get numeric compaction. An empty string, or one with a sign,
			// space or dot, keeps ZXing's default.
			hintMap[EncodeHintType.PDF417_COMPACTION] = Compaction.NUMERIC
		hintMap[EncodeHintType.MARGIN] = margin

		// AZTEC, DATA_MATRIX, QR_CODE
		if (barcodeFormatType == 0
				|| barcodeFormatType == 5
				|| barcodeFormatType == 11) {
			// These presets are the size requested from ZXing, not the final bitmap size; the
			// scaling after encoding enlarges the result.
			this.width = 400
			this.height = 400
		}

		// UPC_A, UPC_E
		if (barcodeFormatType == 14
				|| barcodeFormatType == 15) {
			this.width = 60
			this.height = 30
		}

		// CODABAR, CODE_39
		if (barcodeFormatType == 1
				|| barcodeFormatType == 2) {
			this.width = 60
			this.height = 30
		}

		// CODE_93, CODE_128, EAN_8, PDF_417
		if (barcodeFormatType == 3
				|| barcodeFormatType == 4
				|| barcodeFormatType == 6
				|| barcodeFormatType == 10) {
			this.width = 80
			this.height = 40
		}

		// EAN_13
		if (barcodeFormatType == 7) {
			this.width = 100
			this.height = 50
		}

		// ITF
		if (barcodeFormatType == 8) {
			this.width = 100
			this.height = 50
		}

		val barcodeFormat = toBarcodeFormat(barcodeFormatType)

		// Any exception inside the try, such as content the format rejects, makes encode2 return
		// null.
		try {
			val result = MultiFormatWriter()//The utility class to generate code matrix from user text content.
				.encode(content, barcodeFormat, this.width, this.height, hintMap)

			val w = result.width
			val h = result.height
			// The layout is row-major, index y*w+x, which matches the stride w given to
			// createBitmap.
			val pixels = IntArray(w * h)
			for (y in 0 until h) {
				for (x in 0 until w) {
					if (result.get(x, y))
						// Color.TRANSPARENT is 0 and RGB_565 stores no alpha, so set modules come
						// out black on white.
						pixels[y * w + x] = Color.TRANSPARENT
					else
						pixels[y * w + x] = Color.WHITE
				}
			}
			var bmp = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.RGB_565)

			// AZTEC, DATA_MATRIX, QR_CODE
			if (barcodeFormatType == 0
					|| barcodeFormatType == 5
					|| barcodeFormatType == 11) {
				bmp = scaleToFit(bmp, 800, 800, false)
			}

			// UPC_A, UPC_E
			if (barcodeFormatType == 14
					|| barcodeFormatType == 15) {
				bmp = scaleToFit(bmp, 800, 500, false)
			}

			// CODABAR, CODE_39
			if (barcodeFormatType == 1
					|| barcodeFormatType == 2) {
				// Longer content gives a wider matrix. The length bands therefore switch from
				// fit-to-box scaling to scaleByHeightRatio, which also multiplies the height by an
				// extra factor.
				if (barcodeFormatType == 1) {
					if (content.length <= 7)
						bmp = scaleToFit(bmp, 800, 300, false)
					else if (8 <= content.length && content.length < 15)
						bmp = scaleByHeightRatio(bmp, 900, 300, 2f)
					else
						bmp = scaleByHeightRatio(bmp, 900, 400, 3f)
				} else {
					if (content.length < 6)
						bmp = scaleToFit(bmp, 800, 400, false)
					else
						bmp = scaleByHeightRatio(bmp, 900, 400, 2f)
				}
			}

			// EAN_8
			if (barcodeFormatType == 6) {
				bmp = scaleToFit(bmp, 900, 300, false)
			}

			// CODE_93
			if (barcodeFormatType == 3) {
				if (content.length < 8)
					bmp = scaleToFit(bmp, 900, 400, false)
				else if (content.length < 14)
					bmp = scaleByHeightRatio(bmp, 900, 300, 2f)
				else
					bmp = scaleByHeightRatio(bmp, 900, 300, 3f)
			}

			// CODE_128
			if (barcodeFormatType == 4) {
				// Each further ten characters past ten raises the extra height factor by one, up
				// to 7 beyond sixty characters.
				if (content.length <= 10)
					bmp = scaleToFit(bmp, 800, 400, false)
				else if (content.length <= 20)
					bmp = scaleByHeightRatio(bmp, 900, 300, 2f)
				else if (content.length <= 30)
					bmp = scaleByHeightRatio(bmp, 900, 300, 3f)
				else if (content.length <= 40)
					bmp = scaleByHeightRatio(bmp, 900, 300, 4f)
				else if (content.length <= 50)
					bmp = scaleByHeightRatio(bmp, 900, 300, 5f)
				else if (content.length <= 60)
					bmp = scaleByHeightRatio(bmp, 900, 300, 6f)
				else
					bmp = scaleByHeightRatio(bmp, 900, 300, 7f)
			}

			// PDF_417
			if (barcodeFormatType == 10) {
				if (content.length < 80)
					// Under 80 characters, the bitmap is stretched to exactly 900x300 whenever the
					// integer ratio exceeds 1, ignoring the aspect ratio.
					bmp = scaleToFit(bmp, 900, 300, true)
				else
					bmp = scaleToFit(bmp, 1000, 400, false)
			}

			// EAN_13
			if (barcodeFormatType == 7) {
				bmp = scaleToFit(bmp, 900, 300, false)
			}

			// ITF
			if (barcodeFormatType == 8) {
				if (content.length > 25)
					bmp = scaleByHeightRatio(bmp, 900, 200, 2f)
				else
					bmp = scaleToFit(bmp, 900, 300, false)
			}

			// Padding is 10 percent of the scaled width and is added to both dimensions, so an
			// 800x240 bitmap gets an 880x320 white canvas.
			val padding = (bmp.width * 0.1).toInt()
			val widthPadding = padding
			val heightPadding = padding

			return BitmapUtils.overlay(
				BitmapUtils.createSolidBitmap(
					bmp.width + widthPadding,
					bmp.height + heightPadding,
					Color.WHITE
				), bmp
			)

		} catch (e: Exception) {
			e.printStackTrace()
			return null
		}

	}

	fun scaleByHeightRatio(bmp: Bitmap, newWidth:Int, newHeight:Int, increaseHeightRatio: Float): Bitmap
    {
        val wr = bmp.width;
        val hr = bmp.height;
        // This is integer division. A 200x40 bitmap with a 900x300 box gives min(4, 7) = 4, so
        // with increaseHeightRatio 2 the result is 800x320. If either side exceeds its box the
        // ratio is 0 and the bitmap comes back unchanged; at ratio 1 the width stays the same but
        // the height is still multiplied.
        val ratio = Math.min(newWidth / wr, newHeight / hr);
        if (ratio >= 1)
        {
            return Bitmap.createScaledBitmap(bmp, ratio * wr, (increaseHeightRatio * hr * ratio) .toInt(), false);
        }
        return bmp;
    }

	fun scaleToFit(bmp: Bitmap, newWidth:Int, newHeight:Int, allowDistortion: Boolean): Bitmap
    {
        val wr = bmp.width;
        val hr = bmp.height;
        // This is a whole-number ratio. 100x30 into 800x300 gives min(8, 10) = 8, so the result is
        // 800x240 without distortion, or exactly 800x300 with it. A ratio of 0 or 1 returns the
        // bitmap untouched, unlike scaleByHeightRatio, which scales at 1.
        val ratio:Int = Math.min(newWidth / wr, newHeight / hr);
		var wFillRatio: Int = newWidth
		var hFillRatio: Int = newHeight
		if (!allowDistortion)
		{
			wFillRatio = wr * ratio
			hFillRatio = hr * ratio
		}

		return if (ratio > 1) {
			Bitmap.createScaledBitmap(bmp, wFillRatio, hFillRatio, false)
		} else bmp
	}

	/**
	 * Returns this, so setting content and encoding can be chained.
	 */
	fun setContent(rawContent: String): BarcodeEncoder {
		this.content = rawContent
		return this
	}

	// The name the details screens call this by.
	fun setContents(rawContent: String): BarcodeEncoder = setContent(rawContent)

	/**
	 * Plain alias of encode2, with the same null on failure.
	 */
	fun encodeBitmap(barcodeFormatType: Int): Bitmap? = encode2(barcodeFormatType)

	/**
	 * Plain alias of encode2, with the same null on failure.
	 */
	fun encode(barcodeFormatType: Int): Bitmap? = encode2(barcodeFormatType)

	// AZTEC and PDF_417 take the error correction as bits
	fun hasCorrectionBits(formatType:Int): Boolean {
		return (formatType == 0) || (formatType == 10)
	}

	fun isNumeric(strNum: String?): Boolean {
		// The whole string must match: "-3.5" and "42" pass, while "3.", "+1" and "" fail. Null
		// gives false.
		return if (strNum == null) false else numberPattern.matcher(strNum).matches()
	}

	companion object {

		/**
		 * Codes outside 0–16 fall back to QR_CODE, so encode2 given an unknown code asks ZXing for
		 * a QR code instead of failing.
		 */
		fun toBarcodeFormat(type:Int):BarcodeFormat {
			var result: BarcodeFormat
			when (type) {
				0 -> result = BarcodeFormat.AZTEC
				1 -> result = BarcodeFormat.CODABAR
				2 -> result = BarcodeFormat.CODE_39
				3 -> result = BarcodeFormat.CODE_93
				4 -> result = BarcodeFormat.CODE_128
				5 -> result = BarcodeFormat.DATA_MATRIX
				6 -> result = BarcodeFormat.EAN_8
				7 -> result = BarcodeFormat.EAN_13
				8 -> result = BarcodeFormat.ITF
				9 -> result = BarcodeFormat.MAXICODE
				10 -> result = BarcodeFormat.PDF_417
				11 -> result = BarcodeFormat.QR_CODE
				12 -> result = BarcodeFormat.RSS_14
				13 -> result = BarcodeFormat.RSS_EXPANDED
				14 -> result = BarcodeFormat.UPC_A
				15 -> result = BarcodeFormat.UPC_E
				16 -> result = BarcodeFormat.UPC_EAN_EXTENSION
				else -> result = BarcodeFormat.QR_CODE
			}
			return result
		}

		/**
		 * Maps single-bit flag values to this class's type codes. For example, 2048 gives 10,
		 * which toBarcodeFormat turns into PDF_417. Any other value, including a combination of
		 * flags such as 3, becomes 11.
		 */
		fun fromFormatFlag(barcodeFormat: Int): Int {
			var result: Int
			when (barcodeFormat) {
				1 -> result = 4
				2 -> result = 2
				4 -> result = 3
				8 -> result = 1
				16 -> result = 5
				32 -> result = 7
				64 -> result = 6
				128 -> result = 8
				512 -> result = 14
				1024 -> result = 15
				2048 -> result = 10
				4096 -> result = 0
				else -> result = 11
			}
			return result
		}

		/**
		 * Inverse of toBarcodeFormat for codes 0–16, so a round trip returns the same code.
		 */
		fun toTypeCode(barcodeFormat: BarcodeFormat): Int {
			var result: Int
			when (barcodeFormat) {
				BarcodeFormat.AZTEC -> result = 0
				BarcodeFormat.CODABAR -> result = 1
				BarcodeFormat.CODE_39 -> result = 2
				BarcodeFormat.CODE_93 -> result = 3
				BarcodeFormat.CODE_128 -> result = 4
				BarcodeFormat.DATA_MATRIX -> result = 5
				BarcodeFormat.EAN_8 -> result = 6
				BarcodeFormat.EAN_13 -> result = 7
				BarcodeFormat.ITF -> result = 8
				BarcodeFormat.MAXICODE -> result = 9
				BarcodeFormat.PDF_417 -> result = 10
				BarcodeFormat.QR_CODE -> result = 11
				BarcodeFormat.RSS_14 -> result = 12
				BarcodeFormat.RSS_EXPANDED -> result = 13
				BarcodeFormat.UPC_A -> result = 14
				BarcodeFormat.UPC_E -> result = 15
				BarcodeFormat.UPC_EAN_EXTENSION -> result = 16
				else -> result = 11
			}
			return result
		}

		// Singleton
		var instance: BarcodeEncoder? = null
			get() {
				// The instance is created on first read, so the getter never yields null and the
				// !! in getInstance does not throw. Every caller of it shares one set of fields.
				if (field == null) {
					field = BarcodeEncoder()
				}

				return field
			}

		/** The shared encoder of [instance], under the name its Kotlin callers use. */
		@JvmName("sharedInstance")
		fun getInstance(): BarcodeEncoder = instance!!

		/** A fresh encoder, with no content or size left from another caller. */
		fun newEncoder(): BarcodeEncoder = BarcodeEncoder()

		/**
		 * Same as newEncoder: a separate encoder with default field values.
		 */
		fun create(): BarcodeEncoder = BarcodeEncoder()

		/**
		 * Returns the enum name of the mapped format: 4 gives "CODE_128" and 99 gives "QR_CODE".
		 */
		fun getBarcodeFormatName(type: Int): String = toBarcodeFormat(type).name
	}

}
