/*
 * Shows the content of a plain-text barcode and a search button that sends that text to the search
 * engine chosen in preferences. onCreate turns barcodeEntity into a BarcodeQrText model,
 * onLazyLoad binds the views and relabels the shared result-options button as "search", and
 * populateViews fills the text and writes the engine name into engineText. Empty text hides both
 * the text block and the buttons block, and the search listener is then never attached.
 */
package com.alvirix.qr.code.scanner.views.details_info

import alvirix.module.common.utils.setClickListenerWithDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrText
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import config.PreferenceStore

class FragmentInfoText : BasicFragmentInfoDetails() {

    lateinit var textContainer: LinearLayout
    lateinit var textView: TextView
    lateinit var buttonsContainer: LinearLayout
    lateinit var engineText: TextView

    private var barcode: BarcodeQrText? = null

    override fun populateViews() {
        val barcode = barcode ?: return

        // Only a text exactly equal to "" goes to the hiding branch; whitespace-only text is still
        // shown.
        if (barcode.text != ""){
            textContainer.visibility = View.VISIBLE
            textView.text = barcode.text

            // resultOptions must have been found in onLazyLoad, or the !! throws here.
            resultOptions!!.setClickListenerWithDialog("ActivityInfoText", "ButtonSearch") {
                FuncsUtils.searchWithEngine(requireContext(), barcode.text)
            }

            // The stored integer picks the engine name: 1 to 9 map to specific engines, and any
            // other value except 0 falls back to Google.
            val searchEngineId = PreferenceStore.getInt("PREF_KEY_SEARCH_ENGINE_ID")
            // Starts the label with the search option name and an opening bracket, which is closed
            // later at the line that appends ")".
            var searchEngineText = requireContext().getString(R.string.opt_name_search_engine) + " ("
            // Example: id 2 gives "<search name> (Bing" here, then ")" is added to make "<search
            // name> (Bing)". Id 0 replaces the whole prefix with the bare name, and id 42 gives
            // the Google label.
            searchEngineText = when (searchEngineId) {
                0 -> getString(R.string.opt_name_search_engine)
                1 -> searchEngineText + requireContext().getString(R.string.opt_val_name_google)
                2 -> searchEngineText + requireContext().getString(R.string.opt_val_name_bing)
                3 -> searchEngineText + requireContext().getString(R.string.opt_val_name_ask)
                4 -> searchEngineText + requireContext().getString(R.string.opt_val_name_yandex)
                5 -> searchEngineText + requireContext().getString(R.string.opt_val_name_yahoo)
                6 -> searchEngineText + requireContext().getString(R.string.opt_val_name_duckduckgo)
                7 -> searchEngineText + requireContext().getString(R.string.opt_val_name_qwant)
                8 -> searchEngineText + requireContext().getString(R.string.opt_val_name_ecosia)
                9 -> searchEngineText + requireContext().getString(R.string.opt_val_name_sogou)
                else -> searchEngineText + requireContext().getString(R.string.opt_val_name_google)
            }

            searchEngineText += ")"

            // For id 0, the built text is never used, so engineText keeps whatever the layout
            // gives it.
            if (searchEngineId != 0) engineText.text = searchEngineText
        } else {
            textContainer.visibility = View.GONE
            buttonsContainer.visibility = View.GONE
        }
    }

    override fun onLazyLoad(parentView: View?, savedInstanceState: Bundle?) {
        super.onLazyLoad(parentView, savedInstanceState)

        textContainer = parentView!!.findViewById(R.id.linly_text)
        textView = parentView.findViewById(R.id.infotext_txtv_text)
        buttonsContainer = parentView.findViewById(R.id.infotext_lnly_buttons_container)

        // resultOptions is a field shared with the base class; each detail fragment sets its own
        // label and icon on it here.
        resultOptions = parentView.findViewById(R.id.scand_barc_dtfg_llbt_result_options)
        resultOptions?.let {
            it.getTxtvButton().setText(R.string.scnd_r_btn_search)
            it.getImgvButton().setImageResource(R.drawable.ic_search_vec)
        }

        engineText = parentView.findViewById(R.id.infotext_txtv_search_engine)

        scrollView = parentView.findViewById(R.id.infobarc_prfrs_scla_all)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if barcodeEntity is null; populateViews returns early if the conversion
        // result is null.
        barcode = BarcodeHelper.toTextModel(barcodeEntity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.scand_barc_dtfg_text, container, false)

    companion object TextFragmentFactory {
        fun newInstance(baseQrCode: BarcodeEntity): FragmentInfoText {
            val fragment = FragmentInfoText()

            val b = Bundle()
            b.putSerializable("passed_base_qr_code", baseQrCode)

            fragment.arguments = b
            return fragment
        }
    }
}
