/*
 * Builds a plain-text barcode from one field and shows a live count of characters left out of 400.
 * onCreate calls onBannerCleared to bind the field, set the hint and attach the counter watcher.
 * For an ACTION_SEND of type text/plain, onCreate then fills the field with the shared EXTRA_TEXT.
 * onDonePressed passes the text to makerViewModel, and onFailure shows the returned error code on
 * the field.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import alvirix.module.common.utils.UiUtils
import app.analytics.AnalyticsLogger
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.atomic.AtomicBoolean

class ActivityMakeText : ActivityMakeBarcodeBasic() {

    override fun shouldConfirmExit(): Boolean {
        // Chars up to and including a space are trimmed, so whitespace-only text does not ask for
        // confirmation.
        return textInput.text.toString().trim { it <= ' ' }.isNotEmpty()
    }

    override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
        val text = BarcodeHelper.toTextModel(baseQrCode)
        textInput.setText(text.text)
    }

    /**
     * Only the first onResume sees false from getAndSet and runs the focus step; later calls
     * return early.
     */
    private val resumeHandled = AtomicBoolean(false)

    private lateinit var textInput: AutoCompleteTextView
    private lateinit var counterView: TextView
    /**
     * Feeds the counter only; nothing in this class stops input past this length.
     */
    private val maxLength: Int = 400

    override fun onBackPressed() {
        AnalyticsLogger.getInstance()
            .logButtonClick("ActivityMakeText_onBackPressed")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("CreateQrTextActivity")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_text)
        setActionBarTitle(getString(R.string.add_text_title_v1) + "")
        onBannerCleared()
        val intent = intent
        val action = intent.action
        val type = intent.type

        // The watcher is attached in onBannerCleared before this point, so setting shared text
        // also updates the counter. Any other action or type leaves the field empty.
        if (Intent.ACTION_SEND == action && type != null) {
            if ("text/plain" == type) {
                val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
                textInput.setText(sharedText)
            }
        }
        setValidated(intent.getBooleanExtra("intent_extras_is_qr_ai", false))
        setAiPrompt(intent.getStringExtra("intent_extras_is_qr_ai_template") ?: "")
    }

    override fun onBannerCleared() {
        textInput = findViewById(R.id.editText)
        super.onBannerCleared()
        headerBar.setLogoTitleByRes(R.drawable.ic_make_text)
        counterView = findViewById(R.id.counterText)
        
        // Set hint with required asterisk
        val hintText = getString(R.string.make_barcode_add_text_hint) + " <font color=\"#ff0000\">*</font>"
        findViewById<TextInputLayout>(R.id.editTextHint).hint = 
            Html.fromHtml(hintText)
            
        textInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows remaining characters as maxLength minus the current length, recomputed on
                // every change. For example, 410 typed characters show -10.
                counterView.text = (maxLength - textInput.text.toString().length).toString()
            }

            override fun afterTextChanged(s: Editable?) {}
        });
    }

    override fun onResume() {
        super.onResume()
        if (resumeHandled.getAndSet(true)) {
            return
        }
        textInput.requestFocus()
        UiUtils.showKeyboard(this, textInput)
    }

    override fun onDonePressed() {
        // Sent exactly as typed. Length problems come back through onFailure.
        makerViewModel.createText(textInput.text.toString())
    }

    override fun onFailure(errType: String?) {
        super.onFailure(errType)
        // Empty input gets the empty_field message and over-long input the maximum-length message.
        // Other codes reach only super.onFailure.
        when (errType) {
            "TEXT_INVALID_LENGTH" -> {
                textInput.requestFocus()
                UiUtils.showKeyboard(this, textInput)
                textInput.error = getString(R.string.empty_field)
            }
            "TEXT_INVALID_MAXIMUM_LENGTH" -> {
                textInput.requestFocus()
                UiUtils.showKeyboard(this, textInput)
                textInput.error = getString(R.string.error_text_input_max)
            }
        }
    }
}
