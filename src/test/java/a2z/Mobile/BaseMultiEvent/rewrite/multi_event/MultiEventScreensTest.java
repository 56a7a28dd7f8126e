/*
 * Drives the multi-event home screen, the event search screen and event launches as Robolectric
 * activities against a local ExpoServer, reading adapter state by reflection. setUp makes RxJava's
 * io scheduler and the Android main-thread scheduler trampoline, so a screen's load usually
 * finishes inside the call that starts it. It also clears the ApiClient and DatabaseManager
 * singletons so each test gets ones made during that test. A launch follows one path: home or
 * search, then the started SplashActivity2 intent, then the FragmentDrawerActivity it starts,
 * checked by assertShowsEvent5846. tearDown stops the server, clears the current event id and
 * resets both Rx plugin holders.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.TestServer;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.DrawerScreensTest;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.rewrite.meta.splash.SplashActivity2;
import a2z.Mobile.BaseMultiEvent.utils.AppContainer;
import a2z.Mobile.Event5845.R;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;
import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import stubs.server.ExpoServer;

/**
 * The home and search screens against the stand-in server, with the screens' background work run
 * in place.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiEventScreensTest {
    /**
     * Started in setUp. One test stops it and starts a new one into this field, so tearDown always
     * stops the latest instance.
     */
    private ExpoServer server;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs io and main-thread work on the calling thread at once, so setup()
        // returns with data already loaded. Tests that need real threads put the handlers back
        // before acting.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Nulling the static instance fields drops singletons an earlier test left behind, so
        // these screens do not reuse a client or database tied to another server or event.
        ReflectionHelpers.setStaticField(ApiClient.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // The launches here leave the default event current for the next tests, also in the
        // app-wide storage, which keeps the first test's app.
        Context first = ReflectionHelpers.getField(AppContainer.get().getLocalStorage(), "context");
        // Both contexts are cleared because they can be different objects. When they are the same,
        // the second write just repeats the first.
        for (Context app : List.of(first, RuntimeEnvironment.getApplication())) {
            PreferenceStore.getInstance(app).putString("chirpe", "current_event_id", null).commit();
        }
        // Resetting removes the trampoline handlers and any error handler a test installed, so
        // later tests get RxJava's normal schedulers.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Works for both the home and the search adapter, since each is read through a field named
     * events.
     */
    private static List<ChirpeEvent> events(Object adapter) {
        return ReflectionHelpers.getField(adapter, "events");
    }

    /**
     * Keeps the adapter's order, so assertions on this list check order as well as content.
     */
    private static List<String> names(Object adapter) {
        List<String> names = new ArrayList<>();
        for (ChirpeEvent event : events(adapter)) {
            names.add(event.getName());
        }
        return names;
    }

    /**
     * Depth-first search of the view tree for a TextView whose text matches exactly. It returns
     * false when no view matches, including an empty group.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Goes from the launch's splash (tapped through) to the event's first screen. */
    private static FragmentDrawerActivity openedEvent(Intent splash) {
        // setup() takes the splash through create, start and resume. click(null) is the tap, after
        // which the splash has queued the intent for the event screen.
        SplashActivity2 activity = Robolectric.buildActivity(SplashActivity2.class, splash).setup().get();
        activity.click(null);
        // getNextStartedActivity removes the intent it returns, so this can be called only once
        // per splash activity.
        return Robolectric.buildActivity(FragmentDrawerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** 5846's database has a drawer of one page, its own, that 5845's lacks. */
    private static void assertShowsEvent5846(FragmentDrawerActivity event) {
        // Runs work posted during setup, so the drawer menu and the web page content are in place
        // before they are read.
        ShadowLooper.idleMainLooper();
        NavigationView drawer = event.findViewById(R.id.nav_view);
        assertEquals(1, drawer.getMenu().size());
        assertEquals("About the Fair", drawer.getMenu().getItem(0).getTitle().toString());
        WebView page = event.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Packaging machines and materials"));
        // Proves the launch made 5846 the current event. tearDown clears this value again.
        assertEquals("5846", PreferenceStore.getInstance(event).getString("chirpe", "current_event_id"));
    }

    @Test
    public void homeListsTheServersEventsSwitchesTabsAndKeepsAFavourite() {
        // Because of the trampoline schedulers, the server's events are already in the adapter
        // when setup() returns, with no idling needed.
        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        assertEquals("Recently opened", ReflectionHelpers.getField(home.mepAdapter, "header"));
        assertEquals(List.of("Industry Expo 2027", "Packaging Fair 2027"), names(home.mepAdapter));
        // The expected text has thin spaces around an en dash, so a hyphen or ordinary spaces
        // would not match.
        assertEquals("Mar 3\u2009\u2013\u20094, 2026", ((TextView) home.findViewById(R.id.event_date)).getText().toString());

        // The first list has a header and two rows. The recent tab then shows zero rows, and the
        // all tab shows three, one more than the first list.
        home.bottomNavView.setSelectedItemId(R.id.nav_recent);
        assertEquals(0, home.mepAdapter.getItemCount());
        home.bottomNavView.setSelectedItemId(R.id.nav_all);
        assertEquals(3, home.mepAdapter.getItemCount());

        // The reopened screen reads the flag back, so it must have been stored and not just set on
        // the adapter's object.
        home.onFavoriteChanged(events(home.mepAdapter).get(1), true);
        assertTrue(events(home.mepAdapter).get(1).isFavorited());

        AppHomeActivity reopened = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        assertFalse(events(reopened.mepAdapter).get(0).isFavorited());
        assertTrue(events(reopened.mepAdapter).get(1).isFavorited());
    }

    @Test
    public void aFirstStartWithoutTheServerWaitsForTheEventsWithNoThreadHeld() throws Exception {
        // The client configuration, which lists no events of its own, comes before the server goes.
        A2zApplication.getInstance().getClientConfig();
        server.stop();
        // Setting the io handler to null and resetting the Android plugins brings back real
        // threads. The failing load then runs where a blocked wait would show in a thread dump.
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxAndroidPlugins.reset();
        AppHomeActivity offline = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        // The pause lets the failed request settle before every live thread's stack is checked for
        // a frame in recoverFromError.
        Thread.sleep(1000);
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) assertFalse("a thread waits", frame.getMethodName().equals("recoverFromError"));
        }

        // A later home screen's load, with the server, fills the table: the waiting list shows its
        // events, and the events source of the first comes to rest (it replays its latest list).
        server = TestServer.start();
        // A new presenter is made and started by hand instead of a second activity, so the first
        // activity's adapter is the one that must pick up the filled table.
        offline.createPresenter().create();
        Thread.sleep(1000);
        // A one-slot array lets the lambda count. A count of exactly one after the wait means the
        // latest list was replayed once and no further list followed.
        int[] emitted = new int[1];
        Disposable counting = ReflectionHelpers.<Observable<?>>getField(offline.presenter, "eventsSubject")
                .subscribe(list -> emitted[0]++);
        Thread.sleep(500);
        // The subscription is disposed before asserting, so emissions after the window are not
        // counted.
        counting.dispose();
        assertEquals(1, emitted[0]);
        // The main scheduler is real again, so the looper must run before the delivered list
        // reaches the adapter.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Industry Expo 2027", "Packaging Fair 2027"), names(offline.mepAdapter));
    }

    @Test
    public void aRowTappedWhileItsListRefreshesIsIgnored() {
        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        // The row view is taken before the refresh. replaceEvents with a copy of the same events
        // leaves that view stale, and its clicks must start nothing.
        View row = home.eventList.getChildAt(1);
        home.mepAdapter.replaceEvents(new ArrayList<>(events(home.mepAdapter)));
        row.performClick();
        row.findViewById(R.id.event_favorite).performClick();

        EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
        search.eventsSearch.setText("pack");
        // The looper is idled after typing so the narrowed rows are laid out before the first one
        // is taken.
        ShadowLooper.idleMainLooper();
        row = search.eventList.getChildAt(0);
        search.chirpeAdapter.replaceEvents(new ArrayList<>(events(search.chirpeAdapter)));
        row.performClick();
        row.findViewById(R.id.event_favorite).performClick();

        // A launch from either stale row would have queued a splash intent here.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void launchingAnEventDownloadsItAndOpensThatEvent() {
        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();

        // With the io work trampolined, the download runs inside this call. Idling the looper lets
        // the dialog close and the splash start go out.
        home.onEventClick(events(home.mepAdapter).get(1), 2);
        ShadowLooper.idleMainLooper();

        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity2.class.getName(), splash.getComponent().getClassName());
        assertEquals("5846", splash.getStringExtra("chirpe_event_id"));
        // getDatabasePath resolves inside the app's database directory, so a file named after the
        // event id shows the download was written.
        assertTrue(home.getDatabasePath("5846.sqlite").exists());
        assertFalse(home.progressDialog.isShowing());
        assertShowsEvent5846(openedEvent(splash));
    }

    @Test
    public void cancelDuringTheDownloadStopsItQuietly() throws Exception {
        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        // A real io scheduler lets the download run on its own thread so it can be cancelled
        // mid-flight. The error handler catches any error RxJava could not deliver.
        RxJavaPlugins.setIoSchedulerHandler(null);
        CountDownLatch raised = new CountDownLatch(1);
        RxJavaPlugins.setErrorHandler(error -> raised.countDown());

        // The stand-in answers one request at a time: holding it holds the download.
        synchronized (server) {
            // Inside the lock the server cannot answer, so after the pause the cancel button is
            // pressed while the download is still pending.
            home.onEventClick(events(home.mepAdapter).get(1), 2);
            Thread.sleep(500);
            home.progressDialog.findViewById(R.id.progress_cancel).performClick();
        }
        // Leaving the lock lets the server answer. Three seconds with no undeliverable error shows
        // the cancelled download's late result was dropped without raising.
        assertFalse(raised.await(3, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();

        assertFalse(home.progressDialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aLaunchWithoutTheServerDismissesTheSheetWithTheMessage() {
        EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
        search.eventsSearch.setText("pack");
        // The server stops only after the search list is filled, so only the launch's download
        // fails.
        server.stop();

        search.onEventClick(events(search.chirpeAdapter).get(0), 0);
        ShadowLooper.idleMainLooper();

        assertFalse(search.progressDialog.isShowing());
        assertNull(shadowOf(search).getNextStartedActivity());
        // Searches the coordinator layout's whole view tree, so the message is found wherever it
        // is shown.
        assertTrue(shows(search.mainCoordinator, "Unable to launch Packaging Fair 2027. Please retry."));
    }

    @Test
    public void searchNarrowsAsYouTypeAndAnIdWithDoneOpensThatEvent() {
        EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
        search.eventsSearch.setText("pack");
        // The fragment matches the name in a different case, so the narrowing ignores case.
        assertEquals(List.of("Packaging Fair 2027"), names(search.chirpeAdapter));

        // Typing an id and pressing done launches that event without a row tap. The rest follows
        // the same splash chain as a home launch.
        search.eventsSearch.setText("5846");
        search.eventsSearch.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();

        Intent splash = shadowOf(search).getNextStartedActivity();
        assertEquals("5846", splash.getStringExtra("chirpe_event_id"));
        assertShowsEvent5846(openedEvent(splash));
    }

    @Test
    public void theEventsItemOfTheDrawerOpensTheHomeWithTheServersEvents() throws Exception {
        // fromDrawer is a DrawerScreensTest helper that returns the activity opened by that drawer
        // item. The cast fails unless it is the home screen.
        AppHomeActivity home = (AppHomeActivity) DrawerScreensTest.fromDrawer(15);
        assertEquals(List.of("Industry Expo 2027", "Packaging Fair 2027"), names(home.mepAdapter));
    }
}
