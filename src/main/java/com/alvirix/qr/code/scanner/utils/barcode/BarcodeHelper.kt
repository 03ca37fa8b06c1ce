/*
 * Sits between stored BarcodeEntity rows and ZXing, ez-vcard and the app's code models. Makers
 * build a payload with the text builders and pass it to createOrUpdateEntity, which derives the
 * title with resolveTitle and the image with encodeImage. Scanning paths go through
 * createScannedEntity, which also infers the content type with detectType. The readers parse
 * rawData again with ZXing's ResultParser on each call, copy every stored column into the model,
 * then fill in the parsed fields. The label helpers map a format code or a content type string to
 * resources.
 */
package com.alvirix.qr.code.scanner.utils.barcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrContact
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrEmail
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrEvent
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrLocation
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrMessage
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrProduct
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrTelephone
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrText
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrUrl
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrWifi
import com.alvirix.qr.code.scanner.models.barcode.BarcodeSimpleData
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.client.result.AddressBookParsedResult
import com.google.zxing.client.result.CalendarParsedResult
import com.google.zxing.client.result.EmailAddressParsedResult
import com.google.zxing.client.result.ExpandedProductParsedResult
import com.google.zxing.client.result.GeoParsedResult
import com.google.zxing.client.result.ParsedResult
import com.google.zxing.client.result.ParsedResultType
import com.google.zxing.client.result.ProductParsedResult
import com.google.zxing.client.result.ResultParser
import com.google.zxing.client.result.SMSParsedResult
import com.google.zxing.client.result.TelParsedResult
import com.google.zxing.client.result.URIParsedResult
import com.google.zxing.client.result.WifiParsedResult
import com.google.zxing.common.HybridBinarizer
import ezvcard.Ezvcard
import ezvcard.VCard
import ezvcard.VCardVersion
import ezvcard.property.Address
import ezvcard.property.StructuredName
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumMap
import java.util.Locale
import java.util.TimeZone

/**
 * Builds the text of every kind of code, makes and updates code entities (with their image), reads
 * an entity's text back into its model, and names and decodes codes. Format codes are those of
 * [BarcodeEncoder.toBarcodeFormat] (11 = QR code).
 */
object BarcodeHelper {

    /** Images wider or taller than this are scaled down before ZXing reads them. */
    private const val MAX_DECODE_SIZE = 1600

    // ---------------------------------------------------------------- entities

    /**
     * Fills [editEntity] (keeping its id, creation time and design) or a new entity with the text,
     * content type and format, marks it as created and encodes its image. The image is null when
     * the text cannot be encoded in that format (too long, characters the format cannot hold, or
     * a format ZXing cannot write).
     */
    fun createOrUpdateEntity(
        barcodeText: String,
        barcodeCase: String,
        barcodeType: Int,
        editEntity: BarcodeEntity?,
    ): BarcodeEntity {
        // One timestamp serves both times on a new entity, so timeCreated equals timeModified
        // until the next edit.
        val now = System.currentTimeMillis()
        // An edited entity keeps its id, creation time and design fields; only the fields set
        // below change.
        val entity = editEntity ?: BarcodeEntity().apply {
            id = FuncsUtils.generateFileName()
            timeCreated = now
        }
        entity.rawData = barcodeText
        entity.qrCodeType = barcodeCase
        entity.barcodeFormat = barcodeType
        // Passing a scanned entity here marks it as created.
        entity.sourceCreated = 1
        entity.timeModified = now
        // Runs after rawData, qrCodeType and barcodeFormat are set, because resolveTitle reads all
        // three.
        entity.barcodeTitle = resolveTitle(entity)
        // Encoded last, from the fields just set; for a QR code the renderer receives the whole
        // entity.
        entity.imageBytesArray = encodeImage(entity)
        return entity
    }

    /** The design editor's name for [createOrUpdateEntity]. */
    fun createBarcode(barcodeText: String, barcodeCase: String, barcodeType: Int, editEntity: BarcodeEntity?): BarcodeEntity =
        createOrUpdateEntity(barcodeText, barcodeCase, barcodeType, editEntity)

    /**
     * A scanned code: its content type is read from the text, and its image is the code drawn
     * again from the text.
     */
    fun createScannedEntity(rawText: String, barcodeType: Int): BarcodeEntity {
        val now = System.currentTimeMillis()
        return BarcodeEntity().apply {
            id = FuncsUtils.generateFileName()
            rawData = stripBom(rawText)
            qrCodeType = detectType(rawData, barcodeType)
            barcodeFormat = barcodeType
            sourceCreated = 0
            timeCreated = now
            timeModified = now
            barcodeTitle = resolveTitle(this)
            imageBytesArray = encodeImage(this)
        }
    }

    /**
     * A link read as printed text (the scanner's URL mode). The caller adds the photo as image.
     */
    fun createUrlScanEntity(url: String): BarcodeEntity {
        val now = System.currentTimeMillis()
        return BarcodeEntity().apply {
            id = FuncsUtils.generateFileName()
            rawData = normalizeUrl(url.trim(), null)
            qrCodeType = "URL_SCAN"
            // Stored as format 11 so that labels treat it as a QR code, though no image is made
            // here.
            barcodeFormat = 11
            sourceCreated = 0
            timeCreated = now
            timeModified = now
            barcodeTitle = resolveTitle(this)
        }
    }

    /**
     * Format 11 goes to BarcodeRenderer with the whole entity; any other format goes to
     * BarcodeEncoder by its format code. Any exception, such as text too long for the format,
     * gives a null image instead of failing the save.
     */
    private fun encodeImage(entity: BarcodeEntity): ByteArray? {
        val bitmap = try {
            if (entity.barcodeFormat == 11) {
                BarcodeRenderer(entity).encodeQrBitmap()
            } else {
                BarcodeEncoder().setContent(entity.rawData).encode2(entity.barcodeFormat)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // The bitmap becomes the bytes stored in the image_bytes_array column.
        return bitmap?.let { BitmapUtils.toByteArray(it) }
    }

    /** Drops a leading byte-order mark, which some encoders put before the text. */
    fun stripBom(text: String): String = text.removePrefix("\uFEFF")

    // ---------------------------------------------------------------- text builders

    /** A vCard 3.0 with the fields that are not empty. */
    fun buildVCard(
        name: String,
        lastName: String,
        company: String,
        jobTitle: String,
        phone: String,
        email: String,
        address: String,
        website: String,
        note: String,
    ): String {
        // ez-vcard writes only the properties that were set, so blank inputs leave no empty TEL or
        // EMAIL lines.
        val vCard = VCard()
        vCard.structuredName = StructuredName().apply {
            given = name.trim()
            family = lastName.trim()
        }
        // The outer trim drops the space when one name part is empty: "Ann" and "" give "Ann".
        vCard.setFormattedName("${name.trim()} ${lastName.trim()}".trim())
        if (company.isNotBlank()) vCard.setOrganization(company.trim())
        if (jobTitle.isNotBlank()) vCard.addTitle(jobTitle.trim())
        if (phone.isNotBlank()) vCard.addTelephoneNumber(phone.trim())
        if (email.isNotBlank()) vCard.addEmail(email.trim())
        if (address.isNotBlank()) vCard.addAddress(Address().apply { streetAddress = address.trim() })
        if (website.isNotBlank()) vCard.addUrl(website.trim())
        if (note.isNotBlank()) vCard.addNote(note.trim())
        // prodId(false) leaves out the PRODID line ez-vcard would add; the final trim drops the
        // trailing line break.
        return Ezvcard.write(vCard).version(VCardVersion.V3_0).prodId(false).go().trim()
    }

    /** `MATMSG:TO:a;TO:b;SUB:s;BODY:b;;` (DoCoMo e-mail). */
    fun buildMatmsgEmail(recipients: List<String>, subject: String, body: String): String {
        val sb = StringBuilder("MATMSG:")
        for (to in recipients) {
            if (to.isNotBlank()) sb.append("TO:").append(escapeDoCoMo(to.trim())).append(';')
        }
        sb.append("SUB:").append(escapeDoCoMo(subject)).append(';')
        sb.append("BODY:").append(escapeDoCoMo(body)).append(';')
        // The extra ';' gives the double semicolon that ends a DoCoMo record.
        return sb.append(';').toString()
    }

    /** An iCalendar VEVENT with UTC start and end times. */
    fun buildVEvent(
        title: String,
        location: String,
        startMs: Long,
        endMs: Long,
        calendarId: String?,
        description: String,
    ): String {
        // A new formatter is made on each call, because SimpleDateFormat is not thread-safe. UTC
        // makes the Z suffix true and Locale.US keeps the digits ASCII: startMs 0 gives
        // 19700101T000000Z.
        val utc = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val sb = StringBuilder("BEGIN:VEVENT\n")
        // UID is written only when a calendar id is given; LOCATION and DESCRIPTION only when they
        // are not empty.
        if (calendarId != null) sb.append("UID:").append(escapeICal(calendarId)).append('\n')
        sb.append("SUMMARY:").append(escapeICal(title)).append('\n')
        sb.append("DTSTART:").append(utc.format(Date(startMs))).append('\n')
        sb.append("DTEND:").append(utc.format(Date(endMs))).append('\n')
        if (location.isNotEmpty()) sb.append("LOCATION:").append(escapeICal(location)).append('\n')
        if (description.isNotEmpty()) sb.append("DESCRIPTION:").append(escapeICal(description)).append('\n')
        return sb.append("END:VEVENT").toString()
    }

    /** `geo:lat,lng[,alt][?q=query]`; the altitude is left out when it is 0. */
    fun buildGeoUri(lat: Double, lng: Double, alt: Double, query: String): String {
        // plain() avoids scientific notation and trailing zeros: 1.0 gives "1" and 1.0E-5 gives
        // "0.00001".
        val sb = StringBuilder("geo:").append(plain(lat)).append(',').append(plain(lng))
        if (alt != 0.0) sb.append(',').append(plain(alt))
        if (query.isNotBlank()) sb.append("?q=").append(query.trim())
        return sb.toString()
    }

    /** `SMSTO:number:message`, or an `sms:` URI when a via is given. */
    fun buildSmsUri(number: String, via: String?, content: String): String {
        // Without a via, the message follows a second colon as it is: "SMSTO:123:hi".
        if (via == null) return "SMSTO:$number:$content"
        // With a via, Uri.encode percent-encodes the body, and the body is left out when empty:
        // "sms:123;via=x?body=hi%20there".
        return "sms:$number;via=$via" + if (content.isEmpty()) "" else "?body=" + android.net.Uri.encode(content)
    }

    /** `tel:number`, with `;via=` when a via is given. */
    fun buildTelUri(phoneNumber: String, via: String?): String {
        return "tel:$phoneNumber" + if (via == null) "" else ";via=$via"
    }

    /**
     * `WIFI:T:<WPA|WEP|nopass>;S:<ssid>;P:<password>;;` with the special characters escaped.
     */
    fun buildWifiString(networkEncryption: String, ssid: String, password: String): String {
        // Uppercased with Locale.ROOT so the match does not depend on the device language; any
        // other value, such as "WPA2" or "SAE", becomes WPA.
        val type = when (networkEncryption.uppercase(Locale.ROOT)) {
            "NONE", "NOPASS", "" -> "nopass"
            "WEP" -> "WEP"
            else -> "WPA"
        }
        // An open network carries an empty P: field, whatever password was typed.
        val pass = if (type == "nopass") "" else escapeWifi(password)
        return "WIFI:T:$type;S:${escapeWifi(ssid)};P:$pass;;"
    }

    /**
     * Trims the link and adds a scheme when it has none ([defaultScheme], or https when null).
     */
    fun normalizeUrl(url: String, defaultScheme: String?): String {
        val trimmed = url.trim()
        if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://.*", RegexOption.DOT_MATCHES_ALL).matches(trimmed)) {
            val colon = trimmed.indexOf(':')
            return trimmed.substring(0, colon).lowercase(Locale.ROOT) + trimmed.substring(colon)
        }
        return "${defaultScheme ?: "https"}://$trimmed"
    }

    private fun plain(value: Double): String = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()

    /**
     * The backslash is escaped first, so the backslashes added before ';' and ':' are not doubled
     * again.
     */
    private fun escapeDoCoMo(value: String): String =
        value.replace("\\", "\\\\").replace(";", "\\;").replace(":", "\\:")

    private fun escapeWifi(value: String): String =
        value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace(":", "\\:").replace("\"", "\\\"")

    /**
     * CRLF is replaced before a lone LF, so "a\r\nb" gives a single \n escape and no stray CR.
     */
    private fun escapeICal(value: String): String =
        value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\r\n", "\\n").replace("\n", "\\n")

    // ---------------------------------------------------------------- readers

    private fun parse(entity: BarcodeEntity): ParsedResult? {
        // With null rawData there is no parsed result, so each reader falls back as it does for
        // text it cannot parse.
        val text = entity.rawData ?: return null
        // ResultParser decides the content type from the text; the stored format only goes into
        // the Result.
        return ResultParser.parseResult(Result(text, null, null, BarcodeEncoder.toBarcodeFormat(entity.barcodeFormat)))
    }

    /**
     * Copies every column of BarcodeEntity, so a model can be saved back as the same row. The
     * image array is shared, not copied. A field added to BarcodeEntity must be added here too, or
     * the models lose it.
     */
    private fun <T : BarcodeEntity> copyEntity(from: BarcodeEntity, to: T): T {
        to.id = from.id
        to.rawData = from.rawData
        to.barcodeTitle = from.barcodeTitle
        to.qrCodeType = from.qrCodeType
        to.qrDesignBodyId = from.qrDesignBodyId
        to.qrDesignMarkerId = from.qrDesignMarkerId
        to.qrDesignLogoId = from.qrDesignLogoId
        to.qrDesignColorsId = from.qrDesignColorsId
        to.qrDesignBodyColor = from.qrDesignBodyColor
        to.qrDesignEyeBallColor = from.qrDesignEyeBallColor
        to.qrDesignEyeFrameColor = from.qrDesignEyeFrameColor
        to.qrDesignBgColor = from.qrDesignBgColor
        to.stringNotes = from.stringNotes
        to.barcodeFormat = from.barcodeFormat
        to.sourceCreated = from.sourceCreated
        to.timeCreated = from.timeCreated
        to.timeModified = from.timeModified
        to.isFavorite = from.isFavorite
        to.imageBytesArray = from.imageBytesArray
        return to
    }

    fun toSimpleData(entity: BarcodeEntity): BarcodeSimpleData =
        copyEntity(entity, BarcodeSimpleData()).apply { content = entity.rawData ?: "" }

    fun toTextModel(entity: BarcodeEntity): BarcodeQrText =
        copyEntity(entity, BarcodeQrText()).apply { text = entity.rawData ?: "" }

    fun toUrlModel(entity: BarcodeEntity): BarcodeQrUrl = copyEntity(entity, BarcodeQrUrl()).apply {
        val parsed = parse(entity)
        // When ZXing does not read the text as a URI, the trimmed raw text becomes the link and
        // title keeps its default.
        if (parsed is URIParsedResult) {
            uri = parsed.uri
            title = parsed.title ?: ""
        } else {
            uri = (entity.rawData ?: "").trim()
        }
    }

    fun toTelephoneModel(entity: BarcodeEntity): BarcodeQrTelephone = copyEntity(entity, BarcodeQrTelephone()).apply {
        val parsed = parse(entity)
        if (parsed is TelParsedResult) {
            number = parsed.number ?: ""
            title = parsed.title ?: ""
            telURI = parsed.telURI ?: ""
        } else {
            // Fallback: the tel: URI is built from the trimmed raw text.
            number = (entity.rawData ?: "").trim()
            telURI = "tel:$number"
        }
    }

    fun toWifiModel(entity: BarcodeEntity): BarcodeQrWifi = copyEntity(entity, BarcodeQrWifi()).apply {
        // Text that is not a Wi-Fi payload leaves every Wi-Fi field at its default.
        val parsed = parse(entity) as? WifiParsedResult ?: return@apply
        ssid = parsed.ssid ?: ""
        password = parsed.password ?: ""
        isHidden = parsed.isHidden
        val type = parsed.networkEncryption ?: ""
        // Empty or "nopass" in any case maps to ENCRYPT_TYPE_NONE; other values pass through as
        // ZXing gives them, such as "WPA".
        networkEncryption = if (type.isEmpty() || type.equals("nopass", ignoreCase = true)) {
            BarcodeQrWifi.ENCRYPT_TYPE_NONE
        } else type
    }

    fun toEmailModel(entity: BarcodeEntity): BarcodeQrEmail = copyEntity(entity, BarcodeQrEmail()).apply {
        val parsed = parse(entity) as? EmailAddressParsedResult ?: return@apply
        tos = parsed.tos?.joinToString(",") ?: ""
        ccs = parsed.getCCs()?.joinToString(",") ?: ""
        bccs = parsed.getBCCs()?.joinToString(",") ?: ""
        subject = parsed.subject ?: ""
        body = parsed.body ?: ""
    }

    fun toMessageModel(entity: BarcodeEntity): BarcodeQrMessage = copyEntity(entity, BarcodeQrMessage()).apply {
        val parsed = parse(entity) as? SMSParsedResult ?: return@apply
        numbers = parsed.numbers?.joinToString(",") ?: ""
        subject = parsed.subject ?: ""
        body = parsed.body ?: ""
    }

    fun toLocationModel(entity: BarcodeEntity): BarcodeQrLocation = copyEntity(entity, BarcodeQrLocation()).apply {
        val parsed = parse(entity) as? GeoParsedResult ?: return@apply
        latitude = parsed.latitude
        longitude = parsed.longitude
        altitude = parsed.altitude
        // ZXing returns everything after '?', so "geo:1,2?q=cafe" gives "q=cafe"; the prefix is
        // dropped to leave "cafe".
        query = (parsed.query ?: "").removePrefix("q=")
    }

    fun toEventModel(entity: BarcodeEntity): BarcodeQrEvent = copyEntity(entity, BarcodeQrEvent()).apply {
        val parsed = parse(entity) as? CalendarParsedResult ?: return@apply
        title = parsed.summary ?: ""
        description = parsed.description ?: ""
        location = parsed.location ?: ""
        organizer = parsed.organizer ?: ""
        start = parsed.startTimestamp
        // ZXing reports a missing end time as a negative timestamp; the end then falls back to the
        // start, which gives a zero-length event.
        end = if (parsed.endTimestamp < 0) parsed.startTimestamp else parsed.endTimestamp
        startAllDay = parsed.isStartAllDay
        endAllDay = parsed.isEndAllDay
        // ZXing gives NaN when the event has no position, and the model keeps its own defaults.
        if (!parsed.latitude.isNaN()) latitude = parsed.latitude
        if (!parsed.longitude.isNaN()) longitude = parsed.longitude
    }

    fun toContactModel(entity: BarcodeEntity): BarcodeQrContact = copyEntity(entity, BarcodeQrContact()).apply {
        val parsed = parse(entity) as? AddressBookParsedResult ?: return@apply
        // Only the first entry is kept from each list ZXing may fill with several: name, phone,
        // email, address and URL.
        name = parsed.names?.firstOrNull() ?: ""
        fullName = name
        // Only vCard text goes to ez-vcard to split the given and family names; other contact
        // formats leave both empty.
        val vCard = if ((entity.rawData ?: "").contains("BEGIN:VCARD", ignoreCase = true)) {
            Ezvcard.parse(entity.rawData).first()
        } else null
        firstName = vCard?.structuredName?.given ?: ""
        lastName = vCard?.structuredName?.family ?: ""
        company = parsed.org ?: ""
        job = parsed.title ?: ""
        phone = parsed.phoneNumbers?.firstOrNull() ?: ""
        email = parsed.emails?.firstOrNull() ?: ""
        address = parsed.addresses?.firstOrNull()?.trim() ?: ""
        website = parsed.getURLs()?.firstOrNull() ?: ""
        note = parsed.note ?: ""
        birthday = parsed.birthday ?: ""
    }

    fun toProductModel(entity: BarcodeEntity): BarcodeQrProduct = copyEntity(entity, BarcodeQrProduct()).apply {
        content = entity.rawData ?: ""
        // A code that ZXing reads as neither product kind keeps its raw text as the product id.
        // ISBN is one such code, since it has its own result type.
        when (val parsed = parse(entity)) {
            is ProductParsedResult -> {
                product_id = parsed.productID ?: ""
                normalized_product_id = parsed.normalizedProductID ?: ""
            }
            is ExpandedProductParsedResult -> {
                // ZXing builds this result only for RSS Expanded (GS1 DataBar Expanded) codes.
                isExpandedProduct = true
                product_id = parsed.productID ?: ""
                sscc = parsed.sscc ?: ""
                lotNumber = parsed.lotNumber ?: ""
                productionDate = parsed.productionDate ?: ""
                packagingDate = parsed.packagingDate ?: ""
                bestBeforeDate = parsed.bestBeforeDate ?: ""
                expirationDate = parsed.expirationDate ?: ""
                weight = parsed.weight ?: ""
                weightType = parsed.weightType ?: ""
                weightIncrement = parsed.weightIncrement ?: ""
                price = parsed.price ?: ""
                priceIncrement = parsed.priceIncrement ?: ""
                priceCurrency = parsed.priceCurrency ?: ""
            }
            else -> product_id = content
        }
    }

    // The details fragments' names for the readers; they hold a nullable entity.
    fun convertBarcodeEntityToEmailModel(entity: BarcodeEntity?): BarcodeQrEmail? = entity?.let { toEmailModel(it) }

    fun convertBarcodeEntityToEventModel(entity: BarcodeEntity?): BarcodeQrEvent? = entity?.let { toEventModel(it) }

    fun convertBarcodeEntityToLocationModel(entity: BarcodeEntity?): BarcodeQrLocation? = entity?.let { toLocationModel(it) }

    fun convertBarcodeEntityToMessageModel(entity: BarcodeEntity?): BarcodeQrMessage? = entity?.let { toMessageModel(it) }

    // ---------------------------------------------------------------- names and icons

    fun isUrlType(type: String?): Boolean = when (type) {
        "QR_URL", "URL_SCAN", "QR_FACEBOOK", "QR_YOUTUBE", "QR_INSTAGRAM", "QR_PAYPAL" -> true
        else -> false
    }

    /** The format's name, e.g. "EAN-13"; unknown codes name the QR code. */
    fun getFormatLabel(context: Context, formatType: Int): String {
        // The array is indexed by format code; any code outside it, including a negative one,
        // falls back to entry 11, the QR label.
        val names = context.resources.getStringArray(R.array.codes_format_names)
        return names.getOrElse(formatType) { names[11] }
    }

    /**
     * What a code is, for people: the content type of a QR code ("Wi-Fi", "Facebook"…) or the
     * format of any other code ("Code 128").
     */
    fun getServiceLabel(context: Context, entity: BarcodeEntity?): String {
        if (entity == null) return ""
        // Any format other than QR is named by its format only, so an EAN-13 shows its format name
        // and never the product label.
        if (entity.barcodeFormat != 11) return getFormatLabel(context, entity.barcodeFormat)
        // Any type not listed here, null included, is labelled as a plain QR code.
        val resId = when (entity.qrCodeType) {
            "QR_TEXT" -> R.string.codes_type_text
            "QR_URL" -> R.string.codes_type_url
            "URL_SCAN" -> R.string.codes_type_url_scan
            "QR_WIFI" -> R.string.codes_type_wifi
            "QR_EMAIL" -> R.string.codes_type_email
            "QR_TELEPHONE" -> R.string.codes_type_phone
            "QR_MESSAGE" -> R.string.codes_type_sms
            "QR_CONTACT" -> R.string.codes_type_contact
            "QR_MY_QR" -> R.string.codes_type_my_qr
            "QR_LOCATION" -> R.string.codes_type_location
            "QR_EVENT" -> R.string.codes_type_event
            "QR_FACEBOOK" -> R.string.codes_type_facebook
            "QR_YOUTUBE" -> R.string.codes_type_youtube
            "QR_INSTAGRAM" -> R.string.codes_type_instagram
            "QR_PAYPAL" -> R.string.codes_type_paypal
            "QR_VIBER" -> R.string.codes_type_viber
            "QR_WHATSAPP" -> R.string.codes_type_whatsapp
            "QR_PRODUCT" -> R.string.codes_type_product
            "CARD_SCAN" -> R.string.codes_type_card
            "DOCUMENT_SCAN" -> R.string.codes_type_document
            else -> R.string.codes_type_qr
        }
        return context.getString(resId)
    }

    /** The share fallback's name for [getServiceLabel]. */
    fun getTypeLabel(context: Context, entity: BarcodeEntity?): String = getServiceLabel(context, entity)

    /** The scanner notice's name for [getDisplayFormat]. */
    fun getEntityFormatLabel(context: Context?, entity: BarcodeEntity): String = getDisplayFormat(context, entity)

    /**
     * With a Context, the label people see; without one, a stable key for analytics: the content
     * type of a QR code ("QR_URL") or the format name ("EAN_13").
     */
    fun getDisplayFormat(context: Context?, entity: BarcodeEntity): String {
        // With no Context, format 11 gives the stored content type (QR_CODE when that is null);
        // other formats give the ZXing enum name, such as "EAN_13".
        if (context != null) return getServiceLabel(context, entity)
        return if (entity.barcodeFormat == 11) entity.qrCodeType ?: BarcodeFormat.QR_CODE.name
        else BarcodeEncoder.toBarcodeFormat(entity.barcodeFormat).name
    }

    /**
     * Codes other than 11 and the four listed, unknown ones included, get the 1D icon.
     */
    fun getFormatIconRes(formatType: Int): Int = when (formatType) {
        11 -> R.drawable.ic_format_qr
        0, 5, 9, 10 -> R.drawable.ic_format_2d
        else -> R.drawable.ic_format_1d
    }

    /**
     * A short title for lists and notices: the network of a Wi-Fi code, the name of a contact, the
     * number of a call or message, the title of an event… else the first line of the text.
     */
    fun resolveTitle(entity: BarcodeEntity): String {
        // Null text gives an empty title without any parsing.
        val raw = entity.rawData ?: return ""
        // Each case runs one reader, which parses the text again.
        val title = when (entity.qrCodeType) {
            "QR_WIFI" -> toWifiModel(entity).ssid
            "QR_CONTACT", "QR_MY_QR" -> toContactModel(entity).name
            "QR_EMAIL" -> toEmailModel(entity).tos
            "QR_TELEPHONE" -> toTelephoneModel(entity).number
            "QR_MESSAGE" -> toMessageModel(entity).numbers
            "QR_EVENT" -> toEventModel(entity).title
            "QR_LOCATION" -> toLocationModel(entity).run { query.ifBlank { "$latitude, $longitude" } }
            else -> raw
        }
        // Falls back to the raw text when the parsed field is blank, then keeps the first
        // non-blank line: "\n  Hello\nWorld" gives "Hello".
        val line = title.ifBlank { raw }.trim().lineSequence().firstOrNull { it.isNotBlank() } ?: ""
        // Cut to 100 characters: a 250-character line keeps characters 0 to 99.
        return if (line.length > 100) line.substring(0, 100) else line
    }

    /** The content type of scanned text, as the makers name theirs. */
    private fun detectType(text: String, barcodeType: Int): String {
        val lower = text.lowercase(Locale.ROOT)
        // Viber and WhatsApp links are matched on the lowercased text before ZXing gives them a
        // generic type.
        if (lower.startsWith("viber://add?number=")) return "QR_VIBER"
        if (lower.startsWith("whatsapp://send?phone=")) return "QR_WHATSAPP"
        val parsed = ResultParser.parseResult(Result(text, null, null, BarcodeEncoder.toBarcodeFormat(barcodeType)))
        return when (parsed.type) {
            ParsedResultType.URI -> when {
                lower.startsWith("https://www.facebook.com/") -> "QR_FACEBOOK"
                lower.startsWith("https://www.youtube.com/") -> "QR_YOUTUBE"
                lower.startsWith("https://www.instagram.com/") -> "QR_INSTAGRAM"
                lower.startsWith("https://www.paypal.me/") -> "QR_PAYPAL"
                else -> "QR_URL"
            }
            ParsedResultType.WIFI -> "QR_WIFI"
            ParsedResultType.EMAIL_ADDRESS -> "QR_EMAIL"
            ParsedResultType.TEL -> "QR_TELEPHONE"
            ParsedResultType.SMS -> "QR_MESSAGE"
            ParsedResultType.ADDRESSBOOK -> "QR_CONTACT"
            ParsedResultType.GEO -> "QR_LOCATION"
            ParsedResultType.CALENDAR -> "QR_EVENT"
            // ISBN results count as products too.
            ParsedResultType.PRODUCT, ParsedResultType.ISBN -> "QR_PRODUCT"
            else -> "QR_TEXT"
        }
    }

    // ---------------------------------------------------------------- reading images

    /**
     * Reads the first code in an image (any format ZXing reads), scaling large images down first.
     * Null when no code is found.
     */
    fun decodeScaledBitmap(bitmap: Bitmap): BarcodeEntity? {
        // The longest side is capped at MAX_DECODE_SIZE and the aspect ratio is kept: 4000×3000
        // becomes 1600×1200 (ratio 0.4). maxOf(1, …) stops a very thin strip such as 4000×1 from
        // shrinking to zero height.
        val longest = maxOf(bitmap.width, bitmap.height)
        val scaled = if (longest > MAX_DECODE_SIZE) {
            val ratio = MAX_DECODE_SIZE.toFloat() / longest
            Bitmap.createScaledBitmap(
                bitmap,
                maxOf(1, (bitmap.width * ratio).toInt()),
                maxOf(1, (bitmap.height * ratio).toInt()),
                true
            )
        } else bitmap
        val pixels = IntArray(scaled.width * scaled.height)
        scaled.getPixels(pixels, 0, scaled.width, 0, 0, scaled.width, scaled.height)
        val source = RGBLuminanceSource(scaled.width, scaled.height, pixels)
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        // TRY_HARDER gives up speed for a more thorough search.
        hints[DecodeHintType.TRY_HARDER] = true
        val result = try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints)
        } catch (e: NotFoundException) {
            // A second pass on the inverted image finds light-on-dark codes; only
            // NotFoundException leads here, and any other decode error returns null at once.
            try {
                MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source.invert())), hints)
            } catch (e2: Exception) {
                return null
            }
        } catch (e: Exception) {
            return null
        }
        // Takes the same path as a live scan, so the result gets a new id, a detected type and an
        // image drawn again.
        return createScannedEntity(result.text, BarcodeEncoder.toTypeCode(result.barcodeFormat))
    }

    /** [decodeScaledBitmap] on an image file; null when the path is null or not an image. */
    fun decodeFilePath(path: String?): BarcodeEntity? {
        if (path == null) return null
        // BitmapFactory.decodeFile returns null for a missing file or one that is not an image.
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        return decodeScaledBitmap(bitmap)
    }
}
