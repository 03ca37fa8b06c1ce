/*
 * Groups stateless helpers for resource lookup, random names, input checks, opening web pages and
 * searches, and sharing or saving barcode images. The validators are pure functions, and
 * isValidPhone relies on isBalancedBrackets receiving only bracket characters. The web helpers
 * turn text into a URL or a web-search intent, then launch it. If no activity can take the intent,
 * they show a toast. saveBitmapAndGetUri and shareBitmap write the same cache file,
 * images/image.jpeg, so each call replaces what the previous one wrote. showZoomedBarcodeDialog
 * ties things together: its print, share and save buttons each pass the bitmap, with the notes
 * TextView appended, to PrintHelper, shareBitmap or ImageStorage.
 */
package com.alvirix.qr.code.scanner.utils

import alvirix.module.common.utils.setCommClickListener
import android.Manifest
import android.app.Dialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.print.PrintHelper
import app.ui.InAppUpdateActivity
import base.AppContextHolder
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeEncoder
import com.github.chrisbanes.photoview.PhotoView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import config.PreferenceStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale
import java.util.Random
import java.util.Stack
import java.util.regex.Pattern

object FuncsUtils {

    /**
     * Looks up a drawable by its resource name in this app's package. getIdentifier returns 0 for
     * an unknown name, so -1 comes back only when the lookup throws.
     */
    fun getDrawableId(context: Context, imageName: String): Int {
        return try {
            context.resources.getIdentifier(imageName, "drawable", context.packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    fun doNothing(view: View) { }

    /**
     * Builds the current epoch millis, an underscore and 20 characters drawn from 36 uppercase
     * letters and digits. With a 13-digit millis value, the result is 34 characters long.
     */
    fun generateFileName(): String {
        val sb = StringBuilder(System.currentTimeMillis().toString())
        sb.append("_")
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        // A new Random is created for each character drawn.
        for (i in 0..19) {
            sb.append(chars[Random().nextInt(chars.length)])
        }
        return sb.toString()
    }

    /**
     * The range is empty for a size of 0 or less, so the result is then an empty string.
     */
    fun generateRandomString(sizeOfRandomString: Int): String {
        val sb = StringBuilder()
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        for (i in 0 until sizeOfRandomString) {
            sb.append(chars[Random().nextInt(chars.length)])
        }
        return sb.toString()
    }

    /**
     * Same lookup as getDrawableId but for style resources. It returns 0 for an unknown name and
     * -1 only if the call throws.
     */
    fun getStyleId(context: Context, styleName: String): Int {
        return try {
            context.resources.getIdentifier(styleName, "style", context.packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Decides direction from the JVM default locale, not from any view's or configuration's
     * current layout direction.
     */
    fun isRtlLayout(): Boolean {
        val newLocale = Locale.getDefault()
        val directionality = TextUtils.getLayoutDirectionFromLocale(newLocale)

        return directionality == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Reports only the GPS provider's state. A device with only network location enabled returns
     * false.
     */
    fun isGpsEnabled(context: Context): Boolean {
        val service = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * matches() must consume the whole string. The first pattern takes a local part of letters,
     * digits, dots, underscores and hyphens, then '@'. After that come one or more labels each
     * followed by a dot, and a final part of at least two letters.
     */
    fun isValidEmail(email: String): Boolean {
        val qrReg = "[a-zA-Z0-9._-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2}[A-Za-z]*$+"
        val qrReg1 = "[a-zA-Z0-9._-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2}[A-Za-z]*$+\\.+[a-z]+"
        return Pattern.compile(qrReg).matcher(email).matches()
                || Pattern.compile(qrReg1).matcher(email).matches()
    }

    /**
     * Every character that is not an opening bracket is treated as a closing one. For any other
     * character map[c] is null, which never equals the stack top, so the result is false. An empty
     * string returns true. For example, "(()" leaves one '(' on the stack and returns false, and
     * ")(" fails on its first character.
     */
    fun isBalancedBrackets(string: String): Boolean {
        val map = hashMapOf(
            ')' to '(',
            ']' to '[',
            '}' to '{'
        )
        val openingBrackets = HashSet<Char>(map.values)
        val charStack = Stack<Char>()

        for (c in string.toCharArray()) {
            if (openingBrackets.contains(c)) {
                charStack.push(c)
            } else {
                // A closer with nothing open can never be matched.
                if (charStack.isEmpty()) {
                    return false
                } else {
                    if (map[c] != charStack.peek()) {
                        return false
                    } else {
                        charStack.pop()
                    }
                }
            }
        }
        // Leftover openers mean some bracket was never closed.
        return charStack.isEmpty()
    }


    /**
     * Checks bracket balance first, then strips formatting and matches the platform phone pattern.
     */
    fun isValidPhone(target: String): Boolean {
        // Keeps only '(' and ')' because isBalancedBrackets rejects any other character. For
        // example, "(12) 345-678" reduces to "()", which passes.
        val mBrackets = target.replace(Regex("[^()]"), "")

        if (!isBalancedBrackets(mBrackets)) {
            return false
        }

        // Only parentheses, spaces and hyphens are removed, so "(12) 345-678" becomes "12345678"
        // before matching. Other characters, such as dots, stay in.
        val mTarget = target.replace("(", "").replace(")", "").replace(" ", "").replace("-", "")
        return Patterns.PHONE.matcher(mTarget).matches()
    }

    fun isValidUrl(urlString: String): Boolean {
        // Trimming with it <= ' ' drops spaces and control characters at both ends. Blank input
        // returns false without running the pattern.
        if (urlString.trim { it <= ' ' }.isNotEmpty()) {
            val WEB_URL_PATTERN = Patterns.WEB_URL
            return WEB_URL_PATTERN.matcher(urlString.trim { it <= ' ' }).matches()
        }
        return false
    }

    fun openUrl(
            context: Context,
            url: String
    ) {
        val uri: String =
                if (url.uppercase(Locale.getDefault()).startsWith("HTTP://")) {
                    "http://" + url.substring(7)
                } else if (url.uppercase(Locale.getDefault()).startsWith("HTTPS://")) {
                    "https://" + url.substring(8)
                } else {
                    "https://$url"
                }
        // An exception from startActivity, for example when no app handles the URI, is caught and
        // shown as a generic error toast.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(uri)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.instance.makeTextToast(
                    context,
                    context.getString(R.string.text_something_went_wrong),
                    Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * A null bitmap returns null at once, and a null context falls back to the application
     * context.
     */
    fun saveBitmapAndGetUri(context: Context?, bitmap: Bitmap?): Uri? {
        if (bitmap == null) return null

        val mContext = context ?: AppContextHolder.appContext

        try {
            val cachePath = File(mContext.cacheDir, "images")
            cachePath.mkdirs()
            val stream = FileOutputStream("$cachePath/image.jpeg") // overwrites this image every time
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val newFile = File(mContext.cacheDir, "images")
        // The URI is built whether or not the write above succeeded. The authority must match a
        // FileProvider that exposes the cache images folder.
        val contentUri = FileProvider.getUriForFile(mContext, "com.alvirix.qr.code.scanner.provider", File(newFile, "image.jpeg"))
        return contentUri
    }

    fun searchShoppingSite(
            context: Context,
            query: String?,
            searchType: Int
    ) {
        // An empty or null query shows a prompt toast and opens nothing.
        if (query == null || query.isEmpty()) {
            ToastUtils.instance.makeTextToast(
                    context,
                    context.getString(R.string.text_please_enter_your_text),
                    Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Types 0 to 5 each select a site prefix, and any other value uses the same prefix as type
        // 1. URLEncoder uses form encoding, so "red shoes" is appended as "red+shoes".
        val url = when (searchType) {
            0 -> StringBuilder("https://www.ebay.com/sch/i.html?_sacat=0&_nkw=").append(URLEncoder.encode(query, "utf-8"))
            1 -> StringBuilder("https://www.amazon.com/s?k=").append(URLEncoder.encode(query, "utf-8"))
            2 -> StringBuilder("https://www.bestbuy.com/site/searchpage.jsp?st=").append(URLEncoder.encode(query, "utf-8"))
            3 -> StringBuilder("https://www.walmart.com/search?q=").append(URLEncoder.encode(query, "utf-8"))
            4 -> StringBuilder("https://www.target.com/s?searchTerm=").append(URLEncoder.encode(query, "utf-8"))
            5 -> StringBuilder("https://www.google.com/search?tbm=bks&q=").append(URLEncoder.encode(query, "utf-8"))
            else -> StringBuilder("https://www.amazon.com/s?k=").append(URLEncoder.encode(query, "utf-8"))
        }
        try {
            // The trim applies to the whole URL; the encoded query itself holds no whitespace.
            val uri = Uri.parse(url.toString().trim { it <= ' ' })
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.instance.makeTextToast(
                    context,
                    context.getString(R.string.text_something_went_wrong),
                    Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun searchWithEngine(context: Context, query: String?) {
        if (query == null || query.isEmpty()) {
            ToastUtils.instance.makeTextToast(
                    context,
                    context.getString(R.string.text_please_enter_your_text),
                    Toast.LENGTH_SHORT
            ).show()
            return
        }

        // The stored value chooses the engine. Values 0 and any value outside 1 to 9 first try the
        // system web-search intent.
        val searchKey = PreferenceStore.instance.getInt("PREF_KEY_SEARCH_ENGINE_ID")
        val url = when (searchKey) {
            0 -> {
                try {
                    // Hands the raw, unencoded query to whatever app handles ACTION_WEB_SEARCH.
                    val intentScan = Intent(Intent.ACTION_WEB_SEARCH).apply {
                        putExtra(SearchManager.QUERY, query) // query contains search string.
                    }
                    // If no activity resolves the intent, the branch falls back to the same prefix
                    // as value 1.
                    if (intentScan.resolveActivity(context.packageManager) == null)
                        StringBuilder("https://www.google.com.vn/search?q=")
                    else {
                        context.startActivity(intentScan)
                        // Returns from the whole function, so the URL-building code below runs
                        // only for the fallback and for values 1 to 9.
                        return
                    }
                } catch (e: Exception) {
                    StringBuilder("https://www.google.com.vn/search?q=")
                }
            }
            1 -> StringBuilder("https://www.google.com.vn/search?q=")
            2 -> StringBuilder("https://www.bing.com/search?q=")
            3 -> StringBuilder("https://m.baidu.com/s?ie=utf-8&tn=baidu&wd=")
            4 -> StringBuilder("https://search.yahoo.com/search?p=")
            5 -> StringBuilder("https://yandex.com/search/?text=")
            6 -> StringBuilder("https://duckduckgo.com/?q=")
            7 -> StringBuilder("https://www.ecosia.org/search?method=index&q=")
            8 -> StringBuilder("https://www.ask.com/web?q=")
            9 -> StringBuilder("https://search.naver.com/search.naver?query=")
            else -> {
                try {
                    val intentScan = Intent(Intent.ACTION_WEB_SEARCH).apply {
                        putExtra(SearchManager.QUERY, query) // query contains search string.
                    }
                    if (intentScan.resolveActivity(context.packageManager) == null)
                        StringBuilder("https://www.google.com.vn/search?q=")
                    else {
                        context.startActivity(intentScan)
                        return
                    }
                } catch (e: Exception) {
                    StringBuilder("https://www.google.com.vn/search?q=")
                }
            }
        }
        // Every branch that reaches this line yields a prefix ending in its query parameter, so
        // the encoded query completes the URL.
        url.append(URLEncoder.encode(query, "utf-8"))
        try {
            val uri = Uri.parse(url.toString().trim { it <= ' ' })
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.instance.makeTextToast(
                    context,
                    context.getString(R.string.text_something_went_wrong),
                    Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Writes the bitmap to the shared cache file, then offers it to other apps through a chooser.
     * Unlike saveBitmapAndGetUri, a write failure returns before anything is shared.
     */
    fun shareBitmap(context: Context?, bitmap: Bitmap?) {
        if (bitmap == null) return

        val mContext = context ?: AppContextHolder.appContext

        try {
            val cachePath = File(mContext.cacheDir, "images")
            cachePath.mkdirs()
            val stream = FileOutputStream("$cachePath/image.jpeg") // overwrites this image every time
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
        val newFile = File(mContext.cacheDir, "images")
        val contentUri = FileProvider.getUriForFile(mContext, "com.alvirix.qr.code.scanner.provider", File(newFile, "image.jpeg"))
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
            // The MIME type comes from the provider for this URI rather than being fixed here.
            shareIntent.setDataAndType(contentUri, mContext.contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            // A null chooser title lets the system pick its default heading.
            mContext.startActivity(Intent.createChooser(shareIntent, null))
        }
    }

    /**
     * Shares a store link to this app as plain text through a chooser titled from a string
     * resource.
     */
    fun shareApp(context: Context) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.alvirix.qr.code.scanner")
            type = "text/plain"
        }
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.text_app_store_share)))
    }

    fun showZoomedBarcodeDialog(activity: InAppUpdateActivity, bitmap: Bitmap?, mBaseQrCode: BarcodeEntity) {
        // Skips a missing or recycled bitmap and an activity that is going away, because a dialog
        // cannot be shown on a finishing activity.
        if (bitmap == null || bitmap.isRecycled || activity.isFinishingOrDestroyed()) return
        FirebaseCrashlytics.getInstance().log("log showZoomedBarcodeDialog")
        val mDialogFullScreen = Dialog(activity)
        // requestWindowFeature must run before setContentView, or the platform throws.
        mDialogFullScreen.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialogFullScreen.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDialogFullScreen.setContentView(R.layout.dialog_zoomed_barcode)
        val decorView: View? = mDialogFullScreen.window?.decorView
        decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        val notesLayout = mDialogFullScreen.findViewById<LinearLayout>(R.id.linear_notes)
        val txtvNotes = mDialogFullScreen.findViewById<TextView>(R.id.txtv_notes)
        val txtvNotesProp = mDialogFullScreen.findViewById<TextView>(R.id.txtv_notes_prop)

        val notes = mBaseQrCode.stringNotes
        // The notes go into two TextViews. txtvNotesProp is the one handed to appendTextView for
        // print, share and save, so those outputs carry the notes as well.
        if (notes != null && notes.isNotEmpty()) {
            notesLayout.visibility = View.VISIBLE
            txtvNotes.text = mBaseQrCode.stringNotes
            txtvNotesProp.text = mBaseQrCode.stringNotes
        } else {
            notesLayout.visibility = View.GONE
        }

        val mPhotoView = mDialogFullScreen.findViewById<PhotoView>(R.id.iv_image_full_screen)
        mDialogFullScreen.findViewById<View>(R.id.view_go_back).setCommClickListener("FuncsUtils", "OutsideDismissClick") {
            mDialogFullScreen.dismiss()
        }
        // Giving the content container its own no-op click handler makes it take taps itself
        // instead of passing them on.
        mDialogFullScreen.findViewById<View>(R.id.layout_container).setOnClickListener { doNothing(it) }
        mDialogFullScreen.findViewById<View>(R.id.layout_print).setCommClickListener("FuncsUtils", "ButtonPrintBitmap") {
            // The click can arrive after the activity has started finishing, so the state is
            // checked again before PrintHelper uses it.
            if (activity.isFinishing || activity.isDestroyed) return@setCommClickListener
            val mDialog = PrintHelper(activity)
            // SCALE_MODE_FIT scales the whole image to fit the page without cropping.
            mDialog.scaleMode = PrintHelper.SCALE_MODE_FIT
            mDialog.printBitmap("Print Bitmap",
            BitmapUtils.instance.appendTextView(bitmap, txtvNotesProp))
        }
        mDialogFullScreen.findViewById<View>(R.id.view_share).setCommClickListener("FuncsUtils", "ButtonShareBitmap") {
            shareBitmap(activity, BitmapUtils.instance.appendTextView(bitmap, txtvNotesProp))
        }
        mDialogFullScreen.findViewById<View>(R.id.view_save).setCommClickListener("FuncsUtils", "ButtonSaveBitmap") {
            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

            // The timestamp has one-second resolution, so two saves of the same code within one
            // second produce the same name.
            val timeStamp = DateFormatter.formatMillis(
                    System.currentTimeMillis(), "yyyyMMdd_HHmmss"
            )
            val imageFileName =
                mBaseQrCode?.run {
                    val format = mBaseQrCode.barcodeFormat
                    // QR codes are named by their content type, other formats by the format name
                    if (format == 11) {
                        "${mBaseQrCode.qrCodeType}_$timeStamp"
                    } else {
                        "${BarcodeEncoder.toBarcodeFormat(format).name}_$timeStamp"
                    }
                } ?: ("UNKNOWN_$timeStamp")

            val imageStorage = ImageStorage.instance
            // This path is only used for the toast text. The actual location is decided by
            // ImageStorage.
            val imagePathStorage = Environment.DIRECTORY_PICTURES + "/" +
                    imageStorage.folderName + "/" + imageFileName

            // An empty folder name would leave a double slash, so the path then goes straight
            // under Pictures.
            val imagePathStorageFinal = if (imageStorage.folderName.isEmpty()) {
                Environment.DIRECTORY_PICTURES + "/$imageFileName"
            } else {
                imagePathStorage
            }


            // Checking first means an existing image with the same name is reported rather than
            // overwritten.
            if (imageStorage.imageExists(imageFileName)) {
                //image already exists, don't save
                ToastUtils.instance.makeTextToast(activity, activity.getString(R.string.text_image_exists) + ": " + imagePathStorageFinal, Toast.LENGTH_LONG).show()
            } else {
                //image does not exist, save it to the folder
                try {
                    // The saved image is the barcode with the notes view appended, the same as for
                    // print and share.
                    imageStorage.saveImage(
                        activity,
                        BitmapUtils.instance.appendTextView(bitmap, txtvNotesProp),
                        imageFileName
                    )

                    ToastUtils.instance.makeTextToast(
                        activity,
                        activity.getString(R.string.text_image_saved) + " " + imagePathStorageFinal,
                        Toast.LENGTH_LONG
                    ).show()
                } catch (e: Exception) {
                    // A failed save is printed, and a toast tells the user.
                    e.printStackTrace()
                    ToastUtils.instance.makeTextToast(
                        activity,
                        activity.getString(R.string.text_something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // The bitmap is set only after all handlers are wired. The button handlers keep using the
        // same bitmap reference for as long as the dialog lives.
        mPhotoView.setImageBitmap(bitmap)
        // Setting the layout after setContentView makes the transparent dialog window fill the
        // screen.
        mDialogFullScreen.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        mDialogFullScreen.show()
    }
}
