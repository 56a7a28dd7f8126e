/*
 * Binds the time, title and text TextViews of one beacon list row to its ViewHolder by id,
 * requiring each to exist with the right type. unbind clears them again and throws if called a
 * second time.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.beacon.list;

import a2z.Mobile.Event5845.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BeaconMessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BeaconMessageAdapter.ViewHolder target;

  public BeaconMessageAdapter$ViewHolder_ViewBinding(BeaconMessageAdapter.ViewHolder target, View source) {
    this.target = target;

    target.notificationTime = Utils.findRequiredViewAsType(source, R.id.notification_time, "field 'notificationTime'", TextView.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notification_title, "field 'notificationTitle'", TextView.class);
    target.notificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'notificationText'", TextView.class);
  }

  @Override
  public void unbind() {
    BeaconMessageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationTime = null;
    target.notificationTitle = null;
    target.notificationText = null;
  }
}
