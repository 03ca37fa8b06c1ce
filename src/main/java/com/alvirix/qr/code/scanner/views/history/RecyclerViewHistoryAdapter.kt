/*
 * Holds a private copy of the rows, a set of selected ids, and the current mode and sort type, and
 * renders each row through HistoryRowHolder.bind. Taps, long presses and row buttons change that
 * state, then notify the list and the registered listeners, so the host screen learns of mode and
 * count changes instead of reading them. Deletes go through a prompt dialog whose OK handler
 * classes receive this adapter; the companion's deleteItem and deleteSelectedItems write to the
 * database, edit the rows and send DELETE_DATA. Reloads arrive through updateItems, which re-sorts
 * with the stored sort type.
 */
package com.alvirix.qr.code.scanner.views.history

import alvirix.module.common.utils.setClickListenerWithDialog
import alvirix.module.common.utils.setCommClickListener
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BroadcastUtils
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeSimpleInfo

/**
 * Rows of a history list. A tap opens the code's details screen, or in multi-select toggles the
 * row; a long press starts multi-select. The row's star, share and delete buttons act on that
 * code. The adapter keeps its own copy of the rows, refilled by updateItems.
 */
class RecyclerViewHistoryAdapter(
    private val activity: BasicActivity,
    items: MutableList<BarcodeEntity>
) : RecyclerView.Adapter<HistoryRowHolder>() {

    enum class SelectedMode { MODE_SINGLE, MODE_MULTI }

    interface SelectionModeListener {
        fun onSelectionModeChanged(selectedMode: SelectedMode)
    }

    interface SelectedCountListener {
        fun onSelectedCountChanged(listSelectedSize: Int, isAdded: Boolean)
    }

    interface DataListener {
        fun onImageRequested(entity: BarcodeEntity)
    }

    /**
     * Copied, so sorting and removals here leave the caller's list untouched.
     */
    private val items: MutableList<BarcodeEntity> = ArrayList(items)
    /**
     * Selection is kept by id rather than position or instance, so it survives re-sorts and
     * reloads that bring new entity objects with the same ids.
     */
    private val selectedIds = LinkedHashSet<String>()
    private var selectedMode = SelectedMode.MODE_SINGLE
    /**
     * Key into comparator; it stays 0 until sortBy is called, so updateItems sorts newest first by
     * default.
     */
    private var sortType = 0
    private var selectionModeListener: SelectionModeListener? = null
    private var selectedCountListener: SelectedCountListener? = null
    private var dataListener: DataListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setSelectionModeListener(listener: SelectionModeListener?) {
        selectionModeListener = listener
    }

    fun setSelectedCountListener(listener: SelectedCountListener?) {
        selectedCountListener = listener
    }

    fun setDataListener(listener: DataListener?) {
        dataListener = listener
    }

    fun getSelectedMode(): SelectedMode = selectedMode

    /**
     * Leaving multi-select drops the selection. The listeners hear the mode and the count.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedMode(mode: SelectedMode) {
        // Entering MODE_MULTI keeps any ids already selected; the count is still reported with
        // isAdded false.
        if (mode == SelectedMode.MODE_SINGLE) {
            selectedIds.clear()
        }
        selectedMode = mode
        // Every row rebinds, because the check box and the share and delete buttons change with
        // the mode.
        notifyDataSetChanged()
        selectionModeListener?.onSelectionModeChanged(mode)
        selectedCountListener?.onSelectedCountChanged(selectedIds.size, false)
    }

    fun clearSelection() {
        setSelectedMode(SelectedMode.MODE_SINGLE)
    }

    /**
     * Selects every row, or clears the selection when every row is already selected.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun selectAll() {
        // Only sizes are compared: e.g. 3 of 5 selected means adding, so all 5 ids are selected
        // and isAdded is true; 5 of 5 clears to 0 with isAdded false.
        val adding = selectedIds.size < items.size
        selectedIds.clear()
        if (adding) {
            items.forEach { selectedIds.add(it.id) }
        }
        notifyDataSetChanged()
        selectedCountListener?.onSelectedCountChanged(selectedIds.size, adding)
    }

    /**
     * May run off the main thread (the fragment reloads in the background), so the reorder of the
     * rows is posted to the main thread.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun sortBy(sortType: Int) {
        this.sortType = sortType
        // The sort type is stored at once, so an updateItems call made before the posted block
        // runs already sorts by it.
        mainHandler.post {
            items.sortWith(comparator(sortType))
            notifyDataSetChanged()
        }
    }

    /**
     * Takes the loaded rows in the current sort order; selected rows that are gone leave the
     * selection.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newItems: List<BarcodeEntity>) {
        val sorted = newItems.sortedWith(comparator(sortType))
        items.clear()
        items.addAll(sorted)
        val before = selectedIds.size
        // Ids are compared as a set: selected {a,b} with reloaded rows {b,c} leaves {b}, the size
        // drops from 2 to 1 and the listener hears 1. When nothing is dropped, the listener is not
        // called.
        selectedIds.retainAll(items.map { it.id }.toSet())
        notifyDataSetChanged()
        if (selectedIds.size != before) {
            selectedCountListener?.onSelectedCountChanged(selectedIds.size, false)
        }
    }

    /**
     * Asks to delete the selected rows; nothing happens while none is selected.
     */
    fun deleteSelected() {
        if (selectedIds.isEmpty() || activity.isFinishing) {
            return
        }
        // The message takes the number of selected rows as its format argument.
        val dialog = HistoryRowHolder.promptDialog(
            activity,
            activity.getString(R.string.history_delete_selected, selectedIds.size)
        )
        dialog.findViewById<View>(R.id.txtCancel).setClickListenerWithDialog(
            "MainScreen", "DialogDeleteSelected", "ButtonCancel",
            onClick = ConfirmDeleteSelectedItemCancelListener(dialog)
        )
        dialog.findViewById<View>(R.id.txtOk).setClickListenerWithDialog(
            "MainScreen", "DialogDeleteSelected", "ButtonDelete",
            onClick = ConfirmDeleteSelectedItemOkListener(dialog, this)
        )
        dialog.show()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryRowHolder =
        HistoryRowHolder.create(parent)

    override fun onBindViewHolder(holder: HistoryRowHolder, position: Int) {
        val entity = items[position]
        // The mode and selection are passed in, so bind alone decides the check box and the button
        // visibility.
        holder.bind(entity, selectedMode == SelectedMode.MODE_MULTI, selectedIds.contains(entity.id))
        // The entity is captured at bind time, but selectedMode is read when the row is tapped, so
        // a row bound in one mode acts by the current mode after a switch.
        holder.itemView.setCommClickListener("MainScreen", "ButtonHistoryItem") {
            if (selectedMode == SelectedMode.MODE_MULTI) {
                toggleSelection(entity)
            } else {
                openDetails(entity)
            }
        }
        // Returning true consumes the long press so that it does not also fire the tap; in
        // multi-select a long press does nothing further.
        holder.itemView.setOnLongClickListener {
            if (selectedMode == SelectedMode.MODE_SINGLE) {
                setSelectedMode(SelectedMode.MODE_MULTI)
                toggleSelection(entity)
            }
            true
        }
        holder.favorite.setCommClickListener("MainScreen", "ButtonHistoryFavorite") {
            toggleFavorite(entity)
        }
        holder.share.setCommClickListener("MainScreen", "ButtonHistoryShare") {
            dataListener?.onImageRequested(entity)
        }
        holder.delete.setCommClickListener("MainScreen", "ButtonHistoryDelete") {
            // bindingAdapterPosition is read at tap time; deleteItem checks it against the
            // entity's id before using it.
            confirmDelete(holder.bindingAdapterPosition, entity)
        }
    }

    private fun toggleSelection(entity: BarcodeEntity) {
        // add returns false when the id is already present, which turns the toggle into a removal;
        // added then tells the listener which way it went.
        val added = selectedIds.add(entity.id)
        if (!added) {
            selectedIds.remove(entity.id)
        }
        // indexOf uses the entity's equals; -1 means the row has left the list since it was bound,
        // and then only the count is reported.
        val index = items.indexOf(entity)
        if (index >= 0) {
            notifyItemChanged(index)
        }
        selectedCountListener?.onSelectedCountChanged(selectedIds.size, added)
    }

    /**
     * QR codes (format 11) open the advanced details screen, other formats the simple one.
     */
    private fun openDetails(entity: BarcodeEntity) {
        val intentDetails = if (entity.barcodeFormat == 11) {
            Intent(activity, ActivityBarcodeAdvancedInfo::class.java)
        } else {
            Intent(activity, ActivityBarcodeSimpleInfo::class.java)
        }
        val bundle = Bundle()
        bundle.putSerializable("intent_extras_base_qr_code", entity)
        intentDetails.putExtras(bundle)
        activity.startActivity(intentDetails)
    }

    private fun toggleFavorite(entity: BarcodeEntity) {
        // The entity object is changed in place, so the row shows the new star when it rebinds;
        // the database gets the same value by id.
        entity.isFavorite = !entity.isFavorite
        RoomDatabase.barcodeDAO.updateFavoriteBarcode(entity.id, entity.isFavorite)
        val index = items.indexOf(entity)
        if (index >= 0) {
            notifyItemChanged(index)
        }
        BroadcastUtils.sendBroadcast(activity, BroadcastUtils.BroadcastCode.FAVORITES_CHANGE)
    }

    private fun confirmDelete(position: Int, entity: BarcodeEntity) {
        if (activity.isFinishing) {
            return
        }
        val dialog = HistoryRowHolder.promptDialog(activity, activity.getString(R.string.history_delete_one))
        dialog.findViewById<View>(R.id.txtCancel).setClickListenerWithDialog(
            "MainScreen", "DialogDelete", "ButtonCancel",
            onClick = DeleteItemCancelListener(dialog)
        )
        dialog.findViewById<View>(R.id.txtOk).setClickListenerWithDialog(
            "MainScreen", "DialogDelete", "ButtonDelete",
            onClick = DeleteItemOkListener(dialog, this, position, entity)
        )
        dialog.show()
    }

    companion object {
        /**
         * The same orders as the loaders' queries: 0 newest, 1 name, 2 type, 3 source,
         * 4 favourites first.
         */
        private fun comparator(sortType: Int): Comparator<BarcodeEntity> = when (sortType) {
            // Ascending by title, with null titles first; the other orders are descending, with
            // the newest creation time breaking ties.
            1 -> compareBy { it.barcodeTitle }
            2 -> compareByDescending<BarcodeEntity> { it.qrCodeType }.thenByDescending { it.timeCreated }
            3 -> compareByDescending<BarcodeEntity> { it.sourceCreated }
                .thenByDescending { it.timeCreated }
                .thenByDescending { it.isFavorite }
            4 -> compareByDescending<BarcodeEntity> { it.isFavorite }.thenByDescending { it.timeCreated }
            else -> compareByDescending { it.timeCreated }
        }

        /**
         * Deletes the selected rows from the database and the list, leaves multi-select and tells
         * the other screens.
         */
        fun deleteSelectedItems(adapter: RecyclerViewHistoryAdapter) {
            // The rows to delete are collected first, so the list is not changed while it is being
            // filtered.
            val deleted = adapter.items.filter { adapter.selectedIds.contains(it.id) }
            deleted.forEach { RoomDatabase.barcodeDAO.deleteBarcode(it) }
            adapter.items.removeAll(deleted)
            // Leaving multi-select clears selectedIds and rebinds every row, which also shows the
            // removals; the listener receives a count of 0.
            adapter.setSelectedMode(SelectedMode.MODE_SINGLE)
            BroadcastUtils.sendBroadcast(adapter.activity, BroadcastUtils.BroadcastCode.DELETE_DATA)
        }

        /**
         * The row is looked up by id when a reload has moved it since the prompt opened.
         */
        fun deleteItem(adapter: RecyclerViewHistoryAdapter, position: Int, entity: BarcodeEntity) {
            RoomDatabase.barcodeDAO.deleteBarcode(entity)
            // E.g. the prompt opened for position 4 and a reload moved the row to 2: items[4] now
            // has another id, so the search finds 2. A row already gone gives -1, and only the
            // database delete, the selection update and the broadcast run.
            val index = if (adapter.items.getOrNull(position)?.id == entity.id) {
                position
            } else {
                adapter.items.indexOfFirst { it.id == entity.id }
            }
            if (index >= 0) {
                adapter.items.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
            // The count listener is called only when the deleted row was selected.
            if (adapter.selectedIds.remove(entity.id)) {
                adapter.selectedCountListener?.onSelectedCountChanged(adapter.selectedIds.size, false)
            }
            BroadcastUtils.sendBroadcast(adapter.activity, BroadcastUtils.BroadcastCode.DELETE_DATA)
        }
    }
}
