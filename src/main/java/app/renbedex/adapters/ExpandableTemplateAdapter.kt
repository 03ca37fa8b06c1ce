/*
 * Shows a vertical list of template groups, each with a title and an inner RecyclerView backed by
 * TemplateListAdapter. The expanded flag for each row lives in expandedStates, keyed by adapter
 * position. A collapsed row lays out its inner items as one horizontal scrolling line, and an
 * expanded row lays them out as a wrapping, centred flexbox. Tapping the header flips the flag and
 * rebinds the row, which rebuilds the inner adapter and layout manager.
 */
package app.renbedex.adapters

import alvirix.module.common.utils.UiUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.views.qr_ai.data.TemplateAI
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class ExpandableTemplateAdapter(
    private val templates: List<TemplateAI>
) : RecyclerView.Adapter<ExpandableTemplateAdapter.TemplateViewHolder>() {

    /**
     * Positions missing from the map count as collapsed. The keys are positions, not templates.
     */
    private val expandedStates = mutableMapOf<Int, Boolean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_layout_templates_ai, parent, false)
        return TemplateViewHolder(view)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val template = templates[position]

        holder.titleView.text = template.title
        // A new inner adapter is created on every bind, including each expand or collapse toggle.
        val innerAdapter = TemplateListAdapter(template.listData)
        holder.innerList.adapter = innerAdapter

        val isExpanded = expandedStates[holder.bindingAdapterPosition] == true
        // When expanded, the arrow turns 90 degrees, or -90 in right-to-left layouts. It is reset
        // to 0 otherwise, because holders are reused.
        holder.arrowLayout.rotation = if (isExpanded) { if (UiUtils.isRtlLayout()) -90f else 90f } else 0f

        // Switch layout manager based on expanded state
        holder.innerList.layoutManager = if (isExpanded) {
            FlexboxLayoutManager(holder.itemView.context).apply {
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.CENTER
                alignItems = AlignItems.CENTER
            }
        } else {
            // A collapsed row scrolls sideways, so it shows one line of items however many there
            // are.
            LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        }

        // Nested scrolling is turned off while collapsed, so the horizontal row does not take part
        // in the outer list's vertical scrolling.
        holder.innerList.isNestedScrollingEnabled = isExpanded // Enable nested scrolling only when expanded

        holder.headerLayout.setOnClickListener {
            // isExpanded is the value captured at bind time. This is still correct because
            // notifyItemChanged rebinds the row and installs a new listener holding the new value.
            expandedStates[holder.bindingAdapterPosition] = !isExpanded
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = templates.size

    inner class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvSelections)
        val innerList: RecyclerView = itemView.findViewById(R.id.rcvAi)
        val arrowLayout: LinearLayout = itemView.findViewById(R.id.arrowLayout)
        val headerLayout: LinearLayout = itemView.findViewById(R.id.headerAi)
    }
}
