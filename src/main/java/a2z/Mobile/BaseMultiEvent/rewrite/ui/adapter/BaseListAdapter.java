/*
 * Keeps an adapter's rows in one list that subclasses fill or replace; the row count and the
 * lookup by position both read it.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.ui.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Java list adapters that keep their rows in items.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> items = new ArrayList<>();

    /**
     * Null for a position outside the rows, such as NO_POSITION while the list is changing.
     */
    public T getItem(int position) {
        // E.g. with 3 rows, positions -1 and 3 both give null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
