/*
 * A DiffUtil callback that compares two string lists using plain equality.
 */
package app.renbedex.adapters

import androidx.recyclerview.widget.DiffUtil

class StringDiffCallback(
    private val oldList: List<String>,
    private val newList: List<String>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
    /**
     * Identity and contents both use string equality, so an edited string shows up as a removal
     * plus an insertion, never as a change.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition] == newList[newItemPosition]
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition] == newList[newItemPosition]
}
