/*
 * Binds product category rows from a list that submit hands to the base adapter. The arrow shows
 * only for a category with sub-categories and calls onSelect; tapping the rest of the row calls
 * onOpen. Both callbacks come from the adapter's owner.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.product_category

import a2z.Mobile.BaseMultiEvent.utils.v2.BaseRecyclerAdapter
import a2z.Mobile.Event5845.R
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * Category rows: the arrow of a category with sub-categories selects it (expands or collapses it),
 * the row opens the category's exhibitors.
 */
class ProductCategoryAdapter(
        private val onSelect: (ProductCategoryItem) -> Unit,
        private val onOpen: (ProductCategoryItem) -> Unit
) : BaseRecyclerAdapter<ProductCategoryItem>() {

    fun submit(items: List<ProductCategoryItem>) = submitItems(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = CategoryViewHolder(parent)

    inner class CategoryViewHolder(parent: ViewGroup) : BaseViewHolder(R.layout.list_item_product_category, parent) {
        private val title: TextView = itemView.findViewById(R.id.categoryTitle)
        private val expand: ImageView = itemView.findViewById(R.id.categoryExpand)

        override fun bind(item: ProductCategoryItem) {
            title.text = item.title
            // INVISIBLE rather than GONE keeps the arrow's space, so titles line up whether or not
            // a row has an arrow.
            expand.visibility = if (item.hasChildren) View.VISIBLE else View.INVISIBLE
            expand.setImageResource(if (item.expanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down)
            // Holders are reused for other rows, so the listeners are set again on every bind.
            expand.setOnClickListener { onSelect(item) }
            itemView.setOnClickListener { onOpen(item) }
        }
    }
}
