/*
 * An event search screen: each keystroke sends the whole query to the presenter, which answers
 * through onEventsUpdated, and the results are diffed into the list. The keyboard's Done action
 * hands the text to presenter.onScan. The presenter can close the screen through finishWithResult,
 * which returns RESULT_OK and its intent to the caller. Paging and refresh callbacks are ignored,
 * and pull-to-refresh is switched off.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent;
import a2z.Mobile.Event5845.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class EventSearchActivity extends BaseEventActivity {
    AppBarLayout appBarLayout;
    TextInputEditText eventsSearch;
    ImageView clearSearchInput;
    Toolbar toolbar;
    RecyclerView eventList;
    SwipeRefreshLayout listSwipeRefresh;
    CoordinatorLayout mainCoordinator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view has to be set before binding, since binding searches it, and the setup
        // steps must follow binding because the view fields are null until then.
        setContentView(R.layout.activity_event_search);
        ButterKnife.bind(this);

        setupToolbar();
        setupRecyclerView();
        setupSearchInput();
    }

    private void setupSearchInput() {
        // Focuses the field so the user can type at once.
        eventsSearch.requestFocus();
        eventsSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keystrokes typed before setPresenter has run are dropped rather than queued.
                if (presenter != null) {
                    presenter.search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while there is text; clearing the field hides
                // it again.
                clearSearchInput.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        eventsSearch.setOnEditorActionListener(this::onEditorAction);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed; any other action returns false and keeps the default
        // keyboard handling.
        if (actionId == EditorInfo.IME_ACTION_DONE && presenter != null) {
            presenter.onScan(v.getText());
            return true;
        }
        return false;
    }

    private void setupToolbar() {
        int color = A2zApplication.getInstance().getClientConfig().getThemeColor();
        // The app bar takes the client's theme color instead of a fixed color.
        appBarLayout.setBackgroundColor(color);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupRecyclerView() {
        eventList.setLayoutManager(new LinearLayoutManager(this));
        // This is the non-compact adapter, wrapped so that rows fade in, starting from 0.25 alpha.
        chirpeAdapter = new ChirpeEventAdapter(this, this, false);
        adapter = new AlphaInAnimationAdapter(chirpeAdapter, .25f);
        adapter.setInterpolator(new DecelerateInterpolator());
        eventList.setAdapter(adapter);
        // Disabled because the refresh callbacks here do nothing.
        listSwipeRefresh.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Up goes back to the parent activity in the same task instead of just finishing
                // this one.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEventsUpdated(List<ChirpeEvent> events) {
        // The results are diffed, so rows animate instead of the whole list being reset.
        chirpeAdapter.updateEvents(events);
    }

    @Override
    public void onLoadStarted() {
        // do nothing
    }

    @Override
    public void onEventsLoaded(List<ChirpeEvent> events, boolean isLast, int page) {
        //do nothing
    }

    @Override
    public void onLoadFinished() {
        // do nothing
    }

    @Override
    protected void showMessage(String message) {
        Snackbar.make(mainCoordinator, message, Snackbar.LENGTH_SHORT).show();
    }

    public void onClick() {
        // Setting empty text fires the watcher, so the presenter searches with "" and the clear
        // icon hides.
        eventsSearch.setText("");
    }

    @Override
    public void finishWithResult(Intent intent) {
        // Returns RESULT_OK and the presenter's intent to the calling activity, then closes this
        // one.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRefreshChanged(boolean refreshing) {

    }
}
