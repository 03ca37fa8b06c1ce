/*
 * Shows a list of ArtStyles as cards with one position marked selected, the first one to begin
 * with. onBindViewHolder passes each item and whether its position equals selectedPosition to
 * bindStyle. bindStyle resets the text, image, text colour and both backgrounds on every bind, so
 * a recycled view never keeps an old look. A click moves selectedPosition, asks RecyclerView to
 * rebind the old and new rows, and hands the newly chosen style to onSelectionChanged.
 */
package app.renbedex.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.qrimage.ThemeResources
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.views.qr_ai.data.ArtStyles

class ArtStyleAdapter(private var items: List<ArtStyles>, private val onSelectionChanged: (ArtStyles) -> Unit) : RecyclerView.Adapter<ArtStyleAdapter.ArtStyleViewHolder>() {
    /**
     * Starts at 0, so the first card draws as selected before any tap, and onSelectionChanged is
     * not called for that initial choice.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ArtStyleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_style, parent, false)
        return ArtStyleViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ArtStyleViewHolder,
        position: Int
    ) {
        holder.bindStyle(items[position], selectedPosition == position)

        holder.itemView.setOnClickListener { v ->
            val clickedPosition = holder.bindingAdapterPosition
            // -1 is RecyclerView.NO_POSITION, for example while the item is being removed, so such
            // taps are ignored.
            if (clickedPosition != -1) {
                val previousPosition = selectedPosition
                // Tapping the card that is already selected does nothing and does not fire the
                // callback again.
                if (previousPosition != clickedPosition) {
                    selectedPosition = clickedPosition
                    // Notify the previous selected item to update its style
                    notifyItemChanged(previousPosition)
                    // Notify the touched item
                    notifyItemChanged(selectedPosition)

                    // The callback fires only on a real change, after both the old and the new
                    // rows have been queued for rebinding.
                    onSelectionChanged.invoke(items[selectedPosition])
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    inner class ArtStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up with findViewById on each bind instead of being cached in the
         * holder.
         */
        fun bindStyle(template: ArtStyles, isSelected: Boolean) {
            val tvTemplateName: TextView = itemView.findViewById(R.id.tv_card)
            val layoutTemplate: View = itemView.findViewById(R.id.layout_card)
            val imgTemplate: ImageView = itemView.findViewById(R.id.image_card)

            tvTemplateName.text = tvTemplateName.context.getString(template.localizedText)
            imgTemplate.setImageResource(template.templateImage)
            // Colours are resolved from theme attributes, so they follow the active theme: primary
            // text for the selected card and secondary text for the rest.
            tvTemplateName.setTextColor(
                ThemeResources.resolveColor(
                    itemView.context,
                    if (isSelected) {
                        R.attr.TextColorPrimary
                    }
                    else {
                        R.attr.TextColorSecondary
                    }
                )
            )
            tvTemplateName.background = ContextCompat.getDrawable(itemView.context,if (isSelected) com.alvirix.qr.code.scanner.R.drawable.bg_item_template_selected
            else com.alvirix.qr.code.scanner.R.drawable.bg_item_ai_card)

            layoutTemplate.background = ContextCompat.getDrawable(itemView.context,if (isSelected) R.drawable.bg_item_layout_style_selected
            else R.drawable.bg_item_layout_style)

        }

    }
}
