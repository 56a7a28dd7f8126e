package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.product_category

/**
 * A product category of the event; parentId is -1 for a top-level one, whose sub-categories show
 * while it is expanded.
 */
data class ProductCategoryItem(
        val id: Int,
        val parentId: Int,
        val title: String,
        val hasChildren: Boolean = false,
        val expanded: Boolean = false
)
