/*
 * Shows the beacon message log of one event as a searchable list, with an empty-state panel.
 * newInstance stores the event id in the arguments, and createPresenter reads it back to open that
 * event's database for a BeaconListPresenterFactory. The base class hands the resulting presenter
 * to setPresenter. The presenter then drives the screen through showMessages, showEmptyState and
 * showRefreshing, while every keystroke in the search box is sent to presenter.search. Tapping a
 * row opens BeaconDetailActivity with that row's message and log.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.beacon.list;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.base.fragment.BaseMvpFragment;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.MvpPresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.beacon.detail.BeaconDetailActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.BeaconRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessage;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessageLog;
import a2z.Mobile.BaseMultiEvent.utils.ParseUtils;
import a2z.Mobile.BaseMultiEvent.widget.ListDividerDecoration;
import a2z.Mobile.Event5845.R;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikepenz.iconics.IconicsDrawable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import timber.log.Timber;

import java.io.IOException;
import java.util.List;

public class BeaconListFragment extends BaseMvpFragment<BeaconListPresenter, BeaconListContract.BeaconView>
        implements BeaconMessageAdapter.OnItemClickListener, BeaconListContract.BeaconView {
  /**
   * The host activity looks up this tag to avoid adding a second instance.
   */
  public static final String FRAGMENT_TAG = "beacon_list_fragment";
  /**
   * Argument key under which newInstance stores the event id and createPresenter reads it back.
   */
  private static final String EXTRA_CHIRPE_EVENT_ID = "chirpeevent";

  private SearchView searchView;

  /**
   * These view fields are package-private so the binding class can assign them. They are set in
   * onCreateView and nulled again by unbinder in onDestroyView.
   */
  SwipeRefreshLayout swipeRefreshLayout;
  TextView emptyTextTop;
  ImageView emptyImage;
  TextView emptyTextBottom;
  RelativeLayout emptyStateLayout;
  RecyclerView recyclerView;

  private BeaconMessageAdapter adapter;
  private BeaconListContract.Presenter presenter;
  private Unbinder unbinder;

  /**
   * Bottom padding in pixels, which the binding fills from the tile_height dimension. It is
   * applied only while the nav ad is visible.
   */
  int navAdHeight;

  public static BeaconListFragment newInstance(String eventId) {
    BeaconListFragment fragment = new BeaconListFragment();
    Bundle args = new Bundle();
    args.putString(EXTRA_CHIRPE_EVENT_ID, eventId);
    fragment.setArguments(args);

    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_list, container, false);
    // Binding has to come before setupRecyclerView, which dereferences swipeRefreshLayout and
    // recyclerView.
    unbinder = ButterKnife.bind(this, view);
    setupRecyclerView(view);
    setHasOptionsMenu(true);
    return view;
  }

  private void setupRecyclerView(View view) {
    // The pull gesture is turned off, so the spinner appears only when showRefreshing is called.
    swipeRefreshLayout.setEnabled(false);
    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

    adapter = new BeaconMessageAdapter(this);
    recyclerView.addItemDecoration(new ListDividerDecoration(view.getContext(), LinearLayoutManager.VERTICAL, 0.0F));
    recyclerView.setAdapter(adapter);
  }

  @Override public void showRefreshing(boolean show) {
    // A call that arrives after the view has been torn down finds a null view or field and is
    // ignored.
    if (getView() == null || swipeRefreshLayout == null) return;
      swipeRefreshLayout.setRefreshing(show);
  }

  @Override protected void setupEmptyState() {
    // The icon and both texts come from language-string lookups by numeric key. The icon is drawn
    // light gray at 80dp.
    Drawable emptyIcon = new IconicsDrawable(getContext(), ParseUtils.parseIcon(getLangString(6547)))
            .color(Color.LTGRAY).sizeDp(80);
    emptyImage.setImageDrawable(emptyIcon);
    emptyTextTop.setText(getLangString(6546));
    emptyTextBottom.setText(getLangString(6548));
  }

  @Override public void showMessages(List<Pair<BeaconMessageLog, BeaconMessage>> messages) {
    // This hides the empty panel whatever the list's size, so showing the empty state for no
    // results is left to whoever calls showEmptyState.
    emptyStateLayout.setVisibility(View.GONE);
    adapter.setMessages(messages);
  }

  @Override public void showEmptyState() {
    emptyStateLayout.setVisibility(View.VISIBLE);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.fragment_search_menu, menu);

    // The search hint text comes from BeaconRepository's string lookup.
    searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
    searchView.setQueryHint(BeaconRepository.getInstance(getContext()).getString(6243));
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      // Returning false leaves submit to the default handling. Filtering happens on every text
      // change instead, which consumes the event.
      @Override public boolean onQueryTextSubmit(String query) {
        return false;
      }

      @Override public boolean onQueryTextChange(String newText) {
        presenter.search(newText);
        return true;
      }
    });

  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // unbind nulls the bound view fields, and a second call would throw.
    unbinder.unbind();
    A2zApplication.getInstance(getActivity()).unregister(this);
  }

  @Override public Bundle newBundle() {
    return new Bundle();
  }

  @Override protected MvpPresenter<BeaconListPresenter> createPresenter() {
    // With no arguments, or when opening the event database throws IOException, the error is
    // logged and null is returned instead of a factory.
    if (getArguments() != null) {
      String eventId = getArguments().getString(EXTRA_CHIRPE_EVENT_ID);
      try {
        return new BeaconListPresenterFactory(DatabaseManager.getInstance(getActivity()).getDatabase(eventId));
      } catch (IOException e) {
        Timber.e(e);
      }
    }

    return null;
  }

  /**
   * Drops the bottom padding that onViewCreated may have added for the nav ad.
   */
  @Override protected void clearListPadding() {
    swipeRefreshLayout.setPadding(0,0,0,0);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The padding keeps the last rows from sitting under the nav ad.
    if (isNavAdVisible()) {
      swipeRefreshLayout.setPadding(0, 0, 0, navAdHeight);
    }
  }

  @Override protected void setPresenter(BeaconListPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void onItemClick(int position) {
    // In the pair, first is the log entry and second is the message; both are passed to the detail
    // screen as extras.
    Pair<BeaconMessageLog, BeaconMessage> pair = adapter.getItem(position);

    Intent intent = new Intent(getActivity(), BeaconDetailActivity.class);
    intent.putExtra("animate_exit", true);
    intent.putExtra("beacon_message", pair.second);
    intent.putExtra("beacon_message_log", pair.first);
    startActivity(intent);
    // The custom open animation is set right after startActivity, so it replaces the default
    // transition for that launch.
    getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
  }

}
