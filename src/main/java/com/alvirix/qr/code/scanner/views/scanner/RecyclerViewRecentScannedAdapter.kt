package com.alvirix.qr.code.scanner.views.scanner

import alvirix.module.common.utils.setClickListenerWithDialog
import alvirix.module.common.utils.setCommClickListener
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BroadcastUtils
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.history.HistoryRowHolder

/**
 * Rows of the recent-scans screen. A tap hands the code to the AdapterListener, or in multi-select
 * toggles the row; a long press starts multi-select. The adapter keeps its own copy of the rows,
 * refilled by updateData.
 */
class RecyclerViewRecentScannedAdapter(
    private val activity: BasicActivity,
    items: MutableList<BarcodeEntity>
) : RecyclerView.Adapter<HistoryRowHolder>() {

    enum class SelectedMode { MODE_SINGLE, MODE_MULTI }

    interface AdapterListener {
        fun onBarcodeClick(entity: BarcodeEntity)
    }

    interface OnModeChangedListener {
        fun onModeChanged(selectedMode: SelectedMode)
    }

    interface OnSelectionCountChangedListener {
        fun onSelectionCountChanged(listSelectedSize: Int, isAdded: Boolean)
    }

    private val items: MutableList<BarcodeEntity> = ArrayList(items)
    private val selectedIds = LinkedHashSet<String>()
    private var selectedMode = SelectedMode.MODE_SINGLE
    /** The most rows that can be selected at once; 0 means no limit. */
    private var selectionLimit = 0
    private var adapterListener: AdapterListener? = null
    private var modeChangedListener: OnModeChangedListener? = null
    private var selectionCountChangedListener: OnSelectionCountChangedListener? = null

    fun setAdapterListener(listener: AdapterListener?) {
        adapterListener = listener
    }

    fun setModeChangedListener(listener: OnModeChangedListener?) {
        modeChangedListener = listener
    }

    fun setSelectionCountChangedListener(listener: OnSelectionCountChangedListener?) {
        selectionCountChangedListener = listener
    }

    fun setSelectionLimit(limit: Int) {
        selectionLimit = limit
    }

    /**
     * Leaving multi-select drops the selection. The listeners hear the mode and the count.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedMode(mode: SelectedMode) {
        if (mode == SelectedMode.MODE_SINGLE) {
            selectedIds.clear()
        }
        selectedMode = mode
        notifyDataSetChanged()
        modeChangedListener?.onModeChanged(mode)
        selectionCountChangedListener?.onSelectionCountChanged(selectedIds.size, false)
    }

    /**
     * Selects every row up to the selection limit, or clears the selection when that many are
     * already selected.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun selectAll() {
        val selectable = if (selectionLimit > 0) minOf(selectionLimit, items.size) else items.size
        val adding = selectedIds.size < selectable
        selectedIds.clear()
        if (adding) {
            items.take(selectable).forEach { selectedIds.add(it.id) }
        }
        notifyDataSetChanged()
        selectionCountChangedListener?.onSelectionCountChanged(selectedIds.size, adding)
    }

    /**
     * Asks to delete the selected rows, then deletes them from the database and the list, leaves
     * multi-select and tells the other screens. Nothing happens while none is selected.
     */
    fun deleteSelected() {
        if (selectedIds.isEmpty() || activity.isFinishing) {
            return
        }
        val dialog = HistoryRowHolder.promptDialog(
            activity,
            activity.getString(R.string.history_delete_selected, selectedIds.size)
        )
        dialog.findViewById<View>(R.id.txtCancel).setClickListenerWithDialog(
            "ActivityRecentScanned", "DialogDeleteSelected", "ButtonCancel"
        ) { dialog.dismiss() }
        dialog.findViewById<View>(R.id.txtOk).setClickListenerWithDialog(
            "ActivityRecentScanned", "DialogDeleteSelected", "ButtonDelete"
        ) {
            dialog.dismiss()
            val deleted = items.filter { selectedIds.contains(it.id) }
            deleted.forEach { RoomDatabase.barcodeDAO.deleteBarcode(it) }
            items.removeAll(deleted)
            setSelectedMode(SelectedMode.MODE_SINGLE)
            BroadcastUtils.sendBroadcast(activity, BroadcastUtils.BroadcastCode.DELETE_DATA)
        }
        dialog.show()
    }

    /**
     * Takes the rows as given; selected rows that are gone leave the selection.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(newItems: List<BarcodeEntity>) {
        val rows = ArrayList(newItems)
        items.clear()
        items.addAll(rows)
        val before = selectedIds.size
        selectedIds.retainAll(items.map { it.id }.toSet())
        notifyDataSetChanged()
        if (selectedIds.size != before) {
            selectionCountChangedListener?.onSelectionCountChanged(selectedIds.size, false)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryRowHolder =
        HistoryRowHolder.create(parent)

    override fun onBindViewHolder(holder: HistoryRowHolder, position: Int) {
        val entity = items[position]
        holder.bind(entity, selectedMode == SelectedMode.MODE_MULTI, selectedIds.contains(entity.id))
        // This screen only shares; the favourite, share and delete buttons belong to the history.
        holder.favorite.visibility = View.GONE
        holder.share.visibility = View.GONE
        holder.delete.visibility = View.GONE
        holder.itemView.setCommClickListener("ActivityRecentScanned", "ButtonItem") {
            if (selectedMode == SelectedMode.MODE_MULTI) {
                toggleSelection(entity)
            } else {
                adapterListener?.onBarcodeClick(entity)
            }
        }
        holder.itemView.setOnLongClickListener {
            if (selectedMode == SelectedMode.MODE_SINGLE) {
                setSelectedMode(SelectedMode.MODE_MULTI)
                toggleSelection(entity)
            }
            true
        }
    }

    /**
     * A row past the selection limit is not added.
     */
    private fun toggleSelection(entity: BarcodeEntity) {
        val added = if (selectedIds.remove(entity.id)) {
            false
        } else if (selectionLimit > 0 && selectedIds.size >= selectionLimit) {
            return
        } else {
            selectedIds.add(entity.id)
        }
        val index = items.indexOf(entity)
        if (index >= 0) {
            notifyItemChanged(index)
        }
        selectionCountChangedListener?.onSelectionCountChanged(selectedIds.size, added)
    }
}
