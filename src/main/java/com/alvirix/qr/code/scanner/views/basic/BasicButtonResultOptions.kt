/*
 * A compound row view that inflates an icon-and-label item into itself and fills it from the
 * BasicButtonResultOptions styleable attributes. Both constructors go through bindViews, and the
 * getters return the bound views.
 */
package com.alvirix.qr.code.scanner.views.basic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.databinding.ImageTextItemBinding
import com.alvirix.qr.code.scanner.R

class BasicButtonResultOptions : LinearLayout {
    /**
     * Assigned at the end of bindViews, so it is set once either constructor returns.
     */
    lateinit var binding: ImageTextItemBinding

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        bindViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        bindViews(context, attrs)
    }

    fun bindViews(context: Context, attributeSet: AttributeSet) {
        val layoutInflater = LayoutInflater.from(context)
        val itemBinding = ImageTextItemBinding.inflate(layoutInflater, this, true);

        val typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.BasicButtonResultOptions);
        // The indexes are positions in the styleable array: 0 is the icon and 1 is the label. With
        // no icon, -1 leaves the icon's visibility as the layout inflates it.
        val iconId = typedArray.getResourceId(0, -1)
        if (iconId != -1) {
            itemBinding.iconView.visibility = View.VISIBLE
            itemBinding.iconView.setImageResource(iconId)
        }
        itemBinding.labelView.text =
            typedArray.getString(1)
        // TypedArray must be recycled once all values are read.
        typedArray.recycle();
        binding = itemBinding
    }

    fun getImgvButton(): ImageView {
        return binding.iconView;
    }

    fun getTxtvButton(): TextView {
        return binding.labelView;
    }
}
