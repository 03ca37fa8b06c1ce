/*
 * Builds a contact QR code from eight text fields. The user can type the fields,
 * populateFromBarcode can fill them from an existing barcode, or the contacts provider can fill
 * them after the user picks a contact. Picking first checks READ_CONTACTS: if it is granted the
 * system picker opens at once; otherwise the permission result either opens the picker or shows
 * the access dialog. The picked URI then goes through fillFormFromContact and a set of
 * single-field provider lookups. On done the field texts are normalised and passed to
 * barcodeSaver.createContact, and onFailure maps each error type back to a field, a focus and an
 * error message.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Toast
import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setCommClickListener
import app.analytics.AnalyticsLogger
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrContact
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("DEPRECATION", "NAME_SHADOWING")
@SuppressLint("Range")
class ActivityMakeContact : ActivityMakeBarcodeBasic() {

    /**
     * The two request codes keep the permission callback apart from the picker result:
     * onRequestPermissionsResult only reacts to the first, and onActivityResult only to the
     * second.
     */
    companion object {
        private const val REQUEST_CODE_CONTACTS = 517
        private const val REQUEST_CODE_PICK_CONTACT = 2411
    }

    /**
     * These eight views are bound in initViewContent and read by nearly every method below, so
     * calling one of those methods before initViewContent has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var name: AutoCompleteTextView
    private lateinit var company: AutoCompleteTextView
    private lateinit var jobTitle: AutoCompleteTextView
    private lateinit var phone: AutoCompleteTextView
    private lateinit var email: AutoCompleteTextView
    private lateinit var address: AutoCompleteTextView
    private lateinit var website: AutoCompleteTextView
    private lateinit var note: AutoCompleteTextView

    /**
     * Flips to true on the first onResume, so the name field gets focus and the keyboard only once
     * per activity instance, not again after returning from the contact picker or the permission
     * prompt.
     */
    private val focusRequested = AtomicBoolean(false)

    /**
     * Binds the views, lets the base class finish its setup, then wires the contact-picker button
     * and one text watcher per field. The button uses the same permission-then-picker flow as
     * onOtherClicked.
     */
    override fun initViewContent() {
        name = findViewById(R.id.qr_name)
        company = findViewById(R.id.qr_company)
        jobTitle = findViewById(R.id.qr_title)
        phone = findViewById(R.id.qr_phone)
        email = findViewById(R.id.qr_email)
        address = findViewById(R.id.qr_address)
        website = findViewById(R.id.qr_website)
        note = findViewById(R.id.qr_note)
        // Placed after the eight assignments, so the lateinit fields are already bound whatever
        // this base setup calls back into.
        super.initViewContent()
        actionBarView.setLogoTitleByRes(R.drawable.top_left_icon_sm)
        val nameField: TextInputLayout = findViewById(R.id.name_field)
        // Html.fromHtml renders the font tag, so the hint shows the localised name label followed
        // by a red asterisk marking the name as required.
        nameField.hint = Html.fromHtml(getString(R.string.contact_name) + " <font color=\"#ff0000\">*</font>")
        val pickerButton = findViewById<View>(R.id.buttonPickContact)
        pickerButton.setCommClickListener("ActivityMakeContact", "ButtonPickContact") {
            // Only READ_CONTACTS is checked here, even though both contact permissions are
            // requested below, so once read access is granted the picker opens without asking
            // again.
            if (hasPermission(Manifest.permission.READ_CONTACTS)) {
                openContactPicker()
            } else {
                askPermissions(
                    arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
                    REQUEST_CODE_CONTACTS
                )
            }
        }

        // Any edit clears the error marks on all eight fields, not just this one. This watcher
        // does it in onTextChanged and the others do it in beforeTextChanged, so an error set by
        // onFailure disappears on the next keystroke.
        name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                clearErrors()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        company.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                clearErrors()
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })
        jobTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                clearErrors()
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })
        email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                clearErrors()
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })
        address.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                clearErrors()
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })
        website.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                clearErrors()
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })
        note.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                clearErrors()
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })
        phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                clearErrors()
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    /**
     * ACTION_PICK on the contacts URI makes the system picker return the chosen contact's URI in
     * the result intent, and onActivityResult passes that URI to fillFormFromContact.
     */
    private fun openContactPicker() {
        startActivityForResult(
            Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
            REQUEST_CODE_PICK_CONTACT
        )
    }

    @SuppressLint("InlinedApi")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. It belongs to READ_CONTACTS because results
        // follow the order of the requested array, so a denied WRITE_CONTACTS does not stop the
        // picker.
        if (requestCode == REQUEST_CODE_CONTACTS) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openContactPicker()
            } else {
                // A denial, or an empty result from an interrupted request, builds a
                // DialogRequestAccess for this activity with the contacts request code instead of
                // opening the picker.
                DialogRequestAccess(
                    this@ActivityMakeContact,
                    4,
                    REQUEST_CODE_CONTACTS
                )
            }
        }
    }

    /**
     * The two name checks are exact opposites, so exactly one of them runs. With first "Ann" and
     * last "", the field gets "Ann " trimmed to "Ann"; with both empty it falls back to the single
     * name value. Each setText fires that field's watcher, so loading also clears any error marks.
     */
    public override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
        val contactQr: BarcodeQrContact = BarcodeHelper.toContactModel(baseQrCode)
        if (contactQr.firstName.isNotEmpty() || contactQr.lastName.isNotEmpty()) {
            name.setText((contactQr.firstName + " " + contactQr.lastName).trim { it <= ' ' })
        }
        if (contactQr.firstName.isEmpty() && contactQr.lastName.isEmpty()) {
            name.setText(contactQr.name)
        }
        company.setText(contactQr.company)
        jobTitle.setText(contactQr.job)
        phone.setText(contactQr.phone)
        email.setText(contactQr.email)
        address.setText(contactQr.address)
        website.setText(contactQr.website)
        note.setText(contactQr.note)
    }

    /**
     * Only a successful pick is handled here. Cancelled results and other request codes fall
     * straight through, and the base class is called in every case, after the form has been
     * filled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_CONTACT) {
                // A RESULT_OK pick is expected to carry the contact URI as its data; the non-null
                // assertion throws if it does not.
                fillFormFromContact(intent?.data!!)
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Holds the structured-name parts read by readContactInfo. Every field starts as an empty
     * string, so an empty value means the provider returned nothing non-null for that part.
     */
    inner class ContactInfo {
        var displayName = ""
        var company = ""
        var firstName = ""
        var middleName = ""
        var lastName = ""
        var suffix = ""
    }

    /**
     * Runs two queries. The picked URI gives the contact _id, and the Data table is then searched
     * for that contact's StructuredName rows, sorted by given name. It returns null, after showing
     * a toast, only when the picked URI yields no row.
     */
    private fun readContactInfo(pickedContactUri: Uri): ContactInfo? {
        val info = ContactInfo()
        val cursor = contentResolver.query(
            pickedContactUri,
            null,
            null,
            null,
            null
        )!!
        if (cursor.moveToNext()) {
            val id = cursor.getString(cursor.getColumnIndex("_id"))
            val selectionsArgs = arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            // The mimetype is bound through the ? placeholder, while the contact id taken from the
            // first cursor is joined directly into the selection text.
            val selections = ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " = " + id
            val nameCursor = contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                null,
                selections,
                selectionsArgs,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME
            )!!
            var checkImportContact = 0
            // Each matching row overwrites every field for which it has a non-null value. With
            // several name rows, the last one in given-name order wins per field, and a null in a
            // later row keeps the earlier value.
            while (nameCursor.moveToNext()) {
                checkImportContact++
                val firstName =
                    nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                val lastName =
                    nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
                val displayName =
                    nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME))
                val middleName =
                    nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME))
                val suffix =
                    nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX))
                val company =
                    nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX))
                StringBuilder().append("CheckImportContact: ").append(checkImportContact)
                StringBuilder().append(firstName).append(": ").append(lastName).append(": ")
                    .append(displayName).append(": ").append(middleName)
                    .append(": ").append(suffix).append(": ").append(company)
                if (firstName != null) {
                    info.firstName = firstName
                }
                if (lastName != null) {
                    info.lastName = lastName
                }
                if (displayName != null) {
                    info.displayName = displayName
                }
                if (middleName != null) {
                    info.middleName = middleName
                }
                if (suffix != null) {
                    info.suffix = suffix
                }
                if (company != null) {
                    info.company = company
                }
            }
            nameCursor.close()
        } else {
            ToastUtils.makeTextToast(this, "Can not load contact", Toast.LENGTH_SHORT).show()
            cursor.close()
            return null
        }
        cursor.close()
        return info
    }

    /**
     * Clears error marks and all fields first, so values from an earlier pick never mix with this
     * one; if the contact query is null or empty, the form simply stays empty. The name comes from
     * the structured parts. Phone, email and address are looked up by contact id, and company,
     * website, note and job title by raw contact id.
     */
    private fun fillFormFromContact(uri: Uri) {
        clearErrors()
        clearFields()
        val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
            val displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
            val info = readContactInfo(uri)
            // The display name is used only when both structured parts are empty. Given "Ann" and
            // family "Lee" the field shows "Ann Lee"; given only "Lee", the joined " Lee" is
            // trimmed to "Lee".
            if (info!!.firstName == "" && info.lastName == "") {
                name.setText(displayName.trim { it <= ' ' })
            } else {
                name.setText((info.firstName + " " + info.lastName).trim { it <= ' ' })
            }
            // HAS_PHONE_NUMBER is read as text and parsed as a number, so "1" allows the phone
            // query and "0" skips it.
            val hasPhone = cursor.getString(
                cursor.getColumnIndex(
                    ContactsContract.Contacts.HAS_PHONE_NUMBER
                )
            )
            // Each lookup runs once for the check and again for the value, so every filled field
            // costs two provider queries. The text is trimmed the same way as the name.
            if (hasPhone.toInt() > 0 && id != null && getPhone(contentResolver, id) != null) {
                phone.setText(getPhone(contentResolver, id).trim { it <= ' ' })
            }
            if (id != null) {
                if (getEmail(contentResolver, id) != null) {
                    email.setText(getEmail(contentResolver, id).trim { it <= ' ' })
                }
                if (getAddress(contentResolver, id) != null) {
                    address.setText(getAddress(contentResolver, id).trim { it <= ' ' })
                }
            }
            // Called even when id is null. The result is null only when the raw-contacts query
            // returns no cursor, and it is "-1" when no raw contact matches; the four lookups
            // below then query with -1.
            val rawId = getRawContactId(contentResolver, id)
            if (rawId != null) {
                if (getCompany(contentResolver, rawId) != null) {
                    company.setText(getCompany(contentResolver, rawId).trim { it <= ' ' })
                }
                if (getWebsite(contentResolver, rawId) != null) {
                    website.setText(getWebsite(contentResolver, rawId).trim { it <= ' ' })
                }
                if (getNote(contentResolver, rawId) != null) {
                    note.setText(getNote(contentResolver, rawId).trim { it <= ' ' })
                }
                if (getJobTitle(contentResolver, rawId) != null) {
                    jobTitle.setText(getJobTitle(contentResolver, rawId).trim { it <= ' ' })
                }
            }
        }
        cursor?.close()
    }

    /**
     * Setting each text to empty fires that field's watcher, which clears the error marks once
     * more.
     */
    private fun clearFields() {
        name.setText("")
        company.setText("")
        jobTitle.setText("")
        phone.setText("")
        email.setText("")
        address.setText("")
        website.setText("")
        note.setText("")
    }

    @SuppressLint("InlinedApi")
    private fun getEmail(cr: ContentResolver, id: String?): String {
        var email = ""
        val ce: Cursor? = cr.query(
            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            null,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
            arrayOf(id),
            null
        )
        if (ce != null && ce.moveToFirst()) {
            email = ce.getString(ce.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA))
        }
        ce?.close()
        return email
    }

    @SuppressLint("InlinedApi")
    private fun getPhone(cr: ContentResolver, id: String?): String {
        var phone = ""
        val cp: Cursor? = cr.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            null,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
            arrayOf(id),
            null
        )
        if (cp != null && cp.moveToFirst()) {
            phone = cp.getString(cp.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA))
        }
        cp?.close()
        return phone
    }

    /**
     * Only the first postal row for the contact is used, and an empty string comes back when there
     * is none.
     */
    private fun getAddress(cr: ContentResolver, id: String): String {
        var address = ""
        val ce: Cursor? = cr.query(
            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
            null,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
            arrayOf(id),
            null
        )
        if (ce != null && ce.moveToFirst()) {
            // The single parts are read, but only the formatted address is returned
            val city = ce.getString(ce.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY))
            val region = ce.getString(ce.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION))
            val country = ce.getString(ce.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY))
            val street = ce.getString(ce.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET))
            // Phone.DATA and the postal formatted address name the same generic DATA column, which
            // is why a phone constant reads the address on a postal row.
            address = ce.getString(ce.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA))
        }
        ce?.close()
        return address
    }

    /**
     * Matches the raw contact's Website row by binding both the raw id and the mimetype as
     * arguments. The Organization constants in the selection are the shared Data columns, so they
     * filter rows of any kind. It returns the first row's DATA, or an empty string.
     */
    private fun getWebsite(cr: ContentResolver, rawId: String): String {
        var website = ""
        val selectionsArgs = arrayOf(rawId, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
        val selection = ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Organization.MIMETYPE + " = ?"
        val ce = cr.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            selection,
            selectionsArgs,
            null
        )
        if (ce != null && ce.moveToFirst()) {
            website = ce.getString(ce.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA))
        }
        ce!!.close()
        return website
    }

    /**
     * Uses the same selection with the Organization mimetype; on that row the DATA column holds
     * the company name.
     */
    private fun getCompany(cr: ContentResolver, rawId: String): String {
        var company = ""
        val selectionsArgs = arrayOf(rawId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
        val selection = ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Organization.MIMETYPE + " = ?"
        val ce: Cursor? = cr.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            selection,
            selectionsArgs,
            null
        )
        if (ce != null && ce.moveToFirst()) {
            company = ce.getString(ce.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA))
        }
        ce!!.close()
        return company
    }

    /**
     * Reads the _id of the first raw contact that belongs to the contact. The Data constants
     * resolve to the _id and contact_id column names, which the raw-contacts table shares.
     */
    private fun getRawContactId(cr: ContentResolver, id: String?): String? {
        val projection = arrayOf(ContactsContract.Data._ID)
        val selectionsArgs = arrayOf(id)
        val selection = ContactsContract.Data.CONTACT_ID + "=?"
        val raw: Cursor? = cr.query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionsArgs, null)
        if (raw == null) {
            return null
        }
        var rawContactId = -1
        // When one contact has several raw contacts, only the first returned id feeds the four
        // raw-id lookups.
        if (raw.moveToFirst()) {
            rawContactId = raw.getInt(raw.getColumnIndex(ContactsContract.Data._ID))
        }
        raw.close()
        return rawContactId.toString()
    }

    /**
     * Reads the NOTE column of the raw contact's first Note row, or returns an empty string when
     * there is none.
     */
    private fun getNote(cr: ContentResolver, rawContactId: String): String {
        var note = ""
        val selectionsArgs = arrayOf(rawContactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
        val selection = ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Organization.MIMETYPE + " = ?"
        val nc: Cursor? = cr.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            selection,
            selectionsArgs,
            null
        )
        if (nc != null && nc.moveToFirst()) {
            note = nc.getString(nc.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE))
        }
        nc!!.close()
        return note
    }

    /**
     * Uses the same selection as getCompany but reads the TITLE column, so both company and job
     * title come from the first Organization row the query returns.
     */
    private fun getJobTitle(cr: ContentResolver, rawContactId: String): String {
        var title = ""
        val selectionsArgs = arrayOf(rawContactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
        val selection = ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Organization.MIMETYPE + " = ?"
        val tc: Cursor? = cr.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            selection,
            selectionsArgs,
            null
        )
        if (tc != null && tc.moveToFirst()) {
            title = tc.getString(tc.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE))
        }
        tc!!.close()
        return title
    }

    /**
     * Runs the base handling first, then the same permission check and picker launch as the picker
     * button.
     */
    public override fun onOtherClicked() {
        super.onOtherClicked()
        if (hasPermission(Manifest.permission.READ_CONTACTS)) {
            openContactPicker()
            return
        }
        askPermissions(
            arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
            REQUEST_CODE_CONTACTS
        )
    }

    /**
     * Called from every field watcher and before a contact is filled, so any edit removes all the
     * marks that onFailure set.
     */
    private fun clearErrors() {
        name.error = null
        company.error = null
        jobTitle.error = null
        phone.error = null
        email.error = null
        address.error = null
        website.error = null
        note.error = null
    }

    public override fun onDonePressed() {
        val fullName = name.text.toString()
        name.setText(fullName.trim { it <= ' ' })
        val company = company.text.toString()
        val title = jobTitle.text.toString()
        // Only plain space characters are removed, so "+1 555 0100" becomes "+15550100" while
        // dashes and brackets stay.
        val phone = phone.text.toString().replace(" ".toRegex(), "")
        val email = email.text.toString()
        val address = address.text.toString()
        val website = website.text.toString()
        // Line breaks in the note become single spaces, so "a\nb" is passed as "a b"; company,
        // title, email, address and website are passed as typed.
        val note = note.text.toString().replace("\n", " ")
        barcodeSaver.createContact(fullName, company, title, phone, email, address, website, note, false)
    }

    /**
     * Returns true as soon as any field holds something other than spaces and control characters.
     * A note made only of spaces and newlines counts as empty.
     */
    override fun shouldConfirmExit(): Boolean {
        return (name.text.toString().trim { it <= ' ' } != ""
                || company.text.toString().trim { it <= ' ' } != ""
                || jobTitle.text.toString().trim { it <= ' ' } != ""
                || phone.text.toString().trim { it <= ' ' } != ""
                || email.text.toString().trim { it <= ' ' } != ""
                || address.text.toString().trim { it <= ' ' } != ""
                || website.text.toString().trim { it <= ' ' } != ""
                || note.text.toString().trim { it <= ' ' } != "")
    }

    /**
     * A null or unknown error type reaches only the base handler. Each known type focuses the
     * field it names and sets a message on it, and only the two name cases also open the keyboard.
     * PHONE_TOO_SHORT and PHONE_TOO_LONG share one length message, and the mark disappears on the
     * next keystroke through the watchers.
     */
    public override fun onFailure(errType: String?) {
        super.onFailure(errType)
        if (errType != null) {
            when (errType) {
                "NAME_EMPTY" -> {
                    name.requestFocus()
                    name.error = getString(R.string.empty_info)
                    UiUtils.showKeyboard(this, name)
                    return
                }

                "FULL_NAME_EMPTY" -> {
                    name.requestFocus()
                    name.error = getString(R.string.empty_info)
                    UiUtils.showKeyboard(this, name)
                    return
                }

                "EMAIL" -> {
                    email.requestFocus()
                    email.error = getString(R.string.invalid_email_message)
                    return
                }

                "URL_EMPTY" -> {
                    website.requestFocus()
                    website.error = getString(R.string.empty_info)
                    return
                }

                "INVALID_URL" -> {
                    website.requestFocus()
                    website.error = getString(R.string.invalid_url)
                    return
                }

                "PHONE_EMPTY" -> {
                    phone.requestFocus()
                    phone.error = getString(R.string.empty_info)
                    return
                }

                "PHONE_TOO_SHORT" -> {
                    phone.requestFocus()
                    phone.error = getString(R.string.invalid_phone_length)
                    return
                }

                "PHONE_TOO_LONG" -> {
                    phone.requestFocus()
                    phone.error = getString(R.string.invalid_phone_length)
                    return
                }

                "ADDRESS_EMPTY" -> {
                    address.requestFocus()
                    address.error = getString(R.string.empty_info)
                    return
                }

                "PHONE" -> {
                    phone.requestFocus()
                    phone.error = getString(R.string.invalid_phone)
                    return
                }
            }
        }
    }

    /**
     * The layout is set before initViewContent because the findViewById calls there need the
     * inflated views. When the activity starts without the two extras, they default to false and
     * an empty prompt.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("CreateQrContactActivity")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_contact)
        setActionBarTitle(getString(R.string.contact))
        initViewContent()
        setValidated(intent.getBooleanExtra("intent_extras_is_qr_ai", false))
        setAiPrompt(intent.getStringExtra("intent_extras_is_qr_ai_template") ?: "")
    }

    /**
     * Runs on every resume, but the getAndSet check returns early after the first one.
     */
    override fun onResume() {
        super.onResume()
        if (focusRequested.getAndSet(true)) {
            return
        }
        name.requestFocus()
        UiUtils.showKeyboard(this, name)
    }

    /**
     * The click is logged before the base handling, so it is recorded even when super closes the
     * screen.
     */
    override fun onBackPressed() {
        AnalyticsLogger.getInstance().logButtonClick("ActivityMakeContact_onBackPressed")
        super.onBackPressed()
    }
}
