package app.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager

abstract class BaseDialog(
    context: Context,
    val onClickPositive: (() -> Unit)? = null,
    val onClickNegative: (() -> Unit)? = null,
    val onDismissEvent: (() -> Unit)? = null
) : Dialog(context) {

    /**
     * Both arguments are optional; null keeps the window's current dim and the CENTER gravity set
     * above.
     */
    fun setupDialogWindow(dimAmount: Float? = null, gravity: Int? = null) {
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)

            // Converts 16 dp to pixels for this display, e.g. 32 at density 2.0.
            val horizontalMarginPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                this@BaseDialog.context.resources.displayMetrics
            )

            // Assigning attributes pushes width, height and margin to the window together.
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                horizontalMargin = horizontalMarginPx / this@BaseDialog.context.resources.displayMetrics.widthPixels
            }

            // Applied last so a caller's gravity overrides the default CENTER.
            dimAmount?.let { setDimAmount(it) }
            gravity?.let { setGravity(it) }
        }
    }
}
