/*
 * Builds a WhatsApp chat code from a country code picker and a phone field. onCreate loads the
 * layout and calls initViewContent, which lets the base setup fill the form when an existing code
 * is being edited. The contact button either opens the contact picker or first requests contacts
 * permission. A picked number lands in the field through onActivityResult. Done passes the
 * picker's country code and the trimmed number to barcodeSaver.createWhatsapp, and the error codes
 * that come back through onFailure are shown on the field.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setCommClickListener
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Html
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import java.util.concurrent.atomic.AtomicBoolean

/**
 * WhatsApp chat link: country code and phone number, saved as a QR_WHATSAPP code.
 * see [R.layout.activity_create_new_viber]
 */
class ActivityMakeHyperlinkWhatsApp : ActivityMakeBarcodeBasic() {

    private var phoneField: AutoCompleteTextView? = null
    /**
     * getAndSet in onResume makes focus and keyboard happen on the first resume only, not again
     * after returning from the contact picker.
     */
    private val focusRequested = AtomicBoolean(false)

    override fun initViewContent() {
        // Bound before super.initViewContent, because the base setup may call populateFromBarcode,
        // which writes to this field.
        phoneField = findViewById(R.id.phone_value)

        super.initViewContent()
        findViewById<ImageView>(R.id.img).setImageResource(R.drawable.ic_make_item_whatsapp)

        findViewById<View>(R.id.btn_get_number).setCommClickListener(TAG, "ButtonChooseContact") {
            // Only READ_CONTACTS is checked, though both contact permissions are requested below.
            if (hasPermission(Manifest.permission.READ_CONTACTS)) {
                launchContactPicker()
            } else {
                askPermissions(arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), REQUEST_PERMISSION)
            }
        }

        // The red asterisk marks the field as required.
        findViewById<TextInputLayout>(R.id.phone_layout).hint = Html.fromHtml("${getString(R.string.phone_number)} <font color=\"#ff0000\">*</font>")
    }

    /**
     * Trimming every char up to a space means whitespace-only input does not trigger the discard
     * dialog.
     */
    override fun shouldConfirmExit(): Boolean = phoneField!!.text.toString().trim { it <= ' ' } != ""

    /** The saved text is whatsapp://send?phone=<country code><number>; the picker gets the country code, the field the number. */
    override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
        val fullNumber = baseQrCode.rawData.substringAfter("phone=")
        val ccp = findViewById<CountryCodePicker>(R.id.ccp)
        // The picker chooses its country from the number's prefix, and then that code is stripped:
        // with code "44", "441234567" leaves "1234567" in the field. If the prefix does not match,
        // nothing is stripped.
        ccp.setFullNumber(fullNumber)
        phoneField!!.setText(fullNumber.removePrefix(ccp.selectedCountryCode))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other requests and cancelled picks fall through to super below.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_CONTACT) {
            val contactData = data?.data
            val cursor = contactData?.let {
                // The picker is limited to phone entries, so the returned URI points at a row that
                // has a NUMBER column.
                contentResolver.query(it, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws if the row has no NUMBER column.
                    val number: String? = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    if (number != null) {
                        // The country code comes from the picker, so one leading zero is dropped.
                        phoneField!!.setText(if (number.startsWith("0")) number.substring(1) else number)
                        phoneField!!.error = null
                    }
                }
                cursor.close()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, because the base onCreate logs the screen view under this
        // name.
        setScreenName("CreateQrNewWhatsAppActivity")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_new_viber)
        setActionBarTitleRes(R.string.make_whatsapp)
        initViewContent()
        // onSuccess uses these two values to decide whether to open the QR AI form after saving.
        setValidated(intent.getBooleanExtra("intent_extras_is_qr_ai", false))
        setAiPrompt(intent.getStringExtra("intent_extras_is_qr_ai_template") ?: "")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION) {
            // Index 0 is READ_CONTACTS, the first permission in the request array.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchContactPicker()
            } else {
                DialogRequestAccess(this, 4, requestCode)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (focusRequested.getAndSet(true)) return
        phoneField!!.requestFocus()
        UiUtils.showKeyboard(this, phoneField!!)
    }

    override fun onDonePressed() {
        val ccp = findViewById<CountryCodePicker>(R.id.ccp)
        val phone = phoneField!!.text.toString().trim { it <= ' ' }
        // The number is not checked here. The creator validates it and reports problems as
        // PHONE_EMPTY, PHONE, PHONE_TOO_SHORT or PHONE_TOO_LONG.
        barcodeSaver.createWhatsapp(ccp.selectedCountryCode, phone)
    }

    private fun launchContactPicker() {
        Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI).also {
            // This type limits the picker to phone-number entries instead of whole contacts.
            it.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            startActivityForResult(it, REQUEST_PICK_CONTACT)
        }
    }

    override fun onFailure(errType: String?) {
        // super runs first so the base can toast the generic codes. Any code not listed below
        // leaves the field untouched.
        super.onFailure(errType)
        val message = when (errType) {
            "PHONE_EMPTY" -> R.string.error_blank
            "PHONE" -> R.string.error_invalid_phone
            "PHONE_TOO_SHORT", "PHONE_TOO_LONG" -> R.string.error_invalid_number
            else -> return
        }
        phoneField!!.requestFocus()
        UiUtils.showKeyboard(this, phoneField!!)
        phoneField!!.error = getString(message)
    }

    companion object {
        private const val TAG = "ActivityMakeHyperlinkWhatsApp"
        private const val REQUEST_PERMISSION = 4526
        /**
         * These request codes tell the permission result and the contact-pick result apart.
         */
        private const val REQUEST_PICK_CONTACT = 9016
    }
}
