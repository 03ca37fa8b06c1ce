/*
 * Fills a grid with one item per palette from ColorPalettes, four per row, marking which items
 * need the pro version. Unlike the other tables, it sets no item image, adds nothing to
 * drawableItems and installs no toggle. Only the title and the pro badges are set here.
 */
package com.alvirix.qr.code.scanner.views.qr_design.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvirix.qr.code.scanner.R
import managers.ColorPalettes
import managers.PreferenceCache

class QrCodeDesignColorsTable : QrCodeDesignBasicTable {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The base populate is empty, so this call adds nothing. The number of items is just the
     * palette count at the time the view is built.
     */
    override fun populate(context: Context?) {
        super.populate(context)
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.qr_view_common_table, this, true)
        findViewById<TextView>(R.id.table_title_text).setText(R.string.color_and_style)
        val paletteCount = ColorPalettes.getPalettes().size
        var index = 0

        var tableRow: TableRow? = null
        while (index < paletteCount) {
            // Index 0 always creates a row, so tableRow is set before the first addView; 9
            // palettes give rows of 4, 4 and 1.
            if (index % 4 == 0) {
                val tableLayout = findViewById<TableLayout>(R.id.rv_table)
                val newRow = TableRow(context)
                tableLayout.addView(newRow)
                tableRow = newRow
            }
            val item = inflater.inflate(R.layout.qr_view_common_table_item, null, true) as ConstraintLayout
            this.tableItems.add(item)
            // The first items are free; the others show the pro badge unless unlocked
            if (index < 3) {
                val proBadge = item.findViewById<View>(R.id.tableItemProBttn)
                proBadge.setVisibility(View.INVISIBLE)
            } else if (PreferenceCache.isPremium()) {
                val proBadge = item.findViewById<View>(R.id.tableItemProBttn)
                proBadge.setVisibility(View.INVISIBLE)
            } else {
                val proBadge = item.findViewById<View>(R.id.tableItemProBttn)
                proBadge.setVisibility(View.VISIBLE)
            }
            tableRow!!.addView(item)

            ++index
        }


    }
}
