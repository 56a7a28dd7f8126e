/*
 * Lists press releases in a RecyclerView, with filtering handled by the base adapter. Assigning
 * filter calls refilter, and the predicate set in init checks each item with matchesFilter against
 * the current text. Each row fills title, company, prefixed location and date, hiding empty
 * fields, and sends clicks to the given listener.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.pressrelease.list

import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.BaseMultiEvent.utils.v2.BaseRecyclerAdapter
import a2z.Mobile.BaseMultiEvent.utils.v2.ItemClickListener
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.BaseMultiEvent.utils.v2.setTextOrGone
import a2z.Mobile.Event5845.R

import android.view.ViewGroup
import android.widget.TextView

class PressReleaseAdapter(
        val listener: ItemClickListener<PressReleaseItem>) : BaseRecyclerAdapter<PressReleaseItem>() {

    val locationPrefix = Strings.get(6487)

    /**
     * Every assignment refilters, even when the value is unchanged.
     */
    var filter: String = ""
        set(value) { field = value; refilter() }

    init {
        setFilter { it.matchesFilter(filter) }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PressReleaseViewHolder(parent)

    inner class PressReleaseViewHolder(parent: ViewGroup):
            BaseViewHolder(R.layout.list_item_show_special, parent) {
        override fun bind(item: PressReleaseItem) {
            itemView.findViewById<TextView>(ViewIds.title).setTextOrGone(item.title)
            itemView.findViewById<TextView>(ViewIds.company).setTextOrGone(item.company)
            // A null location hides the view; otherwise the text is locationPrefix, a space, then
            // the location.
            itemView.findViewById<TextView>(ViewIds.location).setTextOrGone(item.location?.let { "$locationPrefix $it" })
            itemView.findViewById<TextView>(ViewIds.date).setTextOrGone(item.date)
            // The item is looked up by adapterPosition when clicked, so a moved row reports its
            // current item, and nothing is sent if none is found.
            itemView.setOnClickListener { getItem(adapterPosition)?.let { listener.onItemClick(it) } }
        }
    }

}
