/*
 * Gives every list row spacing on the left, right and bottom, and on the top only for the first
 * row, so the gaps between rows are never doubled.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * An even gap of spacingDp around every row; the first row also gets it above.
 */
class SpacingItemDecoration(spacingDp: Int = 8) : RecyclerView.ItemDecoration() {
    /**
     * Converted once, at construction: at density 2, the default 8 dp becomes 16 px.
     */
    private val spacing = ImageSizes.dp(spacingDp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val top = if (parent.getChildAdapterPosition(view) == 0) spacing else 0
        outRect.set(spacing, top, spacing, spacing)
    }
}
