/*
 * Attaches BeaconListFragment's view fields to views in its inflated layout. Each view is looked
 * up by id, and the lookup fails with an error naming the field if the view is missing or has the
 * wrong type. The binding also resolves tile_height into navAdHeight. unbind nulls the target's
 * view fields and its own reference to the target, so the fragment stops holding destroyed views.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.beacon.list;

import a2z.Mobile.Event5845.R;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BeaconListFragment_ViewBinding implements Unbinder {
  private BeaconListFragment target;

  public BeaconListFragment_ViewBinding(BeaconListFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.generic_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyTextTop = Utils.findRequiredViewAsType(source, R.id.empty_text_top, "field 'emptyTextTop'", TextView.class);
    target.emptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'emptyImage'", ImageView.class);
    target.emptyTextBottom = Utils.findRequiredViewAsType(source, R.id.empty_text_bottom, "field 'emptyTextBottom'", TextView.class);
    target.emptyStateLayout = Utils.findRequiredViewAsType(source, R.id.empty_state_layout, "field 'emptyStateLayout'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.generic_list, "field 'recyclerView'", RecyclerView.class);

    // The dimension is converted to pixels using the source view's resources. Being a primitive,
    // it is left untouched by unbind.
    target.navAdHeight = source.getContext().getResources().getDimensionPixelSize(R.dimen.tile_height);
  }

  @Override
  public void unbind() {
    BeaconListFragment target = this.target;
    // A cleared target marks the binding as spent, so calling unbind twice throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.emptyTextTop = null;
    target.emptyImage = null;
    target.emptyTextBottom = null;
    target.emptyStateLayout = null;
    target.recyclerView = null;
  }
}
