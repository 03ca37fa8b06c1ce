/*
 * Runs the main scanner tab: a camera preview driven by CamXScanPresenter, decoding by
 * ScanBarcodePresenter, which reports back through the ScanBarcodeView callbacks, and a
 * measure-length child fragment that replaces the camera in one mode. The scan mode lives in the
 * companion, shared by all instances, and updateMainTabScanMode turns it into view visibility and
 * camera state. currentInstance points at the active instance; onResume and the companion helpers
 * act only through it. onViewCreated registers the instance, then initView creates the barcode
 * presenter before initScanView binds the camera presenter to it. Results lead to detail screens,
 * a URL, card editing or a notifier panel.
 */
package com.alvirix.qr.code.scanner.views.tabs

import managers.PreferenceCache
import managers.InterstitialAdManager
import app.databinding.ScannerBinding

import alvirix.module.common.utils.AnalyticsManager
import alvirix.module.common.utils.setCommClickListener
import alvirix.module.measure.length.MeasureFragment
import alvirix.module.measure.length.MeasureInfoDialog
import alvirix.module.measure.length.ArCoreChecker
import alvirix.module.rate.me.RateMeDialog
import app.ui.InAppUpdateActivity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.alvirix.qr.code.scanner.BasicApplication
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.configs.Const
import com.alvirix.qr.code.scanner.configs.Const.ScanMode
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.BeepPlayer
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ViewUtils
import com.alvirix.qr.code.scanner.utils.ImageStorage
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.views.activities.ActivityMain
import com.alvirix.qr.code.scanner.views.activities.ActivityPremium
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.basic.LazyFragment
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeSimpleInfo
import com.alvirix.qr.code.scanner.views.details_info.DetailsInfoAdapter
import com.alvirix.qr.code.scanner.views.dialog.DialogQualityPrompt
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.alvirix.qr.code.scanner.views.scanner.CardEditActivity
import com.alvirix.qr.code.scanner.views.scanner.DocumentCropperActivity
import com.alvirix.qr.code.scanner.views.scanner.RecentScannedActivity
import com.alvirix.qr.code.scanner.views.scanner.presenter.CamXScanPresenter
import com.alvirix.qr.code.scanner.views.scanner.presenter.ScanBarcodePresenter
import com.alvirix.qr.code.scanner.views.scanner.presenter.ScanBarcodeView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.firebase.crashlytics.FirebaseCrashlytics

import config.FeatureFlags
import config.PreferenceStore

import java.io.FileNotFoundException
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.jvm.internal.FunctionAdapter

class FragmentMainTabScanner : LazyFragment(), ScanBarcodeView {
    companion object {
        /**
         * Weak pointer to the active tab, set in onViewCreated and when the tab becomes visible,
         * and cleared in onDestroy only if it still names the dying instance. When it is null or
         * collected, the companion helpers change nothing.
         */
        var currentInstance: WeakReference<FragmentMainTabScanner>? = null
            private set

        /**
         * Starts as BARCODE whichever way the flag reads. Being in the companion it outlives a
         * fragment instance; onResume, initView and setUserVisibleHint reapply it to the views.
         */
        var scanMode: ScanMode = if (FeatureFlags.isFlagSet()) ScanMode.BARCODE else ScanMode.BARCODE

        /**
         * Chooses between the thumbs-up button and frameTop on the current instance. The thumbs-up
         * is hidden when the feature flag is off, when a rating of 1 to 4 is stored, or when there
         * is no successful scan yet or RATE_ME_CONDITION is 10000001 or more.
         */
        fun updateThumbUpVisibility() {
            if (!FeatureFlags.isEnabled("IS_SHOW_THUMB_UP")) {
                currentInstance?.get()?.binding?.frameThumbsUp?.setVisibility(View.GONE)
                currentInstance?.get()?.binding?.frameTop?.setVisibility(View.VISIBLE)
                return
            }
            val pref = PreferenceStore
            // 1..<5 covers 1, 2, 3 and 4; a stored 0 or 5 goes on to the next check.
            if (pref.getInt("RATE_ME_STAR_CHOSE") in 1..<5) {
                currentInstance?.get()?.binding?.frameThumbsUp?.setVisibility(View.GONE)
                currentInstance?.get()?.binding?.frameTop?.setVisibility(View.VISIBLE)
                return
            }
            // Scanned but not rated yet: the thumbs-up shows. This branch leaves frameTop as it is.
            if (pref.getLong("SCAN_SUCCESS_COUNTER") > 0 && pref.getLong("RATE_ME_CONDITION") < 10000001) {
                currentInstance?.get()?.binding?.frameThumbsUp?.setVisibility(View.VISIBLE)
                return
            }
            currentInstance?.get()?.binding?.frameThumbsUp?.setVisibility(View.GONE)
            currentInstance?.get()?.binding?.frameTop?.setVisibility(View.VISIBLE)
        }

        /**
         * Called once the rating prompt has stored its outcome.
         */
        fun onRateResultHandled() = updateThumbUpVisibility()
    }

    /**
     * Null until onCreateView inflates it; most calls use ?. and do nothing without a view, while
     * the !! uses assume onCreateView has run.
     */
    private var binding: ScannerBinding? = null
    /**
     * Created once in initScanView, only with camera permission; many controls return early while
     * it is null.
     */
    private var camPresenter: CamXScanPresenter? = null
    /**
     * Barcode whose URL was opened automatically; onResume opens its detail screen when the user
     * comes back and then clears it.
     */
    private var lastBarcode: BarcodeEntity? = null
    /**
     * Mirror of the flash icon state; startFlashAnimation blinks only while it is OFF.
     */
    private var flashState: Const.FlashToggleState = Const.FlashToggleState.OFF
    /**
     * Created in initView and handed to the camera presenter, so initScanView must run after
     * initView.
     */
    private var barcodePresenter: ScanBarcodePresenter? = null
    private var sessionActive = false
    private var measureFragment: MeasureFragment? = null
    /**
     * True from showLoading until one second after hideLoading; while set, the gallery buttons and
     * the camera flip are ignored and onResume does not restart the camera.
     */
    private var scanBusy = false
    /**
     * True while the measure fragment replaces the camera; pauseCamera and resumeCamera then
     * forward to that fragment instead.
     */
    private var measureShown = false
    /**
     * At most one mode dialog: opening a new one dismisses the old, and the dismiss listener
     * clears this field.
     */
    private var scanModeDialog: Dialog? = null
    private var captureInProgress = false

    /**
     * The drawer and the mode dialog set the mode through here, so the controls follow it.
     */
    fun setScanMode(mode: ScanMode) = updateMainTabScanMode(mode)

    /**
     * Applies a mode in two passes: the first sets the hint label and logs the choice, the second
     * sets the visibility of the scan controls. Any mode other than MEASURE_LENGTH removes a
     * showing measure fragment, restores frameRight and resumes the camera with its animation;
     * MEASURE_LENGTH shows the fragment and stops camera analysis. The highlight of the mode
     * labels is refreshed last.
     */
    fun updateMainTabScanMode(scanMode: ScanMode, isMoveScanLabel: Boolean = true) {
        Companion.scanMode = scanMode

        when (scanMode) {
            ScanMode.BARCODE -> {
                binding?.textZoom?.text = getString(R.string.empty)
                AnalyticsManager.getInstance().logCustomEvent(
                    "ScanModeSelected",
                    Bundle().apply { putString("scan_mode", "Barcode") }
                )
            }

            ScanMode.CARD -> {
                binding?.textZoom?.text = getString(R.string.with_card_info)
                AnalyticsManager.getInstance().logCustomEvent(
                    "ScanModeSelected",
                    Bundle().apply { putString("scan_mode", "Card") }
                )
            }

            ScanMode.DOCUMENT -> {
                binding?.textZoom?.text = getString(R.string.card_or_document)
                AnalyticsManager.getInstance().logCustomEvent(
                    "ScanModeSelected",
                    Bundle().apply { putString("scan_mode", "Document") }
                )
            }

            ScanMode.URL -> {
                binding?.textZoom?.text = getString(R.string.with_url)
                AnalyticsManager.getInstance().logCustomEvent(
                    "ScanModeSelected",
                    Bundle().apply { putString("scan_mode", "Url") }
                )
            }

            ScanMode.MEASURE_LENGTH -> {
                binding?.textZoom?.text = getString(R.string.measure_length)
                AnalyticsManager.getInstance().logCustomEvent(
                    "ScanModeSelected",
                    Bundle().apply { putString("scan_mode", "MeasureLength") }
                )
            }
        }

        // Reads the value just stored, so it matches the argument. The else branch covers BARCODE
        // and URL, which differ from CARD only by showing layoutTwo instead of layoutOne.
        when (Companion.scanMode) {
            ScanMode.CARD -> {
                binding?.scannerDecorate?.setVisibility(View.VISIBLE)
                binding?.scannerDecorate?.startScanLine()
                binding?.paperRectangle?.setVisibility(View.GONE)
                binding?.layoutTwo?.setVisibility(View.INVISIBLE)
                binding?.layoutOne?.setVisibility(View.VISIBLE)
                binding?.frameTop?.setVisibility(View.VISIBLE)
                binding?.frameBottom?.setVisibility(View.GONE)
                binding?.imageCapture?.setVisibility(View.VISIBLE)
                binding?.frameMiddle?.setVisibility(View.VISIBLE)
                binding?.frameMeasure?.setVisibility(View.GONE)
                if (measureShown) {
                    removeMeasureFragment()
                    binding?.frameRight?.setVisibility(View.VISIBLE)
                    resumeCamera(true)
                }
            }

            ScanMode.DOCUMENT -> {
                // Document mode swaps the scan-line decoration for the paper outline that the
                // contour observer in initScanView draws.
                binding?.scannerDecorate?.setVisibility(View.GONE)
                binding?.paperRectangle?.setVisibility(View.VISIBLE)
                binding?.layoutTwo?.setVisibility(View.INVISIBLE)
                binding?.layoutOne?.setVisibility(View.VISIBLE)
                binding?.frameTop?.setVisibility(View.VISIBLE)
                binding?.frameBottom?.setVisibility(View.GONE)
                binding?.imageCapture?.setVisibility(View.VISIBLE)
                binding?.frameMiddle?.setVisibility(View.VISIBLE)
                binding?.frameMeasure?.setVisibility(View.GONE)
                if (measureShown) {
                    removeMeasureFragment()
                    binding?.frameRight?.setVisibility(View.VISIBLE)
                    resumeCamera(true)
                }
            }

            ScanMode.MEASURE_LENGTH -> {
                binding?.scannerDecorate?.setVisibility(View.GONE)
                binding?.paperRectangle?.setVisibility(View.GONE)
                binding?.layoutTwo?.setVisibility(View.INVISIBLE)
                binding?.layoutOne?.setVisibility(View.INVISIBLE)
                binding?.imageCapture?.setVisibility(View.INVISIBLE)
                binding?.frameMiddle?.setVisibility(View.INVISIBLE)
                binding?.frameTop?.setVisibility(View.GONE)
                binding?.frameBottom?.setVisibility(View.INVISIBLE)
                // The measure fragment is added before frameMeasure becomes visible, and analysis
                // stops so the camera presenter does no scanning while measuring.
                showMeasureFragment()
                binding?.frameMeasure?.setVisibility(View.VISIBLE)
                camPresenter?.stopAnalysis()
                binding?.frameRight?.setVisibility(View.GONE)
            }

            else -> {
                binding?.scannerDecorate?.setVisibility(View.VISIBLE)
                binding?.scannerDecorate?.startScanLine()
                binding?.paperRectangle?.setVisibility(View.GONE)
                binding?.layoutTwo?.setVisibility(View.VISIBLE)
                binding?.layoutOne?.setVisibility(View.INVISIBLE)
                binding?.frameTop?.setVisibility(View.VISIBLE)
                binding?.frameBottom?.setVisibility(View.GONE)
                binding?.imageCapture?.setVisibility(View.VISIBLE)
                binding?.frameMiddle?.setVisibility(View.VISIBLE)
                binding?.frameMeasure?.setVisibility(View.GONE)
                if (measureShown) {
                    removeMeasureFragment()
                    binding?.frameRight?.setVisibility(View.VISIBLE)
                    resumeCamera(true)
                }
            }
        }
        updateScanModeHighlight()
    }

    /**
     * Resets all five icon and label pairs to the unselected gray at 0.8 alpha, then colours the
     * pair for the current mode. The list order must match the indices in the when: BARCODE 0, URL
     * 1, CARD 2, DOCUMENT 3, MEASURE_LENGTH 4.
     */
    fun updateScanModeHighlight() {
        val tv = TypedValue()
        requireContext().theme.resolveAttribute(R.attr.primary_color, tv, true)
        val allUnselected = listOf(
            binding?.imageIconTen to binding?.textResult,
            binding?.imageIconEleven to binding?.textAction,
            binding?.imageIconEight to binding?.textSubtitle,
            binding?.imageIconNine to binding?.textStatus,
            binding?.imageIconSeven to binding?.textWrap
        )
        for ((img, txt) in allUnselected) {
            img?.setColorFilter(Color.rgb(0x70, 0x74, 0x79))
            txt?.setTextColor(Color.WHITE)
            txt?.alpha = 0.8f
        }
        val selectedIndex = when (scanMode) {
            ScanMode.BARCODE -> 0
            ScanMode.URL -> 1
            ScanMode.CARD -> 2
            ScanMode.DOCUMENT -> 3
            ScanMode.MEASURE_LENGTH -> 4
        }
        val (selImg, selTxt) = allUnselected[selectedIndex]
        // One particular resolved primary colour value is swapped for another before tinting; any
        // other value is used as is.
        val color = tv.data.let { if (it == -13684683) -7960165 else it }
        selImg?.setColorFilter(color)
        selTxt?.setTextColor(color)
        selTxt?.alpha = 1.0f
    }

    /**
     * The seek bar runs from 0 to 400 (set in initView): at 0 imageGallery is dimmed with a
     * translucent black filter, at 400 imageClose is, and in between both are plain.
     */
    private fun updateZoomIcons() {
        val zoomProg = binding?.zoomSeekBar?.progress ?: 0
        if (zoomProg <= 0) {
            binding?.imageGallery?.setColorFilter(Color.parseColor("#5C000000"))
        } else {
            binding?.imageGallery?.clearColorFilter()
        }
        if (zoomProg >= 400) {
            binding?.imageClose?.setColorFilter(Color.parseColor("#5C000000"))
        } else {
            binding?.imageClose?.clearColorFilter()
        }
    }

    fun handleSharedImage(intent: Intent?) {
        val act = activity as ActivityMain? ?: return
        val currentIntent: Intent = intent ?: act.intent
        val action = currentIntent.action
        if (action != null && action == Intent.ACTION_SEND) {
            val type = currentIntent.type
            if (type != null && type.startsWith("image/")) {
                val cr = act.getContentResolver()
                // A missing EXTRA_STREAM makes the !! below throw, which the final catch turns
                // into the failure toast.
                val imageUri = currentIntent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                try {
                    val bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(cr, imageUri!!))
                    if (bitmap == null) {
                        ToastUtils.makeTextToast(act, getString(R.string.scan_from_gallery_failed), Toast.LENGTH_LONG).show()
                    } else {
                        // The decoded bitmap is copied into a mutable ARGB_8888 bitmap before it
                        // goes to decodeCloudImage; if the copy fails, the scan error path shows
                        // the toast.
                        val editable = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                        if (editable != null) {
                            barcodePresenter!!.decodeCloudImage(editable, false, 0)
                        } else {
                            onScanError("scan_from_gallery_failed")
                        }
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    ToastUtils.makeTextToast(act, getString(R.string.scan_from_gallery_failed), Toast.LENGTH_LONG).show()
                } catch (e: IOException) {
                    e.printStackTrace()
                    ToastUtils.makeTextToast(act, getString(R.string.scan_from_gallery_failed), Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.makeTextToast(act, getString(R.string.scan_from_gallery_failed), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * False when detached, so callers may use it before or after the fragment has an activity.
     */
    fun hasCameraPermission(): Boolean {
        getActivity() ?: return false
        return requireActivity().checkSelfPermission(Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Android 13 (TIRAMISU) and later check READ_MEDIA_IMAGES; earlier versions check
     * READ_EXTERNAL_STORAGE.
     */
    private fun hasStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return requireActivity().checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) ==
                    PackageManager.PERMISSION_GRANTED
        }
        return requireActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Without a camera presenter there is no flash; when the presenter cannot tell (null), the
     * device's FEATURE_CAMERA_FLASH decides.
     */
    fun hasFlashSupport(): Boolean {
        val presenter = camPresenter ?: return false
        val hasFlashUnit = presenter.hasFlash()
        return hasFlashUnit ?: requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    private fun hasFrontCameraFeature(): Boolean {
        return requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
    }

    /**
     * Builds the clipboard text from the detail rows: a single row gives its content alone,
     * several rows give one "title: content" line each. An empty row list gives an empty string,
     * which navigateBarcodeDetail treats as nothing to copy.
     */
    private fun getBarcodeCopyText(baseQrCode: BarcodeEntity): String {
        var str = ""
        val content = DetailsInfoAdapter.buildItems(
            requireContext(),
            baseQrCode
        )
        if (content.size == 1) {
            str = content.get(0).content
        } else {
            var i = 0
            val size = content.size
            while (i < size) {
                str = """
                    $str${content.get(i).title}: ${content.get(i).content}
                    
                    """.trimIndent()
                i++
            }
        }
        // Trims whitespace and control characters at both ends, including the newline left after
        // the last row.
        return str.trim { it <= ' ' }
    }

    /**
     * Called for a single decoded result. After the beep or vibration chosen in settings, a
     * CARD_SCAN opens card editing, a URL with auto-open enabled goes straight to the browser, and
     * everything else opens the detail screen.
     */
    override fun onBarcodeScanned(baseQrCode: BarcodeEntity, isFinish: Boolean) {
        val beepPlayer = BeepPlayer(getActivity())
        val setting = PreferenceStore
        beepPlayer.beepEnabled = setting.getBoolean("PREF_KEY_SOUND")
        beepPlayer.vibrateEnabled = setting.getBoolean("PREF_KEY_VIBRATE")
        beepPlayer.playBeepAndVibrate()
        if (baseQrCode.qrCodeType == "CARD_SCAN") {
            AnalyticsManager.getInstance().logCustomEvent(
                "ScanModeFinished",
                Bundle().apply { putString("scan_mode", "Card") }
            )
            val intent = Intent(getActivity(), CardEditActivity::class.java)
            intent.putExtras(Bundle().apply {
                putSerializable("intent_extras_base_qr_code", baseQrCode)
            })
            getActivity()?.startActivity(intent)
        } else if (BarcodeHelper.isUrlType(baseQrCode.qrCodeType) &&
            setting.getBoolean("PREF_KEY_AUTO_OPEN_URLS")
        ) {
            try {
                val urlModel = BarcodeHelper.toUrlModel(baseQrCode)
                FuncsUtils.openUrl(requireContext(), urlModel.uri)
                // Remembered so onResume shows the detail screen once the user returns from the
                // URL.
                lastBarcode = baseQrCode
            } catch (e: Exception) {
                // If the URL cannot be built or opened, the detail screen is shown instead.
                navigateBarcodeDetail(baseQrCode)
            }
        } else {
            navigateBarcodeDetail(baseQrCode)
        }

        // isFinish closes the hosting activity after navigation has been started.
        if (isFinish && !requireActivity().isDestroyed) {
            requireActivity().finish()
        }
    }

    /**
     * Handles the lists from one scan round: the last scanned entry is reported, and it is marked
     * duplicated when its raw data matches any entry in the duplicated list. The scanned list must
     * not be empty, since its last index is read.
     */
    override fun onScanResult(
        baseQrCodeListScanned: List<BarcodeEntity>,
        baseQrCodeListDuplicated: List<BarcodeEntity>,
        baseQrCodeListOnHold: List<BarcodeEntity>
    ) {
        if (currentInstance == null) {
            return
        }
        val beepPlayer = BeepPlayer(getActivity())
        val setting = PreferenceStore
        beepPlayer.beepEnabled = setting.getBoolean("PREF_KEY_SOUND")
        beepPlayer.vibrateEnabled = setting.getBoolean("PREF_KEY_VIBRATE")
        beepPlayer.playBeepAndVibrate()
        val baseQrCode: BarcodeEntity = baseQrCodeListScanned[baseQrCodeListScanned.size - 1]
        var isDuplicated = false
        for (s: BarcodeEntity in baseQrCodeListDuplicated) {
            if (s.rawData == baseQrCode.rawData) {
                isDuplicated = true
            }
        }
        val duplicateString = if (isDuplicated) resources.getString(R.string.duplicated) + " " else ""
        var notifyContent =
            (duplicateString + BarcodeHelper.getEntityFormatLabel(context, baseQrCode)) + " - " + BarcodeHelper.resolveTitle(baseQrCode)
        // Entries not on hold count as saved. Example: 3 scanned with 1 on hold gives countSaved
        // 2, so the text gains a line with the duplicate count (if any) and a line with the saved
        // count.
        val countSaved = baseQrCodeListScanned.size - baseQrCodeListOnHold.size

        if (baseQrCodeListScanned.size > 1) {
            if (baseQrCodeListDuplicated.isNotEmpty()) {
                notifyContent += "\n" + baseQrCodeListDuplicated.size + " " + getString(R.string.duplicated)
            }
            if (countSaved > 0) {
                notifyContent += "\n" + countSaved + " " + getString(R.string.notifier_new_item)
            }
        }
        val preferenceCache = PreferenceCache
        preferenceCache.isDuplicateBarcodesEnabled()
        val batchMode = preferenceCache.isBatchModeEnabled()
        val manualScan = preferenceCache.isManualScanningEnabled()
        // Only a single saved result outside batch mode navigates directly. Otherwise, if some
        // results are on hold the notifier shows the add icon and is not clickable; if all were
        // saved it is clickable and opens them. Example: batch mode with 1 scanned and 0 on hold
        // gives countSaved 1, equal to the size, so a clickable notifier.
        if (countSaved == 1 && !batchMode) {
            val barcode: BarcodeEntity = baseQrCodeListScanned[baseQrCodeListScanned.size - 1]
            // Manual scanning or disabled auto-open sends even URLs to the detail screen.
            if (manualScan || !BarcodeHelper.isUrlType(barcode.qrCodeType) ||
                !PreferenceStore.getBoolean("PREF_KEY_AUTO_OPEN_URLS")
            ) {
                navigateBarcodeDetail(barcode)
            } else {
                try {
                    val barcodeQrUrl = BarcodeHelper.toUrlModel(barcode)
                    FuncsUtils.openUrl(requireContext(), barcodeQrUrl.uri)
                    lastBarcode = barcode
                } catch (e: Exception) {
                    navigateBarcodeDetail(barcode)
                }
            }
        } else if (countSaved < baseQrCodeListScanned.size) {
            showNotifier(notifyContent, false, true)
        } else {
            showNotifier(notifyContent, true, false)
        }
    }

    override fun onScanError(errStr: String?) {
        // Shows the gallery failure toast whatever the error, and nothing when detached.
        val ctx: Context = getActivity() ?: return
        ToastUtils.makeTextToast(ctx, ctx.getString(R.string.scan_from_gallery_failed), Toast.LENGTH_LONG).show()
    }

    override fun showLoading() {
        binding?.frameProgress?.visibility = View.VISIBLE
        scanBusy = true
    }

    /**
     * Hides the spinner and schedules two camera restarts: after 200 ms if the main activity has
     * no ad loading and no banner content, and after 1000 ms unless banner content is showing. The
     * 1000 ms task clears scanBusy even when it then skips the restart.
     */
    override fun hideLoading() {
        binding?.frameProgress?.visibility = View.GONE
        try {
            Handler(Looper.getMainLooper()).postDelayed({
                scanBusy = false
                val act = getActivity() as ActivityMain?
                if (act != null && act.hasBannerContent()) {
                    return@postDelayed
                }
                resumeCamera(true)
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
            scanBusy = false
        }
        try {
            Handler(Looper.getMainLooper()).postDelayed({
                val mainAct = getActivity() as ActivityMain? ?: return@postDelayed
                if (!mainAct.isAdLoading() && !mainAct.hasBannerContent()) {
                    resumeCamera(true)
                }
            }, 200)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Card text recognition result: opens card editing with the entity, like the CARD_SCAN branch
     * of onBarcodeScanned but without the beep.
     */
    override fun onCardScanned(barcodeEntity: BarcodeEntity) {
        AnalyticsManager.getInstance().logCustomEvent(
            "ScanModeFinished",
            Bundle().apply { putString("scan_mode", "Card") }
        )
        val intent = Intent(getActivity(), CardEditActivity::class.java)
        intent.putExtras(Bundle().apply {
            putSerializable("intent_extras_base_qr_code", barcodeEntity)
        })
        getActivity()?.startActivity(intent)
    }

    /**
     * Enables the zoom controls and creates the camera presenter once, as a fragment-scoped
     * ViewModel. Contour updates draw the document outline, or clear it on null. bindViews uses
     * barcodePresenter and binding with !!, so initView must have run first.
     */
    fun initScanView(savedInstanceState: Bundle?) {
        binding?.zoomSeekBar?.setEnabled(true)
        binding?.imageClose?.setEnabled(true)
        binding?.imageGallery?.setEnabled(true)
        binding?.frameTop?.setVisibility(View.VISIBLE)
        binding?.frameBottom?.setVisibility(View.GONE)
        updateZoomIcons()
        if (camPresenter == null) {
            val presenter: CamXScanPresenter by viewModels()
            presenter.getContoursLiveData().observe(getViewLifecycleOwner()) { corners ->
                if (corners != null) {
                    binding?.paperRectangle?.setCornersForView(corners)
                } else {
                    binding?.paperRectangle?.clearOutline()
                }
            }
            presenter.bindViews(this, barcodePresenter!!, binding!!.cameraPreview,
                binding!!.scannerDecorate)
            camPresenter = presenter
        }
        setCameraGrantedUi(true)
    }

    /**
     * Switches between the camera tools and the no-access panel; the granted branch also resets
     * the flash to OFF, which becomes DISABLE without flash support.
     */
    private fun setCameraGrantedUi(isCameraGranted: Boolean) {
        if (isCameraGranted) {
            binding?.layoutPanelThree?.visibility = View.GONE
            binding?.layoutPanelFour?.setVisibility(View.VISIBLE)
            binding?.layoutCameraTools?.setVisibility(View.VISIBLE)
            binding?.imageCapture?.setEnabled(true)
            binding?.imageCapture?.setClickable(true)
            binding?.frameTop?.setEnabled(true)
            binding?.frameTop?.setClickable(true)
            binding?.frameMiddle?.setEnabled(true)
            binding?.frameMiddle?.setClickable(true)
            updateFlashToggleState(Const.FlashToggleState.OFF)
        } else {
            binding?.layoutPanelThree?.visibility = View.VISIBLE
            binding?.layoutPanelFour?.setVisibility(View.INVISIBLE)
            binding?.layoutCameraTools?.setVisibility(View.INVISIBLE)
            binding?.progressIndicator?.setVisibility(View.GONE)
            // imageCapture stays clickable without camera access, so its gallery action keeps
            // working.
            binding?.imageCapture?.setClickable(true)
            binding?.frameTop?.setEnabled(false)
            binding?.frameTop?.setClickable(false)
            binding?.frameMiddle?.setEnabled(false)
            binding?.frameMiddle?.setClickable(false)
        }
    }

    /**
     * Sets the flash icon and button for a state; without camera permission or flash support any
     * requested state becomes DISABLE, which also makes frameMiddle unclickable. Returns at once
     * when isInvalidState() is true.
     */
    @SuppressLint("ResourceType")
    fun updateFlashToggleState(state: Const.FlashToggleState) {
        if (isInvalidState()) {
            return
        }
        var newState = state
        if (!hasCameraPermission() || !hasFlashSupport()) {
            newState = Const.FlashToggleState.DISABLE
        }
        this.flashState = newState
        when (newState) {
            Const.FlashToggleState.DISABLE -> {
                binding?.frameMiddle?.setEnabled(false)
                binding?.frameMiddle?.setClickable(false)
                binding?.imageFlash?.setColorFilter(ContextCompat.getColor(requireContext(), R.color.scanner_disable_text_color))
                binding?.imageFlash?.setImageResource(R.drawable.ic_flash_on_24)
            }
            Const.FlashToggleState.OFF -> {
                binding?.frameMiddle?.setEnabled(true)
                binding?.frameMiddle?.setClickable(true)
                binding?.imageFlash?.clearColorFilter()
                binding?.imageFlash?.setImageResource(R.drawable.ic_flash_on_24)
            }
            // ON tints the icon with the theme primary colour and shows the flash-off drawable.
            Const.FlashToggleState.ON -> {
                binding?.frameMiddle?.setEnabled(true)
                binding?.frameMiddle?.setClickable(true)
                val tv = TypedValue()
                requireContext().theme.resolveAttribute(R.attr.primary_color, tv, true)
                binding?.imageFlash?.setColorFilter(tv.data)
                binding?.imageFlash?.setImageResource(R.drawable.ic_flash_off_24)
            }
        }
    }

    fun startFlashAnimation() {
        // Blinks only while the flash is OFF and the activity is alive.
        if (getActivity() == null || requireActivity().isDestroyed || this.flashState != Const.FlashToggleState.OFF) {
            return
        }
        val tv = TypedValue()
        requireContext().theme.resolveAttribute(R.attr.primary_color, tv, true)
        for (i in 0..7) {
            // Blink the flash icon, alternating between tinted and plain every 200 ms.
            Handler(Looper.getMainLooper()).postDelayed({
                if (isInvalidState()) {
                    return@postDelayed
                }
                // Rechecked on each step, so turning the flash on or leaving the screen mid-blink
                // keeps later steps from changing the icon.
                if (flashState != Const.FlashToggleState.OFF) {
                    return@postDelayed
                }
                // Steps run at i*200 ms, from 0 to 1400; even steps tint and odd ones restore, so
                // the last step (7) leaves the icon plain.
                if (i % 2 == 0) {
                    binding?.imageFlash?.setColorFilter(tv.data)
                    binding?.imageFlash?.setImageResource(R.drawable.ic_flash_off_24)
                } else {
                    binding?.imageFlash?.clearColorFilter()
                    binding?.imageFlash?.setImageResource(R.drawable.ic_flash_on_24)
                }
            }, (i * 200).toLong())
        }
    }

    /**
     * Theme action bar height in pixels, 0 when the attribute is missing; the TypedArray has to be
     * recycled after reading.
     */
    fun getActionBarHeight(): Int {
        val tv = requireActivity().theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
        val actionBarHeight = tv.getDimension(0, 0f).toInt()
        tv.recycle()
        return actionBarHeight
    }

    /**
     * Request 1104 is the gallery picker from openGalleryChooser and 1990 the camera-permission
     * code. A picked image pauses the camera, then goes to the document cropper in DOCUMENT mode
     * and to the barcode decoder in every other mode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1104 && data != null) {
            pauseCamera()
            val lastUri = data.getData()
            if (scanMode == ScanMode.DOCUMENT) {
                val cropper = Intent(requireContext(), DocumentCropperActivity::class.java)
                cropper.putExtra("lastUri", lastUri.toString())
                startActivity(cropper)
            } else {
                // Without a file path the image is read through the URI and its orientation
                // corrected. With a path but no storage permission, the MediaStore _data column is
                // queried and decoded directly, falling back to decodePathImage on any failure;
                // with permission the path goes straight to decodePathImage.
                val filePath = ImageStorage.getFilePathFromUri(requireActivity(), lastUri)
                if (filePath == null) {
                    val bitmap = BitmapUtils.loadFromUri(requireActivity(),
                        lastUri)
                    if (bitmap != null) {
                        barcodePresenter!!.decodeCloudImage(
                            BitmapUtils.correctOrientation(
                                requireContext(),
                                bitmap, lastUri
                            ), false, 0
                        )
                    } else {
                        onScanError("scan_from_gallery_failed")
                    }
                } else if (!hasStoragePermission()) {
                    try {
                        val projection = arrayOf("_data")
                        val cursor = requireContext().contentResolver.query(
                            data.getData()!!,
                            projection, null, null, null
                        )!!
                        val path = cursor.use {
                            it.moveToFirst()
                            it.getString(it.getColumnIndex(projection[0]))
                        }
                        val bitmap = BitmapFactory.decodeFile(path)
                        if (bitmap == null) {
                            // An undecodable file becomes an exception so the catch below tries
                            // decodePathImage.
                            throw Exception()
                        }
                        barcodePresenter!!.decodeCloudImage(
                            BitmapUtils.correctOrientation(requireContext(), bitmap, lastUri), false, 0
                        )
                    } catch (e: Exception) {
                        barcodePresenter!!.decodePathImage(filePath, 0)
                    }
                } else {
                    barcodePresenter!!.decodePathImage(filePath, 0)
                }
            }
        }
        // Coming back with request 1990 sets up the camera only if permission is now granted.
        if (requestCode == 1990 && hasCameraPermission()) {
            initScanView(arguments)
        }
    }

    /**
     * Inflates the binding and wires the shutter and the mode button before returning the root;
     * the mode dialog is anchored on the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ScannerBinding.inflate(layoutInflater)
        setupDocumentScannerViewModel()
        binding!!.layoutBottom.setCommClickListener("MainScreen", "ButtonShowDialogScannerMode") { view2 ->
            showDialogChooseScanMode(container!!)
        }
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        camPresenter?.pauseAnalysis()
        val ref = currentInstance
        val cur = ref?.get()
        // Compared with the stored instance so a newer tab created meanwhile is not unregistered.
        if (cur == this) {
            currentInstance = null
        }
    }

    override fun onPause() {
        super.onPause()
        // A paused tab leaves measure mode: switching to BARCODE removes the measure fragment and
        // restores the camera views.
        if (measureShown) {
            updateMainTabScanMode(ScanMode.BARCODE)
            removeMeasureFragment()
        }
    }

    /**
     * Empty grantResults (first = 1) counts as denied. Code 502 opens the gallery or shows the
     * access dialog; 1990 sets up the camera or shows the access dialog and then, either way, asks
     * for notifications; 4921 asks ActivityMain for an FCM token once notifications are granted.
     * Example: requestCode 1990 with an empty result array takes the denied branch.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val first = if (grantResults.isNotEmpty()) 0 else 1
        if (requestCode != 502) {
            if (requestCode != 1990) {
                if (requestCode == 4921) {
                    if (first == 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        val act = getActivity() as? ActivityMain
                        if (act != null) {
                            act.requestFcmToken()
                        }
                    }
                }
            } else if (first != 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                DialogRequestAccess(requireActivity() as BasicActivity, 1, 1990)
                requestNotificationPermissionIfNeeded()
            } else {
                initScanView(arguments)
                requestNotificationPermissionIfNeeded()
            }
        } else if (first != 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            DialogRequestAccess(requireActivity() as BasicActivity, 2, 502)
        } else {
            openGalleryChooser()
        }
    }

    /**
     * Acts only for the registered instance, so a stale or hidden copy stays passive. It sets up
     * the camera if permission arrived meanwhile and shortens the scan delay. When the main
     * activity shows tab 0 with no banner content, it restarts or pauses the camera, shows a
     * pending detail screen and reapplies the mode.
     */
    override fun onResume() {
        super.onResume()
        val ref = currentInstance
        val cur = ref?.get()
        if (cur != this) {
            return
        }
        if (camPresenter == null && hasCameraPermission()) {
            initScanView(arguments)
        }
        if (camPresenter != null) {
            barcodePresenter!!.shortenScanDelay()
        }
        val main = activity as ActivityMain?
        if (main != null && main.currentTabIndex == 0 && !main.hasBannerContent()) {
            if (!scanBusy) {
                // An open exit dialog keeps the camera paused instead of restarting it.
                if (main.isExitDialogShowing) {
                    pauseCamera()
                } else {
                    resumeCamera(true)
                }
            }
            if (!hasCameraPermission()) {
                setCameraGrantedUi(false)
            }
            // A barcode whose URL was auto-opened gets its detail screen now, once.
            if (lastBarcode != null) {
                navigateBarcodeDetail(lastBarcode!!)
                lastBarcode = null
            }
            // The tab keeps the mode it was given (drawer, dialog or labels).
            updateMainTabScanMode(scanMode)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Camera state is saved only once the presenter exists.
        if (camPresenter != null) {
            camPresenter!!.saveState(outState)
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen always pauses the camera, or the measure fragment in measure mode.
        pauseCamera()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The instance is registered before initView, because initView calls
        // updateThumbUpVisibility, which reaches the views only through currentInstance.
        currentInstance = WeakReference(this)
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        // Shared images are handled only on a fresh creation, so a recreated fragment does not
        // scan the same intent again.
        if (savedInstanceState == null) {
            handleSharedImage(null)
        }
        // Camera permission is requested on the first creation only; later creations ask only for
        // notifications.
        if (PreferenceStore.getBoolean("PREF_KEY_REQUESTED_CAMERA_PERMISSION")) {
            requestNotificationPermissionIfNeeded()
        } else {
            requestCameraPermission()
        }
        setupDeferred()
        setupScanLabelButtons()
    }

    /**
     * Wires all tab controls for a created view; a null view does nothing. The barcode presenter
     * is created here before initScanView, which needs it; without camera permission the zoom and
     * its end icons are disabled and dimmed instead.
     */
    fun initView(view: View?, savedInstanceState: Bundle?) {
        if (view == null) {
            return
        }
        val activity = getActivity()
        updateMainTabScanMode(scanMode)
        updateThumbUpVisibility()
        // The rating result goes to DialogQualityPrompt, and then the thumbs-up visibility is
        // recomputed.
        binding!!.frameThumbsUp.setCommClickListener("MainScreen", "ButtonThumbsUp") { view2 ->
            val act = getActivity() as AppCompatActivity
            RateMeDialog(act, "FromThumbsUp", "MainScreen") { isAccept, rate ->
                DialogQualityPrompt.handleRateResult(act as InAppUpdateActivity, isAccept, rate)
                updateThumbUpVisibility()
            }.show()
        }
        binding?.imageFlash?.setImageResource(R.drawable.ic_flash_on_24)
        // Premium users do not see the premium badge.
        if (PreferenceCache.isPremium()) {
            view.findViewById<View>(R.id.image_premium).setVisibility(View.GONE)
        }
        binding?.layoutPanelFour?.setVisibility(View.VISIBLE)
        binding?.frameProgress?.setVisibility(View.GONE)
        setupNoCameraAccessDisplay(view)
        binding?.progressIndicator?.setVisibility(View.VISIBLE)
        binding!!.imageCapture.setCommClickListener("MainScreen", "ButtonScanGallery") { view2 ->
            if (scanBusy) {
                return@setCommClickListener
            }
            openGalleryChooser()
        }
        barcodePresenter = ScanBarcodePresenter(requireActivity(), binding!!.scannerDecorate)
        barcodePresenter!!.setListener(this)
        if (hasCameraPermission()) {
            initScanView(savedInstanceState)
        } else {
            setCameraGrantedUi(false)
            binding?.zoomSeekBar?.setEnabled(false)
            binding?.imageClose?.setEnabled(false)
            binding?.imageGallery?.setEnabled(false)
            binding?.imageClose?.setColorFilter(Color.parseColor("#5C000000"))
            binding?.imageGallery?.setColorFilter(Color.parseColor("#5C000000"))
        }
        updateBatchModeTint()
        // Batch mode is premium-only; others are sent to the premium screen. Toggling clears the
        // presenter's lists and either shows the batch hint or hides the notifier.
        binding!!.buttonBatchMode.setCommClickListener("MainScreen", "ButtonBatchMode") { view2 ->
            if (!PreferenceCache.isPremium()) {
                startActivity(Intent(getContext(), ActivityPremium::class.java))
                ToastUtils.makeToast(requireContext(), R.string.premium_required, 0).show()
                return@setCommClickListener
            }
            PreferenceCache.setBatchModeEnabled(!PreferenceCache.isBatchModeEnabled())
            updateBatchModeTint()
            barcodePresenter!!.clearAllLists()
            if (PreferenceCache.isBatchModeEnabled()) {
                showNotifier(resources.getString(R.string.batch_mode_on_hint), false, false)
            } else {
                binding?.notifierPanel?.setVisibility(View.GONE)
            }
        }
        binding!!.buttonQuestionHint.setCommClickListener("MainScreen", "ButtonQuestionHint") { view2 ->
            if (camPresenter == null) {
                return@setCommClickListener
            }
            showNotifier(resources.getString(R.string.scan_question_hint), false, false)
        }
        binding!!.frameMiddle.setCommClickListener("MainScreen", "ButtonFlash") { view2 ->
            if (camPresenter == null) {
                return@setCommClickListener
            }
            camPresenter!!.updateFlash(true)
        }
        binding!!.frameTop.setCommClickListener("MainScreen", "ButtonCameraFlip") { view2 ->
            if (!scanBusy && hasFrontCameraFeature()) {
                if (camPresenter == null) {
                    return@setCommClickListener
                }
                binding?.zoomSeekBar?.setProgress(0)
                updateZoomIcons()
                camPresenter!!.switchCamera()
            }
        }
        binding!!.frameBottom.setCommClickListener("MainScreen", "ButtonInfoMeasure") { view2 ->
            MeasureInfoDialog(requireContext()).show()
        }
        // Zoom uses 400 steps: progress / 400 gives the ratio passed to the presenter, e.g. 100
        // gives 0.25.
        binding?.zoomSeekBar?.setMax(400)
        binding?.zoomSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val zoom = progress / 400.0f
                if (camPresenter != null) {
                    camPresenter!!.setZoomRatio(zoom)
                }
                updateZoomIcons()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        binding!!.buttonZoomIn.setCommClickListener("MainScreen", "ButtonIncreaseZoom") { view2 ->
            var progress = binding!!.zoomSeekBar.progress
            // Steps of 50 capped at 400: 300 becomes 350, and 350 or more becomes 400.
            if (progress > 350) {
                progress = 400
            } else {
                progress += 50
            }
            binding!!.zoomSeekBar.setProgress(progress)
        }
        binding!!.buttonZoomOut.setCommClickListener("MainScreen", "ButtonDecreaseZoom") { view2 ->
            val progress = binding!!.zoomSeekBar.progress
            // Steps of 50 floored at 0: 120 becomes 70, 30 becomes 0.
            val newProgress = if (progress > 50) progress - 50 else 0
            binding!!.zoomSeekBar.setProgress(newProgress)
        }
        binding?.notifierPanel?.setVisibility(View.GONE)
        // Which icon showNotifier made visible decides the action. imageIconOne (all saved) opens
        // the single result or the recent-scans list, clearing the lists after the list is opened.
        // notifyAddIcon (some on hold) takes the list from popSavedList, toasts its size and then
        // opens the result or the list. Either way the panel slides out toward the layout's end.
        binding!!.notifierPanel.setCommClickListener("MainScreen", "ButtonScanNotifier") { view2 ->
            if (binding!!.imageIconOne.visibility == View.VISIBLE) {
                val list = barcodePresenter?.scannedBarcodes
                if (list != null) {
                    if (list.size == 1) {
                        navigateBarcodeDetail(list[0])
                    } else {
                        pauseCamera()
                        val intent = Intent(getActivity(), RecentScannedActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("intent_extras_number_recent_scanned", list.size)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        barcodePresenter!!.clearAllLists()
                    }
                }
            } else if (binding!!.notifyAddIcon.visibility == View.VISIBLE) {
                val onHold = barcodePresenter!!.popSavedList()
                if (onHold != null) {
                    ToastUtils.makeTextToast(requireContext(),
                        onHold.size.toString() + " " + getString(R.string.notifier_added_items), 0).show()
                    val scanned = barcodePresenter?.scannedBarcodes
                    if (scanned != null && scanned.size == 1) {
                        navigateBarcodeDetail(scanned[0])
                    } else {
                        pauseCamera()
                        val intent = Intent(getActivity(), RecentScannedActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("intent_extras_number_recent_scanned", scanned!!.size)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }
            if (FuncsUtils.isRtlLayout()) {
                YoYo.with(Techniques.SlideOutLeft).duration(250).playOn(binding?.notifierPanel)
            } else {
                YoYo.with(Techniques.SlideOutRight).duration(250).playOn(binding?.notifierPanel)
            }
        }
        refreshScanPanel(true)
        // With the tab bar enabled the drawer buttons stay in the layout but invisible; otherwise
        // both open the main activity's drawer.
        if (FeatureFlags.isEnabled("IS_TAB_BAR_ENABLED")) {
            view.findViewById<View>(R.id.image_drawer).setVisibility(View.INVISIBLE)
            view.findViewById<View>(R.id.image_drawer_alt).setVisibility(View.INVISIBLE)
        } else {
            view.findViewById<View>(R.id.image_drawer).setCommClickListener("MainScreen", "ButtonOpenDrawer") { view2 ->
                val main = getActivity() as ActivityMain?
                main?.openDrawer()
            }
            view.findViewById<View>(R.id.image_drawer_alt).setCommClickListener("MainScreen", "ButtonOpenDrawer") { view2 ->
                val main = getActivity() as ActivityMain?
                main?.openDrawer()
            }
        }
    }

    fun setupDocumentScannerViewModel() {
        // The shutter requests a capture in DOCUMENT mode and text scanning in CARD mode; in other
        // modes a press does nothing.
        binding!!.layoutOne.setCommClickListener("MainScreen", "ButtonCameraShutter") { view2 ->
            if (scanMode == ScanMode.DOCUMENT) {
                camPresenter?.setCaptureRequested(true)
            } else if (scanMode == ScanMode.CARD) {
                camPresenter?.setTextScanRequested(true)
            }
        }
    }

    /**
     * Panel shown without camera access: the camera button sets up the camera when permission
     * already exists, else requests it with code 1990; the gallery button opens the picker. Both
     * ignore taps while scanBusy is set.
     */
    fun setupNoCameraAccessDisplay(view: View) {
        val layoutCamera = view.findViewById<ConstraintLayout>(R.id.layout_camera_access)
        val layoutGallery = view.findViewById<ConstraintLayout>(R.id.layout_gallery_access)
        layoutCamera.setCommClickListener("MainScreen", "ButtonScanFromCamera") { view2 ->
            if (scanBusy) {
                return@setCommClickListener
            }
            if (hasCameraPermission()) {
                initScanView(arguments)
                resumeCamera(true)
            } else {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 1990)
            }
        }
        layoutGallery.setCommClickListener("MainScreen", "ButtonScanFromGallery") { view2 ->
            if (scanBusy) {
                return@setCommClickListener
            }
            openGalleryChooser()
        }
    }

    /**
     * Mode labels switch the mode directly. Measure length is offered only when OpenCV is loaded,
     * the feature flag is on and ARCore is supported; otherwise its label is hidden.
     */
    fun setupScanLabelButtons() {
        binding!!.layoutSix.setCommClickListener("MainScreen", "ButtonScanBarcode") { view2 ->
            updateMainTabScanMode(ScanMode.BARCODE)
        }
        binding!!.layoutSeven.setCommClickListener("MainScreen", "ButtonScanUrl") { view2 ->
            updateMainTabScanMode(ScanMode.URL)
        }
        binding!!.layoutFour.setCommClickListener("MainScreen", "ButtonScanCard") { view2 ->
            updateMainTabScanMode(ScanMode.CARD)
        }
        binding!!.layoutFive.setCommClickListener("MainScreen", "ButtonScanDocument") { view2 ->
            updateMainTabScanMode(ScanMode.DOCUMENT)
        }
        if (BasicApplication.isOpenCvLoaded() &&
            FeatureFlags.isEnabled("IS_SHOW_MEASURE_LENGTH") &&
            ArCoreChecker.isArCoreSupported(context)) {
            binding!!.layoutThree.setCommClickListener("MainScreen", "ButtonMeasureLength") { view2 ->
                updateMainTabScanMode(ScanMode.MEASURE_LENGTH)
            }
        } else {
            binding?.layoutThree?.setVisibility(View.GONE)
        }
        updateScanModeHighlight()
    }

    fun setupDeferred() {
    }

    /**
     * Opens the mode dialog at the top centre, one action-bar height down, with the current mode
     * pre-checked. Options are hidden when their requirements fail: measure under the same rule as
     * setupScanLabelButtons, URL and card without AR support, document without OpenCV.
     */
    fun showDialogChooseScanMode(anchorView: View) {
        if (isInvalidState()) {
            return
        }
        if (scanModeDialog != null) {
            scanModeDialog?.dismiss()
            scanModeDialog = null
        }
        FirebaseCrashlytics.getInstance().log("MainScreen_showDialogChooseScanMode")
        val dialog = Dialog(requireActivity())
        scanModeDialog = dialog
        dialog.requestWindowFeature(1)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        }
        dialog.setContentView(R.layout.dialog_choose_scan_mode)
        val radioGroup = dialog.findViewById<RadioGroup>(R.id.rg_scan_mode)
        when (scanMode) {
            ScanMode.BARCODE -> dialog.findViewById<RadioButton>(R.id.radio_barcode)?.isChecked = true
            ScanMode.CARD -> dialog.findViewById<RadioButton>(R.id.radio_card)?.isChecked = true
            ScanMode.DOCUMENT -> dialog.findViewById<RadioButton>(R.id.radio_document)?.isChecked = true
            ScanMode.URL -> dialog.findViewById<RadioButton>(R.id.radioUrl)?.isChecked = true
            ScanMode.MEASURE_LENGTH -> dialog.findViewById<RadioButton>(R.id.radio_measure_length)?.isChecked = true
        }
        if (!BasicApplication.isOpenCvLoaded() ||
            !FeatureFlags.isEnabled("IS_SHOW_MEASURE_LENGTH") ||
            !ArCoreChecker.isArCoreSupported(getContext())) {
            dialog.findViewById<RadioButton>(R.id.radio_measure_length)?.setVisibility(View.GONE)
        }
        if (!BasicApplication.isArSupported) {
            dialog.findViewById<RadioButton>(R.id.radioUrl)?.setVisibility(View.GONE)
            dialog.findViewById<RadioButton>(R.id.radio_card)?.setVisibility(View.GONE)
        }
        if (!BasicApplication.isOpenCvLoaded()) {
            dialog.findViewById<RadioButton>(R.id.radio_document)?.setVisibility(View.GONE)
        }
        // The listener is attached after the pre-check, so pre-selecting the current mode does not
        // trigger onScanModeChosen.
        radioGroup?.setOnCheckedChangeListener { group, checkId -> onScanModeChosen(dialog, group, checkId) }
        dialog.window!!.getAttributes().gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.getAttributes())
        // The height comes from measuring the dialog layout.
        val height = ViewUtils.measureViewHeight(requireActivity(), R.layout.dialog_choose_scan_mode)
        layoutParams.width = -2
        layoutParams.height = height
        layoutParams.y = getActionBarHeight()
        layoutParams.x = 0
        dialog.window!!.setAttributes(layoutParams)
        dialog.setOnDismissListener { dialog2 -> clearScanModeDialog(dialog2) }
        dialog.show()
    }

    /**
     * Maps the checked radio button to a mode, logging the click; an unknown id falls back to
     * BARCODE. The dialog is dismissed after every choice.
     */
    private fun onScanModeChosen(dialog: Dialog, radioGroup: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.radioUrl -> {
                AnalyticsManager.getInstance().logClickButton("MainScreen_ButtonRadioScanUrl")
                updateMainTabScanMode(ScanMode.URL)
            }
            R.id.radio_barcode -> {
                AnalyticsManager.getInstance().logClickButton("MainScreen_ButtonRadioScanBarcode")
                updateMainTabScanMode(ScanMode.BARCODE)
            }
            R.id.radio_card -> {
                AnalyticsManager.getInstance().logClickButton("MainScreen_ButtonRadioScanCard")
                updateMainTabScanMode(ScanMode.CARD)
            }
            R.id.radio_document -> {
                AnalyticsManager.getInstance().logClickButton("MainScreen_ButtonRadioScanDocument")
                updateMainTabScanMode(ScanMode.DOCUMENT)
            }
            R.id.radio_measure_length -> {
                AnalyticsManager.getInstance().logClickButton("MainScreen_ButtonRadioScanMeasure")
                updateMainTabScanMode(ScanMode.MEASURE_LENGTH)
            }
            else -> {
                AnalyticsManager.getInstance().logClickButton("MainScreen_ButtonRadioScanBarcode")
                updateMainTabScanMode(ScanMode.BARCODE)
            }
        }

        dialog.dismiss()
    }

    private fun clearScanModeDialog(dialogInterface: DialogInterface) {
        scanModeDialog = null
    }

    /**
     * Becoming visible takes over currentInstance and, if another instance held it, resumes the
     * camera without the animation. Returns early when isInvalidState() is true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInvalidState()) {
            return
        }
        if (isVisibleToUser) {
            if (this != currentInstance?.get()) {
                resumeCamera(false)
            }
            currentInstance = WeakReference(this)
        }
        updateBatchModeTint()
        updateFlashToggleState(Const.FlashToggleState.OFF)
        // Hiding the tab turns the torch off. Every visibility change resets the flash icon; the
        // tab keeps its scan mode.
        if (!isVisibleToUser) {
            camPresenter?.setFlashOn(false)
        }
        updateMainTabScanMode(scanMode)
    }

    fun isSessionActive(): Boolean {
        return sessionActive
    }

    /**
     * Opens the detail screen: format 11 uses the advanced view, any other the simple one. It may
     * copy the text first and counts the action. It then starts the screen directly or, with the
     * inter-ad flag, pauses the camera and starts it from the ad callback. Afterwards the notifier
     * is hidden and the presenter's lists and scan timer are reset.
     */
    private fun navigateBarcodeDetail(baseQrCode: BarcodeEntity) {
        if (isInvalidState()) {
            return
        }
        val intent = if (baseQrCode.barcodeFormat == 11) {
            Intent(getActivity(), ActivityBarcodeAdvancedInfo::class.java)
        } else {
            Intent(getActivity(), ActivityBarcodeSimpleInfo::class.java)
        }
        val setting = PreferenceStore
        // Copies only when the setting is on and the text is not empty; the text is built twice,
        // once for the check and once for the clip.
        if (setting.getBoolean("PREF_KEY_AUTO_COPY_TO_CLIPBOARD") && getBarcodeCopyText(baseQrCode) != "") {
            (requireContext().getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as ClipboardManager).setPrimaryClip(
                ClipData.newPlainText(
                    getString(R.string.app_label) + " " + getString(R.string.notifier_copied_to_clipboard),
                    getBarcodeCopyText(baseQrCode)
                )
            )
            ToastUtils.makeTextToast(requireContext(), getString(R.string.copied_to_clipboard), 0)
                .show()
        }
        // Preference counter of successful actions, incremented for every detail screen opened.
        setting.putLong("ACTION_SUCCESS_COUNTER", setting.getLong("ACTION_SUCCESS_COUNTER") + 1)
        ActivityMain.setFromScanResult(true)
        val bundle = Bundle()
        bundle.putSerializable("intent_extras_base_qr_code", baseQrCode)
        bundle.putBoolean("intent_extras_scanned", true)
        intent.putExtras(bundle)
        updateThumbUpVisibility()
        if (FeatureFlags.isEnabled("IS_SHOW_INTER_AD_ON_SCAN")) {
            pauseCamera()
            // The detail screen is told whether the alternate interstitial was ready when it was
            // launched.
            intent.putExtra(
                "intent_extras_showed_inter_ad",
                InterstitialAdManager.isAltInterstitialReady()
            )
            val act = getActivity()
            BasicActivity.showAdScanResult(act as? BasicActivity) { startActivity(intent) }
        } else {
            startActivity(intent)
        }
        if (this.barcodePresenter != null) {
            binding?.notifierPanel?.setVisibility(View.GONE)
            barcodePresenter?.clearAllLists()
            barcodePresenter?.resetScanTimer()
        }
    }

    fun refreshScanPanel(show: Boolean) {
        refreshPlaceholder()
    }

    fun refreshPlaceholder() {
    }

    /**
     * Records that the request was made before asking, so onViewCreated does not ask again. The
     * request is delayed 150 ms, and an IllegalStateException from a fragment no longer attached
     * is ignored.
     */
    fun requestCameraPermission() {
        if (!this.isAdded() || getActivity() == null) {
            return
        }
        PreferenceStore.putBoolean("PREF_KEY_REQUESTED_CAMERA_PERMISSION", true)
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 1990)
            } catch (e: IllegalStateException) {
                // Ignored.
            }
        }, 150L)
    }

    /**
     * Android 13 and later only; asks for POST_NOTIFICATIONS 200 ms later with code 4921, which
     * onRequestPermissionsResult handles.
     */
    fun requestNotificationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        if (!this.isAdded() || getActivity() == null) {
            return
        }
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 4921)
            } catch (e: IllegalStateException) {
                // ignore
            }
        }, 200L)
    }

    /**
     * In measure mode only the measure fragment is paused. Otherwise analysis stops and the
     * progress indicator is shown at full opacity. This and resumeCamera both lock on the
     * fragment, so they do not interleave.
     */
    @Synchronized
    fun pauseCamera() {
        if (measureShown) {
            measureFragment?.onPause()
            return
        }
        camPresenter?.stopAnalysis()
        if (binding?.progressIndicator != null) {
            binding?.progressIndicator?.clearAnimation()
            binding?.progressIndicator?.alpha = 1f
            binding?.progressIndicator?.visibility = View.VISIBLE
        }
    }

    /**
     * In measure mode only the measure fragment is resumed. Otherwise the scan state and zoom are
     * reset, and the progress indicator either plays the zoom-in animation and hides at its end,
     * or hides at once. Missing permission switches to the no-access panel.
     */
    @Synchronized
    fun resumeCamera(showCameraAnim: Boolean) {
        if (measureShown) {
            measureFragment?.onResume()
            return
        }
        if (camPresenter != null) {
            camPresenter?.resetScanState()
            binding?.zoomSeekBar?.setProgress(0)
            updateZoomIcons()
        }
        if (showCameraAnim) {
            // The animation needs an attached activity; without one the method stops here and
            // skips the permission check below.
            if (getActivity() == null) {
                return
            }
            binding?.progressIndicator?.alpha = 1f
            binding?.progressIndicator?.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    this@FragmentMainTabScanner.binding?.progressIndicator?.setVisibility(View.GONE)
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationStart(animation: Animation) {
                }
            })
            binding?.progressIndicator?.startAnimation(animation)
        } else {
            binding?.progressIndicator?.alpha = 0f
            binding?.progressIndicator?.visibility = View.GONE
        }

        if (!hasCameraPermission()) {
            setCameraGrantedUi(false)
        }
    }

    /**
     * isAdd shows the add icon and clickable shows imageIconOne; the notifier click handler in
     * initView uses these icons to pick its action. With neither flag all icons and the count are
     * hidden. Otherwise the count shows only above one scanned entry: 3 scanned shows "3", 1 shows
     * nothing.
     */
    private fun showNotifier(notifyContent: String, clickable: Boolean, isAdd: Boolean) {
        binding?.notifierPanel?.setVisibility(View.VISIBLE)
        if (isAdd) {
            binding?.notifyAddIcon?.setVisibility(View.VISIBLE)
        } else {
            binding?.notifyAddIcon?.setVisibility(View.INVISIBLE)
        }
        if (clickable) {
            binding?.imageIconOne?.setVisibility(View.VISIBLE)
        } else {
            binding?.imageIconOne?.setVisibility(View.INVISIBLE)
        }
        if (!isAdd && !clickable) {
            binding?.notifyAddIcon?.setVisibility(View.GONE)
            binding?.imageIconOne?.setVisibility(View.GONE)
            binding?.notifyCount?.setVisibility(View.GONE)
        } else {
            val scannedCount = barcodePresenter?.scannedBarcodes?.size ?: 0
            if (scannedCount <= 1) {
                binding?.notifyCount?.setVisibility(View.INVISIBLE)
                binding?.notifyCount?.setText("")
            } else {
                binding?.notifyCount?.setVisibility(View.VISIBLE)
                binding?.notifyCount?.setText(scannedCount.toString())
            }
        }
        binding?.notifyText?.setText(notifyContent)
        // Slides in from the side matching the layout direction, and leaves the same way when
        // tapped.
        if (FuncsUtils.isRtlLayout()) {
            YoYo.with(Techniques.SlideInLeft).duration(250).playOn(binding?.notifierPanel)
        } else {
            YoYo.with(Techniques.SlideInRight).duration(250).playOn(binding?.notifierPanel)
        }
    }

    private fun openGalleryChooser() {
        // Any image through the system chooser; the result arrives in onActivityResult with code
        // 1104.
        val intent = Intent()
        intent.setType("image/*")
        intent.setAction("android.intent.action.GET_CONTENT")
        startActivityForResult(Intent.createChooser(intent, getString(R.string.multi_picker_title)), 1104)
    }

    private fun updateBatchModeTint() {
        // Tints the batch icon with the theme primary colour while batch mode is on.
        if (PreferenceCache.isBatchModeEnabled()) {
            val tv = TypedValue()
            requireContext().theme.resolveAttribute(R.attr.primary_color, tv, true)
            binding?.imageBatchMode?.setColorFilter(tv.data)
        } else {
            binding?.imageBatchMode?.clearColorFilter()
        }
    }

    /**
     * True from the document shutter until the picture is handed to the cropper; contour
     * detection pauses meanwhile.
     */
    fun isCropScreenShown(): Boolean = captureInProgress

    /**
     * Sets the flag reported by isCropScreenShown and shows the progress frame; hideCaptureLoading
     * reverses both.
     */
    fun showCaptureLoading() {
        captureInProgress = true
        binding?.frameProgress?.visibility = View.VISIBLE
    }

    fun hideCaptureLoading() {
        captureInProgress = false
        binding?.frameProgress?.visibility = View.GONE
    }

    /**
     * The camera is bound only while this tab can use it: attached, with camera permission and
     * not in measure mode.
     */
    fun canBindCamera(): Boolean = isValidState() && hasCameraPermission() && !measureShown

    /**
     * Shows the no-access panel when binding was skipped for lack of permission; other skip
     * reasons change nothing.
     */
    fun onCameraBindSkipped() {
        if (isValidState() && !hasCameraPermission()) {
            setCameraGrantedUi(false)
        }
    }

    /**
     * The main screen's scan-mode button opens the mode dialog.
     */
    fun setScanPanelOpen(anchorView: View?) {
        // Falls back to the fragment's own view; with neither, no dialog opens.
        val anchor = anchorView ?: view ?: return
        showDialogChooseScanMode(anchor)
    }

    /**
     * Idempotent through measureShown. An existing fragment with the same tag is reused, and
     * resumed if added; otherwise a new one replaces frame_main's content. The transaction runs
     * immediately, so the fragment exists before the caller continues.
     */
    fun showMeasureFragment() {
        if (measureShown) {
            return
        }
        measureShown = true

        val fragment = childFragmentManager.findFragmentByTag(MeasureFragment::class.java.getSimpleName())
        if (fragment == null) {
            measureFragment = MeasureFragment()
            childFragmentManager.beginTransaction()
                .replace(R.id.frame_main, measureFragment!!, MeasureFragment::class.java.getSimpleName())
                .commit()
            childFragmentManager.executePendingTransactions()
        } else {
            measureFragment = fragment as MeasureFragment
            if (measureFragment!!.isAdded) {
                measureFragment!!.onResume()
            }
        }
    }

    /**
     * Clears measureShown first so pause and resume go back to the camera, then removes the
     * fragment synchronously; with no such fragment only the flag changes.
     */
    fun removeMeasureFragment() {
        measureShown = false

        val fragment = childFragmentManager.findFragmentByTag(MeasureFragment::class.java.getSimpleName())
        if (fragment != null) {
            childFragmentManager.beginTransaction().remove(fragment).commit()
            childFragmentManager.executePendingTransactions()
        }
    }
}

/**
 * Observer wrapping a Kotlin function, with equality and hash taken from that function: two
 * wrappers around the same function object compare equal. A new wrapper can therefore match one
 * already registered, for example when removing an observer.
 */
class ObserverWrapper<T>(private val function: (t: T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }
    override fun getFunctionDelegate(): Function<*> {
        return function
    }
    override fun equals(other: Any?): Boolean {
        return ((other is Observer<*>) && (other is FunctionAdapter) && (this.getFunctionDelegate() == other.getFunctionDelegate()))
    }
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
