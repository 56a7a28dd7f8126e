/*
 * Lists product types by name and passes the tapped type to the callback given at construction.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2

import a2z.Mobile.BaseMultiEvent.utils.v2.BaseRecyclerAdapter
import a2z.Mobile.Event5845.R
import android.view.ViewGroup
import kotlinx.android.synthetic.main.list_item_product_type.view.*

class ProductTypeAdapter(
        val itemClickListener: (ProductType) -> Unit
): BaseRecyclerAdapter<ProductType>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ProductTypeViewHolder(parent)
    }

    inner class ProductTypeViewHolder(parent: ViewGroup): BaseViewHolder(R.layout.list_item_product_type, parent){
        override fun bind(item: ProductType) {
            itemView.productType.text = item.name
            // The listener captures the item from this bind call, so a click reports the type last
            // bound to this row, not one looked up by adapter position.
            itemView.setOnClickListener {
                itemClickListener(item)
            }
        }
    }
}
