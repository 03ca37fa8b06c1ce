/*
 * Shows the phone numbers and text of an SMS QR code, with call and send-SMS actions. newInstance
 * stores the BarcodeEntity in the arguments, and onCreate converts the inherited barcodeEntity to
 * a BarcodeQrMessage. onLazyLoad binds the views and swaps the shared result-options button for
 * this screen's own rows, and populateViews fills in the text and wires the actions. Each action
 * is attached twice, to its row and to its icon, with the same screen and button tags, so both
 * start the same call or SMS.
 */
package com.alvirix.qr.code.scanner.views.details_info

import alvirix.module.common.utils.setCommClickListener
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrMessage
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper

class FragmentInfoMessage : BasicFragmentInfoDetails() {
    private var message: BarcodeQrMessage? = null

    private lateinit var containerLayout: LinearLayout
    private lateinit var numbersText: TextView
    private lateinit var bodyLayout: LinearLayout
    private lateinit var bodyText: TextView
    private lateinit var sendSmsLayout: LinearLayout
    private lateinit var callLayout: LinearLayout
    private lateinit var callImage: ImageView
    private lateinit var sendSmsImage: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.screen_info_message, container, false)
    }

    override fun onLazyLoad(parentView: View?, savedInstanceState: Bundle?) {
        super.onLazyLoad(parentView, savedInstanceState)
        containerLayout = parentView!!.findViewById(R.id.fSIM_containerLayout)
        numbersText = parentView.findViewById(R.id.fSIM_numbersText)
        bodyLayout = parentView.findViewById(R.id.fSIM_bodyLayout)
        bodyText = parentView.findViewById(R.id.fSIM_bodyText)
        callLayout = parentView.findViewById(R.id.fSIM_callLayout)
        sendSmsLayout = parentView.findViewById(R.id.fSIM_sendSmsLayout)
        scrollView = parentView.findViewById(R.id.scrollView)
        callImage = parentView.findViewById(R.id.fSIM_callImage)
        sendSmsImage = parentView.findViewById(R.id.fSIM_sendSmsImage)
        // This screen shows its divider and hides the shared resultOptions control; calling and
        // texting go through the rows and icons bound above instead.
        parentView.findViewById<View>(R.id.fSIM_resultOptionsDivider).visibility = View.VISIBLE
        parentView.findViewById<View>(R.id.resultOptions).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        message = BarcodeHelper.convertBarcodeEntityToMessageModel(barcodeEntity)
    }

    override fun populateViews() {
        // With no model, no text is set and none of the four views gets a listener.
        if (message == null) {
            return
        }
        // The whole numbers string goes into one TextView, and Linkify then turns each phone
        // number in it into a tappable link.
        numbersText.text = message!!.numbers
        Linkify.addLinks(
            numbersText,
            Linkify.PHONE_NUMBERS
        )
        removeLinkUnderlines(
            numbersText
        )
        // The body row collapses with GONE when the text is empty, while the numbers row is always
        // shown.
        if (message!!.body != "") {
            bodyLayout.visibility = View.VISIBLE
            bodyText.text = message!!.body
        } else {
            bodyLayout.visibility = View.GONE
        }
        // Dialing passes the full numbers string, read from the model at tap time.
        callLayout.setCommClickListener("InfoMessageScreen", "ButtonCall") {
            dialPhone(
                message!!.numbers
            )
        }
        // Sending the SMS passes the numbers and the body, even an empty body whose row is hidden.
        sendSmsLayout.setCommClickListener(
            "InfoMessageScreen",
            "ButtonSendSms"
        ) { sendSmsWithFallback(message!!.numbers, message!!.body) }
        // The icon repeats the row's dial action with the same tags, so a tap on either starts the
        // same call.
        callImage.setCommClickListener("InfoMessageScreen", "ButtonCall") {
            dialPhone(
                message!!.numbers
            )
        }
        // Like the row, the icon prefills both the numbers and the body.
        sendSmsImage.setCommClickListener(
            "InfoMessageScreen",
            "ButtonSendSms"
        ) { sendSmsWithFallback(message!!.numbers, message!!.body) }
    }

    companion object {
        fun newInstance(baseQrCode: BarcodeEntity?): FragmentInfoMessage {
            val f = FragmentInfoMessage()
            val bundle = Bundle()
            bundle.putSerializable("passed_base_qr_code", baseQrCode)
            f.arguments = bundle
            return f
        }
    }
}
