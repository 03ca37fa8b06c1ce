package app.qrimage

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * Reads colours from the current theme of a context.
 */
object ThemeResources {

    /**
     * The colour the theme gives the attribute, with references to colour resources followed.
     * An attribute the theme does not set gives 0 (transparent).
     */
    @ColorInt
    fun resolveColor(context: Context, @AttrRes attr: Int): Int {
        val typedValue = TypedValue()
        if (!context.theme.resolveAttribute(attr, typedValue, true)) {
            return 0
        }
        // A colour state list (e.g. ?android:textColorPrimary) resolves to a resource, not a value.
        return if (typedValue.resourceId != 0 && typedValue.type !in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
            context.getColor(typedValue.resourceId)
        } else {
            typedValue.data
        }
    }
}
