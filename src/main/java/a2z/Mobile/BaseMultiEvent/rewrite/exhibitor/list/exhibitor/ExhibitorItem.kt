package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor

/**
 * One row of the exhibitor list: a booth, with the user's favourite.
 */
data class ExhibitorItem(
        val boothId: Int,
        val name: String,
        val boothNumber: String,
        val isFavorite: Boolean
)
