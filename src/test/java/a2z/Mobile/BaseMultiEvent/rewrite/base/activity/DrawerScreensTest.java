/*
 * Robolectric tests for the drawer's activity screens and the overlay's lists. One path opens
 * event 5845's home screen as NavigationManager builds it, taps a drawer item, and follows the
 * activity that item starts. The other opens OverlayActivity directly for list screen types. The
 * helpers run each activity to resumed and idle the main looper, so lists are filled before the
 * checks. fromDrawer is public and static so other screen tests can reuse it, and every test
 * starts logged out.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.activity;

import static org.junit.Assert.assertEquals;
import static java.util.Collections.emptyMap;
import static java.util.Collections.emptySet;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.manager.NavigationManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User;
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.ExhibitorScreensTest;
import a2z.Mobile.BaseMultiEvent.rewrite.meta.SettingsActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.qrscanner.QRScanner;
import a2z.Mobile.BaseMultiEvent.rewrite.session.SessionScreensTest;
import a2z.Mobile.BaseMultiEvent.utils.AppContainer;
import a2z.Mobile.BaseMultiEvent.utils.EventIntents;
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity;
import a2z.Mobile.Event5845.R;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The screens of the event's drawer that are activities of their own, and the overlay's lists. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Before
    public void loggedOut() {
        // An empty User is the state in which the shared analytics text shows UserID as anonymous.
        AppContainer.get().getLocalStorage().setCurrentEventUser(new User());
    }

    /** The screen a drawer item opens: event 5845's home screen as the app builds it, then the item. */
    public static Activity fromDrawer(int navigationItem) throws Exception {
        // Set first, so the intent built next is for event 5845.
        EventIntents.setEventId("5845");
        Activity homeScreen = open(NavigationManager.getInstance()
                .buildIntent(A2zApplication.getInstance(), AppConfig.getInstance()));
        ((NavigationView) homeScreen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navigationItem, 0);
        // Tapping the drawer item starts an activity, which the shadow records; that intent is
        // then opened in turn.
        return open(shadowOf(homeScreen).getNextStartedActivity());
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Runs work posted during setup, such as loading lists, before the caller checks views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static AppCompatActivity overlay(int type) throws Exception {
        // The types used here, 0, 3 and 5, are the ones whose titles the test expects to be
        // Booths, Categories and Sessions.
        return (AppCompatActivity) open(new OverlayActivity.Builder(type).createIntent(A2zApplication.getInstance()));
    }

    private static String sharedAnalyticsValues() throws Exception {
        // Drawer item 14 opens settings; its toolbar subtitle must be the event id and its title
        // "Settings".
        SettingsActivity settings = (SettingsActivity) fromDrawer(14);
        assertEquals("5845", ((Toolbar) settings.findViewById(R.id.toolbar)).getSubtitle());
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder))
                .findPreference("analytics_values").performClick();
        // Clicking the preference starts a share intent, and its EXTRA_TEXT is the text under
        // test.
        return shadowOf(settings).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void settingsShareTheIdsTheAnalyticsKnowTheUserBy() throws Exception {
        String session = A2zApplication.getInstance().getSession();
        // The format is the user id, then a blank line, then the session id; while logged out, the
        // id reads anonymous.
        assertEquals("UserID : anonymous \n\nSessionID : " + session, sharedAnalyticsValues());

        // A stored user with id 42 replaces the anonymous id; the other fields are left empty or
        // zero.
        AppContainer.get().getLocalStorage().setCurrentEventUser(new User(42, null, "Ann", "Lee", null,
                emptySet(), emptyMap(), emptySet(), emptyMap(), emptySet(), emptySet(), emptyMap(), emptySet(),
                0, 0, 0, 0, null, null));
        // The session id is unchanged by logging in, so both calls share the same value.
        assertEquals("UserID : 42 \n\nSessionID : " + session, sharedAnalyticsValues());
    }

    @Test
    public void theQrScannerItemOpensTheScanner() throws Exception {
        // Drawer item 13 must open the scanner activity with its title and camera prompt.
        QRScanner scanner = (QRScanner) fromDrawer(13);
        assertEquals("QR Scanner", scanner.getSupportActionBar().getTitle().toString());
        assertEquals("Point the camera at a code", ((TextView) scanner.findViewById(R.id.zxing_status_view)).getText());
    }

    @Test
    public void theOverlayOpensBoothsCategoriesAndSessionsWithTheirTitles() throws Exception {
        AppCompatActivity booths = overlay(0);
        assertEquals("Booths", booths.getSupportActionBar().getTitle().toString());
        // The rows must appear in exactly this order.
        assertEquals(Arrays.asList("Acme Tools", "Bright Lighting", "Cobalt Software"),
                ExhibitorScreensTest.texts(booths.findViewById(R.id.fragmentHolder), R.id.exhibitorName));

        AppCompatActivity categories = overlay(3);
        assertEquals("Categories", categories.getSupportActionBar().getTitle().toString());
        // Category titles, likewise checked in a fixed order.
        assertEquals(Arrays.asList("Lighting", "Software", "Tools"),
                ExhibitorScreensTest.texts(categories.findViewById(R.id.fragmentHolder), R.id.categoryTitle));

        AppCompatActivity sessions = overlay(5);
        assertEquals("Sessions", sessions.getSupportActionBar().getTitle().toString());
        // Only the first two rows are checked: the day header, then the first session.
        assertEquals(Arrays.asList("Tuesday, 3 March 2026", "Opening Keynote"), SessionScreensTest.titles(
                sessions.findViewById(R.id.recyclerView)).subList(0, 2));
    }
}
