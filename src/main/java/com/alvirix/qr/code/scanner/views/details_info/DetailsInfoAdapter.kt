/*
 * Turns a stored barcode record into an ordered list of label and value rows for a details list.
 * buildItems is the entry point. It checks the format and type string, converts the record into a
 * typed model through BarcodeHelper, and passes it to the matching build method. Each build method
 * reads labels from string resources and adds a row only for fields that pass its emptiness check.
 * Row order follows the order of the add calls, and a list may end up empty.
 */
package com.alvirix.qr.code.scanner.views.details_info

import android.content.Context
import android.text.format.DateFormat
import androidx.recyclerview.widget.RecyclerView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.BarcodeInfoObject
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
import com.alvirix.qr.code.scanner.utils.DateFormatter
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import java.util.Locale

/**
 * The abstract adapter carries no adapter logic of its own. Its companion object ItemBuilder holds
 * the static row builders that subclasses and other callers use.
 */
abstract class DetailsInfoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object ItemBuilder {

        /**
         * Always returns exactly one row, holding the content even when it is empty.
         */
        fun buildSimpleItems(context: Context, qr2D: BarcodeSimpleData): ArrayList<BarcodeInfoObject>{
            val items = ArrayList<BarcodeInfoObject>()
            items.add(BarcodeInfoObject(context.getString(R.string.data), qr2D.content))

            return items
        }

        /**
         * The name row is always added. Every other field is skipped only when it equals ""
         * exactly, so a field that holds only spaces still gets a row. The rows keep a fixed
         * order: name, phone, email, company, job, address, web page, note, birthday.
         */
        fun buildContactItems(context: Context, qrContact: BarcodeQrContact): ArrayList<BarcodeInfoObject>{
            val items = ArrayList<BarcodeInfoObject>()
            items.add(BarcodeInfoObject(context.getString(R.string.personal_data_name), qrContact.name))
            if (qrContact.phone != "")
                items.add(BarcodeInfoObject(context.getString(R.string.contact_data_phone), qrContact.phone))
            if (qrContact.email != "")
                items.add(BarcodeInfoObject(context.getString(R.string.contact_data_email), qrContact.email))
            if (qrContact.company != "")
                items.add(BarcodeInfoObject(context.getString(R.string.advanced_data_company), qrContact.company))
            if (qrContact.job != "")
                items.add(BarcodeInfoObject(context.getString(R.string.advanced_data_job), qrContact.job))
            if (qrContact.address != "")
                items.add(BarcodeInfoObject(context.getString(R.string.contact_data_address), qrContact.address))
            if (qrContact.website != ""){
                if ((!qrContact.website.lowercase(Locale.getDefault()).startsWith("https://") &&
                    (!qrContact.website.lowercase(Locale.getDefault()).startsWith("http://"))))
                    qrContact.website = "https://" + qrContact.website
                items.add(BarcodeInfoObject(context.getString(R.string.details_type_page_url), qrContact.website))
            }
            if (qrContact.note != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_label_note), qrContact.note))
            if (qrContact.birthday != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_data_birthday), qrContact.birthday))
            return items
        }

        /**
         * trim { it <= ' ' } drops spaces and control characters only for the blank test. A field
         * that holds only whitespace is skipped, but a field that is kept is shown untrimmed. If
         * all three fields are blank, the list is empty.
         */
        fun buildEmailItems(context: Context, qrEmail: BarcodeQrEmail): ArrayList<BarcodeInfoObject>{
            val items = ArrayList<BarcodeInfoObject>()
            if (qrEmail.tos.trim { it <= ' ' } != "")
                items.add(BarcodeInfoObject(context.getString(R.string.title_addrees), qrEmail.tos))
            if (qrEmail.subject.trim { it <= ' ' } != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_label_email_subject), qrEmail.subject))
            if (qrEmail.body.trim { it <= ' ' } != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_label_email_body), qrEmail.body))
            return items
        }

        /**
         * The title, location and description use the same blank test as email. The start and end
         * rows appear only when their value is above zero, so 0 means not set. The date pattern
         * follows the device's 24-hour clock setting on each call.
         */
        fun buildEventItems(context: Context, qrEvent: BarcodeQrEvent): ArrayList<BarcodeInfoObject>{
            val items = ArrayList<BarcodeInfoObject>()
            if (qrEvent.title.trim { it <= ' ' } != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_event_label_title), qrEvent.title))
            if (qrEvent.start > 0) {
                items.add(
                    BarcodeInfoObject(
                        context.getString(R.string.details_time_label_start_date),
                        if (DateFormat.is24HourFormat(context))
                            DateFormatter.formatMillis(qrEvent.start, DateFormatter.dateTimePattern)
                        else
                            DateFormatter.formatMillis(qrEvent.start, DateFormatter.dateTime12hPattern)
                    )
                )
            }
            if (qrEvent.end > 0) {
                items.add(
                    BarcodeInfoObject(
                        context.getString(R.string.details_time_label_end_date),
                        if (DateFormat.is24HourFormat(context))
                            DateFormatter.formatMillis(qrEvent.end, DateFormatter.dateTimePattern)
                        else
                            DateFormatter.formatMillis(qrEvent.end, DateFormatter.dateTime12hPattern)
                    )
                )
            }
            if (qrEvent.location.trim { it <= ' ' } != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_label_event_location), qrEvent.location))
            if (qrEvent.description.trim { it <= ' ' } != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_description), qrEvent.description))
            return items
        }

        /**
         * Latitude and longitude rows are always added, both written with toString, so a zero
         * coordinate still shows. The query row needs non-blank text.
         */
        fun buildLocationItems(context: Context, qrLocation: BarcodeQrLocation): ArrayList<BarcodeInfoObject>{
            val items = ArrayList<BarcodeInfoObject>()
            items.add(BarcodeInfoObject(context.getString(R.string.details_type_location_latitude), qrLocation.latitude.toString()))
            items.add(BarcodeInfoObject(context.getString(R.string.details_type_location_longitude), qrLocation.longitude.toString()))
            if (qrLocation.query.trim { it <= ' ' } != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_about_location_query), qrLocation.query.toString()))
            return items
        }

        /**
         * The numbers row is always added, even when blank. The body row appears only when it
         * holds more than whitespace.
         */
        fun buildMessageItems(context: Context, qrMessage: BarcodeQrMessage): ArrayList<BarcodeInfoObject>{
            val items = ArrayList<BarcodeInfoObject>()
            items.add(BarcodeInfoObject(context.getString(R.string.title_addrees), qrMessage.numbers))
            if (qrMessage.body.trim { it <= ' ' } != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_label_message), qrMessage.body))
            return items
        }

        /**
         * The product id row is always present. Each later field needs to differ from "" exactly.
         * Weight and unit, and price and currency, are separate rows, so either half of a pair can
         * appear alone.
         */
        fun buildProductItems(context: Context, qrProduct: BarcodeQrProduct): ArrayList<BarcodeInfoObject>{
            val items = ArrayList<BarcodeInfoObject>()
            items.add(BarcodeInfoObject(context.getString(R.string.details_label_product_id), qrProduct.product_id))
            if (qrProduct.sscc != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_label_sscc), qrProduct.sscc))
            if (qrProduct.productionDate != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_label_production_date), qrProduct.productionDate))
            if (qrProduct.packagingDate != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_label_packaginkDate), qrProduct.packagingDate))
            if (qrProduct.bestBeforeDate != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_date_best_before), qrProduct.bestBeforeDate))
            if (qrProduct.expirationDate != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_label_expiration_date), qrProduct.expirationDate))
            if (qrProduct.weight != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_label_weight), qrProduct.weight))
            if (qrProduct.weightType != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_label_unit), qrProduct.weightType))
            if (qrProduct.price != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_label_price), qrProduct.price))
            if (qrProduct.priceCurrency != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_label_currency), qrProduct.priceCurrency))

            return items
        }

        /**
         * Always returns exactly one phone row. A null model gives that row an empty value rather
         * than an empty list.
         */
        fun buildTelephoneItems(context: Context, qrTelephone: BarcodeQrTelephone?): ArrayList<BarcodeInfoObject>{
            val items = ArrayList<BarcodeInfoObject>()
            if (qrTelephone != null) {
                items.add(BarcodeInfoObject(context.getString(R.string.phone_label), qrTelephone.number))
            }else{
                items.add(BarcodeInfoObject(context.getString(R.string.phone_label), ""))
            }
            return items
        }

        fun buildTextItems(context: Context, qrText: BarcodeQrText): ArrayList<BarcodeInfoObject>{
            val items = ArrayList<BarcodeInfoObject>()
            items.add(BarcodeInfoObject(context.getString(R.string.text_label), qrText.text))
            return items
        }

        /**
         * Returns an empty list when either the model or its uri is null. Otherwise it returns one
         * URL row.
         */
        fun buildUrlItems(context: Context, qrUrl: BarcodeQrUrl?): ArrayList<BarcodeInfoObject>{
            val items = ArrayList<BarcodeInfoObject>()
            if (qrUrl?.uri != null)
                items.add(BarcodeInfoObject(context.getString(R.string.details_about_label_url), qrUrl.uri))
            return items
        }

        /**
         * The SSID row and the security row are always added. Only the exact string "None" is
         * swapped for the localized no-password text, so any other spelling is shown as it is. The
         * password row needs non-blank text.
         */
        fun buildWifiItems(context: Context, qrWifi: BarcodeQrWifi): ArrayList<BarcodeInfoObject>{
            val items = ArrayList<BarcodeInfoObject>()
            items.add(BarcodeInfoObject(context.getString(R.string.title_ssid), qrWifi.ssid))
            if (qrWifi.networkEncryption != "None")
                items.add(BarcodeInfoObject(context.getString(R.string.details_type_wifi_security_type), qrWifi.networkEncryption))
            else
                items.add(BarcodeInfoObject(context.getString(R.string.details_type_wifi_security_type), context.getString(R.string.details_type_wifi_security_type_no_password)))
            if (qrWifi.password.trim { it <= ' ' } != "")
                items.add(BarcodeInfoObject(context.getString(R.string.details_about_label_wifi_password), qrWifi.password))
            return items
        }

        /**
         * Formats other than QR skip all type parsing and show one content row. Inside QR, the
         * type string picks both the BarcodeHelper converter and the row builder, so these two
         * must stay paired for each case.
         */
        fun buildItems(context: Context, baseQrCode: BarcodeEntity) : ArrayList<BarcodeInfoObject>{

            // Format 11 is the QR code; any other format only shows its plain content
            if (baseQrCode.barcodeFormat == 11) {
                return when (baseQrCode.qrCodeType) {
                    "QR_URL", "URL_SCAN" ->{
                        buildUrlItems(context, BarcodeHelper.toUrlModel(baseQrCode))
                    }
                    "QR_WIFI" ->{
                        buildWifiItems(context, BarcodeHelper.toWifiModel(baseQrCode))
                    }
                    "QR_TELEPHONE" ->{
                        buildTelephoneItems(context, BarcodeHelper.toTelephoneModel(baseQrCode))
                    }
                    "QR_TEXT" ->{
                        buildTextItems(context, BarcodeHelper.toTextModel(baseQrCode))
                    }
                    "QR_PRODUCT" ->{
                        buildProductItems(context, BarcodeHelper.toProductModel(baseQrCode))
                    }
                    "QR_MESSAGE" ->{
                        buildMessageItems(context, BarcodeHelper.toMessageModel(baseQrCode))
                    }
                    "QR_LOCATION" ->{
                        buildLocationItems(context, BarcodeHelper.toLocationModel(baseQrCode))
                    }
                    "QR_EMAIL" ->{
                        buildEmailItems(context, BarcodeHelper.toEmailModel(baseQrCode))
                    }
                    "QR_EVENT" ->{
                        buildEventItems(context, BarcodeHelper.toEventModel(baseQrCode))
                    }
                    "QR_MY_QR", "QR_CONTACT" ->{
                        buildContactItems(context, BarcodeHelper.toContactModel(baseQrCode))
                    }
                    else -> {
                        // An unrecognised type with non-empty raw data falls back to a single text
                        // row. With empty raw data it returns the fresh empty list, so the screen
                        // shows no rows.
                        val items = ArrayList<BarcodeInfoObject>()
                        if (baseQrCode.rawData.isNotEmpty())
                            buildTextItems(context, BarcodeHelper.toTextModel(baseQrCode))
                        else items
                    }
                }
            }else{
                // Any format other than 11 ends up here regardless of qrCodeType.
                return buildSimpleItems(context, BarcodeHelper.toSimpleData(baseQrCode))
            }
        }
    }
}
