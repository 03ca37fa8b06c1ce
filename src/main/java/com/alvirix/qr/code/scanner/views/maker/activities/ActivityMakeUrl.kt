/*
 * Builds a URL barcode from one text field, as one screen in a family of maker activities that
 * share the ActivityMakeBarcodeBasic base. onCreate inflates the layout and calls onBannerCleared,
 * which binds urlInput and wires four suggestion views that feed text into it. onDonePressed sends
 * the trimmed text to the barcode saver. Failures come back through onFailure as string codes, and
 * each known code marks the field and refocuses it.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import alvirix.module.common.utils.UiUtils
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.atomic.AtomicBoolean

open class ActivityMakeUrl : ActivityMakeBarcodeBasic() {

    /**
     * This is bound in onBannerCleared, so shouldConfirmExit, onResume and onDonePressed must run
     * after onCreate has called it, or the lateinit access throws.
     */
    private lateinit var urlInput: AutoCompleteTextView
    /**
     * The flag makes sure the automatic focus and keyboard happen on the first onResume only, not
     * on each return to the screen.
     */
    private val focusRequested = AtomicBoolean(false)

    public override fun shouldConfirmExit(): Boolean {
        // Trimming drops every character at or below space, so a field holding only "  " counts as
        // empty and the user can leave without a prompt.
        val urlText = urlInput.text.toString().trim { it <= ' ' }
        return urlText != ""
    }

    override fun populateFromBarcode(barcodeEntity: BarcodeEntity) {
        val barcodeObject = BarcodeHelper.toUrlModel(barcodeEntity)
        urlInput.setText(barcodeObject.uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("CreateQrUrlActivity")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_url)
        setActionBarTitleRes(R.string.make_url_heading)
        onBannerCleared()
        // These two base-class fields come only from intent extras; without the extras they are
        // false and an empty string.
        isValidated = intent.getBooleanExtra("intent_extras_is_qr_ai", false)
        aiPrompt = intent.getStringExtra("intent_extras_is_qr_ai_template").orEmpty()
    }

    override fun onResume() {
        super.onResume()
        // getAndSet returns the old value, so the first call sees false, sets it to true and goes
        // on, and every later call returns here.
        if (focusRequested.getAndSet(true)) return
        urlInput.requestFocus()
        UiUtils.showKeyboard(this, urlInput)
    }

    override fun onDonePressed() {
        getBarcodeSaver().createSocialUrl(urlInput.text.toString().trim { it <= ' ' })
    }

    public override fun onFailure(errType: String?) {
        super.onFailure(errType)
        // Only "URL_EMPTY" and "INVALID_URL" are handled here; any other code, including null,
        // gets just the base class handling.
        if ("URL_EMPTY" == errType) {
            urlInput.requestFocus()
            urlInput.error = getString(R.string.empty_field)
            UiUtils.showKeyboard(this, urlInput)
            return
        }
        if ("INVALID_URL" == errType) {
            urlInput.requestFocus()
            urlInput.error = getString(R.string.invalid_url)
            UiUtils.showKeyboard(this, urlInput)
            return
        }
    }

    override fun onBannerCleared() {
        // The field is bound before super.onBannerCleared runs, so it is already set if the base
        // class calls back into this class.
        urlInput = findViewById(R.id.input)
        super.onBannerCleared()
        getBasicActionBar().setLogoTitleByRes(R.drawable.ic_open_url)
        // The red asterisk marks the field as required and is rendered by parsing it as HTML.
        val hintLabel = Html.fromHtml(
            getString(R.string.url_addres) + " <font color=\"#ff0000\">*</font>"
        )
        findViewById<TextInputLayout>(R.id.urlInputLayout).hint = hintLabel

        // Each suggestion sends its own displayed text, together with the URL field, to
        // appendToInput.
        findViewById<View>(R.id.suggestion1).setOnClickListener { view ->
            appendToInput(urlInput, (view as TextView).text)
        }
        findViewById<View>(R.id.suggestion2).setOnClickListener { view ->
            appendToInput(urlInput, (view as TextView).text)
        }
        findViewById<View>(R.id.suggestion3).setOnClickListener { view ->
            appendToInput(urlInput, (view as TextView).text)
        }
        findViewById<View>(R.id.suggestion4).setOnClickListener { view ->
            appendToInput(urlInput, (view as TextView).text)
        }
    }
}
