/*
 * Creates toasts and tries to set the custom font on their text.
 */
package com.alvirix.qr.code.scanner.utils

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.alvirix.qr.code.scanner.R
import androidx.core.content.res.ResourcesCompat

object ToastUtils {
    val instance: ToastUtils
        get() = this


    fun makeToast(context: Context, contentResId: Int, duration: Int): Toast {
        val toast = Toast.makeText(context, contentResId, duration)
        applyToastTypeface(context, toast)
        return toast
    }

    fun makeTextToast(context: Context, content: String, duration: Int): Toast {
        val toast = Toast.makeText(context, content, duration)
        applyToastTypeface(context, toast)
        return toast
    }

    /**
     * Only changes toasts that still carry a view whose first child is a TextView. When toast.view
     * is null, as with text toasts on recent Android versions, it returns early. Any other failure
     * is printed and ignored, and the toast still shows.
     */
    fun applyToastTypeface(context: Context, toast: Toast) {
        try {
            val toastView = toast.view as ViewGroup? ?: return
            val toastTextView = toastView.getChildAt(0) as TextView
            toastTextView.typeface = ResourcesCompat.getFont(context, R.font.manropemedium)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
