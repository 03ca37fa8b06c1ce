/*
 * Builds the logo grid. Numbered logo drawables come first, then an add-logo cell, then, if logos
 * are saved, a delete cell and one cell per saved logo. All of them fill the same four-per-row
 * table. Bundled cells go in tableItems, saved-logo cells in tableCustomItems, and the add and
 * delete cells are kept in their own fields. Row breaks after the bundled items come from the
 * cell's position counted from the first bundled item.
 */
package com.alvirix.qr.code.scanner.views.qr_design.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import managers.PreferenceCache

class QrCodeDesignLogoTable : QrCodeDesignBasicTable {
    // Set in populate, which runs inside the base constructor: an initializer here would run
    // afterwards and empty the list again.
    lateinit var tableCustomItems: ArrayList<ConstraintLayout>
    /**
     * Set only after the base constructor returns, so it is still null while populate runs;
     * populate uses its parameter instead.
     */
    var mContext: Context? = null
    /**
     * The cell placed right after the bundled logos. It shows the add-logo icon.
     */
    var addLogoBtn: ConstraintLayout? = null
    /**
     * Stays null when no logos are saved, because the delete cell is only added then.
     */
    var delBttn: ConstraintLayout? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.mContext = context
    }

    override fun populate(context: Context?) {
        this.tableCustomItems = ArrayList()
        resPrefixName = "qr_logo_"
        buildTable(context)
        findViewById<TextView>(R.id.table_title_text).setText(R.string.logo)
        setupToggle()
        // The first items are free; the others show the pro badge unless unlocked
        val itemCount = tableItems.size
        // With 15 bundled logos, indexes 11-14 depend on isPremium.
        if (0 < itemCount) {
            var index = 0

            while (true) {
                val item = tableItems.get(index)
                // Bundled logos 0-10 never show the pro badge. The rest show it unless the
                // pro version was purchased.
                if (index < 11) {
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

        val inflater = LayoutInflater.from(context)
        // The add cell sits at position tableItems.size. When that is a multiple of 4, the last
        // row is full or no row exists, so a new row is started.
        if (this.tableItems.size % 4 == 0) {
            val v = findViewById<TableLayout>(R.id.rv_table)
            val tableRow = TableRow(context)
            this.tableRowBttn = tableRow
            v.addView(tableRow)
        }
        val view = inflater.inflate(
            R.layout.qr_view_common_table_item,
            null,
            true
        ) as ConstraintLayout

        val tableItemImage = view.findViewById<ImageView>(R.id.tableItemImage)
        tableItemImage.setImageResource(R.drawable.ic_common_logo_add)
        val tableRow2: TableRow? = tableRowBttn
        tableRow2!!.addView(view)
        addLogoBtn = view
        // Only the premium case is handled; otherwise the badge keeps whatever visibility the item
        // layout gives it.
        if (PreferenceCache.isPremium()) {
            val view2 = addLogoBtn!!.findViewById<View>(R.id.tableItemProBttn)
            view2.visibility = View.INVISIBLE
        }
        // Saved custom logos follow a delete button
        val allLogo = RoomDatabase.logoDAO!!.getAllLogo()
        if (allLogo.isNotEmpty()) {
            // The delete cell sits at position tableItems.size + 1. With 7 bundled logos, the add
            // cell is at 7 and the delete cell at 8, which starts a new row.
            if ((this.tableItems.size + 1) % 4 == 0) {
                val v = findViewById<TableLayout>(R.id.rv_table)
                val tableRow = TableRow(context)
                this.tableRowBttn = tableRow
                v.addView(tableRow)
            }
            this.delBttn = inflater.inflate(
                R.layout.qr_view_common_table_item_color_picker_exit,
                null,
                true
            ) as ConstraintLayout
            val tableRowBtnn: TableRow? = this.tableRowBttn
            tableRowBtnn!!.addView(this.delBttn)
            val logoCount = allLogo.size
            for (logoIndex in 0 until logoCount) {
                // Saved logo i sits at position tableItems.size + 2 + i. With 7 bundled logos,
                // logos 0-2 fill positions 9-11, and logo 3 at 12 starts a new row.
                if ((this.tableItems.size + logoIndex + 2) % 4 == 0) {
                    val v2 = findViewById<TableLayout>(R.id.rv_table)
                    val tableRow3 = TableRow(context)
                    this.tableRowBttn = tableRow3
                    v2.addView(tableRow3)
                }
                val view4 = inflater.inflate(
                    R.layout.qr_view_common_table_item,
                    null,
                    true
                ) as ConstraintLayout

                // Saved-logo cells go here, not in tableItems, in the same order as getAllLogo's
                // result. They never show the pro badge.
                tableCustomItems.add(view4)
                val view5 = view4.findViewById<View>(R.id.tableItemProBttn)
                view5.visibility = View.INVISIBLE
                val logoImage = view4.findViewById<ImageView>(R.id.tableItemImage)
                logoImage.setImageBitmap(BitmapUtils.decodeBytes(allLogo.get(logoIndex).imageBytesArray))
                // CENTER_INSIDE scales large user images down to fit the cell but does not enlarge
                // small ones.
                logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                val tableRow5 = tableRowBttn
                tableRow5!!.addView(view4)
            }
        }
    }
}
