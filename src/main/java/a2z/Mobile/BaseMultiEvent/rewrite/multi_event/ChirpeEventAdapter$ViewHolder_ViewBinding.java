/*
 * Fills the seven view fields of a ChirpeEventAdapter row holder from that row's root view, and
 * unbind sets them back to null. Each lookup is required, so a row layout missing any of these ids
 * throws when the holder is created. unbind may run once, and a second call throws. No listeners
 * are attached here, because the holder sets its own in its constructor.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import a2z.Mobile.Event5845.R;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class ChirpeEventAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChirpeEventAdapter.ViewHolder target;

  public ChirpeEventAdapter$ViewHolder_ViewBinding(ChirpeEventAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The holder's constructor reads eventFavorite right after binding, so these fields must be
    // non-null when the constructor returns; the required lookups guarantee that.
    target.eventIcon = Utils.findRequiredViewAsType(source, R.id.event_icon, "field 'eventIcon'", ImageView.class);
    target.eventName = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'eventName'", TextView.class);
    target.eventLocation = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'eventLocation'", TextView.class);
    target.eventDate = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'eventDate'", TextView.class);
    target.eventFavorite = Utils.findRequiredViewAsType(source, R.id.event_favorite, "field 'eventFavorite'", AppCompatCheckBox.class);
    target.downloadedIcon = Utils.findRequiredViewAsType(source, R.id.downloaded_icon, "field 'downloadedIcon'", ImageView.class);
    target.recentIndicator = Utils.findRequiredViewAsType(source, R.id.recent_indicator, "field 'recentIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChirpeEventAdapter.ViewHolder target = this.target;
    // Clearing target first turns a second unbind into an immediate exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventIcon = null;
    target.eventName = null;
    target.eventLocation = null;
    target.eventDate = null;
    target.eventFavorite = null;
    target.downloadedIcon = null;
    target.recentIndicator = null;
  }
}
