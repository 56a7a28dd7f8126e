/*
 * Renders (log, message) pairs as list rows showing title, body and relative time, with unread
 * titles in bold. Read state comes from a PreferenceStore string set of log ids, stored under the
 * current event id. A click on a row goes from ViewHolder to the OnItemClickListener with the
 * adapter position. setMessages replaces the whole list and redraws every row.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.beacon.list;

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessage;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessageLog;
import a2z.Mobile.BaseMultiEvent.rewrite.ui.adapter.BaseListAdapter;
import a2z.Mobile.Event5845.R;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class BeaconMessageAdapter
        extends BaseListAdapter<Pair<BeaconMessageLog, BeaconMessage>, BeaconMessageAdapter.ViewHolder> {
  private OnItemClickListener listener;

  BeaconMessageAdapter(OnItemClickListener listener) {
    this.listener = listener;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.beacon_list_item, parent, false);
    return new ViewHolder(itemView, listener);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    Context context = holder.itemView.getContext();
    // Both typefaces are set explicitly, because a recycled holder may still carry the previous
    // row's style.
    if (!isRead(context, items.get(position).first)) {
      holder.notificationTitle.setTypeface(null, Typeface.BOLD);
    } else {
      holder.notificationTitle.setTypeface(null, Typeface.NORMAL);
    }

    // A row whose message is null gets its title and text cleared, so a recycled view shows no
    // stale content.
    if (items.get(position).second != null) {
      holder.notificationTitle.setText(items.get(position).second.getTitle());
      // The fallback is used only when the text is empty and the fallback is not. For example,
      // text "" with fallback "Hi" shows "Hi", while text "" with fallback "" shows "".
      if (!TextUtils.isEmpty(items.get(position).second.getText())
              || TextUtils.isEmpty(items.get(position).second.getFallbackText())) {
        holder.notificationText.setText(items.get(position).second.getText());
      } else {
        holder.notificationText.setText(items.get(position).second.getFallbackText());
      }
    } else {
      holder.notificationTitle.setText(null);
      holder.notificationText.setText(null);
    }

    // the log timestamp is stored in seconds
    holder.notificationTime.setText(DateUtils.getRelativeTimeSpanString(context,
            Long.parseLong(items.get(position).first.getTimestamp()) * 1000L));
  }

  /**
   * The current event id is read from the "chirpe" preferences and then used as the key of the
   * read-id set. This lookup runs on every bind.
   */
  private boolean isRead(Context context, BeaconMessageLog log) {
    String currentEventId = PreferenceStore.getInstance(context).getString("chirpe",
            "current_event_id");
    Set<String> readMessages = new HashSet<>(PreferenceStore.getInstance(context)
            .getStringSet(currentEventId, "read_beacon_notifications"));
    // Ids are compared as strings, so a log with id 42 counts as read when the set holds "42".
    return readMessages.contains(String.valueOf(log.getId()));
  }

  static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final OnItemClickListener listener;

    TextView notificationTime;
    TextView notificationTitle;
    TextView notificationText;

    public ViewHolder(View itemView, OnItemClickListener listener) {
      super(itemView);
      this.listener = listener;
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
      // getAdapterPosition returns NO_POSITION (-1) while the adapter is updating; that click is
      // skipped.
      if (getAdapterPosition() != RecyclerView.NO_POSITION) listener.onItemClick(getAdapterPosition());
    }
  }

  void setMessages(List<Pair<BeaconMessageLog, BeaconMessage>> messages) {
    // The caller's list becomes the adapter's items as passed, and notifyDataSetChanged rebinds
    // every visible row.
    this.items = messages;
    notifyDataSetChanged();
  }

  /**
   * Implemented by BeaconListFragment to open the detail screen for the clicked position.
   */
  interface OnItemClickListener {
    void onItemClick(int position);
  }
}
