/*
 * Fills a collapsible grid with the numbered marker-style drawables, through the base buildTable
 * and setupToggle. It then sets each item's pro badge from its index and
 * PreferenceCache.isPremium(). The table starts expanded, because collapse is never called here.
 */
package com.alvirix.qr.code.scanner.views.qr_design.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import managers.PreferenceCache

class QrCodeDesignMarkerTable : QrCodeDesignBasicTable {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Bundled markers 0-1 never show the pro badge. The rest show it unless the pro version
     * was purchased.
     */
    override fun populate(context: Context?) {
        resPrefixName = "qr_marker_demo_"
        // buildTable must run first; the badge loop below reads the items it adds to tableItems.
        buildTable(context)
        findViewById<TextView>(R.id.table_title_text).setText(R.string.marker_style)
        setupToggle()
        // The first items are free; the others show the pro badge unless unlocked
        if (0 < tableItems.size) {
            var index = 0
            while (true) {
                val item = tableItems.get(index)
                if (index < 2) {
                    val proBadge = item.findViewById<View>(R.id.tableItemProBttn)
                    proBadge.visibility = View.INVISIBLE
                } else if (PreferenceCache.isPremium()) {
                    val proBadge = item.findViewById<View>(R.id.tableItemProBttn)
                    proBadge.visibility = View.INVISIBLE
                } else {
                    val proBadge = item.findViewById<View>(R.id.tableItemProBttn)
                    proBadge.visibility = View.VISIBLE
                }

                // The loop ends after the last item; the size check above skips it when no marker
                // drawables exist.
                if (index == tableItems.size - 1) {
                    break
                }

                ++index
            }
        }
    }
}
