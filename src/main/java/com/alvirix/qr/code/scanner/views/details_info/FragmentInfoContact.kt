/*
 * Shows a scanned contact code. onCreate turns the BarcodeEntity into a BarcodeQrContact,
 * onLazyLoad binds the views, and populateViews hides each row whose value is null or empty and
 * wires the action buttons. The header result button writes the contact into the device address
 * book with one ContentResolver batch, first asking for WRITE_CONTACTS if it is not held. The
 * permission result handler repeats the insert once the grant arrives. The call, message, map,
 * email and website buttons reuse the base class's intent helpers.
 */
package com.alvirix.qr.code.scanner.views.details_info

import alvirix.module.common.utils.setCommClickListener
import android.Manifest
import android.content.ContentProviderOperation
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.Data
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrContact
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import java.util.Locale

class FragmentInfoContact : BasicFragmentInfoDetails() {
    //view
    lateinit var nameLayout: LinearLayout
    lateinit var nameText: TextView
    lateinit var companyLayout: LinearLayout
    lateinit var companyText: TextView
    lateinit var jobLayout: LinearLayout
    lateinit var jobText: TextView
    lateinit var phoneLayout: LinearLayout
    lateinit var phoneText: TextView
    lateinit var emailLayout: LinearLayout
    lateinit var emailText: TextView
    lateinit var addressLayout: LinearLayout
    lateinit var addressText: TextView
    lateinit var websiteLayout: LinearLayout
    lateinit var websiteText: TextView
    lateinit var noteLayout: LinearLayout
    lateinit var noteText: TextView
    lateinit var actionsLayout: LinearLayout
    lateinit var callButton: ImageView
    lateinit var messageButton: ImageView
    lateinit var locationButton: ImageView
    lateinit var emailButton: ImageView
    lateinit var websiteButton: ImageView


    //data
    lateinit var contact: BarcodeQrContact

    /**
     * Called from the base onViewCreated before populateViews. Besides its own views it sets the
     * inherited scrollView and resultOptions, and it gives the header button its icon and label
     * only when the layout contains one.
     */
    override fun onLazyLoad(parentView: View?, savedInstanceState: Bundle?) {
        nameLayout = parentView!!.findViewById(R.id.linearLayout_fmg_info_ctt_nameLayout)
        nameText = parentView.findViewById(R.id.txtv_fmg_info_ctt_name)
        companyLayout = parentView.findViewById(R.id.linearLayout_fmg_info_ctt_companyLayout)
        companyText = parentView.findViewById(R.id.txtv_fmg_info_ctt_company)
        jobLayout = parentView.findViewById(R.id.linearLayout_fmg_info_ctt_jobLayout)
        jobText = parentView.findViewById(R.id.txtv_fmg_info_ctt_job)
        phoneLayout = parentView.findViewById(R.id.linearLayout_fmg_info_ctt_phone)
        phoneText = parentView.findViewById(R.id.txtv_fmg_info_ctt_phone)
        emailLayout = parentView.findViewById(R.id.linearLayout_fmg_info_ctt_email)
        emailText = parentView.findViewById(R.id.txtv_fmg_info_ctt_email)
        addressLayout = parentView.findViewById(R.id.linearLayout_fmg_info_ctt_address)
        addressText = parentView.findViewById(R.id.txtv_fmg_info_ctt_address)
        websiteLayout = parentView.findViewById(R.id.linearLayout_fmg_info_ctt_website)
        websiteText = parentView.findViewById(R.id.txtv_fmg_info_ctt_website)
        noteLayout = parentView.findViewById(R.id.linearLayout_fmg_info_ctt_note)
        noteText = parentView.findViewById(R.id.txtv_fmg_info_ctt_note)
        actionsLayout = parentView.findViewById(R.id.linearLayout_fmg_info_btnLayout)
        callButton = parentView.findViewById(R.id.imgButton_fmg_info_actions_call)
        messageButton = parentView.findViewById(R.id.imgButton_fmg_info_actions_message)
        locationButton = parentView.findViewById(R.id.imgButton_fmg_info_actions_location)
        emailButton = parentView.findViewById(R.id.imgButton_fmg_info_actions_email)
        websiteButton = parentView.findViewById(R.id.imgButton_fmg_info_actions_website)
        scrollView = parentView.findViewById(R.id.scrollView_fmg_info)
        resultOptions = parentView.findViewById(R.id.buttons_fmg_info_layout_btn_header)
        if (resultOptions != null) {
            resultOptions!!.getImgvButton().setImageResource(2131231924)
            resultOptions!!.getTxtvButton().setText(2131886244)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate has read the arguments. The fragment must be built through
        // newInstance with a non-null entity, otherwise the !! throws here.
        contact = BarcodeHelper.toContactModel(barcodeEntity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(2131558526, container, false)
    }

    override fun populateViews() {
        if (contact == null) return

        //find and set visibility data
        if (contact.name != null && contact.name != "") {
            nameLayout.setVisibility(View.VISIBLE)
            nameText.text = contact.name
        } else nameLayout.setVisibility(View.GONE)
        if (contact.company != null && contact.company != "") {
            companyLayout.setVisibility(View.VISIBLE)
            companyText.text = contact.company
        } else companyLayout.setVisibility(View.GONE)
        if (contact.job != null && contact.job != "") {
            jobLayout.setVisibility(View.VISIBLE)
            jobText.text = contact.job
        } else jobLayout.setVisibility(View.GONE)
        // Each field follows the same rule: a null or empty value hides the whole row, and any
        // other value shows the row with the text.
        if (contact.phone != null && contact.phone != "") {
            phoneLayout.setVisibility(View.VISIBLE)
            phoneText.text = contact.phone
            // Linkify turns the number into a tappable tel link, and removeLinkUnderlines then
            // redraws it without an underline.
            Linkify.addLinks(phoneText, Linkify.PHONE_NUMBERS)
            removeLinkUnderlines(phoneText)

            // A value that spans several lines hides the call and message buttons. Both buttons
            // act on the whole stored string.
            if (contact.phone?.contains("\n")!!) {
                callButton.setVisibility(View.GONE)
                messageButton.setVisibility(View.GONE)
            }
        } else phoneLayout.setVisibility(View.GONE)
        if (contact.email != null && contact.email != "") {
            emailLayout.setVisibility(View.VISIBLE)
            emailText.text = contact.email
            // Unlike the phone link, the email text keeps a visible underline, set through the
            // paint flags. A multi-line value hides the email button.
            emailText.setPaintFlags(emailText.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
            emailButton.setCommClickListener("InfoContactScreen", "ButtonSendEmail") {
                sendEmail(
                    contact.email,
                    "",
                    ""
                )
            }
            Linkify.addLinks(emailText, Linkify.EMAIL_ADDRESSES)
            if (contact.email?.contains("\n")!!) emailButton.setVisibility(View.GONE)
        } else emailLayout.setVisibility(View.GONE)
        if (contact.address != null && contact.address != "") {
            addressLayout.setVisibility(View.VISIBLE)
            addressText.text = contact.address
        } else addressLayout.setVisibility(View.GONE)
        if (contact.website != null && contact.website != "") {
            websiteLayout.setVisibility(View.VISIBLE)
            val websiteSource = contact.website
            var websiteBuilder: String? = ""
            if (!websiteSource!!.lowercase(Locale.getDefault()).startsWith("https://") &&
                !websiteSource!!.lowercase(Locale.getDefault()).startsWith("http://")
            ) {
                websiteBuilder = "https://$websiteSource"
            } else websiteBuilder = websiteSource
            websiteText.text = websiteBuilder
            websiteButton.setCommClickListener("InfoContactScreen", "ButtonOpenUrl") {
                FuncsUtils.openUrl(
                    requireContext(),
                    contact.website
                )
            }
            // Linkify runs after the text is set, so the link it creates uses the prefixed value.
            Linkify.addLinks(
                websiteText,
                Linkify.WEB_URLS
            )
        } else websiteLayout.setVisibility(View.GONE)
        if (contact.note != null && contact.note != "") {
            noteLayout.setVisibility(View.VISIBLE)
            noteText.text = contact.note
        } else noteLayout.setVisibility(View.GONE)

        // Checks the runtime permission before writing contacts. When it is missing, the request
        // uses code 915, which onRequestPermissionsResult matches to retry the insert.
        resultOptions!!.setCommClickListener(
            "InfoContactScreen",
            "ButtonAddToContact"
        ) {
            if (hasPermission(Manifest.permission.WRITE_CONTACTS)) {
                insertContact(contact)
            } else {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_CONTACTS),
                    915
                )
            }

        }

        // The call, message and map buttons pass the raw stored values. The message opens with an
        // empty body.
        callButton.setCommClickListener(
            "InfoContactScreen",
            "ButtonCall"
        ) {
            dialPhone(contact.phone)
        }
        messageButton.setCommClickListener(
            "InfoContactScreen",
            "ButtonMessage"
        ) {
            sendSmsWithFallback(contact.phone, "")
        }
        locationButton.setCommClickListener(
            "InfoContactScreen",
            "ButtonLocation"
        ) {
            showAddressOnMap(contact.address)
        }
    }

    /**
     * Builds one batch. The raw contact insert is at index 0, and every data row points back to it
     * with withValueBackReference(RAW_CONTACT_ID, 0), so each row gets the new contact's id when
     * the batch is applied. A null account type and name create the raw contact without any
     * account.
     */
    private fun insertContact(qrContact: BarcodeQrContact?) {
        val ops = ArrayList<ContentProviderOperation>()

        // Creating contact in the raw contact table
        val createContactOp =
            ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build()
        ops.add(createContactOp)

        // Adding Name of contact
        val addName =
            ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(
                    Data.MIMETYPE,
                    CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                )
        // withValue changes the same builder, so each name part is added only when present, before
        // build is called.
        if (qrContact!!.name != "") {
            addName.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, qrContact.name)
        }
        // Display, given and family names go in as one StructuredName row.
        if (qrContact.firstName != "") {
            addName.withValue(
                CommonDataKinds.StructuredName.GIVEN_NAME,
                qrContact.firstName
            )
        }
        if (qrContact.lastName != "") {
            addName.withValue(
                CommonDataKinds.StructuredName.FAMILY_NAME,
                qrContact.lastName
            )
        }
        // The StructuredName row is added only when at least one of display, given or family name
        // is non-empty. A contact with none of them gets no name row.
        if (qrContact.name != "" || qrContact.firstName != "" || qrContact.lastName != "") {
            ops.add(addName.build())
        }

        // Adding phone number of contact
        if (qrContact.phone != "") {
            // The phone goes in as one number of TYPE_HOME. A multi-line value is stored as a
            // single string.
            val addMobileNumber =
                ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(
                        Data.MIMETYPE,
                        CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    .withValue(CommonDataKinds.Phone.NUMBER, qrContact.phone)
                    .withValue(
                        CommonDataKinds.Phone.TYPE,
                        CommonDataKinds.Phone.TYPE_HOME
                    )
                    .build()
            ops.add(addMobileNumber)
        }

        // Adding Email of contact
        if (qrContact.email != "") {
            // The email is stored as TYPE_WORK.
            val addEmail =
                ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(
                        Data.MIMETYPE,
                        CommonDataKinds.Email.CONTENT_ITEM_TYPE
                    )
                    .withValue(CommonDataKinds.Email.DATA, qrContact.email)
                    .withValue(
                        CommonDataKinds.Email.TYPE,
                        CommonDataKinds.Email.TYPE_WORK
                    )
                    .build()
            ops.add(addEmail)
        }

        // Adding Address of contact
        val addrStructuredAddressWithType =
            ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(
                    Data.MIMETYPE,
                    CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                )
                .withValue(
                    CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                    qrContact.address
                )
                .build()
        // The address, organization, note and website operations are always built but only added
        // when their value is non-empty. Company and job share one Organization row, which is
        // added if either is present.
        if (!qrContact.address.isNullOrEmpty()) ops.add(addrStructuredAddressWithType)

        // Adding company of contact
        val addrOrganizationName = ContentProviderOperation.newInsert(Data.CONTENT_URI)
            .withValueBackReference(Data.RAW_CONTACT_ID, 0)
            .withValue(Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
            .withValue(CommonDataKinds.Organization.COMPANY, qrContact.company)
            .withValue(Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
            .withValue(CommonDataKinds.Organization.TITLE, qrContact.job)
            .build()
        if (!qrContact.company.isNullOrEmpty() || !qrContact.job.isNullOrEmpty()) ops.add(addrOrganizationName)

        //Adding note of contact
        val addNote =
            ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(
                    Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
                )
                .withValue(
                    ContactsContract.CommonDataKinds.Note.NOTE,
                    qrContact.note
                )
                .build()
        if (!qrContact.note.isNullOrEmpty()) ops.add(addNote)

        //Adding website of contact
        val addWebsite =
            ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(
                    ContactsContract.Data.MIMETYPE,
                    CommonDataKinds.Website.CONTENT_ITEM_TYPE
                )
                .withValue(
                    CommonDataKinds.Website.URL,
                    qrContact.website
                )
                .build()
        if (!qrContact.website.isNullOrEmpty()) ops.add(addWebsite)

        try {
            // All collected operations go to the contacts provider in one applyBatch call. The
            // success toast shows when the call returns any results.
            if (requireActivity().contentResolver.applyBatch(
                    ContactsContract.AUTHORITY,
                    ops
                ).isNotEmpty()
            ) {
                ToastUtils.makeTextToast(
                    requireActivity(),
                    getString(2131886720),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (ex: Exception) {
            // Any exception from the batch, such as a missing permission or a failed operation,
            // ends here and shows a different toast instead of crashing.
            ex.printStackTrace()
            ToastUtils
                .makeTextToast(requireActivity(), getString(2131886710), Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 915 is handled here. On a grant, the contact model is rebuilt from
        // barcodeEntity and inserted. On a denial, or an empty result array from a cancelled
        // request, a DialogRequestAccess is created.
        if (requestCode == 915) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                insertContact(
                    BarcodeHelper.toContactModel(
                        barcodeEntity!!
                    )
                )
            } else {
                DialogRequestAccess(
                    requireActivity() as BasicActivity,
                    5,
                    915
                )
            }
        }
    }

    companion object {
        /**
         * Stores the entity under the key that BasicFragmentInfoDetails.onCreate reads. A null
         * entity later makes this class's onCreate throw.
         */
        fun newInstance(baseQrCode: BarcodeEntity?): FragmentInfoContact {
            val fragment = FragmentInfoContact()
            val b = Bundle()
            b.putSerializable("passed_base_qr_code", baseQrCode)
            fragment.arguments = b
            return fragment
        }
    }
}
