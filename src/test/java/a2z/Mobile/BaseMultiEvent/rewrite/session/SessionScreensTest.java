/*
 * Covers the schedule's day tabs and search, starring a session into the planner's itinerary, the
 * planner's tab setting, sub-sessions, the session detail's actions and its map image. Before each
 * test, 5845 is the current event, the local user is empty and every Session row is unmarked, so
 * starred state does not carry between tests. Tests that edit the shared database put the old
 * value back in finally. The static helpers are public so other screen tests can open a drawer
 * screen, get a pager page's RecyclerView laid out at a fixed size, and read its rows' titles.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.TestServer;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.manager.NavigationManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.provider.DataProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User;
import a2z.Mobile.BaseMultiEvent.rewrite.map.detail.MapActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.notes.detail.NoteActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment;
import a2z.Mobile.BaseMultiEvent.rewrite.session.detail.SessionDetailActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionListAdapter;
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionListDisplay;
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionPagerViewModel;
import a2z.Mobile.BaseMultiEvent.utils.AppContainer;
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity;
import a2z.Mobile.Event5845.R;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import butterknife.internal.DebouncingOnClickListener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import stubs.server.ExpoServer;

@RunWith(RobolectricTestRunner.class)
public class SessionScreensTest {

    /**
     * Read when each test instance is built, so it is the application of the current Robolectric
     * run.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearTheUsersLists() throws Exception {
        PreferenceStore.getInstance(context).putString("chirpe", "current_event_id", "5845").commit();
        AppContainer.get().getLocalStorage().setCurrentEventUser(new User());
        // Clears every session's marked flag directly in the event database, so a star from one
        // test cannot appear in another test's itinerary.
        DatabaseManager.getInstance().getDatabase(null).execute("UPDATE Session SET marked = 0");
    }

    @Test
    public void theScheduleHasATabPerDayOpeningOnTheDayNearestToday() throws Exception {
        FragmentDrawerActivity schedule = openNavigationItem(3);
        ViewPager pager = schedule.findViewById(R.id.viewPager);
        TabLayout tabs = schedule.findViewById(R.id.tabLayout);

        // One tab per event day, with short weekday labels.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Tue, Mar 3", tabs.getTabAt(0).getText().toString());
        assertEquals("Wed, Mar 4", tabs.getTabAt(1).getText().toString());
        // Works out which day is nearer the current clock, with a tie going to the first day. If
        // today is well after both days, the second day's distance is smaller, so page 1 is
        // expected.
        SimpleDateFormat day = new SimpleDateFormat("d MMMM yyyy");
        long now = System.currentTimeMillis();
        int nearest = Math.abs(day.parse("3 March 2026").getTime() - now)
                <= Math.abs(day.parse("4 March 2026").getTime() - now) ? 0 : 1;
        assertEquals(nearest, pager.getCurrentItem());
        // Each day shows its own sessions, so the expected titles depend on which page was chosen.
        assertEquals(nearest == 0 ? "[Opening Keynote, Wiring for LED Retrofits]" : "[Bidding Smarter, Power Tool Safety]",
                titles(list(schedule, pager.getCurrentItem())).toString());

        // The search action is sent to the fragment tagged current_fragment, which is where the
        // drawer activity hosts its screen.
        schedule.getSupportFragmentManager().findFragmentByTag("current_fragment")
                .onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        Intent intent = shadowOf(schedule).getNextStartedActivity();
        assertEquals(6, intent.getIntExtra("key_fragment_type", 0));
        OverlayActivity search = Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.searchInput)).setText("keynote");
        RecyclerView found = search.findViewById(R.id.recyclerView);
        // Search results come under a day header, which titles() lists first.
        assertEquals("[Tuesday, 3 March 2026, Opening Keynote]", titles(found).toString());
    }

    @Test
    public void theScheduleLeavesNoObserverOnTheDaysWhenItsViewGoesAndMakesItsTabsAgain() {
        FragmentDrawerActivity schedule = openNavigationItem(3);
        Fragment pager = schedule.getSupportFragmentManager().findFragmentByTag("current_fragment");
        // commitNow detaches at once, tearing down the pager fragment's view. No observer may
        // remain on the date displays afterwards.
        schedule.getSupportFragmentManager().beginTransaction().detach(pager).commitNow();
        assertFalse(ViewModelProviders.of(pager).get(SessionPagerViewModel.class).getDateDisplays().hasObservers());

        // Attaching again must rebuild both day tabs from the same view model.
        schedule.getSupportFragmentManager().beginTransaction().attach(pager).commitNow();
        assertEquals(2, ((TabLayout) schedule.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void aSessionStarredIsListedOnThePlannersItineraryTab() throws Exception {
        FragmentDrawerActivity schedule = openNavigationItem(3);
        // Uses whichever day is showing and keeps its first session's title before tapping that
        // row's favourite button.
        RecyclerView day = list(schedule, ((ViewPager) schedule.findViewById(R.id.viewPager)).getCurrentItem());
        String title = ((SessionListAdapter) day.getAdapter()).getItem(0).getTitle();
        day.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favoriteBtn).performClick();

        FragmentDrawerActivity planner = openNavigationItem(5);
        TabLayout tabs = planner.findViewById(R.id.tabLayout);
        assertEquals("My Itinerary", tabs.getTabAt(0).getText().toString());
        assertEquals("My Exhibitors", tabs.getTabAt(1).getText().toString());
        // The itinerary holds a day header and then the starred session, so there are two entries
        // with the title second.
        List<String> itinerary = titles(list(planner, 0));
        assertEquals(2, itinerary.size());
        assertEquals(title, itinerary.get(1));
        // The starred id must also be in the user's itinerary ids, so the star reached the user
        // record as well as the screen.
        assertTrue(AppContainer.get().getUserRepository().getCurrentUser().getItinerarySessionIds()
                .contains(((SessionListAdapter) day.getAdapter()).getItem(0).getId()));
    }

    @Test
    public void aPlannerWithNoKnownTabOpensEmptyUnderItsDrawerTitle() throws Exception {
        com.squareup.sqlbrite2.BriteDatabase db = DatabaseManager.getInstance().getDatabase(null);
        // Sets PlannerScreen to a value naming no known tab. finally puts back the value the other
        // tests rely on.
        db.execute("UPDATE Settings SET Value = 'Notes' WHERE Key = 'PlannerScreen'");
        try {
            FragmentDrawerActivity planner = openNavigationItem(5);
            // With no tabs, the pager is empty, the tab bar is gone and the title comes from the
            // drawer entry.
            assertEquals(0, ((ViewPager) planner.findViewById(R.id.viewPager)).getAdapter().getCount());
            assertEquals(View.GONE, planner.findViewById(R.id.tabLayout).getVisibility());
            assertEquals("My Planner", planner.getSupportActionBar().getTitle().toString());
        } finally {
            db.execute("UPDATE Settings SET Value = 'Itin|Exh' WHERE Key = 'PlannerScreen'");
        }
    }

    @Test
    public void aSessionsSubSessionsOpenUnderItsExpanderAndOneOpensItsDetail() {
        FragmentDrawerActivity schedule = openNavigationItem(3);
        RecyclerView tuesday = list(schedule, 0);
        assertEquals("[Opening Keynote, Wiring for LED Retrofits]", titles(tuesday).toString());
        // The first session has no children, so its expander is gone. The second has two children,
        // hidden until its expander is clicked.
        assertEquals(View.GONE, tuesday.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.childExpanderBtn).getVisibility());
        View row = tuesday.findViewHolderForAdapterPosition(1).itemView;
        ViewGroup children = row.findViewById(R.id.childHolder);
        assertEquals(View.GONE, children.getVisibility());

        row.findViewById(R.id.childExpanderBtn).performClick();
        assertEquals(View.VISIBLE, children.getVisibility());
        assertEquals(2, children.getChildCount());
        assertEquals("Choosing LED Drivers", ((TextView) children.getChildAt(0).findViewById(R.id.titleText)).getText().toString());
        // Clicking a child opens that child's own detail, not its parent's.
        children.getChildAt(1).performClick();
        Intent intent = shadowOf(schedule).getNextStartedActivity();
        SessionDetailActivity detail = Robolectric.buildActivity(SessionDetailActivity.class, intent).setup().get();
        assertEquals("Dimmers That Work", ((TextView) detail.findViewById(R.id.svlabel)).getText().toString());
    }

    @Test
    public void theSessionDetailShowsTheSessionTogglesItsFavouriteAndOpensTheRatePage() {
        Intent intent = new Intent(context, SessionDetailActivity.class).putExtra("sessionid", 301);
        SessionDetailActivity detail = Robolectric.buildActivity(SessionDetailActivity.class, intent).setup().get();

        assertEquals("Opening Keynote", ((TextView) detail.findViewById(R.id.svlabel)).getText().toString());
        String subtitle = ((TextView) detail.findViewById(R.id.session_start_time)).getText().toString();
        // The message argument prints the actual subtitle if the location prefix or the start time
        // is missing.
        assertTrue(subtitle, subtitle.startsWith("Location: Hall A") && subtitle.contains("9:00"));

        // Each click toggles the favourite in the data provider at once. The looper is idled after
        // each click so posted UI updates finish before the next one.
        detail.findViewById(R.id.fab_session).performClick();
        assertTrue(DataProvider.getInstance().getSession(301).isFavorite());
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.fab_session).performClick();
        assertFalse(DataProvider.getInstance().getSession(301).isFavorite());
        ShadowLooper.idleMainLooper();

        detail.findViewById(R.id.rate_this_session).performClick();
        Intent overlay = shadowOf(detail).getNextStartedActivity();
        // The rate action opens an overlay whose web page config points at a bundled asset, with
        // the event and session ids as query parameters.
        assertEquals(15, overlay.getIntExtra("key_fragment_type", 0));
        assertEquals("Rate This Session", overlay.getStringExtra("key_title"));
        WebviewFragment.Config config = overlay.getParcelableExtra("config");
        assertTrue(config.getUrl(), config.getUrl().startsWith("file:///android_asset/session_rating.html?eventId=5845&sessionId=301"));
    }

    @Test
    public void theSessionDetailsVisibleActionsOpenTheNotesTheMapAndTheCalendar() throws Exception {
        // A session still to come, so that adding it to the calendar is offered.
        DatabaseManager.getInstance().getDatabase(null).execute("UPDATE Session SET Date = 'Tuesday, 3 March 2037' WHERE SessionID = 301");
        try {
            Intent intent = new Intent(context, SessionDetailActivity.class).putExtra("sessionid", 301);
            SessionDetailActivity detail = Robolectric.buildActivity(SessionDetailActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            // ButterKnife lets one click through per frame; a click of an earlier test may have left it shut.
            ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
            // Each toolbar action must be shown and have a visible area on screen, not just exist,
            // before it is clicked.
            List<Intent> opened = new ArrayList<>();
            for (int id : new int[]{R.id.notes_toolbar, R.id.mapit_toolbar, R.id.calendar_toolbar}) {
                View action = detail.findViewById(id);
                assertTrue(action.isShown() && action.getGlobalVisibleRect(new Rect()));
                action.performClick();
                ShadowLooper.idleMainLooper();
                // getNextStartedActivity removes what it returns, so each pass collects only the
                // intent started by its own click.
                opened.add(shadowOf(detail).getNextStartedActivity());
            }
            assertEquals(NoteActivity.class.getName(), opened.get(0).getComponent().getClassName());
            assertEquals(MapActivity.class.getName(), opened.get(1).getComponent().getClassName());
            // The map intent carries the session's map id as an int extra. The default of 0 would
            // fail the check if it were missing.
            assertEquals(1, opened.get(1).getIntExtra("mapid", 0));
            assertEquals(Intent.ACTION_INSERT, opened.get(2).getAction());
            assertEquals("Opening Keynote", opened.get(2).getStringExtra("title"));
        } finally {
            // Restores the original day even when an assertion fails, because the other tests
            // expect the session back on the event's first day.
            DatabaseManager.getInstance().getDatabase(null).execute("UPDATE Session SET Date = 'Tuesday, 3 March 2026' WHERE SessionID = 301");
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapItShowsTheMapImageOfTheServerTheAppIsPointedAt() throws Exception {
        ExpoServer server = TestServer.start();
        try {
            Intent intent = new Intent(context, SessionDetailActivity.class).putExtra("sessionid", 302);
            SessionDetailActivity detail = Robolectric.buildActivity(SessionDetailActivity.class, intent).setup().get();
            detail.findViewById(R.id.mapit_toolbar).performClick();
            MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
            ImageView image = map.findViewById(R.id.mapImage);
            // Polls up to 50 times, sleeping 100 ms and then running the looper for 100 ms, about
            // five seconds in all, until the image fetched from the server is set.
            for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // stubs/server/images/Map_5845_1, the floor map of map 1, is 360 pixels wide.
            assertEquals(360, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        } finally {
            server.stop();
        }
    }

    /**
     * Looks up the drawer's navigation entry by id and builds the intent NavigationManager gives
     * for it. It then starts a FragmentDrawerActivity and idles the looper so posted loads have
     * run.
     */
    public static FragmentDrawerActivity openNavigationItem(int id) {
        NavigationManager navigation = NavigationManager.getInstance();
        Intent intent = navigation.intentFor(A2zApplication.getInstance(), navigation.getNavigationMap().get(id));
        FragmentDrawerActivity activity = Robolectric.buildActivity(FragmentDrawerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The session list on the given page of the screen's pager. */
    public static RecyclerView list(AppCompatActivity activity, int page) {
        // Pager pages are found by the android:switcher tag that FragmentPagerAdapter builds from
        // the pager's view id and the page index. A page that was never created fails
        // assertNotNull.
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag("current_fragment");
        Fragment pageFragment = host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
        assertNotNull(pageFragment);
        RecyclerView list = pageFragment.getView().findViewById(R.id.recyclerView);
        // Measuring and laying out at 1000 by 3000 pixels makes the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition finds holders for the first rows instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /**
     * Reads titles from the adapter's items, header rows included, so the result does not depend
     * on which rows are laid out.
     */
    public static List<String> titles(RecyclerView list) {
        SessionListAdapter adapter = (SessionListAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            SessionListDisplay item = adapter.getItem(i);
            titles.add(item.getTitle());
        }
        return titles;
    }
}
