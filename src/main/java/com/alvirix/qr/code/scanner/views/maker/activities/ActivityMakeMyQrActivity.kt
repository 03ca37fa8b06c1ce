/*
 * Builds a contact-card QR code from eight text fields. The user can type them, fill them from a
 * picked phone contact, or have them prefilled from an existing barcode. onCreate inflates the
 * layout and calls onBannerCleared, which binds the fields and adds watchers so that any edit
 * clears the error on every field. The contact action checks READ_CONTACTS and, if needed, asks
 * for it under request 516, then starts the system picker under request 2415. The returned contact
 * URI is read through a chain of ContactsContract queries, some keyed by contact id and some by
 * raw contact id. Done sends the field text to barcodeSaver.createContact, and its error codes
 * come back through onFailure, which marks the matching field.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.WRITE_CONTACTS
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.Contacts
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.widget.AutoCompleteTextView
import app.analytics.AnalyticsLogger
import alvirix.module.common.utils.UiUtils
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.google.android.material.textfield.TextInputLayout
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The Range lint check is suppressed because every getString call here passes getColumnIndex
 * straight through, and the lint check flags that call because it may return -1.
 */
@SuppressLint("Range")
class ActivityMakeMyQrActivity : ActivityMakeBarcodeBasic() {
    /**
     * The eight field references stay null until onBannerCleared looks them up. Most methods below
     * dereference them with !!, so they need onCreate to have run first.
     */
    var fullNameField: AutoCompleteTextView? = null
    var companyField: AutoCompleteTextView? = null
    var jobTitleField: AutoCompleteTextView? = null
    var phoneField: AutoCompleteTextView? = null
    var emailField: AutoCompleteTextView? = null
    var addressField: AutoCompleteTextView? = null
    var websiteField: AutoCompleteTextView? = null
    var noteField: AutoCompleteTextView? = null
    /**
     * Set by the first onResume so that focus and the keyboard go to the name field only once per
     * activity instance.
     */
    val focusRequested = AtomicBoolean(false)
    /**
     * Reads the note from the Data table, filtering on the given raw contact id and the note MIME
     * type. It takes the first matching row and returns "" when there is none.
     */
    private fun queryNote(contentResolver: ContentResolver, str: String?): String {
        var note = ""
        val whereNoteName = arrayOf(str, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
        val noteCur = contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
            whereNoteName,
            null
        )
        // moveToFirst is false for an empty cursor, so in that case the result keeps its ""
        // default.
        if (noteCur != null && noteCur.moveToFirst()) {
            note =
                noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE))

        }
        noteCur!!.close()
        return note
    }

    /**
     * Takes the contact id (Contacts._ID), not a raw contact id, and returns the NUMBER of the
     * first phone row. The query gives no sort order, so the provider decides which number counts
     * as first. It returns "" when there are no rows or the cursor is null.
     */
    private fun queryPhone(contentResolver: ContentResolver, str: String): String {
        var phone = ""
        val phoneCur = contentResolver.query(
            CommonDataKinds.Phone.CONTENT_URI,
            null,
            CommonDataKinds.Phone.CONTACT_ID + " = ?",
            arrayOf(str),
            null
        )
        if (phoneCur != null && phoneCur.moveToFirst()) phone =
            phoneCur.getString(phoneCur.getColumnIndex(CommonDataKinds.Phone.NUMBER))
        if (phoneCur != null) phoneCur.close()
        return phone
    }

    /**
     * Looks up a website row on the Data table by raw contact id and the website MIME type, and
     * returns its URL or "" when there is no match. The caller passes the id produced by
     * queryRawContactId.
     */
    private fun queryWebsite(
        contentResolver: ContentResolver,
        str: String?
    ): String {
        var website = ""
        val whereWebAddressName = arrayOf<String?>(
            str,
            CommonDataKinds.Website.CONTENT_ITEM_TYPE
        )
        val webCur = contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
            whereWebAddressName,
            null
        )
        if (webCur != null && webCur.moveToFirst()) {
            website =
                webCur.getString(webCur.getColumnIndex(CommonDataKinds.Website.URL))
        }
        webCur!!.close()
        return website
    }

    /**
     * Called from onActivityResult with the URI from the contact picker. Errors and fields are
     * wiped first, so no value from an earlier contact can survive into this one. Phone, email and
     * address are looked up by the contact's _ID. Company, website, note and job title are looked
     * up by the raw contact id of that contact's first raw contact, which is queried afresh for
     * each of those four fields. Every value is trimmed before it goes into its field.
     */
    private fun fillFromPickedContact(uri: Uri?) {
        clearErrors()
        clearFields()
        val contentResolver = this.contentResolver
        val person =
            contentResolver.query(uri!!, null, null, null, null)
        if (person != null) {
            if (person.moveToFirst()) {
                // This is the contact's _ID column read as a string. The helper queries below use
                // it as CONTACT_ID or map it to a raw contact id.
                val contactNumber =
                    person.getString(person.getColumnIndex(ContactsContract.Contacts._ID))
                val contactName =
                    person.getString(person.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                val contactData = loadContactData(uri)
                // loadContactData only replaces its "" defaults with non-null values, so these
                // names are never null. For example, given "Ann" and family "" become "Ann " and
                // are trimmed to "Ann". Only when both are empty does the display name from the
                // picked row get used.
                if (contactData!!.givenName != "" || contactData.familyName != "") {
                    fullNameField!!.setText(
                        (contactData.givenName + " " + contactData.familyName)
                            .trim()
                    )
                } else {
                    fullNameField!!.setText(
                        contactName.trim()
                    )
                }
                // HAS_PHONE_NUMBER is stored as a numeric string. The phone field is filled only
                // when it is above 0, so a contact without a number leaves the field as cleared
                // above.
                if (person.getString(person.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                        .toInt() > 0
                ) {
                    phoneField!!.setText(
                        queryPhone(
                            contentResolver,
                            contactNumber
                        ).trim()
                    )
                }
                emailField!!.setText(
                    queryEmail(
                        contentResolver,
                        contactNumber
                    ).trim()
                )
                addressField!!.setText(
                    queryPostalAddress(
                        contentResolver,
                        contactNumber
                    ).trim()
                )
                // Company and job title both come from the contact's organization row, but through
                // two separate queries, each with its own raw contact id lookup.
                companyField!!.setText(
                    queryOrganization(
                        contentResolver,
                        queryRawContactId(contentResolver, contactNumber)
                    ).trim()
                )
                websiteField!!.setText(
                    queryWebsite(
                        contentResolver,
                        queryRawContactId(contentResolver, contactNumber)
                    ).trim()
                )
                noteField!!.setText(
                    queryNote(
                        contentResolver,
                        queryRawContactId(contentResolver, contactNumber)
                    ).trim()
                )
                jobTitleField!!.setText(
                    queryJobTitle(
                        contentResolver,
                        queryRawContactId(contentResolver, contactNumber)
                    ).trim()
                )
            }
            // The person cursor is closed whether or not it had a row. The cursors of the helper
            // queries are closed inside each helper.
            person.close()
        }
    }

    /**
     * Maps a contact id to the _ID of the first raw contact row that the provider returns for it.
     * It returns null when the query gives no cursor. When the cursor has no rows it returns "-1",
     * because idIndex keeps its initial value and is turned into a string.
     */
    private fun queryRawContactId(
        contentResolver: ContentResolver,
        str: String
    ): String? {
        val projection = arrayOf(ContactsContract.RawContacts._ID)
        val whereClauschats = ContactsContract.RawContacts.CONTACT_ID + "=?"
        val whereString = arrayOf(str)
        val cursor = contentResolver.query(
            ContactsContract.RawContacts.CONTENT_URI,
            projection,
            whereClauschats,
            whereString,
            null
        ) ?: return null
        var idIndex = -1
        if (cursor.moveToFirst()) {
            idIndex = cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts._ID))
        }
        cursor.close()
        return idIndex.toString()
    }

    /**
     * Opens the system contact picker with ACTION_PICK on Contacts.CONTENT_URI. The request code
     * 2415 must match the branch in onActivityResult, which reads the chosen contact's URI from
     * the result intent.
     */
    private fun launchContactPicker() {
        startActivityForResult(
            Intent(
                "android.intent.action.PICK",
                Contacts.CONTENT_URI
            ), 2415
        )
    }

    /**
     * Setting each field to "" fires its TextWatcher, which clears all errors again as a side
     * effect.
     */
    private fun clearFields() {
        fullNameField!!.setText("")
        companyField!!.setText("")
        jobTitleField!!.setText("")
        phoneField!!.setText("")
        emailField!!.setText("")
        addressField!!.setText("")
        websiteField!!.setText("")
        noteField!!.setText("")
    }

    /**
     * Removes the error shown on every field at once. The text watchers and fillFromPickedContact
     * use this, so an error set by onFailure lasts only until the next edit.
     */
    private fun clearErrors() {
        fullNameField!!.error = null
        companyField!!.error = null
        jobTitleField!!.error = null
        phoneField!!.error = null
        emailField!!.error = null
        addressField!!.error = null
        websiteField!!.error = null
        noteField!!.error = null
    }

    /**
     * Queries StructuredPostal rows by contact id and takes only the first row. Its formatted
     * address is kept in the local named organization, and "" is returned when the contact has no
     * postal row.
     */
    private fun queryPostalAddress(
        contentResolver: ContentResolver,
        str: String
    ): String {
        var address: String? = ""
        var organization = ""
        var city: String? = ""
        var country: String? = ""
        var state: String? = ""
        val adrCur = contentResolver.query(
            CommonDataKinds.StructuredPostal.CONTENT_URI,
            null,
            CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?",
            arrayOf(str),
            null
        )
        if (adrCur != null && adrCur.moveToFirst()) {
            city =
                adrCur.getString(adrCur.getColumnIndex(CommonDataKinds.StructuredPostal.CITY))
            state =
                adrCur.getString(adrCur.getColumnIndex(CommonDataKinds.StructuredPostal.REGION))
            country =
                adrCur.getString(adrCur.getColumnIndex(CommonDataKinds.StructuredPostal.COUNTRY))
            address =
                adrCur.getString(adrCur.getColumnIndex(CommonDataKinds.StructuredPostal.STREET))
            // Only the formatted address is returned
            organization =
                adrCur.getString(adrCur.getColumnIndex(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS))
        }
        if (adrCur != null) {
            adrCur.close()
        }
        return organization
    }

    /**
     * Returns the DATA column of the organization row for the given raw contact id. For
     * organization rows this column holds the company name. It returns "" when there is no
     * organization row.
     */
    private fun queryOrganization(
        contentResolver: ContentResolver,
        str: String?
    ): String {
        var organization = ""
        val whereOrgName = arrayOf<String?>(
            str,
            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
        )
        val orgCur = contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
            whereOrgName,
            null
        )
        if (orgCur != null && orgCur.moveToFirst()) {
            organization =
                orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA))
        }
        orgCur!!.close()
        return organization
    }

    /**
     * Queries Email rows whose contact id matches and returns the DATA column of the first row,
     * which holds the email address. It returns "" when the contact has no email or the cursor is
     * null.
     */
    private fun queryEmail(contentResolver: ContentResolver, str: String): String {
        var email = ""
        val emailCur = contentResolver.query(
            CommonDataKinds.Email.CONTENT_URI,
            null,
            CommonDataKinds.Phone.CONTACT_ID + " = ?",
            arrayOf(str),
            null
        )
        if (emailCur != null && emailCur.moveToFirst()) {
            email = emailCur.getString(emailCur.getColumnIndex(CommonDataKinds.Email.DATA))
        }
        if (emailCur != null) {
            emailCur.close()
        }
        return email
    }

    /**
     * Uses the same organization MIME type as queryOrganization but reads the TITLE column, so
     * company and job title come from the same kind of row. It returns "" when there is no match.
     */
    private fun queryJobTitle(
        contentResolver: ContentResolver,
        str: String?
    ): String {
        var title = ""
        val whereNickName = arrayOf<String?>(
            str,
            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
        )
        val nickNameCur = contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
            whereNickName,
            null
        )
        if (nickNameCur != null && nickNameCur.moveToFirst()) {
            title =
                nickNameCur.getString(nickNameCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE))
        }
        nickNameCur!!.close()
        return title
    }

    /**
     * Holds the structured name parts that loadContactData fills. Each field starts as "" and is
     * overwritten only by non-null column values. Of these, fillFromPickedContact reads only
     * givenName and familyName.
     */
    inner class ContactData {
        var givenName: String? = ""
        var familyName: String? = ""
        var displayName: String? = ""
        var middleName: String? = ""
        var prefix: String? = ""
        var suffix: String? = ""
    }

    /**
     * Reads the picked contact's _id, then queries every StructuredName data row for that contact,
     * sorted by given name. Each row overwrites a field only where its column is non-null. For
     * example, with rows (given "Ann", family null) then (given null, family "Lee"), the result is
     * Ann and Lee. If the picked URI yields no row, it shows a toast, closes the cursor and
     * returns null.
     */
    fun loadContactData(uri: Uri?): ContactData? {
        val data = ContactData()
        val phoneMap = HashMap<Int, String?>()
        val bookCur = contentResolver.query(uri!!, null, null, null, null)!!
        if (bookCur.moveToNext()) {
            val id = bookCur.getString(bookCur.getColumnIndex("_id"))
            // The MIME type is passed as a bound argument, while the id read from the cursor is
            // joined into the selection string directly.
            val whereName =
                ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = " + id
            val whereNameParams =
                arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            val nameCur = getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                null,
                whereName,
                whereNameParams,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME
            )!!
            // Counts the name rows visited. The result does not depend on it.
            var i = 0
            while (nameCur.moveToNext()) {
                i++
                val givenName =
                    nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                val familyName =
                    nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
                val displayName =
                    nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME))
                val midleName =
                    nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME))
                val suffix =
                    nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX))
                val prefix =
                    nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX))
                if (givenName != null) {
                    data.givenName = givenName
                }
                if (familyName != null) {
                    data.familyName = familyName
                }
                if (displayName != null) {
                    data.displayName = displayName
                }
                if (midleName != null) {
                    data.middleName = midleName
                }
                if (suffix != null) {
                    data.suffix = suffix
                }
                if (prefix != null) {
                    data.prefix = prefix
                }
            }
            nameCur.close()
        } else {
            // This branch handles a picked URI that resolves to no contact row. The cursor is
            // closed here because this path returns before the close at the end of the method.
            ToastUtils.makeTextToast(
                this,
                "Can not load contact",
                0
            ).show()
            bookCur.close()
            return null
        }
        bookCur.close()
        return data
    }

    /**
     * Looks up the eight fields before calling the superclass, then sets the logo and the name
     * hint. The hint is built from HTML with a red asterisk after the full-name label to mark the
     * field as required. Each field then gets a TextWatcher that calls clearErrorsFrom, so typing
     * in any one field removes the errors shown on all eight.
     */
    override fun onBannerCleared() {
        fullNameField = findViewById(R.id.editName)
        companyField = findViewById(R.id.editCompany)
        jobTitleField = findViewById(R.id.editJobTitle)
        phoneField = findViewById(R.id.editPhones)
        emailField = findViewById(R.id.editEmail)
        addressField = findViewById(R.id.editAddress)
        websiteField = findViewById(R.id.editUrl)
        noteField = findViewById(R.id.editNote)

        super.onBannerCleared()

        actionBar.setLogoTitleByRes(R.drawable.header_img_my_qr)
        // Html.fromHtml turns the font tag into a colored span, so only the asterisk shows in red
        // inside the TextInputLayout hint.
        val hint = Html.fromHtml(getString(R.string.edit_full_name) + " <font color=\"#ff0000\">*</font>")
        val editText = findViewById<TextInputLayout>(R.id.layout_name)
        editText.hint = hint

        if (fullNameField != null) {
            // The name watcher clears errors in onTextChanged, after the change is applied. The
            // other seven clear them in beforeTextChanged. Either way, each keystroke clears every
            // field's error.
            fullNameField!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    clearErrorsFrom(this@ActivityMakeMyQrActivity)
                }
            })
        }

        if (companyField != null) {
            companyField!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    clearErrorsFrom(this@ActivityMakeMyQrActivity)
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        if (jobTitleField != null) {
            jobTitleField!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    clearErrorsFrom(this@ActivityMakeMyQrActivity)
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        if (emailField != null) {
            emailField!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    clearErrorsFrom(this@ActivityMakeMyQrActivity)
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        if (addressField != null) {
            addressField!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    clearErrorsFrom(this@ActivityMakeMyQrActivity)
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        if (websiteField != null) {
            websiteField!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    clearErrorsFrom(this@ActivityMakeMyQrActivity)
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        if (noteField != null) {
            noteField!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    clearErrorsFrom(this@ActivityMakeMyQrActivity)
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        if (phoneField != null) {
            phoneField!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    clearErrorsFrom(this@ActivityMakeMyQrActivity)
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
    }

    /**
     * Returns true as soon as any field holds text that is not blank after trimming. A field with
     * only spaces does not count, so an exit prompt follows only when there is real content.
     */
    override fun shouldConfirmExit(): Boolean {
        return fullNameField!!.text.toString().trim().isNotEmpty() ||
                companyField!!.text.toString().trim().isNotEmpty() ||
                jobTitleField!!.text.toString().trim().isNotEmpty() ||
                phoneField!!.text.toString().trim().isNotEmpty() ||
                emailField!!.text.toString().trim().isNotEmpty() ||
                addressField!!.text.toString().trim().isNotEmpty() ||
                websiteField!!.text.toString().trim().isNotEmpty() ||
                noteField!!.text.toString().trim().isNotEmpty()
    }

    /**
     * Fills the form from a saved barcode through BarcodeHelper.toContactModel. The two name
     * checks are exact opposites. If either first or last name is present, they are joined and
     * trimmed, so first "" and last "Lee" give "Lee". Only when both are empty is the single name
     * value used. The other seven fields are copied as they are, without trimming.
     */
    override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
        val contactModel = BarcodeHelper.toContactModel(baseQrCode)

        if (contactModel.firstName.isNotEmpty() || contactModel.lastName.isNotEmpty()) {
            fullNameField!!.setText((contactModel.firstName + " " + contactModel.lastName).trim())
        }
        if (contactModel.firstName.isEmpty() && contactModel.lastName.isEmpty()) {
            fullNameField!!.setText(contactModel.name)
        }

        companyField!!.setText(contactModel.company)
        jobTitleField!!.setText(contactModel.job)
        phoneField!!.setText(contactModel.phone)
        emailField!!.setText(contactModel.email)
        addressField!!.setText(contactModel.address)
        websiteField!!.setText(contactModel.website)
        noteField!!.setText(contactModel.note)
    }

    /**
     * Only a RESULT_OK reply to the picker's request code 2415 fills the form, using the contact
     * URI carried in the result intent's data. The superclass handler runs afterwards in every
     * case, including cancellation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                2415 -> {
                    fillFromPickedContact(data!!.data)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        AnalyticsLogger.getInstance().logButtonClick("ActivityMakeBarcodeBasic_onBackPressed")
        super.onBackPressed()
    }

    /**
     * The screen name is set before super.onCreate runs. The layout must be inflated before
     * onBannerCleared, because that method looks up the fields with findViewById. The AI flag and
     * prompt are read from the launching intent and default to false and "" when those extras are
     * absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("CreateMyQrActivity")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_myqr_code)
        setActionBarTitle(getString(R.string.action_bar_myqr))
        onBannerCleared()
        isValidated = intent.getBooleanExtra("intent_extras_is_qr_ai", false)
        aiPrompt = intent.getStringExtra("intent_extras_is_qr_ai_template") ?: ""
    }

    /**
     * Handles the reply to the request 516 made in onOtherClicked. Only the first result is
     * checked, which belongs to READ_CONTACTS because it comes first in the requested array. An
     * empty result or a denial constructs DialogRequestAccess and returns without opening the
     * picker. A grant opens it straight away.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            516 -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    DialogRequestAccess(
                        this,
                        4,
                        516
                    )
                    return
                }
                launchContactPicker()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // getAndSet returns the previous value. The first resume sees false, stores true and goes
        // on to focus the name field. Every later resume sees true and returns early, so coming
        // back to the screen does not pop the keyboard again.
        if (focusRequested.getAndSet(true)) {
            return
        }

        fullNameField!!.requestFocus()
        UiUtils.showKeyboard(this, fullNameField)
    }

    /**
     * Reads all eight fields and writes the trimmed name back into its field, while passing the
     * name value as it was read. The phone has every space removed, so "555 123 4567" becomes
     * "5551234567". Newlines in the note become spaces, so a two-line note reaches createContact
     * as a single line. Validation failures are reported back through onFailure.
     */
    override fun onDonePressed() {
        val fullName = fullNameField!!.text.toString()
        fullNameField!!.setText(fullName.trim())
        val company = companyField!!.text.toString()
        val title = jobTitleField!!.text.toString()
        var phone = phoneField!!.text.toString()
        phone = phone.replace(" ".toRegex(), "")
        val email = emailField!!.text.toString()
        val address = addressField!!.text.toString()
        val website = websiteField!!.text.toString()
        var note = noteField!!.text.toString()
        note = note.replace("\n", " ")
        barcodeSaver.createContact(
            fullName,
            company,
            title,
            phone,
            email,
            address,
            website,
            note,
            true
        )
    }

    /**
     * READ_CONTACTS alone is enough to open the picker. When it is missing, READ_CONTACTS and
     * WRITE_CONTACTS are requested together under code 516, and onRequestPermissionsResult then
     * opens the picker.
     */
    override fun onOtherClicked() {
        super.onOtherClicked()
        if (hasPermission(READ_CONTACTS)) {
            launchContactPicker()
        } else {
            askPermissions(arrayOf(READ_CONTACTS, WRITE_CONTACTS), 516)
        }
    }

    /**
     * Maps each error code reported by the superclass or the saver to a field. That field gets
     * focus and an error message, and only FULL_NAME_EMPTY also raises the keyboard. "NAME_EMPTY"
     * and any unlisted code leave the form unchanged after the superclass handler runs. The error
     * stays visible until the next edit, when the watchers clear it.
     */
    override fun onFailure(errType: String?) {
        super.onFailure(errType)
        when (errType) {
            "NAME_EMPTY" -> {}
            "FULL_NAME_EMPTY" -> {
                fullNameField!!.requestFocus()
                fullNameField!!.error =
                    getString(R.string.error_empty)
                UiUtils.showKeyboard(this, fullNameField)
            }

            "ADDRESS_EMPTY" -> {
                addressField!!.requestFocus()
                addressField!!.error =
                    getString(R.string.error_empty)
                return
            }

            "URL_EMPTY" -> {
                websiteField!!.requestFocus()
                websiteField!!.error =
                    getString(R.string.error_empty)
                return
            }

            "PHONE" -> {
                phoneField!!.requestFocus()
                phoneField!!.error =
                    getString(R.string.error_invalid_phone)
                return
            }

            "PHONE_TOO_LONG", "PHONE_TOO_SHORT" -> {
                phoneField!!.requestFocus()
                phoneField!!.error =
                    getString(R.string.error_invalid_length)
                return
            }

            "PHONE_EMPTY" -> {
                phoneField!!.requestFocus()
                phoneField!!.error =
                    getString(R.string.error_empty)
                return
            }

            "EMAIL" -> {
                emailField!!.requestFocus()
                emailField!!.error = getString(R.string.error_invalid_email)
                return
            }

            "INVALID_URL" -> {
                websiteField!!.requestFocus()
                websiteField!!.error =
                    getString(R.string.error_invalid_url)
            }
        }
    }

    /**
     * Gives the anonymous TextWatcher objects one entry point for clearing errors on the activity
     * they were created in.
     */
    companion object {
        private fun clearErrorsFrom(activityMakeMyQr: ActivityMakeMyQrActivity) {
            activityMakeMyQr.clearErrors()
        }
    }
}
