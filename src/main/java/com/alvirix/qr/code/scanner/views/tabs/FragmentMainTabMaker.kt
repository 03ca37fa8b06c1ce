/*
 * Builds the tab for making codes. Once lazily loaded, it fills one vertical container, in call
 * order, with a subtitle, a customization table, a "create from copied text" row, a second
 * subtitle and a list of barcode-type cards. Each card starts the simple maker activity with an
 * integer format-type extra. The clipboard row turns the primary clip into a URL or text entity,
 * saves it to Room, broadcasts an insert and opens the details screen. The companion keeps a weak
 * reference to the most recent instance whose view was created.
 */
package com.alvirix.qr.code.scanner.views.tabs

import alvirix.module.common.utils.setCommClickListener
import app.analytics.AnalyticsLogger
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.BroadcastUtils
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeEncoder
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.views.basic.LazyFragment
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeBarcodeSimple
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityShareInOtherApps
import com.alvirix.qr.code.scanner.views.maker.fragments.CreateQrCodeTable
import config.FeatureFlags
import java.lang.ref.WeakReference
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip

class FragmentMainTabMaker : LazyFragment() {
    

    /**
     * If the entity has no image bytes yet, it renders them with the shared encoder and compresses
     * the bitmap, then inserts the entity. setContent must come before encode2, because encode2
     * takes only the format and reads the content already set on the singleton. If encode2 returns
     * null, the entity is still inserted, with no image bytes.
     */
    private fun saveBarcode(baseBarcode: BarcodeEntity) {
        AnalyticsLogger.getInstance().logCreatedCode(baseBarcode)

        if (baseBarcode.imageBytesArray == null) {
            val barcodeEncoder: BarcodeEncoder = BarcodeEncoder.getInstance()

            barcodeEncoder.setContent(baseBarcode.rawData)

            val bitmap = barcodeEncoder.encode2(baseBarcode.barcodeFormat)

            if (bitmap != null) {
                baseBarcode.imageBytesArray = BitmapUtils.compressUnderLimit(bitmap)
            }
        }

        RoomDatabase.getBarcodeDAO().insertBarcode(baseBarcode)
    }

    override fun onLazyLoad(view: View?, savedInstanceState: Bundle?) {
        super.onLazyLoad(view, savedInstanceState)

        // Stops when the fragment is no longer usable or no view was passed, since everything
        // below looks up child views.
        if (isInvalidState() || view == null) {
            return
        }

        // With the tab bar on, the back button is made INVISIBLE rather than GONE, so it keeps its
        // space in the header. Otherwise it forwards to the activity's back handling.
        if (FeatureFlags.isEnabled("IS_TAB_BAR_ENABLED")) {
            view.findViewById<View>(R.id.btnBack).visibility = View.INVISIBLE
        } else {
            view.findViewById<View>(R.id.btnBack).setCommClickListener("MainScreen", "ButtonBack") {
                activity?.onBackPressed()
            }
        }
        val btnShare = view.findViewById<View>(R.id.btnShare)

        btnShare.setCommClickListener("MainScreen", "ButtonShareInOtherApps") {
            launchActivityWithType(ActivityShareInOtherApps::class.java)
        }

        val tapForHint: View = view.findViewById<View>(R.id.tapForHint)

        // The hint shows a tooltip anchored under the share button, so btnShare has to be looked
        // up first.
        tapForHint.setCommClickListener("MainScreen", "ButtonShareHint") {
            SimpleTooltip.Builder(context)
                .anchorView(btnShare)
                .text(getString(R.string.tap_here_to_share_your_code_in_other_apps))
                .gravity(Gravity.BOTTOM)
                .animated(false)
                .transparentOverlay(true).onDismissListener { }.build().show()
        }


        // Rows are inflated without a parent and then added by hand, so each one appears in the
        // order its helper is called.
        val inflater = this.requireActivity().layoutInflater
        val mainContainer = view.findViewById<LinearLayout>(R.id.main_container)

        addTextRow(inflater, mainContainer, R.string.by_text_with_smiley, View.GONE)

        // The customization table goes between the first subtitle and the clipboard row.
        val customizationTable = CreateQrCodeTable(requireContext(), requireActivity())
        mainContainer.addView(customizationTable)

        // Passing no description hides the row's second line. The returned row is kept so the
        // listener and margins can be set on it below.
        val txt = addIconRow(
            inflater,
            mainContainer,
            R.drawable.ic_baseline_content_paste_24,
            R.string.create_from_copied_text,
            null
        )
        txt.setCommClickListener("MainScreen", "contentFromClipBoard") {

            val clipboard =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // str stays empty when there is no clip, the clip is not text, or reading it throws.
            // The check further down then skips creating anything.
            var str = ""

            // The clipboard is read at click time, not at load time, so it reflects whatever was
            // copied most recently.
            if (!clipboard.hasPrimaryClip()) {
                ToastUtils.makeTextToast(requireContext(), requireContext().getString(R.string.empty_clipboard), Toast.LENGTH_LONG).show()
            } else if (clipboard.primaryClipDescription!!.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || clipboard.primaryClipDescription!!
                .hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)
            ) {
                // Only the first clip item is used. coerceToText turns HTML or other content into
                // plain text.
                try {
                    // Gets the first item of the clip
                    val item = clipboard.primaryClip!!.getItemAt(0)
                    // Gets the clipboard as text.
                    str = item.coerceToText(requireContext()).toString()
                } catch (e: Exception) {
                }
            } else {
                // A clip with some other MIME type leaves str empty and only shows this toast.
                ToastUtils.makeTextToast(requireContext(), requireContext().getString(R.string.empty_from_clipboard), Toast.LENGTH_LONG).show()
            }

            if (str != "") {
                val barcodeSimpleNativeModel: BarcodeEntity
                // A string with an http or https scheme is normalized and stored as "QR_URL".
                // Anything else, such as plain words, is stored as "QR_TEXT".
                if ((URLUtil.isHttpsUrl(str) || URLUtil.isHttpUrl(str))) {
                    barcodeSimpleNativeModel = BarcodeHelper.createOrUpdateEntity(
                        BarcodeHelper.normalizeUrl(str, null),
                        "QR_URL",
                        11, null
                    )
                } else {
                    barcodeSimpleNativeModel = BarcodeHelper.createOrUpdateEntity(
                        str,
                        "QR_TEXT",
                        11, null
                    )
                }

                // An entity with no image bytes means the code could not be rendered. Nothing is
                // saved and no screen is opened.
                if (barcodeSimpleNativeModel.imageBytesArray == null) {
                    ToastUtils.makeTextToast(requireContext(), requireContext().getString(R.string.could_not_create_from_clipboard), Toast.LENGTH_LONG)
                        .show()
                } else {
                    // The entity travels to the details screen as a serializable extra under the
                    // key that screen reads.
                    val intent = Intent(context, ActivityBarcodeAdvancedInfo::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("intent_extras_base_qr_code", barcodeSimpleNativeModel)
                    intent.putExtras(bundle)
                    // With CLEAR_TOP, if the details activity is already in the task, the
                    // activities above it are closed instead of a new copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // Saved first, so the lists and the details screen find the row.
                    saveBarcode(barcodeSimpleNativeModel)
                    // The broadcast comes after the insert, so receivers that reload the data see
                    // the new row.
                    BroadcastUtils.sendBroadcast(
                        requireContext(),
                        BroadcastUtils.BroadcastCode.INSERT_DATA
                    )
                    startActivity(intent)
                }
            }
        }

        val layoutCodeFromClipboard = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes raw pixels, so this 68 px side inset varies in size with screen
        // density.
        layoutCodeFromClipboard.setMargins(68, 0, 68, 0)
        txt.setLayoutParams(layoutCodeFromClipboard)
        // The clipboard row has its divider hidden.
        txt.findViewById<View>(R.id.text_divider).setVisibility(View.GONE)


        addTextRow(inflater, mainContainer, R.string.regular_codes, View.GONE)

        // addIconCard adds the card to the container at once. btn is reused for every card, so
        // each listener must be set before btn is reassigned.
        var btn = addIconCard(
            inflater,
            mainContainer,
            R.drawable.ic_newtwork,
            R.string.data_matrix,
            R.string.data_matrix_description
        )
        // This card logs an extra named button event on top of what the click listener itself
        // logs.
        btn.setCommClickListener("MainScreen", "ButtonMakeDataMatrix") {
            AnalyticsLogger.getInstance()
                .logButtonClick("CreateBarcodeNewFragment_BFT_DATA_MATRIX")
            launchActivityWithType(
                ActivityMakeBarcodeSimple::class.java,
                5
            )
        }


        btn = addIconCard(
            inflater,
            mainContainer,
            R.drawable.ic_barcode_product,
            R.string.ean_13,
            R.string.ean_13_description
        )
        btn.setCommClickListener("MainScreen", "ButtonMakeEan13") {
            launchActivityWithType(
                ActivityMakeBarcodeSimple::class.java,
                7
            )
        }

        btn = addIconCard(
            inflater,
            mainContainer,
            R.drawable.ic_barcode_product,
            R.string.code_128,
            R.string.data_matrix_description
        )
        btn.setCommClickListener("MainScreen", "ButtonMakeCode128") {
            launchActivityWithType(
                ActivityMakeBarcodeSimple::class.java,
                4
            )
        }

        btn = addIconCard(
            inflater,
            mainContainer,
            R.drawable.ic_barcode_product,
            R.string.code_39,
            R.string.code_39_description
        )
        btn.setCommClickListener("MainScreen", "ButtonMakeCode39") {
            launchActivityWithType(
                ActivityMakeBarcodeSimple::class.java,
                2
            )
        }

        btn = addIconCard(
            inflater,
            mainContainer,
            R.drawable.ic_barcode_product,
            R.string.codabar,
            R.string.codabar_description
        )
        btn.setCommClickListener("MainScreen", "ButtonMakeCodabar") {
            launchActivityWithType(
                ActivityMakeBarcodeSimple::class.java,
                1
            )
        }

        btn = addIconCard(
            inflater,
            mainContainer,
            R.drawable.ic_qr_like_2d,
            R.string.pdf_417,
            R.string.aztec_description
        )
        btn.setCommClickListener("MainScreen", "ButtonMakePdf417") {

            launchActivityWithType(
                ActivityMakeBarcodeSimple::class.java,
                10
            )
        }

        btn = addIconCard(
            inflater,
            mainContainer,
            R.drawable.ic_aztec,
            R.string.aztec,
            R.string.data_matrix_description
        )
        btn.setCommClickListener("MainScreen", "ButtonMakeAztec"){
            launchActivityWithType(
                ActivityMakeBarcodeSimple::class.java,
                0
            )
        }

        btn = addIconCard(
            inflater,
            mainContainer,
            R.drawable.ic_barcode_product,
            R.string.upc_a,
            R.string.upc_a_description
        )
        btn.setCommClickListener("MainScreen", "ButtonMakeUpcA") {
            launchActivityWithType(
                ActivityMakeBarcodeSimple::class.java,
                14
            )
        }

        btn = addIconCard(
            inflater,
            mainContainer,
            R.drawable.ic_barcode_product,
            R.string.itf,
            R.string.itf_description
        )
        btn.setCommClickListener("MainScreen", "ButtonMakeItf") {

            launchActivityWithType(
                ActivityMakeBarcodeSimple::class.java,
                8
            )
        }

        btn = addIconCard(
            inflater,
            mainContainer,
            R.drawable.ic_barcode_product,
            R.string.code_93,
            R.string.code_39_description
        )
        btn.setCommClickListener("MainScreen", "ButtonMakeCode93") {
            launchActivityWithType(
                ActivityMakeBarcodeSimple::class.java,
                3
            )
        }

        btn = addIconCard(
            inflater,
            mainContainer,
            R.drawable.ic_barcode_product,
            R.string.ean_8,
            R.string.ean_8_description
        )

        btn.setCommClickListener("MainScreen", "ButtonMakeEan8"){
            launchActivityWithType(
                ActivityMakeBarcodeSimple::class.java,
                6
            )

        }

        btn = addIconCard(
            inflater,
            mainContainer,
            R.drawable.ic_barcode_product,
            R.string.upc_e,
            R.string.ean_8_description
        )

        // This is the last card, so its divider is hidden below to leave no line at the end of the
        // list.
        btn.setCommClickListener("MainScreen", "ButtonMakeUpcE") {
            launchActivityWithType(
                ActivityMakeBarcodeSimple::class.java,
                15
            )
        }
        //here remove the end divider line
        btn.findViewById<View>(R.id.text_divider).setVisibility(View.GONE)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_main_tab_maker, container, false)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset on every view creation, so it points to the latest instance. Being weak, it does
        // not keep a destroyed fragment in memory.
        currentInstance = WeakReference<FragmentMainTabMaker?>(this)
    }


    // The following methods help me create sections
    fun addTextRow(
        inflater: LayoutInflater, layoutSettingContent: LinearLayout,
        txtid: Int, dividerVisibleCode: Int?
    ) {
        // With a null root, the XML root's layout params are dropped, and addView gives the row
        // the container's default params.
        val view = inflater.inflate(R.layout.row_sub_title, null, true) as LinearLayout
        val txt = view.findViewById<TextView>(R.id.text)
        txt.setText(txtid)
        layoutSettingContent.addView(view)
        // A null code means the divider is shown. Any other value is applied as the divider's
        // visibility as it stands. The top divider is always hidden.
        if (dividerVisibleCode == null) view.findViewById<View>(R.id.text_divider).setVisibility(
            View.VISIBLE
        )
        else view.findViewById<View>(R.id.text_divider).setVisibility(dividerVisibleCode)

        view.findViewById<View>(R.id.text_top_divider).setVisibility(View.GONE)
    }

    fun addIconRow(
        inflater: LayoutInflater,
        layoutContent: LinearLayout,
        picResId: Int,
        textResId: Int,
        descriptionResId: Int?
    ): LinearLayout {
        // The row is added to the container before it is filled in. The caller gets it back to
        // attach listeners or change its layout params.
        val layout = inflater.inflate(R.layout.row_with_icon, null, true) as LinearLayout
        layoutContent.addView(layout)
        (layout.findViewById<View?>(R.id.icon) as ImageView).setImageResource(picResId)
        val txt = (layout.findViewById<View?>(R.id.text1)) as TextView?
        (txt!!).setText(textResId)
        if (descriptionResId == null) {
            (layout.findViewById<View?>(R.id.text2) as TextView).setVisibility(View.GONE)
        } else {
            (layout.findViewById<View?>(R.id.text2) as TextView).setText(descriptionResId)
        }

        return layout
    }

    fun addIconCard(
        inflater: LayoutInflater,
        layoutContent: LinearLayout,
        picResId: Int,
        textResId: Int,
        descriptionResId: Int?
    ): CardView {
        // Works like addIconRow but inflates a card. With no description, the second text line is
        // hidden.
        val layout = inflater.inflate(R.layout.item_barcode, null, true) as CardView
        layoutContent.addView(layout)
        (layout.findViewById<View?>(R.id.icon) as ImageView).setImageResource(picResId)
        val txt = (layout.findViewById<View?>(R.id.text1)) as TextView?
        (txt!!).setText(textResId)
        if (descriptionResId == null) {
            (layout.findViewById<View?>(R.id.text2) as TextView).setVisibility(View.GONE)
        } else {
            (layout.findViewById<View?>(R.id.text2) as TextView).setText(descriptionResId)
        }

        return layout
    }

    /**
     * The format type is added as an extra only when given. The share button, for example, passes
     * none, so no extra is set.
     */
    fun launchActivityWithType(className: Class<*>, type: Int? = null) {
        val intentPress = Intent(
            getActivity(),
            className
        )

        if (type != null) {
            intentPress.putExtra("intent_extras_barcode_format_type", type)
        }

        requireActivity().startActivity(intentPress)
    }

    companion object {
        @JvmField
        var currentInstance: WeakReference<FragmentMainTabMaker?>? = null
    }
}
