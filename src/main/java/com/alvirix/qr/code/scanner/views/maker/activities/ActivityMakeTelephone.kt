/*
 * Builds a telephone barcode from a single number field. onCreate sets the title and layout and
 * calls onBannerCleared, which binds the field, wires the contact row and sets the red-asterisk
 * hint. A tap on the contact row, or onOtherClicked, checks READ_CONTACTS and requests it with
 * code 505 if needed. A grant starts the picker with code 1055, and its result fills the field.
 * onDonePressed strips spaces before passing the number to makerViewModel, and onFailure shows the
 * returned error on the field.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setClickListenerWithDialog
import app.analytics.AnalyticsLogger
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.ContactsContract
import android.text.Html
import android.view.View
import android.widget.AutoCompleteTextView
import android.os.Bundle
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.atomic.AtomicBoolean

class ActivityMakeTelephone : ActivityMakeBarcodeBasic() {

    override fun shouldConfirmExit(): Boolean {
        // Only whitespace counts as empty, because trim drops chars up to and including a space.
        // For example " 12 " trims to "12" and asks for confirmation.
        return numberInput.text.toString().trim { it <= ' ' }.isNotEmpty()
    }

    override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
        val telephone = BarcodeHelper.toTelephoneModel(baseQrCode)
        numberInput.setText(telephone.number)
    }

    /**
     * getAndSet returns false on the first onResume, which then focuses the field and shows the
     * keyboard. Every later call gets true and returns early.
     */
    private val resumeHandled = AtomicBoolean(false)

    private lateinit var numberInput: AutoCompleteTextView

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful pick with 1055, the code launchContactPicker uses, is handled. The
        // returned URI names a phone row, so the query asks for Phone.NUMBER.
        if (resultCode == RESULT_OK && requestCode == 1055) {
            val contactUri = data!!.data
            val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)

            val cursor = contentResolver.query(contactUri!!, projection, null, null, null)
            if (cursor != null) {
                cursor.moveToFirst()
                val number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                // A null number leaves the field text and its error unchanged; any other value
                // replaces the text and clears the error. The cursor is closed either way, and
                // super always runs.
                if (number != null) {
                    numberInput.setText(number)
                    numberInput.error = null
                }
                cursor.close()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        AnalyticsLogger.getInstance()
            .logButtonClick("ActivityMakeTelephone_onBackPressed")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("CreateQrTelephoneActivity")
        super.onCreate(savedInstanceState)
        setActionBarTitle(getString(R.string.banner_create_telephone) + "")
        // The layout is set before onBannerCleared, because its findViewById calls need it.
        setContentView(R.layout.activity_make_phone)
        onBannerCleared()
        // When the extras are absent, they fall back to false and an empty prompt.
        setValidated(intent.getBooleanExtra("intent_extras_is_qr_ai", false))
        setAiPrompt(intent.getStringExtra("intent_extras_is_qr_ai_template") ?: "")
    }

    override fun onBannerCleared() {
        // Bound first, since numberInput is lateinit and every later method here reads it.
        numberInput = findViewById(R.id.editTelephone)
        super.onBannerCleared()
        headerBar.setLogoTitleByRes(R.drawable.ic_make_phone)
        findViewById<View>(R.id.layoutChooseContact).setClickListenerWithDialog("ActivityMakeTelephone", "ButtonChooseContact") {
            if (hasPermission(Manifest.permission.READ_CONTACTS)) {
                launchContactPicker()
            } else {
                // Both contact permissions are requested under 505, but the result handler reads
                // only grantResults[0], the READ_CONTACTS entry.
                askPermissions(arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), 505)
            }
        }
        
        // Set hint with required asterisk
        val phoneHintText = getString(R.string.add_telephone_title_v1) + " <font color=\"#ff0000\">*</font>"
        findViewById<TextInputLayout>(R.id.hintTelephone).hint = 
            Html.fromHtml(phoneHintText)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 505) {
            // An empty grantResults, as on a cancelled request, is treated as a refusal and opens
            // DialogRequestAccess with the same code.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchContactPicker()
            } else {
                DialogRequestAccess(this, 4, 505)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (resumeHandled.getAndSet(true)) {
            return
        }
        numberInput.requestFocus()
        UiUtils.showKeyboard(this, numberInput)
    }

    override fun onDonePressed() {
        // The " " regex matches only the space character, so "+1 555 0100" becomes "+15550100".
        // Tabs, dashes and brackets pass through unchanged to createPhone.
        val number = numberInput.text.toString().replace(" ".toRegex(), "")
        makerViewModel.createPhone(number)
    }

    override fun onOtherClicked() {
        super.onOtherClicked()
        // Follows the same path as the contact row's click listener.
        if (hasPermission(Manifest.permission.READ_CONTACTS)) {
            launchContactPicker()
        } else {
            askPermissions(arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), 505)
        }
    }

    private fun launchContactPicker() {
        val contactPickerIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        contactPickerIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(contactPickerIntent, 1055)
    }

    override fun onFailure(errType: String?) {
        super.onFailure(errType)
        // Focus and keyboard come before the error text. Codes not listed are left to
        // super.onFailure, and both length codes share one message.
        when (errType) {
            "PHONE_EMPTY" -> {
                numberInput.requestFocus()
                UiUtils.showKeyboard(this, numberInput)
                numberInput.error = getString(R.string.valid_phone_required)
            }
            "PHONE_TOO_SHORT", "PHONE_TOO_LONG" -> {
                numberInput.requestFocus()
                UiUtils.showKeyboard(this, numberInput)
                numberInput.error = getString(R.string.error_phone_length)
            }
            "PHONE" -> {
                numberInput.requestFocus()
                UiUtils.showKeyboard(this, numberInput)
                numberInput.error = getString(R.string.invalid_phone)
            }
        }
    }
}
