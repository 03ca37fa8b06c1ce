/*
 * Collects the text for a single-field barcode, with the input rules picked by a numeric format
 * type taken from the launching intent. onCreate reads the format, then onBannerCleared binds the
 * input views and calls applyFormatHint. That method sets the hint and, depending on the format,
 * adds a length-capping TextWatcher, a character filter, a numeric keyboard or single-line
 * upper-case entry. onDonePressed hands the raw text and format to barcodeSaver, and onError turns
 * error keys into messages on the field. The nested NumericSymbolFilter and the companion helpers
 * support the filtering and give the watchers access to the private fields.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import alvirix.module.common.utils.UiUtils
import app.analytics.AnalyticsLogger
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.barcode.BarcodeSimpleData
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import app.history.callback.BarcodeCreator

class ActivityMakeBarcodeSimple : ActivityMakeBarcodeBasic() {

    /**
     * Stays -1 when the intent carries no format extra; applyFormatHint then matches no case and
     * only makes the field multi-line.
     */
    private var formatType: Int = -1
    /**
     * Flips to true on the first onResume, so focus and the keyboard are forced only once per
     * activity instance and not on every return from the background.
     */
    private val resumed = AtomicBoolean(false)

    // Maximum input length for fixed-length numeric formats
    private var maxLength = 0
    /**
     * Bound in onBannerCleared; touching it before that has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inputField: AutoCompleteTextView
    private lateinit var inputLayout: TextInputLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("CreateBarcode2DActivity")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.f_make_simple)

        // Must be read before onBannerCleared below, which passes formatType to getFormatIconRes
        // and to applyFormatHint.
        formatType = intent.getIntExtra("intent_extras_barcode_format_type", -1)
        setActionBarTitle(BarcodeHelper.getFormatLabel(this, formatType))
        // Runs after setContentView so that the findViewById calls inside it can find the input
        // views.
        onBannerCleared()

    }

    override fun onResume() {
        super.onResume()
        // getAndSet returns the previous value. It is false on the first resume, so the focus code
        // runs; on later resumes it is true and the method returns early.
        if (resumed.getAndSet(true)) return
        inputField.requestFocus()
        UiUtils.showKeyboard(this, inputField)
    }

    /**
     * Passes the text exactly as typed, untrimmed, together with formatType; nothing here checks
     * for blank input.
     */
    override fun onDonePressed() {
        barcodeSaver.createBarcode(
            inputField.getText().toString(),
            formatType
        )
    }

    override fun onBackPressed() {
        AnalyticsLogger.getInstance().logButtonClick("ActivityMakeBarcodeSimple_onBackPressed")
        super.onBackPressed()
    }

    /**
     * Whatever the error, focus and the keyboard come back first so the user can correct the text
     * straight away. An error key not listed below leaves the field without a message.
     */
    override fun onError(errType: String?) {
        super.onError(errType)
        inputField.requestFocus()
        UiUtils.showKeyboard(this, inputField)
        // The three special-character cases append the offending characters, recomputed from the
        // current text by the matching validator method, giving "message: chars".
        // ean13_checksum_error and ean8_checksum_error share a single message.
        when (errType) {
            "error_empty_content" -> inputField.setError(getString(R.string.error_empty_content))
            "validate_error_special_char" -> inputField.setError(
                getString(R.string.validate_error_special_char) + ": " + BarcodeCreator.validator.invalidChars(
                    inputField.getText().toString()
                )
            )

            "validate_error_special_char_93" -> inputField.setError(
                getString(
                    R.string.validate_error_special_char
                ) + ": " + BarcodeCreator.validator.invalidCode93Chars(
                    inputField.getText().toString()
                )
            )

            "validate_error_special_char_pdf417" -> inputField.setError(
                getString(
                    R.string.validate_error_special_char
                ) + ": " + BarcodeCreator.validator.invalidPdf417Chars(
                    inputField.getText().toString()
                )
            )

            "validate_error_itf_lenght_short" -> inputField.setError(getString(R.string.validate_error_itf_lenght_short))
            "itf_length_error" -> inputField.setError(getString(R.string.itf_length_error))
            "ean13_lenght_error" -> inputField.setError(getString(R.string.ean13_lenght_error))
            "ean8_lenght_error" -> inputField.setError(getString(R.string.ean8_lenght_error))

            "upc_e_invalid_length" -> inputField.setError(getString(R.string.ean8_lenght_error))
            "upc_a_invalid_length" -> inputField.setError(getString(R.string.upc_a_invalid_length))
            "ean13_checksum_error", "ean8_checksum_error" ->
                inputField.setError(getString(R.string.ean13_checksum_error))

            "upc_e_invalid_system_number" -> inputField.setError(getString(R.string.upc_e_invalid_system_number))
            "validate_error_codarbar_lenght" -> inputField.setError(getString(R.string.validate_error_codarbar_lenght))
            else -> {}
        }
    }

    /**
     * Configures the field for format f. Every listed format gets its hint followed by a red
     * asterisk rendered through Html.fromHtml, so the field shows as required.
     */
    fun applyFormatHint(f: Int) {
        val digitsFilter = InputFilter { source, start, end, dest, dstart, dend ->
            filterDigitsOnly(
                source,
                start,
                end,
                dest,
                dstart,
                dend
            )
        }
        val letterFilter = InputFilter { source, start, end, dest, dstart, dend ->
            filterLettersOnly(
                source, start, end, dest, dstart, dend
            )
        }
        // Only the listed format numbers change the field; any other value, including -1, keeps
        // the layout's default hint.
        when (f) {
            0 -> {
                inputLayout.hint =
                    Html.fromHtml(getString(R.string.hint_qr) + " <font color=\"#ff0000\">*</font>")
            }

            4 -> {
                inputLayout.hint =
                    Html.fromHtml(getString(R.string.hint_qr) + " <font color=\"#ff0000\">*</font>")
            }

            5 -> {
                inputLayout.hint = Html.fromHtml(
                    getString(R.string.hint_qr)
                            + " <font color=\"#ff0000\">*</font>"
                )
            }

            // 13-character cap. maxLength is stored on the activity rather than captured, and the
            // watcher reads it through maxLengthOf on every change.
            7 -> {
                maxLength = 13
                inputField.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // Example: pasting 15 digits with the cursor at 15 gives length 15 > 13,
                        // so the text is replaced by its first 13 characters and the cursor goes
                        // to min(15, 13) = 13. The setText call fires this watcher again, but the
                        // length is then 13, the branch is skipped and no loop follows.
                        if (inputFieldOf(this@ActivityMakeBarcodeSimple).getText().length > maxLengthOf(this@ActivityMakeBarcodeSimple)) {
                            val editable_start =
                                inputFieldOf(this@ActivityMakeBarcodeSimple).getSelectionStart()
                            // setText moves the cursor, which is why the position saved just above
                            // is restored afterwards.
                            inputFieldOf(this@ActivityMakeBarcodeSimple).setText(
                                inputFieldOf(this@ActivityMakeBarcodeSimple).getText().toString()
                                    .substring(0, maxLengthOf(this@ActivityMakeBarcodeSimple))
                            )
                            // A cursor that was past the cut is clamped to the new end; one inside
                            // the kept text stays where it was.
                            val newPos =
                                if (editable_start > maxLengthOf(this@ActivityMakeBarcodeSimple)) maxLengthOf(
                                    this@ActivityMakeBarcodeSimple
                                ) else editable_start
                            // Any exception from setSelection is swallowed, and the cursor stays
                            // wherever setText left it.
                            try {
                                inputFieldOf(this@ActivityMakeBarcodeSimple).setSelection(newPos)
                            } catch (e: Exception) {
                            }
                        }
                    }

                    override fun afterTextChanged(s: Editable) {}
                })
                // Brings up a digit keyboard for this format.
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER)
                inputLayout.hint = Html.fromHtml(
                    getString(R.string.hint_ean13)
                            + " <font color=\"#ff0000\">*</font>"
                )
            }

            // Same truncating watcher as format 7, with an 8-character cap and the hint_ean8 hint.
            6 -> {
                maxLength = 8
                inputField.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        if (inputFieldOf(this@ActivityMakeBarcodeSimple).getText().length > maxLengthOf(this@ActivityMakeBarcodeSimple)) {
                            val editable_start =
                                inputFieldOf(this@ActivityMakeBarcodeSimple).getSelectionStart()
                            inputFieldOf(this@ActivityMakeBarcodeSimple).setText(
                                inputFieldOf(this@ActivityMakeBarcodeSimple).getText().toString()
                                    .substring(0, maxLengthOf(this@ActivityMakeBarcodeSimple))
                            )
                            val newPos =
                                if (editable_start > maxLengthOf(this@ActivityMakeBarcodeSimple)) maxLengthOf(
                                    this@ActivityMakeBarcodeSimple
                                ) else editable_start
                            try {
                                inputFieldOf(this@ActivityMakeBarcodeSimple).setSelection(newPos)
                            } catch (e: Exception) {
                            }
                        }
                    }

                    override fun afterTextChanged(s: Editable) {}
                })
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER)
                inputLayout.hint = Html.fromHtml(
                    getString(R.string.hint_ean8)
                            + " <font color=\"#ff0000\">*</font>"
                )
            }

            // Same truncating watcher with an 8-character cap, paired with the hint_upce hint.
            15 -> {
                maxLength = 8
                inputField.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        if (inputFieldOf(this@ActivityMakeBarcodeSimple).getText().length > maxLengthOf(this@ActivityMakeBarcodeSimple)) {
                            val editable_start =
                                inputFieldOf(this@ActivityMakeBarcodeSimple).getSelectionStart()
                            inputFieldOf(this@ActivityMakeBarcodeSimple).setText(
                                inputFieldOf(this@ActivityMakeBarcodeSimple).getText().toString()
                                    .substring(0, maxLengthOf(this@ActivityMakeBarcodeSimple))
                            )
                            val newPos =
                                if (editable_start > maxLengthOf(this@ActivityMakeBarcodeSimple)) maxLengthOf(
                                    this@ActivityMakeBarcodeSimple
                                ) else editable_start
                            try {
                                inputFieldOf(this@ActivityMakeBarcodeSimple).setSelection(newPos)
                            } catch (e: Exception) {
                            }
                        }
                    }

                    override fun afterTextChanged(s: Editable) {}
                })
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER)
                inputLayout.hint = Html.fromHtml(
                    getString(R.string.hint_upce)
                            + " <font color=\"#ff0000\">*</font>"
                )
            }

            // Same truncating watcher with a 12-character cap, paired with the hint_upca hint.
            14 -> {
                maxLength = 12
                inputField.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        if (inputFieldOf(this@ActivityMakeBarcodeSimple).getText().length > maxLengthOf(this@ActivityMakeBarcodeSimple)) {
                            val editable_start =
                                inputFieldOf(this@ActivityMakeBarcodeSimple).getSelectionStart()
                            inputFieldOf(this@ActivityMakeBarcodeSimple).setText(
                                inputFieldOf(this@ActivityMakeBarcodeSimple).getText().toString()
                                    .substring(0, maxLengthOf(this@ActivityMakeBarcodeSimple))
                            )
                            val newPos =
                                if (editable_start > maxLengthOf(this@ActivityMakeBarcodeSimple)) maxLengthOf(
                                    this@ActivityMakeBarcodeSimple
                                ) else editable_start
                            try {
                                inputFieldOf(this@ActivityMakeBarcodeSimple).setSelection(newPos)
                            } catch (e: Exception) {
                            }
                        }
                    }

                    override fun afterTextChanged(s: Editable) {}
                })
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER)
                inputLayout.hint = Html.fromHtml(
                    getString(R.string.hint_upca)
                            + " <font color=\"#ff0000\">*</font>"
                )
            }

            // Only the input type and hint change; no length cap or watcher is attached, so
            // maxLength stays 0.
            8 -> {
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER)
                inputLayout.hint = Html.fromHtml(
                    getString(R.string.hint_itf)
                            + " <font color=\"#ff0000\">*</font>"
                )
            }

            1 -> {
                val ns = NumericSymbolFilter()
                // setFilters replaces the whole filter array, so NumericSymbolFilter is the only
                // filter on the field for format 1.
                inputField.setFilters(arrayOf<InputFilter>(ns))
                inputField.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                inputLayout.hint = Html.fromHtml(
                    getString(R.string.hint_codabar)
                            + " <font color=\"#ff0000\">*</font>"
                )
            }

            // Only the hint changes; the text stays free-form, as for formats 0, 4 and 5.
            10 -> {
                inputLayout.hint =
                    Html.fromHtml(getString(R.string.hint_aztec) + " <font color=\"#ff0000\">*</font>")
            }

            2 -> {
                // AllCaps upper-cases text as it is typed or pasted. Because setFilters replaces
                // the array, it is the only filter on the field.
                inputField.setFilters(arrayOf<InputFilter>(InputFilter.AllCaps()))
                // Single-line entry with IME_ACTION_DONE gives a Done key instead of a newline.
                // Formats 2 and 3 are the ones excluded from the multi-line reset at the end.
                inputField.setSingleLine(true)
                inputField.setMaxLines(1)
                inputField.setLines(1)
                inputField.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                inputField.setImeOptions(EditorInfo.IME_ACTION_DONE)
                inputLayout.hint = Html.fromHtml(
                    getString(R.string.hint_code_39)
                            + " <font color=\"#ff0000\">*</font>"
                )
            }

            // Same setup as format 2, including the hint_code_39 hint.
            3 -> {
                inputField.setFilters(arrayOf<InputFilter>(InputFilter.AllCaps()))
                inputField.setSingleLine(true)
                inputField.setMaxLines(1)
                inputField.setLines(1)
                inputField.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                inputField.setImeOptions(EditorInfo.IME_ACTION_DONE)
                inputLayout.hint = Html.fromHtml(
                    getString(R.string.hint_code_39)
                            + " <font color=\"#ff0000\">*</font>"
                )
            }
        }
        // common: multi-line input, except for the single-line Code 39/93 set above
        if (f != 2 && f != 3) inputField.setSingleLine(false)
    }

    /**
     * Shows only the content of the converted data. If a length watcher is already attached,
     * longer stored content is cut to maxLength as it is set.
     */
    override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
        val simpleData: BarcodeSimpleData = BarcodeHelper.toSimpleData(baseQrCode)
        inputField.setText(simpleData.content)
    }

    override fun shouldConfirmExit(): Boolean {
        val `val` = inputField.getText().toString()
        // Only content that is not blank needs a confirmation
        val range = `val`.trim { it <= ' ' }
        return range.toString() != ""
    }

    override fun onBannerCleared() {
        // inputField is bound before the base call and inputLayout after it; both must exist
        // before applyFormatHint, which writes to each.
        inputField = findViewById(R.id.inputEditText)
        super.onBannerCleared()
        // The toolbar icon is derived from formatType, so formatType has to be read in onCreate
        // before this method runs.
        toolbarView.setLogoTitleByRes(BarcodeHelper.getFormatIconRes(formatType))

        inputLayout = findViewById(R.id.inputTextLayout)
        // Each call adds a fresh TextWatcher for the capped formats 7, 6, 15 and 14, and each call
        // replaces the filter array for formats 1, 2 and 3.
        applyFormatHint(formatType)
    }

    // Keeps only digits and the symbols $ / : + . -
    class NumericSymbolFilter : InputFilter {

        fun isAllowedChar(c: Char): Boolean {
            // Matches one character against the class. The hyphen sits last, so it is a literal
            // character and not a range.
            return Pattern.compile("[0-9$/:+.-]").matcher(c.toString()).matches()
        }

        /**
         * Follows the InputFilter contract: returning null accepts the inserted text unchanged,
         * and any returned text replaces source[start, end). Example: inserting "12a$" returns
         * "12$" because 'a' fails isAllowedChar, while inserting "12$" returns null.
         */
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Stays true only if no character is dropped; in that case null is returned and no new
            // text is built.
            var isAllAllowed = true
            // Capacity equals the inserted length, the most characters that can be kept.
            val stringBuilder: StringBuilder = StringBuilder(end - start)
            var i: Int = start
            while (i < end) {
                val c: Char = source.get(i)
                if (isAllowedChar(c)) {
                    stringBuilder.append(c)
                } else {
                    isAllAllowed = false
                }
                ++i
            }
            return if (isAllAllowed) {
                null
            } else if (source is Spanned) {
                val sp: SpannableString = SpannableString(stringBuilder)
                TextUtils.copySpansFrom(source as Spanned, start, stringBuilder.length, null, sp, 0)
                sp
            } else {
                stringBuilder
            }
        }
    }

    companion object {
        /**
         * All-or-nothing: a single character flagged by containsDisallowedLetter rejects the whole
         * inserted chunk by returning "", so a paste mixing allowed and flagged characters inserts
         * nothing. Returning null keeps the input, and dest and the destination offsets are not
         * consulted.
         */
        private fun filterLettersOnly(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            var i = start
            while (i < end) {
                val c = source[i]
                // Each character is checked as its own one-character string, so the validator
                // never sees the surrounding text.
                if (BarcodeCreator.validator
                        .containsDisallowedLetter(
                            Character.toString(
                                c
                            )
                        )
                ) {
                    return ""
                }

                i++
            }
            return null
        }

        /**
         * Same all-or-nothing rule as filterLettersOnly, using containsDisallowedDigit: one
         * flagged character empties the whole insertion, and null keeps it as typed.
         */
        private fun filterDigitsOnly(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            var i = start
            while (i < end) {
                val c = source[i]
                if (BarcodeCreator.validator
                        .containsDisallowedDigit(
                            Character.toString(
                                c
                            )
                        )
                ) {
                    return ""
                }

                i++
            }
            return null
        }

        /**
         * Lets the anonymous TextWatchers created in applyFormatHint reach the current input field
         * through the activity reference.
         */
        private fun inputFieldOf(arg: ActivityMakeBarcodeSimple): AutoCompleteTextView {
            return arg.inputField
        }

        /**
         * Read on every text change, so the cap in force is whatever applyFormatHint last stored;
         * it stays 0 for formats without a watcher.
         */
        private fun maxLengthOf(arg: ActivityMakeBarcodeSimple): Int {
            return arg.maxLength
        }
    }
}
