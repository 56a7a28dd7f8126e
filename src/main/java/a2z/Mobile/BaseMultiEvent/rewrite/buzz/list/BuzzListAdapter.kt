/*
 * Shows buzz items as rows of the shared list_item_show_special layout, with the company line
 * hidden once per holder. The adapter builds one BuzzViewHolder per row, and bind fills that row
 * from a single BuzzItem. Bind also shows unread items in bold and sends row clicks to the
 * listener.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz.list

import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.BaseMultiEvent.utils.v2.BaseListAdapter
import a2z.Mobile.BaseMultiEvent.utils.v2.BaseViewHolder
import a2z.Mobile.BaseMultiEvent.utils.v2.ItemClickListener
import a2z.Mobile.BaseMultiEvent.utils.v2.visible
import a2z.Mobile.Event5845.R

import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.ViewGroup
import android.widget.TextView

class BuzzListAdapter(val listener: ItemClickListener<BuzzItem>): BaseListAdapter<BuzzItem>(BuzzItemCallback(), BuzzItem()) {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BuzzItem> {
        return BuzzViewHolder(parent)
    }

    inner class BuzzViewHolder(parent: ViewGroup): BaseViewHolder<BuzzItem>(R.layout.list_item_show_special, parent) {
        init {
            // Buzz items have no company line
            itemView.findViewById<TextView>(ViewIds.company).visible { false }
        }

        override fun bind(item: BuzzItem) {

            itemView.findViewById<TextView>(ViewIds.title).text = item.title
            itemView.findViewById<TextView>(ViewIds.location).text = item.location
            // item.date is epoch milliseconds, compared with the clock at bind time in steps of at
            // least a minute, so the text only changes when the row is bound again.
            itemView.findViewById<TextView>(ViewIds.date).text = DateUtils.getRelativeTimeSpanString(item.date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE or DateUtils.FORMAT_ABBREV_MONTH).toString()

            // Unread items are shown in bold
            itemView.findViewById<TextView>(ViewIds.title).setTypeface(null, if (item.isRead) Typeface.NORMAL else Typeface.BOLD)
            // Both typefaces are set on every bind because holders are reused, so a read item
            // never keeps the bold left by an earlier unread one.
            itemView.findViewById<TextView>(ViewIds.date).setTypeface(null, if (item.isRead) Typeface.NORMAL else Typeface.BOLD)

            // The click listener is set again on each bind so that a reused row reports the item
            // it shows now.
            itemView.setOnClickListener { listener.onItemClick(item) }
        }
    }
}
