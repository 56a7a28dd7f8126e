/*
 * Base RecyclerView adapter that keeps two lists: the items the caller set, and the rows actually
 * shown, which are either those items or the single emptyItem row. setItems diffs the old rows
 * against the new rows with DiffUtil and dispatches the result, so changes animate. setEmptyView
 * reruns setItems, so the empty row comes and goes the same way. Subclasses make item rows in
 * createItemViewHolder, while the empty row's holder wraps the empty view in a frame.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A list whose changes are animated from the diff of old and new items. While it is empty and an
 * empty view is set, emptyItem stands in one row that shows the empty view.
 */
abstract class BaseListAdapter<T>(private val diff: DiffUtil.ItemCallback<T>, private val emptyItem: T) :
        RecyclerView.Adapter<BaseViewHolder<T>>() {
    /**
     * The caller's items; getItem reads these, so it never returns emptyItem.
     */
    private var items: List<T> = emptyList()
    /**
     * What the RecyclerView sees: the count and the binding come from here, never from items.
     */
    private var rows: List<T> = emptyList()
    private var emptyView: View? = null

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T>

    open fun setItems(newItems: List<T>) {
        // toList copies, so later changes to the caller's list cannot change the rows behind the
        // adapter.
        items = newItems.toList()
        // Example: no items with an empty view set gives newRows = [emptyItem], one row; no items
        // without an empty view gives zero rows. The diff callback must therefore accept emptyItem
        // compared with real items.
        val newRows = if (showsEmptyView()) listOf(emptyItem) else items
        // The old rows are captured before rows is replaced, so the diff runs between the previous
        // state and the new one.
        val oldRows = rows
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldRows.size
            override fun getNewListSize() = newRows.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                    diff.areItemsTheSame(oldRows[oldPosition], newRows[newPosition])
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                    diff.areContentsTheSame(oldRows[oldPosition], newRows[newPosition])
        })
        // rows must hold the new list before dispatching, because the notify calls lead the
        // RecyclerView to read getItemCount and bind from rows.
        rows = newRows
        result.dispatchUpdatesTo(this)
    }

    fun setEmptyView(view: View) {
        emptyView = view
        // Rerunning setItems with the same items lets the diff add or remove the empty row.
        setItems(items)
    }

    /**
     * Null for the empty view's row.
     */
    fun getItem(position: Int): T? = items.getOrNull(position)

    private fun showsEmptyView() = items.isEmpty() && emptyView != null

    override fun getItemCount() = rows.size

    /**
     * Whether a row is the empty one is decided from the current items, not from the position:
     * with no items, the only row is the empty row.
     */
    override fun getItemViewType(position: Int) = if (showsEmptyView()) EMPTY_VIEW_TYPE else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        val empty = emptyView
        // Item view types go to the subclass; the empty row is built here only while an empty view
        // exists.
        if (viewType != EMPTY_VIEW_TYPE || empty == null) return createItemViewHolder(parent, viewType)
        (empty.parent as? ViewGroup)?.removeView(empty)
        val row = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(empty)
        }
        return object : BaseViewHolder<T>(row) {
            /**
             * The empty row shows the fixed empty view, so there is nothing to bind.
             */
            override fun bind(item: T) {}
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        // Binding reads rows, so the empty row's holder receives emptyItem.
        holder.bind(rows[position])
    }

    companion object {
        const val EMPTY_VIEW_TYPE = -1
    }
}
