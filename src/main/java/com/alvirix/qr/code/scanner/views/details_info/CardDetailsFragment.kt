/*
 * Shows a scanned card on a detail screen, laying its decoded fields out in a fixed set of
 * labelled sections. newInstance packs the barcode record into the arguments under
 * "passed_base_qr_code". onCreateView inflates the binding and then fills it through
 * populateViews, which splits the record's raw data into eight parts. The first part is always
 * shown. Each other part either fills its label or hides its whole section when empty.
 */
package com.alvirix.qr.code.scanner.views.details_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.DetailBinding
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.barcode.CardScannerUtils

class CardDetailsFragment: BasicFragmentInfoDetails() {

    lateinit var binding: DetailBinding

    companion object {

        /**
         * The record must be Serializable, since it travels through the Bundle by putSerializable.
         */
        fun newInstance(baseQrCode: BarcodeEntity): CardDetailsFragment {
            val args = Bundle()
            args.putSerializable("passed_base_qr_code", baseQrCode)
            val fragment = CardDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun populateViews() {
        // barcodeEntity!! throws if no record is set, and the split result must hold at least
        // eight entries or the index reads below throw. Index 0 is written even when empty, while
        // indexes 1 to 7 hide their sections instead.
        val rawData = CardScannerUtils.splitCardInfo(barcodeEntity!!.rawData)
        binding.labelFour.text = rawData[0]
        if (rawData[1].isNotEmpty())
            binding.labelSeven.text = rawData[1]
        else
            binding.sectionEight.visibility = View.GONE
        if (rawData[2].isNotEmpty())
            binding.labelSix.text = rawData[2]
        else
            binding.sectionSeven.visibility = View.GONE
        if (rawData[3].isNotEmpty())
            binding.labelThree.text = rawData[3]
        else
            binding.sectionFour.visibility = View.GONE
        if (rawData[4].isNotEmpty())
            binding.labelTwo.text = rawData[4]
        else
            binding.sectionThree.visibility = View.GONE
        if (rawData[5].isNotEmpty())
            binding.labelOne.text = rawData[5]
        else
            binding.sectionTwo.visibility = View.GONE
        if (rawData[6].isNotEmpty())
            binding.labelEight.text = rawData[6]
        else
            binding.sectionNine.visibility = View.GONE
        if (rawData[7].isNotEmpty())
            binding.labelFive.text = rawData[7]
        else
            binding.sectionSix.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // binding is lateinit and populateViews reads it, so it must be assigned before that call,
        // or access throws UninitializedPropertyAccessException.
        binding = DetailBinding.inflate(layoutInflater)
        populateViews()
        // After filling the fields, the shared panel's first section is hidden and its fourth is
        // shown.
        binding.panel.sectionOne.visibility = View.GONE
        binding.panel.sectionFour.visibility = View.VISIBLE
        return binding.root
    }
}
