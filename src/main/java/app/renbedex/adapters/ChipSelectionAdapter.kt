/*
 * Shows a multi-select chip list that allows at most maxSelectableItems chips to be selected. The
 * selection is kept as a set of positions. onBindViewHolder draws each chip from that set. The
 * click handler toggles the tapped position, restyles the tapped view in place and sends the
 * callback the strings that are now selected. updateItems swaps in a new list through DiffUtil
 * with StringDiffCallback and trims the positions that no longer exist.
 */
package app.renbedex.adapters

import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.capitaliseEachWord
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.qrimage.ThemeResources
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.views.qr_ai.activities.ActivityQrAiCustomizeForm

class ChipSelectionAdapter(
    private var items: List<String>,
    private val maxSelectableItems: Int,
    private val onSelectionChanged: (List<String>) -> Unit
) : RecyclerView.Adapter<ChipSelectionAdapter.ChipViewHolder>() {

    /**
     * Holds positions, not values. updateItems only drops positions past the end of the new list,
     * so a selection otherwise stays with its index when the list changes.
     */
    private val selectedIndices = mutableSetOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_selected_item, parent, false)
        return ChipViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        holder.bindText(items[position], selectedIndices.contains(position))
        holder.itemView.setOnClickListener {
            // The position is read at tap time, because the holder may have moved since it was
            // bound.
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            // Deselecting is always allowed, even when the cap has been reached.
            if (selectedIndices.contains(pos)) {
                selectedIndices.remove(pos)
                holder.itemView.elevation = 0f
                // This styling is applied in place instead of through notifyItemChanged, so it
                // must match bindText exactly or a later rebind will change how the chip looks.
                holder.itemView.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_chips_unselected) // Reset to default
                holder.itemView.findViewById<TextView>(R.id.item_text).setTextColor(ThemeResources.resolveColor(holder.itemView.context, R.attr.TextColorSecondary))
                // mutableSetOf keeps insertion order, so the callback receives the values in the
                // order they were tapped.
                onSelectionChanged(selectedIndices.map { items[it] })
            } else if (selectedIndices.size < maxSelectableItems) {
                // A chip is added only while the count is below the cap. For example, with a cap
                // of 3 and three chips selected, a fourth tap shows the toast instead.
                selectedIndices.add(pos)
                holder.itemView.elevation = 20f
                holder.itemView.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_chips_selected) // Selected
                holder.itemView.findViewById<TextView>(R.id.item_text).setTextColor(ThemeResources.resolveColor(holder.itemView.context, R.attr.TextColorPrimary))

                onSelectionChanged(selectedIndices.map { items[it] })
            } else {
                UiUtils.showToast(holder.itemView.context.getString(R.string.qr_ai_you_can_customize_upto_3_tags_only))
            }
        }
    }

    override fun getItemCount() = items.size

    fun updateItems(newItems: List<String>) {
        val diffCallback = StringDiffCallback(items, newItems)
        // The diff is computed before items is replaced, because the callback compares the old
        // list with the new one.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        items = newItems
        // Positions are kept only if they fit the new list. For example, {1, 4} becomes {1} when
        // the new list has 3 items. The dropped selection is not reported to onSelectionChanged.
        selectedIndices.retainAll { it < newItems.size }
        diffResult.dispatchUpdatesTo(this)
    }

    inner class ChipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindText(itemText: String, isSelected: Boolean) {
            val tv_card: TextView = itemView.findViewById(R.id.item_text)
            // The raw item is mapped by getPromptTags to a string resource id, and the resolved
            // text is capitalised word by word.
            tv_card.text = tv_card.context.getString(ActivityQrAiCustomizeForm.getPromptTags(itemText)).capitaliseEachWord()
            tv_card.setTextColor(ThemeResources.resolveColor(itemView.context, if (isSelected) R.attr.TextColorPrimary else R.attr.TextColorSecondary))
            itemView.elevation = if (isSelected) 20f else 0f
            itemView.background = ContextCompat.getDrawable(itemView.context, if (isSelected) R.drawable.bg_chips_selected else  R.drawable.bg_chips_unselected)
        }
    }
}
