package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.TestServer;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.DrawerScreensTest;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.meta.splash.SplashActivity2;
import a2z.Mobile.Event5845.R;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import stubs.server.ExpoServer;

/**
 * The home and search screens against the stand-in server, with the screens' background work run
 * in place.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiEventScreensTest {
    private ExpoServer server;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ReflectionHelpers.setStaticField(ApiClient.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static List<ChirpeEvent> events(Object adapter) {
        return ReflectionHelpers.getField(adapter, "events");
    }

    private static List<String> names(Object adapter) {
        List<String> names = new ArrayList<>();
        for (ChirpeEvent event : events(adapter)) {
            names.add(event.getName());
        }
        return names;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void homeListsTheServersEventsSwitchesTabsAndKeepsAFavourite() {
        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        assertEquals("Recently opened", ReflectionHelpers.getField(home.mepAdapter, "header"));
        assertEquals(List.of("Industry Expo 2027", "Packaging Fair 2027"), names(home.mepAdapter));

        home.bottomNavView.setSelectedItemId(R.id.nav_recent);
        assertEquals(0, home.mepAdapter.getItemCount());
        home.bottomNavView.setSelectedItemId(R.id.nav_all);
        assertEquals(3, home.mepAdapter.getItemCount());

        home.onFavoriteChanged(events(home.mepAdapter).get(1), true);
        assertTrue(events(home.mepAdapter).get(1).isFavorited());

        AppHomeActivity reopened = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        assertFalse(events(reopened.mepAdapter).get(0).isFavorited());
        assertTrue(events(reopened.mepAdapter).get(1).isFavorited());
    }

    @Test
    public void launchingAnEventDownloadsItAndOpensItsSplash() {
        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();

        home.onEventClick(events(home.mepAdapter).get(0), 1);
        ShadowLooper.idleMainLooper();

        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity2.class.getName(), splash.getComponent().getClassName());
        assertEquals("5845", splash.getStringExtra("chirpe_event_id"));
        assertTrue(home.getDatabasePath("5845.sqlite").exists());
        assertFalse(home.progressDialog.isShowing());
    }

    @Test
    public void aLaunchTheServerRefusesDismissesTheSheetWithTheMessage() {
        EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
        search.eventsSearch.setText("pack");

        search.onEventClick(events(search.chirpeAdapter).get(0), 0);
        ShadowLooper.idleMainLooper();

        assertFalse(search.progressDialog.isShowing());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertTrue(shows(search.mainCoordinator, "Unable to launch Packaging Fair 2027. Please retry."));
    }

    @Test
    public void searchNarrowsAsYouTypeAndAnIdWithDoneOpensThatEvent() {
        EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
        search.eventsSearch.setText("pack");
        assertEquals(List.of("Packaging Fair 2027"), names(search.chirpeAdapter));

        search.eventsSearch.setText("5845");
        search.eventsSearch.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();

        Intent splash = shadowOf(search).getNextStartedActivity();
        assertEquals("5845", splash.getStringExtra("chirpe_event_id"));
    }

    @Test
    public void theEventsItemOfTheDrawerOpensTheHomeWithTheServersEvents() throws Exception {
        AppHomeActivity home = (AppHomeActivity) DrawerScreensTest.fromDrawer(15);
        assertEquals(List.of("Industry Expo 2027", "Packaging Fair 2027"), names(home.mepAdapter));
    }
}
