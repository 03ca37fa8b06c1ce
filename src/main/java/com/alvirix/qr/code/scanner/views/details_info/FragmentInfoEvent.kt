/*
 * Shows a calendar event read from a QR code and lets the user open the calendar editor with its
 * fields filled in. newInstance stores the BarcodeEntity in the arguments. onCreate converts the
 * inherited barcodeEntity to a BarcodeQrEvent, onLazyLoad binds the rows and relabels the
 * result-options button, and populateViews fills them in. Tapping the button builds an ACTION_EDIT
 * intent and starts it for a result under request code 530. onActivityResult matches that code and
 * shows a confirmation toast when the editor returns RESULT_OK.
 */
package com.alvirix.qr.code.scanner.views.details_info

import alvirix.module.common.utils.setCommClickListener
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrEvent
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.DateFormatter
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper

class FragmentInfoEvent : BasicFragmentInfoDetails() {
    /**
     * Null until onCreate runs; populateViews returns early while it is null, which leaves the
     * rows as the layout declares them.
     */
    private var event: BarcodeQrEvent? = null

    private lateinit var containerLayout: LinearLayout
    private lateinit var titleText: TextView
    private lateinit var startLayout: LinearLayout
    private lateinit var startText: TextView
    private lateinit var endLayout: LinearLayout
    private lateinit var endText: TextView
    private lateinit var locationLayout: LinearLayout
    private lateinit var locationText: TextView
    private lateinit var descriptionLayout: LinearLayout
    private lateinit var descriptionText: TextView
    private lateinit var buttonLayout: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.screen_info_event, container, false)
    }

    override fun onLazyLoad(parentView: View?, savedInstanceState: Bundle?) {
        // containerLayout is the title row, looked up by the title layout id, and it is the row
        // hidden when the title is empty.
        containerLayout = parentView!!.findViewById(R.id.fSIE_titleLayout)
        titleText = parentView.findViewById(R.id.fSIE_titleText)
        startLayout = parentView.findViewById(R.id.fSIE_startLayout)
        startText = parentView.findViewById(R.id.fSIE_startText)
        endLayout = parentView.findViewById(R.id.fSIE_endLayout)
        endText = parentView.findViewById(R.id.fSIE_endText)
        locationLayout = parentView.findViewById(R.id.fSIE_locationLayout)
        locationText = parentView.findViewById(R.id.fSIE_locationText)
        descriptionLayout = parentView.findViewById(R.id.fSIE_descriptionLayout)
        descriptionText = parentView.findViewById(R.id.fSIE_descriptionText)
        buttonLayout = parentView.findViewById(R.id.fSIE_buttonLayout)
        resultOptions = parentView.findViewById(R.id.resultOptions)
        resultOptions?.apply {
            getTxtvButton().setText(R.string.screen_result_options_addcalendar)
            getImgvButton().setImageResource(R.drawable.svg_qr_result_options_addcalendar)
        }
        scrollView = parentView.findViewById(R.id.scrollView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        event = BarcodeHelper.convertBarcodeEntityToEventModel(barcodeEntity)
    }

    @SuppressLint("SetTextI18n")
    override fun populateViews() {
        // With no model, no text is set and no click listener is attached here.
        if (event == null) {
            return
        }
        if (event!!.title != "") {
            containerLayout.visibility = View.VISIBLE
            titleText.text = event!!.title
        } else {
            containerLayout.visibility = View.GONE
        }
        // Start and end are epoch milliseconds, the same values later passed as DTSTART and DTEND;
        // a value of 0 or less counts as missing and hides its row.
        if (event!!.start > 0) {
            startLayout.visibility = View.VISIBLE
            var formatedStart: String
            // The pattern follows the device's 24-hour setting: dateTimePattern when it is on,
            // dateTime12hPattern otherwise, so the same start time reads in 24-hour or 12-hour
            // form.
            if (DateFormat.is24HourFormat(activity)) {
                formatedStart =
                    DateFormatter.formatMillis(
                        event!!.start,
                        DateFormatter.dateTimePattern
                    )
            } else {
                formatedStart =
                    DateFormatter.formatMillis(
                        event!!.start,
                        DateFormatter.dateTime12hPattern
                    )
            }
            startText.text = formatedStart
        } else {
            startLayout.visibility = View.GONE
        }
        // The end row follows the same rule independently, so an event may show a start without an
        // end.
        if (event!!.end > 0) {
            endLayout.visibility = View.VISIBLE
            var formatedEnd: String
            if (DateFormat.is24HourFormat(activity)) {
                formatedEnd = DateFormatter
                    .formatMillis(event!!.end, DateFormatter.dateTimePattern)
            } else {
                formatedEnd = DateFormatter
                    .formatMillis(event!!.end, DateFormatter.dateTime12hPattern)
            }
            endText.text = formatedEnd
        } else {
            endLayout.visibility = View.GONE
        }
        if (event!!.location != "") {
            locationLayout.visibility = View.VISIBLE
            locationText.text = event!!.location
        } else {
            locationLayout.visibility = View.GONE
        }
        if (event!!.description != "") {
            descriptionLayout.visibility = View.VISIBLE
            descriptionText.text = event!!.description
        } else {
            descriptionLayout.visibility = View.GONE
        }
        // The listener hands the current event to launchCalendarEditor, which asserts it is
        // non-null; the early return above ensures that it is.
        resultOptions?.setCommClickListener(
            "InfoEventScreen",
            "ButtonAddCalendar"
        ) { launchCalendarEditor(event) }
    }

    /**
     * Runs when the calendar editor returns. Only request code 530 together with RESULT_OK shows
     * the toast, so cancelling the editor shows nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CALENDAR_EVENT_INSERTED && resultCode == Activity.RESULT_OK) {
            ToastUtils
                .makeToast(requireActivity(), R.string.screen_result_options_toast_eventaddedtocalendar, Toast.LENGTH_LONG)
                .show()
        }
    }

    private fun launchCalendarEditor(qrEvent: BarcodeQrEvent?) {
        // Opens the calendar editor for a new event with the QR fields, marked not all-day,
        // confirmed and with the alarm flag set; CALENDAR_ID is fixed at 1.
        val intent = Intent(Intent.ACTION_EDIT)
            .setType("vnd.android.cursor.item/event")
            .putExtra(Events.CALENDAR_ID, 1)
            .putExtra(Events.TITLE, qrEvent!!.title)
            .putExtra(Events.EVENT_LOCATION, qrEvent.location)
            .putExtra(Events.DESCRIPTION, qrEvent.description)
            .putExtra(Events.DTSTART, qrEvent.start)
            .putExtra(Events.DTEND, qrEvent.end)
            .putExtra(Events.ALL_DAY, 0)
            .putExtra(Events.STATUS, Events.STATUS_CONFIRMED)
            .putExtra(Events.VISIBLE, 0)
            .putExtra(Events.HAS_ALARM, 1)
        // The same intent then gets the title, location and description again, plus the times
        // under EXTRA_EVENT_BEGIN_TIME and EXTRA_EVENT_END_TIME. An editor that reads either the
        // column keys or these extra keys therefore receives the times.
        intent
            .setType("vnd.android.cursor.item/event")
            .putExtra(CalendarContract.Events.TITLE, qrEvent.title)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, qrEvent.location)
            .putExtra(CalendarContract.Events.DESCRIPTION, qrEvent.description)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, qrEvent.start)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, qrEvent.end)
            .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, 0)
        // The request code ties the editor's result back to onActivityResult in this fragment.
        startActivityForResult(intent, CALENDAR_EVENT_INSERTED)
    }

    companion object {
        /**
         * Request code for the calendar editor, compared in onActivityResult.
         */
        private const val CALENDAR_EVENT_INSERTED = 530

        fun newInstance(baseQrCode: BarcodeEntity?): FragmentInfoEvent {
            val f = FragmentInfoEvent()
            val bundle = Bundle()
            bundle.putSerializable("passed_base_qr_code", baseQrCode)
            f.arguments = bundle
            return f
        }
    }
}
