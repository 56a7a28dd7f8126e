/*
 * Shows exhibitor rows from the last list set, or a single full-width empty view when the total
 * match count is zero and an empty view was given. Items and count are set separately, and each
 * call refreshes the whole list: the count decides whether the list is empty, and the items decide
 * the rows.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor

import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.Event5845.R
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * The exhibitor rows loaded so far; the empty view stands alone when nothing matches.
 */
class ExhibitorAdapter(private val listener: ExhibitorItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ExhibitorItemListener {
        fun onFavoriteClick(item: ExhibitorItem)
        fun onProfileClick(item: ExhibitorItem)
        /** A row was drawn, so the list can load the rows after it. */
        fun onItemVisible(item: ExhibitorItem)
    }

    private var items: List<ExhibitorItem> = emptyList()
    private var count = 0
    private var emptyView: View? = null

    fun setEmptyView(view: View) {
        emptyView = view
        // RecyclerView needs its own LayoutParams on a child, and matching the parent's width
        // makes the empty view span the list.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setItems(items: List<ExhibitorItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    /** How many exhibitors match in all, loaded or not. */
    fun setCount(count: Int) {
        this.count = count
        notifyDataSetChanged()
    }

    /**
     * With no empty view set, a zero count just shows the current items, which may be none.
     */
    private fun showsEmpty() = count == 0 && emptyView != null

    /**
     * Count 0 with an empty view gives one item of type EMPTY, even if old items remain. Count 120
     * with 50 items loaded gives 50 rows.
     */
    override fun getItemCount() = if (showsEmpty()) 1 else items.size

    override fun getItemViewType(position: Int) = if (showsEmpty()) EMPTY else ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == EMPTY) {
            (emptyView!!.parent as? ViewGroup)?.removeView(emptyView)
            return object : RecyclerView.ViewHolder(emptyView!!) {}
        }
        return ExhibitorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_exhibitor, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty holder has nothing to bind.
        if (holder is ExhibitorViewHolder) holder.bind(items[position])
    }

    inner class ExhibitorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.exhibitorName)
        private val booth: TextView = view.findViewById(R.id.exhibitorBooth)
        private val favorite: ImageView = view.findViewById(R.id.exhibitorFavorite)

        fun bind(item: ExhibitorItem) {
            name.text = item.name
            booth.text = "${Strings[6013]} ${item.boothNumber}"
            favorite.setImageResource(if (item.isFavorite) R.drawable.ic_star else R.drawable.ic_star_border)
            // Holders are reused for other items, so the listeners are set again on every bind to
            // capture the current item.
            favorite.setOnClickListener { listener.onFavoriteClick(item) }
            itemView.setOnClickListener { listener.onProfileClick(item) }
            // This runs on every bind, including rebinds of the same row after a data refresh.
            listener.onItemVisible(item)
        }
    }

    companion object {
        private const val ROW = 0
        private const val EMPTY = 1
    }
}
