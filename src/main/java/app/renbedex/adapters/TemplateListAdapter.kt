/*
 * Shows TemplateItem images using the same card layout as the style list, with the title hidden.
 * Tapping a card opens ActivityQrAiTemplateForm and passes the template's title text, prompt and
 * image resource id as extras. Each holder sets its click listener once, when it is created, and
 * looks up the current position when tapped. The other adapters here set their listeners on every
 * bind instead.
 */
package app.renbedex.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.views.qr_ai.activities.ActivityQrAiTemplateForm
import models.TemplateItem

class TemplateListAdapter(private val templates: List<TemplateItem>) : RecyclerView.Adapter<TemplateListAdapter.TemplateItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_style, parent, false)
        return TemplateItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: TemplateItemViewHolder, position: Int) {
        val template = templates[position]
        holder.imageView.setImageResource(template.imageRes)
        // The title view is hidden on every bind, so only the image shows even though the layout
        // has a text field.
        holder.titleView.visibility = View.GONE
    }

    override fun getItemCount(): Int = templates.size

    inner class TemplateItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imageView: ImageView = itemView.findViewById(R.id.image_card)
        val titleView: TextView = itemView.findViewById(R.id.tv_card)

        /**
         * One listener per holder stays valid across rebinds, because it reads
         * bindingAdapterPosition at tap time instead of capturing a position.
         */
        init {
            itemView.setOnClickListener {
                openTemplateForm(itemView, it)
            }
        }

        private fun openTemplateForm(view: View, it: View) {
            // get the position of the clicked item
            val position = bindingAdapterPosition
            // NO_POSITION means the holder is not currently tied to an item, for example while it
            // is being removed.
            if (position == RecyclerView.NO_POSITION) return // ignore if position is invalid

            // get the template object for the clicked position
            val template = templates[position]

            // create an intent to start ActivityQrAiTemplateForm
            val context = view.context
            val intent = Intent(context, ActivityQrAiTemplateForm::class.java).apply {
                // pass the template details as extras
                putExtra("qr_ai_title", context.getString(template.titleRes))
                putExtra("qr_ai_prompt", template.prompt)
                putExtra("qr_ai_image_res_id", template.imageRes)
            }
            // start the activity
            context.startActivity(intent)
        }
    }
}
