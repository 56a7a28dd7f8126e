/*
 * Data-class equality covers all six fields, so the diff callback treats items with the same id as
 * one row and redraws it when any field changes, the read state included.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz.list

import android.support.v7.util.DiffUtil

/**
 * One buzz post as the list shows it; the date is epoch milliseconds.
 */
data class BuzzItem(
        val id: Int = 0,
        val title: String? = null,
        val location: String? = null,
        val description: String? = null,
        val date: Long = 0,
        val isRead: Boolean = false)

class BuzzItemCallback : DiffUtil.ItemCallback<BuzzItem>() {
    override fun areItemsTheSame(oldItem: BuzzItem, newItem: BuzzItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: BuzzItem, newItem: BuzzItem) = oldItem == newItem
}
