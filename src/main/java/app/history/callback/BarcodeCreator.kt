/*
 * Validates user input for each kind of QR payload and for plain 1D and 2D barcodes, builds the
 * payload text through BarcodeHelper, and hands the resulting entity to a BarcodeResultListener.
 * Each create method ends in one of two ways. It reports one or more failure codes through
 * listener.onFailure and returns, or it passes the payload and the stored editEntity to
 * createOrUpdateEntity and reports the entity through onSuccess. setListener has to run before any
 * create or validate call, because the listener getter throws while no parent is set. saveBarcode
 * is a separate step that fills in a missing image, stores the entity and bumps a success counter,
 * and the companion object holds the character tables and check-digit arithmetic that the
 * validators share.
 */
package app.history.callback

import alvirix.module.common.utils.DebugLogger
import alvirix.module.common.utils.LogFacade
import app.analytics.AnalyticsLogger
import com.alvirix.qr.code.scanner.misc.BasicRuntimeException
import com.alvirix.qr.code.scanner.models.barcode.result_parser.ModdedGeoResultParser
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.SocialLinks
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeEncoder
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.views.activities.ActivityMain
import com.alvirix.qr.code.scanner.views.basic.ContextHolder
import com.google.zxing.EncodeHintType
import com.google.zxing.FormatException
import com.google.zxing.MultiFormatWriter
import com.google.zxing.oned.UPCEReader
import config.PreferenceStore
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Locale

/**
 * The inherited parent property is the only place the listener is kept: setListener writes it and
 * the listener getter reads it back with a cast.
 */
class BarcodeCreator : ContextHolder() {

	/**
	 * Passed to every createOrUpdateEntity call; it is null until setEditEntity runs and keeps its
	 * value across create calls until replaced.
	 */
	private var editEntity: BarcodeEntity? = null

	/**
	 * Validator for format code 16 in createBarcode: any non-empty string passes.
	 */
	fun validateEmptyOnly(content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        return true
    }

    fun createContact(
			fullName: String,
			company: String,
			jobTitle: String,
			phoneNumber: String,
			email: String,
			address: String,
			website: String,
			note: String,
			isMyQr: Boolean,
    ) {
		// The trimmed copy shadows the parameter, so the blank check, the split and removePrefix
		// all see trimmed text.
		var fullName: String = fullName.trim()
		var name = ""
		var lastName = ""
		try {
			if (fullName.trim().isEmpty()) {
				listener.onFailure("FULL_NAME_EMPTY")
				return
			}

			// Splitting on single spaces keeps empty pieces between repeated spaces; dropLastWhile
			// removes only trailing ones, and because the text is trimmed the first piece is never
			// empty.
			val names = fullName.split(" ".toRegex())
				.dropLastWhile { it.isEmpty() }
				.toTypedArray()

			// First word is the name, the rest of the full name is the last name
			name = names.getOrNull(0)?.trim() ?: ""
			// Taking the remainder keeps inner spacing: "Ana Maria  Lopez" gives "Ana" and "Maria
			// Lopez", while a single word leaves the last name empty.
			lastName = fullName.removePrefix(name).trim()
		} catch (e: Exception) {
			// On any exception the whole trimmed full name becomes the first name and the last
			// name stays empty.
			LogFacade.logTrace(" $e")
			name = fullName
		}
		var isValid = true

		// The space-free number goes into the vCard; the digits-only copy is used only for
		// counting, so "+1 (555) 0100" counts 8 digits, inside the accepted 7 to 14.
		val phoneNoSpace = phoneNumber.replace(" ".toRegex(), "")
		val phoneNoSpecials = phoneNoSpace.replace("[^0123456789]".toRegex(), "")
		// The phone is optional; when present, a length code and the format code can both be
		// reported before the single return.
		if (phoneNoSpace.isNotEmpty()) {
			if(phoneNoSpecials.length> 14) {
				listener.onFailure("PHONE_TOO_LONG")
				isValid = false
			}
			if(7 > phoneNoSpecials.length ) {
				listener.onFailure("PHONE_TOO_SHORT")
				isValid = false
			}
			val isValidPhone = FuncsUtils.isValidPhone(phoneNoSpace)
			if (!isValidPhone) {
				listener.onFailure("PHONE")
				isValid = false
			}
			if (!isValid) {
				return
			}
		}
		// Email and website share the return below, so both failures can be reported in one call.
		if (email.isNotEmpty()) {
			val isValidEmail = FuncsUtils.isValidEmail(email)
			if (!isValidEmail) {
				listener.onFailure("EMAIL")
				isValid = false
			}
		}
		if (website.isNotEmpty()) {
			val isValidWebsite = FuncsUtils.isValidUrl(website)
			if (!isValidWebsite) {
				listener.onFailure("INVALID_URL")
				isValid = false
			}
		}

		if (!isValid) {
			return
		}

		var website = website
		if (website.isNotEmpty() && !website.lowercase(Locale.getDefault()).startsWith("https://") && !website.lowercase(
						Locale.getDefault()
				).startsWith("http://")) {
			website = "https://${website}"
		}

		val vCard = BarcodeHelper.buildVCard(
				name = name,
				lastName = lastName,
				company = company,
				jobTitle = jobTitle,
				phone = phoneNoSpace,
				email = email,
				address = address,
				website = website,
				note = note,
		)

		// isMyQr changes only the case label; both use type 11 and the same vCard.
		val asString = BarcodeHelper.createOrUpdateEntity(
				barcodeText = vCard,
				barcodeCase = if (isMyQr) "QR_MY_QR" else "QR_CONTACT",
				barcodeType = 11,
				editEntity = editEntity,
		)

		// A null image on the returned entity is reported as TOO_MANY_DATA instead of reaching
		// onSuccess.
		if (asString.imageBytesArray == null) {
			listener.onFailure("TOO_MANY_DATA")
			return
		}
		listener.onSuccess(asString)
	}

    fun createEmail(
			email: List<String>,
			subject: String,
			inputMessage: String,
	) {

		// Only the first recipient is checked; an empty list fails like a malformed first address,
		// and later recipients go into the payload unchecked.
		if(email.isEmpty() || !FuncsUtils.isValidEmail(email[0])) {
			listener.onFailure("EMAIL")
			return
		}

		val data = BarcodeHelper.buildMatmsgEmail(
				recipients = email,
				subject = subject,
				body = inputMessage,
		)

		val barcodeEntity = BarcodeHelper.createOrUpdateEntity(
				barcodeText = data,
				barcodeCase = "QR_EMAIL",
				barcodeType = 11,
				editEntity = editEntity
		)

		listener.onSuccess(barcodeEntity)
	}

    fun createEvent(
			titleEvent: String,
			locationEvent: String,
			descriptionEvent: String,
			beginTimeMillis: Long,
			endTimeMillis: Long,
			beginDate: String,
			beginTime: String,
			endDate: String,
			endTime: String,
	) {
		// Checks run in field order with a return after each, except that END_DATE and END_TIME
		// share one return and can both be reported.
		var isValid = true
		if (titleEvent.trim().isEmpty()) {
			isValid = false
			listener.onFailure("TITLE_EVENT")
		}
		if (!isValid) {
			return
		}

		if (beginDate.trim().isEmpty()) {
			isValid = false
			listener.onFailure("BEGIN_EVENT")
		}
		if (!isValid) {
			return
		}
		if (beginTime.trim().isEmpty()) {
			isValid = false
			listener.onFailure("BEGIN_TIME")
		}
		if (!isValid) {
			return
		}

		if (endDate.trim().isEmpty()) {
			isValid = false
			listener.onFailure("END_DATE")
		}
		if (endTime.trim().isEmpty()) {
			isValid = false
			listener.onFailure("END_TIME")
		}
		if (!isValid) {
			return
		}

		// Equal begin and end times pass. The date and time strings are checked only for
		// blankness, while the millisecond values are what reach the payload.
		if (beginTimeMillis > endTimeMillis) {
			isValid = false
			listener.onFailure("END_TIME_SMALLER_THAN_START_TIME")
		}
		if (!isValid) {
			return
		}

		val vEvent = BarcodeHelper.buildVEvent(
				title = titleEvent,
				location = locationEvent,
				startMs = beginTimeMillis,
				endMs = endTimeMillis,
				calendarId = null,
				description = descriptionEvent,
		)

		val asString = BarcodeHelper.createOrUpdateEntity(
				barcodeText = vEvent,
				barcodeCase = "QR_EVENT",
				barcodeType = 11,
				editEntity = editEntity,
		)

		listener.onSuccess(asString)
	}

    fun createLocation(
			latitude: String,
			longitude: String,
			query: String,
	) {

		var isValid = true
		if (latitude.trim().isEmpty()) {
			isValid = false
			listener.onFailure("LATITUDE_LOCATON")
		}
		if (!isValid) {
			return
		}

		if (longitude.trim().isEmpty()) {
			isValid = false
			listener.onFailure("LONGITUDE_LOCATON")
		}

		if (!isValid) {
			return
		}

		// Unparsable text becomes NaN so that both coordinates can be reported in one call; the
		// literal "NaN" parses and ends up the same way.
		val lat = try {
			latitude.toDouble()
		} catch (e: Exception) {
			Double.NaN
		}
		val lng = try {
			longitude.toDouble()
		} catch (e: Exception) {
			Double.NaN
		}

		if (lat.isNaN()) {
			isValid = false
			listener.onFailure("LATITUDE_INVALID")
		}

		if (lng.isNaN()) {
			isValid = false
			listener.onFailure("LONGITUDE_INVALID")
		}

		// NaN fails every comparison, so an unparsable latitude is not reported twice. A latitude
		// of 91 is reported here, and the return then skips the longitude range check.
		if (lat > 90 || lat < -90) {
			isValid = false
			listener.onFailure("LATITUDE_INVALID")
		}

		if (!isValid) {
			return
		}

		// Bounds are inclusive: 180 passes, 180.5 fails, and "Infinity" parses but fails here.
		if (lng > 180 || lng < -180) {
			isValid = false
			listener.onFailure("LONGITUDE_INVALID")
		}
		if (!isValid) {
			return
		}

		val geo = BarcodeHelper.buildGeoUri(
				lat = lat,
				lng = lng,
				alt = 0.0,
				query = query,
		)

		// The whole built URI is re-checked; since the coordinates have already passed, a failure
		// is attributed to the query.
		val checkValidData = ModdedGeoResultParser.checkValidData(geo)

		if (!checkValidData) {
			listener.onFailure("QUERY_INVALID")
			return
		}

		val barcodeEntity = BarcodeHelper.createOrUpdateEntity(
				barcodeText = geo,
				barcodeCase = "QR_LOCATION",
				barcodeType = 11,
				editEntity = editEntity,
		)

		listener.onSuccess(barcodeEntity)
	}

    fun createMessage(
			phoneNumber: String,
			mMessage: String,
	) {

		// All spaces are removed before any check, and this form is what goes into the SMS URI.
		val phoneNoSpace = phoneNumber.trim().replace(" ".toRegex(), "")
		val phoneNoSpecials = phoneNoSpace.replace("[^0123456789]".toRegex(), "")

		var isValid = true

		// The digit-count checks run before the empty check, so blank input reports
		// PHONE_TOO_SHORT and PHONE_EMPTY together.
		if(phoneNoSpecials.length> 14) {
			listener.onFailure("PHONE_TOO_LONG")
			isValid = false
		}
		if(7 > phoneNoSpecials.length ) {
			listener.onFailure("PHONE_TOO_SHORT")
			isValid = false
		}

		if (phoneNoSpace.isEmpty()) {
			listener.onFailure("PHONE_EMPTY")
			isValid = false
		}

		if (!isValid) {
			return
		}

		val isValidPhone = FuncsUtils.isValidPhone(phoneNoSpace)

		if (!isValidPhone) {
			listener.onFailure("PHONE")
			isValid = false
		}

		if (!isValid) {
			return
		}

		if (isValid) {
			val sms = BarcodeHelper.buildSmsUri(
					number = phoneNoSpace,
					via = null,
					content = mMessage,
			)

			val barcodeEntity = BarcodeHelper.createOrUpdateEntity(
					barcodeText = sms,
					barcodeCase = "QR_MESSAGE",
					barcodeType = 11,
					editEntity = editEntity
			)

			// A null image is reported as over-long text rather than passed to onSuccess.
			if (barcodeEntity.imageBytesArray == null) {
				listener.onFailure("TEXT_INVALID_MAXIMUM_LENGTH")
				return
			}
			listener.onSuccess(barcodeEntity)

		}
	}

    fun createPhone(phoneNumber: String) {

		// Unlike createMessage, digits are only counted here; validation and the tel URI use
		// phoneNumber with its formatting intact.
		val phoneNoSpecials = phoneNumber.replace("[^0123456789]".toRegex(), "")
		var isValid = true

		// Only a zero-length string stops here; whitespace-only input passes and then fails the
		// digit count.
		if (phoneNumber.isEmpty()) {
			listener.onFailure("PHONE_EMPTY")
			isValid = false
		}
		if (!isValid) {
			return
		}

		// The length and format checks share the final isValid test, so one length code and PHONE
		// can be reported together.
		if(phoneNoSpecials.length> 14) {
			listener.onFailure("PHONE_TOO_LONG")
			isValid = false
		}
		if(7 > phoneNoSpecials.length ) {
			listener.onFailure("PHONE_TOO_SHORT")
			isValid = false
		}

		val isValidPhone = FuncsUtils.isValidPhone(phoneNumber)
		if (!isValidPhone) {
			listener.onFailure("PHONE")
			isValid = false
		}

		if (isValid) {
			val tel = BarcodeHelper.buildTelUri(phoneNumber = phoneNumber, via = null)

			val result = BarcodeHelper.createOrUpdateEntity(
					barcodeText = tel,
					barcodeCase = "QR_TELEPHONE",
					barcodeType = 11,
					editEntity = editEntity,
			)
			listener.onSuccess(result)
		}

	}

    /**
     * The caller supplies the case label, so this one method serves several URL-like QR kinds.
     */
    fun createUrl(url: String, qrCodeType: String) {

		var isValid = true
		if (url.trim().isEmpty()) {
			listener.onFailure("URL_EMPTY")
			isValid = false
		}

		if (!isValid) {
			return
		}

		// The blank check trims, but isValidUrl and normalizeUrl receive url untrimmed.
		val isValidUrl = FuncsUtils.isValidUrl(url)

		if (!isValidUrl) {
			listener.onFailure("INVALID_URL")

			return
		}

		val data = BarcodeHelper.normalizeUrl(url, null)

		val barcodeEntity = BarcodeHelper.createOrUpdateEntity(
				barcodeText = data,
				barcodeCase = qrCodeType,
				barcodeType = 11,
				editEntity = editEntity,
		)
		listener.onSuccess(barcodeEntity)
	}

    fun createText(mText: String) {
		if (mText.trim().isNotEmpty()) {
			val mText = mText.trim()

			val barcodeCase = if (mText.lowercase(Locale.getDefault()).startsWith("viber://add?number=")) {
				"QR_VIBER"
			} else if (mText.lowercase(Locale.getDefault()).startsWith("whatsapp://send?phone=")) {
				"QR_WHATSAPP"
			} else {
				"QR_TEXT"
			}

			val result = BarcodeHelper.createOrUpdateEntity(
					barcodeText = mText,
					barcodeCase = barcodeCase,
					barcodeType = 11,
					editEntity = editEntity,
			)

			if (result.imageBytesArray == null) {
				listener.onFailure("TEXT_INVALID_MAXIMUM_LENGTH")
				return
			}
			listener.onSuccess(result)

		} else {
			listener.onFailure("TEXT_INVALID_LENGTH")
		}
	}

    fun createSocialUrl(url: String) {

		var isValid = true
		if (url.trim().isEmpty()) {
			listener.onFailure("URL_EMPTY")
			isValid = false
		}

		if (!isValid) {
			return
		}

		val isValidUrl = FuncsUtils.isValidUrl(url)

		if (!isValidUrl) {
			listener.onFailure("INVALID_URL")

			return
		}

		val data = BarcodeHelper.normalizeUrl(url, null)

		val qrCodeType = if (data.lowercase(Locale.getDefault()).startsWith("https://www.facebook.com/")) {
			"QR_FACEBOOK"
		} else if (data.lowercase(Locale.getDefault()).startsWith("https://www.youtube.com/")) {
			"QR_YOUTUBE"
		} else if (data.lowercase(Locale.getDefault()).startsWith("https://www.instagram.com/")) {
			"QR_INSTAGRAM"
		} else if (data.lowercase(Locale.getDefault()).startsWith("https://www.paypal.me/")) {
			"QR_PAYPAL"
		} else {
			"QR_URL"
		}

		val barcodeEntity = BarcodeHelper.createOrUpdateEntity(
				barcodeText = data,
				barcodeCase = qrCodeType,
				barcodeType = 11,
				editEntity = editEntity,
		)
		listener.onSuccess(barcodeEntity)
	}

    fun createViber(
			countryCode: String,
			phoneNumber: String,
	) {

		val phoneNoSpecials = phoneNumber.replace("[^0123456789]".toRegex(), "")
		var isValid = true

		if (phoneNumber.isEmpty()) {
			listener.onFailure("PHONE_EMPTY")
			isValid = false
		}
		if (!isValid) {
			return
		}

		if(phoneNoSpecials.length> 14) {
			listener.onFailure("PHONE_TOO_LONG")
			isValid = false
		}
		if(7 > phoneNoSpecials.length ) {
			listener.onFailure("PHONE_TOO_SHORT")
			isValid = false
		}

		val isValidPhone = FuncsUtils.isValidPhone(phoneNumber)
		if (!isValidPhone) {
			listener.onFailure("PHONE")
			isValid = false
		}

		if (isValid) {

			// The country code is prepended as typed and is not counted in the 7 to 14 digits:
			// code "7" with "12-345 678" yields "712345678".
			val data = SocialLinks.toViberUri("${countryCode}${phoneNoSpecials}")

			val result = BarcodeHelper.createOrUpdateEntity(
					barcodeText = data,
					barcodeCase = "QR_VIBER",
					barcodeType = 11,
					editEntity = editEntity,
			)

			listener.onSuccess(result)
		}

	}

    fun createWhatsapp(
			countryCode: String,
			phoneNumber: String,
	) {

		val phoneNoSpecials = phoneNumber.replace("[^0123456789]".toRegex(), "")
		var isValid = true

		if (phoneNumber.isEmpty()) {
			listener.onFailure("PHONE_EMPTY")
			isValid = false
		}
		if (!isValid) {
			return
		}

		if(phoneNoSpecials.length> 14) {
			listener.onFailure("PHONE_TOO_LONG")
			isValid = false
		}
		if(7 > phoneNoSpecials.length ) {
			listener.onFailure("PHONE_TOO_SHORT")
			isValid = false
		}

		val isValidPhone = FuncsUtils.isValidPhone(phoneNumber)
		if (!isValidPhone) {
			listener.onFailure("PHONE")
			isValid = false
		}

		if (isValid) {
			// Built like the Viber payload: country code as typed, followed by the digits of the
			// number.
			val data = SocialLinks.toWhatsappUri("${countryCode}${phoneNoSpecials}")

			val result = BarcodeHelper.createOrUpdateEntity(
					barcodeText = data,
					barcodeCase = "QR_WHATSAPP",
					barcodeType = 11,
					editEntity = editEntity,
			)

			listener.onSuccess(result)
		}

	}

    fun createWifi(
			idWifi: String,
			password: String,
			networkEncryption: String,
	) {

		val password = password.trim()
		val idWifi = idWifi.trim()

		var isValid = true

		if (idWifi.isEmpty()) {
			isValid = false
			listener.onFailure("ID_WIFI")
		}
		if (!isValid) {
			return
		}

		// The comparison is exact and case-sensitive, so only "None" skips the password rules;
		// with "None" the password is still passed through, possibly empty.
		if (networkEncryption != "None") {
			if (password.isEmpty()) {
				isValid = false
				listener.onFailure("PASSWORD_WIFI")
			}
			if (!isValid) {
				return
			}

			// Eight or more characters after trimming are required: "abc1234" fails, "abc12345"
			// passes.
			if (password.length < 8) {
				isValid = false
				listener.onFailure("PASSWORD_WIFI_INVALID_LENGTH")
			}
		}
		if (!isValid) {
			return
		}

		val ssid = idWifi
		val pass = password

		val data = BarcodeHelper.buildWifiString(
				networkEncryption = networkEncryption,
				ssid = ssid,
				password = pass,
		)

		val result = BarcodeHelper.createOrUpdateEntity(
				barcodeText = data,
				barcodeCase = "QR_WIFI",
				barcodeType = 11,
				editEntity = editEntity,
		)

		listener.onSuccess(result)
	}

	/**
	 * Every create and validate method reaches the listener through this getter; a null parent
	 * throws BasicRuntimeException, and a parent of another type fails the cast.
	 */
	val listener: BarcodeResultListener
		get() {
			if (parent == null) {
				throw BasicRuntimeException("CreateListener not set")
			}
			return parent as BarcodeResultListener
		}

	fun saveBarcode(baseBarcode: BarcodeEntity) {
		// Analytics are logged first, before any image is generated.
		AnalyticsLogger.getInstance().logCreatedCode(baseBarcode)
		if (baseBarcode.imageBytesArray == null) {
			// Only an entity without image bytes is encoded, from its rawData and barcodeFormat.
			val barcodeEncoder = BarcodeEncoder.getInstance()
			barcodeEncoder.setContent(baseBarcode.rawData)
			val bitmaps = barcodeEncoder.encode2(baseBarcode.barcodeFormat)
			if (bitmaps != null) {
				baseBarcode.imageBytesArray =
						BitmapUtils.compressUnderLimit(bitmaps)
			}
		}
		// The insert happens even when encode2 returned null and imageBytesArray is still null.
		RoomDatabase.getBarcodeDAO().insertBarcode(baseBarcode)
		// Read-then-write increment of the stored counter, done after the insert.
		PreferenceStore.putLong(
				"ACTION_SUCCESS_COUNTER",
				PreferenceStore.getLong("ACTION_SUCCESS_COUNTER") + 1L,
		)
		ActivityMain.refreshHistory(true)

	}

	/**
	 * The value applies to every create call made afterwards; pass null to stop passing an entity.
	 */
	fun setEditEntity(barcodeObjectToEdit: BarcodeEntity?) {
		editEntity = barcodeObjectToEdit
	}

	fun setListener(listener: BarcodeResultListener) {
		parent = listener
	}

    /**
     * Generic barcode path: the format code picks the validator and is also stored as the entity's
     * type.
     */
    fun createBarcode(
			data: String,
			barcodeFormatType: Int,
	) {
		val data = data.trim()

		// From here on the data is trimmed and non-empty, so the validators' own empty checks
		// never fire on this path.
		if (data.isEmpty()) {
			listener.onFailure("error_empty_content")
			return
		}

        // Codes 0 to 16 except 11 have a validator. Code 11, which every QR create method uses, is
        // refused with invalid_format_type, as is any other value.
        val result = when (barcodeFormatType) {
            0 	-> validateSpecialChars(data)
            1 	-> validateCodabar(data)
            2 	-> validateCode39(data)
            3 	-> validateCode93(data)
            4 	-> validateCode128(data)
            5 	-> validateDataMatrix(data)
            6 	-> validateEan8(data)
            7 	-> validateEan13(data)
            8 	-> validateItf(data)
            9 	-> validatePlainText(data)
            10 	-> validatePdf417(data)
            // The result is ignored; with non-empty data the validator returns true anyway.
            12 	-> {
				validateBinaryText(data)
				true
			}
            13 	-> validateUnicodeText(data)
            14 	-> validateUpcA(data)
            15 	-> validateUpcE(data)
            16 	-> validateEmptyOnly(data)
            else -> {
				listener.onFailure("invalid_format_type")
				false
			}
        }

		if (!result) {
			return
		}

        // Every format on this path gets the "QR_2D" label; only barcodeType tells them apart.
        val barcodeEntity = BarcodeHelper.createOrUpdateEntity(
            barcodeText = data,
            barcodeCase = "QR_2D",
            barcodeType = barcodeFormatType,
            editEntity = editEntity,
		)

        listener.onSuccess(barcodeEntity)
    }

	/**
	 * Passes only text made entirely of allowedChars characters; a tab or an accented letter
	 * fails.
	 */
	fun validateSpecialChars(content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        if (containsInvalidChar(content)) {
            listener.onFailure("validate_error_special_char")
            return false
        }

        return true
    }

	/**
	 * Only the length is checked: a single character fails, and two or more characters pass
	 * without any character check.
	 */
	fun validateCodabar(content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        if (content.length == 1) {
            listener.onFailure("validate_error_codarbar_lenght")
            return false
        }
        return true
    }

	fun validateCode128(content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        if (containsInvalidChar(content)) {
            listener.onFailure("validate_error_special_char")
            return false
        }
        return true
    }

	fun validateCode39(content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        // Validity is decided by a trial encode; any exception from MultiFormatWriter.encode means
        // invalid content, and the 100 by 100 output is discarded.
        try {
            val writer = MultiFormatWriter()

            // Code 2 is the same code createBarcode dispatches to this method.
            val format = BarcodeEncoder.toBarcodeFormat(2)

            writer.encode(content, format, 100, 100, HashMap<EncodeHintType, Any?>())
            return true
        } catch (ex: Exception) {

            DebugLogger.logMessage(" ex " + ex.toString())
            listener.onFailure("validate_error_special_char")
            return false
        }
    }

    /**
     * Same trial encode as validateCode39, with code 3 and its own failure code.
     */
    fun validateCode93(content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        try {

            val writer = MultiFormatWriter()
            val format = BarcodeEncoder.toBarcodeFormat(3)

            writer.encode(content, format, 100, 100, HashMap<EncodeHintType, Any?>())
            return true
        } catch (ex: Exception) {

            DebugLogger.logMessage(" ex " + ex.toString())
            listener.onFailure("validate_error_special_char_93")
            return false
        }
    }

	fun validateDataMatrix(content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        if (containsInvalidChar(content)) {
            listener.onFailure("validate_error_special_char")
            return false
        }

        return true
    }

	fun validateEan13(content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        // Only a minimum length is enforced; whatever the total length, the last character is
        // treated as the check digit.
        if (content.length < 13) {
            listener.onFailure("ean13_lenght_error")
            return false
        }

        try {
            // For "4006381333931" the first twelve digits give sum 89, and (1000 - 89) % 10 = 1
            // matches the final digit.
            val result = isValidChecksum(content)
            if (!result) {
                listener.onFailure("ean13_checksum_error")
                return false
            }
        } catch (ex: Exception) {

            ex.printStackTrace()
            listener.onFailure("ean13_checksum_error")
            return false
        }
        return true
    }

	fun validateEan8(content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        // For "12345670": 3 × (7 + 5 + 3 + 1) + (6 + 4 + 2) = 60, and (1000 - 60) % 10 = 0, so it
        // passes.
        if (content.length < 8) {
            listener.onFailure("ean8_lenght_error")
            return false
        }

        try {
            val result = isValidChecksum(content)
            if (!result) {
                listener.onFailure("ean8_checksum_error")
                return false
            }
        } catch (ex: Exception) {

            ex.printStackTrace()
            listener.onFailure("ean8_checksum_error")
            return false
        }
        return true
    }

	/**
	 * Needs at least 6 characters and an even count, so "1234567" fails parity; the characters
	 * themselves are not checked.
	 */
	fun validateItf(content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        if (content.length < 6) {
            listener.onFailure("validate_error_itf_lenght_short")
            return false
        }
        if (content.length % 2 != 0) {
            listener.onFailure("itf_length_error")
            return false
        }
        return true
    }

	fun validatePlainText(content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        return true
    }

	fun validatePdf417                  (content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }

        // Each UTF-16 unit must be encodable in ISO-8859-1: "é" passes, while "€" and each half of
        // an emoji surrogate pair fail.
        val encoder = latin1Charset.newEncoder()
        for (i in 0 until content.length) {

            val c = content[i]
            if (!encoder.canEncode(c)) {
                listener.onFailure("validate_error_special_char_pdf417")
                return false
            }
        }
        return true
    }

	fun validateBinaryText(content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        return true
    }

	fun validateUnicodeText             (content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        return true
    }

	fun validateUpcA                    (content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        // Minimum length 12 and then the EAN check-digit rule; a checksum failure reuses the
        // ean13_checksum_error code.
        if (content.length < 12) {
            listener.onFailure("upc_a_invalid_length")
            return false
        }
        try {
            val result = isValidChecksum(content)
            if (!result) {
                listener.onFailure("ean13_checksum_error")
                return false
            }
        } catch (ex: Exception) {

            ex.printStackTrace()
            listener.onFailure("ean13_checksum_error")
            return false
        }
        return true
    }

	fun validateUpcE(content: String): Boolean {
        if (content == "" || content.isEmpty()) {
            listener.onFailure("error_empty_content")
            return false
        }
        // The empty check above guarantees a first character. The number system is tested before
        // the length, so a short code starting with 2 reports upc_e_invalid_system_number.
        val numberSystemResult = isValidNumberSystem(content)
        if (!numberSystemResult) {
            listener.onFailure("upc_e_invalid_system_number")
            return false
        }
        if (content.length < 8) {
            listener.onFailure("upc_e_invalid_length")
            return false
        }

        try {
            // The expanded UPC-A form is what gets checksummed; any exception from the conversion
            // or the checksum becomes a checksum error.
            val upca = UPCEReader.convertUPCEtoUPCA(content)
            val result = isValidChecksum(upca)
            if (!result) {
                listener.onFailure("ean13_checksum_error")
                return false
            }
        } catch (ex: Exception) {

            listener.onFailure("ean13_checksum_error")
            return false
        }
        return true
    }

	companion object BarcodeValidator {
        private val latin1Charset: Charset = StandardCharsets.ISO_8859_1
        /**
         * Accepted by validateSpecialChars, validateCode128 and validateDataMatrix: ASCII letters
         * and digits, the listed punctuation, space, \n and \r.
         */
        private var allowedChars = "1234567890QWERTYUIOPASDFGHJKLZXCVBNM" +
                "+-@#\$&_()/*\"':;!?~`|{}\\[]=,.<>qwertyuiopasdfghjklzxcvbnm \n \r"

        /**
         * Narrower set used only through isDisallowedShortChar: letters, digits, "+-*." and space.
         */
        private var allowedCharsShort =
                "1234567890QWERTYUIOPASDFGHJKLZXCVBNM" + "+-*.qwertyuiopasdfghjklzxcvbnm "

        /** The validator under the names the simple-barcode maker calls. */
        val validator: BarcodeValidator
            get() = this

        fun invalidChars(inputStr: String): String = filterAllowed(inputStr)

        fun invalidCode93Chars(inputStr: String): String = filterAllowedShort(inputStr)

        fun invalidPdf417Chars(content: String): String = stripUnencodable(content)

        /**
         * Tests against allowedChars; containsDisallowedDigit below tests against
         * allowedCharsShort.
         */
        fun containsDisallowedLetter(checkChar: String): Boolean = isDisallowedChar(checkChar)

        fun containsDisallowedDigit(checkChar: String): Boolean = isDisallowedShortChar(checkChar)

        /**
         * Returns the characters of content that ISO-8859-1 cannot encode, each once in first-seen
         * order, rather than content without them: "a€b€✓" gives "€✓".
         */
        fun stripUnencodable            (content: String): String {

            val encoder = latin1Charset.newEncoder()
            var strippedUrl = ""
            var i = 0
            while (i < content.length) {
                // Walking by code point keeps a surrogate pair together as one character.
                val point = content.codePointAt(i)
                i += Character.charCount(point)
                val curr = String(Character.toChars(point))
                if (!encoder.canEncode(curr)) {
                    if (strippedUrl.contains(curr)) {

                    } else {
                        strippedUrl += curr
                    }
                }
            }
            return strippedUrl.trim()
        }

		/**
		 * Same walk as stripUnencodable, collecting each character outside allowedChars once:
		 * "a\tbä\t" collects "\tä", and the trim leaves "ä".
		 */
		fun filterAllowed(inputStr: String): String {

            var strippedUrl = ""
            var i = 0
            while (i < inputStr.length) {
                val point = inputStr.codePointAt(i)
                i += Character.charCount(point)
                val curr = String(Character.toChars(point))
                if (isDisallowedChar(curr)) {
                    if (strippedUrl.contains(curr)) {

                    } else {
                        strippedUrl += curr
                    }
                }
            }
            return strippedUrl.trim()
        }

		/**
		 * Same as filterAllowed but against the narrower set, so "a#b_#" gives "#_".
		 */
		fun filterAllowedShort(inputStr: String): String {

            var strippedUrl = ""
            var i = 0
            while (i < inputStr.length) {
                val point = inputStr.codePointAt(i)
                i += Character.charCount(point)
                val curr = String(Character.toChars(point))
                if (isDisallowedShortChar(curr)) {
                    if (strippedUrl.contains(curr)) {

                    } else {
                        strippedUrl += curr
                    }
                }
            }
            return strippedUrl.trim()
        }

        // EAN/UPC check digit: digits at odd positions from the right count three times
        @Throws(FormatException::class)
        fun computeChecksum(s: CharSequence): Int {
            // For "1234567": 3 × (7 + 5 + 3 + 1) = 48, plus 6 + 4 + 2 = 12, gives 60, so the check
            // digit is 0.
            var sum = 0
            var i = s.length - 1
            while (i >= 0) {
                val digit = (s[i] - '0')
                if (digit < 0 || digit > 9) {
                    throw FormatException.getFormatInstance()
                }
                sum += digit

                i -= 2
            }
            sum *= 3
            i = s.length - 2
            while (i >= 0) {
                val digit = (s[i] - '0')
                if (digit < 0 || digit > 9) {
                    throw FormatException.getFormatInstance()
                }
                sum += digit

                i -= 2
            }
            // The 1000 base keeps the result in 0..9 while the sum stays at most 1000; twelve
            // digits sum to at most 3 × 54 + 54 = 216.
            return (1000 - sum) % 10
        }

		/**
		 * Checks one UTF-16 unit at a time, so a character outside the Basic Multilingual Plane
		 * fails through its surrogate halves.
		 */
		private fun containsInvalidChar(inputString: String): Boolean {

            for (i in 0 until inputString.length) {
                if (isDisallowedChar("" + inputString.get(i))) {
                    return true
                }
            }
            return false
        }

		/**
		 * contains is a substring test, so a longer argument counts as allowed if it appears
		 * anywhere in allowedChars; callers in this class pass one character or code point.
		 */
		fun isDisallowedChar(checkChar: String): Boolean {

            return !allowedChars.contains(checkChar)
        }

		fun isDisallowedShortChar(checkChar: String): Boolean {

            return !allowedCharsShort.contains(checkChar)
        }

		/**
		 * An empty sequence returns false without throwing; a non-digit before the last position
		 * throws FormatException from computeChecksum.
		 */
		@Throws(FormatException::class)
		private fun isValidChecksum(s: CharSequence): Boolean {
            val length = s.length
            if (length == 0) {
                return false
            }
            // A non-digit check character becomes -1, which the 0..9 checksum can never equal.
            val check = s[length - 1].digitToIntOrNull() ?: -1
            return computeChecksum(s.subSequence(0, length - 1)) == check
        }

		/**
		 * True only when the first character is the digit 0 or 1.
		 */
		private fun isValidNumberSystem(content: String): Boolean {
            val number = content.get(0).digitToIntOrNull() ?: -1
            return number == 0 || number == 1

        }
    }
}
