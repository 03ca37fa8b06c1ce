/*
 * Builds a collapsible grid of design items, four per TableRow, inside the qr_view_common_table
 * layout. Both constructors call the open populate hook, which does nothing here. Subclasses
 * override it to set resPrefixName, then call buildTable, setupToggle and, if wanted, collapse.
 * buildTable finds numbered drawables until one is missing, and adds each to tableItems and
 * drawableItems in the same order. collapse and expand keep the expanded flag, the arrow's
 * rotation and the visibility of rows after the first in step.
 */
package com.alvirix.qr.code.scanner.views.qr_design.view

import alvirix.module.common.utils.setCommClickListener
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import java.util.Locale

open class QrCodeDesignBasicTable : LinearLayout {
    /**
     * Item views in the order they were added, so an index here matches the same index in
     * drawableItems for tables built by buildTable.
     */
    var tableItems: ArrayList<ConstraintLayout> = ArrayList()
    var drawableItems: ArrayList<Int> = ArrayList()
    var resPrefixName: String? = null
    /**
     * The last TableRow added; after buildTable, subclasses append extra cells to it.
     */
    var tableRowBttn: TableRow? = null
    private var arrowImage: ImageView? = null
    /**
     * Starts true because every row is visible when built; only collapse and expand change it.
     */
    private var expanded: Boolean = true

    /**
     * populate runs inside the base constructor, before any subclass property initializers, so
     * overrides must not depend on subclass fields being set yet.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.populate(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.populate(context)
    }

    /**
     * Hook for subclasses to fill the table; the base version adds nothing, so a plain instance
     * stays empty.
     */
    open fun populate(context: Context?) {
    }


    fun buildTable(context: Context?) {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.qr_view_common_table, this, true)
        // Index 0 always starts a new row, so clearing it here means no cell goes into a row from
        // an earlier build.
        this.tableRowBttn = null

        // Adds one item per drawable named <prefix>000, <prefix>001, ... until a name is missing
        var index = 0
        // The zero-padded suffix counts 000, 001, 002 until getDrawableId returns 0 or less, so a
        // gap in the numbering ends the table there.
        while (true) {
            val drawableId = FuncsUtils.getDrawableId(
                this.context,
                this.resPrefixName + String.format(Locale("en", "US"), "%03d", index)
            )
            if (drawableId <= 0) {
                break
            }

            // A new row starts at every fourth item; 10 items give rows at indexes 0, 4 and 8
            // holding 4, 4 and 2 items.
            if (index % 4 == 0) {
                this.tableRowBttn = TableRow(context)
                val tableLayout = findViewById<TableLayout>(R.id.rv_table)
                tableLayout.addView(this.tableRowBttn)
            }

            // With a null root the item's XML layout params are not applied; the TableRow supplies
            // its own defaults when the item is added.
            val item = inflater.inflate(R.layout.qr_view_common_table_item, null, true) as ConstraintLayout
            this.tableItems.add(item)
            val itemImage = item.findViewById<ImageView>(R.id.tableItemImage)
            itemImage.setImageResource(drawableId)
            this.drawableItems.add(drawableId)
            val tableRow = this.tableRowBttn
            tableRow!!.addView(item)
            index++
        }

        this.arrowImage = findViewById(R.id.table_arrow_image)
        // The arrow's rotation property is set once here, 90 degrees for left-to-right and -90 for
        // right-to-left; later animations draw on top of it.
        if (!FuncsUtils.isRtlLayout()) {
            val arrow = this.arrowImage
            if (arrow != null) {
                arrow.setRotation(90.0f)
            }
        } else {
            val arrow = this.arrowImage
            if (arrow != null) {
                arrow.setRotation(-90.0f)
            }
        }
    }

    private fun animateArrow(fromDegrees: Float, toDegrees: Float) {
        // Type 1 pivots relative to the view itself, so 0.5f on both axes turns the arrow about
        // its centre. setFillAfter keeps the last angle. With the 90 degree base, a left-to-right
        // collapse to -90 ends at 0 on screen.
        val animation = RotateAnimation(fromDegrees, toDegrees, 1, 0.5f, 1, 0.5f)
        animation.setDuration(100L)
        animation.setInterpolator(LinearInterpolator())
        animation.setFillAfter(true)
        findViewById<ImageView>(R.id.table_arrow_image).startAnimation(animation)
    }

    /**
     * The click reads expanded each time, so each tap flips between collapse and expand.
     */
    fun setupToggle() {
        findViewById<View>(R.id.table_toggle_bttn).setCommClickListener(
            "ActivityQrCodeEditDesign",
            "ButtonToggleTable"
        ) {
            if (expanded) {
                this.collapse()
            } else {
                this.expand()
            }
        }
    }

    fun collapse() {
        this.expanded = false
        if (!FuncsUtils.isRtlLayout()) {
            this.animateArrow(0.0f, -90.0f)
        } else {
            this.animateArrow(0.0f, 90.0f)
        }

        // Hides every row except the first one
        val tableLayout = findViewById<TableLayout>(R.id.rv_table)
        val childCount = tableLayout.childCount
        for (position in 0 until childCount) {
            val child = tableLayout.getChildAt(position)
            // Row 0 stays visible, so a collapsed table still shows its first four items.
            if (child is TableRow && position != 0) {
                child.setVisibility(View.GONE)
            }
        }

    }

    companion object

    /**
     * Shows every TableRow child again, including rows collapse never hid, and animates back to 0
     * from the angle collapse ended on.
     */
    private fun expand() {
        this.expanded = true
        if (!FuncsUtils.isRtlLayout()) {
            this.animateArrow(-90.0f, 0.0f)
        } else {
            this.animateArrow(90.0f, 0.0f)
        }

        val tableLayout = findViewById<TableLayout>(R.id.rv_table)
        val childCount = tableLayout.childCount
        for (position in 0 until childCount) {
            val view = tableLayout.getChildAt(position)
            var tableRow: TableRow? = null
            if (view is TableRow) {
                tableRow = view
            }
            if (tableRow != null) {
                tableRow.setVisibility(View.VISIBLE)
            }
        }
    }

}
