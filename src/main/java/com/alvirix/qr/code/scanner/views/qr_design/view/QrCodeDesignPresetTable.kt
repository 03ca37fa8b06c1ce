/*
 * Fills the grid with the numbered preset drawables and starts it collapsed, then sets each
 * preset's pro badge. The toggle is installed before collapse. After construction, the first tap
 * on the toggle calls expand.
 */
package com.alvirix.qr.code.scanner.views.qr_design.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import managers.PreferenceCache

class QrCodeDesignPresetTable : QrCodeDesignBasicTable {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun populate(context: Context?) {
        this.resPrefixName = "qr_preset_"
        this.buildTable(context)
        val titleText = findViewById<TextView>(R.id.table_title_text)
        titleText.setText(R.string.presets)
        this.setupToggle()
        // Hides every row after the first, so only the first four presets show. It also plays the
        // arrow animation and sets expanded to false.
        this.collapse()

        // The first items are free; the others show the pro badge unless unlocked
        val itemCount = this.tableItems.size
        // With 6 presets, indexes 3-5 depend on PreferenceCache.isPremium(); an empty table skips
        // the loop.
        if (0 < itemCount) {
            var index = 0

            while (true) {
                val item = tableItems[index]
                // Presets 0-2 never show the pro badge. The rest show it unless the pro version
                // was purchased.
                if (index < 3) {
                    val proBadge = item.findViewById<View>(R.id.tableItemProBttn)
                    proBadge.visibility = View.INVISIBLE
                } else if (PreferenceCache.isPremium()) {
                    val proBadge = item.findViewById<View>(R.id.tableItemProBttn)
                    proBadge.visibility = View.INVISIBLE
                } else {
                    val proBadge = item.findViewById<View>(R.id.tableItemProBttn)
                    proBadge.visibility = View.VISIBLE
                }

                if (index == itemCount - 1) {
                    break
                }
                ++index
            }
        }

    }

}
