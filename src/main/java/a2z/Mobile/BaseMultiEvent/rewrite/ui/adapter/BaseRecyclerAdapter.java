/*
 * Keeps an adapter's rows in one list that subclasses fill in place; the row count reads its size.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.ui.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Java list adapters that keep their rows in events.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Final, so subclasses change its contents instead of swapping in another list.
     */
    protected final List<T> events = new ArrayList<>();

    /**
     * Empties the rows without notifying; the caller notifies once it has put the new rows in.
     */
    protected void clearItems() {
        events.clear();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}
