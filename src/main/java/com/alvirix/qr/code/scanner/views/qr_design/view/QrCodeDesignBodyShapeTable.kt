package com.alvirix.qr.code.scanner.views.qr_design.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import managers.PreferenceCache

class QrCodeDesignBodyShapeTable : QrCodeDesignBasicTable {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The bundled items at indexes 0-2 never show the pro badge. Later ones show it unless
     * PreferenceCache.isPremium(). Example: with 10 items, indexes 3-9 depend on that
     * check. An empty list skips the loop.
     */
    override fun populate(context: Context?) {
        resPrefixName = "qr_body_demo_"
        buildTable(context)
        findViewById<TextView>(R.id.table_title_text).setText(R.string.body_shape)
        setupToggle()

        // The first items are free; the others show the pro badge unless unlocked
        val itemCount = tableItems.size
        if (0 < itemCount) {
            var index = 0

            while (true) {
                val item = tableItems.get(index)
                if (index < 3) {
                    val proBadge = item.findViewById<View>(R.id.tableItemProBttn)
                    // INVISIBLE keeps the badge's space, so item sizes stay equal.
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
