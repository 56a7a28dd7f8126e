/*
 * Binds EventSearchActivity's seven view fields to views under a root view and wires the
 * clear-search button to the activity's onClick with a debounced listener. unbind nulls the fields
 * and detaches the listener, and calling it a second time throws. Every lookup is required, so a
 * layout missing any of these ids throws while binding.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import a2z.Mobile.Event5845.R;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EventSearchActivity_ViewBinding implements Unbinder {
  private EventSearchActivity target;

  /**
   * Kept so that unbind can detach the clear button's listener after the fields are nulled.
   */
  private View clearSearchView;

  public EventSearchActivity_ViewBinding(final EventSearchActivity target, View source) {
    this.target = target;

    View view;
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.eventsSearch = Utils.findRequiredViewAsType(source, R.id.events_search, "field 'eventsSearch'", TextInputEditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.eventList = Utils.findRequiredViewAsType(source, R.id.eventList, "field 'eventList'", RecyclerView.class);
    target.listSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.listSwipeRefresh, "field 'listSwipeRefresh'", SwipeRefreshLayout.class);
    target.mainCoordinator = Utils.findRequiredViewAsType(source, R.id.main_coordinator, "field 'mainCoordinator'", CoordinatorLayout.class);
    // One lookup serves both the field and the click binding; the description string names both,
    // for the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.clear_search_input, "field 'clearSearchInput' and method 'onClick'");
    target.clearSearchInput = Utils.castView(view, R.id.clear_search_input, "field 'clearSearchInput'", ImageView.class);
    clearSearchView = view;
    // The debounced listener suppresses rapid repeat taps, so a quick double tap clears the input
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    EventSearchActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.eventsSearch = null;
    target.toolbar = null;
    target.eventList = null;
    target.listSwipeRefresh = null;
    target.mainCoordinator = null;
    target.clearSearchInput = null;

    // The anonymous listener references the activity, so detaching it keeps the button from
    // holding the activity after unbinding.
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
  }
}
