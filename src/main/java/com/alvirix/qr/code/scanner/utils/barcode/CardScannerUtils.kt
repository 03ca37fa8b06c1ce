/*
 * Turns text read from a photo of a business card into a BarcodeEntity whose rawData packs the
 * card fields into one delimited string. scanCard shrinks the bitmap, recognizeCardEntity runs
 * text recognition, and extractCardEntity (blocking) or extractCardEntityListener (callback) picks
 * a path. If the entity-extraction model is on the device, the text is annotated and buildCardData
 * sorts the annotations; otherwise buildCardDataFromVisionText falls back to regex matching. Both
 * paths end in joinCardInfo and createBarcodeEntity, and splitCardInfo and formatCardInfo read the
 * stored string back. The extractor client is shared state, created once and reused by both
 * extract methods.
 */
package com.alvirix.qr.code.scanner.utils.barcode

import android.graphics.Bitmap
import base.AppContextHolder
import com.alvirix.qr.code.scanner.BasicApplication
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.CountryDetector
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.nl.entityextraction.Entity
import com.google.mlkit.nl.entityextraction.EntityAnnotation
import com.google.mlkit.nl.entityextraction.EntityExtraction
import com.google.mlkit.nl.entityextraction.EntityExtractionParams
import com.google.mlkit.nl.entityextraction.EntityExtractor
import com.google.mlkit.nl.entityextraction.EntityExtractorOptions
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.util.Locale
import java.util.concurrent.ExecutionException
import kotlin.math.roundToInt

object CardScannerUtils {

    /**
     * Created by whichever extract method runs first, with a language chosen from the detected
     * country at that moment; later calls reuse it, so its language stays fixed for the life of
     * the process.
     */
    private var entityExtractor: EntityExtractor? = null

    /**
     * Each annotation's text is removed from the raw lines and appended to its field, joining
     * repeats with newlines. Lines that no entity claims then fill name, title and company in
     * reading order.
     */
    private fun buildCardData(entityAnnotations: MutableList<EntityAnnotation>, rawData: String): String {
        var matchedText = rawData.split("\n")
        var name = ""
        var company = ""
        var phone = ""
        var email = ""
        var address = ""
        var website = ""

        for (entityAnnotation in entityAnnotations) {
            for (entity in entityAnnotation.entities) {
                // Runs once per entity and matches by substring, so a whole line is dropped when
                // any part of it was annotated. For example, "Ann Lee +1 555 123 4567" is removed
                // once the phone is found, and that name can no longer fill the name slot.
                matchedText = matchedText.filter { !it.contains(entityAnnotation.annotatedText) }

                when (entity.type) {
                    Entity.TYPE_EMAIL -> {
                        if (email.isNotEmpty()) email += "\n"
                        email += entityAnnotation.annotatedText
                    }

                    Entity.TYPE_ADDRESS -> {
                        if (address.isNotEmpty()) address += "\n"
                        address += entityAnnotation.annotatedText
                    }

                    Entity.TYPE_PHONE -> {
                        if (phone.isNotEmpty()) phone += "\n"
                        phone += entityAnnotation.annotatedText
                    }

                    Entity.TYPE_URL -> {
                        if (website.isNotEmpty()) website += "\n"
                        website += entityAnnotation.annotatedText
                    }

                    else -> {
                        // Other entity types are kept only when their text holds the
                        // case-sensitive word "Company"; otherwise they are discarded, though
                        // their lines were already removed above.
                        if (entityAnnotation.annotatedText.contains("Company")) {
                            if (company.isNotEmpty()) company += "\n"
                            company += entityAnnotation.annotatedText
                        }
                    }
                }
            }
        }

        var nameSet = false
        var titleSet = false
        var companySet = false
        var title = ""

        // Lines without a recognized entity fill name, title and company in that order
        for (text in matchedText) {
            // The early exit fires only when the company slot is filled here, so if an entity
            // already supplied the company, the loop simply runs to the last line.
            if (nameSet && titleSet && companySet) break
            // Splits a line into runs that contain no digits, parentheses or hyphens, and only the
            // first non-blank run is used. For example, "Sales - Manager" yields "Sales " and "
            // Manager", and the field gets "Sales".
            val nonMatchingTexts = "[^()0-9-]+".toRegex().findAll(text)
            for (unmatchedText in nonMatchingTexts) {
                val trimmedText = unmatchedText.value.trim()
                if (trimmedText.isNotEmpty()) {
                    if (!nameSet) {
                        nameSet = true
                        name = trimmedText
                    } else if (!titleSet) {
                        titleSet = true
                        title = trimmedText
                    } else if (!companySet && company.isEmpty()) {
                        companySet = true
                        company = trimmedText
                    }
                    // Each line feeds at most one field. A line made only of digits, hyphens and
                    // parentheses has no non-blank run and feeds none.
                    break
                }
            }
        }

        return joinCardInfo(name, title, phone, email, company, address, website)
    }

    /**
     * Used when the extraction model is not on the device. Each recognized line is put into
     * exactly one bucket, and only the matched substring is kept, not the whole line.
     */
    private fun buildCardDataFromVisionText(visionText: Text): String {
        var email = ""
        var address = ""
        var phone = ""
        var company = ""
        var website = ""
        var otherTexts = mutableListOf<String>()

        // Get all blocks of text
        for (block in visionText.textBlocks) {
            for (line in block.lines) {
                // Low-confidence lines are skipped entirely, so they cannot reach otherTexts and
                // become a name either.
                if (line.confidence < 0.7) continue // Skip lines with confidence less than 70%
                val lineText = line.text.trim()

                // Match phone numbers
                val phoneNumberRegex = "([+][0-9]{1,3}[\\s.-]?)*(?:[0-9][\\s.-]?){9,10}[0-9]".toRegex()
                // The phone pattern used below allows optional "+code" prefixes, then 10 or 11
                // digits, each of which may be followed by a space, dot or hyphen. For example,
                // "+1 555-123-4567" matches as "+1 " followed by ten digits.
                val emailRegex = "[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+".toRegex()
                // Matches a digit followed by letters, digits or spaces, so "12 Main St" is stored
                // as "12 Main St". Any line that fails the phone and email tests but has such a
                // run lands here before the URL test is tried.
                val addressRegex = "[0-9]+[a-zA-Z0-9\\s]+".toRegex()
                val urlRegex =
                    "(?:(?:https?|ftp):\\/\\/|\\b(?:[a-z\\d]+\\.))(?:(?:[^\\s()<>]+|\\((?:[^\\s()<>]+|(?:\\([^\\s()<>]+\\)))?\\))+(?:\\((?:[^\\s()<>]+|(?:\\(?:[^\\s()<>]+\\)))?\\)|[^\\s`!()\\[\\]{};:'\".,<>?«»“”‘’]))?".toRegex()

                val phoneMatch = phoneNumberRegex.find(lineText)
                val emailMatch = emailRegex.find(lineText)
                val addressMatch = addressRegex.find(lineText)
                val urlMatch = urlRegex.find(lineText)

                // The branch order sets priority: phone, then email, then address, then URL. A
                // line matching several patterns is filed only under the first one that matches.
                when {
                    phoneMatch != null -> {
                        if (phone.isNotEmpty()) phone += "\n"
                        phone += phoneMatch.value
                    }
                    emailMatch != null -> {
                        if (email.isNotEmpty()) email += "\n"
                        email += emailMatch.value
                    }
                    addressMatch != null -> {
                        if (address.isNotEmpty()) address += "\n"
                        address += addressMatch.value
                    }
                    urlMatch != null -> {
                        if (website.isNotEmpty()) website += "\n"
                        website += urlMatch.value
                    }
                    else -> otherTexts.add(lineText)
                }
            }
        }

        var name = ""
        var title = ""
        var nameSet = false
        var titleSet = false
        var companySet = false

        // Unmatched lines fill name, title and company in that order
        for (text in otherTexts) {
            if (nameSet && titleSet && companySet) break
            val nonMatchingTexts = "[^()0-9-]+".toRegex().findAll(text)
            for (unmatchedText in nonMatchingTexts) {
                val trimmedText = unmatchedText.value.trim()
                if (trimmedText.isNotEmpty()) {
                    if (!nameSet) {
                        nameSet = true
                        name = trimmedText
                    }
                    else if (!titleSet) {
                        titleSet = true
                        title = trimmedText
                    }
                    else if (!companySet && company.isEmpty()) {
                        companySet = true
                        company = trimmedText
                    }
                    break
                }
            }
        }

        // Construct card data from extracted entities
        return joinCardInfo(name, title, phone, email, company, address, website)
    }

    // Card fields are stored in a single string separated by "@|~@"
    fun joinCardInfo(
        name: String,
        title: String,
        phone: String,
        email: String,
        company: String,
        address: String,
        website: String,
        notes: String = "",
    ): String {
        return name + "@|~@" + title + "@|~@" + phone + "@|~@" + email + "@|~@" + company + "@|~@" + address + "@|~@" +
                website + "@|~@" + notes
    }

    /**
     * Blocks on Tasks work, so it must run off the main thread. It throws InterruptedException if
     * the wait is interrupted and ExecutionException if a task fails. If the model is not yet on
     * the device, it returns a regex-based result instead of waiting for the download.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun extractCardEntity(visionText: Text, bitmap: Bitmap?): BarcodeEntity {
        if (entityExtractor == null) {
            // The country falls back to "US" when detection returns null. Codes not listed below,
            // including "US", get the English model, and "CN", "HK" and "TW" all map to Chinese.
            val userCountry = CountryDetector
                .detectCountry(AppContextHolder.appContext, "US")?.uppercase(Locale.getDefault()) ?: "US"

            entityExtractor =
                when (userCountry) {
                    "DE" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.GERMAN)
                            .build()
                    )

                    "FR" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.FRENCH)
                            .build()
                    )

                    "IT" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.ITALIAN)
                            .build()
                    )

                    "CN", "HK", "TW" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.CHINESE)
                            .build()
                    )

                    "KR" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.KOREAN)
                            .build()
                    )

                    "JP" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.JAPANESE)
                            .build()
                    )

                    "RU" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.RUSSIAN)
                            .build()
                    )

                    "NL" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.DUTCH)
                            .build()
                    )

                    "PL" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.POLISH)
                            .build()
                    )

                    "PT" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.PORTUGUESE)
                            .build()
                    )

                    "TH" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.THAI)
                            .build()
                    )

                    "TR" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.TURKISH)
                            .build()
                    )

                    else -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.ENGLISH)
                            .build()
                    )
                }
            // The returned download task is not awaited, so the isModelDownloaded check just below
            // can still report false on a first call, which then takes the regex path.
            entityExtractor!!.downloadModelIfNeeded()
        }

        // The result is true only when the model for the chosen language is already on the device.
        val modelDownloadTask = Tasks.await(entityExtractor!!.isModelDownloaded())
        if (modelDownloadTask) {
            val rawText = visionText.text
            val params = EntityExtractionParams.Builder(rawText).build()
            val entityAnnotationList = Tasks.await(entityExtractor!!.annotate(params))
            val cardData = buildCardData(entityAnnotationList, rawText)
            return createBarcodeEntity(cardData, bitmap)
        }
        // Asks for the download again so a later call can use the extractor; this call does not
        // wait for it.
        entityExtractor!!.downloadModelIfNeeded()

        val cardData = buildCardDataFromVisionText(visionText)
        return createBarcodeEntity(cardData, bitmap)
    }

    /**
     * Non-blocking counterpart of extractCardEntity, with the same client setup, which has to be
     * kept in step with that method when languages change. The callback fires only on success; if
     * isModelDownloaded or annotate fails, onSuccessListener is never called.
     */
    fun extractCardEntityListener(
        visionText: Text,
        bitmap: Bitmap?,
        onSuccessListener: (BarcodeEntity) -> Unit,
    ) {
        if (entityExtractor == null) {
            val userCountry = CountryDetector
                .detectCountry(AppContextHolder.appContext, "US")?.uppercase(Locale.getDefault()) ?: "US"

            entityExtractor =
                when (userCountry) {
                    "DE" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.GERMAN)
                            .build()
                    )

                    "FR" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.FRENCH)
                            .build()
                    )

                    "IT" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.ITALIAN)
                            .build()
                    )

                    "CN", "HK", "TW" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.CHINESE)
                            .build()
                    )

                    "KR" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.KOREAN)
                            .build()
                    )

                    "JP" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.JAPANESE)
                            .build()
                    )

                    "RU" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.RUSSIAN)
                            .build()
                    )

                    "NL" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.DUTCH)
                            .build()
                    )

                    "PL" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.POLISH)
                            .build()
                    )

                    "PT" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.PORTUGUESE)
                            .build()
                    )

                    "TH" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.THAI)
                            .build()
                    )

                    "TR" -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.TURKISH)
                            .build()
                    )

                    else -> EntityExtraction.getClient(
                        EntityExtractorOptions
                            .Builder(EntityExtractorOptions.ENGLISH)
                            .build()
                    )
                }
            entityExtractor!!.downloadModelIfNeeded()
        }

        // Task success listeners added without an executor run on the main thread, so the card
        // parsing and entity building below run there.
        val modelDownloadTask = entityExtractor!!.isModelDownloaded()
        modelDownloadTask.addOnSuccessListener { isModelDownloaded ->
            if (isModelDownloaded) {
                val rawData = visionText.text
                val params = EntityExtractionParams.Builder(rawData).build()

                // Only success is handled, so a failed annotation produces no result for the
                // caller.
                entityExtractor!!.annotate(params).addOnSuccessListener { entityAnnotationList ->
                    val cardData = buildCardData(entityAnnotationList, rawData)
                    val barcodeEntity = createBarcodeEntity(cardData, bitmap)
                    onSuccessListener(barcodeEntity)
                }
            } else {
                // Same fallback as the blocking path: request the download, then parse with
                // regexes right away.
                entityExtractor!!.downloadModelIfNeeded()

                val cardData = buildCardDataFromVisionText(visionText)
                val barcodeEntity = createBarcodeEntity(cardData, bitmap)
                onSuccessListener(barcodeEntity)
            }
        }
    }

    /**
     * A new Latin-script recognizer is created for each call and closed in the finally block, even
     * when recognition throws. Blank recognized text returns null; any other text goes through
     * extractCardEntity and so also blocks.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun recognizeCardEntity(
        inputImage: InputImage,
        bitmap: Bitmap?,
    ): BarcodeEntity? {
        val textRecognizer =
            TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        val visionText = try { Tasks.await(textRecognizer.process(inputImage)) } finally { textRecognizer.close() }
        if (visionText.text.isEmpty()) {
            return null
        }
        val barcodeEntity = extractCardEntity(visionText, bitmap)
        return barcodeEntity
    }

    /**
     * Wraps the delimited card string in a new entity and, when a bitmap is given, stores a
     * compressed copy of the image.
     */
    private fun createBarcodeEntity(
        rawData: String,
        bMap: Bitmap?,
    ): BarcodeEntity {
        val barcodeEntity = BarcodeEntity().apply {
            id = FuncsUtils.generateFileName()
            this.rawData = BarcodeHelper.stripBom(rawData)
            qrCodeType = "CARD_SCAN"

            barcodeFormat = 11
            sourceCreated = 0
            // Runs inside apply after rawData and qrCodeType are assigned, so resolveTitle sees
            // those values on the entity.
            barcodeTitle = BarcodeHelper.resolveTitle(this)
            timeCreated = System.currentTimeMillis()
            timeModified = System.currentTimeMillis()
        }
        var barcodeMap = bMap
        if (barcodeMap == null) {
            return barcodeEntity
        }
        // Only width is limited, with a 10-pixel margin, and the aspect ratio is kept. For
        // example, if getMaxImageSize() returned 1000, a 2000x1500 bitmap becomes 1000x750, while
        // one 1005 pixels wide is left as it is.
        if (barcodeMap.width > BasicApplication.getMaxImageSize() + 10) {
            val scaleFactor = barcodeMap.width.toDouble() / BasicApplication.getMaxImageSize()
            val newWidth = (barcodeMap.width / scaleFactor).roundToInt()
            val newHeight = (barcodeMap.height / scaleFactor).roundToInt()
            barcodeMap =
                Bitmap.createScaledBitmap(barcodeMap, newWidth, newHeight, true)
        }
        barcodeEntity.imageBytesArray =
            BitmapUtils.compressUnderLimit(barcodeMap)
        return barcodeEntity
    }

    /**
     * A string without the separator comes back as a one-element list.
     */
    fun splitCardInfo(cardInfo: String): List<String> {
        return cardInfo.split("@|~@")
    }

    fun formatCardInfo(barcodeEntity: BarcodeEntity): String {
        val barcodesDataList =
            splitCardInfo(barcodeEntity.rawData ?: "")
        return StringBuilder().apply {
            append("Name: ${barcodesDataList[0]}\n")
            if (barcodesDataList[1].isNotEmpty()) { append("Title: ${barcodesDataList[1]}\n") }
            if (barcodesDataList[2].isNotEmpty()) { append("Phone: ${barcodesDataList[2]}\n") }
            if (barcodesDataList[3].isNotEmpty()) { append("Email: ${barcodesDataList[3]}\n") }
            if (barcodesDataList[4].isNotEmpty()) { append("Company: ${barcodesDataList[4]}\n") }
            if (barcodesDataList[5].isNotEmpty()) { append("Address: ${barcodesDataList[5]}\n") }
            if (barcodesDataList[6].isNotEmpty()) { append("Website: ${barcodesDataList[6]}\n") }
            if (barcodesDataList[7].isNotEmpty()) { append("Notes: ${barcodesDataList[7]}") }
        }.toString().trim()
    }

    /**
     * Returns null for a null bitmap. The same width limit as createBarcodeEntity is applied
     * first, so the scaled bitmap passed on already fits and is not scaled again there. Rotation 0
     * is given, so the bitmap is read in its stored orientation.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun scanCard(bMap: Bitmap?): BarcodeEntity? {
        if (bMap == null) {
            return null
        }

        var barcodeBitmap = bMap
        if (barcodeBitmap.getWidth() > BasicApplication.getMaxImageSize()+10) {
            val scaleFactor = barcodeBitmap.getWidth()
                .toDouble() / BasicApplication.getMaxImageSize()
            val newWidth = (barcodeBitmap.getWidth() / scaleFactor)
                .roundToInt()
            val newHeight = (barcodeBitmap.getHeight() / scaleFactor)
                .roundToInt()
            barcodeBitmap =
                Bitmap.createScaledBitmap(barcodeBitmap, newWidth, newHeight, true)
        }
        val inputImage: InputImage = InputImage.fromBitmap(barcodeBitmap, 0)
        return recognizeCardEntity(inputImage, barcodeBitmap)
    }

}
