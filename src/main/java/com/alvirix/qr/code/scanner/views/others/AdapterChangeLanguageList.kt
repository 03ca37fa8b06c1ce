/*
 * Shows a selectable list of languages followed by one Apply row in a RecyclerView.
 * getItemViewType picks a layout id for each position, and onCreateViewHolder inflates that same
 * id. onBindViewHolder then either fills a language row or wires the Apply row's click to
 * onApplyClick. The current choice lives in selectedLanguage; a row click updates it, redraws the
 * list and then notifies the optional listener.
 */
package com.alvirix.qr.code.scanner.views.others

import alvirix.module.common.utils.setCommClickListener
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.LanguageData

class AdapterChangeLanguageList(
    private val context: Context,
    private val languageList: List<LanguageData>,
    var selectedLanguage: LanguageData?,
    private val onApplyClick: Runnable,
) : RecyclerView.Adapter<AdapterChangeLanguageList.LanguageViewHolder>() {

    interface OnLanguageSelectedListener {
        fun onLanguageSelected(languageData: LanguageData)
    }

    /**
     * Stays null until setListener is called, so clicks notify no one before then; once set, it
     * receives the clicked row's data after selectedLanguage has already been updated.
     */
    private var listener: OnLanguageSelectedListener? = null

    fun setListener(listener: OnLanguageSelectedListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = if (viewType == R.layout.item_change_language) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_change_language, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.layout_btn_apply, parent, false)
        }
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // With three languages, positions 0 to 2 are language rows and position 3 is the Apply
        // row, which returns early so languageList is never indexed out of range.
        if (position == languageList.size) {
            holder.layout?.setCommClickListener(
                tagScreen = "ChangeLanguageScreen",
                tagButton = "ButtonOk",
            ) {
                onApplyClick.run()
            }
            return
        }

        val data = languageList[position]

        holder.titleView?.text = data.languageName
        // Rows match on languageCode rather than identity, so a selectedLanguage built elsewhere
        // still marks its row, and rows sharing a code would all show as selected.
        if (selectedLanguage?.languageCode == data.languageCode) {
            holder.iconView?.setImageResource(R.drawable.ic_change_language_select)
        } else {
            holder.iconView?.setImageResource(R.drawable.ic_change_language_unselect)
        }

        holder.itemView.setCommClickListener(
            tagScreen = "ChangeLanguageScreen",
            tagButton = "ButtonLanguage_${data.languageName}"
        ) {
            selectedLanguage = data
            // Rebinds every row so the previously selected row switches back to the unselected
            // icon.
            notifyDataSetChanged()
            listener?.onLanguageSelected(data)
        }
    }

    // One row per language, plus the Apply row at position size.
    override fun getItemCount(): Int = languageList.size + 1

    /**
     * Returns layout ids rather than small ints, so onCreateViewHolder can compare viewType
     * directly against them.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == languageList.size) {
            R.layout.layout_btn_apply
        } else {
            R.layout.item_change_language
        }
    }

    /**
     * Each holder looks up all three ids whichever layout it holds; they are nullable because
     * findViewById returns null for an id the inflated layout lacks.
     */
    class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.titleView)
        val iconView: ImageView? = itemView.findViewById(R.id.iconView)
        val layout: LinearLayout? = itemView.findViewById(R.id.layout)
    }
}
