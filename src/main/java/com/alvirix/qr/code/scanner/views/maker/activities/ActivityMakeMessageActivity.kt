/*
 * Builds an SMS barcode from a phone number and a message body. onCreate inflates the layout and
 * calls onBannerCleared, which binds both fields, sets the red-asterisk hint and wires the contact
 * button. That button and onOtherClicked share one path: check READ_CONTACTS, request it with code
 * 831 if it is missing, then start the picker with code 1051, whose result fills the number field
 * in onActivityResult. onDonePressed passes the raw text to makerViewModel, and onFailure turns
 * each returned code into an error on the matching field.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setClickListenerWithDialog
import app.analytics.AnalyticsLogger
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Html
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Form for an SMS barcode: a phone number with a contact picker, plus a message body. The view
 * model validates the input and reports failures back through onFailure as string codes.
 */
class ActivityMakeMessageActivity : ActivityMakeBarcodeBasic() {

    /**
     * Whitespace-only content counts as empty, because trim drops every char up to and including a
     * space. For example "  \n" becomes "" and gives false, while any visible text in either field
     * gives true.
     */
    override fun shouldConfirmExit(): Boolean {
        return numbersInput.text.toString().trim { it <= ' ' }.isNotEmpty() ||
            bodyInput.text.toString().trim { it <= ' ' }.isNotEmpty()
    }

    /**
     * setText replaces whatever is in both fields with the stored barcode's number list and body.
     */
    override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
        val message = BarcodeHelper.toMessageModel(baseQrCode)
        numbersInput.setText(message.numbers)
        bodyInput.setText(message.body)
    }

    /**
     * getAndSet returns the old value, so only the first onResume sees false and runs the focus
     * step.
     */
    private val resumeHandled = AtomicBoolean(false)

    /**
     * Bound in onBannerCleared; reading either field before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var numbersInput: AutoCompleteTextView
    private lateinit var bodyInput: AutoCompleteTextView

    private var contactsButton: LinearLayout? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result with 1051, the code launchContactPicker uses, is handled here.
        if (resultCode == RESULT_OK && requestCode == 1051) {
            val contactUri = data!!.data
            // The picker was limited to phone entries, so the returned URI is queried for the
            // Phone.NUMBER column. The first row's value replaces the field text and clears any
            // earlier error.
            val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)

            val cursor = contentResolver.query(contactUri!!, projection, null, null, null)
            if (cursor != null) {
                cursor.moveToFirst()
                val number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                numbersInput.setText(number)
                numbersInput.error = null
                cursor.close()
            }
        }
        // super runs for every result, including results for other request codes.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        AnalyticsLogger.getInstance().logButtonClick("ActivityMakeMessageActivity_onBackPressed")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("CreateQrMessageActivity")
        super.onCreate(savedInstanceState)
        // The layout must be set before onBannerCleared, because that method looks up views in it.
        setContentView(R.layout.activity_make_message)
        setActionBarTitleRes(R.string.banner_create_message)
        onBannerCleared()
        // When the extras are absent, they default to false and an empty prompt.
        setValidated(intent.getBooleanExtra("intent_extras_is_qr_ai", false))
        setAiPrompt(intent.getStringExtra("intent_extras_is_qr_ai_template") ?: "")
    }
    
    override fun onBannerCleared() {
        numbersInput = findViewById(R.id.editPhoneNumber)
        bodyInput = findViewById(R.id.editMessage)
        super.onBannerCleared()
        headerBar.setLogoTitleByRes(R.drawable.ic_make_sms)
        contactsButton = findViewById(R.id.buttonChooseContact)
        
        // Set hint with required asterisk
        val phoneHintText = getString(R.string.add_telephone_title_v1) + " <font color=\"#ff0000\">*</font>"
        // Html.fromHtml turns the font tag into a red span, so only the asterisk after the title
        // shows in red.
        findViewById<TextInputLayout>(R.id.hintPhoneNumber).hint = 
            Html.fromHtml(phoneHintText)
        
        contactsButton?.setClickListenerWithDialog("ActivityMakeMessageActivity", "ButtonChooseContact") {
            if (hasPermission(Manifest.permission.READ_CONTACTS)) {
                launchContactPicker()
            } else {
                // Read and write access are requested together under 831, but
                // onRequestPermissionsResult checks only the first entry, READ_CONTACTS.
                askPermissions(arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), 831)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 831) {
            // grantResults follows the order of the requested array, so index 0 is READ_CONTACTS.
            // An empty array, as on a cancelled request, counts as a refusal and opens
            // DialogRequestAccess.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchContactPicker()
            } else {
                DialogRequestAccess(this, 4, 831)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (resumeHandled.getAndSet(true)) {
            return
        }
        numbersInput.requestFocus()
        UiUtils.showKeyboard(this, numbersInput)
    }

    override fun onDonePressed() {
        val numbers = numbersInput.text.toString()
        val body = bodyInput.text.toString()
        // Both fields are sent untrimmed. Problems come back through onFailure.
        makerViewModel.createMessage(numbers, body)
    }

    override fun onOtherClicked() {
        super.onOtherClicked()
        // Follows the same permission path as the contact button, so both entry points end in
        // launchContactPicker or the 831 request.
        if (hasPermission(Manifest.permission.READ_CONTACTS)) {
            launchContactPicker()
        } else {
            askPermissions(arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), 831)
        }
    }

    fun launchContactPicker() {
        val contactPickerIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        // The Phone.CONTENT_TYPE type asks the picker for a phone-number entry, whose URI
        // onActivityResult then queries for Phone.NUMBER.
        contactPickerIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(contactPickerIntent, 1051)
    }

    override fun onFailure(errType: String?) {
        super.onFailure(errType)
        // Each code focuses the field it concerns and shows its message, and the phone cases also
        // raise the keyboard. Codes not listed reach only super.onFailure, and both length codes
        // share one message.
        when (errType) {
            "INPUT_MASSAGE" -> {
                bodyInput.requestFocus()
                bodyInput.error = getString(R.string.error_message_empty)
            }
            "PHONE_EMPTY" -> {
                numbersInput.requestFocus()
                numbersInput.error = getString(R.string.valid_phone_required)
                UiUtils.showKeyboard(this, numbersInput)
            }
            "PHONE_TOO_SHORT", "PHONE_TOO_LONG" -> {
                numbersInput.requestFocus()
                numbersInput.error = getString(R.string.error_phone_length)
                UiUtils.showKeyboard(this, numbersInput)
            }
            "PHONE" -> {
                numbersInput.requestFocus()
                numbersInput.error = getString(R.string.invalid_phone)
                UiUtils.showKeyboard(this, numbersInput)
            }
            "TEXT_INVALID_MAXIMUM_LENGTH" -> {
                bodyInput.requestFocus()
                bodyInput.error = getString(R.string.error_text_input_max)
            }
        }
    }
}
