/*
 * Shows a URL barcode and opens it when the user taps either the URL text or the shared
 * result-options button. onCreate turns barcodeEntity into a BarcodeQrUrl model, onLazyLoad binds
 * the views and relabels the button as "open", and populateViews decides what stays visible. A
 * null model or an empty URI hides both the link block and the button.
 */
package com.alvirix.qr.code.scanner.views.details_info

import alvirix.module.common.utils.setClickListenerWithDialog
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrUrl
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper

class FragmentInfoUrl : BasicFragmentInfoDetails() {

    lateinit var linkContainer: LinearLayout
    lateinit var urlText: TextView
    lateinit var buttonsContainer: LinearLayout

    private var barcode: BarcodeQrUrl? = null

    override fun populateViews() {
        // Unlike the other detail screens, a null model still changes the UI here: it hides the
        // link block and the button.
        val barcode = barcode ?: run {
            linkContainer.visibility = View.GONE
            resultOptions!!.visibility = View.GONE
            return
        }

        // A null URI and an empty URI are handled the same way; both go to the hiding branch.
        if (barcode.uri != null && barcode.uri != "") {
            // Viber-add and WhatsApp-send deep links hide the open button. The URL text below
            // still gets the same open listener, so tapping the text opens the link anyway.
            if (barcode.uri!!.contains("viber://add?number=") ||
                barcode.uri!!.contains("whatsapp://send?phone="))
                resultOptions!!.visibility = View.GONE
            else
                resultOptions!!.visibility = View.VISIBLE

            urlText.text = barcode.uri
            // The button and the text open the same URI; the !! relies on the null check made at
            // the top of this branch.
            resultOptions!!.setClickListenerWithDialog("ActivityInfoUrl", "ButtonOpenUrl") {
                FuncsUtils.openUrl(requireContext(), barcode.uri!!)
            }

            urlText.setClickListenerWithDialog("ActivityInfoUrl", "ButtonOpenUrl") {
                FuncsUtils.openUrl(requireContext(), barcode.uri!!)
            }

            // Adds clickable spans only for parts of the text that Linkify's web-URL pattern
            // recognizes.
            Linkify.addLinks(urlText, Linkify.WEB_URLS)
        } else {
            linkContainer.visibility = View.GONE
            resultOptions!!.visibility = View.GONE
        }
    }

    override fun onLazyLoad(parentView: View?, savedInstanceState: Bundle?) {
        super.onLazyLoad(parentView, savedInstanceState)

        linkContainer = parentView!!.findViewById(R.id.linly_link)
        urlText = parentView.findViewById(R.id.infourl_txtv_url)
        buttonsContainer = parentView.findViewById(R.id.infourl_lnly_buttons_container)

        resultOptions = parentView.findViewById(R.id.scand_barc_dtfg_llbt_result_options)
        resultOptions?.let {
            it.getTxtvButton().setText(R.string.scnd_r_btn_open)
            it.getImgvButton().setImageResource(R.drawable.ic_open_vec)
        }

        scrollView = parentView.findViewById(R.id.infobarc_prfrs_scla_all)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if barcodeEntity is null; a null model is handled later in populateViews.
        barcode = BarcodeHelper.toUrlModel(barcodeEntity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.scand_barc_dtfg_url, container, false)

    companion object UrlFragmentFactory {
        fun newInstance(baseQrCode: BarcodeEntity): FragmentInfoUrl {
            val fragment = FragmentInfoUrl()

            val b = Bundle()
            b.putSerializable("passed_base_qr_code", baseQrCode)

            fragment.arguments = b
            return fragment
        }
    }
}
