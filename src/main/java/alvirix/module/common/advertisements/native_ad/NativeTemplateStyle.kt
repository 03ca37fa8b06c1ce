/*
 * Holds display styling for a native ad template: text, typeface and background settings for the
 * primary, secondary, tertiary and call-to-action slots, plus a main background. Values can only
 * be set through the nested builder, and this builder exposes only the main background.
 */
package alvirix.module.common.advertisements.native_ad

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import com.google.errorprone.annotations.CanIgnoreReturnValue

/**
 * Every property has a private setter; unset colors and drawables stay null and sizes stay 0f.
 */
class NativeTemplateStyle {

    var primaryTypeface: Typeface? = null
        private set
    var primaryTextSize = 0f
        private set
    var primaryTextColor: Int? = null
        private set
    var primaryBackground: ColorDrawable? = null
        private set

    var secondaryTypeface: Typeface? = null
        private set
    var secondaryTextSize: Float = 0f
        private set
    var secondaryTextColor: Int? = null
        private set
    var secondaryBackground: ColorDrawable? = null
        private set

    var tertiaryTypeface: Typeface? = null
        private set
    var tertiaryTextSize: Float = 0f
        private set
    var tertiaryTextColor: Int? = null
        private set
    var tertiaryBackground: ColorDrawable? = null
        private set

    var ctaTypeface: Typeface? = null
        private set
    var ctaTextSize: Float = 0f
        private set
    var ctaTextColor: Int? = null
        private set
    var ctaBackground: ColorDrawable? = null
        private set

    var mainBackground: ColorDrawable? = null
        private set

    /**
     * The builder wraps one style instance and mutates it directly, so build returns that same
     * object each time.
     */
    class NativeTemplateStyleBuilder {
        private val styles: NativeTemplateStyle = NativeTemplateStyle()

        @CanIgnoreReturnValue
        fun withMainBackgroundColor(mainBackgroundColor: ColorDrawable?): NativeTemplateStyleBuilder {
            styles.mainBackground = mainBackgroundColor
            return this
        }

        /**
         * No copy is made, so a later builder call changes a style that was already returned.
         */
        fun build(): NativeTemplateStyle {
            return styles
        }
    }
}
