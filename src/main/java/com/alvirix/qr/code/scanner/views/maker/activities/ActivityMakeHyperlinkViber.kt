/*
 * Builds a Viber QR code from a country code picker plus a phone field. The contact button opens
 * the contacts picker straight away if READ_CONTACTS is granted, and otherwise asks for
 * permissions with code 4525. onRequestPermissionsResult then opens the picker or shows
 * DialogRequestAccess. The picker is started with code 9015, and onActivityResult matches that
 * code, reads the chosen number and fills the field. onDonePressed passes the picker's country
 * code and the trimmed phone to barcodeSaver.createViber, and onFailure turns the phone error
 * codes into field errors.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setCommClickListener
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Html
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.IconIds
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import java.util.concurrent.atomic.AtomicBoolean

/**
 * see [R.layout.activity_create_new_viber]
 */
open class ActivityMakeHyperlinkViber : ActivityMakeBarcodeBasic() {

  private var phoneField: AutoCompleteTextView? = null
  /**
   * Makes the focus-and-keyboard step in onResume run on the first resume only.
   */
  private val focusRequested = AtomicBoolean(false)

  override fun initViewContent() {
    phoneField = findViewById(R.id.phone_value)

    super.initViewContent()
    findViewById<ImageView>(R.id.img).setImageResource(IconIds.getViberIcon())

    // [ButtonChooseContact]
    findViewById<View>(R.id.btn_get_number).setCommClickListener(TAG, "ButtonChooseContact") {
      if (hasPermission(Manifest.permission.READ_CONTACTS)) {
        launchContactPicker()
      } else {
        askPermissions(arrayOf(
          Manifest.permission.READ_CONTACTS,
          Manifest.permission.WRITE_CONTACTS,
        ), 4525)
      }
    }

    // Hint
    findViewById<TextInputLayout>(R.id.phone_layout).hint = Html.fromHtml("${getString(R.string.phone_number)} <font color=\"#ff0000\">*</font>")
  }

  override fun shouldConfirmExit(): Boolean = phoneField!!.text.toString().trim { it <= ' ' } != ""

  override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
    val urlModel = BarcodeHelper.toUrlModel(baseQrCode)
    // The saved text is viber://add?number=<country code><number>; the picker gets the country
    // code, the field the number.
    val fullNumber = urlModel.uri.substringAfter("number=")
    val ccp = findViewById<CountryCodePicker>(R.id.ccp)
    ccp.setFullNumber(fullNumber)
    // For example, with fullNumber "380501234567" and the picker settling on "380", the field gets
    // "501234567"; removePrefix leaves the text unchanged when it does not start with that code.
    phoneField!!.setText(fullNumber.removePrefix(ccp.selectedCountryCode))
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        9015            -> {
          val contactData: Uri? = data?.data
          // The !! throws if a RESULT_OK reply carries no URI; the projection asks only for the
          // phone number column.
          val cursor = contentResolver.query(contactData!!, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)
          if (cursor != null) {
            // Only the first row is read.
            cursor.moveToFirst()

            val number: String? = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            if (number != null) {
              // One leading zero is dropped, so "0501234567" becomes "501234567", since the
              // country code is supplied separately by the picker.
              val num: String = if (number.startsWith("0")) number.substring(1) else number
              phoneField!!.setText(num)
              phoneField!!.error = null   // clear error
            }

            cursor.close()
          }
        }
      }
    }
    // The base class is called for every result, whatever the request code or result code.
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    setScreenName("CreateQrNewViberActivity")
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_create_new_viber)
    setActionBarTitleRes(R.string.viber)

    initViewContent()

    intent.getBooleanExtra("intent_extras_is_qr_ai", false).also { setValidated(it) }
    setAiPrompt(intent.getStringExtra("intent_extras_is_qr_ai_template") ?: "")

  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    when (requestCode) {
      4525 -> {
        // Only the first grant result, READ_CONTACTS since it is first in the requested array,
        // decides whether the picker opens; WRITE_CONTACTS is not required.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          launchContactPicker()
        } else {
          DialogRequestAccess(this, 4, requestCode)
        }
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
    // There is no blank check here, unlike the PayPal screen; the empty and length cases are
    // reported only through the error codes handled in onFailure.
    barcodeSaver.createViber(ccp.selectedCountryCode, phone)
  }

  private fun launchContactPicker() {
    Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI).also {
      // The phone_v2 type limits the picker to phone entries, so the returned URI points at a row
      // that has the NUMBER column queried in onActivityResult.
      it.type = "vnd.android.cursor.dir/phone_v2"
      this.startActivityForResult(it, 9015)
    }
  }

  /**
   * Every phone error focuses the field and opens the keyboard; each code sets its own message,
   * and the too-short and too-long codes share one message.
   */
  override fun onFailure(errType: String?) {
    super.onFailure(errType)
    when (errType) {
      "PHONE_EMPTY"                               -> {
        phoneField!!.requestFocus()
        UiUtils.showKeyboard(this, phoneField!!)
        phoneField!!.error = getString(R.string.error_blank)
      }

      "PHONE"                                     -> {
        phoneField!!.requestFocus()
        UiUtils.showKeyboard(this, phoneField!!)
        phoneField!!.error = getString(R.string.error_invalid_phone)
      }

      "PHONE_TOO_SHORT", "PHONE_TOO_LONG" -> {
        phoneField!!.requestFocus()
        UiUtils.showKeyboard(this, phoneField!!)
        phoneField!!.error = getString(R.string.error_invalid_number)
      }
    }
  }

  companion object {
    private const val TAG = "ActivityMakeHyperlinkViber"
  }
}
