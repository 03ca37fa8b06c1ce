/*
 * Builds a grid of colour swatches with no collapse arrow and a reset cell after them. Its
 * populate override does not call buildTable. It repeats the same numbered-drawable loop, using an
 * item layout that also has a colour block. After the swatches it adds three blank views and the
 * reset cell, kept in delBttn. setItemColor later recolours one swatch by its index in tableItems.
 */
package com.alvirix.qr.code.scanner.views.qr_design.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import java.util.Locale

class QrCodeDesignColorsPickerTable : QrCodeDesignBasicTable {
    /**
     * The reset cell added at the end of populate; null until populate has run.
     */
    var delBttn: ConstraintLayout? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun populate(context: Context?) {
        this.resPrefixName = "qr_color_picker_"
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.qr_view_common_table, this, true)
        // The arrow is hidden and setupToggle is never called, so this table cannot be collapsed.
        findViewById<View>(R.id.table_arrow_image).visibility = View.GONE
        this.tableRowBttn = null

        var index = 0
        while (true) {
            val drawableId = FuncsUtils.getDrawableId(
                this.context,
                this.resPrefixName + String.format(Locale("en", "US"), "%03d", index)
            )
            if (drawableId <= 0) {
                break
            }

            if (index % 4 == 0) {
                val tableLayout = findViewById<TableLayout>(R.id.rv_table)
                this.tableRowBttn = TableRow(context)
                tableLayout.addView(this.tableRowBttn)
            }

            val item = inflater.inflate(R.layout.qr_view_common_table_item_color_picker, null, true) as ConstraintLayout
            this.tableItems.add(item)
            val itemImage = item.findViewById<ImageView>(R.id.tableItemImage)
            itemImage.setImageResource(drawableId)
            this.drawableItems.add(drawableId)
            val tableRow = this.tableRowBttn
            tableRow!!.addView(item)
            val colorLayout = item.findViewById<LinearLayout>(R.id.tableItemColorLayout)
            colorLayout.visibility = View.VISIBLE
            // The colour block's background must be a GradientDrawable, or this cast throws. The
            // first swatch is filled white; the others get the swatch colour.
            val background = colorLayout.getBackground() as GradientDrawable
            if (index == 0) {
                background.setColor(this.getResources().getColor(R.color.ColorWhite))
            } else {
                background.setColor(this.getResources().getColor(R.color.QrViewDesignColorPickerItem))
            }
            index++
        }

        findViewById<TextView>(R.id.table_title_text).setText(R.string.color_and_style)

        // A swatch count that is a multiple of 4 leaves the last row full, so a new row takes the
        // spacers and reset cell. With 8 swatches, a fresh row holds three blanks and then the
        // reset cell in the fourth column. With 6, the blanks and the reset cell follow the 2
        // swatches already in the last row.
        if (this.tableItems.size % 4 == 0) {
            val tableLayout = findViewById<TableLayout>(R.id.rv_table)
            this.tableRowBttn = TableRow(context)
            tableLayout.addView(this.tableRowBttn)
        }

        // Three empty cells, then the reset button
        var spacerCount = 0
        while (spacerCount < 3) {
            ++spacerCount
            this.tableRowBttn!!.addView(
                View(
                    context
                )
            )
        }

        // With a null root, the reset cell's XML layout params are dropped, as with the swatches.
        val exitItem = inflater.inflate(
            R.layout.qr_view_common_table_item_color_picker_exit,
            null,
            true
        ) as ConstraintLayout
        this.delBttn = exitItem
        exitItem.findViewById<ImageView>(R.id.tableItemExitImage)
            .setImageResource(R.drawable.ic_color_item_reset)
        this.tableRowBttn!!.addView(this.delBttn)
    }

    /**
     * index counts from the first swatch in tableItems; a value outside that range throws. Only
     * the colour block changes; the swatch image is left as it is.
     */
    fun setItemColor(index: Int, color: Int) {
        val background = this.tableItems.get(index).findViewById<LinearLayout>(R.id.tableItemColorLayout).background
        val gradient = background as GradientDrawable
        gradient.setColor(color)
    }
}
