/*
 * Shows the SSID, password and encryption of a Wi-Fi barcode, with actions to connect, copy the
 * password, and show or hide the password. Whether the password is shown is kept in the global
 * preference "SHOW_WIFI_PASSWORD", so every instance of this screen shares it and it lasts between
 * visits. onCreate builds the BarcodeQrWifi model, onLazyLoad binds the views, and populateViews
 * fills them and attaches the listeners. A result with request code 1024 sets off a delayed retry
 * of the connection.
 */
package com.alvirix.qr.code.scanner.views.details_info

import alvirix.module.common.utils.setClickListenerWithDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrWifi
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.WifiUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import config.PreferenceStore

class FragmentInfoWifi : BasicFragmentInfoDetails() {

    lateinit var ssidContainer: LinearLayout
    lateinit var ssidText: TextView
    lateinit var passwordContainer: LinearLayout
    lateinit var passwordText: TextView
    lateinit var encryptionContainer: LinearLayout
    lateinit var encryptionText: TextView
    lateinit var connectContainer: LinearLayout
    lateinit var copyButton: ImageView
    lateinit var togglePasswordButton: ImageView

    private var barcode: BarcodeQrWifi? = null

    override fun populateViews() {
        val barcode = barcode ?: return

        // Each field's block is hidden only when its value is exactly "".
        if (barcode.ssid != "") {
            ssidContainer.visibility = View.VISIBLE
            ssidText.text = barcode.ssid
        } else {
            ssidContainer.visibility = View.GONE
        }

        if (barcode.password != "") {
            passwordContainer.visibility = View.VISIBLE
            passwordText.text = barcode.password
        } else {
            passwordContainer.visibility = View.GONE
        }

        // The encryption check runs after the password check and can change its result: "None"
        // hides the password block even when a password is present.
        if (barcode.networkEncryption != "") {
            if (barcode.networkEncryption != "None") {
                if (barcode.password != "") {
                    passwordContainer.visibility = View.VISIBLE
                    passwordText.text = barcode.password
                } else {
                    passwordContainer.visibility = View.GONE
                }
            } else {
                passwordContainer.visibility = View.GONE
            }
            encryptionContainer.visibility = View.VISIBLE
            val networkEncryption = barcode.networkEncryption
            // Example: "wpa2" or "Wpa/Wpa2" become "WPA/WPA2" because those checks ignore case.
            // "None" must match its case exactly, so "none" is shown as is and does not hide the
            // password. Values such as "WEP" are shown unchanged.
            when {
                networkEncryption == "None" -> encryptionText.text = getString(R.string.no_encryption)
                networkEncryption.equals("WPA", true) || networkEncryption.equals("WPA2", true) ||
                    networkEncryption.equals("WPA/WPA2", true) -> encryptionText.text = "WPA/WPA2"
                else -> encryptionText.text = barcode.networkEncryption
            }
        } else {
            encryptionContainer.visibility = View.GONE
        }

        // The connect block and the result-options button run the same action, and any exception
        // from connectWifi becomes a short "something went wrong" toast instead of a crash.
        connectContainer.setClickListenerWithDialog("ActivityInfoWifi", "ButtonConnectWifi") {
            try {
                connectWifi(barcode)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.makeTextToast(requireActivity(), getString(R.string.hndr_dial_smth_went_wrong), Toast.LENGTH_SHORT).show()
            }
        }

        resultOptions?.setClickListenerWithDialog("ActivityInfoWifi", "ButtonConnectWifi") {
            try {
                connectWifi(barcode)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.makeTextToast(requireActivity(), getString(R.string.hndr_dial_smth_went_wrong), Toast.LENGTH_SHORT).show()
            }
        }

        // This replaces the plain password text set above with either the masked or the plain
        // form, following the stored preference. It runs even when the password block is hidden.
        updatePasswordVisibility(PreferenceStore.getBoolean("SHOW_WIFI_PASSWORD"))

        togglePasswordButton.setClickListenerWithDialog("ActivityInfoWifi", "ButtonTogglePasswordVisibility") {
            // When the password is null or empty, the toggle does nothing. Otherwise it flips the
            // shared preference and redraws the text at once.
            if (barcode.password?.isNotEmpty() == true) {
                val newState = !PreferenceStore.getBoolean("SHOW_WIFI_PASSWORD")
                PreferenceStore.setBoolean("SHOW_WIFI_PASSWORD", newState)
                updatePasswordVisibility(newState)
            }
        }

        copyButton.setClickListenerWithDialog("ActivityInfoWifi", "ButtonCopyPassword") {
            if (barcode.password?.isNotEmpty() == true) {
                // The copy does nothing when the password is null or empty; otherwise it puts the
                // plain password on the clipboard, whatever the current masking.
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                val clip = ClipData.newPlainText(getString(R.string.network_password)+" "+getString(R.string.hstr_scm_password), barcode.password)
                clipboard.setPrimaryClip(clip)
                ToastUtils.makeTextToast(requireContext(), getString(R.string.hblp_copied), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The icon shows the opposite of the current state: while the password is visible, it shows
     * the "visibility off" icon as the action to hide it. Both branches need barcode to be
     * non-null, and masking also needs a non-null password, or the !! throws.
     */
    fun updatePasswordVisibility(visible: Boolean) {
        if (visible) {
            togglePasswordButton.setImageResource(R.drawable.ic_visib_off_vec)
            passwordText.text = barcode!!.password
        } else {
            togglePasswordButton.setImageResource(R.drawable.ic_visib_on_vec)
            // Mask the password with one bullet per character
            passwordText.text = String(CharArray(barcode!!.password!!.length)).replace(
                "\u0000",
                "\u2022"
            )
        }
    }

    /**
     * The !! throws on a null root view; every later findViewById depends on it.
     */
    override fun onLazyLoad(parentView: View?, savedInstanceState: Bundle?) {
        super.onLazyLoad(parentView, savedInstanceState)

        ssidContainer = parentView!!.findViewById(R.id.linly_ssid)
        ssidText = parentView.findViewById(R.id.infowifi_txtv_ssid)
        passwordContainer = parentView.findViewById(R.id.linly_password)
        passwordText = parentView.findViewById(R.id.infowifi_txtv_password)
        encryptionContainer = parentView.findViewById(R.id.linly_encryption)
        encryptionText = parentView.findViewById(R.id.infowifi_txtv_encryption)
        connectContainer = parentView.findViewById(R.id.linly_connect)

        resultOptions = parentView.findViewById(R.id.scand_barc_dtfg_llbt_result_options)
        resultOptions?.let {
            it.getTxtvButton().setText(R.string.scnd_r_btn_connect)
            it.getImgvButton().setImageResource(R.drawable.ic_connect_vec)
        }

        togglePasswordButton = parentView.findViewById(R.id.scand_barc_dtfg_imgv_wifi_toggle_visibility)
        copyButton = parentView.findViewById(R.id.scand_barc_dtfg_imgv_wifi_copy)

        scrollView = parentView.findViewById(R.id.infobarc_prfrs_scla_all)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if barcodeEntity is null; populateViews returns early if the model is null.
        barcode = BarcodeHelper.toWifiModel(barcodeEntity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.scand_barc_dtfg_wifi, container, false)


    companion object WifiFragmentFactory {
        fun newInstance(baseQrCode: BarcodeEntity): FragmentInfoWifi {
            val fragment = FragmentInfoWifi()
            val b = Bundle()
            b.putSerializable("passed_base_qr_code", baseQrCode)
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * For request code 1024, it shows a Wi-Fi panel toast whatever resultCode is, then posts
     * connectIfPermitted on the main looper 1000 ms later.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1024) {
            ToastUtils.makeTextToast(requireActivity(), getString(R.string.hblp_wifi_panel), Toast.LENGTH_SHORT).show()
            Handler(Looper.getMainLooper()).postDelayed({ connectIfPermitted() }, 1000)
        }
    }
    /**
     * The isAdded check comes first because requireActivity throws once the fragment is detached,
     * which can happen during the delay. It connects only if WifiUtils reports Wi-Fi as enabled,
     * and it shows a toast for any failure.
     */
    private fun connectIfPermitted() {
        if (!isAdded) return
        try {
            if (WifiUtils.isWifiEnabled(requireActivity())) connectWifi(barcode!!)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.makeTextToast(requireActivity(), getString(R.string.hndr_dial_smth_went_wrong), Toast.LENGTH_SHORT).show()
        }
    }

}
