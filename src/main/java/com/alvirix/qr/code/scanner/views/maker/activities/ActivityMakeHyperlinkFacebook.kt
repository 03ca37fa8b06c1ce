/*
 * An activity screen that builds a Facebook QR code from one text field, which holds either a
 * profile URL or a user id depending on the selected tab. onCreate sets the layout and then calls
 * initViewContent, which binds the field, the open button and two tabs; the tabs call switchTab
 * and then swap the required-field hint. onDonePressed trims the input, converts it with
 * SocialLinks.toFacebookUrl and passes it to barcodeSaver.createUrl tagged "QR_FACEBOOK". Empty
 * input goes to onFailure instead, which refocuses the field and shows an error.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setCommClickListener
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.IconIds
import com.alvirix.qr.code.scanner.utils.SocialLinks
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.google.android.material.textfield.TextInputLayout
import config.FeatureFlags
import java.util.concurrent.atomic.AtomicBoolean

class ActivityMakeHyperlinkFacebook : ActivityMakeBarcodeBasic() {

    private lateinit var urlEditText: AutoCompleteTextView
    /**
     * Becomes true on the first onResume, so focus and keyboard are requested once rather than on
     * every return to the screen.
     */
    private val focusRequested = AtomicBoolean(false)

    override fun initViewContent() {
        // Assigned first because the prefill below and every listener read this field.
        urlEditText = findViewById(R.id.auto_complete_text_view_url)

        // Prefill a sample id in test mode
        if (FeatureFlags.isTestMode()) {
            urlEditText?.setText("1234567890123456")
        }

        super.initViewContent()

        findViewById<ImageView>(R.id.logo).setImageResource(IconIds.facebookIcon)

        findViewById<View>(R.id.button_open).setCommClickListener("ActivityMakeHyperlinkFacebook", "ButtonOpen") {
            // Open url

            val url = urlEditText?.text.toString().trim { it <= ' ' }
            // Either tab's input goes through the same conversion; unlike onDonePressed, this path
            // opens the link without checking for empty input.
            val fbUrl = SocialLinks.toFacebookUrl(url)

            Intent(Intent.ACTION_VIEW).also {
                it.data = Uri.parse(fbUrl)
                asContext().startActivity(it)
            }
        }

        val wrapperEditText = findViewById<TextInputLayout>(R.id.wrapper_edit_text)
        // Html.fromHtml renders the font tag as a red asterisk marking the field as required; this
        // initial hint matches tab 0.
        wrapperEditText.hint = Html.fromHtml(getString(R.string.facebook_url) + " <font color=\"#ff0000\">*</font>");

        // Index 0 gets the show-content label, and every other index gets the user-id label.
        bindTabLabels(Array(2) { it ->
            when (it) {
                0 -> getString(R.string.text_show_content)
                else -> getString(R.string.text_facebook_user_id)
            }
        })

        findViewById<View>(R.id.button_tab_1).setCommClickListener("ActivityMakeHyperlinkFacebook", "ButtonTabFacebookProfileUrl") {
            // When switchTab returns false, the hint and error are left unchanged.
            if (!switchTab(0, false)) return@setCommClickListener

            wrapperEditText.hint =
                Html.fromHtml(getString(R.string.facebook_url) + " <font color=\"#ff0000\">*</font>");

            // Clears an error raised under the previous input mode.
            urlEditText?.error = null
        }

        findViewById<View>(R.id.button_tab_2).setCommClickListener("ActivityMakeHyperlinkFacebook", "ButtonTabFacebookId") {
            if (!switchTab(1, false)) return@setCommClickListener

            wrapperEditText.hint = Html.fromHtml(getString(R.string.facebook_id) + " <font color=\"#ff0000\">*</font>");

            urlEditText?.error = null
        }
    }

    /**
     * Whitespace-only input counts as empty, so no exit confirmation is asked for.
     */
    override fun shouldConfirmExit(): Boolean = urlEditText.text.toString().trim { it <= ' ' }.isNotEmpty()

    override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
        val model = BarcodeHelper.toUrlModel(baseQrCode)
        // The stored uri is shown exactly as the model holds it.
        urlEditText.setText(model.uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("CreateQrUrlActivity")
        super.onCreate(savedInstanceState)
        // Must come before initViewContent, because its findViewById calls need this layout.
        setContentView(R.layout.activity_make_url_ex)
        setActionBarTitleRes(R.string.qr_url_label)
        initViewContent()
        setValidated(intent.getBooleanExtra("intent_extras_is_qr_ai", false))
        // A missing template extra becomes an empty prompt.
        intent.getStringExtra("intent_extras_is_qr_ai_template").orEmpty().let { setAiPrompt(it) }
    }

    override fun onResume() {
        super.onResume()
        // getAndSet returns the previous value, so only the first call sees false and continues.
        if (focusRequested.getAndSet(true)) return
        urlEditText.requestFocus()
        UiUtils.showKeyboard(this, urlEditText)
    }

    override fun onDonePressed() {
        val url = urlEditText.text.toString().trim { it <= ' ' }
        // Stops before conversion, so nothing is saved for empty input.
        if (url.isEmpty()) return onFailure("URL_EMPTY")
        val fbUrl = SocialLinks.toFacebookUrl(url)
        barcodeSaver.createUrl(fbUrl, "QR_FACEBOOK")
    }

    override fun onFailure(errType: String) {
        super.onFailure(errType)
        // Any other errType gets only the base class handling above.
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
