/*
 * A compound view with a large and a small text, set up from the CommTextBigSmall XML attributes.
 * bindAttributes reads one TypedArray in a fixed order, and later steps overwrite earlier ones.
 * The big text's font, colour and size are first copied onto the small text, and any
 * small-specific attribute then overrides them. A final colour pass applies the colour attributes
 * to both texts. The two getters hand out the inflated TextViews for changes at runtime.
 */
package alvirix.module.common.views_custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import base.R
import databinding.TextBigSmallBinding

class CommTextBigSmall : LinearLayout {

    /**
     * Assigned once in bindAttributes during construction, and both getters' !! depend on that.
     */
    private var binding: TextBigSmallBinding? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        bindAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        bindAttributes(context, attrs)
    }

    private fun bindAttributes(context: Context, attrs: AttributeSet?) {
        // Inflate layout using ViewBinding
        binding = TextBigSmallBinding.inflate(LayoutInflater.from(context), this, true )

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommTextBigSmall)

        // Application of textBigStr
        binding!!.bigText.text = typedArray.getString(R.styleable.CommTextBigSmall_textBigStr)

        // Application of textSmallStr
        binding!!.smallText.text = typedArray.getString(R.styleable.CommTextBigSmall_textSmallStr)

        // Application of textBigFont
        val textBigFontResId = typedArray.getResourceId(R.styleable.CommTextBigSmall_textBigFont, -1)
        // The big font also becomes the small text's default, and the textSmallFont step below
        // replaces it on the small text when that attribute is set.
        if (textBigFontResId != -1) {
            binding!!.bigText.typeface = ResourcesCompat.getFont(context, textBigFontResId)
            binding!!.smallText.typeface = ResourcesCompat.getFont(context, textBigFontResId)
        }

        // Application of textSmallFont
        val textSmallFontResId = typedArray.getResourceId(R.styleable.CommTextBigSmall_textSmallFont, -1)
        if (textSmallFontResId != -1) {
            val typeface = ResourcesCompat.getFont(context, textSmallFontResId)
            binding!!.smallText.typeface = typeface
        }

        // Application of textBigColor
        val textBigColorResId = R.styleable.CommTextBigSmall_textBigColor
        val bigColor = typedArray.getResourceId(textBigColorResId, -1)
        if (bigColor != -1) {
            binding!!.bigText.setTextColor(bigColor)
            // The small text first inherits the big colour, which textSmallColor and the final
            // colour pass below can both replace.
            binding!!.smallText.setTextColor(typedArray.getColor(textBigColorResId, 0))
        }

        // Application of textSmallColor
        val textSmallColorResId = R.styleable.CommTextBigSmall_textSmallColor
        val smallColor = typedArray.getResourceId(textSmallColorResId, -1)
        if (smallColor != -1) {
            binding!!.smallText.setTextColor(smallColor)
        }

        // Application of textBigSize
        val textBigSize = typedArray.getDimensionPixelSize(R.styleable.CommTextBigSmall_textBigSize, -1)
        if (textBigSize != -1) {
            val density = context.resources.displayMetrics.density
            // The pixel size divided by density gives a dp number, which the textSize setter takes
            // as sp. For example, 48 px at density 3 gives 16, so the big text is 16 sp, the small
            // text is 16 / 1.5 ≈ 10.67 sp, and the small text's bottom margin is (16 / 6).toInt()
            // = 2 px.
            val textBigSizeInDp = textBigSize / density
            binding!!.bigText.textSize = textBigSizeInDp
            binding!!.smallText.textSize = (textBigSizeInDp / 1.5).toFloat()
            // LayoutParams here resolves to LinearLayout.LayoutParams, and the cast throws if the
            // small text's params are of another type.
            val smallTextParams = binding!!.smallText.layoutParams as LayoutParams
            smallTextParams.setMargins(
                smallTextParams.marginStart,
                smallTextParams.topMargin,
                smallTextParams.marginEnd,
                (textBigSizeInDp / 6).toInt()
            )
            // Assigning layoutParams again requests a new layout so the changed margin takes
            // effect.
            binding!!.smallText.layoutParams = smallTextParams
        }

        // Application of textSmallSize
        val textSmallSize = typedArray.getDimensionPixelSize(R.styleable.CommTextBigSmall_textSmallSize, -1)
        if (textSmallSize != -1) {
            val density = context.resources.displayMetrics.density
            // This runs after the big-size step, so an explicit small size wins over the 1 / 1.5
            // ratio. It uses the same px / density conversion, e.g. 30 px at density 2 gives 15
            // sp.
            val textSmallSizeInDp = textSmallSize / density
            binding!!.smallText.textSize = textSmallSizeInDp
        }

        // Application of textBigMarginBottom
        val textBigMarginBottom = typedArray.getDimensionPixelSize(R.styleable.CommTextBigSmall_textBigMarginBottom, -1)
        if (textBigMarginBottom != -1) {
            // setMargins takes pixels, so the pixel value is passed as the bottom margin.
            val bigTextParams = binding!!.bigText.layoutParams as LayoutParams
            bigTextParams.setMargins(
                bigTextParams.marginStart,
                bigTextParams.topMargin,
                bigTextParams.marginEnd,
                textBigMarginBottom
            )
            binding!!.bigText.layoutParams = bigTextParams
        }

        // Apply textBigAllCaps
        val textBigAllCaps = typedArray.getBoolean(R.styleable.CommTextBigSmall_textBigAllCaps, false)
        binding!!.bigText.isAllCaps = textBigAllCaps

        // Application of textSmallAllCaps
        val textSmallAllCaps = typedArray.getBoolean(R.styleable.CommTextBigSmall_textSmallAllCaps, false)
        binding!!.smallText.isAllCaps = textSmallAllCaps

        // Application of textColor as color
        val bigColorInt = typedArray.getColor(textBigColorResId, -1)
        // hasValue is checked here rather than comparing with -1, because -1 is also a real colour
        // (opaque white). This last pass overwrites the colours set above whenever the attribute
        // exists.
        if (typedArray.hasValue(textBigColorResId)) {
            binding!!.bigText.setTextColor(bigColorInt)
        }
        val smallColorInt = typedArray.getColor(textSmallColorResId, -1)
        // The small text gets its own colour last, so it wins over the big colour copied to it
        // earlier.
        if (typedArray.hasValue(textSmallColorResId)) {
            binding!!.smallText.setTextColor(smallColorInt)
        }

        // recycle must follow the last read from the array.
        typedArray.recycle()
    }

    // Functions for external access
    fun getTxtvSmall(): TextView {
        return binding!!.smallText
    }
    fun getTxtvBig(): TextView {
        return binding!!.bigText
    }
}
