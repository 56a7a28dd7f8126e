/*
 * Row holder for BaseListAdapter: it either wraps a ready view or inflates a layout resource for
 * the given parent, and subclasses fill it in bind.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A row of a BaseListAdapter, made from a layout; bind fills it with its item.
 */
abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the parent only supplies
     * the layout params.
     */
    constructor(@LayoutRes layout: Int, parent: ViewGroup) :
            this(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    abstract fun bind(item: T)
}
