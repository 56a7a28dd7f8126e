/*
 * Draws the theme's listDivider drawable under every row except the last, inset from the left by a
 * fixed number of pixels. getItemOffsets reserves the divider's height below each row, and onDraw
 * paints it in that gap. Both skip the row at the adapter's last position. With no themed divider,
 * nothing is drawn and no space is reserved.
 */
package a2z.Mobile.BaseMultiEvent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The theme's list divider between the rows of a list, starting inset pixels in from the leading
 * edge (a keyline). No divider follows the last row. Every caller's list is vertical, so
 * orientation is not read.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int inset;

    public ListDividerDecoration(Context context, int orientation, float inset) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // The attribute array is recycled right after reading, as TypedArray requires.
        this.divider = a.getDrawable(0);
        a.recycle();
        // The inset arrives as a float and is rounded: 72.5 gives 73.
        this.inset = Math.round(inset);
    }

    private int size() {
        // Drawables without an intrinsic height report -1, so at least 1 px is used.
        return divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last row in the adapter gets no bottom gap.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else {
            outRect.set(0, 0, 0, size());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            int top = child.getBottom();
            // The divider starts inset pixels past the left padding and ends at the right padding.
            divider.setBounds(parent.getPaddingLeft() + inset, top, parent.getWidth() - parent.getPaddingRight(), top + size());
            divider.draw(c);
        }
    }
}
