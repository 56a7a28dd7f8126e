/*
 * Tests what LaunchActivity hands on to. A plain launch starts the default event's splash and
 * finishes. A launch against the stub server leaves the event's day range in the date picker of
 * the screen at drawer item 6. A launch from a push intent adds that message to the list at drawer
 * item 8, with an age counted from the push's sent time. Both the database and API client
 * singletons are cleared before and after each test, so no data or client state passes between
 * tests.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.TestServer;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.meta.splash.SplashActivity2;
import a2z.Mobile.BaseMultiEvent.rewrite.session.SessionScreensTest;
import a2z.Mobile.Event5845.R;

import android.content.Intent;
import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Locale;

import stubs.server.ExpoServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Each test on its own copy of the shipped event data, and no server client kept for the next;
     * the launch's background work runs in place.
     */
    @Before
    @After
    public void freshEventData() {
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ApiClient.class, "instance", null);
        // The reset removes any scheduler hooks left from earlier, and the io handler is then
        // installed. Because the method also runs after each test, the trampoline handler is still
        // installed when a test ends.
        RxJavaPlugins.reset();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @Test
    public void theLaunchedEventsDaysComeFromTheServersListToTheAppointmentEditor() throws Exception {
        // The server is started before the launch so the launch's calls reach it. The finally
        // block stops it even if building an activity throws.
        ExpoServer server = TestServer.start();
        try {
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // Idling runs the work the launch posted, including starting the next activity.
            ShadowLooper.idleMainLooper();
            // The splash is built from the exact intent the launch started. The test relies on
            // this setup, done while the server is still up, to store the event days that the
            // picker reads later.
            Robolectric.buildActivity(SplashActivity2.class, shadowOf(launch).getNextStartedActivity()).setup();
        } finally {
            server.stop();
        }

        // This screen opens after the server has stopped, so its dates can only come from what was
        // stored during the launch.
        FragmentDrawerActivity editor = SessionScreensTest.openNavigationItem(6);
        editor.findViewById(R.id.dateInput).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Both bounds are joined into one string, so a failure shows the min and the max together.
        assertEquals("2026-03-03 2026-03-04", day.format(picker.getMinDate()) + " " + day.format(picker.getMaxDate()));
    }

    @Test
    public void launchWithoutLinkOpensTheDefaultEventsSplash() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Without a link the launch picks event "5845" and then finishes itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("5845", next.getStringExtra("chirpe_event_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTappedPushSentMinutesAgoJoinsTheBuzzListCountedFromItsSentTime() {
        // The intent carries the extras of a push message. Its sent time is 5 × 60,000 = 300,000
        // ms before now, which the list is expected to show as "5 min. ago".
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("google.message_id", "0:1500000000000000")
                .putExtra("google.sent_time", System.currentTimeMillis() - 5 * 60_000L)
                .putExtra("eventid", "5845")
                .putExtra("title", "Shuttle to the hotels at 6")
                .putExtra("body", "From the north entrance.");
        // Only setup is run. The push's effect is checked through the list screen, not through
        // this activity.
        Robolectric.buildActivity(LaunchActivity.class, push).setup();

        RecyclerView buzz = SessionScreensTest.openNavigationItem(8).findViewById(R.id.recyclerView);
        // The same forced measure and layout as ExhibitorScreensTest.rows, at 1080 by 1920 pixels,
        // makes child 0 exist; the test expects it to be the newest entry.
        buzz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        buzz.layout(0, 0, 1080, 1920);
        View newest = buzz.getChildAt(0);
        assertEquals("Shuttle to the hotels at 6", ((TextView) newest.findViewById(R.id.title)).getText().toString());
        assertEquals("5 min. ago", ((TextView) newest.findViewById(R.id.date)).getText().toString());
    }
}
