/*
 * Backs the detail screens for one stored barcode: it loads a BarcodeEntity from intent extras, or
 * builds one from a shared text or contact, then renders its bitmap, header, favourite state and
 * timestamps. Actions go through the header buttons and a popup menu: copy text, edit content or
 * design, toggle favourite, delete, print, save and share. Favourite and delete write to
 * RoomDatabase.barcodeDAO and broadcast the change, and a registered receiver reloads
 * currentBarcode when such a change arrives. onCreate must run before initActionBarLayout and the
 * image actions, since they read currentBarcode and barcodeBitmap. Leaving the screen may first
 * show a rating prompt, driven by persisted counters, and then an interstitial ad.
 */
package com.alvirix.qr.code.scanner.views.details_info

import managers.NativeAdManager as NativeAdLoader
import alvirix.module.common.advertisements.native_ad.NativeAdManager
import alvirix.module.common.advertisements.native_ad.NativeTemplateView
import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setClickListenerWithDialog
import alvirix.module.common.utils.setCommClickListener
import alvirix.module.rate.me.RateMeDialog
import app.analytics.AnalyticsLogger
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.print.PrintHelper
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.BroadcastUtils
import com.alvirix.qr.code.scanner.utils.BroadcastUtils.BroadcastCode
import com.alvirix.qr.code.scanner.utils.ContactParser
import com.alvirix.qr.code.scanner.utils.DateFormatter
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.IconIds
import com.alvirix.qr.code.scanner.utils.ImageStorage
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.ViewUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeEncoder
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.utils.barcode.CardScannerUtils
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.dialog.DialogQualityPrompt
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeBarcodeSimple
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeContact
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeEmail
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeEvent
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeLocation
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeMessageActivity
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeMyQrActivity
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeTelephone
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeText
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeUrl
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeWifi
import com.alvirix.qr.code.scanner.views.qr_design.QrCodeEditDesignActivity
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ads.AdConfig
import app.history.callback.BarcodeCreator
import app.history.callback.BarcodeResultListener
import kotlin.math.max
import config.FeatureFlags
import config.PreferenceStore

/**
 * Subclasses supply the layout and call initActionBarLayout and loadAd. This class also acts as
 * the BarcodeResultListener for BarcodeCreator, so a shared-in barcode arrives through onSuccess.
 */
abstract class BasicActivityBarcodeInfo : BasicActivity(), BarcodeResultListener {

    companion object {
        /**
         * Kept in the companion, so it is shared by every instance and lasts for the process; it
         * is not persisted. The first-launch quality prompt therefore appears at most once per
         * process.
         */
        var qualityPromptShown = false
    }

    // Args
    var currentBarcode: BarcodeEntity? = null
    /**
     * Set in onCreate to "<qrCodeType>-<barcodeFormat>" and used as the analytics tag for header
     * buttons and print clicks. It stays empty when no barcode was resolved.
     */
    var screenTag: String = ""
    /**
     * True when onCreate received a saved state, so readIntentExtras does not count the same scan
     * again after recreation.
     */
    private var isRestoredInstance = false

    // Views
    private var backLayout: LinearLayout? = null
    private var copyLayout: LinearLayout? = null
    private var menuLayout: LinearLayout? = null

    /**
     * Never assigned here. When a subclass sets it and it is not GONE, its text is appended below
     * the image made by getPrintableBitmap for print, save and share.
     */
    var watermarkView: TextView? = null

    // Ads config
    private var adController: NativeAdManager? = null

    /**
     * Filled once by loadBarcodeBitmap in onCreate. It is not rebuilt when dataChangeReceiver
     * swaps currentBarcode.
     */
    var barcodeBitmap: Bitmap? = null

    /**
     * Returns early when the activity is finishing or destroyed, because a Dialog cannot be
     * attached to a dead window.
     */
    private fun showDeleteDialog() {
        if (isFinishingOrDestroyed()) return

        FirebaseCrashlytics.getInstance().log("log showDialogPromptDeleteItem")
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_prompt)
        val layoutParams = WindowManager.LayoutParams()
        // Copying the window attributes first keeps the dialog's defaults; only the width is
        // widened to fill the screen.
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

        dialog.window!!.attributes = layoutParams
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val txtPromptDelete = dialog.findViewById<TextView>(R.id.txtPromptDelete)
        txtPromptDelete.setText(R.string.dialog_delete_content_fav)
        val txtCancel: View? = dialog.findViewById(R.id.txtCancel)
        txtCancel.setClickListenerWithDialog("BarcodeInfoScreen", "DialogDelete", "ButtonCancel") { dialog.dismiss() }
        val txtOk: View? = dialog.findViewById(R.id.txtOk)
        txtOk.setClickListenerWithDialog("BarcodeInfoScreen", "DialogDelete", "ButtonDelete") {
            currentBarcode?.let {
                // Reloads the row by id rather than deleting the in-memory entity. When the row is
                // already gone, nothing is deleted and no toast or broadcast is sent.
                val qr = RoomDatabase.barcodeDAO.getBarcodeEntityById(it.id)
                if (qr != null) {
                    RoomDatabase.barcodeDAO.deleteBarcode(qr)
                    ToastUtils.makeToast(this, R.string.message_delete_success, Toast.LENGTH_SHORT).show()
                    BroadcastUtils.send(this, BroadcastCode.DELETE_DATA)
                }
            }
            dialog.dismiss()
            // Runs even if nothing was deleted. It goes through the override below, so the rating
            // prompt or the ad may appear before the screen closes.
            onBackPressed()
        }
        dialog.show()
    }

    /**
     * Wraps the Play in-app review API. The callback runs after the launched flow completes, or at
     * once if the review request fails, so the caller can always continue with its back
     * navigation.
     */
    private fun requestReview(onShowInAppComplete: () -> Unit) {
        if (isFinishingOrDestroyed()) return
        val manager = ReviewManagerFactory.create(this@BasicActivityBarcodeInfo)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(this@BasicActivityBarcodeInfo, reviewInfo)
                flow.addOnCompleteListener { onShowInAppComplete() }
            } else {
                // There was some problem, continue regardless of the result.
                onShowInAppComplete()
            }
        }
    }

    /**
     * Exactly one of the two header icons is shown, matching isFavorite. Missing views are skipped
     * through the nullable lookups.
     */
    fun updateFavoriteIcon() {
        val qr = currentBarcode ?: return

        if (qr.isFavorite) {
            findViewById<ImageView?>(R.id.icbMakeFavorite)?.setVisibility(View.GONE)
            findViewById<ImageView?>(R.id.icbRemoveFavorite)?.setVisibility(View.VISIBLE)
        } else {
            findViewById<ImageView?>(R.id.icbMakeFavorite)?.setVisibility(View.VISIBLE)
            findViewById<ImageView?>(R.id.icbRemoveFavorite)?.setVisibility(View.GONE)
        }
    }

    protected fun loadAd() {
        // The stored controller acts as a once-only guard. If no template view was found,
        // adController stays null and a later call tries again.
        if (adController != null) return

        val adConfig = AdConfig.instance

        // When ads are disabled, the premium layout is shown and nothing else is touched, so the
        // banner and native templates keep their layout defaults.
        if (adConfig.settings().isAdsEnabled().not()) {
            findViewById<View?>(R.id.layout_premium)?.setVisibility(View.VISIBLE)
            return
        } else {
            findViewById<View?>(R.id.layout_premium)?.setVisibility(View.GONE)
        }

        if (FeatureFlags.isEnabled("ENABLE_BANNER_RESULT_ADS").not()) {
            findViewById<View?>(R.id.flLoadBanner)?.setVisibility(View.GONE)
        }

        // Load native ad
        val flNativeAds = if (FeatureFlags.isEnabled("IS_NATIVE_AD_RESULT_CTA_TOP")) {
            findViewById<NativeTemplateView?>(R.id.template_0)
        } else {
            findViewById<NativeTemplateView?>(R.id.template)
        }

        // Premium users get the chosen template hidden. Otherwise the loaded ad's controller is
        // kept so onDestroy can release it.
        if (adConfig.settings().isPremiumUser()) {
            // If premium user
            flNativeAds?.setVisibility(View.GONE)
        } else {
            if (flNativeAds != null) {
                adController = NativeAdLoader.loadScanNativeAd(flNativeAds)
            }
        }
    }

    /**
     * Copies the text built by getBarcodeText. A null barcode or empty text shows the save-error
     * toast and leaves the clipboard as it was.
     */
    protected fun copyDataToClipboard() {
        val text = getBarcodeText(currentBarcode)
        if (text == "") {
            ToastUtils.makeTextToast(this, getString(R.string.message_save_error), Toast.LENGTH_SHORT).show()
            return
        }
        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(
            getString(R.string.title_BarcodeTextService) + " " + getString(R.string.text_scan_data2),
            text
        )
        clipboardManager.setPrimaryClip(clipData)
        ToastUtils.makeTextToast(this, getString(R.string.message_copy_success), Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds the plain-text form of a barcode. Card scans use their own formatter. Otherwise a
     * single adapter item gives just its content, and several items give "title: content" lines.
     * The result is then trimmed of leading and trailing characters at or below a space.
     */
    fun getBarcodeText(qr: BarcodeEntity?): String {
        if (qr == null) return ""

        if (qr.qrCodeType == "CARD_SCAN") {
            return CardScannerUtils.formatCardInfo(qr)
        }

        var temp = ""
        val infoList = DetailsInfoAdapter.buildItems(this, qr)
        // For example, items Name=Ann and Phone=123 build "Name: Ann\nPhone: 123\n", and the trim
        // below drops the last newline.
        if (infoList.size == 1) {
            temp = infoList[0].content.orEmpty()
        } else {
            for (i in infoList.indices) {
                temp += (infoList[i].title + ": " + infoList[i].content + "\n")
            }
        }
        val start: Int = 0
        val end: Int = temp.length
        var startFlag = false
        var endFlag = false

        var startIndex = start
        var endIndex = end - 1
        var outerIndex = start

        // Hand-written trim. startIndex moves right past characters at or below a space, then
        // endIndex moves left from the end. The loop stops after length steps or when both ends
        // hit visible characters. For "  ab \n" (length 6): startIndex becomes 2, endIndex goes
        // 5→3, and the result is "ab".
        while (outerIndex <= end - 1) {
            val index = if (!startFlag) startIndex else endIndex
            val match = temp[index].compareTo(' ') <= 0
            if (!startFlag) {
                if (!match) startFlag = true
                else startIndex++
            } else {
                if (!endFlag) {
                    if (!match) endFlag = true
                    else endIndex--
                }
            }
            if (startFlag && endFlag) break
            outerIndex++
        }

        // Empty text skips the loop and gives subSequence(0, 0). An all-blank text pushes
        // startIndex to the length while endIndex stays at length−1, so both cases return "".
        return temp.subSequence(startIndex, endIndex + 1).toString()
    }

    /**
     * Open so subclasses can supply a different entity. initActionBarLayout uses it only to choose
     * which timestamp to show.
     */
    open fun getBarcodeOrNull(): BarcodeEntity? {
        return currentBarcode
    }

    /**
     * Recurses while the padded size of its input is over 2000, and each call passes 0.9 to
     * scaleBitmap. Because the check looks at the input, one more 0.9 step is applied after the
     * input fits. With a 0.9 scale per side, width 2500 goes 2250, 2025, 1822 (padded 1832, fits)
     * and returns about 1640.
     */
    private fun shrinkBitmap(image: Bitmap): Bitmap {
        val w = image.width + 10
        val h = image.height + 10
        val size = max(w, h)
        val resized = BitmapUtils.scaleBitmap(image, 0.9f)
        return if (size > 2000) shrinkBitmap(resized)
        else resized
    }

    /**
     * Returns null only when no barcode bitmap exists. Otherwise the image is overlaid on a white
     * background 10 px larger than the image, and the watermark text is appended if it is visible.
     */
    fun getPrintableBitmap(): Bitmap? {
        val image = barcodeBitmap ?: return null

        val w = image.width + 10
        val h = image.height + 10
        val size = max(w, h)
        var printableBitmap: Bitmap

        // Large images are shrunk first and get a background that follows the shrunk aspect. Small
        // ones get a square: a 400×300 image gets a 410×410 white square.
        if (size > 2000) {
            val resized = shrinkBitmap(image)
            val w2 = resized.width + 10
            val h2 = resized.height + 10
            val background = BitmapUtils.createSolidBitmap(w2, h2, Color.WHITE)
            printableBitmap = BitmapUtils.overlay(background, resized)
        } else {
            val background = BitmapUtils.createSolidBitmap(size, size, Color.WHITE)
            printableBitmap = BitmapUtils.overlay(background, image)
        }
        watermarkView?.let {
            if (it.visibility != View.GONE) {
                printableBitmap = BitmapUtils.appendTextView(printableBitmap, it)
            }
        }

        return printableBitmap
    }

    /**
     * Call after setContentView and onCreate, since it reads currentBarcode and looks up header
     * views. icbService and icbServiceSub are looked up without null checks, so the layout must
     * contain them.
     */
    fun initActionBarLayout() {
        // Init layout
        backLayout = findViewById(R.id.layoutBackBarcode)
        copyLayout = findViewById(R.id.layoutIcbCopyBarcode)
        menuLayout = findViewById(R.id.icbMenuBarcode)

        // Update title
        val title = findViewById<TextView?>(R.id.title)
        title?.setText(BarcodeHelper.getServiceLabel(this, currentBarcode))

        val icbService = findViewById<ImageView>(R.id.icbService)
        icbService.setVisibility(View.VISIBLE)
        val icbServiceSub = findViewById<ImageView>(R.id.icbServiceSub)
        icbServiceSub.setVisibility(View.GONE)

        // Show or hide the barcode image
        if (FeatureFlags.isEnabled("IS_SHOW_BARCODE_IMAGE_RESULT")) {
            findViewById<View?>(R.id.icbBarcodeImg)?.setVisibility(View.VISIBLE)
        } else {
            findViewById<View?>(R.id.icbBarcodeImg)?.setVisibility(View.GONE)
        }

        // Everything barcode-specific is skipped when no entity was resolved; only the back, copy
        // and menu listeners are still attached.
        val barcodeEntity = currentBarcode
        if (barcodeEntity != null) {
            val qrType = barcodeEntity.qrCodeType
            val qrFormat = barcodeEntity.barcodeFormat
            updateFavoriteIcon()

            // Update edit button
            if (qrType == "URL_SCAN" || qrType == "CARD_SCAN" || qrType == "DOCUMENT_SCAN") {
                // Scan-type entries (URL, card, document) have no content editor, so the edit
                // button is hidden.
                findViewById<View?>(R.id.icbEditContentBarcode)?.setVisibility(View.GONE)
            } else {
                val editBar = findViewById<View?>(R.id.icbEditContentBarcode)
                editBar?.let {
                    editBar.setClickListenerWithDialog("BarcodeInfoScreen", screenTag, "ButtonEditContent") {
                        openEditActivity(barcodeEntity)
                    }
                }
            }

            // The favourite and unfavourite buttons run the same toggle, since only one of them is
            // visible at a time. The database is written first, then the in-memory flag is
            // flipped, other screens are told through the broadcast, and the icons are swapped.
            findViewById<View?>(R.id.icbMakeFavorite).setClickListenerWithDialog("BarcodeInfoScreen", screenTag, "ButtonAddFavorite") {
                val qr = barcodeEntity
                RoomDatabase.barcodeDAO.updateFavoriteBarcode(qr.id, !qr.isFavorite)
                qr.isFavorite = !qr.isFavorite
                BroadcastUtils.send(this, BroadcastCode.FAVORITES_CHANGE)

                updateFavoriteIcon()
            }

            findViewById<View?>(R.id.icbRemoveFavorite).setClickListenerWithDialog("BarcodeInfoScreen", screenTag, "ButtonRemoveFavorite") {
                val qr = barcodeEntity
                RoomDatabase.barcodeDAO.updateFavoriteBarcode(qr.id, !qr.isFavorite)
                qr.isFavorite = !qr.isFavorite
                BroadcastUtils.send(this, BroadcastCode.FAVORITES_CHANGE)

                updateFavoriteIcon()
            }

            // Update created/modified date time
            val createdTime = findViewById<TextView?>(R.id.txtCreatedTime)
            if (createdTime != null) {
                // sourceCreated == 0 on the entity from getBarcodeOrNull selects the creation
                // time; any other value, or a null there, selects the modification time of
                // barcodeEntity.
                val tempQr = getBarcodeOrNull()
                val content = if (tempQr != null && tempQr.sourceCreated == 0) {
                    DateFormatter.formatDateTimeLocale(this, barcodeEntity.timeCreated)
                } else {
                    DateFormatter.formatDateTimeLocale(this, barcodeEntity.timeModified)
                }
                createdTime.setText(content)
            }

            // Update created source
            val txtCreatedSource = findViewById<TextView?>(R.id.txtCreatedSource)
            // sourceCreated 0 gets the "scanned" label and any other value gets the "created"
            // label; the same test drives the scan counter and the rating prompt.
            if (barcodeEntity.sourceCreated == 0) {
                txtCreatedSource?.setText(R.string.text_created_source_scanned)
            } else {
                txtCreatedSource?.setText(R.string.text_created_source_created)
            }

            // Update service icon; format 11 is a QR code
            if (qrFormat == 11) {
                // For QR codes the icon follows the content type. Social and payment types hide
                // the main icon and show the secondary one instead, and unlisted types keep the
                // layout's default image.
                when (qrType) {
                    "QR_URL" -> icbService.setImageResource(R.drawable.ic_url2)
                    "CARD_SCAN" -> icbService.setImageResource(R.drawable.ic_card_scan)
                    "URL_SCAN" -> icbService.setImageResource(R.drawable.ic_url)
                    "DOCUMENT_SCAN" -> icbService.setImageResource(R.drawable.ic_document_scan)
                    "QR_INSTAGRAM" -> {
                        icbService.visibility = View.GONE
                        icbServiceSub.setImageResource(IconIds.instagramIcon)
                        icbServiceSub.visibility = View.VISIBLE
                    }

                    "QR_YOUTUBE" -> {
                        icbService.visibility = View.GONE
                        icbServiceSub.setImageResource(IconIds.youtubeIcon)
                        icbServiceSub.visibility = View.VISIBLE
                    }

                    "QR_FACEBOOK" -> {
                        icbService.visibility = View.GONE
                        icbServiceSub.setImageResource(IconIds.facebookIcon)
                        icbServiceSub.visibility = View.VISIBLE
                    }

                    "QR_VIBER" -> {
                        icbService.visibility = View.GONE
                        icbServiceSub.setImageResource(IconIds.viberIcon)
                        icbServiceSub.visibility = View.VISIBLE
                    }

                    "QR_WHATSAPP" -> {
                        icbService.visibility = View.GONE
                        icbServiceSub.setImageResource(IconIds.whatsappIcon)
                        icbServiceSub.visibility = View.VISIBLE
                    }

                    "QR_PAYPAL" -> {
                        icbService.visibility = View.GONE
                        icbServiceSub.setImageResource(IconIds.paypalIcon)
                        icbServiceSub.visibility = View.VISIBLE
                    }

                    "QR_TEXT" -> icbService.setImageResource(R.drawable.ic_txt2)
                    "QR_WIFI" -> icbService.setImageResource(R.drawable.ic_wifi2)
                    "QR_TELEPHONE" -> icbService.setImageResource(R.drawable.ic_phone2)
                    "QR_MESSAGE" -> icbService.setImageResource(R.drawable.ic_message2)
                    "QR_EMAIL" -> icbService.setImageResource(R.drawable.ic_email2)
                    "QR_LOCATION" -> icbService.setImageResource(R.drawable.ic_location2)
                    "QR_EVENT" -> icbService.setImageResource(R.drawable.ic_calendar2)
                    "QR_MY_QR" -> icbService.setImageResource(R.drawable.ic_my_qr2)
                    "QR_CONTACT" -> icbService.setImageResource(R.drawable.ic_contact2)
                    else -> {}
                }
            } else if (qrFormat == 0) {
                // The other format codes map straight to fixed icons, and any format not listed
                // falls back to the generic QR icon.
                icbService.setImageResource(R.drawable.ic_barcode2)
            } else if (qrFormat == 5) {
                icbService.setImageResource(R.drawable.ic_data_matrix)
            } else if (qrFormat == 10) {
                icbService.setImageResource(R.drawable.ic_pdf417)
            } else {
                icbService.setImageResource(R.drawable.ic_qr_code2)
            }
        }

        // Init onClickListener
        backLayout?.let { it.setCommClickListener("BarcodeInfoScreen", "ButtonBack") { onBackPressed() } }

        copyLayout?.let {
            it.setCommClickListener("BarcodeInfoScreen", "ButtonCopyData") { copyDataToClipboard() }
        }

        // The menu popup is positioned against this header view, and the menu's copy entry clicks
        // copyLayout, so both need this method to have run.
        menuLayout?.let { layout -> layout.setCommClickListener("BarcodeInfoScreen", "ButtonMenu") { showActionMenu(menuLayout) } }
    }

    /**
     * Decodes the stored image bytes first. If decoding throws, it re-encodes rawData in the
     * entity's format instead.
     */
    private fun loadBarcodeBitmap() {
        val qr = currentBarcode ?: return

        try {
            barcodeBitmap = BitmapUtils.decodeBytes(qr.imageBytesArray)
        } catch (e: Exception) {
            e.printStackTrace()
            val encoder = BarcodeEncoder.newEncoder()
            encoder.setContents(qr.rawData)
            barcodeBitmap = encoder.encodeBitmap(qr.barcodeFormat)
        }

        // Scales up so the bitmap is at least half the screen width. For example, on a 1080 px
        // screen a 300 px bitmap is scaled by 540/300 = 1.8. Larger bitmaps are left as they are.
        barcodeBitmap?.let { bmp ->
            val expectedSize = ViewUtils.getScreenWidth() / 2
            if (bmp.width < expectedSize) {
                barcodeBitmap = BitmapUtils.scaleBitmap(bmp, expectedSize.toFloat() / bmp.width)
            }
        }
    }

    /**
     * A missing extras bundle or a value of the wrong type throws, is caught, and leaves
     * currentBarcode null, so onCreate falls back to handleSendIntent.
     */
    private fun readIntentExtras() {
        try {
            currentBarcode = intent.getExtras()!!
                .get("intent_extras_base_qr_code") as BarcodeEntity?
            if (!isRestoredInstance && currentBarcode?.sourceCreated == 0) {
                // This runs on a fresh onCreate that receives an entity with sourceCreated == 0.
                val count = PreferenceStore.getLong("SCAN_SUCCESS_COUNTER")
                // SCAN_SUCCESS_COUNTER feeds the every-fifth-scan rate dialog in onBackPressed,
                // which also resets it.
                PreferenceStore.putLong("SCAN_SUCCESS_COUNTER", count + 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only scanned QR or barcode entries (sourceCreated 0 and not a URL, card or document scan)
     * can trigger a rating prompt. Each prompt path returns early and calls super.onBackPressed
     * from its dialog callback, so the ad step at the end is skipped on those paths.
     */
    override fun onBackPressed() {
        val qr = currentBarcode
        val qrType = qr?.qrCodeType ?: ""

        if (qr != null &&
            qr.sourceCreated == 0 &&
            qrType != "CARD_SCAN" &&
            qrType != "DOCUMENT_SCAN" &&
            qrType != "URL_SCAN"
        ) {
            val openCount = PreferenceStore.getLong("OPEN_APP_COUNTER")

            // On the first app open, the two-choice quality prompt is shown once per process. A
            // positive answer opens the Play review flow before leaving, and any other answer
            // leaves straight away.
            if (openCount == 1L && !qualityPromptShown) {
                qualityPromptShown = true
                DialogQualityPrompt(this@BasicActivityBarcodeInfo, true) { isPositive ->
                    if (isPositive) {
                        requestReview {
                            if (FeatureFlags.isDebugEnabled()) {
                                UiUtils.showToastInternal(this@BasicActivityBarcodeInfo, "PLAY STORE RATE SHOWN")
                            }
                            super.onBackPressed()
                        }
                    } else {
                        super.onBackPressed()
                    }
                }
                return
            } else if (openCount >= 3) {
                // From the third open on, the flag chooses between the timed quality prompt and
                // the periodic rate dialog.
                val isIgnored = PreferenceStore.getBoolean("DIALOG_QUALITY_PROMPT_IGNORED")

                if (!isIgnored) {
                    // Lý thuyết: Mỗi 24h nhắc 1 lần
                    val lastPromptTime = PreferenceStore.getLong("LAST_RECORDED_QUALITY_PROMPT_TIME")
                    val currentTime = System.currentTimeMillis()

                    // 24 * 60 * 60 * 1000 = 86,400,000 ms. A stored time of 0 or less counts as
                    // "never shown". Showing the prompt also resets the scan counter.
                    if (lastPromptTime <= 0 || currentTime - lastPromptTime > 24 * 60 * 60 * 1000) {
                        PreferenceStore.putLong("SCAN_SUCCESS_COUNTER", 0)
                        DialogQualityPrompt(this@BasicActivityBarcodeInfo, false) {
                            super.onBackPressed()
                        }
                        return
                    }
                } else {
                    // Lý thuyết: Mỗi 5 lần scan thành công, hiện RateMeDialog
                    val successCount = PreferenceStore.getLong("SCAN_SUCCESS_COUNTER")
                    // A counter of 0 also passes this check. For example, counters 5 and 10 open
                    // the dialog, while 6 falls through to the ad and the normal back.
                    if (successCount % 5 == 0L) {
                        val rateMeDialog = RateMeDialog(
                            this@BasicActivityBarcodeInfo,
                            "FromThumbsUp",
                            "BarcodeInfoScreen"
                        ) { isHappy, rate ->
                            DialogQualityPrompt.handleRateResult(this@BasicActivityBarcodeInfo, isHappy, rate) {
                                super.onBackPressed()
                            }
                        }
                        rateMeDialog.show()
                        return
                    }
                }
            }
        }

        // With the flag on, the interstitial is always requested. Without it, the ad is requested
        // only when the caller passed the shown-ad extra as false; a missing extra means no ad.
        if (FeatureFlags.isEnabled("IS_SHOW_INTER_AD_AFTER_SCAN_DETAIL")) {
            BasicActivity.showAdScanResult(this@BasicActivityBarcodeInfo) {}
        } else if (intent.extras?.containsKey("intent_extras_showed_inter_ad") == true) {
            if (intent.extras?.getBoolean("intent_extras_showed_inter_ad") == false) {
                BasicActivity.showAdScanResult(this@BasicActivityBarcodeInfo) {}
            }
        }
        // Runs right after the ad request with an empty callback, so closing the screen does not
        // wait for the ad.
        super.onBackPressed()
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Logged before super.onCreate, so the screen view is recorded even if later setup throws.
        AnalyticsLogger.getInstance().logScreenView("BarcodeInfoScreen", null)
        super.onCreate(savedInstanceState)
        // Must be set before readIntentExtras, which reads it to decide whether to count this
        // scan.
        isRestoredInstance = savedInstanceState != null
        readIntentExtras()
        // Shared content is turned into an entity through BarcodeCreator, with this activity as
        // listener. The screenTag and bitmap steps below see that entity only if onSuccess ran
        // before handleSendIntent returned.
        if (currentBarcode == null) {
            handleSendIntent()
        }

        val barcodeEntity = currentBarcode
        if (barcodeEntity != null) {
            screenTag = "${barcodeEntity.qrCodeType}-${barcodeEntity.barcodeFormat}"
        }

        loadBarcodeBitmap()
        // Registered as not exported, so only broadcasts from this app reach the receiver. It is
        // paired with unregisterReceiver in onDestroy.
        registerReceiver(
            dataChangeReceiver,
            IntentFilter("com.alvirix.qr.code.scanner.intent.action.data.change"),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        // The receiver is unregistered and the ad released before super.onDestroy, while this
        // activity is still valid.
        unregisterReceiver(dataChangeReceiver)
        adController?.destroyAd()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val granted = PackageManager.PERMISSION_GRANTED
        // Permission results go to super first. After that, only the two request codes below are
        // handled here and any other code is ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 334: save the image, 528: share the image
        when (requestCode) {
            334 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == granted) {
                    saveBarcodeImage()
                } else {
                    DialogRequestAccess(this, 3, 334)
                }
            }

            528 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == granted) {
                    val strDate = DateFormatter.formatMillis(System.currentTimeMillis(), "yyyyMMdd_HHmmss")
                    // currentBarcode is required here. The file name is built the same way as in
                    // saveBarcodeImage, for example QR_URL_yyyyMMdd_HHmmss for a QR code, or the
                    // format's name plus the stamp for other formats.
                    val qr = currentBarcode!!
                    val title: String
                    if (qr.barcodeFormat == 11) {
                        title = qr.qrCodeType + "_" + strDate
                    } else {
                        title = BarcodeEncoder.getBarcodeFormatName(qr.barcodeFormat) + "_" + strDate
                    }

                    shareBitmap(barcodeBitmap, title)
                } else {
                    DialogRequestAccess(this, 3, 528)
                }
            }
        }
    }

    /**
     * Handles only ACTION_SEND with a MIME type. text/plain becomes a social URL entity when it is
     * an http or https URL and a text entity otherwise. text/x-vcard is parsed from EXTRA_STREAM.
     * Other actions or types leave currentBarcode null.
     */
    private fun handleSendIntent() {
        val intent = getIntent()

        val action = intent.action
        val type = intent.type
        if (Intent.ACTION_SEND == action && type != null) {
            val creator = BarcodeCreator()
            creator.setListener(this)
            if ("text/plain" == type) {
                val stTxt = intent.getStringExtra(Intent.EXTRA_TEXT)
                if (URLUtil.isHttpsUrl(stTxt) || URLUtil.isHttpUrl(stTxt)) {
                    creator.createSocialUrl(stTxt!!)
                } else {
                    // A missing EXTRA_TEXT fails both URL checks and is passed on as an empty
                    // text.
                    creator.createText(stTxt.orEmpty())
                }
            }

            if ("text/x-vcard" == type) {
                // Expects the contact's Uri in EXTRA_STREAM, which ContactParser reads for the
                // fields passed on below.
                val uri = intent.getParcelableExtra<Uri?>(Intent.EXTRA_STREAM)
                val contactParser = ContactParser(uri!!, this)
                creator.createContact(
                    contactParser.name, contactParser.organization, contactParser.expertise,
                    contactParser.phone, contactParser.email, contactParser.address,
                    contactParser.url, contactParser.note, false
                )
            }
        }
    }

    /**
     * Chooses the editor from the format and type, and passes the entity in the same extra key
     * that readIntentExtras reads. Types with no mapping, such as QR_PRODUCT or DOCUMENT_SCAN,
     * leave the component unset, so nothing is started.
     */
    protected fun openEditActivity(qr: BarcodeEntity) {
        val intent = Intent()
        intent.putExtra("intent_extras_base_qr_code", qr)

        if (qr.barcodeFormat == 11) {
            val type = qr.qrCodeType
            if ("QR_CONTACT" == type) intent.setClass(this, ActivityMakeContact::class.java)
            if ("QR_MY_QR" == type) intent.setClass(this, ActivityMakeMyQrActivity::class.java)
            if ("QR_WIFI" == type) intent.setClass(this, ActivityMakeWifi::class.java)
            if ("QR_TELEPHONE" == type) intent.setClass(this, ActivityMakeTelephone::class.java)

            // URL-like types, including the social ones and two scan types, share the URL editor;
            // text, Viber and WhatsApp share the text editor.
            when (type) {
                "QR_URL" -> intent.setClass(this, ActivityMakeUrl::class.java)
                "QR_INSTAGRAM" -> intent.setClass(this, ActivityMakeUrl::class.java)
                "QR_YOUTUBE" -> intent.setClass(this, ActivityMakeUrl::class.java)
                "QR_FACEBOOK" -> intent.setClass(this, ActivityMakeUrl::class.java)
                "QR_PAYPAL" -> intent.setClass(this, ActivityMakeUrl::class.java)
                "URL_SCAN" -> intent.setClass(this, ActivityMakeUrl::class.java)
                "CARD_SCAN" -> intent.setClass(this, ActivityMakeUrl::class.java)
                else -> {}
            }

            when (type) {
                "QR_TEXT",
                "QR_VIBER",
                "QR_WHATSAPP" -> intent.setClass(this, ActivityMakeText::class.java)

                "QR_PRODUCT" -> {}
                else -> {}
            }

            if ("QR_MESSAGE" == type) intent.setClass(this, ActivityMakeMessageActivity::class.java)
            if ("QR_LOCATION" == type) intent.setClass(this, ActivityMakeLocation::class.java)
            if ("QR_EMAIL" == type) intent.setClass(this, ActivityMakeEmail::class.java)
            if ("QR_EVENT" == type) intent.setClass(this, ActivityMakeEvent::class.java)
        } else {
            // Every non-QR format goes to one editor, which needs the format code to rebuild the
            // same symbology.
            intent.setClass(this, ActivityMakeBarcodeSimple::class.java)
            // Pass the barcode format to the edit activity
            intent.putExtra("intent_extras_barcode_format_type", qr.barcodeFormat)
        }

        // Start activity
        if (intent.component == null) return
        // The design editor is started with the same request code.
        startActivityForResult(intent, 1515)
    }

    /**
     * Opens the design editor for the given entity, passed under the same extra key that
     * readIntentExtras reads.
     */
    protected fun openDesignEditor(qr: BarcodeEntity) {
        val intent = Intent()
        intent.putExtra("intent_extras_base_qr_code", qr)
        intent.setClass(this, QrCodeEditDesignActivity::class.java)
        startActivityForResult(intent, 1515)
    }

    protected fun printBitmap() {
        // getPrintableBitmap returns non-null whenever barcodeBitmap is non-null, so this check
        // covers the !! below.
        if (barcodeBitmap == null) return
        if (isFinishing || isDestroyed) return

        val photoPrinter = PrintHelper(this)
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT)
        // SCALE_MODE_FIT scales the padded image to fit within the printable area of the page.
        photoPrinter.printBitmap("Print Bitmap", getPrintableBitmap()!!)
    }

    /**
     * The folder string only builds the success toast. Where the file goes is decided by
     * ImageStorage.saveImage with the bare file name.
     */
    private fun saveBitmapToGallery(fileName: String) {
        if (barcodeBitmap == null) {
            ToastUtils.makeToast(this, R.string.message_load_image_fail, Toast.LENGTH_SHORT).show()
            return
        }

        var folder = Environment.DIRECTORY_PICTURES + "/" + ImageStorage.folderName + "/" + fileName
        // An empty folder name drops that path segment, giving "Pictures/<fileName>" instead of
        // "Pictures/<folder>/<fileName>".
        if (ImageStorage.folderName.length == 0) {
            folder = Environment.DIRECTORY_PICTURES + "/" + fileName
        }

        try {
            // The padded printable image is saved, not the raw bitmap. Failures are logged and
            // show an error toast.
            ImageStorage.saveImage(this, getPrintableBitmap()!!, fileName)
            ToastUtils.makeTextToast(this, getString(R.string.message_save_success) + " " + folder, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.makeTextToast(this, getString(R.string.text_something_went_wrong), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called directly or after the storage permission (request 334) is granted. It needs
     * currentBarcode and builds the same timestamped name as the share path.
     */
    protected fun saveBarcodeImage() {
        val strDate = DateFormatter.formatMillis(System.currentTimeMillis(), "yyyyMMdd_HHmmss")
        val qr = currentBarcode!!
        val title: String
        if (qr.barcodeFormat == 11) {
            title = qr.qrCodeType + "_" + strDate
        } else {
            title = BarcodeEncoder.getBarcodeFormatName(qr.barcodeFormat) + "_" + strDate
        }
        var folder = Environment.DIRECTORY_PICTURES + "/" + ImageStorage.folderName + "/" + title
        if (ImageStorage.folderName.length == 0) {
            folder = Environment.DIRECTORY_PICTURES + "/" + title
        }

        // An image with the same name is reported, not overwritten. Because the name has
        // one-second resolution, this happens only on repeated saves within the same second.
        if (ImageStorage.imageExists(title)) {
            ToastUtils.makeTextToast(this, getString(R.string.message_image_exist) + ": " + folder, Toast.LENGTH_SHORT).show()
        } else {
            saveBitmapToGallery(title)
        }
    }

    /**
     * BarcodeCreator callback for shared content. It only stores the entity and does not refresh
     * any view.
     */
    override fun onSuccess(result: BarcodeEntity) {
        currentBarcode = result
    }

    /**
     * Creation failures are ignored, so currentBarcode stays null.
     */
    override fun onFailure(errType: String) {}

    /**
     * The image argument is only checked for null. The image actually shared is always the padded
     * printable version of barcodeBitmap. Any exception is caught and only logged.
     */
    fun shareBitmap(image: Bitmap?, titleQRCode: String) {
        try {
            if (image == null) {
                ToastUtils.makeToast(this, R.string.message_share_fail, Toast.LENGTH_SHORT).show()
                return
            }

            val printableBitmap = getPrintableBitmap()
            val uri = ImageStorage.insertImage(this, printableBitmap!!, titleQRCode)
            val intent = Intent(Intent.ACTION_SEND)
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri)
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, BarcodeHelper.getTypeLabel(this, currentBarcode))
            }
            // NEW_TASK starts the chooser target in a separate task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setType("image/*")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the popup menu under the header anchor. Each entry closes the dialog after its
     * action. Most handlers re-read currentBarcode when clicked, so they follow any swap made by
     * dataChangeReceiver.
     */
    fun showActionMenu(anchorView: View?) {
        if (isFinishingOrDestroyed()) return

        FirebaseCrashlytics.getInstance().log("log showActionMenu")
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val drawable = ColorDrawable(Color.TRANSPARENT)
        dialog.window!!.setBackgroundDrawable(drawable)
        dialog.setContentView(R.layout.dialog_action_menu)

        // The gravity is set on the live window attributes before they are copied into attribute,
        // so the copy keeps TOP|RIGHT together with the measured size.
        val layoutParams = dialog.window!!.attributes
        layoutParams.gravity = Gravity.TOP or Gravity.RIGHT

        val attribute = WindowManager.LayoutParams()
        attribute.copyFrom(dialog.window!!.attributes)
        // The size is measured from the inflated layout, because the dialog has not been laid out
        // yet, and the RTL offset below needs the width.
        val dWidth = ViewUtils.measureViewWidth(this, R.layout.dialog_action_menu)
        val dHeight = ViewUtils.measureViewHeight(this, R.layout.dialog_action_menu)
        attribute.width = dWidth
        attribute.height = dHeight

        val imgArrowTop: ImageView = dialog.findViewById(R.id.imgArrowTop)
        val icbFavorite: ImageView = dialog.findViewById(R.id.icbFavorite)
        val txtFavorite: TextView = dialog.findViewById(R.id.txtFavorite)

        // The favourite entry shows the action that a click would perform, and its tint comes from
        // a theme attribute resolved at run time.
        if (currentBarcode!!.isFavorite) {
            icbFavorite.setImageResource(R.drawable.ic_remove_favorite)
            val value = TypedValue()
            this.getTheme().resolveAttribute(R.attr.icb_primary_color, value, true)
            icbFavorite.setColorFilter(value.data)
            txtFavorite.setText(getString(R.string.title_remove_favorites2))
        } else {
            icbFavorite.setImageResource(R.drawable.ic_make_favorite)
            val value = TypedValue()
            this.getTheme().resolveAttribute(R.attr.primary_text_color, value, true)
            icbFavorite.setColorFilter(value.data)
            txtFavorite.setText(getString(R.string.title_make_favorites2))
        }

        val icbFormat: ImageView = dialog.findViewById(R.id.icbFormat)
        val barcodeFormat = currentBarcode!!.barcodeFormat
        // Format 11 uses a different QR icon here than the fallback for formats not listed.
        when (barcodeFormat) {
            0 -> icbFormat.setImageResource(R.drawable.ic_barcode2)
            5 -> icbFormat.setImageResource(R.drawable.ic_data_matrix)
            10 -> icbFormat.setImageResource(R.drawable.ic_pdf417)
            11 -> icbFormat.setImageResource(R.drawable.ic_qr_code)
            else -> icbFormat.setImageResource(R.drawable.ic_qr_code2)
        }

        val txtViewCode: View? = dialog.findViewById(R.id.txtViewCode)
        txtViewCode.setClickListenerWithDialog("BarcodeInfoScreen", "DialogMenu", "ButtonViewCode") {
            // Without a bitmap, the click only closes the menu.
            if (barcodeBitmap != null) {
                FuncsUtils.showZoomedBarcodeDialog(this@BasicActivityBarcodeInfo, barcodeBitmap, currentBarcode!!)
            }
            dialog.dismiss()
        }

        // The design editor is offered for QR codes only; other formats hide it.
        if (currentBarcode!!.barcodeFormat == 11) {
            dialog.findViewById<View?>(R.id.txtEditDesign)!!.visibility = View.VISIBLE
            dialog.findViewById<View?>(R.id.txtEditDesign).setClickListenerWithDialog("BarcodeInfoScreen", "DialogMenu", "ButtonEditDesign") {
                openDesignEditor(currentBarcode!!)
                dialog.dismiss()
            }
        }
        else {
            dialog.findViewById<View?>(R.id.txtEditDesign)!!.visibility = View.GONE
        }

        // Scan types hide both editors after the format check, so this rule wins for a scan-type
        // QR.
        if (currentBarcode!!.qrCodeType == "URL_SCAN" || currentBarcode!!.qrCodeType == "CARD_SCAN" || currentBarcode!!.qrCodeType == "DOCUMENT_SCAN") {
            dialog.findViewById<View?>(R.id.txtEditDesign)!!.visibility = View.GONE
            dialog.findViewById<View?>(R.id.txtEditContent)!!.visibility = View.GONE
        }
        // The listener is attached even when the entry is hidden, since a GONE view cannot be
        // clicked.
        dialog.findViewById<View?>(R.id.txtEditContent).setClickListenerWithDialog("BarcodeInfoScreen", "DialogMenu", "ButtonEditContent") {
            openEditActivity(currentBarcode!!)
            dialog.dismiss()
        }

        dialog.findViewById<View?>(R.id.txtCopy).setClickListenerWithDialog("BarcodeInfoScreen", "DialogMenu", "ButtonCopy") {
            // Reuses the header copy button, so its analytics event and copy logic run. This needs
            // initActionBarLayout to have set copyLayout.
            copyLayout!!.performClick()
            dialog.dismiss() // Close dialog
        }
        // Same toggle as the header favourite buttons: database first, then the in-memory flag,
        // the broadcast and the header icons.
        dialog.findViewById<View?>(R.id.txtFavorite).setClickListenerWithDialog("BarcodeInfoScreen", "DialogMenu", "ButtonFavorites") {
            val qr = currentBarcode!!
            RoomDatabase.barcodeDAO.updateFavoriteBarcode(qr.id, !qr.isFavorite)
            qr.isFavorite = !qr.isFavorite
            BroadcastUtils.send(this, BroadcastCode.FAVORITES_CHANGE)
            updateFavoriteIcon()
            dialog.dismiss() // Close dialog
        }

        dialog.findViewById<View?>(R.id.txtDelete).setClickListenerWithDialog("BarcodeInfoScreen", "DialogMenu", "ButtonDelete") {
            showDeleteDialog()
            dialog.dismiss() // Close dialog
        }

        // Unlike the other entries, this one logs its own click event, built from screenTag and
        // the clicked view's resource entry name.
        dialog.findViewById<View?>(R.id.txtPrint)!!.setOnClickListener { view: View? ->
            AnalyticsLogger.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + screenTag + "_" + this.resources.getResourceEntryName(view!!.id))
            printBitmap()
            dialog.dismiss() // Close dialog
        }

        // Reads the anchor's position in the window to place the popup under it.
        val location = IntArray(2)
        anchorView!!.getLocationInWindow(location)
        val x = location[0]
        val y = location[1]

        var dX = 0
        if (!FuncsUtils.isRtlLayout()) {
            // With RIGHT gravity, x is measured from the right edge. The popup's right edge ends
            // qb_px_30 past the anchor's centre. For example, on a 1080 px screen with the anchor
            // at x=980, width 80 and qb_px_30 = 30, dX = 1080 − 1020 − 30 = 30.
            dX = (ViewUtils.getScreenWidth() - (x + anchorView.getWidth() / 2) - this.resources.getDimension(R.dimen.qb_px_30)).toInt()

            // change background arrow
            imgArrowTop.setImageResource(R.drawable.bg_white_arrow_top_left)
        } else {
            // In RTL the popup's left edge sits qb_px_30 before the anchor's centre, hence the
            // extra dWidth and the flipped sign. The arrow image is switched to the mirrored side.
            dX = (ViewUtils.getScreenWidth() - (x + dWidth + anchorView.getWidth() / 2) + this.resources.getDimension(R.dimen.qb_px_30)).toInt()

            // change background arrow
            imgArrowTop.setImageResource(R.drawable.bg_white_arrow_top_right)
        }

        attribute.x = dX
        // Places the popup just below the anchor. The status bar height is taken off the anchor's
        // window y.
        attribute.y = y + anchorView.getHeight() - ViewUtils.getStatusBarHeight(this)
        dialog.window!!.setAttributes(attribute)
        dialog.show()
    }

    /**
     * Listens for the app's data-change action. It only replaces currentBarcode; views, screenTag
     * and barcodeBitmap keep their earlier values.
     */
    val dataChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A non-blank id extra selects which row to load. Otherwise the current entity is
            // reloaded by its own id, and with no current entity nothing is loaded.
            val baseQrCode = if (intent.extras != null && intent.extras!!.getString("intent_extras_base_qr_code_id") != null &&
                intent.extras!!.getString("intent_extras_base_qr_code_id")!!.trim { it <= ' ' } != ""
            ) {
                RoomDatabase.barcodeDAO.getBarcodeEntityById(intent.extras!!.getString("intent_extras_base_qr_code_id"))
            } else if (currentBarcode != null) {
                RoomDatabase.barcodeDAO.getBarcodeEntityById(currentBarcode!!.id)
            } else {
                null
            }
            // A lookup that finds no row leaves the current entity in place, so a deletion
            // broadcast does not clear it.
            if (baseQrCode != null) currentBarcode = baseQrCode
        }
    }
}
