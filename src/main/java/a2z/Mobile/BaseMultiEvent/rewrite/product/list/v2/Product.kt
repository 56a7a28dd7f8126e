package a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2

/**
 * A product of the event, with the exhibitor and booth that show it.
 */
data class Product(
        val id: Int,
        val name: String,
        val company: String?,
        val booth: String?,
        val imageUrl: String?,
        val description: String? = null
)
