/*
 * Shows the latitude, longitude and optional query of a geo QR code, and offers a button that
 * opens the point on a map through showLocation. newInstance places the BarcodeEntity in the
 * arguments. onCreate converts the inherited barcodeEntity to a BarcodeQrLocation. onLazyLoad
 * first calls the base version, then binds the rows and relabels the result-options button, and
 * populateViews fills them in. Filling needs both the bound views and a non-null model.
 */
package com.alvirix.qr.code.scanner.views.details_info

import alvirix.module.common.utils.setCommClickListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrLocation
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper

class FragmentInfoLocation : BasicFragmentInfoDetails() {
    /**
     * Null until onCreate; populateViews does nothing while it is null, so no text or click
     * listener is set.
     */
    private var location: BarcodeQrLocation? = null

    private lateinit var latitudeLayout: LinearLayout
    private lateinit var latitudeText: TextView
    private lateinit var longitudeLayout: LinearLayout
    private lateinit var longitudeText: TextView
    private lateinit var queryLayout: LinearLayout
    private lateinit var queryText: TextView
    private lateinit var mapLayout: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.screen_info_location, container, false)
    }

    override fun onLazyLoad(parentView: View?, savedInstanceState: Bundle?) {
        super.onLazyLoad(parentView, savedInstanceState)
        latitudeLayout = parentView!!.findViewById(R.id.fSIL_latitudeLayout)
        latitudeText = parentView.findViewById(R.id.fSIL_latitudeText)
        longitudeLayout = parentView.findViewById(R.id.fSIL_longitudeLayout)
        longitudeText = parentView.findViewById(R.id.fSIL_longitudeText)
        queryLayout = parentView.findViewById(R.id.fSIL_queryLayout)
        queryText = parentView.findViewById(R.id.fSIL_queryText)
        mapLayout = parentView.findViewById(R.id.fSIL_mapLayout)
        resultOptions = parentView.findViewById(R.id.resultOptions)
        resultOptions?.apply {
            getTxtvButton().setText(R.string.screen_result_options_openmap)
            getImgvButton().setImageResource(R.drawable.svg_qr_result_options_location)
        }
        scrollView = parentView.findViewById(R.id.scrollView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        location = BarcodeHelper.convertBarcodeEntityToLocationModel(barcodeEntity)
    }

    override fun populateViews() {
        if (location == null) {
            return
        }
        // The coordinates are always shown once a model exists. toString gives the plain number
        // text, so a Double latitude of 48.5 reads as 48.5.
        latitudeText.text = location!!.latitude.toString() + ""
        longitudeText.text = location!!.longitude.toString() + ""
        // Only the query row depends on content; it collapses with GONE when the query is empty.
        if (location!!.query != "") {
            queryLayout.visibility = View.VISIBLE
            queryText.text = location!!.query
        } else {
            queryLayout.visibility = View.GONE
        }
        // The layout must contain resultOptions, because the non-null assertion throws otherwise.
        // The map is opened with the coordinates only, not the query, read at tap time.
        resultOptions!!.setCommClickListener(
            "InfoLocationScreen",
            "ButtonOpenMap"
        ) { showLocation(location!!.latitude, location!!.longitude) }
    }

    companion object {
        fun newInstance(baseQrCode: BarcodeEntity?): FragmentInfoLocation {
            val f = FragmentInfoLocation()
            val bundle = Bundle()
            bundle.putSerializable("passed_base_qr_code", baseQrCode)
            f.arguments = bundle
            return f
        }
    }
}
