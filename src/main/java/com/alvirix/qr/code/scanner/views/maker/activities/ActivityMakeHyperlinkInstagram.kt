/*
 * An activity screen that builds an Instagram QR code from one field holding a profile URL or a
 * username, chosen by tab. onCreate loads the Instagram layout and runs initViewContent, which
 * wires the field, an open button that launches the converted link, and two tabs that change the
 * required-field hint. On done, the trimmed text is rejected through onFailure when empty.
 * Otherwise it is turned into a URL by SocialLinks.toInstagramUrl and saved with
 * barcodeSaver.createUrl under "QR_INSTAGRAM".
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setCommClickListener
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.IconIds
import com.alvirix.qr.code.scanner.utils.SocialLinks
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.google.android.material.textfield.TextInputLayout
import config.FeatureFlags
import java.util.concurrent.atomic.AtomicBoolean

class ActivityMakeHyperlinkInstagram : ActivityMakeBarcodeBasic() {

    private lateinit var urlEditText: AutoCompleteTextView
    /**
     * Guards onResume so the field gets focus and the keyboard only on the first resume.
     */
    private val focusRequested = AtomicBoolean(false)

    override fun initViewContent() {
        // Bound before the test prefill and listeners, all of which use it.
        urlEditText = findViewById(R.id.auto_complete_text_view_url)

        // Prefill a sample id in test mode
        if (FeatureFlags.isTestMode()) {
            urlEditText?.setText("1234567890123456")
        }

        super.initViewContent()

        findViewById<ImageView>(R.id.logo).setImageResource(IconIds.instagramIcon)

        findViewById<View>(R.id.button_open).setCommClickListener("ActivityMakeHyperlinkInstagram", "ButtonOpen") {
            // Open url

            val url = urlEditText?.text.toString().trim { it <= ' ' }
            // This runs even when the field is empty, because this path has no empty check.
            val igUrl = SocialLinks.toInstagramUrl(url)

            FuncsUtils.openUrl(asContext(), igUrl)
        }

        // Position 0 is labelled show content; any other position is labelled username.
        bindTabLabels(Array(2) { it ->
            when (it) {
                0 -> getString(R.string.text_show_content)
                else -> getString(R.string.text_instagram_username)
            }
        })

        val wrapperEditText = findViewById<TextInputLayout>(R.id.wrapper_edit_text)
        // The red asterisk, rendered from the font tag, marks the field as required; it starts
        // with the URL hint of tab 0.
        wrapperEditText.hint =
            Html.fromHtml(getString(R.string.instagram_url) + " <font color=\"#ff0000\">*</font>");

        findViewById<View>(R.id.button_tab_1).setCommClickListener("ActivityMakeHyperlinkInstagram", "ButtonTabInstagramProfileUrl") {
            // A false result from switchTab skips the hint change.
            if (!switchTab(0, false)) return@setCommClickListener

            wrapperEditText.hint =
                Html.fromHtml(getString(R.string.instagram_url) + " <font color=\"#ff0000\">*</font>");
            // Drops any error shown for the other input mode.
            urlEditText?.error = null
        }

        findViewById<View>(R.id.button_tab_2).setCommClickListener("ActivityMakeHyperlinkInstagram", "ButtonTabInstagramUsername") {
            if (!switchTab(1, false)) return@setCommClickListener

            wrapperEditText.hint =
                Html.fromHtml(getString(R.string.instagram_username) + " <font color=\"#ff0000\">*</font>");
            urlEditText?.error = null
        }
    }

    /**
     * Trimmed input decides whether leaving needs confirmation; blank text does not.
     */
    override fun shouldConfirmExit(): Boolean = urlEditText.text.toString().trim { it <= ' ' }.isNotEmpty()

    override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
        val model = BarcodeHelper.toUrlModel(baseQrCode)
        // Fills the field with the barcode's stored uri without reconverting it.
        urlEditText.setText(model.uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("CreateQrNewInstagramActivity")
        super.onCreate(savedInstanceState)
        // Loaded before initViewContent so its view lookups succeed.
        setContentView(R.layout.activity_make_url_instagram)
        setActionBarTitleRes(R.string.qr_instagram_label)
        initViewContent()
        setValidated(intent.getBooleanExtra("intent_extras_is_qr_ai", false))
        // orEmpty turns a missing template into an empty prompt.
        intent.getStringExtra("intent_extras_is_qr_ai_template").orEmpty().let { setAiPrompt(it) }
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume gets past this check, because getAndSet reports the old value.
        if (focusRequested.getAndSet(true)) return
        urlEditText.requestFocus()
        UiUtils.showKeyboard(this, urlEditText)
    }

    override fun onDonePressed() {
        val s = urlEditText.text.toString().trim { it <= ' ' }
        // Empty text ends here through onFailure, so createUrl is never reached.
        if (s.isEmpty()) return onFailure("URL_EMPTY")
        val url = SocialLinks.toInstagramUrl(s)
        barcodeSaver.createUrl(url, "QR_INSTAGRAM")
    }

    override fun onFailure(errType: String) {
        super.onFailure(errType)
        // Other error types are handled only by the base class.
        when (errType) {
            "URL_EMPTY" -> {
                urlEditText.requestFocus()
                urlEditText.error = getString(R.string.url_required)
                UiUtils.showKeyboard(this, urlEditText)
            }

            "INVALID_URL" -> {
                urlEditText.requestFocus()
                urlEditText.error = getString(R.string.url_not_valid)
                UiUtils.showKeyboard(this, urlEditText)
            }
        }
    }

    companion object {
    }
}
