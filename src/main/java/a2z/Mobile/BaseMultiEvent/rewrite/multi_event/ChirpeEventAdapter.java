/*
 * A RecyclerView adapter that shows events as dense rows and reports row clicks, long clicks and
 * favorite toggles to an ItemListener. The inherited events list is the single source for binding,
 * item ids and counts. replaceEvents (also reached through accept and acceptEvents) swaps that
 * list wholesale and redraws everything, while updateEvents diffs the old and new lists and sends
 * per-row changes. As an RxJava Consumer it can be subscribed straight to a stream of event lists.
 * A partial bind with a "Favorited" payload only updates the checkbox.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.ui.adapter.BaseRecyclerAdapter;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent;
import a2z.Mobile.BaseMultiEvent.utils.EventPager;
import a2z.Mobile.BaseMultiEvent.utils.v2.ImageLoader;
import a2z.Mobile.Event5845.R;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.reactivex.functions.Consumer;

import java.util.List;

class ChirpeEventAdapter extends BaseRecyclerAdapter<ChirpeEvent> implements Consumer {
    private int textColor;
    /**
     * Built once in the constructor and reused for every icon load.
     */
    private EventPager transform;
    private boolean compact;

    @SuppressWarnings("unchecked")
    @Override
    public void accept(Object o) throws Exception {
        // The cast is unchecked, so a list holding another element type only fails later, when a
        // row is bound.
        acceptEvents((List<ChirpeEvent>) o);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEvent((ViewHolder) holder, position);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        bindPayload((ViewHolder) holder, position, payloads);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    interface ItemListener {
        void onEventClick2(ChirpeEvent event, int position);
        boolean onEventLongClick2(ChirpeEvent event, int position);
        void onFavoriteChanged2(ChirpeEvent event, boolean favorite);
    }

    private ItemListener listener;

    ChirpeEventAdapter(ItemListener listener, Context context, boolean compact) {
        // The theme color is read once here; 0 means unset, and bindEvent then keeps the layout's
        // text color.
        this.textColor = A2zApplication.getInstance().getClientConfig().getThemeColor();
        this.listener = listener;
        this.compact = compact;

        transform = new EventPager(20, 2);
    }

    public void acceptEvents(List<ChirpeEvent> events) throws Exception {
        replaceEvents(events);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.chirpe_event_item_dense, parent, false);
        return new ViewHolder(row);
    }

    public void bindPayload(ViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind, which is handed to the superclass's full-bind path.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        // Only the first payload is read; for example, a Bundle {Favorited: true} ticks the
        // checkbox without reloading the icon or text. A bundle without that key falls back to a
        // full bind.
        Bundle payload = (Bundle) payloads.get(0);

        if (payload.containsKey("Favorited")) {
            holder.eventFavorite.setChecked(payload.getBoolean("Favorited"));
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    void updateEvents(final List<ChirpeEvent> newEvents) {
        // The diff has to be computed against the old contents before they are cleared;
        // dispatching after the list holds the new data makes any resulting binds read the new
        // items.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ChirpeEventDiffCallback(this.events, newEvents));
        this.events.clear();
        this.events.addAll(newEvents);
        result.dispatchUpdatesTo(this);
    }

    void replaceEvents(final List<ChirpeEvent> newEvents) {
        // The list is emptied and refilled in place, and every row is redrawn without per-item
        // animations.
        clearItems();
        this.events.addAll(newEvents);
        notifyDataSetChanged();
    }

    public void bindEvent(final ViewHolder holder, int position) {

        Context context = holder.itemView.getContext();
        ChirpeEvent current = events.get(position);

        // 0 is treated as "no theme color".
        if (textColor != 0) {
            holder.eventName.setTextColor(textColor);
        }

        holder.eventName.setText(current.getName());
        holder.eventLocation.setText(current.getLocation());
        holder.eventDate.setText(current.getDisplayDate(context));
        holder.eventFavorite.setChecked(current.isFavorited());

        // Loads the icon at 300x300 through the shared transform, with the calendar drawable as both
        // placeholder and error image.
        ImageLoader.load(current.getIconUrl(), 300, 300)
                .transform(transform)
                .placeholder(R.drawable.fa_calendar_o)
                .error(R.drawable.fa_calendar_o)
                .into(holder.eventIcon);

        holder.recentIndicator.setVisibility(current.isRecent() ? View.VISIBLE : View.GONE);
    }

    @Override
    public long getItemId(int position) {
        // The event id serves as the row's item id.
        return events.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Holds the views of one event row and forwards its clicks to the listener.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        ImageView eventIcon;
        TextView eventName;
        TextView eventLocation;
        TextView eventDate;
        AppCompatCheckBox eventFavorite;
        ImageView downloadedIcon;
        ImageView recentIndicator;

        public ViewHolder(View root) {
            super(root);
            ButterKnife.bind(this, root);
            // Positions are read at click time rather than captured at bind, so they follow rows
            // moved by later diffs. A row has none while it is being removed or the list refreshed,
            // and its clicks are then ignored.
            root.setOnClickListener(this::onItemClick);
            root.setOnLongClickListener(this::onItemLongClick);
            eventFavorite.setOnClickListener(this::onFavoriteClick);
        }

        private void onItemClick(View root) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            ChirpeEvent current = events.get(getAdapterPosition());
            listener.onEventClick2(current, getAdapterPosition());
        }

        private boolean onItemLongClick(View root) {
            // With no position, this returns false without calling the listener, so the long press
            // is not consumed.
            return getAdapterPosition() != RecyclerView.NO_POSITION
                    && listener.onEventLongClick2(events.get(getAdapterPosition()), getAdapterPosition());
        }

        private void onFavoriteClick(View root) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // isChecked is read after the click has already toggled the box, so it reports the new
            // favorite state.
            listener.onFavoriteChanged2(events.get(getAdapterPosition()), eventFavorite.isChecked());
        }
    }

}
