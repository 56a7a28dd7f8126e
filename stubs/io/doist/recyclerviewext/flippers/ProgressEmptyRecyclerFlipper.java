package io.doist.recyclerviewext.flippers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Doist's RecyclerView flippers (not served here): shows the list, its empty view or its
 * progress view: progress until the monitored adapter first reports its data, then the list or,
 * while the adapter is empty, the empty view.
 */
public class ProgressEmptyRecyclerFlipper {
    private final View recyclerView;
    private final View emptyView;
    private final View progressView;
    private RecyclerView.Adapter<?> adapter;
    private boolean loading = true;

    public ProgressEmptyRecyclerFlipper(ViewGroup container, int recyclerViewId, int emptyViewId, int progressViewId) {
        recyclerView = container.findViewById(recyclerViewId);
        emptyView = container.findViewById(emptyViewId);
        progressView = container.findViewById(progressViewId);
    }

    public void monitor(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loading = false;
                flip();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
        flip();
    }

    private void flip() {
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        progressView.setVisibility(loading && empty ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(!loading && empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
