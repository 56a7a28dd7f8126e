/*
 * Binds one TextView, header_text, through the holder's setHeaderText$app_premiumRelease setter
 * rather than a field, and passes null to the same setter on unbind. Unbinding twice throws.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import a2z.Mobile.Event5845.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the mep_header row to MEPHeaderHolder's header text.
 */
public final class MEPEventAdapter$MEPHeaderHolder_ViewBinding implements Unbinder {
  private MEPEventAdapter.MEPHeaderHolder target;

  public MEPEventAdapter$MEPHeaderHolder_ViewBinding(MEPEventAdapter.MEPHeaderHolder target,
      View source) {
    this.target = target;

    // Fails with an exception when the row has no header_text TextView, naming headerText in the
    // message.
    target.setHeaderText$app_premiumRelease(Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class));
  }

  @Override
  public void unbind() {
    MEPEventAdapter.MEPHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setHeaderText$app_premiumRelease(null);
  }
}
