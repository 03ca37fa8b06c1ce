/*
 * Base fragment for the barcode detail screens. In onCreate it reads the stored BarcodeEntity from
 * the arguments. In onViewCreated it runs the subclass's onLazyLoad to bind views, then
 * populateViews to fill them, then queues a layout check on the scroll view. It also gives
 * subclasses shared actions that hand data to other apps through intents (email, SMS, dialer,
 * maps) or to WifiSuggestionHelper, plus a helper that restyles linkified text.
 */
package com.alvirix.qr.code.scanner.views.details_info

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrWifi
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.ViewUtils
import com.alvirix.qr.code.scanner.utils.WifiSuggestionHelper
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.basic.BasicButtonResultOptions
import com.alvirix.qr.code.scanner.views.basic.LazyFragment

abstract class BasicFragmentInfoDetails : LazyFragment() {
    /**
     * Read from the "passed_base_qr_code" argument in onCreate. It stays null when the fragment
     * has no arguments.
     */
    var barcodeEntity: BarcodeEntity? = null
    /**
     * Subclasses must assign this while binding views. When it is null the scroll adjustment skips
     * itself; otherwise adjustScrollWeight reads its height and layout params.
     */
    var scrollView: ScrollView? = null
    var resultOptions: BasicButtonResultOptions? = null

    /**
     * The SENDTO "mailto:" selector keeps the chooser to email apps. The SEND intent carries the
     * recipient (as a one-element array), the subject and the body.
     */
    fun sendEmail(emailAdress: String?, emailSubject: String?, BODY: String?) {
        val data = Intent(Intent.ACTION_SENDTO).apply {
            setData(Uri.parse("mailto:"))
        }
        val Emailtext = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAdress))
            putExtra(Intent.EXTRA_SUBJECT, emailSubject)
            putExtra(Intent.EXTRA_TEXT, BODY)
            setSelector(data)
        }
        startActivity(Intent.createChooser(Emailtext, getString(2131886793)))
    }

    /**
     * Tries the MMS/SMS view intent first. If starting it throws, this falls back to an smsto:
     * SENDTO intent, and a toast appears only when both attempts throw.
     */
    fun sendSmsWithFallback(phoneNumber: String?, message: String?) {
        try {
            sendMms(phoneNumber, message)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            try {
                openSmsApp(phoneNumber, message)
            } catch (ex: Exception) {
                ex.printStackTrace()
                ToastUtils
                    .makeToast(requireActivity(), 2131886713, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Uses the mms-sms MIME type with "address" and "sms_body" extras. If no app handles it,
     * startActivity throws, and sendSmsWithFallback catches that.
     */
    fun sendMms(phoneNumber: String?, message: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.type = "vnd.android-dir/mms-sms"
        intent.putExtra("address", phoneNumber)
        intent.putExtra("sms_body", message)
        startActivity(intent)
    }

    fun openSmsApp(phoneNumber: String?, message: String?) {
        val uri: Uri = Uri.parse("smsto:$phoneNumber")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra("sms_body", message)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Subclasses that read barcodeEntity in their own onCreate must call super first,
            // since the value is only set here.
            barcodeEntity =
                requireArguments().getSerializable("passed_base_qr_code") as BarcodeEntity?
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. onLazyLoad binds the views and sets scrollView, populateViews needs
        // those views, and the scroll check needs scrollView.
        onLazyLoad(view, savedInstanceState)
        populateViews()
        scheduleScrollAdjustment()
    }

    /**
     * Copies the text into a SpannableString and swaps each URLSpan for a URLNoUnderline over the
     * same range. Links keep their target and tap behaviour but lose the underline. Call this
     * after Linkify, since Linkify creates the spans.
     */
    fun removeLinkUnderlines(textView: TextView) {
        val content = SpannableString(textView.text)

        val spans = content.getSpans(0, content.length, URLSpan::class.java)

        for (span in spans) {
            val start = content.getSpanStart(span)
            val end = content.getSpanEnd(span)

            content.removeSpan(span)
            content.setSpan(URLNoUnderline(span.url), start, end, 0)
        }

        textView.text = content
    }

    /**
     * Keeps URLSpan's link colour from super.updateDrawState and only turns off the underline.
     */
    inner class URLNoUnderline(url: String?) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    abstract fun populateViews()

    /**
     * Posting defers the height check until the scroll view has been laid out, so its measured
     * height is real. The guards return early when the view is missing or the fragment is
     * detached.
     */
    fun scheduleScrollAdjustment() {
        if (scrollView == null) return
        if (activity == null) return
        if (!isAdded) return
        try {
            scrollView!!.post {
                adjustScrollWeight(this)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * An empty SSID shows an error toast instead of a suggestion. Any other SSID is passed,
     * together with its password, to WifiSuggestionHelper.
     */
    fun connectWifi(qrWifi: BarcodeQrWifi) {
        if (qrWifi.ssid == "") {
            ToastUtils
                .makeTextToast(requireActivity(), getString(2131886736), Toast.LENGTH_SHORT)
                .show()
        } else
            WifiSuggestionHelper
                .addWifiSuggestion(requireActivity(), qrWifi.ssid, qrWifi.password)
    }


    /**
     * Opens the dialer with the number filled in rather than placing the call. If starting the
     * intent fails, the exception is swallowed and nothing is shown.
     */
    fun dialPhone(phone: String?) {
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phone")
            startActivity(intent)
        } catch (ex: java.lang.Exception) {
        }
    }

    fun showLocation(lat: Double, lng: Double) {
        // The coordinates become the query, e.g. lat 1.5 and lng 2.0 give "geo:?q=1.5,2.0". If no
        // app can open it, a toast is shown.
        val uri: Uri = Uri.parse("geo:?q=$lat,$lng")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            ToastUtils
                .makeTextToast(requireActivity(), getString(2131886771), Toast.LENGTH_SHORT)
                .show()
        }
    }

    fun showAddressOnMap(address: String?) {
        // The address is URL-encoded as the directions destination of a Google Maps URL, so spaces
        // and commas survive.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://maps.google.com/maps?f=d&daddr=${Uri.encode(address)}")
        )
        try {
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            ToastUtils
                .makeTextToast(requireActivity(), getString(2131886771), Toast.LENGTH_SHORT)
                .show()
        }
    }

    companion object {
        // Lets the scroll view take the remaining space when the whole screen content is taller than the screen.
        private fun adjustScrollWeight(fragmentInfo: BasicFragmentInfoDetails) {
            // The posted task may run after the fragment has detached, so it stops without changes
            // when there is no activity.
            val activity: Context = (fragmentInfo.activity ?: return)

            val viewUtils = ViewUtils

            val statusHeight = viewUtils.getStatusBarHeight(activity)

            val actionBarHeight =
                viewUtils.measureViewHeight(activity, 2131558682)

            val resultBtnHeight =
                viewUtils.measureViewHeight(activity, 2131558685)

            val resultBtnMarginTop =
                activity.resources.getDimension(2131165305)

            val scrollViewHeight = fragmentInfo.scrollView!!.height

            val scrollViewMarginBottom =
                activity.resources.getDimension(2131165305)

            val adsHeight = viewUtils.measureViewHeight(activity, 2131558569)

            val marginBottom =
                activity.resources.getDimension(2131165194)

            val basicActivity: BasicActivity = activity as ActivityBarcodeAdvancedInfo

            // A negative banner height counts as zero.
            val extraHeight =
                if (basicActivity.getBannerHeight() >= 0) basicActivity.getBannerHeight() else 0

            // Adds up everything stacked on the screen: the status bar, three measured layouts,
            // two margins, the scroll view's current height and the banner. Example: a 1,900 px
            // total on a 1,800 px screen gives the scroll view weight 1, so it takes only the
            // space left instead of its content height.
            val totalHeight = statusHeight +
                    actionBarHeight +
                    resultBtnHeight + resultBtnMarginTop +
                    scrollViewHeight + scrollViewMarginBottom +
                    adsHeight + marginBottom +
                    extraHeight

            val screenHeight = viewUtils.getScreenHeight()

            if (totalHeight >= screenHeight) {

                // Assumes the scroll view's parent is a LinearLayout.
                val scrollViewParam = fragmentInfo.scrollView!!.layoutParams as LinearLayout.LayoutParams

                scrollViewParam.weight = 1f

                fragmentInfo.scrollView!!.layoutParams = scrollViewParam
            }

        }
    }
}
