/*
 * Builds a YouTube link code from one text field, whose meaning is set by two tabs: tab 0 means a
 * video id (linkType 1) and tab 1 means a channel id (linkType 2). SocialLinks.toYoutubeUrl turns
 * the input and linkType into the URL. The Open button previews that URL, and Done saves it as a
 * "QR_YOUTUBE" URL code. Empty input is rejected locally as URL_EMPTY, while INVALID_URL comes
 * back from the creator. When editing, the stored URL is placed in the field.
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
import com.alvirix.qr.code.scanner.utils.SocialLinks
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.atomic.AtomicBoolean

/**
 * YouTube link: a video id or a channel id (chosen by the two tabs), or a full URL, saved as a
 * QR_YOUTUBE code. see [R.layout.activity_make_url_ex]
 */
class ActivityMakeHyperlinkYoutube : ActivityMakeBarcodeBasic() {

    /**
     * Assigned in initViewContent before the base setup, which may call populateFromBarcode on it.
     */
    private lateinit var urlEditText: AutoCompleteTextView
    private val focusRequested = AtomicBoolean(false)

    /** 1 = video id, 2 = channel id, as SocialLinks.toYoutubeUrl reads it. */
    private var linkType = 1

    override fun initViewContent() {
        urlEditText = findViewById(R.id.auto_complete_text_view_url)

        super.initViewContent()

        findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.ic_make_item_youtube)

        // Open builds the same URL that Done would save, so the user can check it before saving.
        findViewById<View>(R.id.button_open).setCommClickListener(TAG, "ButtonOpen") {
            val url = urlEditText.text.toString().trim { it <= ' ' }
            Intent(Intent.ACTION_VIEW).also {
                it.data = Uri.parse(SocialLinks.toYoutubeUrl(url, linkType))
                asContext().startActivity(it)
            }
        }

        val wrapperEditText = findViewById<TextInputLayout>(R.id.wrapper_edit_text)
        // The starting hint matches the default state: tab 0 selected and linkType 1.
        wrapperEditText.hint = Html.fromHtml(getString(R.string.youtube_video_id) + " <font color=\"#ff0000\">*</font>")

        // bindTabLabels also marks tab 0 as selected and dims the other tab to half alpha.
        bindTabLabels(arrayOf(getString(R.string.youtube_video), getString(R.string.youtube_channel)))

        findViewById<View>(R.id.button_tab_1).setCommClickListener(TAG, "ButtonTabYoutubeVideo") {
            // switchTab returns false for the tab already selected, so a repeated tap keeps the
            // current hint and error.
            if (!switchTab(0, false)) return@setCommClickListener
            linkType = 1
            wrapperEditText.hint = Html.fromHtml(getString(R.string.youtube_video_id) + " <font color=\"#ff0000\">*</font>")
            urlEditText.error = null
        }

        findViewById<View>(R.id.button_tab_2).setCommClickListener(TAG, "ButtonTabYoutubeChannel") {
            if (!switchTab(1, false)) return@setCommClickListener
            linkType = 2
            wrapperEditText.hint = Html.fromHtml(getString(R.string.youtube_channel_id) + " <font color=\"#ff0000\">*</font>")
            urlEditText.error = null
        }
    }

    override fun shouldConfirmExit(): Boolean = urlEditText.text.toString().trim { it <= ' ' }.isNotEmpty()

    override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
        // The whole stored URL goes into the field. linkType stays at its default of 1.
        urlEditText.setText(BarcodeHelper.toUrlModel(baseQrCode).uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which logs the screen view under this name.
        setScreenName("CreateQrNewYoutubeActivity")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_url_ex)
        setActionBarTitleRes(R.string.make_youtube)
        initViewContent()
        // Turns on QR AI mode, so onSuccess opens the customize form with the prompt instead of
        // the details screen.
        setValidated(intent.getBooleanExtra("intent_extras_is_qr_ai", false))
        setAiPrompt(intent.getStringExtra("intent_extras_is_qr_ai_template") ?: "")
    }

    override fun onResume() {
        super.onResume()
        // Focus and keyboard are given only on the first resume.
        if (focusRequested.getAndSet(true)) return
        urlEditText.requestFocus()
        UiUtils.showKeyboard(this, urlEditText)
    }

    override fun onDonePressed() {
        val input = urlEditText.text.toString().trim { it <= ' ' }
        // Blank input never reaches the saver: toYoutubeUrl would turn it into the home page.
        if (input.isEmpty()) return onFailure("URL_EMPTY")
        barcodeSaver.createUrl(SocialLinks.toYoutubeUrl(input, linkType), "QR_YOUTUBE")
    }

    override fun onFailure(errType: String?) {
        // super shows the generic codes as a toast. Codes not matched below have no effect on the
        // field.
        super.onFailure(errType)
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
        private const val TAG = "ActivityMakeHyperlinkYoutube"
    }
}
