/*
 * Shows the recipients, subject and body of an email QR code, and offers a button that passes them
 * to sendEmail. newInstance puts the BarcodeEntity into the arguments bundle. onCreate converts
 * the inherited barcodeEntity into a BarcodeQrEmail. onLazyLoad binds the views and relabels the
 * shared result-options button, and populateViews fills them in. populateViews reads the lateinit
 * views and the converted model, so it needs onLazyLoad and onCreate to have run first.
 */
package com.alvirix.qr.code.scanner.views.details_info

import alvirix.module.common.utils.setCommClickListener
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrEmail
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper

class FragmentInfoEmail : BasicFragmentInfoDetails() {
    /**
     * Null until onCreate converts the entity; populateViews asserts it is non-null and throws if
     * the conversion produced null.
     */
    private var barcode: BarcodeQrEmail? = null

    private lateinit var containerLayout: LinearLayout
    private lateinit var tosLayout: LinearLayout
    private lateinit var tosText: TextView
    private lateinit var subjectLayout: LinearLayout
    private lateinit var subjectText: TextView
    private lateinit var bodyLayout: LinearLayout
    private lateinit var bodyText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.screen_info_email, container, false)

    }

    override fun onLazyLoad(parentView: View?, savedInstanceState: Bundle?) {
        // parentView must be non-null, because the assertion throws otherwise; the later lookups
        // rely on the smart cast it gives.
        tosLayout = parentView!!.findViewById(R.id.fSIE_tosLayout)
        tosText = parentView.findViewById(R.id.fSIE_tosText)
        subjectLayout = parentView.findViewById(R.id.fSIE_subjectLayout)
        subjectText = parentView.findViewById(R.id.fSIE_subjectText)
        bodyLayout = parentView.findViewById(R.id.fSIE_bodyLayout)
        bodyText = parentView.findViewById(R.id.fSIE_bodyText)
        containerLayout = parentView.findViewById(R.id.fSIE_containerLayout)
        resultOptions = parentView.findViewById(R.id.resultOptions)
        // The shared resultOptions control gets the email icon and label here; the safe call skips
        // this when no view with that id was found.
        resultOptions?.apply {
            getImgvButton().setImageResource(R.drawable.svg_qr_result_options_email)
            getTxtvButton().setText(R.string.screen_result_options_email)
        }
        scrollView = parentView.findViewById(R.id.scrollView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        barcode = BarcodeHelper.convertBarcodeEntityToEmailModel(barcodeEntity)
    }

    override fun populateViews() {
        // Each row is shown only when its field is non-empty and is collapsed with GONE otherwise,
        // so an email with only recipients shows just the first row.
        if (barcode!!.tos != "") {
            tosLayout.visibility = View.VISIBLE
            tosText.text = barcode!!.tos
            // Turns the email addresses in the recipient text into tappable links.
            Linkify.addLinks(
                tosText,
                Linkify.EMAIL_ADDRESSES
            )
        } else {
            tosLayout.visibility = View.GONE
        }
        if (barcode!!.subject != "") {
            subjectLayout.visibility = View.VISIBLE
            subjectText.text = barcode!!.subject
        } else {
            subjectLayout.visibility = View.GONE
        }
        if (barcode!!.body != "") {
            bodyLayout.visibility = View.VISIBLE
            bodyText.text = barcode!!.body
        } else {
            bodyLayout.visibility = View.GONE
        }
        // The click reads barcode at tap time and passes all three fields, even those whose rows
        // are hidden because they are empty.
        resultOptions?.setCommClickListener(
            "InfoEmailScreen",
            "ButtonSendEmail"
        ) { sendEmail(barcode!!.tos, barcode!!.subject, barcode!!.body) }
    }

    companion object {
        fun newInstance(baseQrCode: BarcodeEntity?): FragmentInfoEmail {
            val f = FragmentInfoEmail()
            val bundle = Bundle()
            // The entity goes into the arguments bundle, which Android keeps when it recreates the
            // fragment.
            bundle.putSerializable("passed_base_qr_code", baseQrCode)
            f.arguments = bundle
            return f
        }
    }
}
