/*
 * Shows products in a list, keeps only those whose name matches the search text, and passes a
 * tapped product to the callback given at construction. The filter set in init reads searchText
 * each time it runs, so setSearchText only has to store the new text and call refilter. Each row
 * shows the name, company and booth, and loads the product image at a fixed square size, with a
 * drawn icon shown while it loads and if it fails.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2

import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.BaseRecyclerAdapter
import a2z.Mobile.BaseMultiEvent.utils.v2.ImageLoader
import a2z.Mobile.BaseMultiEvent.utils.v2.getDimension
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.Event5845.R
import android.view.ViewGroup
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.iconics.IconicsDrawable
import kotlinx.android.synthetic.main.list_item_product.view.*

class ProductListAdapter(
        val itemClickListener: (Product) -> Unit
): BaseRecyclerAdapter<Product>() {

    private val context = AppContainer.get().context
    // Used as both the width and the height passed to the image loader, so the image is requested
    // as a square.
    private val imageSize = getDimension(R.dimen.dp_48)
    private val placeholderIcon = IconicsDrawable(AppContainer.get().context)
            .icon(FontAwesome.Icon.faw_cube)
            .colorRes(R.color.pink_swan)
    var searchText = ""
        private set

    init {
        // Blank search text matches every product; otherwise the name must contain the text in any
        // case, so "cam" matches "Camera".
        setFilter { it.name.contains(searchText, ignoreCase = true) || searchText.isBlank() }
    }

    fun setSearchText(newText: String) {
        searchText = newText
        // The text has to be stored first, because the filter lambda reads searchText when it
        // runs.
        refilter()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ProductViewHolder(parent)
    }

    inner class ProductViewHolder(parent: ViewGroup) : BaseViewHolder(R.layout.list_item_product, parent) {
        override fun bind(item: Product) {
            itemView.productTitle.text = item.name
            itemView.productCompany.text = item.company
            // The booth line is a string from Strings looked up by id, then a space, then the
            // booth value.
            itemView.productBooth.text = "${Strings[6013]} ${item.booth}"
            ImageLoader.load(item.imageUrl, imageSize, imageSize)
                    .placeholder(placeholderIcon)
                    .error(placeholderIcon)
                    .into(itemView.productImage)

            itemView.setOnClickListener {
                // The product is looked up from the adapter position when the row is clicked, not
                // taken from the bound item, so a row that moved after filtering reports the
                // product it now shows; a null result is ignored.
                val product = getItem(adapterPosition)
                if (product != null) {
                    itemClickListener(product)
                }
            }
        }
    }
}
