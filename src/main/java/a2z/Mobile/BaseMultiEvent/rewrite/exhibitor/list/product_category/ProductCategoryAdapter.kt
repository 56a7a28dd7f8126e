package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.product_category

import a2z.Mobile.Event5845.R
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * Category rows: the arrow of a category with sub-categories selects it (expands or collapses it),
 * the row opens the category's exhibitors. The empty view stands alone when there are no rows.
 */
class ProductCategoryAdapter(
        private val onSelect: (ProductCategoryItem) -> Unit,
        private val onOpen: (ProductCategoryItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ProductCategoryItem> = emptyList()
    private var emptyView: View? = null

    fun setEmptyView(view: View) {
        emptyView = view
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun submit(items: List<ProductCategoryItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    private fun showsEmpty() = items.isEmpty() && emptyView != null

    override fun getItemCount() = if (showsEmpty()) 1 else items.size

    override fun getItemViewType(position: Int) = if (showsEmpty()) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            (emptyView!!.parent as? ViewGroup)?.removeView(emptyView)
            return object : RecyclerView.ViewHolder(emptyView!!) {}
        }
        return CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_product_category, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryViewHolder) holder.bind(items[position])
    }

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.categoryTitle)
        private val expand: ImageView = view.findViewById(R.id.categoryExpand)

        fun bind(item: ProductCategoryItem) {
            title.text = item.title
            expand.visibility = if (item.hasChildren) View.VISIBLE else View.INVISIBLE
            expand.setImageResource(if (item.expanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down)
            expand.setOnClickListener { onSelect(item) }
            itemView.setOnClickListener { onOpen(item) }
        }
    }
}
