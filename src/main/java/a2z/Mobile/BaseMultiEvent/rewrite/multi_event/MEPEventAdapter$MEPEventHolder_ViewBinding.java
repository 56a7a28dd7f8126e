/*
 * The constructor looks up six views of an event row by id and writes them into the holder's
 * fields. unbind clears those fields and the binding's own reference, so a second unbind throws.
 * findRequiredViewAsType fails with an exception naming the field when an id is missing or the
 * view has another type.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import a2z.Mobile.Event5845.R;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds an event row of the chirpe_event_item_dense layout to MEPEventHolder's fields.
 */
public final class MEPEventAdapter$MEPEventHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; its being null is how a repeated unbind is detected.
   */
  private MEPEventAdapter.MEPEventHolder target;

  public MEPEventAdapter$MEPEventHolder_ViewBinding(MEPEventAdapter.MEPEventHolder target,
      View source) {
    this.target = target;

    // The quoted text only feeds the error message when the view is absent.
    target.eventIcon = Utils.findRequiredViewAsType(source, R.id.event_icon, "field 'eventIcon'", ImageView.class);
    target.eventName = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'eventName'", TextView.class);
    target.eventLocation = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'eventLocation'", TextView.class);
    target.eventDate = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'eventDate'", TextView.class);
    target.eventFavorite = Utils.findRequiredViewAsType(source, R.id.event_favorite, "field 'eventFavorite'", AppCompatCheckBox.class);
    target.downloadedIcon = Utils.findRequiredViewAsType(source, R.id.downloaded_icon, "field 'downloadedIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MEPEventAdapter.MEPEventHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventIcon = null;
    target.eventName = null;
    target.eventLocation = null;
    target.eventDate = null;
    target.eventFavorite = null;
    target.downloadedIcon = null;
  }
}
