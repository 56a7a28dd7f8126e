package a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2

/**
 * A type of product that the event groups its products by.
 */
data class ProductType(val id: Int, val name: String?)
