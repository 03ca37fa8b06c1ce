/*
 * Lets the user edit the fields of a scanned business card, saves it, then opens the matching info
 * screen. onCreate takes the BarcodeEntity passed under the "intent_extras_base_qr_code" extra,
 * splits its raw data into eight inputs with CardScannerUtils, and wires the title text to
 * onDoneClicked. onDoneClicked checks the input holding element 0, joins the inputs back into raw
 * data on that same entity, stores it, broadcasts the insert and hands the entity to the next
 * activity. The barcode field is set in onCreate, which must run before onDoneClicked reads it.
 */
package com.alvirix.qr.code.scanner.views.scanner

import managers.InterstitialAdManager
import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setCommClickListener
import app.analytics.AnalyticsLogger
import android.content.Intent
import android.os.Bundle
import android.text.Html
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BroadcastUtils
import com.alvirix.qr.code.scanner.utils.barcode.CardScannerUtils
import com.alvirix.qr.code.scanner.views.basic.BasicActionBar
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeSimpleInfo
import com.google.android.material.textfield.TextInputLayout
import config.FeatureFlags
import app.databinding.FormBinding

class CardEditActivity : BasicActivity(),
    BasicActionBar.ActionBarListener {

    /**
     * Assigned in onCreate before any listener that reads it can fire.
     */
    lateinit var binding: FormBinding

    /**
     * The entity being edited. onDoneClicked changes this same object, so what is stored and
     * forwarded keeps every property the inputs do not touch.
     */
    lateinit var barcode: BarcodeEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.getInstance().logScreenView("ActivityScannedCardEditContent", null)
        super.onCreate(savedInstanceState)
        val dataBinding = FormBinding.inflate(layoutInflater)
        binding = dataBinding
        val rootView = dataBinding.root
        setContentView(rootView)

        binding.actionBar.setClickListener(this, "ActivityScannedCardEditContent")
        binding.actionBar.setTitleByString(getString(R.string.business_card))
        binding.actionBar.setLogoTitleByRes(R.drawable.ic_scanner_selected)
        binding.actionBar.setDoneIconVisibleMode(0)

        // Mark the title field as required with a red asterisk
        val hintText = getString(R.string.content) + " <font color=\"#ff0000\">*</font>"
        val formattedString = Html.fromHtml(hintText)
        findViewById<TextInputLayout>(R.id.titleInput).hint = formattedString

        // The double bang throws when the activity starts without extras, and the cast throws when
        // the key is missing or holds another type.
        val dataBarcode = intent.extras!!
            .get("intent_extras_base_qr_code") as BarcodeEntity

        barcode = dataBarcode

        // The code below reads indexes 0 to 7, so splitCardInfo must return at least eight
        // elements or the lookup throws.
        val elements =
            CardScannerUtils.splitCardInfo(
                barcode.rawData
            )

        // Element order maps to inputs out of name order; joinCardInfo in onDoneClicked takes
        // the inputs back in this same order, so a round trip keeps each field in place.
        binding.fourthInput.setText(elements[0])
        binding.fifthInput.setText(elements[1])
        binding.seventhInput.setText(elements[2])
        binding.thirdInput.setText(elements[3])
        binding.secondInput.setText(elements[4])
        binding.firstInput.setText(elements[5])
        binding.eighthInput.setText(elements[6])
        binding.sixthInput.setText(elements[7])

        binding.titleText.setCommClickListener("ActivityScannedCardEditContent", "ButtonDone") {
            onDoneClicked()
        }
    }

    /**
     * Element 0 doubles as the title and is the only required field. When it is empty, the input
     * gets an error, focus and the keyboard, and the method returns before anything is saved.
     */
    override fun onDoneClicked() {
        val fourthInputText = binding.fourthInput.text.toString()
        if (fourthInputText.isEmpty()) {
            binding.fourthInput.requestFocus()
            binding.fourthInput.error = getString(R.string.this_field_is_required)
            UiUtils.showKeyboard(this, binding.fourthInput)
            return
        }

        val dataBarcode = barcode

        dataBarcode.barcodeTitle = fourthInputText
        dataBarcode.rawData = CardScannerUtils.joinCardInfo(
            fourthInputText,
            binding.fifthInput.text.toString(),
            binding.seventhInput.text.toString(),
            binding.thirdInput.text.toString(),
            binding.secondInput.text.toString(),
            binding.firstInput.text.toString(),
            binding.eighthInput.text.toString(),
            binding.sixthInput.text.toString()
        )

        AnalyticsLogger.getInstance().logScannedCode(dataBarcode)

        // The edited entity is inserted first, and then INSERT_DATA is broadcast to any receivers.
        RoomDatabase.getBarcodeDAO().insertBarcode(dataBarcode)
        BroadcastUtils.sendBroadcast(this, BroadcastUtils.BroadcastCode.INSERT_DATA)

        // Format code 11 opens the advanced info screen and any other format opens the simple one.
        // Both screens get the entity and a scanned flag.
        val intent: Intent = if (dataBarcode.barcodeFormat == 11)
            Intent(this, ActivityBarcodeAdvancedInfo::class.java)
        else
            Intent(this, ActivityBarcodeSimpleInfo::class.java)

        val bundle = Bundle()
        bundle.putSerializable("intent_extras_base_qr_code", dataBarcode)
        bundle.putBoolean("intent_extras_scanned", true)
        intent.putExtras(bundle)
        // With the flag on, an extra records whether the alternate interstitial was ready, and the
        // start and finish run inside the callback given to showAdScanResult. On either path the
        // editor finishes, so Back does not return to it.
        if (FeatureFlags.isEnabled("IS_SHOW_INTER_AD_ON_SCAN")) {
            intent.putExtra("intent_extras_showed_inter_ad", InterstitialAdManager.isAltInterstitialReady())
            BasicActivity.showAdScanResult(this) {
                startActivity(intent)
                finish()
            }
        } else {
            startActivity(intent)
            finish()
        }
    }

    /**
     * Hands off to onBackPressed, so nothing typed here is saved.
     */
    override fun onBackClicked() {
        onBackPressed()
    }

    override fun onOtherClicked() {
    }

    companion object
}
