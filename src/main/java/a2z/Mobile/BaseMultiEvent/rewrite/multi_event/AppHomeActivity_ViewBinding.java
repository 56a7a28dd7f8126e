/*
 * Finds AppHomeActivity's view fields under a root view and wires a debounced toolbar click to the
 * activity's toolbarClick$app_premiumRelease; unbind reverses both steps. Required lookups throw
 * when their id is absent from the layout, while optional ones leave the field null. The
 * constructor must run before unbind, and unbind works only once: a second call throws.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import a2z.Mobile.Event5845.R;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class AppHomeActivity_ViewBinding implements Unbinder {
  private AppHomeActivity target;

  /**
   * Kept so that unbind can detach the toolbar click listener after the target's fields are
   * cleared.
   */
  private View toolbarView;

  public AppHomeActivity_ViewBinding(final AppHomeActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookup: when the layout has no eventList, the field stays null instead of throwing,
    // so the activity has to null-check it (as it must meetAppBarLayout).
    target.eventList = Utils.findOptionalViewAsType(source, R.id.eventList, "field 'eventList'", RecyclerView.class);
    target.framelayoutTitle = Utils.findRequiredViewAsType(source, R.id.framelayout_title, "field 'framelayoutTitle'", RelativeLayout.class);
    target.framelayoutTitleLogo = Utils.findRequiredViewAsType(source, R.id.framelayout_title_logo, "field 'framelayoutTitleLogo'", ImageView.class);
    // Looked up once as a plain View because the same view backs both the field and the click
    // binding; the description string names both for the error message.
    view = Utils.findRequiredView(source, R.id.app_home_toolbar, "field 'appHomeToolbar' and method 'toolbarClick$app_premiumRelease'");
    target.appHomeToolbar = Utils.castView(view, R.id.app_home_toolbar, "field 'appHomeToolbar'", Toolbar.class);
    toolbarView = view;
    // The debounced listener suppresses rapid repeat taps, so a quick double tap reaches the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarClick$app_premiumRelease();
      }
    });
    target.dummySearchCard = Utils.findRequiredViewAsType(source, R.id.dummy_search_card, "field 'dummySearchCard'", CardView.class);
    target.meetAppBarLayout = Utils.findOptionalViewAsType(source, R.id.meet_app_bar_layout, "field 'meetAppBarLayout'", AppBarLayout.class);
    target.bottomNavView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavView'", BottomNavigationView.class);
    target.mainCoordinator = Utils.findRequiredViewAsType(source, R.id.main_coordinator, "field 'mainCoordinator'", CoordinatorLayout.class);
    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AppHomeActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of nulling the fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventList = null;
    target.framelayoutTitle = null;
    target.framelayoutTitleLogo = null;
    target.appHomeToolbar = null;
    target.dummySearchCard = null;
    target.meetAppBarLayout = null;
    target.bottomNavView = null;
    target.mainCoordinator = null;
    target.searchTitle = null;

    // The anonymous listener references the activity, so removing it keeps the toolbar view from
    // holding the activity after unbinding.
    toolbarView.setOnClickListener(null);
    toolbarView = null;
  }
}
