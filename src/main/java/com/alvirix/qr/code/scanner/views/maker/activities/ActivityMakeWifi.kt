/*
 * Builds a Wi-Fi barcode from a network name, a password and a security type chosen in a
 * three-entry spinner. onBannerCleared binds the views, fills the spinner, hides the password when
 * "none" is chosen, and clears password errors as the user types. populateFromBarcode fills the
 * form from a stored entity, and onDonePressed maps the spinner position back to a security string
 * for the barcode saver. The spinner order WPA/WPA2, WEP, none is relied on by index in
 * onItemSelected, onDonePressed and the three select methods, so all of them must change together.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import alvirix.module.common.utils.UiUtils
import app.analytics.AnalyticsLogger
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

open class ActivityMakeWifi : ActivityMakeBarcodeBasic() {

    /**
     * Each of these view fields stays null until onBannerCleared runs and is then used with !!, so
     * any method that reads one before that throws.
     */
    private var ssidInput: AutoCompleteTextView? = null
    private var password: AutoCompleteTextView? = null
    private var passwordInputLayout: TextInputLayout? = null
    private var spinner: Spinner? = null
    private val focusRequested = AtomicBoolean(false)

    public override fun shouldConfirmExit(): Boolean {
        // Only the SSID is trimmed; a password of spaces still counts as input and still triggers
        // the exit prompt.
        val ssidText = ssidInput!!.text.toString().trim { it <= ' ' }
        if (ssidText != "") {
            return true
        }
        return password!!.text.toString() != ""
    }

    public override fun populateFromBarcode(barcodeEntity: BarcodeEntity) {
        val barcode = BarcodeHelper.toWifiModel(barcodeEntity)
        ssidInput!!.setText(barcode.ssid)
        password!!.setText(barcode.password)
        // Matching is done in lowercase, so "WPA", "wpa2" and "WPA/WPA2" all select index 0. "WEP"
        // selects 1, and any other value, including an empty one, selects 2.
        val encryption = barcode.networkEncryption.lowercase(Locale.getDefault())
        val wpaLabel = "WPA".lowercase(Locale.getDefault())
        val wpaWpa2Label = "WPA/WPA2".lowercase(Locale.getDefault())
        val wpa2Label = "WPA2".lowercase(Locale.getDefault())
        val wepLabel = "WEP".lowercase(Locale.getDefault())
        if (encryption == wpaLabel || encryption == wpaWpa2Label || encryption == wpa2Label) {
            // The selection is posted to the spinner's message queue, so it runs after this method
            // returns rather than during it.
            spinner!!.post(Runnable { this.selectWpaOption() })
        } else if (encryption == wepLabel) {
            spinner!!.post(Runnable { this.selectWepOption() })
        } else {
            spinner!!.post(Runnable { this.selectNoneOption() })
        }
    }

    override fun onBackPressed() {
        AnalyticsLogger.getInstance().logButtonClick("ActivityMakeWifi_onBackPressed")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("CreateQrWifiActivity")
        super.onCreate(savedInstanceState)
        setActionBarTitleRes(R.string.wifi_create_heading)
        setContentView(R.layout.activity_make_wifi)
        onBannerCleared()
        this.isValidated = intent.getBooleanExtra("intent_extras_is_qr_ai", false)
        this.aiPrompt = intent.getStringExtra("intent_extras_is_qr_ai_template").orEmpty()
    }

    override fun onResume() {
        super.onResume()
        // This flag makes the SSID field take focus and show the keyboard on the first onResume
        // only.
        if (focusRequested.getAndSet(true)) {
            return
        }
        ssidInput!!.requestFocus()
        UiUtils.showKeyboard(this, ssidInput!!)
    }

    override fun onDonePressed() {
        val ssid = ssidInput!!.text.toString()
        val password = password!!.text.toString()
        // The spinner index is turned back into a label. For example, index 1 sends "WEP", and
        // index 2, the localized "none" entry, sends the fixed string "None".
        val selectedIndex = spinner!!.selectedItemPosition
        val encryption = if (selectedIndex == 0) {
            "WPA"
        } else if (selectedIndex == 1) {
            "WEP"
        } else {
            "None"
        }
        getBarcodeSaver().createWifi(ssid, password, encryption)
    }

    public override fun onFailure(errType: String?) {
        super.onFailure(errType)
        // A null code gets only the base class handling; codes that are not listed below are
        // ignored.
        if (null == errType) return
        when (errType) {
            "PASSWORD_WIFI_INVALID_LENGTH" -> {
                // Password errors are shown on the TextInputLayout, while the SSID error below is
                // set on the text field itself.
                passwordInputLayout!!.requestFocus()
                passwordInputLayout!!.error = getString(R.string.password_invalid_length)
                UiUtils.showKeyboard(this, password!!)
            }

            "PASSWORD_WIFI" -> {
                passwordInputLayout!!.requestFocus()
                passwordInputLayout!!.error = getString(R.string.empty_field)
                UiUtils.showKeyboard(this, password!!)
            }

            "ID_WIFI" -> {
                ssidInput!!.requestFocus()
                ssidInput!!.error = getString(R.string.empty_field)
                UiUtils.showKeyboard(this, ssidInput!!)
            }
        }
    }

    override fun onBannerCleared() {
        ssidInput = findViewById(R.id.input)
        password = findViewById(R.id.password)
        passwordInputLayout = findViewById(R.id.passwordInputLayout)
        spinner = findViewById(R.id.spinner)
        super.onBannerCleared()
        getBasicActionBar().setLogoTitleByRes(R.drawable.ic_open_wifi)
        val ssidLabel = Html.fromHtml(getString(R.string.ssid) + " <font color=\"#ff0000\">*</font>")
        val networkNameInputLayout = findViewById<TextInputLayout>(R.id.networkNameInputLayout)
        networkNameInputLayout.hint = ssidLabel
        val passwordLabel =
            Html.fromHtml(getString(R.string.password_wifi) + " <font color=\"#ff0000\">*</font>")
        passwordInputLayout!!.hint = passwordLabel
        // The list order fixes the indices used everywhere else: 0 is WPA/WPA2, 1 is WEP and 2 is
        // the localized "none".
        val items: MutableList<String?> = ArrayList()
        items.add("WPA/WPA2")
        items.add("WEP")
        items.add(getString(R.string.none))
        spinner!!.adapter = WifiSecurityAdapter(this, R.layout.layout_drop_down_item, items)
        spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                // Choosing "none" clears the password before hiding it, so a password typed
                // earlier is not sent with an open network.
                if (i == 2) {
                    password!!.setText("")
                    passwordInputLayout!!.visibility = View.GONE
                } else {
                    passwordInputLayout!!.visibility = View.VISIBLE
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }
        password!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Any edit clears the error that onFailure set for the password length or for an
                // empty password.
                passwordInputLayout!!.error = null
            }
        })
    }

    /**
     * These three helpers select the spinner positions that match the labels in the item list.
     */
    fun selectWpaOption() {
        spinner!!.setSelection(0)
    }

    fun selectWepOption() {
        spinner!!.setSelection(1)
    }

    fun selectNoneOption() {
        spinner!!.setSelection(2)
    }

    inner class WifiSecurityAdapter(
        context: Context,
        private val layoutResId: Int,
        private val items: MutableList<String?>
    ) : ArrayAdapter<String?>(
        context, layoutResId, items
    ) {
        override fun getDropDownView(position: Int, cnvtView: View?, prnt: ViewGroup?): View {
            // A new row is inflated every time and cnvtView is ignored, so each drop-down row is
            // built from scratch.
            val view = layoutInflater.inflate(layoutResId, null)
            (view.findViewById<View?>(android.R.id.text1) as TextView).text = items[position]

            // Highlight the currently selected option in the drop-down
            if (position == spinner!!.selectedItemPosition) {
                // The background colour comes from a theme attribute resolved at draw time, so it
                // follows the active theme.
                val typedValue = TypedValue()
                theme.resolveAttribute(2130969929, typedValue, true)
                view.setBackgroundColor(typedValue.data)
            }

            return view
        }
    }
}
