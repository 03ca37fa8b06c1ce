/*
 * Shows a telephone barcode's number as a tappable phone link, with buttons to call it or send it
 * an SMS. newInstance stores the BarcodeEntity in the arguments, onCreate turns barcodeEntity into
 * a BarcodeQrTelephone model, onLazyLoad binds the views, and populateViews fills them.
 * populateViews reads the lateinit views, so it has to run after onLazyLoad.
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
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrTelephone
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper

class FragmentInfoTelephone : BasicFragmentInfoDetails() {

    lateinit var numberText: TextView
    lateinit var callButton: LinearLayout
    lateinit var smsButton: LinearLayout

    private var barcode: BarcodeQrTelephone? = null

    override fun populateViews() {
        // If the conversion gave null, nothing is filled in and neither button gets a listener.
        val barcode = barcode ?: return

        // The template always produces a String, so a null number would be shown as the text
        // "null".
        numberText.text = "${barcode.number}"
        Linkify.addLinks(numberText, Linkify.PHONE_NUMBERS)
        removeLinkUnderlines(numberText)

        callButton.setClickListenerWithDialog("InfoTelephoneScreen", "ButtonCall") {
            dialPhone(barcode.number)
        }

        smsButton.setClickListenerWithDialog("InfoTelephoneScreen", "ButtonSendSms") {
            sendSmsWithFallback(barcode.number, "")
        }
    }

    override fun onLazyLoad(parentView: View?, savedInstanceState: Bundle?) {
        super.onLazyLoad(parentView, savedInstanceState)

        // The !! throws if no root view is passed; after it, the smart cast lets the later lookups
        // drop the !!.
        numberText = parentView!!.findViewById(R.id.infotelephone_txtv_telephone)

        callButton = parentView.findViewById(R.id.infotelephone_lnly_call)
        smsButton = parentView.findViewById(R.id.infotelephone_lnly_sms)

        // The statistics row is shown and the shared result-options button is hidden, because this
        // screen has its own call and SMS buttons.
        parentView.findViewById<View>(R.id.scand_barc_dtfg_lnly_resbtns_statistics).visibility = View.VISIBLE
        parentView.findViewById<View>(R.id.scand_barc_dtfg_llbt_result_options).visibility = View.GONE

        scrollView = parentView.findViewById(R.id.infobarc_prfrs_scla_all)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if barcodeEntity is null, so the fragment must be created with an entity, as
        // newInstance does.
        barcode = BarcodeHelper.toTelephoneModel(barcodeEntity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.scand_barc_dtfg_telephone, container, false)

    companion object TelephoneFragmentFactory {
        fun newInstance(baseQrCode: BarcodeEntity): FragmentInfoTelephone {
            val fragment = FragmentInfoTelephone()

            val b = Bundle()
            // The entity is put in a Bundle so that it is kept when the fragment is recreated.
            b.putSerializable("passed_base_qr_code", baseQrCode)

            fragment.arguments = b
            return fragment
        }
    }
}
