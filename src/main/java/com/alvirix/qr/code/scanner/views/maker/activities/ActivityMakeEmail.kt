/*
 * Builds an email QR code from a recipient, subject and body, and lets the user fill the recipient
 * from a device account or a phone contact. onCreate inflates the layout and then calls
 * onBannerCleared, which binds the three input fields that later methods dereference with !!. The
 * chooser dialog either launches the account picker or, once READ_CONTACTS is granted, the contact
 * picker. Both pickers report back through onActivityResult and write into the recipient field.
 * onDonePressed validates the recipient and hands all three values to barcodeSaver, and onFailure
 * maps error type strings back to the field that needs fixing.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setClickListenerWithDialog
import app.analytics.AnalyticsLogger
import android.Manifest
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Html
import android.view.Window
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.google.android.gms.common.AccountPicker
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("Range")
class ActivityMakeEmail : com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeBarcodeBasic() {
    /**
     * getAndSet(true) returns false only on the first call, so the focus and keyboard code in
     * onResume runs once per activity instance and not on later resumes.
     */
    private val focusRequested: AtomicBoolean = AtomicBoolean(false)
    private var toInput: AutoCompleteTextView? = null

    override fun onBackPressed() {
        AnalyticsLogger.getInstance()
            .logButtonClick("ActivityMakeEmail_onBackPressed")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("CreateQrEmailActivity")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_email)
        setActionBarTitle(getString(R.string.bar_content_email))
        // Called after setContentView so findViewById in onBannerCleared can resolve the layout's
        // views; this binding must happen before onResume dereferences toInput.
        onBannerCleared()
    }

    override fun onResume() {
        super.onResume()
        // Focus the recipient field and show the keyboard only on the first resume
        if (focusRequested.getAndSet(true)) return
        toInput!!.requestFocus()
        UiUtils.showKeyboard(this, toInput)
    }

    private var subjectInput: AutoCompleteTextView? = null
    private var bodyInput: AutoCompleteTextView? = null
    private var chooseEmailButton: LinearLayout? = null

    /**
     * Looks up the field views first and then runs the base behaviour, then styles the header and
     * wires the choose-email button.
     */
    override fun onBannerCleared() {
        toInput = findViewById(R.id.to_input)
        subjectInput = findViewById(R.id.subject_input)
        bodyInput = findViewById(R.id.body_input)
        chooseEmailButton = findViewById(R.id.email_choose_email_button)


        super.onBannerCleared()

        headerView.setLogoTitleByRes(R.drawable.ic_logo_email)
        // The hint is built from HTML so the required recipient field shows a red asterisk after
        // its label.
        val htmlToFrom = Html.fromHtml(
            getString(R.string.bar_content_email) + " " + "<font color=\"#ff0000\">*</font>"
        )
        findViewById<TextInputLayout>(R.id.to_input_layout).hint = htmlToFrom
        chooseEmailButton?.let {
            it.setClickListenerWithDialog(
                TAG,
                "ButtonChooseEmail"
            ) {
                showSelectEmailDialog()
            }
        }
    }

    override fun shouldConfirmExit(): Boolean {
        // Returns true when any of the three fields holds text other than spaces and control
        // characters (trim removes every char up to ' '). For example, a recipient of "   " with
        // an empty subject and body gives false, so exit needs no confirmation.
        return toInput!!.text.toString().trim { it <= ' ' }.isNotEmpty() || subjectInput!!.text.toString()
            .trim { it <= ' ' }.isNotEmpty() || bodyInput!!.text.toString().trim { it <= ' ' }.isNotEmpty()
    }

    override fun populateFromBarcode(content: BarcodeEntity) {
        // Fills the fields from an existing barcode's email model, overwriting whatever the user
        // had typed.
        val model = BarcodeHelper.toEmailModel(content)
        toInput!!.setText(model.tos)
        subjectInput!!.setText(model.subject)
        bodyInput!!.setText(model.body)
    }

    protected override fun onDonePressed() {
        val input = toInput!!.text.toString().trim { it <= ' ' }
        val toList: MutableList<String>
        toList = ArrayList<String>()
        toList.clear()
        if (FuncsUtils.isValidEmail(input)) {
            // The list only ever holds this single address, because the field accepts one
            // recipient.
            toList.add(input)
            barcodeSaver.createEmail(
                toList,
                subjectInput!!.text.toString(),
                bodyInput!!.text.toString())
        } else {
            // On an invalid address nothing is saved; focus moves back to the recipient and it
            // shows an error.
            toInput!!.requestFocus()
            toInput!!.error = getString(R.string.error_enter_valid_email_add)
        }
    }

    override fun onFailure(errType: String?) {
        super.onFailure(errType)
        // A null or unrecognised errType matches no branch, so only the base class's handling
        // runs. Only the EMAIL case also reopens the keyboard.
        when (errType) {
            "EMAIL" -> {
                toInput!!.requestFocus()
                toInput!!.error = getString(R.string.error_enter_valid_email_add)
                UiUtils.showKeyboard(this, toInput)
            }

            "SUBJECT" -> {
                subjectInput!!.requestFocus()
                subjectInput!!.error =
                    getString(R.string.maker_wrn_no_ques_blank_subject_is_valid)
            }

            "INPUT_MASSAGE" -> {
                bodyInput!!.requestFocus()
                bodyInput!!.error = getString(R.string.maker_wrn_no_ques_sending_blank_msg)
            }
        }
    }

    private fun showSelectEmailDialog() {
        // Skipped while the activity is finishing, since showing a dialog on a finishing activity
        // can fail.
        if (isActivityFinishing()) return
        FirebaseCrashlytics.getInstance()
            .log("ActivityMakeEmail_showDialogSelectEmailFromContact")
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dlg_select_emails)
        val window = dialog.window
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvGetFromContact = dialog.findViewById<TextView>(R.id.btn_get_from_contact)
        val tvGetFromDeviceAccount = dialog.findViewById<TextView>(R.id.btn_get_from_device_account)

        tvGetFromDeviceAccount.setClickListenerWithDialog(
            TAG,
            "ButtonFromDeviceAccount"
        ) {
            launchAccountPicker()
            dialog.dismiss()
        }

        tvGetFromContact.setClickListenerWithDialog(
            TAG,
            "ButtonFromDeviceContact"
        ) {

            // With permission already held, the picker opens at once. Otherwise the request result
            // arrives in onRequestPermissionsResult, which opens the picker if access was granted.
            // In both paths the dialog is dismissed straight away.
            if (hasPermission(Manifest.permission.READ_CONTACTS)) {
                launchContactPicker()
            } else {
                askPermissions(
                    arrayOf(
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS
                    ), REQUEST_CODE_READ_CONTACT
                )
            }
            dialog.dismiss()
        }


        dialog.show()
    }

    override fun onOtherClicked() {
        super.onOtherClicked()
        showSelectEmailDialog()
    }

    private fun launchAccountPicker() {
        // No account is preselected and no type filters are applied. The chosen name comes back in
        // onActivityResult under KEY_ACCOUNT_NAME.
        val intent: Intent = AccountPicker.newChooseAccountIntent(
            null,
            null, null, false,
            null, null, null, null
        )
        startActivityForResult(intent, REQUEST_CODE_ACCOUNT)
    }

    private fun launchContactPicker() {
        val contactIntent = Intent(
            Intent.ACTION_PICK,
            ContactsContract.Contacts.CONTENT_URI
        )
        startActivityForResult(contactIntent, REQUEST_CODE_PICK_CONTACT)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Cancelled or other results fail these checks and are ignored here. Both cases still fall
        // through to super so the base class can see every result.
        if (requestCode == REQUEST_CODE_ACCOUNT && resultCode == RESULT_OK) {
            val accountName = data!!.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
            toInput!!.setText(accountName)
            // Clears any earlier validation error, since the field now holds a picked account
            // name.
            toInput!!.error = null
        }
        if (requestCode == REQUEST_CODE_PICK_CONTACT && resultCode == RESULT_OK) {
            val contactUri = data!!.data!!
            handlePickedContact(contactUri)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_READ_CONTACT) {
            // grantResults[0] corresponds to READ_CONTACTS, the first permission requested, so
            // only that grant decides whether the picker opens.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.makeTextToast(
                    this,
                    getString(R.string.plz_grant_permission_to_access_contact), Toast.LENGTH_SHORT
                ).show()
            } else {
                launchContactPicker()
            }
        }
    }

    @SuppressLint("Range")
    private fun handlePickedContact(contactUri: Uri) {

        val contentResolver = contentResolver
        // Reads the picked contact's row only to get its _ID, which links to its email data rows.
        // If the cursor is empty the recipient field is left unchanged.
        val cursor = contentResolver.query(contactUri, null, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
            // When the contact has no email, this sets the field to an empty string, clearing
            // whatever it held.
            toInput!!.setText(queryEmailByContactId(contentResolver, contactId))
            toInput!!.error = null
        }
        cursor?.close()
    }

    private fun queryEmailByContactId(
        contentResolver: ContentResolver,
        contactId: String,
    ): String {
        var email = ""
        // Filters the Email data rows by the contact_id column; Phone.CONTACT_ID names that same
        // shared column of data rows.
        val emailCursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            null,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
            arrayOf(contactId),
            null
        )
        // Only the first matching row is used, so for a contact with several addresses the one the
        // provider returns first wins.
        if (emailCursor != null && emailCursor.moveToFirst()) {
            email = emailCursor.getString(
                emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)
            )
        }
        emailCursor?.close()
        return email
    }

    companion object {
        private const val TAG = "ActivityMakeEmail"
        /**
         * The three request codes tell the picker and permission results apart in the callbacks,
         * so they must stay distinct.
         */
        private const val REQUEST_CODE_PICK_CONTACT = 600
        private const val REQUEST_CODE_READ_CONTACT = 616
        private const val REQUEST_CODE_ACCOUNT = 951
    }

}
