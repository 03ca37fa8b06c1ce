/*
 * Shows the saved image of one scanned barcode as a full photo view. newInstance puts the entity
 * into the fragment arguments. onCreateView inflates the layout, calls populateViews to decode the
 * stored image bytes into the photo view, and then leaves only the photo section of the shared
 * panel visible.
 */
package com.alvirix.qr.code.scanner.views.details_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import app.databinding.PhotoDetailBinding

class BarcodeDetailsFragment : BasicFragmentInfoDetails() {
    lateinit var binding: PhotoDetailBinding
    override fun populateViews() {
        // Nothing is drawn when there is no entity or it has no image bytes. binding must be set
        // before this runs, so onCreateView calls it only after inflating.
        barcodeEntity?.imageBytesArray?.let {
            binding.photoView.setImageBitmap(BitmapUtils.decodeBytes(it))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PhotoDetailBinding.inflate(layoutInflater)
        populateViews()

        binding.panel.run {
            actionSection.visibility = View.GONE
            infoSection.visibility = View.GONE
            photoSection.visibility = View.VISIBLE
        }
        return binding.root
    }

    companion object {
        fun newInstance(baseQrCode: BarcodeEntity): BarcodeDetailsFragment {
            val fragment = BarcodeDetailsFragment()
            val args = Bundle()
            // The entity is stored as a Serializable under the key passed_base_qr_code.
            args.putSerializable("passed_base_qr_code", baseQrCode)
            fragment.arguments = args
            return fragment
        }
    }
}
