/*
 * Builds a calendar-event barcode from a title, location and description typed into text fields,
 * plus a start and end date-time held in two Calendar objects. The date and time picker dialogs
 * write into those calendars and refresh the matching labels. onDonePressed hands the text, both
 * epoch-millis values and the label strings to barcodeSaver.createEvent, and onFailure maps
 * error-type strings to the view that gets focus and an error message. initViewContent must bind
 * the lateinit views before anything reads them, which onCreate does right after setContentView.
 * populateFromBarcode fills the same fields and calendars from a stored BarcodeEntity.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setCommClickListener
import alvirix.module.common.utils.setClickListenerWithDialog
import app.analytics.AnalyticsLogger
import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.Window
import android.widget.AutoCompleteTextView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.DateFormatter
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

class ActivityMakeEvent : ActivityMakeBarcodeBasic() {
    private lateinit var titleField: AutoCompleteTextView
    private lateinit var locationField: AutoCompleteTextView
    private lateinit var descriptionField: AutoCompleteTextView
    private lateinit var startDateView: TextView
    private lateinit var endDateView: TextView
    private lateinit var startTimeView: TextView
    private lateinit var endTimeView: TextView

    /**
     * Set to true by the OK button of either picker, even when the chosen value equals the current
     * one; shouldConfirmExit reads it.
     */
    private var pickerChanged = false

    /**
     * Both calendars start at the moment the activity is created. They hold the values passed on
     * save, while the four text views only show formatted copies of them.
     */
    var startCalendar = Calendar.getInstance()
    var endCalendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("CreateQrEventActivity")
        super.onCreate(savedInstanceState)

        setContentView(R.layout.screen_create_qr_event)
        setActionBarTitle(getString(R.string.event))
        initViewContent()
        // When the extras are absent, isValidated falls back to false and aiPrompt to an empty
        // prompt.
        isValidated = intent.getBooleanExtra("intent_extras_is_qr_ai", false)
        aiPrompt = intent.getStringExtra("intent_extras_is_qr_ai_template") ?: ""

        // Only the start calendar's millisecond field is cleared here; seconds are left as they
        // are.
        startCalendar[Calendar.MILLISECOND] = 0

        // Time labels follow the device's 12- or 24-hour setting, which is read again on each call
        // to is24HourFormat.
        if (is24HourFormat()) {
            startTimeView.text = DateFormatter.formatMillis(startCalendar.timeInMillis, DateFormatter.time24hPattern)
            endTimeView.text = DateFormatter.formatMillis(endCalendar.timeInMillis, DateFormatter.time24hPattern)
        } else {
            startTimeView.text = DateFormatter.formatMillis(startCalendar.timeInMillis, DateFormatter.time12hPattern)
            endTimeView.text = DateFormatter.formatMillis(endCalendar.timeInMillis, DateFormatter.time12hPattern)
        }
        startDateView.text = DateFormatter.formatMillis(startCalendar.timeInMillis, DateFormatter.datePattern)
        endDateView.text = DateFormatter.formatMillis(endCalendar.timeInMillis, DateFormatter.datePattern)
    }

    /**
     * getAndSet(true) returns the previous value, so focus and keyboard are applied only on this
     * instance's first onResume; every later resume returns early.
     */
    val resumeHandled = AtomicBoolean(false)

    override fun onResume() {
        super.onResume()
        if (resumeHandled.getAndSet(true)) return
        titleField.requestFocus()
        UiUtils.showKeyboard(this, titleField)
    }


    override fun initViewContent() {

        titleField = findViewById(R.id.title_field)
        locationField = findViewById(R.id.location_field)
        descriptionField = findViewById(R.id.description_field)
        startDateView = findViewById(R.id.start_date_field)
        endDateView = findViewById(R.id.end_date_field)
        startTimeView = findViewById(R.id.start_time_field)
        endTimeView = findViewById(R.id.end_time_field)

        super.initViewContent()

        actionBar.setLogoTitleByRes(R.drawable.ic_title_event)

        // A red asterisk is appended to the title hint through HTML so the title reads as
        // required.
        val hint: Spanned = Html.fromHtml(getString(R.string.eventTitle) + " <font color=\"#ff0000\">*</font>")
        findViewById<TextInputLayout>(R.id.title_layout).hint = hint

        // Each select button opens a picker; the Boolean argument picks the start calendar (true)
        // or the end calendar (false).
        findViewById<View>(R.id.start_time_select).setCommClickListener("ActivityMakeEvent", "ButtonSelectStartTime") {
            selectTime(true)
        }
        findViewById<View>(R.id.end_time_select).setCommClickListener("ActivityMakeEvent", "ButtonSelectEndTime") {
            selectTime(false)
        }
        findViewById<View>(R.id.start_date_select).setCommClickListener("ActivityMakeEvent", "ButtonSelectStartDate") {
            selectDate(true)
        }

        findViewById<View>(R.id.end_date_select).setCommClickListener("ActivityMakeEvent", "ButtonSelectEndDate") {
            selectDate(false)
        }
    }

    // Ask before leaving if any text field is filled or a date/time was picked.
    override fun shouldConfirmExit(): Boolean {
        // trim { it <= ' ' } strips spaces and control characters from both ends, so a field
        // holding only whitespace counts as empty.
        return titleField.text.toString().trim { it <= ' ' } != "" ||
            locationField.text.toString().trim { it <= ' ' } != "" ||
            descriptionField.text.toString().trim { it <= ' ' } != "" ||
            pickerChanged
    }

    companion object {}

    /**
     * Reads the event from the entity and copies it into the text fields and both calendars; the
     * date and time labels are not rewritten by this method.
     */
    override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
        val event = BarcodeHelper.toEventModel(baseQrCode)

        titleField.setText(event.title)
        locationField.setText(event.location)
        descriptionField.setText(event.description)
        // A value of zero or below is treated as unset and replaced by the other end. For example,
        // start 0 and end 5000 give both calendars 5000. If both are unset, both keep their own
        // values.
        if (event.start <= 0) event.start = event.end
        if (event.end <= 0) event.end = event.start

        startCalendar.timeInMillis = event.start
        endCalendar.timeInMillis = event.end
    }
    /**
     * Clears focus and any error icon on each view. EditText extends TextView, so an EditText
     * passes both checks and is cleared twice, with the same result.
     */
    private fun clearErrors(vararg views: View) {
        val clearViews = views
        val count = clearViews.size

        for (index in 0..<count) {
            clearViews[index].clearFocus()
            if (clearViews[index] is EditText) {
                (clearViews[index] as EditText).error = null
            }
            if (clearViews[index] is TextView) {
                (clearViews[index] as TextView).error = null
            }
        }
    }

    /**
     * Opens a custom date dialog preloaded with the chosen calendar's year, month and day. OK
     * copies those three fields back, keeping that calendar's hour and minute, then reformats the
     * date label. Cancel changes nothing.
     */
    private fun selectDate(isStartTime: Boolean) {
        // Returns early so no dialog is shown on an activity that is going away.
        if (isFinishingOrDestroyed) {
            return
        }
        FirebaseCrashlytics.getInstance().log("ActivityMakeEmail_selectDate")

        // Errors on all four date and time labels are cleared before picking, so an error set by
        // onFailure disappears once the user starts correcting it.
        clearErrors(startDateView, startTimeView, endDateView, endTimeView)
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_pick_date)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val cancel = dialog.findViewById<TextView>(R.id.btn_cancel)
        val ok = dialog.findViewById<TextView>(R.id.btn_ok)
        val picker = dialog.findViewById<DatePicker>(R.id.date_picker)
        cancel.setClickListenerWithDialog("ActivityMakeEvent", "DialogPickDate", "ButtonCancel") { v ->
            dialog.dismiss()
        }

        ok.setClickListenerWithDialog("ActivityMakeEvent", "DialogPickDate", "ButtonOk") { v ->
            pickerChanged = true
            dialog.dismiss()
            if(isStartTime){
                startCalendar[Calendar.YEAR] = picker.year
                // DatePicker.month and Calendar.MONTH both count from 0, so the value is copied
                // unchanged.
                startCalendar[Calendar.MONTH] = picker.month
                startCalendar[Calendar.DATE] = picker.dayOfMonth
                startCalendar[Calendar.MILLISECOND] = 0
                startDateView.text = DateFormatter.formatMillis(startCalendar.timeInMillis, DateFormatter.datePattern)
            }else{
                endCalendar[Calendar.YEAR] = picker.year
                endCalendar[Calendar.MONTH] = picker.month
                endCalendar[Calendar.DATE] = picker.dayOfMonth
                endCalendar[Calendar.MILLISECOND] = 0
                endDateView.text = DateFormatter.formatMillis(endCalendar.timeInMillis, DateFormatter.datePattern)
            }
        }

        // A null listener means picker changes are read only when OK is pressed.
        picker.init(
            if (isStartTime) startCalendar.get(Calendar.YEAR) else endCalendar.get(Calendar.YEAR),
            if (isStartTime) startCalendar.get(Calendar.MONTH) else endCalendar.get(Calendar.MONTH),
            if (isStartTime) startCalendar.get(Calendar.DATE) else endCalendar.get(Calendar.DATE),
            null
        )
        dialog.show()
    }

    /**
     * TimePicker's hour and minute properties exist only from API 23, which this suppression
     * covers.
     */
    @SuppressLint("NewApi")
    fun selectTime(isStartTime: Boolean) {
        if (isFinishingOrDestroyed) {
            return
        }
        FirebaseCrashlytics.getInstance().log("ActivityMakeEmail_selectTime")

        clearErrors(startDateView, startTimeView, endDateView, endTimeView)
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_pick_time)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val cancel = dialog.findViewById<TextView>(R.id.btn_cancel)
        val ok = dialog.findViewById<TextView>(R.id.btn_ok)
        val picker = dialog.findViewById<TimePicker>(R.id.time_picker)
        cancel.setClickListenerWithDialog("ActivityMakeEvent", "DialogPickTime", "ButtonCancel") {
            dialog.dismiss()
        }

        ok.setClickListenerWithDialog("ActivityMakeEvent", "DialogPickTime", "ButtonOk") {
            pickerChanged = true
            if (isStartTime) {
                // picker.hour is always 0–23 whatever the display mode, so 3 PM picked in the
                // 12-hour view stores 15 in HOUR_OF_DAY.
                startCalendar[Calendar.HOUR_OF_DAY] = picker.hour
                startCalendar[Calendar.MINUTE] = picker.minute
                startCalendar[Calendar.MILLISECOND] = 0

                if (is24HourFormat()) {
                    startTimeView.text = DateFormatter.formatMillis(startCalendar.timeInMillis, DateFormatter.time24hPattern)
                } else {
                    startTimeView.text = DateFormatter.formatMillis(startCalendar.timeInMillis, DateFormatter.time12hPattern)
                }
            } else {
                endCalendar[Calendar.HOUR_OF_DAY] = picker.hour
                endCalendar[Calendar.MINUTE] = picker.minute
                endCalendar[Calendar.MILLISECOND] = 0
                if (is24HourFormat()) {
                    endTimeView.text = DateFormatter.formatMillis(endCalendar.timeInMillis, DateFormatter.time24hPattern)
                } else {
                    endTimeView.text = DateFormatter.formatMillis(endCalendar.timeInMillis, DateFormatter.time12hPattern)
                }
            }
            dialog.dismiss()
        }

        // The picker's display mode matches the label format, so both show the same style of time.
        picker.setIs24HourView(is24HourFormat())

        if (isStartTime) {
            // The picker opens on the calendar's current hour and minute rather than on the
            // current time.
            picker.hour = startCalendar[Calendar.HOUR_OF_DAY]
            picker.minute = startCalendar[Calendar.MINUTE]
        } else {
            picker.hour = endCalendar[Calendar.HOUR_OF_DAY]
            picker.minute = endCalendar[Calendar.MINUTE]
        }
        dialog.show()
    }

    override fun onBackPressed() {
        // The back press is logged as a button click before the default back handling runs.
        AnalyticsLogger.getInstance().logButtonClick("ActivityMakeEvent_onBackPressed")
        super.onBackPressed()
    }

    private fun is24HourFormat(): Boolean {
        return android.text.format.DateFormat.is24HourFormat(this)
    }

    /**
     * Reads the raw, untrimmed text from the three fields. The calendars' millis are passed
     * together with the displayed date and time strings, so the saver receives both the exact
     * instants and their shown text.
     */
    override fun onDonePressed() {
        val title = titleField.text.toString()
        val location = locationField.text.toString()
        val description = descriptionField.text.toString()
        val startTimeStr = startTimeView.text.toString()
        val startDateStr = startDateView.text.toString()
        val endTimeStr = endTimeView.text.toString()
        val endDateStr = endDateView.text.toString()
        barcodeSaver.createEvent(title, location, description, startCalendar.timeInMillis, endCalendar.timeInMillis, startDateStr, startTimeStr, endDateStr, endTimeStr)
    }

    override fun onFailure(errType: String?) {
        // The base handling runs first; an errType matching no branch below changes no field.
        super.onFailure(errType)
        when (errType) {
            "BEGIN_EVENT" -> {
                startDateView.requestFocus()
                startDateView.error = getString(R.string.error_begin_date)
            }

            "END_DATE" -> {
                endDateView.requestFocus()
                endDateView.error = getString(R.string.error_begin_date)
            }

            "BEGIN_TIME" -> {
                startTimeView.requestFocus()
                startTimeView.error = getString(R.string.error_begin_time)
            }

            "END_TIME" -> {
                endTimeView.requestFocus()
                endTimeView.error = getString(R.string.error_begin_time)
            }

            "TITLE_EVENT" -> {
                titleField.requestFocus()
                titleField.error = getString(R.string.errorTitle)
                // The title is rewritten trimmed, so "  Party " becomes "Party" while the error
                // stays shown and the keyboard is reopened.
                titleField.setText(titleField.text.toString().trim { it <= ' ' })
                UiUtils.showKeyboard(this, titleField)
            }

            "LOCATION_EVENT" -> {
                locationField.requestFocus()
                locationField.error = getString(R.string.error_location)
            }

            "DESCRIPTION_EVENT" -> {
                descriptionField.requestFocus()
                descriptionField.error = getString(R.string.error_description_event)
            }

            "END_TIME_SMALLER_THAN_START_TIME" -> {
                // Both instants are formatted as dates to check whether they fall on the same day.
                // Start 14:00 and end 13:00 on that day flag the end time; an end on an earlier
                // day flags the end date instead.
                if(DateFormatter.formatMillis(startCalendar.timeInMillis, DateFormatter.datePattern) == DateFormatter.formatMillis(endCalendar.timeInMillis, DateFormatter.datePattern)){
                    endTimeView.requestFocus()
                    endTimeView.error = getString(R.string.error_endTime)
                } else {
                    endDateView.requestFocus()
                    endDateView.error = getString(R.string.error_endDate)
                }
            }
        }
    }

}
