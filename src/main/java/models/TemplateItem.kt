package models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One QR AI template: the picture shown in the template lists, the title of its form and the
 * prompt handed on to the image generator.
 */
data class TemplateItem(
    @DrawableRes val imageRes: Int,
    @StringRes val titleRes: Int,
    val prompt: String
)
