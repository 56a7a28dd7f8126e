/*
 * Base RecyclerView adapter that keeps the full item list and shows the subset passing an optional
 * filter, in an optional order. submitItems, setFilter and sort each store their input and call
 * refilter, which rebuilds shownItems and redraws the whole list without animation. Every row is a
 * FrameLayout whose first child is the inflated item layout. When nothing is shown and an empty
 * view is set, the single row hides that child and shows the empty view instead.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A list of items shown through a filter and an order; when nothing passes, the one row shown is
 * the empty view, if one is set.
 */
abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<BaseRecyclerAdapter<T>.BaseViewHolder>() {
    private var allItems: List<T> = emptyList()
    private var shownItems: List<T> = emptyList()
    private var predicate: ((T) -> Boolean)? = null
    private var comparator: Comparator<in T>? = null
    private var emptyView: View? = null

    fun submitItems(items: List<T>) {
        // A copy, so the caller's list can change without touching what is filtered.
        allItems = items.toList()
        refilter()
    }

    /**
     * Replaces the filter; items for which it is false are not shown.
     */
    fun setFilter(filter: (T) -> Boolean) {
        predicate = filter
        refilter()
    }

    /**
     * Runs the filter (and the order) again over all the items.
     */
    fun refilter() {
        // With no filter set, every item passes.
        val filtered = allItems.filter { predicate?.invoke(it) ?: true }
        // sortedWith keeps equal items in their filtered order; with no comparator, the filtered
        // order is kept as it is.
        shownItems = comparator?.let { filtered.sortedWith(it) } ?: filtered
        notifyDataSetChanged()
    }

    fun sort(comparator: Comparator<in T>) {
        this.comparator = comparator
        refilter()
    }

    fun setEmptyView(view: View) {
        emptyView = view
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T? = shownItems.getOrNull(position)

    private fun showsEmptyView() = shownItems.isEmpty() && emptyView != null

    /**
     * Example: three items all filtered out with an empty view set gives one row; without an empty
     * view it gives zero rows.
     */
    override fun getItemCount() = if (showsEmptyView()) 1 else shownItems.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // itemView is the FrameLayout that BaseViewHolder builds, and child 0 is the inflated item
        // layout.
        val row = holder.itemView as ViewGroup
        val empty = emptyView
        // In this state getItemCount gives 1, so only position 0 arrives here. The empty view is
        // first taken out of whatever frame held it before, since a view can have only one parent.
        if (showsEmptyView() && empty != null) {
            (empty.parent as? ViewGroup)?.removeView(empty)
            // The item layout is hidden rather than removed, so the same holder can show an item
            // again later.
            row.getChildAt(0).visibility = View.GONE
            row.addView(empty)
        } else {
            // A recycled holder may still hold the empty view as a second child; it is removed
            // before the item is shown.
            while (row.childCount > 1) row.removeViewAt(1)
            row.getChildAt(0).visibility = View.VISIBLE
            holder.bind(shownItems[position])
        }
    }

    /**
     * A row made from a layout (held in a frame that can show the empty view instead).
     */
    abstract inner class BaseViewHolder(@LayoutRes layout: Int, parent: ViewGroup) :
            RecyclerView.ViewHolder(FrameLayout(parent.context)) {
        init {
            // The row matches the list's width; RecyclerView needs its own LayoutParams type on
            // row views.
            itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val row = itemView as ViewGroup
            // The layout is inflated against the frame to get layout params, but added by hand, so
            // it is always child 0.
            row.addView(LayoutInflater.from(parent.context).inflate(layout, row, false))
        }

        abstract fun bind(item: T)
    }
}
