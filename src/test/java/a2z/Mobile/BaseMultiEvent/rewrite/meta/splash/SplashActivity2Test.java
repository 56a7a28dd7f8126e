/*
 * Tests SplashActivity2 for event "5845". After SPLASH_MILLIS the splash starts the drawer
 * activity on the first Navigation row by SortOrder, with openNavDrawer set. A tap on the
 * background moves on at once and leaves that extra out when the Settings row OpenNavDrawer is
 * "0". The expected fragment type and title are read from the same database the splash uses, so
 * the test keeps following the shipped data if it changes.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.meta.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.utils.EventIntents;
import a2z.Mobile.Event5845.R;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import butterknife.internal.DebouncingOnClickListener;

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

@RunWith(RobolectricTestRunner.class)
public class SplashActivity2Test {

    /**
     * Each test on its own copy of the shipped event data, and no server client kept for the next;
     * ButterKnife's click debouncing re-enabled, as a click of an earlier test may have left it off.
     */
    @Before
    @After
    public void freshEventData() {
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ApiClient.class, "instance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    private SplashActivity2 open() {
        // The launch intent for event "5845" is the one the splash expects to be opened with.
        Intent launch = EventIntents.createLaunchIntent(RuntimeEnvironment.getApplication(), "5845");
        return Robolectric.buildActivity(SplashActivity2.class, launch).setup().get();
    }

    @Test
    public void splashGoesOnToTheEventsFirstScreenWithTheDrawerOpenWhenTheEventSaysSo() throws Exception {
        SplashActivity2 splash = open();
        // Advancing the paused main looper by SPLASH_MILLIS runs the timed hand-off to the first
        // screen.
        ShadowLooper.idleMainLooper(SplashPresenter.SPLASH_MILLIS, TimeUnit.MILLISECONDS);

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(FragmentDrawerActivity.class.getName(), home.getComponent().getClassName());
        // The cursor is closed by try-with-resources. LIMIT 1 after ORDER BY SortOrder gives the
        // row the splash should open.
        try (Cursor first = DatabaseManager.getInstance().getDatabase("5845")
                .query("SELECT FragmentType, Name FROM Navigation ORDER BY SortOrder LIMIT 1")) {
            first.moveToFirst();
            assertEquals(first.getInt(0), home.getIntExtra("key_fragment_type", -1));
            assertEquals(first.getString(1), home.getStringExtra("title"));
        }
        assertTrue(home.getBooleanExtra("openNavDrawer", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aTapGoesOnAtOnceAndWithoutTheDrawerWhenTheEventDoesNotOpenIt() throws Exception {
        ContentValues off = new ContentValues();
        off.put("Value", "0");
        // The setting is changed before the splash is built, so the splash reads "0" while it sets
        // itself up.
        DatabaseManager.getInstance().getDatabase("5845").update("Settings", off, "Key = ?", "OpenNavDrawer");
        SplashActivity2 splash = open();
        // The tap starts the next screen at once, without waiting for the timer.
        splash.findViewById(R.id.event_splash_background).performClick();

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(FragmentDrawerActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra("openNavDrawer"));
        // Once the full delay has passed, no second screen is started, so the tap leaves only one
        // hand-off.
        ShadowLooper.idleMainLooper(SplashPresenter.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
