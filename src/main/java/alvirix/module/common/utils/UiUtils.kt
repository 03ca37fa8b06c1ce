/*
 * Provides small UI and time helpers. The toast and debounce helpers keep state in this object, so
 * every caller shares lastActionMillis and currentToast. Methods given a null context fall back to
 * the application context.
 */
package alvirix.module.common.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import base.AppContextHolder
import androidx.core.text.TextUtilsCompat
import java.util.Calendar
import java.util.Locale

object UiUtils {

    private var lastActionMillis: Long = 0

    private var currentToast: Toast? = null

    fun getDayOfYear(): Int = Calendar.getInstance()[Calendar.DAY_OF_YEAR]

    fun getCurrentTimeSeconds(): Long = System.currentTimeMillis() / 1000

    /**
     * Returns -1 when the package lookup fails.
     */
    val versionCode: Int
        get() {
            var versionCode = -1
            try {
                AppContextHolder.appContext.getContext().let {
                    versionCode =
                        it.packageManager.getPackageInfo(it.packageName, 0)
                            .versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
            return versionCode
        }

    /**
     * The result is truncated, not rounded: 3 dp at density 1.5 gives 4.5 pixels, so 4.
     */
    fun dpToPx(contextNullable: Context?, dp: Float): Int {
        val context = contextNullable ?: AppContextHolder.appContext.getContext()
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
        ).toInt()
    }

    fun hideKeyboard(activity: Activity?) {
        if (activity == null || activity.isDestroyed) return
        val view = activity.currentFocus ?: return
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            view.windowToken,
            0
        )
    }

    /**
     * check current time and update last time <br /> return true if time interval bigger than
     * customTime<br /> return false otherwise
     */
    fun checkAndUpdateInterval(customTime: Int): Boolean {
        // Returns true and restarts the window when more than customTime ms have passed since the
        // last true result. All callers share the one lastActionMillis, so an accepted action in
        // one place also blocks others for the window.
        return if (System.currentTimeMillis() - lastActionMillis > customTime) {
            lastActionMillis = System.currentTimeMillis()
            true
        } else false
    }

    /**
     * Debounce check: true means this call came within customTime ms (300 by default) of the last
     * accepted one. For example, of two taps 200 ms apart, the second returns true.
     */
    fun isIntervalNotElapsed(customTime: Int = 300): Boolean {
        return !checkAndUpdateInterval(customTime)
    }

    fun isRtlLayout(): Boolean {
        // Any direction other than 0, the left-to-right value, counts as right-to-left.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) != 0
    }

    fun showKeyboard(activity: Activity?, editText: EditText?) {
        if (activity == null || activity.isDestroyed || editText == null) return
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun showToastInternal(
        contextNullable: Context?,
        message: String,
        toastLength: Int = Toast.LENGTH_SHORT
    ) {
        if (message.isEmpty()) return
        val context = contextNullable ?: AppContextHolder.appContext.getContext()
        try {
            val toast = Toast.makeText(context, message, toastLength)
            // Centers the toast and shifts it 230 pixels down.
            toast.setGravity(Gravity.CENTER, 0, 230)
            toast.show()
            // Stored so that showToastReplacingPrevious can cancel it later.
            currentToast = toast
        } catch (e: Exception) {
            DebugLogger.logMessage(" fatal $e")
        }
    }

    fun showToast(message: String, toastLength: Int = Toast.LENGTH_SHORT) {
        showToastInternal(AppContextHolder.appContext.getContext(), message, toastLength)
    }

    fun showToastReplacingPrevious(
        contextNullable: Context?,
        message: String,
        toastLength: Int = Toast.LENGTH_SHORT
    ) {
        if (message.isEmpty()) return
        val context = contextNullable ?: AppContextHolder.appContext.getContext()
        // Cancels the last shown toast before the new one appears, so the two never queue one
        // after the other.
        currentToast?.cancel()
        showToastInternal(context, message, toastLength)
    }
}
