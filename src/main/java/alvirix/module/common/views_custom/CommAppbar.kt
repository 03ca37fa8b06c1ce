/*
 * A custom app bar that inflates its layout into itself and sets it up from the XML attributes of
 * the CommAppbar styleable. Both constructors run bindAttributes. It reads every attribute from
 * one TypedArray, shows and fills an icon only when a resource is given, styles the title and then
 * recycles the array. The getters expose the inflated views so callers can attach listeners or
 * change text, and they rely on binding having been set during construction.
 */
package alvirix.module.common.views_custom

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import base.R
import databinding.AppbarBinding

class CommAppbar : LinearLayout {

    /**
     * Assigned once in bindAttributes while the view is constructed, and the !! in every getter
     * depends on that.
     */
    private var binding: AppbarBinding? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        bindAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        bindAttributes(context, attrs)
    }

    /**
     * Inflating with attachToRoot true adds the layout's views as children of this LinearLayout
     * itself.
     */
    private fun bindAttributes(context: Context, attrs: AttributeSet?) {
        // Inflate layout using ViewBinding
        binding = AppbarBinding.inflate(LayoutInflater.from(context), this, true )

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommAppbar)

        // Application of iconStart
        val iconStartResId = typedArray.getResourceId(R.styleable.CommAppbar_iconStart, -1)
        // -1 stands for an absent attribute, so each icon keeps the visibility its layout gives it
        // unless a drawable is supplied.
        if (iconStartResId != -1) {
            binding!!.iconStart.visibility = VISIBLE
            binding!!.iconStart.setImageResource(iconStartResId)
        }

        // Application of iconNearEnd
        val iconNearEndResId = typedArray.getResourceId(R.styleable.CommAppbar_iconNearEnd, -1)
        if (iconNearEndResId != -1) {
            binding!!.nearEndContainer.visibility = VISIBLE
            binding!!.iconNearEnd.visibility = VISIBLE
            binding!!.iconNearEnd.setImageResource(iconNearEndResId)
        }

        // Application of iconEnd
        val iconEndResId = typedArray.getResourceId(R.styleable.CommAppbar_iconEnd, -1)
        if (iconEndResId != -1) {
            binding!!.iconEnd.visibility = VISIBLE
            binding!!.iconEnd.setImageResource(iconEndResId)
        }

        // Apply textTitle
        binding!!.titleText.text = typedArray.getString(R.styleable.CommAppbar_textTitle)

        // Application of textFont
        val textFontResId = typedArray.getResourceId(R.styleable.CommAppbar_textFont, -1)
        if (textFontResId != -1) {
            val typeface = ResourcesCompat.getFont(context, textFontResId)
            binding!!.titleText.typeface = typeface
        }

        // Application of textSize
        val textSize = typedArray.getDimension(R.styleable.CommAppbar_textSize, -1f)
        if (textSize != -1f) {
            // getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX returns
            // its input unchanged. For example, 18sp at density 2 arrives as 36f and the title is
            // set to 36 px.
            val pixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, resources.displayMetrics)
            binding!!.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize)
        }

        // Application of textColor as res id
        val textColorResId = R.styleable.CommAppbar_textColor
        // getResourceId yields an id only when the attribute references a resource such as a color
        // entry. A literal colour value gives -1 here and is handled by the getColor step further
        // down.
        val textColor = typedArray.getResourceId(textColorResId, -1)
        if (textColor != -1) {
            binding!!.titleText.setTextColor(ResourcesCompat.getColor(resources, textColor, context.theme))
        }

        // Application of textAllCaps
        val textAllCaps = typedArray.getBoolean(R.styleable.CommAppbar_textAllCaps, false)
        binding!!.titleText.isAllCaps = textAllCaps

        // Remove the underline if useUnderline is false
        val useUnderline = typedArray.getBoolean(R.styleable.CommAppbar_underline, true)
        if (!useUnderline) {
            binding!!.root.background = null
        }

        // Application of textColor as color
        val textColorInt = typedArray.getColor(textColorResId, -1)
        // This step runs after the resource-id step, so when both apply, the colour from getColor
        // is the one that stays on the title.
        if (textColorInt != -1) {
            binding!!.titleText.setTextColor(textColorInt)
        }

        // recycle must follow the last read, and the array must not be touched afterwards.
        typedArray.recycle()
    }

    // Functions for external access
    fun getAppbarButtonStart(): ImageView {
        return binding!!.iconStart
    }

    fun getAppbarButtonNearEnd(): ImageView {
        return binding!!.iconNearEnd
    }

    fun getAppbarButtonEnd(): ImageView {
        return binding!!.iconEnd
    }

    fun getAppbarTextTitle(): TextView {
        return binding!!.titleText
    }

    fun getAppbarLayoutTitle(): LinearLayout {
        return binding!!.titleLayout
    }
}
