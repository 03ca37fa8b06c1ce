/*
 * Shows one saved barcode with its image, content text and format icon, plus buttons to share,
 * print, save, copy, edit, search the web and search shopping sites. onCreate reads the barcode
 * from the base activity, derives simpleData from it, inflates the layout, then runs initViews,
 * setupDisplay and setupButtonListeners in that order, because each later step reads views or
 * fields that an earlier one set. For some barcode formats, checkProductLookup shows a product
 * title cached in ProductDataStore. It fetches a new title over HTTP when nothing is cached or the
 * stored timestamp is at least three days old. The OkHttp callback runs off the main thread, so
 * titles reach the UI only through postProductName, which posts showProductName to the main
 * looper.
 */
package com.alvirix.qr.code.scanner.views.details_info

import app.analytics.AnalyticsLogger
import ads.AdConfig
import managers.ProductDataStore
import config.FeatureFlags
import config.PreferenceStore
import alvirix.module.common.utils.DebugLogger
import alvirix.module.common.utils.setCommClickListener
import alvirix.module.common.utils.setTouchFeedback

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.barcode.BarcodeSimpleData
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeEncoder
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException

/**
 * Simple barcode info activity with basic information display
 */
class ActivityBarcodeSimpleInfo : BasicActivityBarcodeInfo() {

    /**
     * Preference keys for per-button click counters: each click reads the stored count, adds one,
     * logs the new value and writes it back.
     */
    companion object {
        private const val EBAY_CLICK_TIMES = "EBAY_CLICK_TIMES"
        private const val AMAZON_CLICK_TIMES = "AMAZON_CLICK_TIMES"
    }

    // Views
    private lateinit var contentText: TextView
    /**
     * Bound in initViews after setContentView; reading either view before that throws because they
     * are lateinit.
     */
    private lateinit var barcodeImage: ImageView

    // Data
    private var barcodeEntity: BarcodeEntity? = null
    /**
     * Derived from barcodeEntity in onCreate; its content is the query that the search, copy and
     * product lookup handlers use.
     */
    private var simpleData: BarcodeSimpleData? = null
    private var typeKey = ""
    /**
     * The starting value does not matter, because setupButtonListeners ends by calling
     * collapseMoreOptions, so the panel always starts collapsed.
     */
    private var moreOptionsExpanded = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The screen view is logged before super.onCreate runs, so it is recorded even if base
        // setup fails.
        AnalyticsLogger.getInstance().logScreenView("BarcodeSimpleInfoScreen", null)
        super.onCreate(savedInstanceState)

        // A barcode is required: the !! on the next use throws a NullPointerException when
        // getBarcodeOrNull returns null.
        barcodeEntity = getBarcodeOrNull()
        simpleData?.let {
            typeKey = "${it.qrCodeType}-${it.barcodeFormat}"
        }
        simpleData = BarcodeHelper.toSimpleData(barcodeEntity!!)

        // The layout must be inflated before initViews, because findViewById only searches the
        // content view that is already set.
        setContentView(R.layout.activity_barcode_simple_info)

        initViews()
        setupDisplay()
        // The banner container is re-bound before the ad loads, so loadAd has a view to fill.
        onBannerCleared()
        loadAd()
    }

    /**
     * Binds the main views and the banner container, then lets the base class set up its action
     * bar.
     */
    private fun initViews() {
        contentText = findViewById(R.id.content)
        barcodeImage = findViewById(R.id.barcode)

        bannerLayout = findViewById(R.id.llBannerContainer)
        initActionBarLayout()
    }

    /**
     * Returns without touching the UI if either the entity or its derived data is missing.
     */
    private fun setupDisplay() {
        val entity = barcodeEntity ?: return
        val data = simpleData ?: return

        // A missing cached bitmap makes the !! throw, and the catch treats that as the cue to
        // encode a fresh image from rawData in the entity's own format.
        try {
            // Try to use cached barcode bitmap
            val width = barcodeBitmap!!.width
            width.toString()
            barcodeImage.setImageBitmap(barcodeBitmap)
        } catch (e: Exception) {
            // Bitmap not initialized, generate it
            e.printStackTrace()
            val encoder = BarcodeEncoder.getInstance()
            encoder.content = entity.rawData
            barcodeBitmap = encoder.encode2(entity.barcodeFormat)

            // The encoder can return null, for example when the content does not fit the format;
            // the user then gets a toast and a placeholder image.
            if (barcodeBitmap != null) {
                barcodeImage.setImageBitmap(barcodeBitmap)
            } else {
                ToastUtils.makeToast(this, com.alvirix.module.savedcode.R.string.msg_unabletoencode, Toast.LENGTH_SHORT).show()
                barcodeImage.setImageResource(com.alvirix.module.savedcode.R.drawable.no_qrcode)
            }
        }

        // Set content text
        contentText.text = data.content

        // Set barcode type icon
        val qrCodeTypeIv: ImageView = findViewById(R.id.qrCodeTypeIv)
        // Picks the icon from the numeric format: 0, 5, 10 and 11 get dedicated icons, and any
        // other value, such as 7, falls through to the generic linear-code icon.
        when (currentBarcode!!.barcodeFormat) {
            0 -> qrCodeTypeIv.setImageResource(com.alvirix.module.savedcode.R.drawable.ic_aztec_code)
            5 -> qrCodeTypeIv.setImageResource(com.alvirix.module.savedcode.R.drawable.ic_data_matrix)
            10 -> qrCodeTypeIv.setImageResource(com.alvirix.module.savedcode.R.drawable.ic_pdf_417)
            11 -> qrCodeTypeIv.setImageResource(com.alvirix.module.savedcode.R.drawable.ic_qrcode_simple)
            else -> qrCodeTypeIv.setImageResource(com.alvirix.module.savedcode.R.drawable.ic_code_128)
        }

        // Setup button listeners with analytics tracking
        setupButtonListeners(entity, data)
    }

    /**
     * Every listener is registered with the screen name and a button label, so each click can be
     * attributed; both edit views open the same editor for this entity.
     */
    private fun setupButtonListeners(entity: BarcodeEntity, data: BarcodeSimpleData) {
        // Edit buttons
        findViewById<View>(R.id.layoutEdit).setCommClickListener("BarcodeSimpleInfoScreen", "ButtonEditContent") {
            openEditActivity(entity)
        }
        findViewById<View>(R.id.ivEdit).setCommClickListener("BarcodeSimpleInfoScreen", "ButtonEditContent") {
            openEditActivity(entity)
        }

        // Action buttons
        findViewById<View>(R.id.layoutShare)?.let {
            // Views looked up with ?.let are skipped silently when the layout lacks them; share
            // sends the printable bitmap from the base class, not the raw barcode image.
            it.setCommClickListener("BarcodeSimpleInfoScreen", "ButtonShare") { FuncsUtils.shareBitmap(this, getPrintableBitmap()) }
            it.setTouchFeedback()
        }

        findViewById<View>(R.id.layoutPrint)?.let {
            it.setCommClickListener("BarcodeSimpleInfoScreen", "ButtonPrint") { printBitmap() }
            it.setTouchFeedback()
        }

        findViewById<View>(R.id.layoutSave)?.let {
            it.setCommClickListener("BarcodeSimpleInfoScreen", "ButtonSave") { saveBarcodeImage() }
            it.setTouchFeedback()
        }

        findViewById<View>(R.id.rlCopy)?.let {
            it.setCommClickListener("BarcodeSimpleInfoScreen", "ButtonCopyContent") { copyDataToClipboard() }
            it.setTouchFeedback()
        }

        findViewById<View>(R.id.llWebSearch)?.let {
            it.setCommClickListener("BarcodeSimpleInfoScreen", "ButtonWebSearch") { FuncsUtils.searchWithEngine(this, data.content) }
            it.setTouchFeedback()
        }

        // cvSearch runs the same web search as llWebSearch and is wired regardless of the ad
        // setting below.
        findViewById<View>(R.id.cvSearch).setCommClickListener("BarcodeSimpleInfoScreen", "ButtonSearch") { FuncsUtils.searchWithEngine(this, data.content) }

        // With ads disabled, llWebSearch is hidden and ivWebSearchPro shown; cvSearch still offers
        // the search.
        if (!AdConfig.Companion.getInstance().isAdEnabled) {
            findViewById<View>(R.id.llWebSearch).visibility = View.GONE
            findViewById<View>(R.id.ivWebSearchPro).visibility = View.VISIBLE
        }

        // Shopping search buttons
        setupShoppingSearchButtons(data)

        // Search engine indicator
        updateSearchEngineIndicator()

        // Clickable result buttons are shown depending on a feature flag
        if (FeatureFlags.getBoolean("IS_SHOW_CLICKABLE_BUTTON_RESULT")) {
            // The flag is read each time the screen is set up, so changing it takes effect on the
            // next visit.
            findViewById<View>(R.id.llClickableButtons)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.llClickableButtons)?.visibility = View.GONE
        }

        // View barcode button
        if (barcodeBitmap != null) {
            // The listeners are attached only if a bitmap existed at setup time, and each click
            // checks again before opening the zoom dialog.
            findViewById<View>(R.id.flViewBarcode).setCommClickListener("BarcodeSimpleInfoScreen", "ButtonViewCode") {
                if (barcodeBitmap != null) {
                    FuncsUtils.showZoomedBarcodeDialog(this, barcodeBitmap, currentBarcode!!)
                }
            }
            findViewById<View>(R.id.llViewBarcode).setCommClickListener("BarcodeSimpleInfoScreen", "ButtonViewCode") {
                if (barcodeBitmap != null) {
                    FuncsUtils.showZoomedBarcodeDialog(this, barcodeBitmap, currentBarcode!!)
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the image's space in the layout.
            findViewById<View>(R.id.ivCodeImage).visibility = View.INVISIBLE
        }

        // More options toggle
        findViewById<View>(R.id.llMoreOptions).setCommClickListener("BarcodeSimpleInfoScreen", "ButtonMoreSearchOptions") {
            // Toggles between the two states; each helper updates moreOptionsExpanded itself.
            if (moreOptionsExpanded) {
                collapseMoreOptions()
            } else {
                expandMoreOptions()
            }
        }

        // Initialize more options state
        collapseMoreOptions()
    }

    /**
     * Wires the shopping buttons. Each one passes data.content and a numeric site code to
     * searchShoppingSite, and the product-title variant replaces the generic button once a title
     * is known.
     */
    private fun setupShoppingSearchButtons(data: BarcodeSimpleData) {
        // Shopping buttons with analytics
        findViewById<LinearLayout>(R.id.llAmazon).apply {
            // llAmazon starts visible; showProductName hides it again when a product title
            // arrives.
            visibility = View.VISIBLE
            findViewById<View>(R.id.ivClick).visibility = View.VISIBLE
        }

        setupShoppingButton(R.id.llAmazon, R.string.txt_amazon, "ButtonSearchAmazon") {
            // Worked example: a stored count of 4 logs 5, saves 5, and then opens the search with
            // site code 1.
            val clickCount = PreferenceStore.getInt(AMAZON_CLICK_TIMES) + 1
            AnalyticsLogger.getInstance().logAffiliateClick("AMAZON_AF_CLICKED", clickCount)
            PreferenceStore.setInt(AMAZON_CLICK_TIMES, clickCount)
            FuncsUtils.searchShoppingSite(this, data.content, 1)
        }

        // Amazon product lookup (initially hidden)
        val llAmazonMoree: LinearLayout = findViewById(R.id.llAmazonMoree)
        // llAmazonMoree stays hidden until showProductName fills in a title and reveals it.
        llAmazonMoree.visibility = View.GONE
        (llAmazonMoree.findViewById<View>(R.id.title) as TextView).setText(R.string.txt_amazon)
        val icon = llAmazonMoree.findViewById<View>(R.id.icon) as ImageView
        llAmazonMoree.findViewById<View>(R.id.ivFocusedGone).visibility = View.VISIBLE

        val ivClick: ImageView = llAmazonMoree.findViewById(R.id.ivClick)
        ivClick.visibility = View.VISIBLE

        // Theme-aware icon coloring
        val colorOnPrimary = TypedValue()
        // With resolveRefs true, data holds the final colour value, which then tints both the icon
        // and the click indicator.
        theme.resolveAttribute(com.alvirix.module.savedcode.R.attr.colorOnPrimary, colorOnPrimary, true)
        val cColorOnPrimary = colorOnPrimary.data
        icon.setColorFilter(cColorOnPrimary)
        ivClick.setColorFilter(cColorOnPrimary)

        // Runs after the views above are bound, because a cached title is posted straight to
        // showProductName.
        checkProductLookup(barcodeEntity!!)

        // This listener lasts only until showProductName installs one that searches by product
        // title instead of barcode content.
        llAmazonMoree.setCommClickListener("BarcodeSimpleInfoScreen", "ButtonSearchAmazon") {
            val clickCount = PreferenceStore.getInt(AMAZON_CLICK_TIMES, 0) + 1
            AnalyticsLogger.getInstance().logAffiliateClick("AMAZON_AF_CLICKED", clickCount)
            PreferenceStore.setInt(AMAZON_CLICK_TIMES, clickCount)
            FuncsUtils.searchShoppingSite(this, data.content, 1)
        }

        // Only the llAmazon paths and llEBay update click counters; the other shopping buttons
        // just open a search with their own site code.
        setupShoppingButton(R.id.llBook, R.string.txt_book, "ButtonSearchGoogleBook") {
            FuncsUtils.searchShoppingSite(this, data.content, 5)
        }

        setupShoppingButton(R.id.llEBay, R.string.txt_ebay, "ButtonSearchEbay") {
            val clickCount = PreferenceStore.getInt(EBAY_CLICK_TIMES) + 1
            AnalyticsLogger.getInstance().logAffiliateClick("EBAY_AF_CLICKED", clickCount)
            PreferenceStore.setInt(EBAY_CLICK_TIMES, clickCount)
            FuncsUtils.searchShoppingSite(this, data.content, 0)
        }

        setupShoppingButton(R.id.llWalmart, R.string.txt_search_walmart, "ButtonSearchWalmart") {
            FuncsUtils.searchShoppingSite(this, data.content, 3)
        }

        setupShoppingButton(R.id.llBestBuy, R.string.txt_search_bestbuy, "ButtonSearchBestBuy") {
            FuncsUtils.searchShoppingSite(this, data.content, 2)
        }

        setupShoppingButton(R.id.llTarget, R.string.txt_search_target, "ButtonSearchTarget") {
            FuncsUtils.searchShoppingSite(this, data.content, 4)
        }
    }

    /**
     * Sets the title text inside the given container and forwards the clicked view to action.
     */
    private fun setupShoppingButton(viewId: Int, titleResId: Int, buttonName: String, action: (View) -> Unit) {
        findViewById<LinearLayout>(viewId).apply {
            (findViewById<View>(R.id.title) as TextView).setText(titleResId)
            setCommClickListener("BarcodeSimpleInfoScreen", buttonName) { action(it) }
        }
    }

    /**
     * Adds the chosen engine to the web-search label. For example, id 5 gives the lbl_web_search
     * text followed by " (", the txt_bing text and ")".
     */
    private fun updateSearchEngineIndicator() {
        val searchEngineId = PreferenceStore.getInt("PREF_KEY_SEARCH_ENGINE_ID")
        val wrappedTitle = getString(R.string.lbl_web_search) + " ("

        // An id outside 0..9 falls back to the txt_google label.
        val fullTitle = when (searchEngineId) {
            0 -> getString(R.string.lbl_web_search)
            1 -> wrappedTitle + getString(R.string.txt_google)
            2 -> wrappedTitle + getString(R.string.txt_bestbuy)
            3 -> wrappedTitle + getString(R.string.txt_walmart)
            4 -> wrappedTitle + getString(R.string.txt_target)
            5 -> wrappedTitle + getString(R.string.txt_bing)
            6 -> wrappedTitle + getString(R.string.txt_duckduckgo)
            7 -> wrappedTitle + getString(R.string.txt_yahoo)
            8 -> wrappedTitle + getString(R.string.txt_facebook)
            9 -> wrappedTitle + getString(R.string.txt_twitter)
            else -> wrappedTitle + getString(R.string.txt_google)
        }

        val title = "$fullTitle)"

        // Id 0 leaves the layout's own title in place, so the label built for that case is never
        // shown.
        if (searchEngineId != 0) {
            (findViewById<View>(R.id.tvSearchTitle) as TextView).text = title
        }
    }

    /**
     * The back press is logged before the base class finishes the activity.
     */
    override fun onBackPressed() {
        AnalyticsLogger.getInstance().logButtonClick("BarcodeSimpleInfoScreen_onBackPressed")
        super.onBackPressed()
    }

    /**
     * Re-binds the container before the base class clears or refills it, so the base class works
     * on this layout's view.
     */
    override fun onBannerCleared() {
        bannerLayout = findViewById(R.id.llBannerContainer)
        super.onBannerCleared()
    }

    /**
     * The base display logic still runs, but this screen always reports false to its caller.
     */
    override fun showBannerAd(): Boolean {
        super.showBannerAd()
        return false
    }

    /**
     * Hides the extra search icons and shows the "more" label; OR-ing the underline flag keeps it
     * set however often this runs.
     */
    private fun collapseMoreOptions() {
        moreOptionsExpanded = false
        findViewById<TextView>(R.id.tvMoreSearchOptions).apply {
            setText(R.string.lbl_more)
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<View>(R.id.flSearchIcons).visibility = View.GONE
    }

    private fun expandMoreOptions() {
        moreOptionsExpanded = true
        findViewById<TextView>(R.id.tvMoreSearchOptions).apply {
            setText(R.string.lbl_less)
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<View>(R.id.flSearchIcons).visibility = View.VISIBLE
    }

    // Product lookup functionality
    private fun showProductName(title: String) {
        findViewById<LinearLayout>(R.id.llAmazon).visibility = View.GONE

        findViewById<LinearLayout>(R.id.llAmazonMoree).apply {
            visibility = View.VISIBLE
            (findViewById<View>(R.id.title2) as TextView).apply {
                visibility = View.VISIBLE
                setText(R.string.lbl_product_title)
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            (findViewById<View>(R.id.title) as TextView).apply {
                text = title
                isAllCaps = false
            }

            // Installing a new click listener replaces the generic one set in
            // setupShoppingSearchButtons.
            setCommClickListener("BarcodeSimpleInfoScreen", "ButtonSearchProduct") {
                val clickCount = PreferenceStore.getInt(AMAZON_CLICK_TIMES, 0) + 1
                AnalyticsLogger.getInstance().logAffiliateClick("AMAZON_AF_CLICKED", clickCount)
                PreferenceStore.setInt(AMAZON_CLICK_TIMES, clickCount)
                // searchShoppingSite URL-encodes the title as the search query.
                FuncsUtils.searchShoppingSite(this@ActivityBarcodeSimpleInfo, title, 1)
            }
        }
    }

    /**
     * Null or empty titles are dropped. Posting to the main looper lets the OkHttp worker thread
     * update views, and on the main thread it defers the update until current work ends.
     */
    private fun postProductName(title: String?) {
        if (title.isNullOrEmpty()) return
        Handler(Looper.getMainLooper()).post { showProductName(title) }
    }

    private fun checkProductLookup(baseBarcode: BarcodeEntity) {
        // Product lookup runs only for these format values; any other barcode returns at once with
        // no cache read and no request.
        val formatsToLookup = intArrayOf(6, 7, 14, 15, 16)

        if (!formatsToLookup.contains(baseBarcode.barcodeFormat)) {
            return
        }

        // The cache is keyed by the barcode content; a missing or empty record goes straight to
        // the network.
        val queriedData = ProductDataStore.readProductData(simpleData!!.content)
        if (queriedData.isNullOrEmpty()) {
            requestProductLookup(baseBarcode)
            return
        }

        // The record splits into a title and a millisecond timestamp, and trailing empty pieces
        // are dropped before indexing.
        val dateInfoArray = queriedData.split(ProductDataStore.getDataSeparator().toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (!dateInfoArray[0].isEmpty()) {
            postProductName(dateInfoArray[0])
        }

        val lastCheckedDateStr: String? = dateInfoArray[1]
        val last = lastCheckedDateStr?.toLong() ?: 0

        // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
        val dayBefore3days = 3L * 24 * 60 * 60 * 1000 // 3 days

        // Example: a timestamp two days old gives a difference below 259,200,000, so no request is
        // made and the cached title is kept; a zero timestamp always triggers a refresh.
        if (System.currentTimeMillis() - last >= dayBefore3days) {
            requestProductLookup(baseBarcode)
        }
    }

    /**
     * Each call creates a new OkHttpClient and appends rawData as is to the URL prefix from
     * resources; enqueue runs the call asynchronously.
     */
    private fun requestProductLookup(baseBarcode: BarcodeEntity) {
        val client = OkHttpClient()

        // Build the url
        val url = getString(R.string.product_lookup_url) + baseBarcode.rawData
        val request: Request = Request.Builder().url(url).build()

        // Make a request
        client.newCall(request).enqueue(object : Callback {
            // A failed request is only logged, and the UI keeps whatever it already shows.
            override fun onFailure(call: Call, e: IOException) {
                DebugLogger.logWithTag(" onFailure")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // On success, the first item's title is cached under the barcode content and
                // posted to the UI. An empty items array or malformed JSON leaves both the cache
                // and the screen unchanged.
                if (response.isSuccessful) {
                    val resStr = response.body!!.string()
                    val ucpCode = baseBarcode.rawData
                    try {
                        val obj = JSONObject(resStr)
                        val items = obj.getJSONArray("items")
                        if (items.length() > 0) {
                            val productObj = items.getJSONObject(0)
                            val title = productObj.getString("title")
                            ProductDataStore.writeProductData(simpleData!!.content, title)
                            postProductName(title)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    // Unsuccessful responses are closed without reading the body.
                    response.close()
                }
            }
        })
    }
}
