/*
 * Builds a PayPal QR code from a single text field. onCreate sets the layout and calls
 * initViewContent, which wires the field, an open-in-browser button and two tabs whose only local
 * effect is to relabel the field's hint. onDonePressed trims the input, sends blank input to
 * onFailure, and otherwise converts it with SocialLinks.toPaypalUrl and passes it to
 * barcodeSaver.createUrl. onResume focuses the field and shows the keyboard, but only once per
 * activity instance.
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

/** see [R.layout.activity_create_new_paypal] */
open class ActivityMakeHyperlinkPaypal : ActivityMakeBarcodeBasic() {

  private var urlField: AutoCompleteTextView? = null
  /**
   * Set on the first onResume so that later resumes do not grab focus again.
   */
  private val focusRequested = AtomicBoolean(false)

  override fun initViewContent() {
    urlField = findViewById(R.id.url_value)
    // Debug builds prefill a sample value for quick testing.
    if (FeatureFlags.IS_DEBUG) urlField?.setText("1234567890123456")

    super.initViewContent()
    findViewById<ImageView>(R.id.img).setImageResource(IconIds.getPaypalIcon())

    // [ButtonOpen]
    findViewById<View>(R.id.btn_open).setCommClickListener(TAG, "ButtonOpen") {
      // The trim predicate strips every leading and trailing char up to space, control chars
      // included, so "  abc\n" becomes "abc" before it is turned into a PayPal URL.
      val uri = urlField?.text.toString().trim { it <= ' ' }
      FuncsUtils.openUrl(context = asContext(), SocialLinks.toPaypalUrl(url = uri))
    }

    bindTabLabels(arrayOf(getString(R.string.text_me_link), getString(R.string.text_username)))

    // [Hint]
    val hintB: TextInputLayout = findViewById(R.id.link)
    // Html.fromHtml renders the red asterisk that marks the field as required; the two tab
    // listeners below rebuild the same markup with their own label.
    hintB.hint = Html.fromHtml("${getString(R.string.link)} <font color=\"#ff0000\">*</font>")
    findViewById<View>(R.id.btn_my_link).setCommClickListener(TAG, "ButtonTabPaypalMeLink") {
      // The hint and any error are changed only when switchTab returns true.
      if (switchTab(0, false)) {
        hintB.hint = Html.fromHtml("${getString(R.string.link)} <font color=\"#ff0000\">*</font>")
        urlField?.error = null
      }
    }
    findViewById<View>(R.id.btn_username).setCommClickListener(TAG, "ButtonTabPaypalMeUsername") {
      if (switchTab(1, false)) {
        hintB.hint = Html.fromHtml("${getString(R.string.username)} <font color=\"#ff0000\">*</font>")
        urlField?.error = null
      }
    }
  }

  /**
   * Exit confirmation is asked only when the field holds non-blank text.
   */
  override fun shouldConfirmExit(): Boolean = urlField!!.text.toString().trim { it <= ' ' } != ""

  override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
    val urlModel = BarcodeHelper.toUrlModel(baseQrCode)
    urlField!!.setText(urlModel.uri)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    setScreenName("CreateQrNewPaypalActivity")
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_create_new_paypal)
    setActionBarTitleRes(R.string.paypal)

    initViewContent()

    intent.getBooleanExtra("intent_extras_is_qr_ai", false).also { setValidated(it) }
    setAiPrompt(intent.getStringExtra("intent_extras_is_qr_ai_template") ?: "")
  }

  override fun onResume() {
    super.onResume()
    // getAndSet returns the previous value, so only the first resume continues and every later one
    // returns here.
    if (focusRequested.getAndSet(true)) return
    urlField!!.requestFocus()
    UiUtils.showKeyboard(this, urlField!!)
  }

  override fun onDonePressed() {
    val uri = urlField!!.text.toString().trim { it <= ' ' }
    // Blank input is routed through onFailure and nothing is saved.
    if (uri.trim { it <= ' ' }.isEmpty()) {
      return onFailure(errType = "URL_EMPTY")
    }

    val url = SocialLinks.toPaypalUrl(uri)
    barcodeSaver.createUrl(url = url, qrCodeType = "QR_PAYPAL")
  }

  /**
   * The base handler runs first; error codes not matched below get only that handling.
   */
  override fun onFailure(errType: String?) {
    super.onFailure(errType)
    when (errType) {
      "URL_EMPTY" -> {
        urlField!!.requestFocus()
        urlField!!.error = getString(R.string.error_blank)
        UiUtils.showKeyboard(this, urlField!!)
      }

      "INVALID_URL" -> {
        urlField!!.requestFocus()
        urlField!!.error = getString(R.string.error_invalid_url)
        UiUtils.showKeyboard(this, urlField!!)
      }
    }
  }

  companion object {
    private const val TAG = "ActivityMakeHyperlinkPaypal"
  }
}
