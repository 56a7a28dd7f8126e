/*
 * Callback through which a list hands over the item of a tapped row.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

interface ItemClickListener<T> {
    fun onItemClick(item: T)
}
